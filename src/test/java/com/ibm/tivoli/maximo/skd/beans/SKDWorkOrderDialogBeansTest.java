/*
 * Opens scheduler dialogs over work orders through the Runner harness and checks what their events
 * leave on the work orders, the dialog records and the event report. The shared WOS script gives
 * project 42, an activity for work order 101 and two task work orders; 101 also has a
 * status-change record and valid statuses. load adds extra records, binds the named app to the
 * project app bean and expands short bean class names into the beans package. The dialogs read the
 * work orders to act on from the selection, uniqueid and objectname params.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.workflow.DirectorInput;
import psdi.webclient.system.runtime.Runner;

/** The scheduler's dialogs on work orders: status, details, work log, workflow, assignments, crews, labor and items. */
class SKDWorkOrderDialogBeansTest
{
    /**
     * WOCHANGESTATUS binds a virtual set class. Under 101 it holds one APPR change with
     * PRINTREPORT on and report wo.rptdesign, and there are two VALIDSTATUS values.
     */
    static final String WOS = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\nmboclass WORKORDER psdi.app.workorder.WO\n"
        + "mboclass WOCHANGESTATUS - psdi.app.workorder.virtual.WOChangeStatusSet\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\nrecord SKDACTIVITY: SKDPROJECTID=42; ACTIVITYID=101; OBJECTID=101; UNIQUEID=101; STATUS=WAPPR\n"
        + "record SKDPROJECT: SKDPROJECTID=42; NAME=P1; STARTDATEACM=2024-03-01; ENDDATEACM=2024-03-31\n"
        + "record WORKORDER: WORKORDERID=101; WONUM=1001; STATUS=WAPPR; ISTASK=1; LEAD=AL; WOPRIORITY=3\n"
        + "  WOCHANGESTATUS: STATUS=APPR; PRINTREPORT=1; REPORTNAME=wo.rptdesign\n    STATUSLIST: VALUE=APPR\n  VALIDSTATUS: VALUE=APPR\n  VALIDSTATUS: VALUE=CAN\n"
        + "record WORKORDER: WORKORDERID=102; WONUM=1002; STATUS=WAPPR; ISTASK=1; LEAD=BO\n";

    static Runner load(String app, String more, String beans) throws Exception
    {
        // Only classes outside psdi get the beans package, the same expansion the setup test uses.
        return Runner.load(WOS + more + "app " + app + " SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean\n"
                           + beans.replaceAll("(?m)^bean (\\S+) (?!psdi)", "bean $1 com.ibm.tivoli.maximo.skd.beans."));
    }

    /**
     * The two %s fill APP and ORIGINALAPP of the MAXAPPS row, so a test can give the app a
     * different original.
     */
    static final String CHANGE = "param selection [101, 102]\nparam uniqueid 101\nparam objectname WORKORDER\nrecord MAXAPPS: APP=%s; ORIGINALAPP=%s\n";

    @Test
    void theStatusOfEverySelectedWorkOrderChangesAndItsReportIsAsked() throws Exception
    {
        Runner r = load("RLASSIGN", String.format(CHANGE, "RLASSIGN", "RLASSIGN"), "bean b SKDWOChangeStatusBean -\n");
        // One execute changes both selected work orders to APPR, warns of success and asks for the
        // report with a where clause naming both ids.
        String report = r.fire("execute");
        assertTrue(report.contains("warning workorder/StatusChangeSuccess"), report);
        assertTrue(report.contains("event RUNREPORTBYNAME") && report.contains("whereclause=workorder.workorderid in (101,102) "), report);
        assertEquals("APPR", r.server.getTable("WORKORDER").get(1).getString("STATUS"));
        // The changed 102 is left with nothing pending to save.
        assertFalse(r.server.getTable("WORKORDER").get(1).toBeSaved());
        r = load("RLASSIGN", String.format(CHANGE, "RLASSIGN", "RLASSIGN"), "bean b SKDWOChangeStatusBean -\n");
        // With async set, the report event is skipped, but the set keeps the report name in
        // reportParameterData.
        r.bean.getMbo().setValue("async", true);
        assertFalse(r.fire("execute").contains("RUNREPORTBYNAME"));
        assertEquals("wo.rptdesign", ((psdi.app.workorder.virtual.WOChangeStatusSet) r.bean.getMboSet()).reportParameterData.parameters.get("reportname"));
    }

