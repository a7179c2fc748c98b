/*
 * Supplies the session list for the manage-sessions table.
 */
package psdi.webclient.beans.user;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ManageSessionsBean
    extends DataBean
{
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote mboSetRemote = super.getMboSetRemote();
        if (MXServer.isMTEnabled())
        {
            // In multitenant mode only sessions of the current tenant are listed; reset reloads
            // the set so the filter applies.
            mboSetRemote.setWhere("tenantid = "+MXServer.getTenantContext());
            mboSetRemote.reset();
        }
        return mboSetRemote;
    }
}
