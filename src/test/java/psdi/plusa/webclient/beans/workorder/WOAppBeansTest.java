/*
 * Checks the work order app beans, PlusAWOAppBean and PlusAQuickRepAppBean, by loading work orders
 * into a Runner, moving to a row and firing actions. WOS gives three cases: W1 with a cataloged
 * asset and a child, its child W2, and W3 without an asset. The tests cover which actions a work
 * order may start and how build item and position pick an asset. They also cover the
 * install/remove dialog with and without the aviation setting, and the round trip from the flight
 * log book. CLASSES and APP are shared with WOPackageBeansTest.
 */
package psdi.plusa.webclient.beans.workorder;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class WOAppBeansTest
{
    /**
     * Package prefix for the bean classes named in fixture lines.
     */
    static final String P = "psdi.plusa.webclient.beans.workorder.";
    /**
     * Mbo classes that every work order fixture needs; WOPackageBeansTest builds its fixtures on
     * them as well.
     */
    static final String CLASSES = "mboclass WORKORDER psdi.plusa.app.workorder.PlusAWO\n"
        + "mboclass PLUSASAONOFF psdi.plusa.app.plusasa.PlusASAOnOff psdi.plusa.app.plusasa.PlusASAOnOffSet\n";
    /** W1 on AC1 (cataloged) has the child W2; W3 on its own has no asset. */
    static final String WOS = CLASSES
        + "record WORKORDER: WORKORDERID=1; WONUM=W1; SITEID=S1; ASSETNUM=AC1; STATUS=WAPPR\n  ASSET: ASSETNUM=AC1; PLUSACATID=7\n"
        + "record WORKORDER: WORKORDERID=2; WONUM=W2; SITEID=S1; ASSETNUM=AC1; PARENT=W1; STATUS=WAPPR\n"
        + "record WORKORDER: WORKORDERID=3; WONUM=W3; SITEID=S1; STATUS=WAPPR\n";
    static final String APP = "app WOTRACK WORKORDER " + P + "PlusAWOAppBean\n";

    /**
     * Loads the fixture and moves the app set to the given row, counted in record order, so 0 is
     * W1 and 2 is W3.
     */
    static Runner at(String data, int row) throws Exception
    {
        Runner r = Runner.load(data);
        r.app.getAppBean().getMboSet().moveTo(row);
        return r;
    }

    @Test
    void inspectionsAndRulesNeedACatalogedAssetAndAPackageANewHierarchy() throws Exception
    {
        Runner r = at(WOS + APP, 0);
        // W1's asset carries catalogue 7, so inspections return 2 and stamp PLUSAASOFDATE.
        assertTrue(r.fire("PLUSAINSRE").contains("returned 2"));
        assertFalse(r.bean.getMbo().isNull("PLUSAASOFDATE"));
        assertTrue(r.fire("PLUSARULES").contains("returned 2"));
        // W1 already has the child W2, so no package can start from it.
        assertTrue(r.fire("CREATEPKG").contains("error plusawo/woAlreadyHasHierarchy"));
        r.fire("NEXT");
        // W2 has the parent W1, so it cannot start a package either, but another work order can be
        // added under it.
        assertTrue(r.fire("CREATEPKG").contains("error plusawo/woAlreadyHasHierarchy"));
        assertTrue(r.fire("ADDWO").contains("returned 2"));
        r.fire("NEXT");
        // W3 has no asset, so each of the four actions fails.
        assertTrue(r.fire("PLUSAINSRE").contains("error plusawo/noCMAssetForWO"));
        assertTrue(r.fire("PLUSARULES").contains("error plusawo/noCMAssetForWO"));
        assertTrue(r.fire("CREATEPKG").contains("error plusawo/noAssetForWOPkg"));
        assertTrue(r.fire("ADDWO").contains("error plusawo/noAssetForWOPkg"));
        // AC9 has no record and no catalogue, yet creating a package needs only some asset; adding
        // still needs a parent.
        r.bean.getMbo().setValue("ASSETNUM", "AC9");
        assertTrue(r.fire("CREATEPKG").contains("returned 2"));
        assertTrue(r.fire("ADDWO").contains("error plusawo/noParentWO"));
        // Marking the work order as part of a work package blocks both package actions.
        r.bean.getMbo().setValue("PLUSAREFERENCE", "WRKPKG");
        assertTrue(r.fire("CREATEPKG").contains("error plusawo/woPartOfWP"));
        assertTrue(r.fire("ADDWO").contains("error plusawo/woPartOfWP"));
    }

    @Test
    void theBuildItemAndPositionPickTheAssetInstalledThereAtTheReportDate() throws Exception
    {
        String data = WOS + APP + "control bi: datasrc=wotrack; dataattribute=PLUSABUILDITEMNAME\n"
            + "control pos: datasrc=wotrack; dataattribute=PLUSAPOSITION\n";
        // Gives W1 a report date and one on/off row labelled E1 that carries ENG1.
        Runner r = Runner.load(data.replace("STATUS=WAPPR\n  ASSET:", "STATUS=WAPPR; REPORTDATE=2024-01-01\n"
            + "  PLUSABIONOFF: LABEL=E1\n    ASSET: ASSETNUM=ENG1\n  ASSET:"));
        r.fire("bi.setvalue=ENGINE");
        // A build item alone does not change the asset.
        assertEquals("AC1", r.bean.getString("ASSETNUM"));
        r.fire("pos.setvalue=LEFT");
        // Once a position is also set, the asset ENG1 of the single on/off row is taken.
        assertEquals("ENG1", r.bean.getString("ASSETNUM"));
        r.bean.getMbo().getMboSet("PLUSABIONOFF").add();
        // A second on/off row leaves two candidates, so the user is asked to choose in
        // selectBIAsset.
        assertTrue(r.fire("pos.setvalue=RIGHT").contains("dialog selectBIAsset"));
        r = Runner.load(data.replace("STATUS=WAPPR\n  ASSET:", "STATUS=WAPPR; REPORTDATE=2024-01-01; PLUSAPOSITION=P1\n  ASSET:"));
        r.fire("bi.setvalue=ENGINE");
        // With position P1 preset and no on/off rows, setting the build item clears the asset.
        assertTrue(r.bean.getMbo().isNull("ASSETNUM"));
    }

    /**
     * Tree data source and page of the install/remove dialog; the page name is the dialog that the
     * close event targets.
     */
    static final String TREE = "bean plusainsre_grid1_tree1_datasrc psdi.webclient.system.beans.DataBean PLUSASAONOFF\npage plusainsre_dialog\n";
    /** The engine ENG1 is installed on AC1 until the dialog's removal takes it off. */
    static final String INSTALLED = "record ASSET: ASSETNUM=ENG1; PARENT=AC1\n"
        + "record PLUSASAONOFF: ASSETID=2; ASSETNUM=ENG1; SITEID=S1; ACTION=REMOVE; REMOVEASSET=1; TRANSACTIONDATE=2024-02-01\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=20; ASSETID=2; SITEID=S1; ONTIME=2020-01-01; TYPE=G\n";

    @Test
    void aRemovalOfAnAssetTheHistoryHadNotInstalledIsAskedFirstWithTheAddOnInstalled() throws Exception
    {
        // The setting turns on the question that is asked before a removal.
        String data = "setting plusa.aviation.installed 1\n" + WOS + INSTALLED + APP + TREE;
        Runner r = Runner.load(data + "answer plusaassetnotinstalledthen CANCEL\n");
        // Cancel answers 4, and the parent stays AC1. Row 1 of PLUSASAONOFF nonetheless carries
        // the transaction date as ASOFDATE.
        assertTrue(r.fire("installRemoveGo").contains("question plusaassetnotinstalledthen plusawo/plusaCheckRemove (answered 4)"));
        assertEquals("AC1", r.server.getTable("ASSET").get(0).getString("PARENT"));
        assertEquals("2024-02-01 00:00:00", r.server.getTable("PLUSASAONOFF").get(1).getString("ASOFDATE"));
        r = Runner.load(data + "answer plusaassetnotinstalledthen YES\n");
        // Yes closes the dialog and takes ENG1 off AC1.
        assertTrue(r.fire("installRemoveGo").contains("event dialogclose -> plusainsre"));
        assertEquals("", r.server.getTable("ASSET").get(0).getString("PARENT"));
        r = Runner.load(data.replace("TRANSACTIONDATE=2024-02-01", "MAXATTR=0"));
        // Without a transaction date the dialog stops with a required-field error.
        assertTrue(r.fire("installRemoveGo").contains("error system/null [TRANSACTIONDATE, PLUSMSAONOFF]"));
        r = Runner.load(data.replace("REMOVEASSET=1", "REMOVEASSET=0"));
        // With REMOVEASSET 0 the dialog is not closed.
        assertFalse(r.fire("installRemoveGo").contains("event dialogclose"));
    }

    @Test
    void withoutTheAddOnTheDialogsInstallAtOnceAndTheOtherDialogNeedsADate() throws Exception
    {
        Runner r = Runner.load(WOS + INSTALLED + APP + TREE);
        // Without the setting no question is asked; the dialog closes and the parent is cleared at
        // once.
        assertTrue(r.fire("installRemoveGo").contains("event dialogclose -> plusainsre"));
        assertEquals("", r.server.getTable("ASSET").get(0).getString("PARENT"));
        String other = WOS + INSTALLED + APP + "bean plusainsre1_grid1_tree1_datasrc psdi.webclient.system.beans.DataBean PLUSASAONOFF\npage plusainsre1_dialog\n";
        assertTrue(Runner.load(other).fire("installRemoveGo").contains("event dialogclose -> plusainsre1"));
        // The plusainsre1 dialog needs the transaction date too.
        assertTrue(Runner.load(other.replace("TRANSACTIONDATE=2024-02-01", "MAXATTR=0")).fire("installRemoveGo")
            .contains("error system/null [TRANSACTIONDATE, PLUSASAONOFF]"));
    }

    @Test
    void theQuickReportingAppChecksTheSameWay() throws Exception
    {
        String data = "setting plusa.aviation.installed 1\n" + WOS + INSTALLED + APP.replace("PlusAWOAppBean", "PlusAQuickRepAppBean") + TREE;
        Runner r = Runner.load(data + "answer plusaassetnotinstalledthen CANCEL\n");
        r.fire("installRemoveGo");
        assertEquals("AC1", r.server.getTable("ASSET").get(0).getString("PARENT"));
        // OK lets this app go ahead just as YES does in the work order app.
        r = Runner.load(data + "answer plusaassetnotinstalledthen OK\n");
        assertTrue(r.fire("installRemoveGo").contains("event dialogclose -> plusainsre"));
        assertEquals("", r.server.getTable("ASSET").get(0).getString("PARENT"));
        // Row 2 is W3, which has no asset.
        r = at(data, 2);
        assertTrue(r.fire("wotrack.PLUSAINSRE").contains("error plusawo/noCMAssetForWO"));
        r = at(data, 0);
        assertTrue(r.fire("wotrack.PLUSAINSRE").contains("returned 2"));
        assertFalse(r.app.getAppBean().getMbo().isNull("PLUSAASOFDATE"));
    }

    @Test
    void completingPickingAndReturningToTheFlightLogBook() throws Exception
    {
        // PLUSAFLB is loaded first, so the work order app is reached from the flight log book and
        // can return to it.
        Runner r = Runner.load("app PLUSAFLB PLUSAFLB\n" + WOS + APP + "bean assets psdi.webclient.system.beans.DataBean rel:PLUSAASSETSEARCH\n"
            + "control pick: datasrc=assets\n");
        r.app.getAppBean().getMbo().getMboSet("PLUSAASSETSEARCH").add().setValue("ASSETNUM", "ENG7");
        // Picking copies ENG7 from the search row into the work order.
        assertTrue(r.fire("pick.pickAsset").contains("returned 2"));
        assertEquals("ENG7", r.app.getAppBean().getString("ASSETNUM"));
        assertTrue(r.fire("wotrack.PLUSAWOPM").contains("dialog PLUSAWOPM"));
        r.fire("wotrack.COMP");
        assertEquals("COMP", r.app.getAppBean().getString("STATUS"));
        // Completing writes the new status into the saved values of the WORKORDER table, not only
        // into the bean.
        assertTrue(r.server.getTable("WORKORDER").get(0).getSavedValues().get("STATUS").equals("COMP"));
        // Each of the three return events goes back to the flight log book and fires refreshFail
        // there.
        String back = r.fire("wotrack.returnwithvalue");
        assertTrue(back.contains("event applinkreturn -> PLUSAFLB") && back.contains("event refreshFail -> plusaflb"), back);
        assertEquals("PLUSAFLB", r.session.getCurrentApp().getId());
        r = Runner.load("app PLUSAFLB PLUSAFLB\n" + WOS + APP);
        assertTrue(r.fire("returnnovalue").contains("event refreshFail -> plusaflb"));
        r = Runner.load("app PLUSAFLB PLUSAFLB\n" + WOS + APP);
        assertTrue(r.fire("returntoapp").contains("event refreshFail -> plusaflb"));
    }
}
