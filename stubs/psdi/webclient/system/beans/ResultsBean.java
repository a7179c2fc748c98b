// Stand-in of the host: the list tab's bean, over the app bean's set.
package psdi.webclient.system.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class ResultsBean extends DataBean
{
    /** The host shows the app's set on the list tab. */
    public void shareMboSet(DataBean appBean) throws MXException, RemoteException
    {
        mboSetRemote = appBean.getMboSet();
    }

    public void clearBean() throws MXException, RemoteException
    {
        if (mboSetRemote != null)
            mboSetRemote.reset();
    }
}
