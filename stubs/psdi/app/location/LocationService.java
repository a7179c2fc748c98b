// Stand-in of the host: the location service. Adding items to a storeroom makes one inventory
// record (ITEMNUM, LOCATION, SITEID) for each item: the items selected in the set, else its
// current one. A kit's components are its children under ITEMSTRUCT.
package psdi.app.location;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class LocationService implements LocationServiceRemote
{
    public void restart() throws MXException, RemoteException
    {
    }

    public void setIsTool(boolean isTool) throws MXException, RemoteException
    {
    }

    private static List<MboRemote> itemsOf(MboSetRemote items) throws MXException, RemoteException
    {
        List<MboRemote> list = new ArrayList<MboRemote>();
        for (Object item : items.getSelection())
            list.add((MboRemote) item);
        if (list.isEmpty() && items.getMbo() != null)
            list.add(items.getMbo());
        return list;
    }

    private static void addLine(MboSetRemote inventory, MboRemote item, String storeroom, String siteid, String binnum) throws MXException, RemoteException
    {
        MboRemote line = inventory.add();
        line.setValue("itemnum", item.getString("itemnum"), MboConstants.NOACCESSCHECK);
        line.setValue("location", storeroom, MboConstants.NOACCESSCHECK);
        line.setValue("siteid", siteid, MboConstants.NOACCESSCHECK);
        if (binnum != null)
            line.setValue("binnum", binnum, MboConstants.NOACCESSCHECK);
    }

    /**
     * The save flag and userInfo are ignored here: the returned inventory set is never saved,
     * unlike the host, which saves it when save is true.
     */
    public MboSetRemote addItemsToStoreroom(UserInfo userInfo, ItemSetRemote items, MboRemote storeroom, boolean save, String binnum) throws MXException, RemoteException
    {
        MboSet inventory = MXServer.getMXServer().createMboSet("INVENTORY");
        for (MboRemote item : itemsOf(items))
            addLine(inventory, item, storeroom.getString("addtostoreloc"), storeroom.getString("addtostoresiteid"), binnum);
        return inventory;
    }

    /**
     * As in the single-storeroom add, the save flag is ignored and nothing is saved, whereas the
     * host saves the lines when save is true.
     */
    public MboSetRemote addItemsToStoreroomBulk(UserInfo userInfo, ItemSetRemote items, MboSetRemote storerooms, boolean save, String binnum) throws MXException, RemoteException
    {
        MboSet inventory = MXServer.getMXServer().createMboSet("INVENTORY");
        for (MboRemote item : itemsOf(items))
            for (Object storeroom : storerooms.getSelection())
                addLine(inventory, item, ((MboRemote) storeroom).getString("location"), ((MboRemote) storeroom).getString("siteid"), binnum);
        return inventory;
    }

    /** Stores the items at once, each in the storeroom. */
    public void addItemsToStoreroom(UserInfo userInfo, ItemSetRemote items, String storeroom, String siteid, boolean save) throws MXException, RemoteException
    {
        MboSetRemote inventory = MXServer.getMXServer().getMboSet("INVENTORY", userInfo);
        for (int i = 0; items.getMbo(i) != null; i++)
            addLine(inventory, items.getMbo(i), storeroom, siteid, null);
        inventory.save();
    }

    /** The kit's components that have no inventory record in the storeroom yet. */
    public MboSetRemote getKitComponentsNotYetInStore(UserInfo userInfo, ItemRemote kit, String storeroom, String siteid, Hashtable defaultBins) throws MXException, RemoteException
    {
        MboSet missing = MXServer.getMXServer().createMboSet("ITEM");
        MboSetRemote components = kit.getMboSet("ITEMSTRUCT");
        for (int i = 0; components.getMbo(i) != null; i++)
        {
            String itemnum = components.getMbo(i).getString("itemnum");
            boolean stored = false;
            for (Mbo inventory : MXServer.getMXServer().getTable("INVENTORY"))
                stored |= itemnum.equals(inventory.getString("itemnum")) && storeroom.equals(inventory.getString("location"))
                          && siteid.equals(inventory.getString("siteid"));
            if (!stored)
                missing.load(MXServer.getMXServer().createMbo("ITEM", missing)).getValues().put("itemnum", itemnum);
        }
        return missing;
    }

    public void warningsFromAddItemsToStore() throws MXException, RemoteException
    {
    }

    public void warningsFromNonStockedOrgs() throws MXException, RemoteException
    {
    }
}
