/*
 * Tests the qualification and slot availability beans through a Runner loaded from text scripts.
 * Company and location approvals are renewed into history records and copied back on save, and a
 * status dialog changes the company qualification. The slot table, month chart and hours chart are
 * checked through the refresh events they queue and the widgets they draw. QUAL supplies the
 * company, its qualifications and the controls the dialogs write to; slots() supplies a location
 * whose one slot has two overlapping periods.
 */
package psdi.plusa.webclient.beans.qual;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.runtime.Runner;

class QualBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.qual.";
    /**
     * Company qualification 7 is pending, with a status change row beneath it, and location
     * qualification 8 belongs to site S1. The cert and newstatus controls let the tests type into
     * the renew and status beans.
     */
    static final String QUAL = "mboclass PLUSACPQLAPHIST psdi.plusa.app.qual.PlusACompQualApprHist\nmboclass PLUSALOCQLAPHIST psdi.plusa.app.qual.PlusALocQualApprHist\n"
        + "mboclass PLUSACOMPQUAL psdi.mbo.StatefulMbo\nmboclass STATUSCHG psdi.mbo.StatusChangeMbo\n"
        + "app COMPANY COMPANIES psdi.webclient.system.beans.AppBean\nrecord COMPANIES: COMPANY=C1; ORGID=O1\n"
        + "  PLUSACOMPQUAL: QUALIFICATIONID=Q1; ORGID=O1; PLUSACOMPQUALID=7; CERTIFICATENUM=C-1; VALIDATEDBY=ANN; ENDDATE=2025-01-01; STATUS=PEND\n"
        + "    STATUSCHG: STATUS=PEND\n  PLUSALOCQUAL: QUALIFICATIONID=Q2; SITEID=S1; PLUSALOCQUALID=8; CERTIFICATENUM=L-1\n"
        + "control cert: datasrc=renew; dataattribute=certificatenum\ncontrol newstatus: datasrc=status; dataattribute=status\n";

    @Test
    void renewingACompanyApprovalCopiesItToHistoryAndTheRenewalBack() throws Exception
    {
        Runner r = Runner.load(QUAL + "bean qual " + P + "PlusACompQualBean rel:PLUSACOMPQUAL\n"
            + "bean renew " + P + "PlusACompQualRenewApprBean rel:PLUSACPQLAPHIST parent=qual\n");
        r.fire("qual.checkAccess");
        assertEquals(1, r.returned);
        // renewappr creates a history record filled from qualification 7, checked field by field
        // below.
        r.fire("qual.renewappr");
        MboRemote hist = r.app.getDataBean("renew").getMbo();
        assertEquals("2 7 Q1 O1 C-1 ANN 2025-01-01 00:00:00", r.returned + " " + hist.getString("plusacompqualid") + " " + hist.getString("qualificationid") + " "
            + hist.getString("orgid") + " " + hist.getString("certificatenum") + " " + hist.getString("validatedby") + " " + hist.getString("enddate"));
        r.fire("cert.setvalue=C-2");
        // Saving copies the typed certificate C-2 back to the qualification and leaves the history
        // record unmodified.
        assertTrue(r.fire("renew.execute").contains("refresh"));
        assertEquals("C-2", r.app.getDataBean("qual").getString("certificatenum"));
        assertFalse(hist.isModified());
        // A second renewal that is cancelled closes the dialog and marks its new history record
        // for deletion.
        r.fire("qual.renewappr");
        assertTrue(r.fire("renew.cancel").contains("event dialogclose -> company"));
        assertTrue(r.app.getDataBean("renew").getMbo().toBeDeleted());
    }

    @Test
    void renewingALocationApprovalCopiesItToHistoryAndTheRenewalBack() throws Exception
    {
        Runner r = Runner.load(QUAL + "bean locqual " + P + "PlusALocQualBean rel:PLUSALOCQUAL\n"
            + "bean renew " + P + "PlusALocQualRenewApprBean rel:PLUSALOCQLAPHIST parent=locqual\n");
        r.fire("locqual.checkAccess");
        r.fire("locqual.renewapprmroloc");
        MboRemote hist = r.app.getDataBean("renew").getMbo();
        // The location history carries the site where the company history carries the
        // organisation.
        assertEquals("2 8 Q2 S1 L-1", r.returned + " " + hist.getString("plusalocqualid") + " " + hist.getString("qualificationid") + " "
            + hist.getString("siteid") + " " + hist.getString("certificatenum"));
        r.fire("cert.setvalue=L-2");
        r.fire("renew.execute");
        assertEquals("L-2", r.app.getDataBean("locqual").getString("certificatenum"));
        r.fire("locqual.renewapprmroloc");
        assertTrue(r.fire("renew.cancel").contains("event dialogclose"));
        assertTrue(r.app.getDataBean("renew").getMbo().toBeDeleted());
    }

    @Test
    void theQualificationStatusChangesWhenTheDialogIsSaved() throws Exception
    {
        Runner r = Runner.load(QUAL + "bean qual " + P + "PlusACompQualBean rel:PLUSACOMPQUAL\n"
            + "bean status " + P + "PlusACompQualChangeStatusBean rel:STATUSCHG parent=qual\n");
        // Setting APPR through the newstatus control and saving changes the qualification and
        // leaves it selected.
        r.fire("newstatus.setvalue=APPR");
        r.fire("status.execute");
        MboRemote qual = r.app.getDataBean("qual").getMbo();
        assertEquals("APPR", qual.getString("status"));
        assertTrue(qual.isSelected());
    }

    @Test
    void filteringTheSlotsRedrawsBothAvailabilityChartsWhenShown() throws Exception
    {
        String data = QUAL + "bean slots " + P + "PlusASlotTableBean rel:PLUSASLOT\n";
        // With no availmonth_tree control, filtering queues no redraw. Once that control exists,
        // both the month and the hours chart are redrawn.
        assertFalse(Runner.load(data).fire("filterrows").contains("refreshtree"));
        String report = Runner.load(data + "control availmonth_tree: datasrc=slots\n").fire("filterrows");
        assertTrue(report.contains("event refreshtree -> availmonth_tree = refreshall") && report.contains("event refreshtree -> availhours_tree = refreshall"));
    }

    @Test
    void aClickOnTheMonthChartRedrawsItForTheMonthPicked() throws Exception
    {
        Runner r = Runner.load(slots() + "control availmonth_tree psdi.webclient.controls.VTree: datasrc=month\n"
            + "control chart psdi.webclient.components.VTree parent=availmonth_tree\n");
        psdi.webclient.components.VTree chart = (psdi.webclient.components.VTree) r.controls.get("chart");
        r.fire("chart.getNodeKeyList");
        // The widgetclick value is fields joined by ~?~, ending with the node id chart-month and
        // the widget key. months1 gives a month whose chart has no day 30; months0 gives one with
        // a day 31.
        r.fire("chart.widgetclick=0px~?~0px~?~0px~?~0px~?~chart-month~?~months1");
        r.fire("chart.getNodeKeyList");
        assertNull(chart.getNodes().get("chart-month").getWidgetByKey("days30"));
        r.fire("chart.widgetclick=0px~?~0px~?~0px~?~0px~?~chart-month~?~months0");
        r.fire("chart.getNodeKeyList");
        assertNotNull(chart.getNodes().get("chart-month").getWidgetByKey("days31"));
    }

    /**
     * One slot, Bay 1, at Hangar 1 has two periods on 15 January of the current year, 09:00 to
     * 12:00 and 11:00 to 14:00, which overlap from 11:00 to 12:00.
     */
    static String slots()
    {
        String day = Calendar.getInstance().get(Calendar.YEAR) + "-01-15 ";
        return "app PLUSACOMP LOCATIONS psdi.webclient.system.beans.AppBean\nrecord LOCATIONS: LOCATION=HANGAR; NAME=Hangar 1\n"
            + "  PLUSASLOT: DESCRIPTION=Bay 1\n    PLUSASLOTAVPER: PERIODDATE=" + day + "09:00:00; PERIODENDDATE=" + day + "12:00:00\n"
            + "    PLUSASLOTAVPER: PERIODDATE=" + day + "11:00:00; PERIODENDDATE=" + day + "14:00:00\n"
            + "bean month " + P + "PlusACMDialogMonthTreeBean -\nbean hours " + P + "PlusACMDialogHoursTreeBean -\n"
            + "control availhours_tree psdi.webclient.system.controller.ControlInstance: datasrc=hours\n";
    }

    /**
     * Lists each widget keyed slotbar as colour, left offset and width, each entry ending in a
     * semicolon.
     */
    static String bars(VTreeNode root)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < root.widgets.size(); i++)
            if (root.getWidgetKey(i).equals("slotbar"))
                s.append(root.widgets.get(i).backgroundColor).append(" ").append(root.getWidgetLeft(i)).append(" ").append(root.getWidgetWidth(i)).append(";");
        return s.toString();
    }

    @Test
    void theMonthChartShowsTheSlotsPeriodsAndSendsThePickedDayToTheHoursChart() throws Exception
    {
        Runner r = Runner.load(slots());
        PlusACMDialogMonthTreeBean month = (PlusACMDialogMonthTreeBean) r.app.getDataBean("month");
        VTreeNode root = month.getRoot();
        month.handleWidgetClick(root, "months0", r.session);
        month.handleWidgetClick(root, "days15", r.session);
        // Both periods fall on day 15, so both bars share one left offset and width.
        assertEquals("green 500 20;green 500 20;", bars(month.getRoot()));
        assertEquals("Hangar 1", month.getRoot().widgets.stream().filter(w -> w.key.equals("maintloc")).findFirst().get().contents);
        // yearleft queues a redraw of the month chart.
        month.handleWidgetClick(root, "yearleft", r.session);
        assertTrue(r.session.queuedEvents.toString().contains("refreshtree -> availmonth_tree"));
    }

    @Test
    void theHoursChartShowsTheDaysPeriodsWithTheOverlapInRed() throws Exception
    {
        Runner r = Runner.load(slots());
        PlusACMDialogMonthTreeBean month = (PlusACMDialogMonthTreeBean) r.app.getDataBean("month");
        VTreeNode root = month.getRoot();
        month.handleWidgetClick(root, "months0", r.session);
        month.handleWidgetClick(root, "days15", r.session);
        PlusACMDialogHoursTreeBean hours = (PlusACMDialogHoursTreeBean) r.app.getDataBean("hours");
        // Starts two hours apart differ by 52 px, so each hour column is 26 px. The 09:00 to 12:00
        // bar is 104 px, four columns, and the 11:00 to 12:00 overlap is 52 px, two columns, drawn
        // in red.
        assertEquals("green 428 104;green 480 104;red 480 52;", bars(hours.getRoot()));
        assertTrue(r.session.queuedEvents.toString().contains("refreshtree -> availhours_tree"));
    }

    @Test
    void aPeriodFromTheFirstHourAfterMidnightStartsInTheFirstHourColumn() throws Exception
    {
        Runner r = Runner.load(slots().replace("09:00:00", "00:30:00"));
        PlusACMDialogMonthTreeBean month = (PlusACMDialogMonthTreeBean) r.app.getDataBean("month");
        VTreeNode root = month.getRoot();
        month.handleWidgetClick(root, "months0", r.session);
        month.handleWidgetClick(root, "days15", r.session);
        // Moving the first start to 00:30 shifts its bar 208 px left, eight 26 px columns, to 220,
        // and widens it by the same amount to 312 px. The second period and the overlap are
        // unchanged.
        assertEquals("green 220 312;green 480 104;red 480 52;", bars(((PlusACMDialogHoursTreeBean) r.app.getDataBean("hours")).getRoot()));
    }
}