    @Test
    void newParentsAreTheSitesWorkOrdersNotInHistoryNotTasksNorBelowTheWorkOrder() throws Exception
    {
        String wo = "record WORKORDER: WORKORDERID=%d; WONUM=%d; SITEID=%s; ISTASK=N; HISTORYFLAG=%s\n";
        // Work order 105 at site S1 needs a parent. 106 descends from it through WOANCESTOR, 107
        // is in history, 108 is at S2, and 101 and 102 are tasks, so 1009 remains as the only
        // candidate besides 105 itself, which is also left out.
        Runner r = load("SCHEDULER", "param uniqueid 105\nparam selection [105]\n" + String.format(wo, 105, 1005, "S1", "N") + String.format(wo, 106, 1006, "S1", "N")
            + String.format(wo, 107, 1007, "S1", "Y") + String.format(wo, 108, 1008, "S2", "N") + String.format(wo, 109, 1009, "S1", "N")
            + "record WOANCESTOR: WONUM=1005; ANCESTOR=1005; SITEID=S1\nrecord WOANCESTOR: WONUM=1006; ANCESTOR=1005; SITEID=S1\n",
            "bean b SKDAsgnNewPrntBean WORKORDER\n");
        assertEquals("1009 1", r.bean.getMbo(0).getString("WONUM") + " " + r.bean.getMboSet().count());
    }

    @Test
    void theSplitCopyOfAWorkOrderGetsItsOwnId() throws Exception
    {
        Runner r = load("GWORKASSIGN", "param uniqueid 102\nparam selection [102]\n", "bean b GWAWOTaskSplitBean WORKORDER\nbean n SKDAsgnNewPrntBean WORKORDER\n"
            + "bean plans_plans_labor_labor_table_res psdi.webclient.system.beans.DataBean -\nbean plans_plans_tools_tool_table_res psdi.webclient.system.beans.DataBean -\n");
        MboSetRemote split = r.app.getDataBean("b").getMboSet();
        // The split copy is the set's last row: it keeps WONUM 1002 but gets an id other than 102.
        MboRemote copy = split.getMbo(split.count() - 1);
        assertEquals("1002 true", copy.getString("WONUM") + " " + (copy.getUniqueIDValue() != 102));
        r.fire("b.execute");
        assertFalse(copy.toBeSaved(), "saved with the task's own set, though another bean fetched the task since");
    }

    @Test
    void severalWorkOrdersOfTheSchedulerGetTheirOwnStatusList() throws Exception
    {
        Runner r = load("SCHEDCOPY", String.format(CHANGE, "SCHEDCOPY", "SCHEDULER"), "bean b SKDWOChangeStatusBean -\n");
        // With ORIGINALAPP SCHEDULER and two selected work orders, the status list has two
        // entries. With the app as its own original and only 101 selected, it has one.
        assertEquals(2, r.bean.getList(0, "STATUS").count());
        r = load("SCHEDCOPY", String.format(CHANGE, "SCHEDCOPY", "SCHEDCOPY").replace("[101, 102]", "[101]"), "bean b SKDWOChangeStatusBean -\n");
        assertEquals(1, r.bean.getList(0, "STATUS").count());
    }

    @Test
    void theStatusChangeOfTheWorkAssignmentScheduleGoesToItsViewer() throws Exception
    {
        Runner r = load("GWORKASSIGN", String.format(CHANGE, "GWORKASSIGN", "GWORKASSIGN"), "bean b SKDWOChangeStatusBean -\n");
        // With printreport off, execute sends the change to the work view viewer as JSON holding
        // 101's new STATUS.
        r.bean.getMbo().setValue("printreport", false);
        assertTrue(r.fire("execute").contains("event skd.refreshAssignment -> schacm_workview_viewer_miniapp = {\"Changes\":[{\"id\":\"101\",\"STATUS\":\"APPR\""));
    }

