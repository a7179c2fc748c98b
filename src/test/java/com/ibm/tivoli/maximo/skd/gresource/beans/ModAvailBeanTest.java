/*
 * Drives ModAvailBean through the Runner harness against in-memory data: a project with one labor
 * resource, the person's DAY calendar with a night and a day work period on the same date, and
 * dialog parameters naming the selected object, the clicked work date, the project and the gantt
 * control to notify. load() adds an existing MODAVAIL row for another day, together with the
 * reason code and the duration type. The tests then fire dialog events and search the returned
 * report for events and error keys. The crew tests rewrite DATA so that the selection points at
 * AMCREW rows instead of LABOR.
 */
package com.ibm.tivoli.maximo.skd.gresource.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.webclient.system.runtime.Runner;

class ModAvailBeanTest
{
    /**
     * The tests rely on SICK being a NON-WORK reason and EXTRA a WORK reason, and on the NIGHT
     * period being listed before the DAY period of the person's shift.
     */
    static final String DATA = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\nmboclass LABOR psdi.app.labor.Labor\n"
        + "synonym RSNCODE SICK NON-WORK\nsynonym RSNCODE EXTRA WORK\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record SKDPROJECT: SKDPROJECTID=42; NAME=P1\nrecord SKDRESOURCE: SKDPROJECTID=42; RESOURCEID=ELECT_L1_EAGLENA\n"
        + "record LABOR: LABORID=7; LABORCODE=L1; PERSONID=P1; ORGID=EAGLENA\n"
        + "  PERSONCAL: CALNUM=DAY; SHIFTNUM=DAY; ORGID=EAGLENA\n  LABORCRAFTRATEDEFAULT: CRAFT=ELECT\n"
        + "record WORKPERIOD: CALNUM=DAY; SHIFTNUM=NIGHT; ORGID=EAGLENA; WORKDATE=2024-03-06; STARTTIME=2024-03-06 20:00; ENDTIME=2024-03-07 04:00; WORKHOURS=8\n"
        + "record WORKPERIOD: CALNUM=DAY; SHIFTNUM=DAY; ORGID=EAGLENA; WORKDATE=2024-03-06; STARTTIME=2024-03-06 08:00; ENDTIME=2024-03-06 16:00; WORKHOURS=8\n"
        + "param objectname LABOR\nparam workdate 1709683200000\nparam selection 7\nparam projectid 42\nparam eventtargetid gantt1\n"
        + "app SCHEDGR SKDPROJECT com.ibm.tivoli.maximo.skd.beans.GResourceProjectAppBean\n";

    /**
     * Every dialog built here already has one stored absence on another day, so row counts after
     * execute show whether existing rows are kept.
     */
    static Runner load(String reason, String duration) throws Exception
    {
        return Runner.load(DATA + "record MODAVAIL: PERSONID=P1; WORKDATE=2024-02-01; REASONCODE=SICK\nparam reasoncode " + reason + "\nparam durationtype " + duration + "\n"
                           + "bean modavail com.ibm.tivoli.maximo.skd.gresource.beans.ModAvailBean\n");
    }

    @Test
    void anAbsenceOfADayIsSavedAndTheResourcesWeekRecalculated() throws Exception
    {
        Runner r = load("SICK", "PARTIALDAY");
        Mbo modAvail = (Mbo) r.bean.getMbo();
        assertEquals("P1", modAvail.getString("PERSONID"));
        // The default start comes from the person's DAY shift period, not from the NIGHT period
        // listed first.
        assertEquals("2024-03-06 08:00:00", modAvail.getString("STARTTIME"), "the shift's times by default");
        // fire returns a text report of the events and errors the action raised, which the
        // assertions search.
        String report = r.fire("execute");
        assertTrue(report.contains("event skd.refreshResource -> gantt1"), report);
        assertTrue(report.contains("event dialogclose"));
        // Two rows means the new absence was added next to the stored one rather than replacing
        // it.
        assertEquals(2, r.server.getTable("MODAVAIL").size(), "the absence of another day is kept");
        GRSchedule schedule = new GRSchedule("42");
        // A freshly built schedule for project 42 still finds the resource under its stored id
        // after the save.
        assertNotNull(schedule.getResourceForId("ELECT_L1_EAGLENA"));
    }

