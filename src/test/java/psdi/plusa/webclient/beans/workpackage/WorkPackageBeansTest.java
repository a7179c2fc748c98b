/*
 * Checks the work package app and its beans. The areas covered are the package list, populating
 * and revising, generating work orders, the detail tables of task cards and PMs, due data,
 * additional work orders, duplicate masters and the asset's projection date. CLASSES maps the
 * package records to their mbo classes and numbers new work orders from 500. WP adds a history
 * package and the current WP1 with one task card and two PMs, and other scripts extend WP. Tests
 * fire events through Runner, script dialog answers with answer lines, and read rows back through
 * set, wo or the server tables.
 */
package psdi.plusa.webclient.beans.workpackage;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.Runner;

class WorkPackageBeansTest
{
    /**
     * Prefix of the work package bean classes, also used by the add tasks dialog tests.
     */
    static final String P = "psdi.plusa.webclient.beans.workpackage.";
    /**
     * The autokey line makes the first generated WONUM 500, which the generation and creation
     * tests expect.
     */
    static final String CLASSES = "mboclass PLUSAWRKPCKG psdi.plusa.app.workpackage.PlusAWorkPackage\n"
        + "mboclass PLUSAWRKPCKGCONTENT_PM psdi.plusa.app.workpackage.PlusAWorkPackageContent psdi.plusa.app.workpackage.PlusAWorkPackageContentSet\n"
        + "mboclass PLUSAWRKPCKGCONTENT_WO psdi.plusa.app.workpackage.PlusAWorkPackageContent\n"
        + "mboclass PLUSAWRKPCKGPMS psdi.plusa.app.pm.PlusAPM\nmboclass PM psdi.plusa.app.pm.PlusAPM\n"
        + "mboclass WORKORDER psdi.plusa.app.workorder.PlusAWO\nmboclass ASSET psdi.plusa.app.asset.PlusAAsset\n"
        + "service ASSET psdi.plusa.app.asset.PlusAAssetService\nautokey WORKORDER WONUM 500\n";
    /** WP0 is history; WP1 (work order W100) holds the task card of PM1 and lists PM1 and PM2. */
    static final String WP = CLASSES + "record PLUSAWRKPCKG: PLUSAWRKPCKGID=2; WPNUM=WP0; REVISIONNUM=0; HISTORYFLAG=Y; STATUS=COMPLETE\n"
        + "record PLUSAWRKPCKG: PLUSAWRKPCKGID=1; WPNUM=WP1; WONUM=W100; REVISIONNUM=0; HISTORYFLAG=N; STATUS=INPROGRESS; SITEID=S1; ORGID=O1; ASSETNUM=AC1\n"
        + "  PLUSAWRKPCKGCONTENT_PM: PMUID=11; PMNUM=PM1; MODTYPE=N\n    PM: PMNUM=PM1; NEXTDATE=2024-05-01; PLUSAUNTOGO=12\n"
        + "  PLUSAWRKPCKGPMS: PMUID=11; PMNUM=PM1; WPNUM=WP1\n  PLUSAWRKPCKGPMS: PMUID=12; PMNUM=PM2; WPNUM=WP1\n"
        + "app PLUSAWP PLUSAWRKPCKG " + P + "PlusAWorkPackageAppBean\n";

    static MboSetRemote set(Runner r, String relationship) throws Exception
    {
        // Child set of the app bean's current package along the given relationship.
        return r.app.getAppBean().getMbo().getMboSet(relationship);
    }