    /**
     * The detail record sets LEAD and flags WOPRIORITYYORN, and MAXATTRIBUTE types the three
     * fields. The second selection entry carries a leading x.
     */
    static final String MODIFY = "mboclass SKDWOMODIFYDETAIL - com.ibm.tivoli.maximo.skd.app.virtual.SKDWOModifyDetailSet\nparam selection [101, x102]\n"
        + "record MAXATTRIBUTE: OBJECTNAME=SKDWOMODIFYDETAIL; ATTRIBUTENAME=LEAD; MAXTYPE=ALN\n"
        + "record MAXATTRIBUTE: OBJECTNAME=SKDWOMODIFYDETAIL; ATTRIBUTENAME=WOPRIORITY; MAXTYPE=INTEGER\n"
        + "record MAXATTRIBUTE: OBJECTNAME=SKDWOMODIFYDETAIL; ATTRIBUTENAME=WOPRIORITYYORN; MAXTYPE=YORN\n"
        + "record SKDWOMODIFYDETAIL: LEAD=CAROL; WOPRIORITYYORN=1\n";
    static final String MODIFY_BEANS = "bean modifywotbl SKDWOModifyDetailWOListBean WORKORDER\nbean modifywo SKDWOModifyDetailBean SKDWOMODIFYDETAIL\n";

    @Test
    void theDetailsGoOnEveryWorkOrderOrAreClearedByTheirFlag() throws Exception
    {
        Runner r = load("RLASSIGN", MODIFY, MODIFY_BEANS);
        // The work-order list still covers 101 and 102 despite that x.
        assertEquals("workorderid in (101,102)", r.app.getDataBean("modifywotbl").getMboSet().getWhere());
        // APPLY returns 0 and writes LEAD onto the work orders, while the set YORN flag clears
        // WOPRIORITY, so 101's 3 becomes null.
        assertTrue(r.fire("APPLY").contains("returned 0"));
        MboRemote first = r.server.getTable("WORKORDER").get(0);
        assertEquals("CAROL", first.getString("LEAD"));
        assertTrue(first.isNull("WOPRIORITY"));
        // CANCEL after applied changes asks whether to save. Answering yes closes the dialog and
        // leaves 101 with nothing pending.
        assertTrue(r.fire("CANCEL").contains("error jspmessages/savecontinue"));
        assertTrue(r.fire("CANCEL@YES").contains("event dialogclose"));
        assertFalse(first.toBeSaved());
        // execute resets the detail record, clearing LEAD and the flag.
        r.fire("execute");
        assertTrue(r.bean.getMbo().isNull("LEAD"));
        assertFalse(r.bean.getMbo().getBoolean("WOPRIORITYYORN"));
        r = load("GWORKASSIGN", MODIFY, MODIFY_BEANS);
        // On GWORKASSIGN, execute reports 101's change as JSON with its status.
        assertTrue(r.fire("execute").contains("\"id\":\"101\",\"_OBJECTNAME\":null,\"STATUS\":\"WAPPR\""));
    }

    @Test
    void aWorkLogChangeMarksTheActivityOrRefreshesTheTarget() throws Exception
    {
        // With refresh params set, saving the log sends refreshresource to the crewview control
        // with the type and key.
        Runner r = load("RLCAPACITY", "param uniqueid 102\nparam refreshtarget crewview\nparam refreshtype crew\nparam refreshkey C1\n", "bean b SKDWOLogBean -\n");
        assertTrue(r.fire("execute").contains("event refreshresource -> crewview = [crew, C1]"));
        r = load("SCHEDMAX", "param uniqueid 101\n", "bean b SKDWOLogBean -\n");
        // A new MODIFYWORKLOG row on 101 makes execute return 1 in SCHEDMAX.
        r.server.getTable("WORKORDER").get(0).getMboSet("MODIFYWORKLOG").add().setValue("DESCRIPTION", "late");
        assertTrue(r.fire("execute").contains("returned 1"));
    }

    /**
     * INITIATEWORKFLOW is a virtual set for the WOAPPR process, and the workflow service is
     * registered.
     */
    static final String FLOW = "mboclass INITIATEWORKFLOW - psdi.workflow.virtual.InitiateWorkflowMboSet\nservice WORKFLOW psdi.workflow.WorkFlowService\n"
        + "param uniqueid 101\nparam objectname WORKORDER\nrecord INITIATEWORKFLOW: PROCESSNAME=WOAPPR\n";

