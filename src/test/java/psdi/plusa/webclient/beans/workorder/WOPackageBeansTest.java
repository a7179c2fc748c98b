/*
 * Checks the work package dialogs: creating a package above picked work orders, adding to a
 * hierarchy and removing from it. It also checks the status change that must decide each open
 * child of a package, started from a single record or from the list. wo and parentAndStatus read
 * the server's WORKORDER table rather than the dialog beans. Fixtures build on WOAppBeansTest's
 * classes and app and are varied with replace, which changes every match, so one edit can touch
 * several records.
 */
package psdi.plusa.webclient.beans.workorder;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.Runner;

class WOPackageBeansTest
{
    /**
     * Reused from WOAppBeansTest so both test classes load the same app bean.
     */
    static final String P = WOAppBeansTest.P;
    static final String APP = WOAppBeansTest.APP;

    /**
     * Scans the table in order and returns the first row with that WONUM, or null when no row has
     * it, which lets a test assert that a work order was not created.
     */
    static Mbo wo(Runner r, String wonum) throws Exception
    {
        for (Mbo m : r.server.getTable("WORKORDER"))
            if (m.getString("WONUM").equals(wonum))
                return m;
        return null;
    }

    /**
     * Joins parent and status with a space, so an empty parent shows as a leading space, as in "
     * APPR", and an empty status as a trailing one.
     */
    static String parentAndStatus(Runner r, String wonum) throws Exception
    {
        return wo(r, wonum).getString("PARENT") + " " + wo(r, wonum).getString("STATUS");
    }

    /** The create dialog of W1 lists the scheduled events of W1 and W3. */
    static final String CREATE = "autokey WORKORDER WONUM 9000\n" + WOAppBeansTest.WOS.replace("STATUS=WAPPR\n  ASSET", "STATUS=WAPPR; WORKTYPE=PM\n  ASSET")
        + "record PLUSACREATEWOPKG: CREATEWOPKG=1\n  PLUSALFEVENT: WORKORDERID=1\n  PLUSALFEVENT: WORKORDERID=3\n" + APP
        + "bean createwopkg " + P + "PlusACreateWOPkgBean PLUSACREATEWOPKG\n"
        + "bean plusawopkg_table " + P + "PlusALFEventBean - parent=createwopkg\n";

    @Test
    void aNewPackageWorkOrderIsApprovedAboveThePickedWorkOrders() throws Exception
    {
        Runner r = Runner.load(CREATE);
        DataBean dialog = r.app.getDataBean("createwopkg");
        // The dialog shows W1, its asset and 9000, the first number the autokey line gives.
        assertEquals("W1 AC1 9000", dialog.getString("WONUM") + " " + dialog.getString("ASSETNUM") + " " + dialog.getString("WOPKGNUM"));
        // Nothing is picked yet, so the error comes first and work order 9000 is not made.
        assertTrue(r.fire("createwopkg.execute").contains("error plusawo/emptySelWOHierarchy"));
        assertNull(wo(r, "9000"));
        dialog.getMbo().setValue("WOPKGNUM", "PKG1");
        r.fire("plusawopkg_table.toggleselectrow=0");
        // Picks both scheduled events, those of W1 and W3.
        r.fire("plusawopkg_table.toggleselectrow=1");
        assertTrue(r.fire("createwopkg.execute").contains("message plusawo/woHierarchyCreated"));
        // The package has no parent, is approved and takes W1's work type PM; both picked work
        // orders move under it and are approved.
        assertEquals(" APPR PM", parentAndStatus(r, "PKG1") + " " + wo(r, "PKG1").getString("WORKTYPE"));
        assertEquals("PKG1 APPR", parentAndStatus(r, "W3"));
        assertEquals("PKG1 APPR", parentAndStatus(r, "W1"));
        assertTrue(r.fire("doRefresh").contains("returned 1"));
    }

    @Test
    void aWorkOrderInAHierarchyOrWithoutAnAssetStartsNoPackage() throws Exception
    {
        // Each variant fails its own check. W1 already under W0 is refused while loading, and so
        // is a missing asset; without scheduled events the execute fails.
        assertTrue(Runner.load(CREATE.replace("WONUM=W1;", "WONUM=W1; PARENT=W0;")).loadReport.contains("error plusawo/woAlreadyHasHierarchy"));
        assertTrue(Runner.load(CREATE.replace("ASSETNUM=AC1; STATUS=WAPPR; WORKTYPE", "STATUS=WAPPR; WORKTYPE")).loadReport.contains("error plusawo/noAssetForWOPkg"));
        Runner r = Runner.load(CREATE.replace("  PLUSALFEVENT: WORKORDERID=1\n  PLUSALFEVENT: WORKORDERID=3\n", ""));
        assertTrue(r.fire("createwopkg.execute").contains("error plusawo/noLFEventForWOPkg"));
    }

