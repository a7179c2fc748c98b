/*
 * Fires events at the scheduler's project app beans through the Runner harness and checks the
 * rows, fields and event reports they leave. Each test builds its own Runner from the PROJECT
 * script, mostly through app, which appends extra records and binds the SCHEDMAX app to the named
 * bean. The labor-hour and work-order cost tests loop over two beans and expect the same result
 * from both. Scenario moves, task-update consent, the crew window and the Gantt refresh are each
 * checked on one bean.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.webclient.system.runtime.Runner;

class SKDProjectAppBeansTest
{
    /**
     * Project 42 spans March 2024. Its ELECT resource has an 8-hour DAY shift from 08:00 to 16:00
     * and a 1.5-hour load from 09:00 to 10:30 on March 4th, the same date that STARTASSIGNDATE
     * holds. The indented AVAIL and LOAD lines sit under that resource record.
     */
    static final String PROJECT = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\n"
        + "mboclass WORKORDER psdi.app.workorder.WO\nmboclass AMCREW com.ibm.tivoli.maximo.amcrew.app.AMCrew\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record SKDPROJECT: SKDPROJECTID=42; NAME=P1; SCENARIONAME=BASE; DFLTSCENARIO=Y; USEWITH=SCHEDMAX; RESOURCEDISPLAY=2;"
        + " STARTDATEACM=2024-03-01; ENDDATEACM=2024-03-31; STARTASSIGNDATE=2024-03-04\n"
        + "record SKDRESOURCE: SKDPROJECTID=42; CRAFT=ELECT\n"
        + "  AVAIL: SHIFTNUM=DAY; STARTTIME=2024-03-04 08:00; ENDTIME=2024-03-04 16:00\n"
        + "  LOAD: STARTTIME=2024-03-04 09:00; ENDTIME=2024-03-04 10:30\n"
        + "record WORKORDER: WONUM=1001; ISTASK=0\nrecord WORKORDER: WONUM=1002; ISTASK=1\n"
        + "record AMCREW: AMCREW=C1; ORGID=EAGLENA\n"
        + "control maintabs psdi.webclient.controls.TabGroup: CURRENTTAB=viewer\n";

    /**
     * The extra records go before the app line, so they load together with PROJECT before the bean
     * is created.
     */
    static Runner app(String bean, String more) throws Exception
    {
        return Runner.load(PROJECT + more + "app SCHEDMAX SKDPROJECT com.ibm.tivoli.maximo.skd.beans." + bean + "\n");
    }

    @Test
    void laborHoursAreWrittenOncePerDayWeekAndMonthInHours() throws Exception
    {
        // Both beans must give the same rows, and the bean name is the message of the size check
        // so a failing count names the bean.
        for (String bean : new String[] { "GSMaxProjectAppBean", "SKDProjectAppBean" })
        {
            Runner r = app(bean, "");
            r.fire("calculatelaborhrs");
            List<Mbo> hours = ((psdi.mbo.MboSet) r.bean.getMbo().getMboSet("SKDLABORHRS")).getRows();
            // One resource with one shift gives three rows, ordered day, week, month.
            assertEquals(3, hours.size(), bean);
            assertEquals("15", hours.get(0).getString("TIMEPERIOD"));
            assertEquals("13", hours.get(1).getString("TIMEPERIOD"));
            assertEquals("3", hours.get(2).getString("TIMEPERIOD"), "the month's number");
            // 8.0 is the 08:00 to 16:00 availability and 1.5 is the 09:00 to 10:30 load, both
            // counted in hours.
            assertEquals(8.0, hours.get(0).getDouble("AVAILLABORHRS"));
            assertEquals(1.5, hours.get(0).getDouble("PLANWPLABORHRS"));
            assertEquals("ELECT", hours.get(2).getString("CRAFT"));
        }
    }

    @Test
    void costsAreOneRowAWorkOrderOfTheProjectsActivities() throws Exception
    {
        for (String bean : new String[] { "GSMaxProjectAppBean", "SKDProjectAppBean" })
        {
            // Only A1 belongs to project 42, and it links through OBJECTID to work order 101. A2
            // of project 7 and its work order 1004 must not yield a row.
            Runner r = app(bean, "record SKDACTIVITY: SKDPROJECTID=42; ACTIVITYID=A1; OBJECTID=101\nrecord SKDACTIVITY: SKDPROJECTID=7; ACTIVITYID=A2; OBJECTID=102\n"
                + "record WORKORDER: WORKORDERID=101; WONUM=1003; ESTLABCOST=100; ESTMATCOST=50.5\nrecord WORKORDER: WORKORDERID=102; WONUM=1004\n");
            // Firing twice checks that a second calculation still leaves one row rather than
            // adding another.
            r.fire("calculatewocost");
            r.fire("calculatewocost");
            List<Mbo> costs = ((psdi.mbo.MboSet) r.bean.getMbo().getMboSet("SKDCOST")).getRows();
            assertEquals(1, r.bean.getMbo().getMboSet("SKDCOST").count(1), bean);
            Mbo cost = costs.get(costs.size() - 1);
            // TOTALCOST 150.5 is ESTLABCOST 100 plus ESTMATCOST 50.5 of work order 1003.
            assertEquals("1003 150.5", cost.getString("WONUM") + " " + cost.getString("TOTALCOST"));
        }
    }

    @Test
    void percentCompleteAndSummaryDatesRollUpFromTheTasks() throws Exception
    {
        // PCTYPE=TASK is spliced into the project record, and W1 gets two child tasks through
        // _PARENTID: T1 completed and T2 approved.
        Runner r = Runner.load(PROJECT.replace("USEWITH=SCHEDMAX;", "USEWITH=SCHEDMAX; PCTYPE=TASK;")
            + "record SKDACTIVITY: SKDPROJECTID=42; ACTIVITYID=W1; STARTTIME=2024-03-01 08:00; ENDTIME=2024-03-01 09:00\n"
            + "record SKDACTIVITY: SKDPROJECTID=42; ACTIVITYID=T1; _PARENTID=W1; STATUS=COMP; STARTTIME=2024-03-04 08:00; ENDTIME=2024-03-04 12:00\n"
            + "record SKDACTIVITY: SKDPROJECTID=42; ACTIVITYID=T2; _PARENTID=W1; STATUS=APPR; STARTTIME=2024-03-05 08:00; ENDTIME=2024-03-06 10:00\n"
            + "app SCHEDMAX SKDPROJECT com.ibm.tivoli.maximo.skd.beans.GSMaxProjectAppBean\n");
        r.fire("RECALPC");
        // One of two tasks complete gives 50 on the project, while the completed T1 itself gets
        // 100.
        assertEquals(50, r.bean.getMbo().getInt("PCTASKCOMP"));
        assertEquals("100", r.server.getTable("SKDACTIVITY").get(1).getString("PCTASKCOMP"));
        r.fire("UPDSUM");
        Mbo summary = r.server.getTable("SKDACTIVITY").get(0);
        // The summary W1 drops its own March 1st times and takes the earliest child start, T1's
        // 03-04 08:00, and the latest child end, T2's 03-06 10:00.
        assertEquals("2024-03-04 08:00:00 2024-03-06 10:00:00", summary.getString("STARTTIME") + " " + summary.getString("ENDTIME"));
    }

    @Test
    void theMasterSchedulerMovesToItsOnlyScenarioOrAsksWhichOne() throws Exception
    {
        Runner r = app("GSMaxProjectAppBean", "");
        Mbo project = r.server.getTable("SKDPROJECT").get(0);
        // Fetching the relationship first leaves an empty scenario set, so the event finds no
        // scenarios and reports an error.
        project.getMboSet("skdprojectscenario", "SKDPROJECT", null);
        assertTrue(r.fire("VMAINSNRIO").contains("error scheduler/noscenarios"));
        Mbo scenario = (Mbo) project.getMboSet("skdprojectscenario", "SKDPROJECT", null).add();
        scenario.setValue("NAME", "P1");
        scenario.setValue("SKDPROJECTID", 43);
        scenario.setValue("SCENARIONAME", "ALT");
        // With exactly one scenario, the event makes it the app bean's record and sends an applet
        // event.
        String report = r.fire("VMAINSNRIO");
        assertSame(scenario, r.app.getAppBean().getMbo());
        // The string joins NAME and SCENARIONAME with a dash.
        assertEquals("P1 - ALT", scenario.getString("SCENARIOPROJECTSSTRING"));
        assertTrue(report.contains("event skdappletevent"), report);
        project.getMboSet("skdprojectscenario").add();
        // A second scenario is added and the app bean goes back to its first row, so the same
        // event now opens the manresults dialog to let the user choose.
        r.app.getAppBean().getMboSet().moveTo(0);
        assertTrue(r.fire("VMAINSNRIO").contains("dialog manresults"));
    }

    @Test
    void updatingTasksNeedsAWorkOrderAndTheUsersConsent() throws Exception
    {
        Runner r = app("GSMaxProjectAppBean", "param selection [{WORKORDER:1}]\n");
        GSMaxProjectAppBean bean = (GSMaxProjectAppBean) r.bean;
        // The session needs a current event, since the answers below are placed on it with
        // setMessageReturn.
        r.session.setCurrentEvent(new psdi.webclient.system.controller.WebClientEvent("x", null, null, r.session));
        // Row 1 is the task (ISTASK=1) and row 0 is work order 1001; their ids are passed as
        // strings.
        String task = String.valueOf(r.server.getTable("WORKORDER").get(1).getUniqueIDValue());
        String wo = String.valueOf(r.server.getTable("WORKORDER").get(0).getUniqueIDValue());
        // A task alone gives nowoselected. A work order with a task, before any answer, raises the
        // taskupdate question as an exception.
        assertEquals("nowoselected", assertThrows(psdi.util.MXException.class, () -> bean.checkWOSelected(new String[] { task })).getErrorKey());
        assertEquals("taskupdate", assertThrows(psdi.util.MXException.class, () -> bean.checkWOSelected(new String[] { wo, task })).getErrorKey());
        r.session.getCurrentEvent().setMessageReturn(8);
        // After return 8, the ids come back joined by a comma, with the leading blank of the first
        // trimmed. After return 16, the result is empty even for a lone work order.
        assertEquals(wo + "," + task, bean.checkWOSelected(new String[] { " " + wo, task }));
        r.session.getCurrentEvent().setMessageReturn(16);
        assertEquals("", bean.checkWOSelected(new String[] { wo }));
    }

    @Test
    void theAssignmentSchedulerMovesToTheDefaultScenarioAndPublishesOnlyOthers() throws Exception
    {
        Runner r = app("ASNProjectAppBean", "");
        // The assignment bean's results set looks only at default scenarios.
        assertEquals("Y", r.app.getResultsBean().getMboSet().getQbe("DFLTSCENARIO"));
        Mbo project = r.server.getTable("SKDPROJECT").get(0);
        project.getMboSet("skdprojectscenario", "SKDPROJECT", null);
        assertTrue(r.fire("GOTOMAINSNRIO").contains("error scheduler/noscenarios"));
        // Scenario 44 is not default and 43 is. Row 43 also goes into the SKDPROJECT table, and
        // the app bean's set is reset so it reads that row.
        Mbo other = (Mbo) project.getMboSet("skdprojectscenario", "SKDPROJECT", null).add();
        other.setValue("DFLTSCENARIO", false);
        other.setValue("SKDPROJECTID", 44);
        Mbo dflt = (Mbo) project.getMboSet("skdprojectscenario").add();
        dflt.setValue("DFLTSCENARIO", "Y");
        dflt.setValue("NAME", "P1");
        dflt.setValue("SKDPROJECTID", 43);
        r.server.getTable("SKDPROJECT").add(dflt);
        r.app.getAppBean().getMboSet().reset();
        // The event moves to the default scenario and names it in the applet event as id 43 with
        // P1.
        assertTrue(r.fire("GOTOMAINSNRIO").contains("event skdappletevent = {43=P1 - "));
        assertSame(dflt, r.app.getAppBean().getMbo());
        // Publishing the default scenario itself is refused.
        assertTrue(r.fire("PUBSELECTED").contains("error scheduler/cannotpublish"));
        // Populating the matrix reports success with the project name P1, and COMPARE opens the
        // scenario picker.
        assertTrue(r.fire("POPUMATRIX").contains("message scheduler/matrixpopulatesucess [P1]"));
        assertTrue(r.fire("COMPARE").contains("dialog selectcomparescenarios"));
    }

    @Test
    void theCrewSchedulerMovesItsWindowAndTogglesItsView() throws Exception
    {
        Runner r = app("CASNProjectAppBean", "param selection [{AMCREW:0}]\n");
        // NEXT3WKS adds 21 days, so 2024-03-04 becomes 03-25. Two PRE3WKS take 42 days off, going
        // back to 03-04 and then to 02-12.
        r.fire("NEXT3WKS");
        assertEquals("2024-03-25", r.bean.getString("STARTASSIGNDATE").substring(0, 10));
        r.fire("PRE3WKS");
        r.fire("PRE3WKS");
        assertEquals("2024-02-12", r.bean.getString("STARTASSIGNDATE").substring(0, 10));
        // TOGGLEVIEW flips VIEWTYPE each time it is fired.
        r.fire("TOGGLEVIEW");
        assertTrue(r.bean.getMbo().getBoolean("VIEWTYPE"));
        r.fire("TOGGLEVIEW");
        assertFalse(r.bean.getMbo().getBoolean("VIEWTYPE"));
        r.fire("MDAVAILCW");
        assertEquals(2, r.returned);
        // GOTODAY takes its new start from the gotoday request parameter.
        r.session.setRequestParameter("gotoday", "2024-05-06");
        r.fire("GOTODAY");
        assertEquals("2024-05-06", r.bean.getString("STARTASSIGNDATE").substring(0, 10));
    }

    @Test
    void theResourceSchedulerTellsItsGanttToReload() throws Exception
    {
        Runner r = app("GResourceProjectAppBean", "");
        // REFRESH sends skd.refreshResource to the viewer's Gantt control and shows the
        // refreshproject message.
        String report = r.fire("REFRESH");
        assertTrue(report.contains("event skd.refreshResource -> viewerng_resourcetabs_rshb_gantt"), report);
        assertTrue(report.contains("message scheduler/refreshproject"));
        assertNotNull(((GResourceProjectAppBean) r.bean).loadSchedule());
        // toJsonObject writes both keys as strings, the numeric id included.
        assertEquals("{\"skdprojectid\":\"42\",\"scenarioname\":\"BASE\"}", GResourceProjectAppBean.toJsonObject(r.bean.getMbo()).toString());
        // Emptying the SKDPROJECT table is what makes the following call return null.
        r.server.getTable("SKDPROJECT").clear();
        assertNull(((GResourceProjectAppBean) r.bean).loadSchedule(), "an unknown project has no schedule");
    }
}
