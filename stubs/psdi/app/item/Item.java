// Stand-in of the host: an item record, its status in the value list ITEMSTATUS. A kit is an item
// with ISKIT set; a new depreciation is a new record under DEPRECIATION; the checks let everything pass.
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class Item extends StatefulMbo implements ItemRemote
{
    public void canAddKitToStore() throws MXException, RemoteException
    {
    }

    public void canModifyKitStructure() throws MXException, RemoteException
    {
    }

    public boolean isKit() throws MXException, RemoteException
    {
        return getBoolean("iskit");
    }

    public void setLotTypeReadOnly(boolean readOnly) throws MXException, RemoteException
    {
        setFieldFlag("lottype", READONLY, readOnly);
    }

    public void createNewDepreciation() throws MXException, RemoteException
    {
        getMboSet("DEPRECIATION").add();
    }
}
