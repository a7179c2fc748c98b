/*
 * Covers the item dialog beans: status changes for the item and its org record, the org-info
 * dialog openers, the depreciation manager and viewer, copying an assembly structure, and the
 * structure navigation beans. Most tests start from the ITEM fragment and add bean lines. An
 * answer line presets the reply to a named question, so a single execute runs through the
 * question. Event names suffixed with @YES, @NO or @OK fire the event again with that reply, after
 * a first plain fire has raised the question.
 */
package psdi.webclient.beans.item;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class ItemDialogBeansTest
{
    /**
     * PUMP-100 has its own status-change row and an org record whose nested change row requests
     * RETIRED with rolldown and an as-of value. VALVE-3 gives the list a second row.
     */
    static final String ITEM = "mboclass ITEM psdi.app.item.Item psdi.app.item.ItemSet\nmboclass ITEMORGINFO psdi.app.item.ItemOrgInfo\n"
        + "mboclass ITEMCHANGESTATUS psdi.app.item.virtual.ItemChangeStatus\n"
        + "synonym ITEMSTATUS RETIRED OBSOLETE\napp ITEM ITEM psdi.webclient.beans.item.ItemAppBean\n"
        + "record ITEM: ITEMNUM=PUMP-100; STATUS=ACTIVE\n  ITEMCHANGESTATUS: ITEMNUM=PUMP-100; STATUS=ACTIVE\n"
        + "  ITEMORGINFO: ORGID=EAGLENA; STATUS=ACTIVE\n    ITEMCHANGESTATUS: STATUS=RETIRED; ROLLDOWN=1; ASOFDATE=2026-01-05\n"
        + "record ITEM: ITEMNUM=VALVE-3; STATUS=ACTIVE\n";
    /**
     * The rel: prefix binds the status bean to the ITEMCHANGESTATUS relationship of the current
     * item.
     */
    static final String STATUS = "bean status psdi.webclient.beans.item.ItemChangeStatusBean rel:ITEMCHANGESTATUS\n";

    @Test
    void changeToObsoleteAsksFirstThenSavesWithASuccessMessageOrStopsOnNo() throws Exception
    {
        Runner r = Runner.load(ITEM + STATUS + "answer ObsoleteStatusId YES\n");
        ItemChangeStatusBean bean = (ItemChangeStatusBean) r.bean;
        // Only checks for the status attribute are counted: after a later check on list_status,
        // esigStatusTimes still reads 1.
        bean.checkESigAuthenticated("status");
        bean.setValue("status", "RETIRED");
        String report = r.fire("execute");
        // The obsolete question is raised first; with YES preset, the success warning then names
        // the item.
        assertTrue(report.contains("question ObsoleteStatusId item/ObsoleteStatus") && report.contains("warning item/StatusChangeSuccess [PUMP-100]"));
        assertFalse(bean.getMbo().toBeSaved());
        assertEquals("RETIRED", r.app.getAppBean().getString("status"));
        bean.checkESigAuthenticated("list_status");
        assertEquals(1, bean.esigStatusTimes);
        r = Runner.load(ITEM + STATUS + "answer ObsoleteStatusId NO\n");
        r.bean.setValue("status", "RETIRED");
        assertFalse(r.fire("execute").contains("StatusChangeSuccess"));
        // With NO, the change stays pending on the record instead of being saved.
        assertTrue(r.bean.getMbo().toBeSaved());
    }

    @Test
    void changeOnTheListTabSavesTheFirstListedItemAndSelectsAllWithoutTheAllRowsFlag() throws Exception
    {
        Runner r = Runner.load(ITEM + "tab list\n" + STATUS);
        // Table state flag 32768 is set on the results bean; while it is set, execute is expected
        // to leave the selection empty.
        r.app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
        r.app.getResultsBean().getMbo(0).setValue("status", "PENDING");
        assertTrue(r.fire("execute").contains("warning item/StatusChangeSuccess [PUMP-100]"));
        assertFalse(r.app.getResultsBean().getMbo(0).toBeSaved());
        assertEquals(0, r.app.getResultsBean().getSelection().size());
        r.app.getResultsBean().getTableStateFlags().setFlag(32768L, false);
        r.fire("execute");
        // With the flag cleared, execute selects both listed items, PUMP-100 and VALVE-3.
        assertEquals(2, r.app.getResultsBean().getSelection().size());
    }

    @Test
    void orgInfoDialogsOpenAfterTheOptionCheckAndAnObsoleteOrgStatusKeepsTheStatusDialogShut() throws Exception
    {
        Runner r = Runner.load(ITEM + "bean orginfo psdi.webclient.beans.item.ItemOrgInfoBean rel:ITEMORGINFO\n"
            + "bean toolorg psdi.webclient.beans.item.ToolItemOrgBean rel:ITEMORGINFO\n");
        // Each status and history opener, on both org beans, is expected to hand back 2.
        assertEquals(Integer.valueOf(2), fire(r, "orginfo.iorgstatus=0"));
        assertEquals(Integer.valueOf(2), fire(r, "orginfo.iorghistory=0"));
        assertEquals(Integer.valueOf(2), fire(r, "toolorg.iorgstatus=0"));
        assertEquals(Integer.valueOf(2), fire(r, "toolorg.iorghistory=0"));
        r.app.getDataBean("orginfo").setValue("status", "RETIRED");
        // An org record that is already obsolete keeps its status dialog shut.
        assertTrue(r.fire("orginfo.iorgstatus=0").contains("error jspmessages/closestatus"));
    }

    /**
     * Same as fireAndReturn in the item bean tests: fires, discards the report, and returns
     * r.returned.
     */
    static Integer fire(Runner r, String event) throws Exception
    {
        r.fire(event);
        return r.returned;
    }

    @Test
    void orgStatusChangeGoesToTheOrgRecordOnceTheUserSaysYes() throws Exception
    {
        String data = ITEM + "bean orginfo psdi.webclient.beans.item.ItemOrgInfoBean rel:ITEMORGINFO\n"
            + "bean orgstatus psdi.webclient.beans.item.ItemOrgInfoChangeStatusBean rel:ITEMCHANGESTATUS parent=orginfo\n";
        Runner r = Runner.load(data + "answer ObsoleteStatusId NO\n");
        r.fire("execute");
        MboRemote org = r.app.getDataBean("orginfo").getMbo();
        // Answering NO leaves the org record at ACTIVE.
        assertEquals("ACTIVE", org.getString("status"));
        r = Runner.load(data + "answer ObsoleteStatusId YES\n");
        assertTrue(r.fire("execute").contains("question ObsoleteStatusId"));
        org = r.app.getDataBean("orginfo").getMbo();
        // After YES, the org record takes the requested status and the as-of value from the nested
        // change row, with a time of midnight.
        assertEquals("RETIRED 2026-01-05 00:00:00", org.getString("status") + " " + org.getString("statusdate"));
    }

    /**
     * Shared depreciation setup; each test appends its own item record and bean line.
     */
    static final String DEPRECIATION = "mboclass DEPRECIATION psdi.app.asset.Depreciation\nmboclass DEPSCHEDULE psdi.app.asset.DepSched\n"
        + "app ITEM ITEM psdi.webclient.beans.item.ItemAppBean\nmboclass ITEM psdi.app.item.Item psdi.app.item.ItemSet\n";

    @Test
    void depreciationDialogStartsARecordForARotatingItemAndDeletesItOnlyWhenTheUserAgrees() throws Exception
    {
        String manage = "bean dep psdi.webclient.beans.item.ManagerDepreciationScheduleBean rel:DEPRECIATION\n";
        Runner r = Runner.load(DEPRECIATION + "record ITEM: ITEMNUM=PUMP-100; ROTATING=0\n" + manage);
        // A non-rotating item closes the dialog as soon as it loads, with an invalid-rotating
        // warning.
        assertTrue(r.loadReport.contains("event dialogclose") && r.loadReport.contains("warning item/invalidRotating"));
        r = Runner.load(DEPRECIATION + "record ITEM: ITEMNUM=PUMP-100; ROTATING=1\n" + manage);
        MboSetRemote depreciation = r.bean.getMboSet();
        // For a rotating item, the dialog starts one depreciation record.
        assertEquals(1, depreciation.count());
        depreciation.getMbo(0).setValue("deletedepreciation", true);
        assertTrue(r.fire("OK_ACTION").contains("error system/deletecontinue"));
        // The NO reply hands back 2 and keeps the record.
        assertEquals(Integer.valueOf(2), fire(r, "OK_ACTION@NO"));
        assertEquals(1, depreciation.count());
        assertTrue(r.fire("OK_ACTION@YES").contains("event dialogclose"));
        // The YES reply closes the dialog and removes the record from the set.
        assertEquals(0, depreciation.count());
    }

    @Test
    void depreciationPreviewSelectsTheScheduleAndTheViewClosesWithoutASavedRecord() throws Exception
    {
        String item = "record ITEM: ITEMNUM=PUMP-100; ROTATING=1\n  DEPRECIATION: METHOD=LINEAR\n    DEPSCHEDULE: PERIOD=1\n";
        Runner r = Runner.load(DEPRECIATION + item + "bean dep psdi.webclient.beans.item.ManagerDepreciationScheduleBean rel:DEPRECIATION\n");
        r.fire("generatePreview");
        // Generating a preview marks the first schedule row as selected.
        assertTrue(r.bean.getMbo().getMboSet("DEPSCHEDULE").getMbo(0).isSelected());
        String view = "bean view psdi.webclient.beans.item.ViewDepreciationScheduleBean rel:DEPRECIATION\n";
        assertFalse(Runner.load(DEPRECIATION + item + view).loadReport.contains("noDepreciationRecord"));
        // An item without a depreciation record makes the viewer warn as it loads.
        assertTrue(Runner.load(DEPRECIATION + "record ITEM: ITEMNUM=PUMP-100\n" + view).loadReport.contains("warning item/noDepreciationRecord"));
    }

    @Test
    void copyOfAnAssemblyStructureGoesIntoTheItemAndTheDialogCloses() throws Exception
    {
        Runner r = Runner.load("mboclass COPYIAS - psdi.app.item.ItemStructSet\napp ITEM ITEM psdi.webclient.beans.item.ItemAppBean\n"
            + "record ITEM: ITEMNUM=PUMP-100\n  COPYIAS: ITEMNUM=PUMP-90\n    ITEMSTRUCT: ITEMNUM=GASKET; QUANTITY=4\n"
            + "bean copyias psdi.webclient.beans.item.CopyIasBean rel:COPYIAS\n");
        // Picking the first copy row pulls that assembly's lines into the current item and closes
        // the dialog.
        assertTrue(r.fire("selectrecord=0").contains("event dialogclose"));
        MboRemote line = r.app.getAppBean().getMbo().getMboSet("ITEMSTRUCT").getMbo(0);
        // The copied line keeps the source's item number and quantity.
        assertEquals("GASKET 4", line.getString("itemnum") + " " + line.getString("quantity"));
    }

    @Test
    void structureBeansQueryTheCurrentItemAndMoveToTheStructureWhenTheFieldHasAValue() throws Exception
    {
        Runner r = Runner.load("synonym ITEMTYPE ITEM ITEM\napp ITEM ITEM psdi.webclient.beans.item.ItemAppBean\nrecord ITEM: ITEMNUM=PUMP-100; ITEMSETID=SET1; ITEMTYPE=ITEM\n"
            + "record ITEM: ITEMNUM=KIT-1; ITEMSETID=SET1; ITEMTYPE=TOOL\n"
            + "record ITEMSTRUCT: ITEMNUM=PUMP-100; ITEMSETID=SET1; ITEMID=PUMP-100\nrecord ITEMSTRUCT: ITEMNUM=PUMP-100; ITEMSETID=SET1; ITEMID=SEAL-9\n"
            + "control move: dataattribute=itemnum\nsource move\nbean top psdi.webclient.beans.item.TopItemStructBean ITEMSTRUCT\n"
            + "bean move psdi.webclient.beans.item.MoveToItemStructBean\nbean results psdi.webclient.beans.item.ItemResultsBean ITEM\n");
        r.app.getDataBean("top").reset();
        // Of the two structure rows for PUMP-100, only one is left after the top bean's reset.
        assertEquals(1, r.app.getDataBean("top").getMboSet().count());
        r.fire("move.hierarchicalmove");
        // The move control's field has a value, so the hierarchical move points the control at the
        // ias data source.
        assertEquals("ias", r.session.findControl("move").getProperty("movetodatasrc"));
        // The results bean is narrowed to the single row PUMP-100.
        assertEquals("PUMP-100 1", r.app.getDataBean("results").getMbo(0).getString("itemnum") + " " + r.app.getDataBean("results").getMboSet().count());
    }
}