    @Test
    void theListOpensOnCurrentPackagesPopulatesWithThePickedPMsAndRevisesIntoANewRevision() throws Exception
    {
        Runner r = Runner.load(WP + "bean revise " + P + "PlusAReviseWPBean -\n");
        // The package list opens without WP0, the history package.
        assertEquals(1, r.app.getResultsBean().count());
        // Loading the same records after an app line on WORKORDER lists both packages.
        assertEquals(2, Runner.load("app PLUSAWO WORKORDER\n" + WP).app.getResultsBean().count());
        set(r, "PLUSAWRKPCKGPMS").getMbo(0).select();
        set(r, "PLUSAWRKPCKGPMS").getMbo(1).select();
        // Populating with both PMs selected gives two task cards: PM1's existing one is not
        // doubled, and PM2's is added with WP1.
        r.fire("plusawp.POPULATEWP");
        assertEquals(2, set(r, "PLUSAWRKPCKGCONTENT_PM").count());
        assertEquals("PM2 WP1", set(r, "PLUSAWRKPCKGCONTENT_PM").getMbo(1).getString("PMNUM") + " " + set(r, "PLUSAWRKPCKGCONTENT_PM").getMbo(1).getString("WPNUM"));
        // The revise event reports a return of 2; the revision itself is made by the dialog's
        // execute.
        assertTrue(r.fire("plusawp.REVWP").contains("returned 2"));
        r.fire("revise.execute");
        MboRemote revision = r.app.getAppBean().getMbo();
        // The app moves to the new revision: the same WPNUM, REVISIONNUM 1 and status PNDREV.
        assertEquals("WP1 1 PNDREV", revision.getString("WPNUM") + " " + revision.getString("REVISIONNUM") + " " + revision.getString("STATUS"));
        // Server row 1 is the earlier WP1, with WP0 at row 0; it is now flagged as history and
        // already saved.
        Mbo revised = r.server.getTable("PLUSAWRKPCKG").get(1);
        assertTrue(revised.getBoolean("HISTORYFLAG") && !revised.isModified());
        // Back on the old WP1, both revising and populating are refused as history.
        r.app.getAppBean().getMboSet().moveTo(0);
        assertTrue(r.fire("plusawp.REVWP").contains("error plusaworkpackage/historyWorkPackage [WP1]"));
        assertTrue(r.fire("plusawp.POPULATEWP").contains("error plusaworkpackage/historyWorkPackage [WP1]"));
    }

    /** PM1's latest active event has the open work order W7, outside the package. */
    static final String OPEN = "record PLUSALFEVENT: PMUID=11; ACTIVEDATE=2024-01-01; WORKORDERID=7\n  PLUSAWORKORDER WORKORDER: WORKORDERID=7; WONUM=W7; PARENT=W9\n";

    @Test
    void generatingAsksWhetherToTakeInThePMsOpenWorkOrdersThenMakesTheWorkOrders() throws Exception
    {
        // Adds PM1 under WP1 with PMUID 11, the PMUID of the event in OPEN, so generation meets
        // W7.
        String data = WP.replace("  PLUSAWRKPCKGPMS: PMUID=11", "  PM: PMUID=11; PMNUM=PM1\n  PLUSAWRKPCKGPMS: PMUID=11") + OPEN;
        Runner r = Runner.load(data + "answer existingWOExistsForPM CANCEL\n");
        // W7's parent W9 is not the package's W100, so the user is asked. Cancelling stops
        // generation, and no work order is written.
        assertTrue(r.fire("GENWOS").contains("question existingWOExistsForPM plusaworkpackage/existingWOExistsForPM (answered 4)"));
        assertTrue(r.server.getTable("WORKORDER").isEmpty());
        r = Runner.load(data + "answer existingWOExistsForPM YES\n");
        r.fire("GENWOS");
        // Once confirmed, generation writes work order 500.
        Mbo made = wo(r, "500");
        // The new work order sits under W100 and points back to the package through WRKPKG and
        // W100, with PM1 and asset AC1.
        assertEquals("500 W100 WRKPKG W100 PM1 AC1", made.getString("WONUM") + " " + made.getString("PARENT") + " " + made.getString("PLUSAREFERENCE") + " "
            + made.getString("PLUSAREFERENCEID") + " " + made.getString("PMNUM") + " " + made.getString("ASSETNUM"));
        // The task card now points to the new work order.
        assertEquals("500", set(r, "PLUSAWRKPCKGCONTENT_PM").getMbo(0).getString("CONTENTWONUM"));
        // When W7 already sits under W100, no question comes and generation still writes 500.
        r = Runner.load(data.replace("PARENT=W9", "PARENT=W100"));
        assertFalse(r.fire("GENWOS").contains("question"));
        assertNotNull(wo(r, "500"));
    }

    static Mbo wo(Runner r, String wonum) throws Exception
    {
        // Scans the stored work orders by WONUM and returns null when none matches.
        for (Mbo m : r.server.getTable("WORKORDER"))
            if (m.getString("WONUM").equals(wonum))
                return m;
        return null;
    }

    @Test
    void withTheAddOnTheTaskCardsWorkOrdersOutsideThePackageAreAskedAbout() throws Exception
    {
        // Under the aviation setting, W7 under W9 still raises the question, which goes unanswered
        // because no answer line is scripted.
        String data = "setting plusa.aviation.installed 1\n" + WP.replace("    PM: PMNUM=PM1;", "    PM: PMUID=11; PMNUM=PM1;") + OPEN;
        assertTrue(Runner.load(data).fire("GENWOS").contains("question existingWOExistsForPM plusaworkpackage/existingWOExistsForPM (not answered)"));
        // Under the add-on, a PLUSAREFERENCEID of W100 in place of the parent is enough for no
        // question to come.
        data = data.replace("PARENT=W9", "PLUSAREFERENCEID=W100");
        assertFalse(Runner.load(data).fire("GENWOS").contains("question"));
    }

