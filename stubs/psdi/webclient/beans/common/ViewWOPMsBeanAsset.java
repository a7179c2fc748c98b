// Stand-in of the host: the bean of an asset's view of work orders and PMs: its set is the
// VIEWWOPMS records of its owner, the app's current asset.
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ViewWOPMsBeanAsset extends DataBean
{
    protected MboRemote owner;
    protected DataBean ownerBean;

    protected void setupOwner() throws RemoteException, MXException
    {
        if (owner == null)
        {
            ownerBean = app.getAppBean();
            owner = ownerBean.getMbo();
        }
    }

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        setupOwner();
        return owner.getMboSet("VIEWWOPMS");
    }
}
