/*
 * Tests SKDOptimDataBean and the beans around optimization runs: starting and scheduling runs,
 * progress and abort, the run list, the scheduled-run list and the parameter tables. The
 * OptimizationService stub exposes what it received, and the server's tables show the run, message
 * and cron rows the beans wrote. Tests answer questions by appending @ and the answer to the event
 * name.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.maximo.optimization.service.OptimizationService;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import psdi.app.common.DateUtility;
import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

/** The optimization dialog, its runs, their progress and the scheduled runs. */
class SKDOptimizationBeansTest
{
    /**
     * The two %s slots are the project TYPE and USEWITH. The organization, calendar and shift are
     * what the one-shift test matches against a WORKPERIOD row.
     */
    static final String PROJECT = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\n"
        + "service OPTIMIZATION com.ibm.tivoli.maximo.optimization.service.OptimizationService\n"
        + "record SKDPROJECT: SKDPROJECTID=42; NAME=P1; SCENARIONAME=BASE; TYPE=%s; USEWITH=%s; STARTDATEACM=2020-01-06; ENDDATEACM=2020-01-31;"
        + " ORGID=EAGLE; CALNUM=C; SHIFTNUM=DAY\n";
    /**
     * Nested under the project: the optimization app, naming CPSPARAM as its input object, and its
     * model. It also adds one tab parameter template, one additional parameter template and the
     * SCHEDACM app bean.
     */
    static final String OPTIM = "  SKDODMAPP: INPUTOBJ=CPSPARAM; OPTSCENARIO=CPS\n    MXODMAPP: MODEL=cps; MODELTYPE=CPLEX; MODELVERSION=2\n"
        + "  SKDOPTPARAMTEMPTABS: PARAMNAME=horizon; PARAMVALUE=7\n  SKDOPTPARAMTEMPADDT: PARAMNAME=relaxRequirementQuantityLeveling; PARAMVALUE=x\n"
        + "app SCHEDACM SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean\n";

    /**
     * Declares the dialog bean last and without an object, so r.bean works on the app's project.
     */
    static Runner optim(String type, String useWith, String more) throws Exception
    {
        return Runner.load(String.format(PROJECT, type, useWith) + OPTIM + more + "bean optim com.ibm.tivoli.maximo.skd.beans.SKDOptimDataBean -\n");
    }

    @Test
    void aNewOptimizationTakesTheAppsModelAndTheTemplateParameters() throws Exception
    {
        // For type cps, the new scenario copies the app's model and input object and takes the
        // horizon template value 7. Its additional parameter becomes false, and it gets an unsaved
        // CPSPARAM input row.
        Runner r = optim("cps", "SCHEDACM", "setting skd.laborHours.spreadAcrossTask yes\n");
        MboRemote scenario = r.bean.getMbo();
        assertEquals("cps", scenario.getString("MODEL"));
        assertEquals("CPSPARAM", scenario.getString("INPUTOBJ"));
        assertEquals("7", scenario.getMboSet("SKDOPTPARAMTABS").getMbo(0).getString("PARAMVALUE"));
        assertEquals("false", scenario.getMboSet("SKDOPTPARAMADDT").getMbo(0).getString("PARAMVALUE"));
        assertTrue(scenario.getMboSet("CPSPARAM").getMbo(0).toBeAdded());
        // For capplan, no tab parameters are copied and the additional parameter becomes true. The
        // new input's VENDDATE takes the project's ENDDATEACM.
        r = optim("capplan", "SCHEDACM", "");
        assertEquals(0, r.bean.getMbo().getMboSet("SKDOPTPARAMTABS").count());
        assertEquals("true", r.bean.getMbo().getMboSet("SKDOPTPARAMADDT").getMbo(0).getString("PARAMVALUE"));
        assertEquals("2020-01-31", new SimpleDateFormat("yyyy-MM-dd").format(r.bean.getMbo().getMboSet("CAPPLANPARAM").getMbo(0).getDate("VENDDATE")));
    }