    static final String DETAILS = WP + "mboclass METER -\nrecord METER: METERNAME=FH; DESCRIPTION=FLIGHT HOURS\n"
        + "bean details " + P + "PlusAWorkPackageDetailsBean rel:PLUSAWRKPCKGCONTENT_PM\n";

    @Test
    void theDetailsTakeTheTaskCardsDueFieldsAndContentChangesOnlyInAnOpenStatus() throws Exception
    {
        Runner r = Runner.load(DETAILS);
        MboRemote taskCard = r.bean.getMbo();
        // The task card shows NEXTDATE and PLUSAUNTOGO taken from its PM, without being marked
        // modified.
        assertEquals("2024-05-01 00:00:00 12", taskCard.getString("NEXTDATE") + " " + taskCard.getString("PLUSAUNTOGO"));
        assertFalse(taskCard.isModified());
        // In INPROGRESS both add events return 2, and ADDAWWOWP adds a row, giving a count of 2.
        assertTrue(r.fire("ASSTWOWP").contains("returned 2"));
        assertTrue(r.fire("ADDAWWOWP").contains("returned 2"));
        assertEquals(2, r.bean.count());
        // In APPR, adding and erasing are refused and the count stays 1.
        r = Runner.load(DETAILS.replace("STATUS=INPROGRESS", "STATUS=APPR"));
        assertTrue(r.fire("ADDAWWOWP").contains("error plusaworkpackage/WorkPackageNotStatus"));
        assertTrue(r.fire("eraseEventsFromWP").contains("error plusaworkpackage/WorkPackageNotStatus"));
        assertEquals(1, r.bean.count());
        // In COMPLETE the due fields are not filled.
        assertTrue(Runner.load(DETAILS.replace("STATUS=INPROGRESS", "STATUS=COMPLETE")).bean.getMbo().isNull("NEXTDATE"));
    }

    @Test
    void anAddedTaskCardGoesAtOnceOthersOnceConfirmed() throws Exception
    {
        // A task card with MODTYPE D is removed without a question.
        Runner r = Runner.load(DETAILS.replace("MODTYPE=N", "MODTYPE=D"));
        r.fire("eraseEventsFromWP");
        assertTrue(r.bean.getMboSet().isEmpty(), "deleted and saved with the package");
        // Answering NO to the removal question keeps the row and does not mark it for deletion.
        r = Runner.load(DETAILS + "answer RemovePMsFromWPValidation NO\n");
        assertTrue(r.fire("eraseEventsFromWP").contains("question RemovePMsFromWPValidation"));
        assertFalse(r.bean.getMbo().toBeDeleted());
        // Answering YES removes the row.
        r = Runner.load(DETAILS + "answer RemovePMsFromWPValidation YES\n");
        r.fire("eraseEventsFromWP");
        assertTrue(r.bean.getMboSet().isEmpty());
    }

    /**
     * Details bean over the package's PM list rather than its task cards.
     */
    static final String PMS = WP + "bean pms " + P + "PlusAWorkPackageDetailsBean rel:PLUSAWRKPCKGPMS\n";

