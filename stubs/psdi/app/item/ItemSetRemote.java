// Stand-in of the host: a set of item records.
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ItemSetRemote extends MboSetRemote
{
    void addItemsWarning() throws MXException, RemoteException;
}
