/*
 * Checks that scheduler views over a crew's or a labor's work orders and availability put a date
 * window on their owner record and turn it into a where clause. The GR beans use the month the
 * project starts in, the GWA bean the week holding the project start, and the SKD labor bean the
 * project's own dates. The availability beans use the year starting January 1st, 2024. load builds
 * each app from DATA, window writes the where clause a bean must produce, and assertWindow reads
 * STARTDATE and ENDDATE off the owner.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;
import com.ibm.tivoli.maximo.skd.gworkassign.model.GWASchedule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class SKDResourceViewBeansTest
{
    /**
     * The first %s is the project id and the second is the owner object, picked by the uniqueid
     * param at row 0. Crew C1 and labor L1 each have one work order and two MODAVAIL rows, one in
     * the project's year and one on 2023-12-31.
     */
    static final String DATA = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record SKDPROJECT: SKDPROJECTID=%s; NAME=P1; STARTDATEACM=2024-03-01; ENDDATEACM=2024-03-31\n"
        + "record AMCREW: AMCREW=C1\n  WORKORDER: WONUM=1\n  MODAVAIL: WORKDATE=2024-03-04\n  MODAVAIL: WORKDATE=2023-12-31\n"
        + "record AMCREW: AMCREW=C2\nrecord LABOR: LABORCODE=L1\n  WORKORDER: WONUM=2\n  MODAVAIL: WORKDATE=2024-03-05\n  MODAVAIL: WORKDATE=2023-12-31\n"
        + "param uniqueid {%s:0}\napp SCHEDGR SKDPROJECT psdi.webclient.system.beans.AppBean\n"
        + "bean crew psdi.webclient.system.beans.DataBean AMCREW\nbean labor psdi.webclient.system.beans.DataBean LABOR\n";

    /** The app with the bean (a view's: over the crew or labor of the event) over the crew's or the labor's records of a relationship, and the tables it refreshes. */
    static Runner load(String project, String owner, String bean, String relationship, String... tables) throws Exception
    {
        StringBuilder data = new StringBuilder(String.format(DATA, project, owner));
        // Each table bean reads the relationship under the crew or labor bean, matching owner.
        for (String table : tables)
            data.append("bean ").append(table).append(" psdi.webclient.system.beans.DataBean rel:").append(relationship).append(" parent=").append(owner.equals("AMCREW") ? "crew" : "labor").append("\n");
        // Beans whose class name contains View get '-' in place of a relationship; the others read
        // the same relationship as the tables.
        data.append("bean b com.ibm.tivoli.maximo.skd.beans.").append(bean).append(bean.contains("View") ? " -" : " rel:" + relationship)
            .append(" parent=").append(owner.equals("AMCREW") ? "crew" : "labor").append("\n");
        return Runner.load(data.toString());
    }

    static String window(String attribute, Date start, Date end)
    {
        // With the default time zone, the availability year reads (workdate>=TIMESTAMP '2024-01-01
        // 00:00:00' and workdate<=TIMESTAMP '2024-12-31 00:00:00').
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "(" + attribute + ">=TIMESTAMP '" + f.format(start) + "' and " + attribute + "<=TIMESTAMP '" + f.format(end) + "')";
    }

    /** January 1st of the year of the projects' start. */
    static Date yearStart()
    {
        Calendar c = Calendar.getInstance();
        c.set(2024, 0, 1, 0, 0, 0);
        // Milliseconds must be cleared too, since set leaves them at the current time's value and
        // the Date comparisons would then fail.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static void assertWindow(MboRemote owner, Date start, Date end) throws Exception
    {
        assertEquals(start, owner.getDate("STARTDATE"));
        assertEquals(end, owner.getDate("ENDDATE"));
    }

    @Test
    void aResourcesWorkOrdersAreThoseOfTheMonthTheWeekOrTheProjectShown() throws Exception
    {
        Runner r = load("42", "LABOR", "GRLaborAssignmentBean", "WORKORDER", "laborviewwo_table");
        // The expected windows come from the schedule classes themselves: GRSchedule's month and
        // range size, and GWASchedule's week.
        Date month = new GRSchedule("42").getFirstDayMonth();
        Date week = new GWASchedule("42").getSelectedFirstDayWeek();
        Date monthEnd = SKDDialogBeansTest.plusDays(month, new GRSchedule("42").getDateRangeSize());
        Date projectStart = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-01");
        assertEquals(projectStart, month, "the project's month");
        // The week must begin on or before March 1st and end after it.
        assertTrue(!week.after(projectStart) && SKDDialogBeansTest.plusDays(week, 7).after(projectStart), "the project's week");
        assertWindow(r.bean.getMboSet().getOwner(), month, monthEnd);
        assertEquals(window("scheduledate", month, monthEnd), r.bean.getMboSet().getWhere());
        r = load("42", "AMCREW", "GWACrewAssignmentBean", "WORKORDER", "viewwo_table");
        assertWindow(r.bean.getMboSet().getOwner(), week, SKDDialogBeansTest.plusDays(week, 7));
        assertEquals(window("scheduledate", week, SKDDialogBeansTest.plusDays(week, 7)), r.bean.getMboSet().getWhere());
        r = load("42", "LABOR", "SKDLaborAssignmentBean", "WORKORDER", "laborviewwo_table");
        Date start = r.app.getAppBean().getMbo().getDate("STARTDATEACM");
        Date end = r.app.getAppBean().getMbo().getDate("ENDDATEACM");
        assertWindow(r.bean.getMboSet().getOwner(), start, end);
        assertEquals(window("scheduledate", start, end), r.bean.getMboSet().getWhere());
    }

    @Test
    void aResourcesAvailabilityIsThatOfTheYearShownOrElseOfToday() throws Exception
    {
        // 2024 is a leap year, so 365 days after January 1st is December 31st.
        Date end = SKDDialogBeansTest.plusDays(yearStart(), 365);
        // Project 43 is loaded with the same records as 42 and must give the same window.
        for (String[] c : new String[][] { { "42", "AMCREW", "GRCrewAvailBean", "crewviewmodavail_table" },
                                           { "42", "LABOR", "GRLaborAvailBean", "laborviewmodavail_table" },
                                           { "43", "AMCREW", "GRCrewAvailBean", "crewviewmodavail_table" } })
        {
            Runner r = load(c[0], c[1], c[2], "MODAVAIL", c[3]);
            assertWindow(r.bean.getMboSet().getOwner(), yearStart(), end);
            assertEquals(window("workdate", yearStart(), end), r.bean.getMboSet().getWhere(), c[2]);
            assertEquals(1, r.bean.getMboSet().count(), "the change of the year before left out");
        }
    }

    @Test
    void aViewDialogShowsTheResourceOfTheEventAndFiltersItsTableByItsWindow() throws Exception
    {
        // The data is loaded before the schedule objects are built, the same order the first test
        // keeps.
        Runner.load(String.format(DATA, "42", "AMCREW"));
        Date month = new GRSchedule("42").getFirstDayMonth();
        Date monthEnd = SKDDialogBeansTest.plusDays(month, new GRSchedule("42").getDateRangeSize());
        Date week = new GWASchedule("42").getSelectedFirstDayWeek();
        Date yearEnd = SKDDialogBeansTest.plusDays(yearStart(), 365);
        // Each case gives the owner, the bean, its table control, the relationship, the filter
        // event, the date attribute and the window's start and end.
        Object[][] cases = { { "AMCREW", "GRViewCrewAssignmentBean", "viewwo_table", "WORKORDER", "filterworkorder", "scheduledate", month, monthEnd },
                             { "LABOR", "GRViewLaborAssignmentBean", "laborviewwo_table", "WORKORDER", "filterworkorder", "scheduledate", month, monthEnd },
                             { "AMCREW", "GRViewCrewAvailBean", "crewviewmodavail_table", "MODAVAIL", "filtermodavail", "workdate", yearStart(), yearEnd },
                             { "LABOR", "GRViewLaborAvailBean", "laborviewmodavail_table", "MODAVAIL", "filtermodavail", "workdate", yearStart(), yearEnd },
                             { "AMCREW", "GWAViewCrewAssignmentBean", "viewwo_table", "WORKORDER", "filterworkorder", "scheduledate", week, SKDDialogBeansTest.plusDays(week, 7) } };
        for (Object[] c : cases)
        {
            Runner r = load("42", (String) c[0], (String) c[1], (String) c[3], (String) c[2]);
            assertEquals(1, r.bean.getMboSet().count(), "only the resource of the event");
            // The view bean's own record carries the window, and firing the filter event writes it
            // onto the table bean's where clause.
            assertWindow(r.bean.getMbo(), (Date) c[6], (Date) c[7]);
            r.fire((String) c[4]);
            assertEquals(window((String) c[5], (Date) c[6], (Date) c[7]), r.app.getDataBean((String) c[2]).getMboSet().getWhere(), (String) c[1]);
        }
    }
}