    @Test
    void theEventsListedFollowTheChildrenAndAssetBoxes() throws Exception
    {
        // Each row gives INCLUDECHILDREN, INCLUDEASSET and the relation the event table must use.
        // A blank INCLUDEASSET and AC1 switch between the asset-free and the asset-including
        // relation.
        String[][] cases = { { "0", "", "PLUSALFEVENT" }, { "0", "AC1", "PLUSALFEVENT_INCLUDE_ASSET" }, { "1", "", "PLUSALFEVENTCHILDWPOK" },
            { "1", "AC1", "PLUSALFEVENTCHILDREN_INCLUDE_ASSET" } };
        for (String[] c : cases)
        {
            Runner r = Runner.load(CREATE.replace("CREATEWOPKG=1", "CREATEWOPKG=1; INCLUDECHILDREN=" + c[0] + "; INCLUDEASSET=" + c[1]));
            assertEquals(c[2], r.bean.getMboSet().getRelationName());
        }
    }

    /** W2 is in W1's hierarchy; the add and remove dialogs of W2 list W3, W4 (under W8) and W2 itself. */
    static final String HIERARCHY = WOAppBeansTest.CLASSES
        + "record WORKORDER: WORKORDERID=2; WONUM=W2; PARENT=W1; SITEID=S1; ASSETNUM=AC1\n"
        + "record WORKORDER: WORKORDERID=1; WONUM=W1; SITEID=S1; ASSETNUM=AC1; DESCRIPTION=Package\n"
        + "record WORKORDER: WORKORDERID=3; WONUM=W3; SITEID=S1\nrecord WORKORDER: WORKORDERID=4; WONUM=W4; SITEID=S1; PARENT=W8\n"
        + "record PLUSAWOPKG: WONUM=W2\n  PLUSALFEVENT: WORKORDERID=3\n  PLUSALFEVENT: WORKORDERID=4\n  PLUSALFEVENT: WORKORDERID=2\n" + APP;

    @Test
    void addingJoinsThePickedWorkOrdersWithoutAParentToTheHierarchy() throws Exception
    {
        String data = HIERARCHY + "bean addwopkg " + P + "PlusAAddWOPkgBean PLUSAWOPKG\nbean plusaaddwopkg_table " + P + "PlusALFEventBean - parent=addwopkg\n";
        Runner r = Runner.load(data);
        // The dialog of W2 shows its parent W1, with W1's description, as the package.
        assertEquals("W1 Package", r.app.getDataBean("addwopkg").getString("WOPKGNUM") + " " + r.app.getDataBean("addwopkg").getString("WOPKGDESC"));
        assertTrue(r.fire("addwopkg.execute").contains("error plusawo/emptySelWOHierarchy"));
        // Picks all three listed work orders.
        r.bean.getMboSet().select(0, 3);
        assertTrue(r.fire("addwopkg.execute").contains("message plusawo/woAddedToHierarchy"));
        // W3 had no parent, so it joins W1 and is approved.
        assertEquals("W1 APPR", parentAndStatus(r, "W3"));
        // W4 stays under W8 and its status is untouched.
        assertEquals("W8 ", parentAndStatus(r, "W4"));
        // W2, already under W1, is approved as well.
        assertEquals("W1 APPR", parentAndStatus(r, "W2"));
    }

