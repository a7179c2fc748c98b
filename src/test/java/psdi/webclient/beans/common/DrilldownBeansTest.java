/*
 * Tests the asset and location drill-down dialog, where AssetLocDrilldownBean holds the dialog
 * record and its return flag and two DrilldownTreeBean children list locations and assets under
 * it. WO is a work order at BLDG-1 with asset A1, plus two locations and a location field that
 * launches the dialog, and DIALOG declares the three beans. The tests check which tab the dialog
 * opens on and where the picked value goes: back to the launching record or into the results QBE.
 * The last test drives the location move bean from the extended tree instead.
 */
package psdi.webclient.beans.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class DrilldownBeansTest
{
    /**
     * LOCATIONSID 76 is BLDG-1, the work order's current location, and 77 is BLDG-2, the location
     * picked later.
     */
    static final String WO = "mboclass DRILLDOWN - psdi.app.common.virtual.DrillDownSet\nmboclass LOCATIONS - psdi.app.location.LocationSet\n"
        + "mboclass ASSET psdi.app.asset.Asset psdi.app.asset.AssetSet\napp WOTRACK WORKORDER psdi.webclient.system.beans.AppBean\n"
        + "record WORKORDER: WONUM=1001; LOCATION=BLDG-1; ASSETNUM=A1; SITEID=BEDFORD\n"
        + "record LOCATIONS: LOCATIONSID=76; LOCATION=BLDG-1\nrecord LOCATIONS: LOCATIONSID=77; LOCATION=BLDG-2\nrecord ASSET: ASSETNUM=A7\n"
        + "control locfield: dataattribute=location; datasrc=wotrack\ncontrol ddsystem: dataattribute=systemid; datasrc=drilldown\n";
    /**
     * Both tree beans name drilldown as their parent bean.
     */
    static final String DIALOG = "bean drilldown psdi.webclient.beans.common.AssetLocDrilldownBean DRILLDOWN\n"
        + "bean locations psdi.webclient.beans.common.DrilldownTreeBean LOCATIONS parent=drilldown\n"
        + "bean assets psdi.webclient.beans.common.DrilldownTreeBean ASSET parent=drilldown\n";

    @Test
    void drilldownFromALocationFieldStartsOnLocationsAndReturnsTheLocationPickedInTheTree() throws Exception
    {
        Runner r = Runner.load(WO + "source locfield\n" + DIALOG);
        AssetLocDrilldownBean drilldown = (AssetLocDrilldownBean) r.app.getDataBean("drilldown");
        // Launched from a location field, the dialog starts on LOCATION, the page gets starttab
        // drilldown_location, and locvalue carries BLDG-1.
        assertEquals("LOCATION drilldown_location BLDG-1", drilldown.getStartingTab() + " " + r.app.getCurrentPage().get("starttab") + " " + drilldown.getString("locvalue"));
        assertTrue(drilldown.wasAssetNull() && !drilldown.wasLocNull());
        drilldown.setflag(AssetLocDrilldownBean.DRILLDOWN_DIALOG_RETURN_LOCATION);
        r.app.getDataBean("locations").getMboSet().moveTo(1);
        // Picking id 76, the value already on the work order, is expected to make execute return
        // 0; picking 77 afterwards writes BLDG-2 back.
        drilldown.setValue("locationsid", "76");
        r.fire("drilldown.execute");
        assertEquals(Integer.valueOf(0), r.returned);
        drilldown.setValue("locationsid", "77");
        r.fire("drilldown.execute");
        assertEquals("BLDG-2", r.app.getAppBean().getString("location"));
    }

    @Test
    void aLocationPickedInTheTreeGoesToTheWorkOrder() throws Exception
    {
        Runner r = Runner.load(WO + "source locfield\n" + DIALOG);
        // selectrecord=1 on the locations tree picks BLDG-2 without setting locationsid by hand.
        r.fire("locations.selectrecord=1");
        r.fire("drilldown.execute");
        assertEquals("BLDG-2", r.app.getAppBean().getString("location"));
    }

    @Test
    void drilldownFromAnAssetAppWithoutAFieldReturnsTheAssetAndASystemReRootsBothTrees() throws Exception
    {
        // Switching to the asset app and dropping the field's dataattribute leaves no bound field,
        // so the dialog starts on ASSET.
        Runner r = Runner.load(WO.replace("app WOTRACK WORKORDER psdi.webclient.system.beans.AppBean", "app ASSET ASSET psdi.webclient.beans.asset.AssetAppBean")
            .replace("record ASSET: ASSETNUM=A7", "record ASSET: ASSETNUM=A7; SITEID=BEDFORD").replace("datasrc=wotrack", "datasrc=asset")
            .replace("dataattribute=location; ", "") + "source locfield\n" + DIALOG);
        AssetLocDrilldownBean drilldown = (AssetLocDrilldownBean) r.app.getDataBean("drilldown");
        assertEquals("ASSET", drilldown.getStartingTab());
        // Choosing system SYS-2 re-roots both trees: locations are read within that system and
        // assets within the current location.
        r.fire("ddsystem.setvalue=SYS-2");
        MboRemote dialog = drilldown.getMbo();
        String locationId = drilldown.locationsBean.getuniqueidvalue();
        assertEquals("LOCATIONS " + locationId + " in SYS-2", dialog.getMboSet("LOCATIONS").getRelationship());
        assertEquals("ASSET " + drilldown.assetBean.getuniqueidvalue() + " in " + locationId, dialog.getMboSet("ASSET").getRelationship());
        drilldown.setflag(AssetLocDrilldownBean.DRILLDOWN_DIALOG_RETURN_ASSET);
        drilldown.setValue("assetattribute", "assetnum");
        drilldown.setValue("assetvalue", "A7");
        String report = r.fire("drilldown.execute");
        // Returning an asset from the asset app closes the dialog, goes to the insert tab and
        // filters the results list to exactly A7.
        assertTrue(report.contains("event dialogclose") && report.contains("event gototab -> ASSET = insert"));
        assertEquals("=A7", r.app.getResultsBean().getQbe("assetnum"));
    }

    @Test
    void aLikeLookupDrilldownFiltersTheAssetOrLocationListByTheExactValueOnce() throws Exception
    {
        // Each case gives the app line, the datasrc, the prefix of the dialog's attribute and
        // value fields, and the attribute to filter on.
        String[][] cases = { { "ASSET ASSET psdi.webclient.beans.asset.AssetAppBean", "asset", "ASSET", "assetnum" },
                             { "LOCATION LOCATIONS psdi.webclient.system.beans.AppBean", "location", "LOC", "location" } };
        for (String[] c : cases)
        {
            // With drilldownlikelookup on, the returned value still becomes an exact =A7 match.
            Runner r = Runner.load("setting webclient.drilldownlikelookup true\n" + WO.replace("WOTRACK WORKORDER psdi.webclient.system.beans.AppBean", c[0])
                .replace("datasrc=wotrack", "datasrc=" + c[1]).replace("dataattribute=location; ", "") + "source locfield\n" + DIALOG);
            AssetLocDrilldownBean drilldown = (AssetLocDrilldownBean) r.app.getDataBean("drilldown");
            drilldown.setflag(c[1].equals("asset") ? AssetLocDrilldownBean.DRILLDOWN_DIALOG_RETURN_ASSET : AssetLocDrilldownBean.DRILLDOWN_DIALOG_RETURN_LOCATION);
            drilldown.setValue(c[2] + "attribute", c[3]);
            drilldown.setValue(c[2] + "value", "A7");
            r.fire("drilldown.execute");
            assertEquals("=A7", r.app.getResultsBean().getQbe(c[3]), c[0]);
        }
    }

    @Test
    void aLocationReturnWithoutARecordInTheLocationTreeLeavesTheDialogOpen() throws Exception
    {
        Runner r = Runner.load(WO + "source locfield\n" + DIALOG);
        ((AssetLocDrilldownBean) r.app.getDataBean("drilldown")).setflag(AssetLocDrilldownBean.DRILLDOWN_DIALOG_RETURN_LOCATION);
        // Row 5 lies past the two locations, so no record is current and execute returns 0,
        // leaving the dialog open.
        r.app.getDataBean("locations").getMboSet().moveTo(5);
        r.fire("drilldown.execute");
        assertEquals(Integer.valueOf(0), r.returned);
    }

    @Test
    void locationMovedInTheTreeGetsTheTargetAsItsNewParentAndTheTreeShowsItAfterTheSave() throws Exception
    {
        // ROOM-1, hierarchy id 11, sits under BLDG-1, and BLDG-2, id 12, is the other tree node.
        Runner r = Runner.load("mboclass EXTDRILLDOWN psdi.app.common.virtual.ExtDrillDown\nmboclass LOCHIERARCHY - psdi.app.location.LocHierarchySet\n"
            + "app LOCATION LOCATIONS psdi.webclient.system.beans.AppBean\nrecord LOCATIONS: LOCATION=BLDG-1\n"
            + "record LOCHIERARCHY: LOCHIERARCHYID=11; LOCATION=ROOM-1; PARENT=BLDG-1\n  LOCATIONS: LOCATION=ROOM-1\n"
            + "record LOCHIERARCHY: LOCHIERARCHYID=12; LOCATION=BLDG-2\n"
            + "record EXTDRILLDOWN: OBJECTNAME=LOCHIERARCHY; OBJECTVALUE=11\nrecord EXTDRILLDOWN: OBJECTNAME=LOCHIERARCHY; OBJECTVALUE=12\n"
            + "control treectl: datasrc=tree\nsource treectl\nbean tree psdi.webclient.beans.common.AssetLocDojoTreeBean EXTDRILLDOWN\n");
        // Node 0, ROOM-1, is selected as the node to move, and node 1, BLDG-2, becomes the current
        // node and the move target.
        r.bean.getMboSet().getMbo(0).select();
        r.bean.getMboSet().moveTo(1);
        // The move bean is loaded by hand and made the bean under test.
        r.bean = r.app.loadBean("move", "psdi.webclient.beans.common.AssetLocMoveBean", r.app.getAppBean(), "LOCHIERARCHY", null);
        assertEquals("BLDG-2", r.bean.getMboForUniqueId(11).getString("newparent"));
        String report = r.fire("move.execute");
        // After the save the tree is told to show the path to the moved node, which is current as
        // id 11 with its new parent BLDG-2.
        assertTrue(report.contains("event showPathToTop -> tree"));
        MboRemote node = r.app.getDataBean("tree").getMbo();
        assertEquals("11 LOCHIERARCHY", node.getString("objectvalue") + " " + node.getString("objectname"));
        assertFalse(r.bean.getMbo().toBeSaved());
        assertEquals("BLDG-2", r.bean.getMboForUniqueId(11).getString("parent"));
    }
}