    @Test
    void anAbsenceLongerThanTheShiftOrExtraTimeWithinItIsRefused() throws Exception
    {
        Runner r = load("SICK", "PARTIALDAY");
        // Nine hours exceeds the DAY period's eight work hours.
        r.bean.getMbo().setValue("WORKHOURS", 9.0);
        assertTrue(r.fire("execute").contains("error scheduler/unavailableHoursGreaterThanWorkHours"));
        r = load("EXTRA", "PARTIALDAY");
        // An EXTRA (work) reason whose period falls inside the shift is refused.
        assertTrue(r.fire("execute").contains("error scheduler/invalidExtratimePeriod"));
        // Only the stored row remains, so the refused absence was not saved.
        assertEquals(1, r.server.getTable("MODAVAIL").size());
    }

    @Test
    void twoPartialDaysOfAPersonMayNotOverlap() throws Exception
    {
        Runner r = load("SICK", "PARTIALDAY");
        // addrow gives a second row for the same person with the same default times, which is why
        // execute then reports an overlap.
        r.fire("addrow");
        assertEquals("P1", r.bean.getMbo().getString("PERSONID"));
        assertTrue(r.fire("execute").contains("error scheduler/modAvailCannotIntersect"));
    }

    @Test
    void theChosenCrewGetsItsOwnAbsenceWithItsShiftsTimes() throws Exception
    {
        // Selection 6 is CREW-B on the DAY shift; CREW-A, on NIGHT, already has an absence that
        // day, so the new row must be CREW-B's own.
        Runner r = Runner.load(DATA.replace("param objectname LABOR\n", "mboclass AMCREW com.ibm.tivoli.maximo.amcrew.app.AMCrew\nsetting defaultorg EAGLENA\n")
            .replace("param selection 7", "param objectname AMCREW\nparam selection 6")
            + "record AMCREW: AMCREWID=5; AMCREW=CREW-A; ORGID=EAGLENA; CALNUM=DAY; SHIFTNUM=NIGHT\nrecord AMCREW: AMCREWID=6; AMCREW=CREW-B; ORGID=EAGLENA; CALNUM=DAY; SHIFTNUM=DAY\n"
            + "record AMCREWMODAVAIL: AMCREW=CREW-A; ORGID=EAGLENA; WORKDATE=2024-03-06; REASONCODE=SICK\n"
            + "param reasoncode SICK\nparam durationtype PARTIALDAY\nbean modavail com.ibm.tivoli.maximo.skd.gresource.beans.ModAvailBean\n");
        Mbo modAvail = (Mbo) r.bean.getMbo();
        assertEquals("CREW-B 2024-03-06 08:00:00", modAvail.getString("AMCREW") + " " + modAvail.getString("STARTTIME"));
        // The row is new rather than CREW-A's stored absence being reused.
        assertTrue(modAvail.isNew());
    }

    @Test
    void aFullWeekAddsSevenDaysFromTheWeeksFirstDay() throws Exception
    {
        Runner r = load("SICK", "FULLWEEK");
        assertEquals(7, r.bean.getMboSet().count());
        // Cancelling notifies the same gantt control that execute refreshes.
        assertTrue(r.fire("cancelDialog").contains("event skd.cancelModAvailDialog -> gantt1"));
    }

    @Test
    void everyCrewsFullWeekIsTheWeekOfTheClickedDayWhateverTheReason() throws Exception
    {
        for (String reason : new String[] { "EXTRA", "SICK" })
        {
            // Selection 5,6 chooses both crews, neither of which has a calendar or shift.
            Runner r = Runner.load(DATA.replace("param objectname LABOR\n", "mboclass AMCREW com.ibm.tivoli.maximo.amcrew.app.AMCrew\nsetting defaultorg EAGLENA\n")
                .replace("param selection 7", "param objectname AMCREW\nparam selection 5,6")
                + "record AMCREW: AMCREWID=5; AMCREW=CREW-A; ORGID=EAGLENA\nrecord AMCREW: AMCREWID=6; AMCREW=CREW-B; ORGID=EAGLENA\n"
                + "param reasoncode " + reason + "\nparam durationtype FULLWEEK\nbean modavail com.ibm.tivoli.maximo.skd.gresource.beans.ModAvailBean\n");
            // A sorted set of distinct dates collapses the rows of both crews onto one set of
            // seven days.
            java.util.Set<String> days = new java.util.TreeSet<String>();
            for (int i = 0; i < r.bean.getMboSet().count(); i++)
                days.add(r.bean.getMboSet().getMbo(i).getString("WORKDATE").substring(0, 10));
            assertEquals(7, days.size(), reason + " " + days);
            // A fixed day of the clicked week must be present for both reasons, so the week does
            // not depend on the reason code.
            assertTrue(days.contains("2024-03-05"), days.toString());
        }
    }
}
