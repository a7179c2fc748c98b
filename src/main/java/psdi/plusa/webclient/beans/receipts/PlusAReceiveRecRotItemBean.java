/*
 * Data bean for received rotating-item records that adds no behavior of its own; initialize only
 * delegates to the base DataBean.
 */
package psdi.plusa.webclient.beans.receipts;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAReceiveRecRotItemBean extends DataBean
{
    public PlusAReceiveRecRotItemBean()
    {
    }

    @Override
    public void initialize() throws MXException, RemoteException
    {
        super.initialize();
    }
}
