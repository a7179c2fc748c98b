/*
 * Drives the item application beans through Runner instances built from text fragments, and checks
 * what they leave behind: which items the results list shows, which dialogs an event opens or
 * refuses, and which INVENTORY rows end up stored. The fragments ITEMS, STORE and BULK are joined
 * or edited with String.replace to set up each case. Each test fires named events in the order a
 * user would click them, then asserts on the report string that fire returns, on r.returned, or on
 * the inventory read back through stored.
 */
package psdi.webclient.beans.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class ItemBeansTest
{
    /**
     * KIT-1 is a kit with one structure line for SEAL-9, and OLD-7 is RETIRED, which the
     * ITEMSTATUS synonym line ties to OBSOLETE, so the results list is expected to leave OLD-7
     * out.
     */
    static final String ITEMS = "mboclass ITEM psdi.app.item.Item psdi.app.item.ItemSet\nmboclass INVENTORY - psdi.app.inventory.InventorySet\n"
        + "mboclass LOCATIONS - psdi.app.location.LocationSet\nservice LOCATION psdi.app.location.LocationService\n"
        + "synonym ITEMTYPE STDITEM ITEM\nsynonym ITEMSTATUS RETIRED OBSOLETE\napp ITEM ITEM psdi.webclient.beans.item.ItemAppBean\n"
        + "record ITEM: ITEMNUM=KIT-1; STATUS=ACTIVE; ISKIT=1\n  ITEMSTRUCT: ITEMNUM=SEAL-9; QUANTITY=2\n"
        + "record ITEM: ITEMNUM=OLD-7; STATUS=RETIRED\n";
    /**
     * The picker record targets CENTRAL. Of the three storerooms, only CENTRAL and EAST have
     * STOREROOMANCESTOR rows under CENTRAL, which is why the bulk refresh is expected to select
     * two storerooms and not NORTH.
     */
    static final String STORE = "record LOCATIONS: ADDTOSTORELOC=CENTRAL; ADDTOSTORESITEID=BEDFORD\n"
        + "  STOREROOM LOCATIONS: LOCATION=CENTRAL; SITEID=BEDFORD; TYPE=STOREROOM\n  STOREROOM LOCATIONS: LOCATION=EAST; SITEID=BEDFORD; TYPE=STOREROOM\n"
        + "  STOREROOM LOCATIONS: LOCATION=NORTH; SITEID=BEDFORD; TYPE=STOREROOM\nsynonym LOCTYPE STOREROOM STOREROOM\n"
        + "record STOREROOMANCESTOR: LOCATION=CENTRAL; ANCESTOR=CENTRAL; SITEID=BEDFORD\nrecord STOREROOMANCESTOR: LOCATION=EAST; ANCESTOR=CENTRAL; SITEID=BEDFORD\n"
        + "bean addtostore psdi.webclient.beans.item.SelectStoreroomBean LOCATIONS\n";

    /**
     * Serialises every INVENTORY row as itemnum@location with binnum appended directly, space
     * separated. A KIT-1 row in CENTRAL with bin B-4 reads KIT-1@CENTRALB-4, while the expected
     * strings show a row without a bin as plain KIT-1@CENTRAL.
     */
    static String stored(Runner r) throws Exception
    {
        StringBuilder s = new StringBuilder();
        for (Mbo inv : r.server.getTable("INVENTORY"))
            s.append(inv.getString("itemnum")).append("@").append(inv.getString("location")).append(inv.getString("binnum")).append(" ");
        // trim drops the trailing separator, so an empty table yields the empty string the kit
        // test checks before the user confirms.
        return s.toString().trim();
    }

    @Test
    void appHidesObsoleteItemsGivesNewItemsTheDefaultTypeAndKeepsDialogsFromUnsavedItems() throws Exception
    {
        Runner r = Runner.load(ITEMS);
        // Only KIT-1 is counted, because OLD-7 is filtered out by the where clause asserted next.
        assertEquals(1, r.app.getResultsBean().getMboSet().count());
        assertEquals("status != 'RETIRED'", r.app.getResultsBean().getCompleteWhere());
        // Quick find is limited to item values whose synonym maps to ITEM.
        assertTrue(((ItemAppBean) r.bean).getQuickFindRemote().getRelationship().contains("maxvalue = 'ITEM'"));
        // Opening the add-items dialog is expected to hand back 2.
        assertEquals(Integer.valueOf(2), fireAndReturn(r, "ADDITEMS"));
        r.fire("MKISCREW");
        assertTrue(r.bean.getMbo().getBoolean("iscrew"));
        // The inserted record picks up STDITEM, the value the ITEMTYPE synonym maps to ITEM.
        r.fire("INSERT");
        assertEquals("STDITEM", r.bean.getString("itemtype"));
        // The inserted item is not saved yet, so the org dialog is refused with a save-first
        // error.
        assertTrue(r.fire("ITEMORG").contains("error inventory/savecontinue"));
        r.bean.setValue("status", "RETIRED");
        // Once the item's status is the obsolete synonym, the status dialog is refused.
        assertTrue(r.fire("STATUS").contains("error jspmessages/closestatus"));
    }

    /**
     * Fires the event, discards its report, and reads r.returned afterwards so tests can compare
     * it with an expected Integer.
     */
    static Integer fireAndReturn(Runner r, String event) throws Exception
    {
        r.fire(event);
        return r.returned;
    }

    @Test
    void addingAKitToAStoreroomFirstTellsOfItsMissingComponentsThenStoresThemWithIt() throws Exception
    {
        // The add-items bean hangs under the addtostore picker, so its events act on the storeroom
        // chosen there.
        Runner r = Runner.load(ITEMS + STORE + "bean additems psdi.webclient.beans.item.AddItemsBean - parent=addtostore\n");
        assertEquals(Integer.valueOf(2), fireAndReturn(r, "addtostore.additemstostoreroom"));
        // The first execute reports that SEAL-9, a component of the kit, is missing from CENTRAL,
        // and it stores nothing yet.
        assertTrue(r.fire("additems.execute").contains("error item/componentsNotInStore [CENTRAL]"));
        assertEquals("", stored(r));
        r.fire("additems.execute@OK");
        // After the OK reply, the component row is stored ahead of the kit itself.
        assertEquals("SEAL-9@CENTRAL KIT-1@CENTRAL", stored(r));
        // Blanking the target location turns opening the dialog into a storeroom-and-site-required
        // error.
        assertTrue(Runner.load(ITEMS + STORE.replace("ADDTOSTORELOC=CENTRAL", "ADDTOSTORELOC="))
            .fire("addtostore.additemstostoreroom").contains("error item/storeRoomAndSiteReqd"));
    }

    /**
     * Drops ISKIT so KIT-1 needs no components. It caps created items at 5, stocks OLD-7 in EAST
     * beforehand, and gives the search defaults bin B-4 with no background run.
     */
    static final String BULK = ITEMS.replace("; ISKIT=1", "") + STORE + "setting MAXCREATEDITEMS 5\nmboclass STOREROOMSEARCH - psdi.app.item.virtual.StoreroomSearchSet\n"
        + "record INVENTORY: ITEMNUM=OLD-7; LOCATION=EAST\nrecord STOREROOMSEARCH: BINNUM=B-4; ASYNC=0\n"
        + "bean additemstostoreroombulk psdi.webclient.beans.item.AddItemsBeanBulk - parent=addtostore\n"
        + "bean additemsbulksrch_grid1 psdi.webclient.beans.item.StoreroomSearchBean STOREROOMSEARCH\n"
        + "bean storeroombulk_table psdi.webclient.beans.item.SelectTargetStoreroomBean STOREROOM\n";

    @Test
    void bulkAddStoresTheItemInEachStoreroomFoundWithTheSearchDefaultsOnTheSelectedLines() throws Exception
    {
        Runner r = Runner.load(BULK);
        // Opening bulk add before a refresh is refused.
        assertTrue(r.fire("addtostore.additemstostoreroombulk").contains("error item/clickrefresh"));
        r.fire("addtostore.refresh");
        assertEquals(2, r.app.getDataBean("addtostore").getMbo().getMboSet("STOREROOM").getSelection().size());
        r.fire("addtostore.additemstostoreroombulk");
        // apply copies the search defaults, bin B-4 included, onto the selected search lines.
        r.fire("additemsbulksrch_grid1.apply");
        r.fire("additemsbulksrch_grid1.reverseSeletion");
        r.fire("additemstostoreroombulk.BEFORE_EX");
        // OLD-7@EAST is the row stocked beforehand. KIT-1 is added once per selected storeroom,
        // each carrying B-4 from the applied defaults.
        assertEquals("OLD-7@EAST KIT-1@CENTRALB-4 KIT-1@EASTB-4", stored(r));
        // After the run, the target storeroom table no longer holds a set.
        assertNull(r.app.getDataBean("storeroombulk_table").getMboSet());
    }

    @Test
    void bulkAddStoresTheItemWhenNoInventoryIsStoredYet() throws Exception
    {
        Runner r = Runner.load(BULK.replace("record INVENTORY: ITEMNUM=OLD-7; LOCATION=EAST\n", ""));
        r.fire("addtostore.refresh");
        r.fire("addtostore.additemstostoreroombulk");
        r.fire("additemsbulksrch_grid1.reverseSeletion");
        // With no apply step, the stored rows carry no bin; execute stores KIT-1 in both selected
        // storerooms.
        r.fire("additemstostoreroombulk.execute");
        assertEquals("KIT-1@CENTRAL KIT-1@EAST", stored(r));
    }

    @Test
    void bulkAddRefusesWithoutAStoreroomOrOverTheLimitUnlessItRunsInTheBackground() throws Exception
    {
        Runner r = Runner.load(BULK.replace("ADDTOSTORELOC=CENTRAL", "ADDTOSTORELOC="));
        r.fire("addtostore.refresh");
        // Even after a refresh, a blank target location leaves no storeroom selected, so the
        // dialog refuses to open.
        assertTrue(r.fire("addtostore.additemstostoreroombulk").contains("error item/notargetstoreroomselected"));
        r = Runner.load(BULK.replace("MAXCREATEDITEMS 5", "MAXCREATEDITEMS 2"));
        r.fire("addtostore.refresh");
        r.fire("addtostore.additemstostoreroombulk");
        r.fire("additemsbulksrch_grid1.reverseSeletion");
        // With the limit lowered to 2, execute demands a background run instead of adding.
        assertTrue(r.fire("additemstostoreroombulk.execute").contains("error item/runinthebackground"));
        r.app.getDataBean("additemsbulksrch_grid1").setValue("async", "1");
        String report = r.fire("additemstostoreroombulk.execute");
        assertTrue(report.contains("message item/addtomultiplestoreroomsbackground") && report.contains("event dialogclose"));
        // Three rows result: the OLD-7 row stocked beforehand plus KIT-1 in CENTRAL and in EAST.
        assertEquals(3, r.server.getTable("INVENTORY").size());
    }
}