    @Test
    void aWorkflowStartsOnEachWorkOrderOrThroughTheDirectorForOne() throws Exception
    {
        // 102 already has an active WOAPPR instance, so only 101 gets a new one and 102 yields the
        // InstanceAlready warning.
        Runner r = load("RLASSIGN", FLOW + "param selection [102,101]\nrecord WFINSTANCE: PROCESSNAME=WOAPPR; OWNERTABLE=WORKORDER; OWNERID=102; ACTIVE=1\n",
                        "bean b SKDWorkflowBean -\n");
        r.fire("execute");
        assertEquals(2, r.server.getTable("WFINSTANCE").size());
        assertEquals("InstanceAlready", r.bean.getMboSet().getWarnings()[0].getErrorKey());
        assertEquals(1, r.bean.getMboSet().getWarnings().length, "102's warning is not read again for 101");
        // With a single work order, the workflow director runs instead, and its instance is owned
        // by 101.
        r = load("RLASSIGN", FLOW + "param selection [101]\n", "bean b SKDWorkflowBean -\n");
        r.fire("execute");
        assertEquals(101, r.session.getWorkflowDirector().getInstance().getLong("OWNERID"));
        // The director input list closes the dialog, and cancelling adds DirectorInput.cancel as
        // the director's third input.
        assertTrue(r.fire("directorinput=list").contains("event dialogclose"));
        r.fire("cancelDialog");
        assertEquals(DirectorInput.cancel, r.session.getWorkflowDirector().inputs.get(2));
    }

