// Stand-in of the host: the search grid of the bulk add of an item to storerooms. Its current
// record holds the defaults (and ASYNC) for the inventory lines; the selected lines are added
// to the storerooms as inventory records.
package psdi.app.item.virtual;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Map;

import psdi.app.inventory.InventorySetRemote;
import psdi.app.item.ItemRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class StoreroomSearchSet extends MboSet
{
    /** The unique ids of the inventory lines selected. */
    public HashSet<Long> getSelectedIds(InventorySetRemote lines) throws MXException, RemoteException
    {
        HashSet<Long> ids = new HashSet<Long>();
        for (Object line : lines.getSelection())
            ids.add(((MboRemote) line).getUniqueIDValue());
        return ids;
    }

    public boolean confirmUpdateValidInvLines(int count) throws MXException, RemoteException
    {
        return true;
    }

    public boolean validateInventorySet(InventorySetRemote lines) throws MXException, RemoteException
    {
        return true;
    }

    /** The selected lines become inventory records of the item; false when none is selected. */
    public boolean addItemsToStorerooms(ItemRemote item, InventorySetRemote lines) throws MXException, RemoteException
    {
        MboSetRemote inventory = MXServer.getMXServer().getMboSet("INVENTORY", getUserInfo());
        for (Object line : lines.getSelection())
        {
            MboRemote record = ((MboRemote) line).copy(inventory);
            record.setValue("itemnum", item.getString("itemnum"), NOACCESSCHECK);
        }
        inventory.save();
        return !lines.getSelection().isEmpty();
    }

    /** The values given on the search record are set on every line. */
    public void applyDefaultvalues(MboSetRemote lines) throws MXException, RemoteException
    {
        Mbo defaults = (Mbo) getMbo();
        for (int i = 0; lines.getMbo(i) != null; i++)
            for (Map.Entry<String, Object> e : defaults.getValues().entrySet())
                if (e.getValue() != null && !e.getKey().equalsIgnoreCase("async"))
                    lines.getMbo(i).setValue(e.getKey(), defaults.getString(e.getKey()));
    }
}