    @Test
    void aPMIsTakenOutOfThePackageOnceConfirmedAndADuplicateMasterWithItsKeysShown() throws Exception
    {
        Runner r = Runner.load(PMS + "answer RemovePMsFromWPValidation YES\n");
        // Erasing a PM clears its WPNUM, and the row stays in the list.
        r.fire("pms.erasePMsFromWP");
        assertTrue(set(r, "PLUSAWRKPCKGPMS").getMbo(0).isNull("WPNUM"));
        // Gives PM1 two PLUSAPMDUPMT rows, PM8 and PM9, which the question lists with a trailing
        // space after each.
        String master = PMS.replace("PMNUM=PM1; WPNUM=WP1\n", "PMNUM=PM1; WPNUM=WP1\n    PLUSAPMDUPMT: PMNUM=PM8\n    PLUSAPMDUPMT: PMNUM=PM9\n");
        r = Runner.load(master + "answer removePMsDupMaster NO\n");
        assertTrue(r.fire("pms.erasePMsFromWP").contains("question removePMsDupMaster plusaworkpackage/removePMsDupMaster [PM8 PM9 ]"));
        // NO leaves PM1 in WP1.
        assertEquals("WP1", set(r, "PLUSAWRKPCKGPMS").getMbo(0).getString("WPNUM"));
        r = Runner.load(master + "answer removePMsDupMaster OK\n");
        r.fire("pms.erasePMsFromWP");
        // OK clears WPNUM, and the change is saved at once.
        assertTrue(set(r, "PLUSAWRKPCKGPMS").getMbo(0).isNull("WPNUM"));
        assertFalse(set(r, "PLUSAWRKPCKGPMS").getMbo(0).isModified());
        r = Runner.load(PMS);
        // An unsaved history flag alone is enough to refuse the removal.
        r.app.getAppBean().getMbo().setValue("HISTORYFLAG", "Y");
        assertTrue(r.fire("pms.erasePMsFromWP").contains("error plusaworkpackage/historyWorkPackage [WP1]"));
    }

    @Test
    void aDuplicateMasterIsTakenOutOfThePackageWhenTheUserAnswersYes() throws Exception
    {
        // A YES answer to the duplicate master question removes the PM as well.
        Runner r = Runner.load(PMS.replace("PMNUM=PM1; WPNUM=WP1\n", "PMNUM=PM1; WPNUM=WP1\n    PLUSAPMDUPMT: PMNUM=PM8\n") + "answer removePMsDupMaster YES\n");
        r.fire("pms.erasePMsFromWP");
        assertTrue(set(r, "PLUSAWRKPCKGPMS").getMbo(0).isNull("WPNUM"));
    }

    @Test
    void whenDueIsTakenFromThePMsActiveEventsAndMoreThanAHundredPMsAreConfirmedFirst() throws Exception
    {
        // PM2 gets meter 5. PM1's event has a due date, and PM2's event has a left count on meter
        // 5.
        String data = WP.replace("PMNUM=PM2; WPNUM=WP1", "PMNUM=PM2; WPNUM=WP1; PMMETERID=5")
            + "record PLUSALFEVENT: PMUID=11; DUEDATE=2024-09-01\nrecord PLUSALFEVENT: PMUID=12; PMMETERID=5; LEFTCOUNT=40\n"
            + "bean pmsel " + P + "PlusAWorkPackagePMSelectionBean rel:PLUSAWRKPCKGPMS\n";
        Runner r = Runner.load(data);
        r.bean.getMboSet().select(0, 2);
        // With both selected, due data comes from each PM's event: a date for PM1 and the left
        // count of its meter for PM2.
        r.fire("updateWhenDue");
        assertEquals("2024-09-01 00:00:00", r.bean.getMbo(0).getString("NEXTDATE"));
        assertEquals("40", r.bean.getMbo(1).getString("PLUSAUNTOGO"));
        // Populating after the update adds PM2's task card beside PM1's.
        r.fire("populateWP");
        assertEquals(2, set(r, "PLUSAWRKPCKGCONTENT_PM").count());
        StringBuilder many = new StringBuilder();
        // A hundred extra PMs, PMUID 100 to 199, go ahead of PM1, which makes 102 rows with PM1 at
        // index 100.
        for (int i = 0; i < 100; i++)
            many.append("  PLUSAWRKPCKGPMS: PMUID=").append(100 + i).append("\n");
        r = Runner.load(data.replace("  PLUSAWRKPCKGPMS: PMUID=11", many + "  PLUSAWRKPCKGPMS: PMUID=11") + "answer confirmPMUpdate NO\n");
        r.bean.getMboSet().select(0, 102);
        // 102 selected rows raise a confirmation that 2 did not, and NO leaves PM1's date unset.
        assertTrue(r.fire("updateWhenDue").contains("question confirmPMUpdate plusaworkpackage/manyPMsSelected [102] (answered 16)"));
        assertTrue(r.bean.getMbo(100).isNull("NEXTDATE"));
    }

