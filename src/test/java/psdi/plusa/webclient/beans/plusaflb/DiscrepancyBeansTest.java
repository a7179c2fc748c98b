/*
 * Tests the flight-logbook discrepancy beans: creating deferrals and work orders, status dialogs,
 * deferral and work-order dialogs, and picking failure codes. Each test loads the shared DISC
 * script, adds the dialog or table beans it needs, fires events and checks messages, tab changes
 * and the saved state of records. The discrepancy table bean is the parent of the deferral and
 * status beans, so its current row decides which discrepancy they act on. The fired helper from
 * FlightLogbookAppBeanTest gives the number compared against 1 and 2 where only a return code
 * matters.
 */
package psdi.plusa.webclient.beans.plusaflb;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.webclient.system.runtime.Runner;

class DiscrepancyBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusaflb.";
    static final String BEAN = "psdi.webclient.system.beans.DataBean";
    /**
     * Logbook FLB1 with two discrepancies. D2 (row 0) has deferral 7, an extension, and two
     * failure-list entries, and both the deferral and the extension may go to CLOSED. D1 (row 1)
     * has no deferral.
     */
    static final String DISC = "mboclass PLUSAFLBDISCREP psdi.plusa.app.plusaflb.PlusAFLBDiscrepancy psdi.plusa.app.plusaflb.PlusAFLBDiscrepancySet\n"
        + "mboclass PLUSADEF psdi.mbo.StatefulMbo\nmboclass PLUSADEFEXT psdi.mbo.StatefulMbo\n"
        + "app PLUSAFLB PLUSAFLB psdi.webclient.system.beans.AppBean\n"
        + "record PLUSAFLB: FLBNUM=FLB1\n"
        + "  PLUSAFLBDISCREP: FLBDNUM=D2; STATUS=OPEN; PLUSADEFID=7; DESCRIPTION=Crack\n"
        + "    PLUSADEF: PLUSADEFID=7; STATUS=OPEN\n      VALIDSTATUS: VALUE=CLOSED\n"
        + "      PLUSADEFEXT: EXTNUM=1; STATUS=OPEN\n        VALIDSTATUS: VALUE=CLOSED\n"
        + "    FAILURELIST: FAILURECODE=PUMP; TYPE=PROBLEM\n    FAILURELIST: FAILURECODE=SEAL; TYPE=CAUSE\n"
        + "  PLUSAFLBDISCREP: FLBDNUM=D1; STATUS=OPEN; DESCRIPTION=Leak\n"
        + "bean acinspandmaint_table " + P + "PlusAFLBDiscrepanciesBean rel:PLUSAFLBDISCREP\n";
    /**
     * Deferral table under the discrepancy table, and extension table under the deferral table,
     * both using the same bean class.
     */
    static final String DEFTABLES = "bean plusadef_table " + P + "PlusAFLBDeferralTableBean rel:PLUSADEF parent=acinspandmaint_table\n"
        + "bean plusadefext_table " + P + "PlusAFLBDeferralTableBean rel:PLUSADEFEXT parent=plusadef_table\n";

    /**
     * Row 0 is D2 and row 1 is D1, in the order the script lists them.
     */
    static MboRemote discrepancy(Runner r, int row) throws Exception
    {
        return r.app.getDataBean("acinspandmaint_table").getMbo(row);
    }

    @Test
    void launchDeferralMakesADeferralForADiscrepancyWithoutOneAndOpensItsDialog() throws Exception
    {
        Runner r = Runner.load(DISC);
        // Row 1 is D1, which has no deferral, so the launch creates one and opens the create
        // dialog on the defmaint tab.
        r.fire("highlightrow=1");
        assertTrue(r.fire("launchDeferral").contains("dialog PLUSACREATEDEF"));
        assertFalse(discrepancy(r, 1).isNull("plusadefid"));
        assertEquals(1, discrepancy(r, 1).getMboSet("PLUSADEF").count());
        assertEquals("defmaint", r.app.getApplicationPage().get("currentapptabtype"));
        r.fire("launchDeferral");
        // A second launch reuses the deferral instead of adding another.
        assertEquals(1, discrepancy(r, 1).getMboSet("PLUSADEF").count());
        discrepancy(r, 1).setValue("description", "x");
        // Once an unsaved edit is pending, the launch is refused with SaveIsRequired.
        assertTrue(r.fire("launchDeferral").contains("error plusaflb/SaveIsRequired"));
    }

    @Test
    void clearingTheFilterKeepsTheScreensDefaultQuery() throws Exception
    {
        // The control line gives the table a default status query of OPEN. Clearing the filter
        // keeps that query and drops the description query.
        Runner r = Runner.load("control acinspandmaint_table: defaultqbe.STATUS=OPEN\n" + DISC);
        r.bean.setQbe("description", "Leak");
        r.fire("clearfilter");
        assertEquals("OPEN", r.bean.getQbe("status"));
        assertNull(r.bean.getQbe("description"));
    }

    @Test
    void createDeferralsNeedsSelectedDiscrepanciesAndThenClosesTheDialog() throws Exception
    {
        // The "-" stands in the mbo-class column, so only a set class is registered for
        // PLUSAFLBNODEFDISC.
        Runner r = Runner.load(DISC + "mboclass PLUSAFLBNODEFDISC - psdi.plusa.app.plusaflb.PlusAFLBDiscrepancySet\nbean createdef " + P + "PlusAFLBDiscrepancyCreateDefBean -\n"
            + "bean plusacdef_table " + BEAN + " rel:PLUSAFLBDISCREP parent=createdef\n");
        // With no row selected, createDef only shows the empty-selection message.
        assertTrue(r.fire("createdef.createDef").contains("message plusaflb/DiscrepSelEmptyDef"));
        r.fire("plusacdef_table.toggleselectrow=1");
        // Selecting row 1 (D1) lets the dialog close with dialogok and gives D1 a deferral.
        assertTrue(r.fire("createdef.createDef").contains("event dialogok"));
        assertFalse(discrepancy(r, 1).isNull("plusadefid"));
        // Without any selection table bean declared, createDef still answers with the
        // empty-selection message.
        assertTrue(Runner.load(DISC + "mboclass PLUSAFLBNODEFDISC - psdi.plusa.app.plusaflb.PlusAFLBDiscrepancySet\nbean createdef " + P
            + "PlusAFLBDiscrepancyCreateDefBean -\n").fire("createDef")
            .contains("message plusaflb/DiscrepSelEmptyDef"));
    }

    @Test
    void createWorkOrdersForTheSelectedOpenDiscrepanciesAndTakeTheBoardMessageDown() throws Exception
    {
        // An open-discrepancy relation holding D1 is added to the logbook record.
        String data = DISC.replace("record PLUSAFLB: FLBNUM=FLB1\n", "record PLUSAFLB: FLBNUM=FLB1\n  PLUSAFLBOPENDISC PLUSAFLBDISCREP: FLBDNUM=D1; DESCRIPTION=Leak\n")
            + "bean createwo " + P + "PlusAFLBDiscrepancyCreateWOBean -\n";
        // With no work-order selection table declared, createWO reports that nothing is selected.
        assertTrue(Runner.load(data).fire("createWO").contains("message plusaflb/DiscrepSelEmpty"));
        Runner r = Runner.load(data + "bean plusacwo_table " + BEAN + " rel:PLUSAFLBOPENDISC parent=createwo\n");
        r.fire("plusacwo_table.toggleselectrow=0");
        String out = r.fire("createwo.createWO");
        assertTrue(out.contains("event dialogok") && out.contains("message plusaflb/WOsCreated"));
        MboRemote open = r.app.getAppBean().getMbo().getMboSet("PLUSAFLBOPENDISC").getMbo(0);
        assertEquals("Leak", open.getMboSet("PLUSAWORKORDER").getMbo(0).getString("description"));
        // After the work orders are made, the PLUSAFLBDISCCWO bulletin is no longer posted for the
        // session user.
        assertFalse(MXServer.getBulletinBoard().isPosted("PLUSAFLBDISCCWO", r.session.getUserInfo()));
    }

    @Test
    void discrepancyStatusDialogNeedsTheDiscrepancySavedAndGoesBackToItsTab() throws Exception
    {
        String dialog = "bean chgstatus " + P + "PlusAFLBDiscrepancyChangeStatusBean rel:PLUSAFLBDSTATUS parent=acinspandmaint_table\n";
        // D2 gets a status-change child in state OPEN that the dialog bean can read.
        Runner r = Runner.load("mboclass PLUSAFLBDSTATUS psdi.mbo.StatusChangeMbo\n" + DISC.replace("DESCRIPTION=Crack\n", "DESCRIPTION=Crack\n    PLUSAFLBDSTATUS: STATUS=OPEN\n") + dialog);
        r.bean.setValue("status", "CLOSED");
        r.fire("execute");
        assertTrue(discrepancy(r, 0).isSelected());
        assertEquals("CLOSED", discrepancy(r, 0).getString("status"));
        // Executing closes D2, leaves it selected, and returns to the discrepancy tab.
        assertEquals("acinspandmaint", r.app.getApplicationPage().get("currentapptabtype"));
        r = Runner.load(DISC);
        discrepancy(r, 0).setValue("description", "x");
        // A fresh load with an unsaved edit refuses to open the dialog at all.
        assertTrue(r.start(dialog).contains("error plusaflb/SaveIsRequired"));
    }

    @Test
    void deferralStatusNeedsASavedDiscrepancyAndAStatusToGoTo() throws Exception
    {
        Runner r = Runner.load(DISC + DEFTABLES);
        // With nothing unsaved, the needssave check and both status events all give 2.
        assertEquals(2, FlightLogbookAppBeanTest.fired(r, "plusadef_table.needssave"));
        assertEquals(2, FlightLogbookAppBeanTest.fired(r, "plusadef_table.plusadefstatus=0"));
        assertEquals(2, FlightLogbookAppBeanTest.fired(r, "plusadefext_table.plusadefextstatus=0"));
        // With the CLOSED valid-status lines taken out, the deferral status event fails with
        // StatusChangeNotAllowed.
        assertTrue(Runner.load(DISC.replace("      VALIDSTATUS: VALUE=CLOSED\n", "") + DEFTABLES).fire("plusadef_table.plusadefstatus=0")
            .contains("error system/StatusChangeNotAllowed"));
        discrepancy(r, 0).setValue("description", "x");
        // An unsaved discrepancy edit turns needssave into a prompt and sets the returned value to
        // 1.
        assertTrue(r.fire("plusadef_table.needssave").contains("message workorder/UnsavedNoUsage"));
        assertEquals(1, r.returned);
        r.fire("plusadef_table.plusadefstatus=0");
        // Firing the status event after the prompt leaves the discrepancy with nothing left to
        // save.
        assertFalse(discrepancy(r, 0).toBeSaved());
    }

    @Test
    void deferralStatusChangesReachTheDeferralAndItsExtension() throws Exception
    {
        // One DEFSTATUS record with status CLOSED serves as the target status for both status
        // dialogs.
        Runner r = Runner.load(DISC + DEFTABLES + "record DEFSTATUS: STATUS=CLOSED\n"
            + "bean defstatus " + P + "PlusAFLBDeferralChangeStatusBean DEFSTATUS parent=plusadef_table\n"
            + "bean extstatus " + P + "PlusAFLBDeferralExtChangeStatusBean DEFSTATUS parent=plusadefext_table\n");
        r.fire("defstatus.execute");
        MboRemote deferral = discrepancy(r, 0).getMboSet("PLUSADEF").getMbo(0);
        assertEquals("CLOSED", deferral.getString("status"));
        r.fire("extstatus.execute");
        assertEquals("CLOSED", deferral.getMboSet("PLUSADEFEXT").getMbo(0).getString("status"));
        // Both status changes leave the app bean on row 0.
        assertEquals(0, r.app.getAppBean().getCurrentRow());
    }

    @Test
    void deferralDialogSavesBothTablesAndCancelGoesBackToTheDiscrepancies() throws Exception
    {
        Runner r = Runner.load(DISC + DEFTABLES + "bean deferral " + P + "PlusAFLBDeferralDialogBean rel:PLUSADEF parent=acinspandmaint_table\n");
        MboRemote deferral = discrepancy(r, 0).getMboSet("PLUSADEF").getMbo(0);
        deferral.setValue("reason", "parts");
        // Execute saves the deferral edit and does not switch tabs.
        assertFalse(r.fire("execute").contains("gototab"));
        assertFalse(deferral.toBeSaved());
        String out = r.fire("cancelDeferral");
        assertTrue(out.contains("event dialogclose") && out.contains("event gototab -> PLUSAFLB = acinspandmaint"));
        // Cancel closes the dialog, goes back to the discrepancy tab, and returns 2.
        assertEquals(2, r.returned);
        assertEquals(2, FlightLogbookAppBeanTest.fired(r, "dialogok"));
    }

    @Test
    void deferralWorkOrderDialogSavesTheWorkOrder() throws Exception
    {
        // Deferral 7 gets a related work order W7. A separate W1 record comes first in the table,
        // and the defmaint tab is current.
        Runner r = Runner.load(DISC.replace("PLUSADEFID=7; STATUS=OPEN\n", "PLUSADEFID=7; STATUS=OPEN\n      PLUSAWORKORDER WORKORDER: WORKORDERID=7; WONUM=W7\n")
            + "tab defmaint\nrecord WORKORDER: WORKORDERID=1; WONUM=W1\nrecord WORKORDER: WORKORDERID=7; WONUM=W7\n"
            + "bean plusaflb_deferral_table " + BEAN + " rel:PLUSADEF parent=acinspandmaint_table\n"
            + "bean defwo " + P + "PlusAFLBDeferralWOBean WORKORDER parent=plusaflb_deferral_table\n");
        // The dialog bean shows the deferral's own work order, W7, not the first record W1.
        assertEquals("W7", r.bean.getMbo().getString("wonum"), "the deferral's work order");
        r.bean.getMbo().setValue("description", "fix");
        r.fire("execute");
        assertFalse(r.bean.getMbo().toBeSaved());
    }

    @Test
    void failureCodesGoToTheDiscrepancysReportAndTheDialogClosesWhenAsked() throws Exception
    {
        Runner r = Runner.load(DISC + "bean failrep_failure_report " + BEAN + " rel:FAILUREREPORT parent=acinspandmaint_table\n"
            + "bean listfailurecodes " + P + "PlusAFailureCodesBean -\nbean failure " + P + "PlusAFailureBean -\n");
        // SELECT=1 takes the second failure-list entry, SEAL of type CAUSE, and keeps the dialog
        // open.
        assertFalse(r.fire("listfailurecodes.SELECT=1").contains("dialogok"));
        MboRemote report = discrepancy(r, 0).getMboSet("FAILUREREPORT").getMbo(0);
        assertEquals("SEAL CAUSE", report.getString("failurecode") + " " + report.getString("type"));
        assertTrue(r.fire("listfailurecodes.SELECTRETURN=0").contains("event dialogok"));
        assertTrue(r.fire("listfailurecodes.CLSDIA").contains("event dialogok"));
        // After SELECT=1, SELECTRETURN=0 and CLSDIA, the discrepancy has two failure reports.
        assertEquals(2, discrepancy(r, 0).getMboSet("FAILUREREPORT").count());
        assertEquals(1, FlightLogbookAppBeanTest.fired(r, "listfailurecodes.selectrecord=x"));
        assertEquals(2, FlightLogbookAppBeanTest.fired(r, "failure.listfailurecodes"));
    }
}
