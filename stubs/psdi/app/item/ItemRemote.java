// Stand-in of the host: an item record.
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Declares only five of the many methods of the host's item record interface.
 */
public interface ItemRemote extends MboRemote
{
    void canAddKitToStore() throws MXException, RemoteException;

    void canModifyKitStructure() throws MXException, RemoteException;

    boolean isKit() throws MXException, RemoteException;

    void setLotTypeReadOnly(boolean readOnly) throws MXException, RemoteException;

    void createNewDepreciation() throws MXException, RemoteException;
}
