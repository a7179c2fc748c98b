/*
 * Filters the bean to records whose status equals the external value of the internal ACTIVE code
 * in the PMSTATUS list, applied as a QBE during initialization.
 */
package psdi.plusa.webclient.beans.jobplan;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusATaskCardFilterBean extends DataBean {
    public PlusATaskCardFilterBean()
    {

    }

    @Override
    protected void initialize() throws MXException, RemoteException{
        super.initialize();

        String activeStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PMSTATUS","ACTIVE",null,null);
        setQbe("status", "="+activeStatus);
    }
}