    @Test
    void anAdditionalWorkOrderIsMadeForANewContentRowAndTakenBackWhenCancelled() throws Exception
    {
        // Turns on the add-on and gives the package customer ACME for the new work order.
        String data = "setting plusa.aviation.installed 1\n" + WP.replace("ASSETNUM=AC1\n", "ASSETNUM=AC1; PLUSMCUSTOMER=ACME\n")
            + "bean content psdi.webclient.system.beans.DataBean rel:PLUSAWRKPCKGCONTENT_WO\n";
        Runner r = Runner.load(data);
        r.fire("content.addrow");
        // Loads the creation dialog over the content bean right after a row is added.
        r.app.loadBean("newwo", P + "PlusAWorkPackageWOCreationBean", r.app.getDataBean("content"), "WORKORDER", null);
        MboRemote row = r.app.getDataBean("content").getMbo();
        // The new row is tied to WP1, marked N at revision 0 and flagged as additional work.
        assertEquals("WP1 N 0 Y", row.getString("WPNUM") + " " + row.getString("MODTYPE") + " " + row.getString("ADDEDATREV") + " " + row.getString("ISADDITIONALWORK"));
        DataBean newWO = r.app.getDataBean("newwo");
        assertEquals(1, newWO.count());
        // The dialog prepares one work order with the package's site and asset.
        assertEquals("S1 AC1", newWO.getString("SITEID") + " " + newWO.getString("ASSETNUM"));
        r.fire("newwo.execute");
        MboRemote wo = newWO.getMbo();
        // Execute links the content row to work order 500, puts it under W100 and copies
        // PLUSMCUSTOMER into PLUSPCUSTOMER.
        assertEquals("500 W100 WRKPKG W100 ACME", row.getString("CONTENTWONUM") + " " + wo.getString("PARENT") + " " + wo.getString("PLUSAREFERENCE") + " "
            + wo.getString("PLUSAREFERENCEID") + " " + wo.getString("PLUSPCUSTOMER"));
        r = Runner.load(data);
        r.fire("content.addrow");
        r.app.loadBean("newwo", P + "PlusAWorkPackageWOCreationBean", r.app.getDataBean("content"), "WORKORDER", null);
        // Cancelling the dialog takes the added content row back out.
        r.fire("newwo.cancelDialog");
        assertTrue(r.app.getDataBean("content").isEmpty());
    }

    @Test
    void theDuplicateMastersListedFollowTheAddOnAndAPickIsSavedAtOnce() throws Exception
    {
        // Puts two candidates under PLUSAPMWPCK, PM3 and PM1, and one under PLUSAPMWPCKAV, PM4.
        String data = WP.replace("  PLUSAWRKPCKGPMS: PMUID=11", "  PLUSAPMWPCK PM: PMNUM=PM3; PMUID=13\n  PLUSAPMWPCK PM: PMNUM=PM1; PMUID=11\n  PLUSAPMWPCKAV PM: PMNUM=PM4\n  PLUSAWRKPCKGPMS: PMUID=11")
            + "bean dup " + P + "PlusAWPDisplayDuplicateMRBDialogBean -\ncontrol dupmast: datasrc=dup; dataattribute=PLUSADUPMAST\n";
        Runner r = Runner.load(data);
        // Without the add-on, the list starts at PM3.
        assertEquals("PM3", r.bean.getString("PMNUM"));
        r.fire("dupmast.setvalue=PM1");
        // Picking PM1 sets PLUSADUPMAST without marking the row modified.
        assertEquals("PM1", r.bean.getString("PLUSADUPMAST"));
        assertFalse(r.bean.getMbo().isModified());
        // Execute saves a COMPLETE action that makes PM1, PMUID 11, the primary of PM3, PMUID 13.
        assertTrue(r.fire("dup.execute").contains("changed PLUSASAPMACTION {ACTIONTYPE=COMPLETE, PMUID=13, PRIMARYPMUID=11}"));
        // With the add-on, the PLUSAPMWPCKAV list is shown, starting at PM4.
        assertEquals("PM4", Runner.load("setting plusa.aviation.installed 1\n" + data).bean.getString("PMNUM"));
    }

    @Test
    void theProjectionFieldsOfThePackagesAssetAreSet() throws Exception
    {
        // Adds the package asset under PLUSAASSET, with a bean and a date control bound to its
        // projection date.
        Runner r = Runner.load(WP.replace("ASSETNUM=AC1\n", "ASSETNUM=AC1\n  PLUSAASSET ASSET: ASSETNUM=AC1\n")
            + "bean wpasset " + P + "PlusAWorkPackageAssetBean rel:PLUSAASSET\ncontrol projdate: datasrc=wpasset; dataattribute=PLUSAPROJECTIONDATE\n");
        // Setting the date through the control reports a return of 1 and stores the value.
        assertTrue(r.fire("projdate.setvalue=2025-01-01").contains("returned 1"));
        assertEquals("2025-01-01", r.bean.getString("PLUSAPROJECTIONDATE"));
    }
}