    @Test
    void assignmentCrewAndLaborViewsListTheirRecordsAndFilterWorkOrdersByDate() throws Exception
    {
        // Of the selected assignments 1 and 2, only 1 exists, so one row is listed.
        Runner r = load("RLASSIGN", "param selectedAssignments 1, 2\nrecord ASSIGNMENT: ASSIGNMENTID=1\nrecord ASSIGNMENT: ASSIGNMENTID=3\n", "bean b SKDViewAssignBean -\n");
        assertEquals(1, r.bean.getMboSet().count());
        // The value 1;drop gives the where clause 1=2, which matches no row.
        assertEquals("1=2", load("RLASSIGN", "param selectedAssignments 1;drop\n", "bean b SKDViewAssignBean -\n").bean.getMboSet().getWhere());
        // Crew 7 is picked by uniqueid, and its STARTDATE takes the project's STARTDATEACM.
        r = load("RLASSIGN", "param uniqueid 7\nrecord AMCREW: AMCREWID=7; AMCREW=A1\nrecord AMCREW: AMCREWID=8; AMCREW=A10\n",
                 "bean crew SKDViewCrewAssignmentBean -\nbean viewwo_table psdi.webclient.system.beans.DataBean rel:WORKORDER parent=crew\n");
        assertEquals("2024-03-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(r.app.getDataBean("crew").getMbo().getDate("STARTDATE")));
        r.fire("crew.filterworkorder");
        // The filter spans the project, from its STARTDATEACM to its ENDDATEACM.
        assertEquals("(scheduledate>=TIMESTAMP '2024-03-01 00:00:00' and scheduledate<=TIMESTAMP '2024-03-31 00:00:00')", r.bean.getMboSet().getWhere());
        r = load("RLASSIGN", "param uniqueid 5\nrecord LABOR: LABORID=5; LABORCODE=AB\nrecord LABOR: LABORID=6; LABORCODE=ABC\n",
                 "bean labor SKDViewLaborAssignmentBean -\nbean laborviewwo_table psdi.webclient.system.beans.DataBean rel:WORKORDER parent=labor\n");
        // Labor 5 matches only AB, not ABC.
        assertEquals(1, r.app.getDataBean("labor").getMboSet().count());
        // An ENDDATE edited on the labor record moves the upper bound of the filter.
        r.app.getDataBean("labor").getMbo().setValue("ENDDATE", "2024-03-15");
        r.fire("labor.filterworkorder");
        assertTrue(r.bean.getMboSet().getWhere().endsWith("scheduledate<=TIMESTAMP '2024-03-15 00:00:00')"));
    }

    @Test
    void theLaborOfTheLaborAppAndTheWorkWithoutDatesAreListed() throws Exception
    {
        // In the LABOR app, the labor record's own STARTDATE starts the filter.
        Runner r = Runner.load("record LABOR: LABORCODE=AB; STARTDATE=2024-03-01; ENDDATE=2024-03-02\nrecord LABOR: LABORCODE=ABC\napp LABOR LABOR psdi.webclient.system.beans.AppBean\n"
            + "bean labor com.ibm.tivoli.maximo.skd.beans.ViewLaborAssignmentBean -\nbean laborviewwo_table psdi.webclient.system.beans.DataBean WORKORDER\n");
        assertEquals(1, r.app.getDataBean("labor").getMboSet().count());
        r.fire("labor.filterworkorder");
        assertTrue(r.bean.getMboSet().getWhere().startsWith("(scheduledate>=TIMESTAMP '2024-03-01"));
        r = load("RLASSIGN", "record WMASSIGNMENT: HISTORYFLAG=1\nrecord WMASSIGNMENT: HISTORYFLAG=0\n"
                 + "record WMASSIGNMENT: HISTORYFLAG=0; SCHEDFINISH=2024-03-05\nrecord WMASSIGNMENT: HISTORYFLAG=0; TARGCOMPDATE=2024-03-05\n", "bean b WorkAssignmentBean -\n");
        // The assignment list filters on historyflag = 0 first and adds more conditions after it.
        assertTrue(r.bean.getMboSet().getWhere().startsWith("( historyflag = 0)  and "));
        assertEquals(1, r.bean.getMboSet().count(), "the history assignment and the dated ones left out");
    }

    @Test
    void itemAvailabilityShowsThePlannedQuantityOfTheWorkOrderAndFollowsItsAssetsChoice() throws Exception
    {
        // One search bean and seven item-availability beans, each over the relationship of its
        // upper-cased name under the search bean.
        StringBuilder beans = new StringBuilder("bean search SKDViewItemAvailabilitySearchBean -\n");
        for (String rel : new String[] { "wpinventory", "wpinvbalances", "wppoline_nohist", "wpprline_nohist", "wpcontractline_nohist", "wpaltitem", "wpinvreserve" })
            beans.append("bean ").append(rel).append(" SKDViewItemAvailabilityBean rel:").append(rel.toUpperCase()).append(" parent=search\n");
        // The first work order of WOS gets id 1, so the new work order 101 carries the planned
        // items and availability rows.
        Runner r = Runner.load(WOS.replace("WORKORDERID=101; WONUM=1001", "WORKORDERID=1") + "param selection [101]\nparam uniqueid 101\n"
            + "record WORKORDER: WORKORDERID=101\n  SHOWPLANITEM: ITEMNUM=P; LOCATION=C; ITEMSETID=S; STORELOCSITE=B; ITEMQTY=2\n"
            + "  SHOWPLANITEM: ITEMNUM=P; LOCATION=C; ITEMSETID=S; STORELOCSITE=B; ITEMQTY=3\n  WPINVENTORY: ITEMNUM=P; LOCATION=C; ITEMSETID=S; SITEID=B; ITEMQTY=1\n"
            + "  WPINVENTORY: ITEMNUM=Q; ITEMQTY=1\n  WPALTITEM: ITEMNUM=P; LOCATION=C; ITEMSETID=S; SITEID=B; ITEMQTY=1\n"
            + "app RLASSIGN SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean\n"
            + beans.toString().replaceAll("(?m)^bean (\\S+) ", "bean $1 com.ibm.tivoli.maximo.skd.beans."));
        // The inventory row matching P, C, S and B shows 5.0, the planned quantities 2 and 3
        // summed. Item Q keeps its own 1, and the alternate-item row keeps 1.
        assertEquals(5.0, r.app.getDataBean("wpinventory").getMbo(0).getDouble("ITEMQTY"));
        assertEquals(1.0, r.app.getDataBean("wpinventory").getMbo(1).getDouble("ITEMQTY"));
        assertEquals(1.0, r.app.getDataBean("wpaltitem").getMbo(0).getDouble("ITEMQTY"));
        // After REFRESHLIST, the jpassets choice made on the search record is also on the selected
        // work order.
        r.app.getDataBean("search").getMbo().setValue("jpassets", true);
        assertTrue(r.fire("search.REFRESHLIST").contains("refresh"));
        assertTrue(((SKDViewItemAvailabilitySearchBean) r.app.getDataBean("search")).getSelectedWO().getBoolean("jpassets"));
    }
}
