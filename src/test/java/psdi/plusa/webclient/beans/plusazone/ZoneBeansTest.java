/*
 * Covers the zone beans on zone Z1 of model B737 with item set SET1 and one child zone Z11 under
 * the CHILDREN relationship. The tests cover deleting a hierarchy, duplicating a top zone for
 * another model, passing a model change down to the children, and child status changes. They also
 * pick a zone in a tree and check that it lands in the field the lookup came from. zones reads the
 * server's PLUSAZONE table after a delete, and tree makes the tree selection before a test
 * inspects the target field.
 */
package psdi.plusa.webclient.beans.plusazone;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class ZoneBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusazone.";
    /**
     * The model control is bound to plusazone's model, and childdesc to the zone_child bean's
     * description, so setvalue can be fired on either.
     */
    static final String ZONE = "mboclass PLUSAZONE psdi.plusa.app.plusazone.PlusAZone\nmboclass PLUSACMMODEL psdi.plusa.app.plusacm.PlusACMModel\n"
        + "app PLUSAZONE PLUSAZONE " + P + "PlusAZoneAppBean\ncontrol model: datasrc=plusazone; dataattribute=model\n"
        + "control childdesc: datasrc=zone_child; dataattribute=description\n"
        + "record PLUSAZONE: ZONE=Z1; MODEL=B737; ITEMSETID=SET1\n  CHILDREN PLUSAZONE: ZONE=Z11; MODEL=B737; PARENT=Z1\n";
    static final String CHILDREN = "bean zone_child " + P + "PlusAZoneChildBean rel:CHILDREN\n";

    /**
     * Collects the zone code of each PLUSAZONE row in table order and returns it in List.toString
     * form, such as [Z11].
     */
    static String zones(Runner r) throws Exception
    {
        java.util.List<String> zones = new java.util.ArrayList<String>();
        for (MboRemote zone : r.server.getTable("PLUSAZONE"))
            zones.add(zone.getString("zone"));
        return zones.toString();
    }

    @Test
    void deletingAZoneWithChildrenAsksAboutTheWholeHierarchy() throws Exception
    {
        // Answered YES, the hierarchy question deletes Z1 and leaves only Z11 in the table.
        Runner r = Runner.load(ZONE + "answer deletecontinueid YES\n");
        assertTrue(r.fire("DELETE").contains("question deletecontinueid plusazone/deletehierarchycontinue (answered 8)"));
        assertEquals("[Z11]", zones(r));
        // With no scripted answer nothing is deleted.
        r = Runner.load(ZONE);
        r.fire("DELETE");
        assertEquals("[Z1]", zones(r));
        // A zone without children gets the plain deletecontinue question instead.
        r = Runner.load(ZONE.replace("  CHILDREN PLUSAZONE: ZONE=Z11; MODEL=B737; PARENT=Z1\n", ""));
        assertTrue(r.fire("DELETE").contains("question deletecontinueid system/deletecontinue (not answered)"));
    }

    @Test
    void onlyATopZoneIsDuplicatedAndOnlyForAModelWithoutZones() throws Exception
    {
        // Z1 given a parent is not top level, so CLONEZONE reports duplicateonlytoplevel.
        assertTrue(Runner.load(ZONE.replace("ITEMSETID=SET1\n", "ITEMSETID=SET1; PARENT=Z0\n")).fire("CLONEZONE").contains("error plusazone/duplicateonlytoplevel"));
        // Two models share SET1: B747 has no zones, while B737 already has Z1. The MAXRELATIONSHIP
        // record names CHILDREN as a PLUSAZONE-to-PLUSAZONE relationship.
        String data = ZONE + "record PLUSACMMODEL: MODEL=B747; ITEMSETID=SET1\nrecord PLUSACMMODEL: MODEL=B737; ITEMSETID=SET1\n"
            + "bean dup " + P + "PlusAZoneDuplicateBean PLUSACMMODEL\nrecord MAXRELATIONSHIP: PARENT=PLUSAZONE; NAME=CHILDREN; CHILD=PLUSAZONE\n";
        Runner r = Runner.load(data);
        r.fire("plusazone.CLONEZONE");
        assertEquals(2, r.returned);
        // Row 1 is B737, which already has a hierarchy, so the error carries model and item set.
        assertTrue(Runner.load(data).fire("dup.selectrecord=1").contains("error plusazone/hierarchyalreadyexists [B737, SET1]"));
        // The app is put on the list tab before B747 is picked, and the last assertion checks it
        // has left it.
        r.app.setOnListTab(true);
        String report = r.fire("dup.selectrecord=0");
        assertTrue(report.contains("event dialogclose -> plusazone") && report.contains("event duplicateZone -> plusazone = PLUSACMMODEL{"));
        assertTrue(report.contains("message system/duprecord"));
        // The copy is the last row of the app's set: zone Z1 on B747, with its child also on B747,
        // and the child set is named PLUSAZONE.
        MboRemote copy = r.app.getAppBean().getMboSet().getMbo(r.app.getAppBean().getMboSet().count() - 1);
        assertEquals("Z1 B747 B747 PLUSAZONE", copy.getString("zone") + " " + copy.getString("model") + " " + copy.getMboSet("CHILDREN").getMbo(0).getString("model")
            + " " + copy.getMboSet("CHILDREN").getName());
        assertFalse(r.app.onListTab());
    }

    @Test
    void aNewModelIsPassedOnToTheChildZones() throws Exception
    {
        Runner r = Runner.load(ZONE + CHILDREN + "control zone_child psdi.webclient.controls.Table: datasrc=zone_child\n");
        // Changing the model sends updateModelForChildren to the app, and firing that event copies
        // B757 to the first child.
        assertTrue(r.fire("model.setvalue=B757").contains("event updateModelForChildren -> plusazone"));
        r.fire("plusazone.updateModelForChildren");
        assertEquals("B757", r.app.getDataBean("zone_child").getMbo(0).getString("model"));
        assertEquals("Z11", r.app.getDataBean("zone_child").getString("zone"), "the loop over the children leaves the user's row");
    }

    @Test
    void aChildZoneStatusChangesOnlyWithTheParentSavedAndAStatusToGoTo() throws Exception
    {
        Runner r = Runner.load(ZONE + CHILDREN);
        r.fire("model.setvalue=B757");
        // With the parent edited and unsaved, the child status action gives UnsavedNoUsage naming
        // Z11 and returns 1.
        assertTrue(r.fire("zone_child.plusazonechildstatus=0").contains("message plusazone/UnsavedNoUsage [Z11]"));
        assertEquals(1, r.returned);
        r.fire("plusazone.SAVE");
        // Once the parent is saved, Z11 with no valid status reports StatusChangeNotAllowed.
        assertTrue(r.fire("zone_child.plusazonechildstatus=0").contains("error system/StatusChangeNotAllowed"));
        // The VALIDSTATUS row is indented under Z11, so giving it ACTIVE lets the action return 2.
        r = Runner.load(ZONE + "    VALIDSTATUS: VALUE=ACTIVE\n" + CHILDREN);
        r.fire("zone_child.plusazonechildstatus=0");
        assertEquals(2, r.returned);
    }

    @Test
    void theChildStatusDialogSavesTheChildZone() throws Exception
    {
        Runner r = Runner.load(ZONE + CHILDREN + "bean status " + P + "PlusAZoneChildChangeStatusBean - parent=zone_child\n");
        // The child's description is edited first; execute returns 2 and leaves the child selected
        // and unmodified.
        r.fire("childdesc.setvalue=Wing");
        r.fire("status.execute");
        MboRemote child = r.app.getDataBean("zone_child").getMbo();
        assertEquals(2, r.returned);
        assertTrue(child.isSelected() && !child.isModified());
    }

    /**
     * Adds a work order target whose zone field is the lookup source, a drilldown dialog holding
     * the zone tree control, and the drill and tree beans.
     */
    static final String TREE = ZONE + "record WORKORDER: WONUM=W1\nbean target psdi.webclient.system.beans.DataBean WORKORDER\n"
        + "control zonefield psdi.webclient.system.controller.ControlInstance: datasrc=target; dataattribute=zone\n"
        + "control drilldlg psdi.webclient.system.controller.ControlInstance: datasrc=drill\n"
        + "control zonetree psdi.webclient.system.controller.ControlInstance parent=drilldlg: datasrc=tree\n"
        + "source zonefield lookup\nbean drill " + P + "PlusAZoneDrilldownBean PLUSAZONE\nbean tree " + P + "PlusAZoneTreeBean ZONETREE\n";

    /**
     * Loads the data and selects, in the tree bean, the row whose unique id is that of the first
     * PLUSAZONE row, Z1.
     */
    static Runner tree(String data) throws Exception
    {
        Runner r = Runner.load(data);
        r.fire("tree.selectrecord=" + r.server.getTable("PLUSAZONE").get(0).getUniqueIDValue());
        return r;
    }

    @Test
    void aZonePickedInTheTreeGoesBackToTheFieldTheLookupCameFrom() throws Exception
    {
        Runner r = tree(TREE);
        assertEquals("Z1", r.app.getDataBean("target").getString("zone"));
        // With the field in Query input mode, the pick goes into the QBE as =Z1 and the field
        // value stays empty.
        r = tree(TREE.replace("dataattribute=zone", "dataattribute=zone; inputmode=Query"));
        assertEquals("=Z1", r.app.getDataBean("target").getQbe("zone"));
        assertTrue(r.app.getDataBean("target").getString("zone").isEmpty());
    }
}
