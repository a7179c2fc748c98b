// Stand-in of the host: the bean of the workorder table of the app's asset. Adding a row makes a
// new workorder in the table's set (createNewWorkorder: the app's asset fills it) and saves it.
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class WorkorderBean extends DataBean
{
    public int addrow() throws MXException
    {
        try
        {
            getMboSet().add();
            createNewWorkorder();
            saveWorkorder();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return EVENT_HANDLED;
    }

    protected void createNewWorkorder() throws MXException, RemoteException
    {
        ((AssetRemote) app.getAppBean().getMbo()).createWO(getMbo());
    }

    protected void saveWorkorder() throws MXException, RemoteException
    {
        getMboSet().save();
    }
}
