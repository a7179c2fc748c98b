/*
 * Drives the flight log book app bean through a Runner. Each test loads a text fixture of mbo
 * class mappings, synonyms, records, beans and controls, fires UI events by name, and then checks
 * one of three things: the returned code, the output string or the stored rows. CLASSES registers
 * the classes, status synonyms and app shared by every test. FLB adds one log book with two
 * flights, a discrepancy and its work order; most tests reuse FLB as is or alter it with
 * String.replace. The helper fired runs one event and hands back r.returned, so a single assertion
 * can check a handler's return code.
 */
package psdi.plusa.webclient.beans.plusaflb;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class FlightLogbookAppBeanTest
{
    static final String A = "psdi.plusa.app.";
    /**
     * RETIRED and STORED both map to the internal INACTIVE value, which is what the list query in
     * the first test excludes. CANCELED is the CANCEL value for flights.
     */
    static final String CLASSES = "mboclass PLUSAFLB " + A + "plusaflb.PlusAFlightLogBook " + A + "plusaflb.PlusAFlightLogBookSet\n"
        + "mboclass PLUSAFLTDATA " + A + "plusaflb.PlusAFlightData " + A + "plusaflb.PlusAFlightDataSet\n"
        + "mboclass PLUSAWORKORDER " + A + "workorder.PlusAWO\nmboclass PLUSAINSRE " + A + "plusasa.PlusASAOnOff\n"
        + "synonym PLUSAFLBSTATUS RETIRED INACTIVE\nsynonym PLUSAFLBSTATUS STORED INACTIVE\nsynonym PLUSAFLTDTSTATUS CANCELED CANCEL\n"
        + "app PLUSAFLB PLUSAFLB psdi.plusa.webclient.beans.plusaflb.PlusAFlightLogbookAppBean\n";
    /**
     * Indented lines nest under the record above them, and the work order sits under the
     * discrepancy. Flight 2 is the only ACTIVE flight and D1 is the only discrepancy offered for
     * install/remove, and the install/remove tests depend on both.
     */
    static final String FLB = CLASSES + "record PLUSAFLB: FLBNUM=FLB1; SITEID=BEDFORD; STATUS=ACTIVE\n"
        + "  PLUSAFLTDATA: FLIGHTNUM=1; STATUS=CLOSED\n  PLUSAFLTDATA: FLIGHTNUM=2; STATUS=ACTIVE\n"
        + "  PLUSAALLFLBDFORASSETINSTREM: FLBDNUM=D1\n"
        + "  PLUSAFLBDISCREP: FLBDNUM=D1; FAILURECODE=ENG; PROBLEMCODE=LEAK\n    PLUSAWORKORDER: WONUM=W1; FAILURECODE=ENG\n";

    @Test
    void theListShowsOnlyLogBooksThatAreNotInactive() throws Exception
    {
        Runner r = Runner.load(CLASSES + "record PLUSAFLB: FLBNUM=F1; STATUS=ACTIVE\nrecord PLUSAFLB: FLBNUM=F2; STATUS=RETIRED\n"
            + "record PLUSAFLB: FLBNUM=F3; STATUS=STORED\n");
        // Both synonyms of INACTIVE appear as negated terms, so of F1, F2 and F3 only the ACTIVE
        // F1 is counted.
        assertEquals("!=RETIRED,!=STORED", r.app.getResultsBean().getQbe("status"));
        assertEquals(1, r.app.getResultsBean().count());
        assertEquals("F1", r.app.getResultsBean().getString("flbnum"));
    }

    @Test
    void theProblemsTableFollowsTheLogBookShownSoANewOnesProblemsAreTypedIntoIt() throws Exception
    {
        Runner r = Runner.load(FLB + "bean acinspandmaint_table psdi.plusa.webclient.beans.plusaflb.PlusAFLBDiscrepanciesBean rel:PLUSAFLBDISCREP\n"
            + "control problem: datasrc=acinspandmaint_table; dataattribute=problemcode\n");
        // INSERT makes a new log book current before the row is added, so the check reads the
        // discrepancy set of that new record, not the one of FLB1.
        r.fire("plusaflb.INSERT");
        r.fire("acinspandmaint_table.addrow");
        r.fire("problem.setvalue=CRACK");
        psdi.mbo.MboSetRemote problems = r.app.getAppBean().getMbo().getMboSet("PLUSAFLBDISCREP");
        assertEquals("1 CRACK", problems.count() + " " + problems.getMbo(0).getString("problemcode"));
    }

    @Test
    void installRemoveNeedsAnActiveLogBookWithDiscrepanciesAndAnActiveFlight() throws Exception
    {
        // With FLB unchanged the event returns 2. Each following line breaks one condition: log
        // book status, any discrepancy offered for install/remove, or an active flight.
        assertEquals(2, fired(Runner.load(FLB), "PLUSAINSRE"));
        // String.replace swaps every match, so this also turns flight 2 to DRAFT, and the test
        // still expects the log book status error.
        assertTrue(Runner.load(FLB.replace("STATUS=ACTIVE\n", "STATUS=DRAFT\n")).fire("PLUSAINSRE").contains("error plusaflb/NoIntRemActStatus"));
        assertTrue(Runner.load(FLB.replace("  PLUSAALLFLBDFORASSETINSTREM: FLBDNUM=D1\n", "")).fire("PLUSAINSRE").contains("error plusaflb/noDiscrepancy"));
        assertTrue(Runner.load(FLB.replace("FLIGHTNUM=2; STATUS=ACTIVE", "FLIGHTNUM=2; STATUS=CLOSED")).fire("PLUSAINSRE")
            .contains("error plusaflb/NoIntRemFltDataActStatus"));
    }

    @Test
    void installRemoveOffersClosedDiscrepanciesOnlyWhenNoneIsOpenAndTheUserAgrees() throws Exception
    {
        String open = "  PLUSAOPENFLBDFORASSETINSTREM: FLBDNUM=D1\n";
        // An open discrepancy sends the user straight to the open-discrepancy dialog. Without one
        // the user is asked about closed ones, and the fixture's answer line picks either the
        // all-discrepancies dialog (YES) or the noDiscrepancy error (NO).
        assertTrue(Runner.load(FLB + open + "page plusainsre_dialog\n").fire("installRemoveGo").contains("dialog openflbdforassetinstallremove"));
        Runner r = Runner.load(FLB + "page plusainsre_dialog\n");
        assertTrue(r.fire("installRemoveGo").contains("question askIfWantToUseClosedDiscrepancy plusaflb/noOpenDiscrepancy (not answered)"));
        assertTrue(Runner.load(FLB + "page plusainsre_dialog\nanswer askIfWantToUseClosedDiscrepancy YES\n").fire("installRemoveGo")
            .contains("dialog allflbdforassetinstallremove"));
        assertTrue(Runner.load(FLB + "page plusainsre_dialog\nanswer askIfWantToUseClosedDiscrepancy NO\n").fire("installRemoveGo")
            .contains("error plusaflb/noDiscrepancy"));
    }

    @Test
    void theSecondInstallRemoveDialogMovesTheAssetAndCloses() throws Exception
    {
        String move = "record PLUSAINSRE: ASSETNUM=ENG1; PARENT=AC1\nrecord ASSET: ASSETNUM=ENG1\n";
        Runner r = Runner.load(FLB + move + "page plusainsre1_dialog\nbean plusainsre1_grid1_tree1_datasrc psdi.webclient.system.beans.DataBean PLUSAINSRE\n");
        // The first dialog moves ENG1 under the PARENT given on the PLUSAINSRE row, AC1, and then
        // closes itself.
        assertTrue(r.fire("plusaflb.installRemoveGo").contains("event dialogclose -> plusainsre1"));
        assertEquals("AC1", r.server.getTable("ASSET").get(0).getString("parent"));
        r = Runner.load(FLB + move + "bean plusainsre_grid1_tree1_datasrc psdi.webclient.system.beans.DataBean PLUSAINSRE\n");
        // The same move from the plain plusainsre dialog closes that dialog instead.
        assertTrue(r.fire("plusaflb.installRemoveGoWithDiscrepancySelected").contains("event dialogclose -> plusainsre"));
    }

    @Test
    void saveCopiesAChangedFailureCodeOfTheDiscrepancyToItsWorkOrder() throws Exception
    {
        Runner r = Runner.load(FLB + "bean acinspandmaint_table psdi.webclient.system.beans.DataBean rel:PLUSAFLBDISCREP\n");
        MboRemote workOrder = r.bean.getMbo().getMboSet("PLUSAWORKORDER").getMbo(0);
        r.fire("plusaflb.SAVE");
        // A save with the failure code unchanged leaves the work order unmodified.
        assertFalse(workOrder.isModified());
        r.bean.getMbo().setValue("failurecode", "HYD");
        r.fire("plusaflb.SAVE");
        // Only the failure code is copied, and the problem code stays LEAK from the fixture. The
        // work order is saved with the log book, so nothing on it stays pending.
        assertEquals("HYD LEAK", workOrder.getString("failurecode") + " " + workOrder.getString("problemcode"));
        assertFalse(workOrder.toBeSaved());
        r.bean.getMbo().setValueNull("failurecode");
        r.fire("plusaflb.SAVE");
        // A cleared failure code is copied to the work order as null as well.
        assertTrue(workOrder.isNull("failurecode"));
    }

    @Test
    void cancelFlightCancelsTheLatestFlightNotCancelledOfAnActiveLogBook() throws Exception
    {
        // Flight 8 has the later date but is VOID, a second synonym of CANCEL, so flight 7 is the
        // one the event cancels.
        String flights = "synonym PLUSAFLTDTSTATUS VOID CANCEL\nrecord PLUSAFLTDATA: FLBNUM=FLB1; SITEID=BEDFORD; FLIGHTNUM=7; DATEFLT=2024-03-01; STATUS=ACTIVE\n"
            + "record PLUSAFLTDATA: FLBNUM=FLB1; SITEID=BEDFORD; FLIGHTNUM=8; DATEFLT=2024-03-05; STATUS=VOID\n";
        Runner r = Runner.load(FLB + flights);
        r.fire("CANFLIGHT");
        assertEquals("CANCELED VOID", r.server.getTable("PLUSAFLTDATA").get(0).getString("status") + " "
            + r.server.getTable("PLUSAFLTDATA").get(1).getString("status"));
        // In a DRAFT log book the event leaves flight 7 ACTIVE.
        r = Runner.load(FLB.replace("STATUS=ACTIVE\n", "STATUS=DRAFT\n") + flights);
        r.fire("CANFLIGHT");
        assertEquals("ACTIVE", r.server.getTable("PLUSAFLTDATA").get(0).getString("status"));
    }

    @Test
    void cancelFlightWithEveryFlightAlreadyCancelledChangesNothing() throws Exception
    {
        Runner r = Runner.load(FLB + "record PLUSAFLTDATA: FLBNUM=FLB1; SITEID=BEDFORD; FLIGHTNUM=7; STATUS=CANCELED\n");
        // A flight already CANCELED is left as it is, and the event reports no error.
        assertFalse(r.fire("CANFLIGHT").contains("error"));
        assertEquals("CANCELED", r.server.getTable("PLUSAFLTDATA").get(0).getString("status"));
    }

    @Test
    void changeTypeOnTheListAsksFirstWhenNoLogBookIsSelected() throws Exception
    {
        Runner r = Runner.load(FLB + "tab list\n");
        // On the list tab with nothing selected, the event first asks for confirmation over the
        // one listed record.
        assertTrue(r.fire("CHGFLBTYPE").contains("question ConfirmListActionId jspmessages/ConfirmListAction [1]"));
        // OK runs the action, which returns 2, while CANCEL returns 1.
        assertEquals(2, fired(r, "CHGFLBTYPE@OK"));
        assertEquals(1, fired(r, "CHGFLBTYPE@CANCEL"));
        // A selected row, or being off the list tab, skips the question and runs the action
        // directly.
        assertEquals(2, fired(Runner.load(FLB + "tab list\nselect 0\n"), "CHGFLBTYPE"));
        assertEquals(2, fired(Runner.load(FLB), "CHGFLBTYPE"));
    }

    @Test
    void editHistoryNeedsASavedLogBook() throws Exception
    {
        Runner r = Runner.load(FLB + "bean common_flight_data_table psdi.webclient.system.beans.DataBean rel:PLUSAFLTDATA\n");
        // For the saved FLB1 the event returns 1. After INSERT the unsaved log book gets the
        // NoEditHist error.
        assertEquals(1, fired(r, "plusaflb.EDITHIST"));
        r.fire("plusaflb.INSERT");
        assertTrue(r.fire("plusaflb.EDITHIST").contains("error plusaflb/NoEditHist"));
    }

    @Test
    void aLogBookShownInInsertModeWarnsWhenItsSetupIsForAnotherConfiguration() throws Exception
    {
        // The tab line puts the record in insert mode. The asset's config id 1 against the setup's
        // 2 raises the mismatch warning while loading; equal ids raise none.
        String flb = "tab insert\n" + FLB + "  ASSET: ASSETNUM=AC1; PLUSACONFIGID=1\n  PLUSAFLBSETUP: CONFIGID=2\n";
        assertTrue(Runner.load(flb).loadReport.contains("warning plusaflb/configMismatch"));
        assertFalse(Runner.load(flb.replace("CONFIGID=2", "CONFIGID=1")).loadReport.contains("warning"));
    }

    @Test
    void methodCallsAndTheForecastDialogAreHandledHere() throws Exception
    {
        // PLUSAFLBNEXTPM is mapped only to a set class, with a dash where the mbo class would go.
        Runner r = Runner.load(FLB.replace("STATUS=ACTIVE\n", "STATUS=DRAFT\n") + "mboclass PLUSAFLBNEXTPM - " + A + "plusaflb.virtual.PlusAFLBNextPMSet\n");
        // callMethod calls the bean method directly. Even in a DRAFT log book it returns 1 without
        // the status error that the PLUSAINSRE event gave earlier.
        assertFalse(r.fire("callMethod=PLUSAINSRE").contains("error"));
        assertEquals(1, r.returned);
        assertTrue(r.fire("CHGFORECAST").contains("event dialogcancel"));
    }

    /**
     * Returns r.returned as it stands after the event, so the value belongs to this event only.
     */
    static int fired(Runner r, String event) throws Exception
    {
        r.fire(event);
        return r.returned;
    }
}
