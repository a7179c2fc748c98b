// Stand-in of the host: the bean of the ticket table of the app's asset. Adding a row makes a
// new ticket in the table's set (createNewTicket: the app's asset fills it) and saves it.
package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.AssetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class TicketBean extends DataBean
{
    public int addrow() throws MXException
    {
        try
        {
            getMboSet().add();
            createNewTicket();
            saveNewTicket();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return EVENT_HANDLED;
    }

    protected void createNewTicket() throws MXException, RemoteException
    {
        ((AssetRemote) app.getAppBean().getMbo()).createTicket(getMbo());
    }

    protected void saveNewTicket() throws MXException, RemoteException
    {
        getMboSet().save();
    }
}