    @Test
    void removingTakesThePickedWorkOrdersOutOnceConfirmed() throws Exception
    {
        // Puts W3 under W1 too, so there is something to remove besides W2.
        String data = HIERARCHY.replace("WONUM=W3; SITEID=S1", "WONUM=W3; SITEID=S1; PARENT=W1")
            + "bean removewopkg " + P + "PlusARemoveWOPkgBean PLUSAWOPKG\nbean plusaremovewopkg_table psdi.webclient.system.beans.DataBean rel:PLUSALFEVENT parent=removewopkg\n";
        Runner r = Runner.load(data + "answer plusARemoveWOPkg CANCEL\n");
        assertEquals("W1", r.app.getDataBean("removewopkg").getString("WOPKGNUM"));
        r.bean.getMboSet().select(0, 3);
        // With the answer Cancel, the removal reports it was cancelled and W3 keeps W1.
        assertTrue(r.fire("removewopkg.execute").contains("error plusawo/woHierarchyRemovalCancelled"));
        assertEquals("W1 ", parentAndStatus(r, "W3"));
        r = Runner.load(data + "answer plusARemoveWOPkg YES\n");
        r.bean.getMboSet().select(0, 3);
        assertTrue(r.fire("removewopkg.execute").contains("message plusawo/woRemovedFromHierarchy"));
        // Once confirmed, W3 and W2 both leave W1, with a blank status.
        assertEquals(" ", parentAndStatus(r, "W3"));
        assertEquals(" ", parentAndStatus(r, "W2"));
        // A work order with no parent has nothing to be removed from, so it is refused while
        // loading.
        assertTrue(Runner.load(data.replace("PARENT=W1; SITEID=S1; ASSETNUM=AC1", "SITEID=S1; ASSETNUM=AC1")).loadReport.contains("error plusawo/noParentWO"));
    }

    /** Package W1 (its own work order) with open W2 and complete W3; package W5 with open W6. */
    static final String PACKAGE = WOAppBeansTest.CLASSES + "mboclass PM psdi.plusa.app.pm.PlusAPM\n"
        + "record WORKORDER: WORKORDERID=1; WONUM=W1; SITEID=S1; STATUS=INPRG; PLUSAREFERENCE=WRKPKG; PLUSAREFERENCEID=W1\n"
        + "record WORKORDER: WORKORDERID=2; WONUM=W2; SITEID=S1; STATUS=WAPPR; PARENT=W1; PLUSAREFERENCE=WRKPKG; PLUSAREFERENCEID=W1\n"
        + "record WORKORDER: WORKORDERID=3; WONUM=W3; SITEID=S1; STATUS=COMP; PLUSAREFERENCE=WRKPKG; PLUSAREFERENCEID=W1\n"
        + "record WORKORDER: WORKORDERID=5; WONUM=W5; SITEID=S1; STATUS=WAPPR; PLUSAREFERENCE=WRKPKG; PLUSAREFERENCEID=W5\n"
        + "record WORKORDER: WORKORDERID=6; WONUM=W6; SITEID=S1; STATUS=WAPPR; PLUSAREFERENCE=WRKPKG; PLUSAREFERENCEID=W5\n" + APP
        + "bean status " + P + "PlusAWOChangeStatusBean rel:WOSTATUSCHANGE\n"
        + "bean wochildren_table " + P + "PlusAWOChildrenBean -\n";

    @Test
    void thePackagesOpenChildrenAreListedAndEachMustBeRemovedOrChangedWithIt() throws Exception
    {
        Runner r = Runner.load(PACKAGE);
        DataBean children = r.app.getDataBean("wochildren_table");
        // Only W2 is listed: W3 is complete and W6 belongs to package W5.
        assertEquals(1, children.count());
        assertEquals("W2", children.getString("WONUM"));
        r.app.getDataBean("status").getMbo().setValue("STATUS", "COMP");
        assertTrue(r.fire("status.showChildren").contains("dialog wo_children_status_change"));
        // With no decision set on W2, the change cannot run.
        assertTrue(r.fire("status.execute").contains("error plusawo/notAllChildrenSet"));
        children.getMbo().setValue("PLUSAREMOVECHILD", "1");
        r.fire("status.execute");
        assertEquals("COMP", wo(r, "W1").getString("STATUS"));
        // Removing the child clears both its parent and its package reference, while W1 completes.
        assertEquals(" ", wo(r, "W2").getString("PARENT") + " " + wo(r, "W2").getString("PLUSAREFERENCEID"));
        r = Runner.load(PACKAGE);
        r.app.getDataBean("wochildren_table").getMbo().setValue("PLUSACHANGECHILDSTATUS", "1");
        r.fire("status.execute");
        // Choosing to change the child's status instead flags W2 with PARENTCHGSSTATUS.
        assertTrue(wo(r, "W2").getBoolean("PARENTCHGSSTATUS"));
    }

