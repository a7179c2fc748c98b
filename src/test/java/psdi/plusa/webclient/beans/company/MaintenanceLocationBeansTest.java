/*
 * Tests the maintenance location app and its slot beans against one company, HANGAR1. HANGAR1 has
 * one slot S1 with two overlapping availability periods and a date range for generating more. A
 * second company, EMPTY, has no slot. The tests cover three behaviours. Generating periods saves
 * the location through the app bean. Saving flags overlapping stored periods. Adding periods or
 * capabilities is refused until the location is saved and has a slot. Other tests cover the
 * aviation-only company filter and the copying of period dates to work packages.
 */
package psdi.plusa.webclient.beans.company;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class MaintenanceLocationBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.company.";
    /**
     * Period 11 (1–5 Feb) carries work package WP1. Period 12 (4–8 Feb) starts inside 11, and this
     * overlap drives the conflict checks. The range 1–3 Mar feeds period creation.
     */
    static final String RECORDS = "mboclass COMPANIES psdi.app.company.Company\n"
        + "mboclass PLUSASLOT psdi.plusa.app.company.PlusASlot\n"
        + "mboclass PLUSASLOTAVPER psdi.plusa.app.company.PlusASlotAvailabilityPeriod\n"
        + "mboclass PLUSASLOTAVPERRANGE psdi.plusa.app.company.virtual.PlusASlotAvailabilityPeriodRange\n"
        + "record COMPANIES: COMPANY=HANGAR1; TYPE=ML\n"
        + "  PLUSASLOT: SLOT=S1; CALNUM=DAY; SHIFTNUM=1\n"
        + "    PLUSASLOTAVPERRANGE: STARTDATE=2024-03-01; ENDDATE=2024-03-03\n"
        + "    PLUSASLOTAVPER: PLUSASLOTID=1; PLUSASLOTAVPERID=11; PERIODDATE=2024-02-01; PERIODENDDATE=2024-02-05\n"
        + "      PLUSAWORKPACKAGE: WPNUM=WP1\n"
        + "    PLUSASLOTAVPER: PLUSASLOTID=1; PLUSASLOTAVPERID=12; PERIODDATE=2024-02-04; PERIODENDDATE=2024-02-08\n"
        + "record COMPANIES: COMPANY=EMPTY; TYPE=ML\nsynonym COMPTYPE ML PLUSAML\n";
    static final String DATA = RECORDS
        + "app PLUSACOMP COMPANIES " + P + "PlusAMaintenanceLocationAppBean\n"
        + "bean slots psdi.webclient.system.beans.DataBean rel:PLUSASLOT\n"
        + "bean periods " + P + "PlusASlotAvailabilityPeriodsBean rel:PLUSASLOTAVPER parent=slots\n"
        + "bean capabilities " + P + "PlusASlotCapabilitiesBean rel:PLUSASLOTCAPAB\n";

    @Test
    void createPeriodsAddsOneADayToTheSlotAndSavesTheLocation() throws Exception
    {
        Runner r = Runner.load(DATA + "bean create " + P + "PlusACreateSlotAvailabilityPeriodsBean rel:PLUSASLOTAVPERRANGE parent=slots\n");
        // The range spans three days, so three periods are added to the two stored ones, making 5.
        // The last period ends at 23:59:59 on 3 Mar.
        assertTrue(r.fire("execute").contains("message plusaslot/avPeriodsCreated"));
        MboSetRemote periods = r.app.getDataBean("periods").getMboSet();
        assertEquals(5, periods.count());
        assertEquals("2024-03-03 23:59:59", periods.getMbo(4).getString("periodenddate"));
        assertFalse(periods.getMbo(4).isNew(), "saved with the slot");
        // The new periods are no longer new and period 11 is flagged. That shows the location was
        // saved through the app bean, not just the dialog.
        assertEquals("Y", periods.getMbo(0).getString("conflict"), "the app bean's save ran: period 12 starts within it");
    }

    @Test
    void createPeriodsDialogNeedsTheSlotsCalendarAndShift() throws Exception
    {
        // Blanking `SHIFTNUM` makes the dialog fail at load, before any event is fired.
        Runner r = Runner.load(DATA.replace("SHIFTNUM=1", "SHIFTNUM=") + "bean create " + P + "PlusACreateSlotAvailabilityPeriodsBean rel:PLUSASLOTAVPERRANGE parent=slots\n");
        assertTrue(r.loadReport.contains("error plusaslot/calendarShiftRequired [S1]"));
    }

    @Test
    void saveMarksStoredPeriodsThatAnotherPeriodOfTheSlotOverlapsLeavingDeletedOnesOut() throws Exception
    {
        Runner r = Runner.load(DATA);
        MboSetRemote periods = r.app.getDataBean("periods").getMboSet();
        r.fire("SAVE");
        assertEquals("Y", periods.getMbo(0).getString("conflict"), "period 12 starts within it");
        assertEquals("Y", periods.getMbo(1).getString("conflict"), "starts within period 11");
        // Flags are written as part of the save itself, so the app bean has nothing left to save.
        assertFalse(r.app.getAppBean().toBeSaved(), "the flags are saved with the location");
        r = Runner.load(DATA);
        periods = r.app.getDataBean("periods").getMboSet();
        // Period 11 is deleted and a new period is added. After saving, period 12 has nothing left
        // to overlap, and the overlap relationship excludes 11 by ID.
        periods.getMbo(0).delete();
        periods.add();
        r.fire("SAVE");
        MboRemote kept = periods.getMbo(0);
        assertEquals("N", kept.getString("conflict"));
        assertTrue(kept.getMboSet("$PLUSASLOTAVPER_OVERLAP_ALL").getRelationship().contains("(plusaslotavperid not in (11))"));
        // The new row's `conflict` stays null because only stored periods are checked.
        assertTrue(periods.getMbo(1).isNull("conflict"), "a new period is not checked");
    }

    @Test
    void locationFilterAppliesOutsideAviationOrInTheLocationApp() throws Exception
    {
        // Under aviation with a different app name, the results set has no where clause at all.
        Runner r = Runner.load("setting plusa.aviation.installed 1\n" + DATA.replace("app PLUSACOMP", "app OTHER"));
        assertNull(r.app.getResultsBean().getMboSet().getWhere());
        r = Runner.load("setting plusa.aviation.installed 1\n" + DATA.replace("synonym", "record COMPANIES: COMPANY=ACME; TYPE=V\nsynonym"));
        assertTrue(r.app.getResultsBean().getMboSet().getWhere().contains("maxvalue = 'PLUSAML'"));
        // ACME has type V, so the filter keeps only HANGAR1 and EMPTY.
        assertEquals(2, r.app.getResultsBean().getMboSet().count(), "the vendor is no maintenance location");
        r.fire("plusacomp.next");
        // The list position is reset while loading, so `next` lands on the second company, EMPTY.
        assertEquals("EMPTY", r.app.getAppBean().getString("company"), "the reset while the app loads leaves the user on the first");
    }

    @Test
    void periodsAndCapabilitiesNeedASavedLocationWithASlot() throws Exception
    {
        Runner r = Runner.load(DATA);
        r.app.getAppBean().getMbo().setValue("description", "changed");
        // A pending description change blocks `addrow` until the location is saved. After saving,
        // a third period can be added.
        assertTrue(r.fire("periods.addrow").contains("error plusafleul/tobesaved"));
        r.fire("SAVE");
        r.fire("periods.addrow");
        assertEquals(3, r.app.getDataBean("periods").getMboSet().count());
        // EMPTY has no slot, so both the period and the capability `addrow` are refused.
        r.app.getAppBean().getMboSet().moveTo(1);
        assertTrue(r.fire("periods.addrow").contains("error plusaslot/availPeriodCanNotBeAdded"));
        assertTrue(r.fire("capabilities.addrow").contains("error plusaslot/capabCanNotBeAdded"));
        r.app.getAppBean().getMboSet().moveTo(0);
        r.fire("capabilities.addrow");
        assertEquals(1, r.app.getAppBean().getMbo().getMboSet("PLUSASLOTCAPAB").count());
    }

    @Test
    void periodDatesGoToItsWorkPackagesAndStatusChangeSelectsTheSlot() throws Exception
    {
        Runner r = Runner.load(DATA + "bean status " + P + "PlusASlotChangeStatusBean rel:SLOTSTATUS parent=slots\n");
        // Copies period 11's end date, 2024-02-05, into WP1's scheduled finish.
        r.fire("periods.updateWorkPackageDates");
        MboRemote workPackage = r.app.getDataBean("periods").getMbo().getMboSet("PLUSAWORKPACKAGE").getMbo(0);
        assertEquals("2024-02-05", workPackage.getString("schedfinish").substring(0, 10));
        // Running the status dialog returns 1 and leaves the current slot selected.
        r.fire("status.execute");
        assertEquals(1, r.returned);
        assertTrue(r.app.getDataBean("slots").getMbo().isSelected());
    }
}