    @Test
    void withOneShiftTheInputStartsAtTheShiftOfTheNextDay() throws Exception
    {
        // The expected value is tomorrow's date joined with the STARTTIME hour of the matching
        // work period; the date part of STARTTIME does not count.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(DateUtility.addDays(new java.util.Date(), 1));
        Runner r = optim("cps", "SCHEDACM", "  SKDPROJECTSHIFTS: SHIFTNUM=DAY\nrecord WORKPERIOD: ORGID=EAGLE; CALNUM=C; SHIFTNUM=DAY; WORKDATE="
                         + tomorrow + "; STARTTIME=2020-01-01 07:30\n");
        assertEquals(tomorrow + " 07:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(r.bean.getMbo().getMboSet("CPSPARAM").getMbo(0).getDate("CURRENTDATE")));
    }

    @Test
    void savingSchedulesTheRunByItsScheduleType() throws Exception
    {
        Runner r = optim("cps", "SCHEDACM", "");
        r.bean.getMbo().setValue("scheduletype", "once");
        String report = r.fire("saveoptmz");
        // A once schedule closes the dialog without opening the progress dialog and writes a cron
        // instance named project:scenario:ONCE.
        assertTrue(report.contains("event dialogclose") && !report.contains("dialog odmerunprg"), report);
        assertEquals("P1:BASE:ONCE", r.server.getTable("CRONTASKINSTANCE").get(0).getString("INSTANCENAME"));
        // Switching to recurring renames that instance instead of adding a second one.
        r.bean.getMbo().setValue("scheduletype", "recurring");
        r.fire("saveoptmz");
        assertEquals("P1:BASE:RECURRING", r.server.getTable("CRONTASKINSTANCE").get(0).getString("INSTANCENAME"));
        assertEquals(1, r.server.getTable("CRONTASKINSTANCE").size());
        // An immediate asynchronous save opens the progress dialog, and the scenario then refers
        // to its input row through INPUTOBJID.
        r.bean.getMbo().setValue("scheduletype", "immediate");
        r.bean.getMbo().setValue("async", true);
        assertTrue(r.fire("saveoptmz").contains("dialog odmerunprg"));
        assertEquals(r.bean.getMbo().getMboSet("CPSPARAM").getMbo(0).getUniqueIDValue(), r.bean.getMbo().getLong("INPUTOBJID"));
    }

    @Test
    void anImmediateRunRunsAtOnceOrOnTheOptimizationServer() throws Exception
    {
        Runner r = optim("cps", "SCHEDACM", "");
        // runoptmz accepts only the immediate schedule type, and the dialog does not start with
        // it.
        assertTrue(r.fire("runoptmz").contains("error scheduler/cansubmitimmediateonly"));
        r.bean.getMbo().setValue("scheduletype", "immediate");
        // Without async set, the run finishes within the call: the dialog closes with a success
        // warning, and the run row is COMPLETE.
        String report = r.fire("runoptmz");
        assertTrue(report.contains("warning scheduler/runOptimizationSuccess") && report.contains("event dialogclose"), report);
        assertEquals("COMPLETE", r.server.getTable("SKDODMERUN").get(0).getString("STATUS"));
        // For GRPASSIGN, running opens the run report dialog. The app bean's current run is the
        // new row, placed after the other project's run.
        r = optim("cps", "GRPASSIGN", "record SKDODMERUN: SKDPROJECTID=7; STATUS=RUNNING\n");
        r.bean.getMbo().setValue("scheduletype", "immediate");
        assertTrue(r.fire("runoptmz").contains("dialog odmerunreport"));
        assertEquals(r.server.getTable("SKDODMERUN").get(1).getUniqueIDValue(), ((SKDProjectAppBean) r.app.getAppBean()).getCurrentSkdODMERunID());
        // A second run while the first is in progress is refused.
        assertTrue(r.fire("runoptmz").contains("error scheduler/scheduler_cannotruninprog"));
    }

    /**
     * page names the page the status bean opens on, which decides whether loading reports
     * OptimizationDone.
     */
    static Runner status(String page, String runs) throws Exception
    {
        return Runner.load(String.format(PROJECT, "cps", "SCHEDACM") + runs + "app SCHEDACM SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean\n"
                           + "page " + page + "\nbean run com.ibm.tivoli.maximo.skd.beans.SKDODMERunStatusBean SKDODMERUN\n");
    }

    @Test
    void theProgressDialogListensToTheRunUntilItIsClosedOrAborted() throws Exception
    {
        // Opening on odmerunprg registers project 42 as a listener on the service. While the run
        // is RUNNING, the load report has no OptimizationDone.
        Runner r = status("odmerunprg", "record SKDODMERUN: SKDPROJECTID=42; STATUS=RUNNING\nrecord SKDODMERUNMSG: SKDPROJECTID=42; MSGKEY=started\n");
        OptimizationService service = (OptimizationService) r.server.lookup("OPTIMIZATION");
        assertEquals(42L, service.listening.get(0));
        assertFalse(r.loadReport.contains("OptimizationDone"));
        // clearLog deletes the run's message rows and asks for a refresh.
        assertTrue(r.fire("clearLog").contains("refresh"));
        assertTrue(r.server.getTable("SKDODMERUNMSG").isEmpty());
        assertTrue(r.fire("abort").contains("question AbortOptimizationWarning"));
        // Yes to abort marks the run ABORTING, logs terminatedbyuser and reports OptimizationDone.
        assertTrue(r.fire("abort@YES").contains("OptimizationDone"));
        assertEquals("ABORTING", r.server.getTable("SKDODMERUN").get(0).getString("STATUS"));
        assertEquals("terminatedbyuser", r.server.getTable("SKDODMERUNMSG").get(0).getString("MSGKEY"));
        // Closing the dialog removes the listener.
        r.fire("cancelDialog");
        assertTrue(service.listening.isEmpty());
        // On odmerunmon, a completed run reports OptimizationDone at load; on another page it does
        // not.
        assertTrue(status("odmerunmon", "record SKDODMERUN: SKDPROJECTID=42; STATUS=COMPLETE\n").loadReport.contains("OptimizationDone"));
        assertFalse(status("other", "").loadReport.contains("OptimizationDone"));
    }

    @Test
    void theRunListShowsTheProjectsRunsAndClearsTheCompletedOnes() throws Exception
    {
        Runner r = Runner.load(String.format(PROJECT, "cps", "SCHEDACM") + "record SKDODMERUN: SKDPROJECTID=42; STATUS=RUNNING\n"
            + "record SKDODMERUN: SKDPROJECTID=42; STATUS=COMPLETE\nrecord SKDODMERUN: SKDPROJECTID=7; STATUS=COMPLETE\n"
            + "app SCHEDACM SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean\nbean odmeview com.ibm.tivoli.maximo.skd.beans.SKDODMEViewBean SKDODMERUN\n");
        // The list is filtered by the project's name through a subquery, so the run of project 7
        // is left out.
        assertEquals("skdprojectid in (select skdprojectid from skdproject where name='P1')", r.bean.getMboSet().getWhere());
        assertEquals(2, r.bean.getMboSet().count(), "another project's run left out");
        // Highlighting row 1 makes that run current, and a later abort acts on that run only.
        r.fire("odmeview.highlightrow=1");
        assertEquals(r.server.getTable("SKDODMERUN").get(1).getUniqueIDValue(), ((SKDProjectAppBean) r.app.getAppBean()).getCurrentSkdODMERunID());
        r.fire("abort@YES");
        assertEquals("ABORTING", r.server.getTable("SKDODMERUN").get(1).getString("STATUS"));
        assertEquals("RUNNING", r.server.getTable("SKDODMERUN").get(0).getString("STATUS"));
        // Cancel keeps all three rows; OK leaves one of the three.
        r.fire("clearcompleted@CANCEL");
        assertEquals(3, r.server.getTable("SKDODMERUN").size());
        r.fire("clearcompleted@OK");
        assertEquals(1, r.server.getTable("SKDODMERUN").size());
        // On the list tab, refresh filters by the app's usewith instead of one project's name.
        r.app.setOnListTab(true);
        r.fire("refresh");
        assertEquals("skdprojectid in (select skdprojectid from skdproject where usewith='SCHEDACM')", r.bean.getMboSet().getWhere());
    }

    @Test
    void aNoKeepsTheRunAndTheCompletedRunsAndAYesClearsThem() throws Exception
    {
        Runner r = status("odmerunprg", "record SKDODMERUN: SKDPROJECTID=42; STATUS=RUNNING\n");
        r.fire("abort@NO");
        assertEquals("RUNNING", r.server.getTable("SKDODMERUN").get(0).getString("STATUS"));
        r = Runner.load(String.format(PROJECT, "cps", "SCHEDACM") + "record SKDODMERUN: SKDPROJECTID=42; STATUS=COMPLETE\n"
            + "app SCHEDACM SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean\nbean odmeview com.ibm.tivoli.maximo.skd.beans.SKDODMEViewBean SKDODMERUN\n");
        // For clearing completed runs, NO keeps the row and YES removes it.
        r.fire("clearcompleted@NO");
        assertEquals(1, r.server.getTable("SKDODMERUN").size());
        r.fire("clearcompleted@YES");
        assertTrue(r.server.getTable("SKDODMERUN").isEmpty());
    }

    @Test
    void scheduledRunsAreTheScenariosNamedByTheOptimizationsCronInstances() throws Exception
    {
        // Each ODME cron instance names a scenario through a PARAMETER value of the form
        // project:scenario.
        Runner r = Runner.load("record CRONTASKINSTANCE: CRONTASKNAME=ODME\n  PARAMETER: VALUE=P1:BASE\nrecord CRONTASKINSTANCE: CRONTASKNAME=ODME\n"
            + "  PARAMETER: VALUE=P2:ALT\nrecord SKDPROJECTSCENARIO: PROJECTNAME=P1; SCENARIONAME=BASE; SCHEDULE=1h\nrecord SKDPROJECTSCENARIO: PROJECTNAME=P1; SCENARIONAME=ALT\n"
            + String.format(PROJECT, "cps", "SCHEDACM") + "app SCHEDACM SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean\n"
            + "bean vschd com.ibm.tivoli.maximo.skd.beans.SKDODMEVSchdBean SKDPROJECTSCENARIO\n");
        // Every named pair becomes a bracketed term, and the terms are joined with or.
        assertEquals("(projectname='P1' and scenarioname='BASE') or (projectname='P2' and scenarioname='ALT')", r.bean.getMboSet().getWhere());
        assertNotNull(r.bean.getMbo().getDate("ONCEDATETIME"));
        // P1 ALT is named by no instance and P2 ALT has no row, so only P1 BASE is listed.
        assertEquals(1, r.bean.getMboSet().count(), "a scenario no instance names left out");
        r.server.getTable("CRONTASKINSTANCE").clear();
        r.fire("refresh");
        // With no cron instances, the clause 1=2 matches no row.
        assertEquals("1=2", r.bean.getMboSet().getWhere());
    }

    @Test
    void optimizationParametersAreTheTemplatesOrThoseOfTheProjectsType() throws Exception
    {
        Runner r = Runner.load(String.format(PROJECT, "cps", "SCHEDACM") + "app SCHEDACM SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean\n"
            + "bean params com.ibm.tivoli.maximo.skd.beans.SKDOptParamTableBean SKDOPTPARAM\nbean templ com.ibm.tivoli.maximo.skd.beans.SKDOptParamBean SKDOPTPARAM\n"
            + "record SKDOPTPARAM: OPTSCENARIO=cps; ISTEMPLATE=0\nrecord SKDOPTPARAM: OPTSCENARIO=cps; ISTEMPLATE=1\n");
        // The table bean filters parameters by the project's type, cps.
        assertEquals("optscenario='cps'", r.app.getDataBean("params").getMboSet().getWhere());
        // The other bean lists only templates, with a leading space in its clause.
        assertEquals(" istemplate=1", r.bean.getMboSet().getWhere());
        assertEquals(1, r.bean.getMboSet().count(), "the templates only");
        assertTrue(r.fire("saveParam").contains("event dialogclose"));
    }
}