    @Test
    void aChildOfAnOpenDeferredParentKeepsItsParent() throws Exception
    {
        // Gives W2 a parent record for W1 that is in progress and deferred.
        Runner r = Runner.load(PACKAGE.replace("PARENT=W1; PLUSAREFERENCE=WRKPKG; PLUSAREFERENCEID=W1\n",
            "PARENT=W1; PLUSAREFERENCE=WRKPKG; PLUSAREFERENCEID=W1\n  PARENT WORKORDER: WONUM=W1; STATUS=INPRG; PLUSADEF=1\n"));
        r.app.getDataBean("wochildren_table").getMbo().setValue("PLUSAREMOVECHILD", "1");
        r.fire("status.execute");
        // W2 keeps its parent W1 even though it is marked for removal; only its package reference
        // is cleared.
        assertEquals("W1 ", wo(r, "W2").getString("PARENT") + " " + wo(r, "W2").getString("PLUSAREFERENCEID"));
    }

    @Test
    void completingAsksAboutALowerToleranceNotReachedAndIsStoppedByAnOpenDeferral() throws Exception
    {
        // The replace hits every record ending in PLUSAREFERENCEID=W1. So W1, W2 and W3 all point
        // to W9, and each gets a PM child whose lower tolerance is not reached.
        String data = PACKAGE.replace("PLUSAREFERENCEID=W1\n", "PLUSAREFERENCEID=W9\n  PM: PMNUM=PM1; LOWERTOLERANCENOTREACHED=1\n");
        Runner r = Runner.load(data + "answer LowerTolNotReachedGenWO CANCEL\n");
        r.app.getDataBean("status").getMbo().setValue("STATUS", "COMP");
        // Cancel, answer 4, leaves W1 in progress; the question names PM1.
        assertTrue(r.fire("status.showChildren").contains("question LowerTolNotReachedGenWO plusmtcard/lowerToleranceNotReachedGenWO [PM1] (answered 4)"));
        assertEquals("INPRG", wo(r, "W1").getString("STATUS"));
        r = Runner.load(data + "answer LowerTolNotReachedGenWO YES\n");
        r.app.getDataBean("status").getMbo().setValue("STATUS", "COMP");
        r.fire("status.showChildren");
        // Answering Yes lets W1 complete.
        assertEquals("COMP", wo(r, "W1").getString("STATUS"));
        // An open deferral on the records stops closing, and the error names W1 and the status
        // asked for.
        r = Runner.load(data.replace("  PM: PMNUM=PM1", "  PLUSADEF: STATUS=OPEN\n  PM: PMNUM=PM1"));
        r.app.getDataBean("status").getMbo().setValue("STATUS", "CLOSE");
        assertTrue(r.fire("status.showChildren").contains("error plusawo/openDeferralExists [W1, CLOSE]"));
    }

    @Test
    void fromTheListThePackagesPickedShowTheirOpenChildren() throws Exception
    {
        // Swaps in the list beans: list_status replaces status, and the children table becomes a
        // PlusAWOListChildrenBean tied to list_status and its dialog.
        String data = PACKAGE.replace("bean status ", "bean list_status ").replace("bean wochildren_table " + P + "PlusAWOChildrenBean -\n",
            "bean list_wochildren_table " + P + "PlusAWOListChildrenBean - parent=list_status dialog=list_wo_children_status_change\n");
        Runner r = Runner.load(data);
        r.app.getDataBean("list_status").getMbo().setValue("STATUS", "CAN");
        assertTrue(r.fire("list_status.showChildrenList").contains("dialog list_wo_children_status_change"));
        MboRemote record = r.app.getDataBean("list_status").getMbo();
        // The picked packages W1 and W5 are written into the long description as a quoted list in
        // parentheses.
        assertEquals("('W1','W5')", record.getString("DESCRIPTION_LONGDESCRIPTION"));
        assertEquals("W2", r.app.getDataBean("list_wochildren_table").getString("WONUM"));
        // The open children of both packages, W2 and W6, are listed.
        assertEquals(2, r.app.getDataBean("list_wochildren_table").count());
        r.app.getDataBean("list_status").getMbo().setValue("STATUS", "WAPPR");
        r.fire("list_status.showChildrenList");
        // W2 and W5 already had WAPPR in the fixture, so these checks show they keep it.
        assertEquals("WAPPR", wo(r, "W2").getString("STATUS"));
        assertEquals("WAPPR", wo(r, "W5").getString("STATUS"));
        // Cancelling the dialog returns 1.
        assertTrue(r.fire("list_status.cancelDialog").contains("returned 1"));
    }
}
