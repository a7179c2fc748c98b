/*
 * Drives scheduler dialog and lookup beans through the Runner harness. Each test writes a text
 * script of object classes, services, records, application and bean declarations, loads it, and
 * checks what results: the bean's where clause, its row count, records it changed, or the report
 * string that firing an event returns. Scripts start with APP, and r.bean is the bean declared
 * last in the script. Where a bean asks a question, the tests supply the answer after an @ in the
 * event name and check the effect of each answer.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.maximo.optimization.service.OptimizationService;
import com.ibm.tivoli.maximo.optimization.service.ODMScenarioDatabaseType;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.webclient.system.runtime.Runner;

class SKDDialogBeansTest
{
    /**
     * Shared script prefix with the project class, the scheduler service and one default RLASSIGN
     * project, whose app bean owns that record. The project name holds an apostrophe so that
     * generated SQL has to double it. Some tests rewrite parts of this text with String.replace,
     * so those tests depend on its exact wording.
     */
    static final String APP = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record SKDPROJECT: SKDPROJECTID=42; NAME=P'1; SCENARIONAME=BASE; DFLTSCENARIO=Y; USEWITH=RLASSIGN\n"
        + "app RLASSIGN SKDPROJECT com.ibm.tivoli.maximo.skd.beans.RLASNProjectAppBean\n";

    /**
     * Appends the extra lines and then declares the bean under test as b, so it is the last bean
     * and becomes r.bean. The second argument is a class name from this package followed by its
     * object name, or - for a bean without one.
     */
    static Runner bean(String more, String bean) throws Exception
    {
        return Runner.load(APP + more + "bean b com.ibm.tivoli.maximo.skd.beans." + bean + "\n");
    }

    @Test
    void theResultListsShowTheirUsesDefaultScenariosOfTheUserOrPublic() throws Exception
    {
        // Each row pairs a result-list bean with the text its where clause must end with. The
        // SKDGAProjectBean ending begins inside a parenthesis and also requires shared projects.
        for (String[] c : new String[][] { { "ASNProjectResultsBean", "usewith='GRPASSIGN' and dfltscenario=1" },
                                           { "CASNProjectResultsBean", "usewith='CGRPASSIGN'" },
                                           { "GResourceProjectResultsBean", "usewith='GRESOURCE' and dfltscenario=1" },
                                           { "GWAProjectResultsBean", "usewith='GWORKASSIGN' and dfltscenario=1" },
                                           { "SKDGAProjectBean", "usewith='RLASSIGN') and dfltscenario=1 and shareproject=1" } })
        {
            // A second project that the session user created, marked default, shared and for
            // RLASSIGN. The original project has no creator, is not public and is not shared.
            Runner r = bean("record SKDPROJECT: SKDPROJECTID=43; NAME=P2; DFLTSCENARIO=Y; USEWITH=RLASSIGN; CREATEBY=WILSON; SHAREPROJECT=Y\n", c[0] + " SKDPROJECT");
            // Whatever its own filter, every list is first limited to rows that the session user
            // created or that are public.
            assertTrue(r.bean.getMboSet().getWhere().startsWith("(createby='WILSON' or (ispublic=1))"), c[0]);
            // Only the SKDGAProjectBean filter (RLASSIGN, default, shared) accepts the second
            // project, so that bean counts 1 and the others, filtering on other usewith values,
            // count 0.
            assertEquals(c[0].equals("SKDGAProjectBean") ? 1 : 0, r.bean.getMboSet().count(), c[0]);
            assertTrue(r.bean.getMboSet().getWhere().endsWith(c[1]), r.bean.getMboSet().getWhere());
        }
        // The SCHEDMAX list has no owner part, and its clause is only the usewith and default test
        // with a leading space.
        assertEquals(" usewith='SCHEDMAX' and dfltscenario=1", bean("", "GSMaxProjectResultsBean SKDPROJECT").bean.getMboSet().getWhere());
        Runner r = bean("", "SKDManageResultsBean SKDPROJECT");
        // The manage-results bean filters on the current project's name and doubles the
        // apostrophe: P'1 becomes 'P''1'.
        assertEquals("name = 'P''1'", r.bean.getMboSet().getWhere());
    }

    @Test
    void savedQueriesAreThoseOfTheTargetsSchedulerObject() throws Exception
    {
        Runner r = bean("param uniqueid 0\n", "SKDGASelectQueryBean QUERY");
        // The event's second argument names the control. For labor_resources, the queries must
        // belong to the SKDAVAILABILITY object, as checked below.
        r.session.setCurrentEvent(new psdi.webclient.system.controller.WebClientEvent("x", "labor_resources", null, r.session));
        // Builds the set once through the normal path, so the probe's call below is a second fetch
        // of the same bean.
        r.bean.getMboSet();
        String where = new SKDGASelectQueryBeanProbe(r).where();
        assertTrue(where.contains("Y.SKDOBJECTNAME='SKDAVAILABILITY') and (OWNER = 'WILSON' or ispublic = 1)"), where);
        // Besides owner and object, the clause drops queries of apps whose main table is ASSET or
        // LOCATIONS.
        assertTrue(where.endsWith(" and app not in (select app from maxapps where maintbname in ('ASSET','LOCATIONS'))"), where);
    }

    /** Fetches the bean's set again, as the host does for a new dialog. */
    static class SKDGASelectQueryBeanProbe
    {
        /**
         * The loaded harness; where casts its bean, so the bean must be an SKDGASelectQueryBean.
         */
        final Runner r;

        SKDGASelectQueryBeanProbe(Runner r)
        {
            this.r = r;
        }

        String where() throws Exception
        {
            // Returns the where clause of the set produced by the bean's own getMboSetRemote, not
            // the set already held by getMboSet.
            return ((SKDGASelectQueryBean) r.bean).getMboSetRemote().getWhere();
        }
    }

    @Test
    void aDeploymentSendsTheRepositoryOnlyForTheOwnServerAndMarksEachRowDeployed() throws Exception
    {
        // Three deployment rows: one with a server URL and a db2 repository on a port, one with
        // only a SQL Server repository type, and OPASCPS, which the default list leaves out.
        String data = "service OPTIMIZATION com.ibm.tivoli.maximo.optimization.service.OptimizationService\n"
            + "record MXODMAPP: ODMAPPNAME=CAPPLAN; ODMAPPLICATIONID=A1; OPTSERVERURL=http://localhost:9080; OPTSNDBTYPE=db2; OPTSNDBPORT=50000\n"
            + "record MXODMAPP: ODMAPPNAME=OTHER; OPTSNDBTYPE=SQL Server\nrecord MXODMAPP: ODMAPPNAME=OPASCPS\n";
        Runner r = bean(data, "SKDODMAppDeployBean MXODMAPP");
        assertEquals(2, r.bean.getMboSet().count(), "OPASCPS left out");
        // With no row selected, execute only reports the selectrecord error.
        assertTrue(r.fire("execute").contains("error scheduler/selectrecord"));
        r.bean.getMbo(0).select();
        String report = r.fire("execute");
        assertTrue(report.contains("warning scheduler/deploymentsucess"), report);
        // The service stub keeps each deployment it receives. The first one carries the selected
        // row's server URL, the db2 text mapped to the DB2 enum, and the port as an int.
        OptimizationService service = (OptimizationService) r.server.lookup("OPTIMIZATION");
        assertEquals("http://localhost:9080", service.deployed.get(0).optimizationServerURL);
        assertEquals(ODMScenarioDatabaseType.DB2, service.deployed.get(0).scenarioRepositoryInfo.databaseType);
        assertEquals(50000, service.deployed.get(0).scenarioRepositoryInfo.port);
        // Only the selected row is marked deployed; the unselected one stays false.
        assertTrue(r.bean.getMbo(0).getBoolean("ISDEPLOYED"));
        assertFalse(r.bean.getMbo(1).getBoolean("ISDEPLOYED"));
        // With the skd.optimization.service setting at 2, the list has no where clause, and
        // OPASCPS is no longer filtered out. Executing on the selected row then sends nothing to
        // the service but still stamps DEPLOYEDBY with the session user.
        r = bean(data + "setting skd.optimization.service 2\n", "SKDODMAppDeployBean MXODMAPP");
        assertNull(r.bean.getMboSet().getWhere());
        r.bean.getMbo(1).select();
        r.fire("execute");
        assertTrue(((OptimizationService) r.server.lookup("OPTIMIZATION")).deployed.isEmpty());
        assertEquals("WILSON", r.bean.getMbo(1).getString("DEPLOYEDBY"));
    }

    @Test
    void stoppingARunAsksFirstThenMarksItAborting() throws Exception
    {
        // One running run of the original project, which the report bean shows as its current
        // record.
        String data = "service OPTIMIZATION com.ibm.tivoli.maximo.optimization.service.OptimizationService\n"
            + "record SKDODMERUN: SKDPROJECTID=42; STATUS=RUNNING\n";
        Runner r = bean(data, "SKDODMERunReportBean SKDODMERUN");
        // The first stop only poses the abort question, which the report shows as not answered;
        // nothing is changed yet.
        assertTrue(r.fire("opjobstop").contains("question AbortOptimizationWarning scheduler/AbortOptimization (not answered)"));
        r.fire("opjobstop@CANCEL");
        assertEquals("RUNNING", r.bean.getMbo().getString("STATUS"));
        // Yes sets the status to ABORTING and writes a message row keyed terminatedbyuser.
        r.fire("opjobstop@YES");
        assertEquals("ABORTING", r.bean.getMbo().getString("STATUS"));
        assertEquals("terminatedbyuser", r.server.getTable("SKDODMERUNMSG").get(0).getString("MSGKEY"));
        // Once the run is FAILED, a refresh returns a report that opens the odmerunprg dialog.
        r.bean.getMbo().setValue("STATUS", "FAILED");
        assertTrue(r.fire("opjobrefresh").contains("dialog odmerunprg"));
    }

    @Test
    void aNoToTheStopQuestionLeavesTheRunRunning() throws Exception
    {
        // Same run as the stop test, but answered at once without the question being posed first.
        Runner r = bean("service OPTIMIZATION com.ibm.tivoli.maximo.optimization.service.OptimizationService\n"
            + "record SKDODMERUN: SKDPROJECTID=42; STATUS=RUNNING\n", "SKDODMERunReportBean SKDODMERUN");
        r.fire("opjobstop@NO");
        assertEquals("RUNNING", r.bean.getMbo().getString("STATUS"));
    }

    @Test
    void theGanttViewPropertiesAreSavedAndTheViewStateCleared() throws Exception
    {
        // The setup bean has no object (-). Declaring the GNTVWPROP_res_table lookup bean is what
        // makes apply put skdCLEAR_STATE into the session, as the second load without it shows.
        Runner r = bean("bean GNTVWPROP_res_table com.ibm.tivoli.maximo.skd.beans.SKDLookupDataBean SKDGNTVWPROP\n", "SKDGanttViewPropSetupBean -");
        r.fire("apply");
        assertEquals(Boolean.TRUE, r.session.getAttribute("skdCLEAR_STATE"));
        // After apply, a modified event closes the dialog.
        assertTrue(r.fire("modified").contains("event dialogclose"));
        r = bean("", "SKDGanttViewPropSetupBean -");
        r.fire("apply");
        assertNull(r.session.getAttribute("skdCLEAR_STATE"));
    }

    @Test
    void aScenarioDialogSetsTheTypeByItsIdAndReturnsToTheBaseline() throws Exception
    {
        // The declared bean name acts as the scenario id. scenarios sets SCENARIOTYPE to 5 on the
        // app's record, while another name such as custom is stored as written.
        Runner r = Runner.load(APP + "bean scenarios com.ibm.tivoli.maximo.skd.beans.ASNScenarioDataBean SKDPROJECT\n");
        assertEquals("5", r.app.getAppBean().getString("SCENARIOTYPE"));
        // Execute closes the dialog, and the report shows the close going to the rlassign app with
        // NOREFRESH.
        assertTrue(r.fire("execute").contains("event dialogclose -> rlassign = NOREFRESH"));
        r = Runner.load(APP + "bean custom com.ibm.tivoli.maximo.skd.beans.ASNScenarioDataBean SKDPROJECT\n");
        assertEquals("custom", r.app.getAppBean().getString("SCENARIOTYPE"));
    }

    @Test
    void aTemplateChosenIsPointedToByTheScenario() throws Exception
    {
        // Sets the project's SCENARIOTYPE to sc, the name of the plain DataBean declared below,
        // and adds one template input and one non-template input.
        Runner r = Runner.load(APP.replace("USEWITH=RLASSIGN", "USEWITH=RLASSIGN; SCENARIOTYPE=sc")
            + "record SKDINPUT: INPUTNAME=T1; ISTEMPLATE=Y\nrecord SKDINPUT: INPUTNAME=T2; ISTEMPLATE=N\n"
            + "bean sc psdi.webclient.system.beans.DataBean SKDPROJECT\n"
            + "bean lookup com.ibm.tivoli.maximo.skd.beans.SKDLookupDataBean SKDINPUT\n");
        assertEquals(1, r.bean.getMboSet().count(), "templates only");
        // Selecting the single template closes the dialog and writes its name and unique id onto
        // the app's project as INPUTNAME and INPUTOBJID.
        assertTrue(r.fire("selectrecord").contains("event dialogclose"));
        assertEquals("T1", r.app.getAppBean().getString("INPUTNAME"));
        assertEquals(r.server.getTable("SKDINPUT").get(0).getUniqueIDValue(), r.app.getAppBean().getMbo().getLong("INPUTOBJID"));
    }

    @Test
    void aFileTakenOutOfTheExportIsRememberedUntilPutBackAndDeletedOnOk() throws Exception
    {
        // A temporary directory serves as the doclink default path. It holds PDF/<project
        // name>/b.PDF, one byte long, so that deleting row b can be checked on disk.
        java.nio.file.Path docs = java.nio.file.Files.createTempDirectory("pdf");
        java.nio.file.Path b = java.nio.file.Files.createDirectories(docs.resolve("PDF/P'1")).resolve("b.PDF");
        java.nio.file.Files.write(b, new byte[1]);
        Runner r = Runner.load(APP + "mboclass SKDEXPORTPDF - com.ibm.tivoli.maximo.skd.app.virtual.SKDExportPDFSet\nsetting mxe.doclink.doctypes.defpath " + docs + "\n"
            + "record SKDEXPORTPDF: NAME=a; STATUS=PDF; PROJECTNAME=P'1\nrecord SKDEXPORTPDF: NAME=b; STATUS=PDF; PROJECTNAME=P'1\n"
            + "bean pdf com.ibm.tivoli.maximo.skd.beans.SKDExportPDFBean SKDEXPORTPDF\n"
            + "bean files com.ibm.tivoli.maximo.skd.beans.SKDExportPDFTableBean - parent=pdf\n");
        com.ibm.tivoli.maximo.skd.app.virtual.SKDExportPDFSet set = (com.ibm.tivoli.maximo.skd.app.virtual.SKDExportPDFSet) r.bean.getMboSet();
        // The set keeps the project name with its apostrophe as given, not doubled.
        assertEquals("P'1", set.projectName);
        ((SKDExportPDFTableBean) r.bean).delete(1);
        // Deleting row 1 through the table bean records index 1 in the set's fileIndexes and flags
        // the row for deletion.
        assertEquals(java.util.Arrays.asList(1), set.fileIndexes);
        assertTrue(r.bean.getMbo(1).toBeDeleted());
        ((SKDExportPDFTableBean) r.bean).undelete(1);
        // Undelete takes the index out again, so the next execute removes nothing.
        assertTrue(set.fileIndexes.isEmpty());
        // Execute on the pdf bean returns 1 and, with nothing marked, both rows stay.
        assertEquals(1, r.app.getDataBean("pdf").execute());
        assertEquals(2, set.count());
        ((SKDExportPDFTableBean) r.bean).delete(1);
        // With row 1 marked again, execute drops row b from the set and its file from disk,
        // leaving only a.
        r.app.getDataBean("pdf").execute();
        assertEquals(1, set.count());
        assertEquals("a", set.getMbo(0).getString("NAME"));
        assertFalse(java.nio.file.Files.exists(b));
    }

    /**
     * Adds whole calendar days in the default time zone through Calendar.DATE, so the expected end
     * is the month's first day plus the range size; a negative count moves back.
     */
    static Date plusDays(Date d, int days)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    @Test
    void aCrewsWorkOrdersAreThoseOfTheMonthShownOrOfTheNextWeek() throws Exception
    {
        // Crew C1 owns one work order through the indented child record, and a viewwo_table lookup
        // bean is also declared.
        String data = "record AMCREW: AMCREW=C1\n  WORKORDER: WONUM=1\nbean viewwo_table com.ibm.tivoli.maximo.skd.beans.SKDLookupDataBean SKDINPUT\n";
        Runner r = Runner.load(APP + data + "bean crew psdi.webclient.system.beans.DataBean AMCREW\n"
            + "bean wo com.ibm.tivoli.maximo.skd.beans.GRCrewAssignmentBean rel:WORKORDER parent=crew\n");
        Mbo crew = r.server.getTable("AMCREW").get(0);
        // A schedule for project 42 gives the first day of the month and the range size in days.
        // The crew's STARTDATE must equal that day, and ENDDATE that day plus the range size.
        com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule month = new com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule("42");
        assertEquals(month.getFirstDayMonth(), crew.getDate("STARTDATE"));
        assertEquals(plusDays(month.getFirstDayMonth(), month.getDateRangeSize()), crew.getDate("ENDDATE"));
        // The work order list is filtered on scheduledate, starting from a TIMESTAMP literal.
        assertTrue(r.bean.getMboSet().getWhere().startsWith("(scheduledate>=TIMESTAMP '"));
        // Emptying the project table and resetting the crew set leaves no schedule, so the next
        // build of the set has to fall back to a window starting now.
        r.server.getTable("SKDPROJECT").clear();
        r.app.getDataBean("crew").getMboSet().reset();
        Date before = new Date();
        ((GRCrewAssignmentBean) r.bean).getMboSetRemote();
        // Divides the span by 86400000 ms per day and rounds, so a daylight-saving hour does not
        // change the count of 7.
        assertEquals(7, Math.round((crew.getDate("ENDDATE").getTime() - crew.getDate("STARTDATE").getTime()) / 86400000.0), "without a schedule: a week from now");
        // The start may be at most one second before the moment taken just ahead of the call.
        assertFalse(crew.getDate("STARTDATE").before(new Date(before.getTime() - 1000)));
    }

    @Test
    void aSplitTasksPlannedHoursFollowItsDurationAndItsProjectKeepsNoDuplicateConstraint() throws Exception
    {
        // Makes the project a GWORKASSIGN project with two constraints that differ only in the
        // case of TYPE, and uses SKDProjectAppBean. It adds task 7 with ESTDUR 3 and 6 planned
        // labor and tool hours.
        Runner r = Runner.load(APP.replace("DFLTSCENARIO=Y; USEWITH=RLASSIGN", "USEWITH=GWORKASSIGN\n  SKDCONSTRAINT: SOURCE=T1; TARGET=T2; TYPE=fs\n"
            + "  SKDCONSTRAINT: SOURCE=T1; TARGET=T2; TYPE=FS").replace("RLASNProjectAppBean", "SKDProjectAppBean")
            + "mboclass SHOWPLANLABOR - psdi.app.workorder.virtual.ShowPlanLaborSet\nmboclass SHOWPLANTOOL - psdi.app.workorder.virtual.ShowPlanToolSet\n"
            + "record WOACTIVITY: WOACTIVITYID=7; ISTASK=1; ESTDUR=3\n  PARENT WORKORDER: WONUM=1001\n  SHOWPLANLABOR: LABORHRS=6\n  SHOWPLANTOOL: TOOLHRS=6\n"
            + "param selection [7]\nparam uniqueid 7\nbean plans_plans_labor_labor_table_res psdi.webclient.system.beans.DataBean -\n"
            + "bean plans_plans_tools_tool_table_res psdi.webclient.system.beans.DataBean -\nbean split com.ibm.tivoli.maximo.skd.beans.GWAWOTaskSplitBean WOACTIVITY\n");
        // updateAllHours sets each planned labor and tool row to the task's duration, so 6 becomes
        // 3.
        r.fire("updateAllHours");
        Mbo task = r.server.getTable("WOACTIVITY").get(0);
        assertEquals(3.0, task.getMboSet("SHOWPLANLABOR").getMbo(0).getDouble("LABORHRS"));
        assertEquals(3.0, task.getMboSet("SHOWPLANTOOL").getMbo(0).getDouble("TOOLHRS"));
        // After execute the project keeps one constraint, because fs and FS count as the same
        // constraint.
        r.fire("execute");
        assertEquals(1, r.app.getAppBean().getMbo().getMboSet("SKDCONSTRAINT").count());
    }
}
