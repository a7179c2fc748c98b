package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.maximo.skd.model.ProjectModel;

import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.webclient.system.runtime.Runner;

class SKDWorkOrderDialogBeansTest
{
    static final String DATA = "mboclass WORKORDER psdi.app.workorder.WO\nmboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\nsynonym WOCLASS WO WORKORDER\nsynonym WOCLASS ACT ACTIVITY\n"
        + "autokey WORKORDER WONUM 2000\n";

    static Runner load(String records, String app, String more) throws Exception
    {
        return Runner.load(DATA + records + "record SKDPROJECT: SKDPROJECTID=42; NAME=P1\n" + "param uniqueid {WORKORDER:0}\napp " + app + " SKDPROJECT com.ibm.tivoli.maximo.skd.beans."
                           + (app.equals("SCHEDMAX") ? "GSMaxProjectAppBean" : "RLASNProjectAppBean") + "\n" + more);
    }

    @Test
    void theWorkOrdersChosenMoveUnderANewParentOfTheirClassThatIsNoTask() throws Exception
    {
        String records = "record WORKORDER: WONUM=1001; SITEID=BEDFORD; WOCLASS=ACT; ISTASK=N\nrecord WORKORDER: WONUM=1002; SITEID=BEDFORD; WOCLASS=WO; ISTASK=N\n"
            + "record WORKORDER: WONUM=1003; SITEID=BEDFORD; WOCLASS=WO; ISTASK=Y\nrecord WORKORDER: WONUM=1004; SITEID=BEDFORD; WOCLASS=ACT; ISTASK=N\n"
            + "param selection [{WORKORDER:0},{WORKORDER:3}]\ncontrol ok: datasrc=newparent\n";
        Runner r = load(records, "RLASSIGN", "bean newparent com.ibm.tivoli.maximo.skd.beans.SKDAsgnNewPrntBean WORKORDER\n");
        assertEquals(1, r.bean.getMboSet().count());
        assertEquals("1002", r.bean.getMbo(0).getString("WONUM"));
        assertTrue(r.bean.getMboSet().getWhere().endsWith(" and wonum not in (select wonum from WOAncestor where ancestor = '1001' and siteid = 'BEDFORD')"));
        String report = r.fire("ok.selectrecord=0");
        assertTrue(report.contains("event dialogclose") && report.contains("refresh"), report);
        List<Mbo> orders = r.server.getTable("WORKORDER");
        assertEquals("1002", orders.get(0).getString("PARENT"));
        assertEquals("1002", orders.get(3).getString("PARENT"));
        assertFalse(orders.get(3).toBeSaved());
    }

    @Test
    void fromTheListTheMoveRunsAsALongOperationAndMovesTheScheduledActivities() throws Exception
    {
        String records = "record WORKORDER: WONUM=1001; SITEID=BEDFORD; WOCLASS=WO; ISTASK=N\nrecord WORKORDER: WONUM=1002; SITEID=BEDFORD; WOCLASS=WO; ISTASK=N\n"
            + "record SKDACTIVITY: SKDPROJECTID=42; UNIQUEID={WORKORDER:0}; ACTIVITYID=A1\n"
            + "record SKDACTIVITY: SKDPROJECTID=42; UNIQUEID={WORKORDER:1}; ACTIVITYID=A2\n"
            + "param selection [{WORKORDER:0}]\ntab list\ncontrol list_ok: datasrc=newparent\n";
        Runner r = load(records, "SCHEDACM", "bean newparent com.ibm.tivoli.maximo.skd.beans.SKDAsgnNewPrntBean WORKORDER\n");
        assertEquals("( siteid='BEDFORD' and historyflag = 0) ", r.bean.getMboSet().getWhere());
        String report = r.fire("list_ok.selectrecord=1");
        assertTrue(report.contains("event dialogclose") && !report.contains("refresh"), report);
        assertEquals("1002", r.server.getTable("WORKORDER").get(0).getString("PARENT"));
        ProjectModel model = (ProjectModel) ((SKDProjectAppBean) r.app.getAppBean()).loadModel();
        assertEquals("A2", model.getActivities().get(0).getProperty("Parent"));
        assertEquals(1, model.getActivities().get(0).getProperty("Moved"));
    }

    @Test
    void aNewWorkPackageTakesTheWorkOrdersAndTheWidestOfTheirConstraints() throws Exception
    {
        String records = "record WORKORDER: WONUM=1001; SITEID=BEDFORD; ORGID=EAGLENA; WOCLASS=ACT; ASSETNUM=PUMP1; WOPRIORITY=2; ESTDUR=4;"
            + " SNECONSTRAINT=2024-03-05; FNLCONSTRAINT=2024-03-10\n"
            + "record WORKORDER: WONUM=1002; SITEID=BEDFORD; ORGID=EAGLENA; SNECONSTRAINT=2024-03-02; FNLCONSTRAINT=2024-03-12\n"
            + "param selection [{WORKORDER:0},{WORKORDER:1}]\n";
        Runner r = load(records, "RLASSIGN", "bean newpkg com.ibm.tivoli.maximo.skd.beans.SKDNewWorkPkgBean WORKORDER\n");
        Mbo pkg = (Mbo) r.bean.getMbo();
        assertEquals("2000", pkg.getString("WONUM"));
        assertEquals("BEDFORD", pkg.getString("SITEID"));
        assertEquals("PUMP1", pkg.getString("ASSETNUM"));
        assertTrue(pkg.getBoolean("REPAIRLOCFLAG"));
        r.fire("execute=2");
        assertEquals("2024-03-02", pkg.getString("SNECONSTRAINT").substring(0, 10));
        assertEquals("2024-03-12", pkg.getString("FNLCONSTRAINT").substring(0, 10));
        assertFalse(pkg.toBeSaved());
        assertEquals("2000", r.server.getTable("WORKORDER").get(0).getString("PARENT"));
        assertEquals("2000", r.server.getTable("WORKORDER").get(1).getString("PARENT"));
        r = load(records.replace(" SNECONSTRAINT=2024-03-05; FNLCONSTRAINT=2024-03-10", ""), "SCHEDMAX",
                 "bean newpkg com.ibm.tivoli.maximo.skd.beans.SKDNewWorkPkgBean WORKORDER\n");
        r.fire("execute=2");
        assertTrue(r.bean.getMbo(2).isNull("SNECONSTRAINT"), "a package without constraints gets none");
        assertEquals("2000", r.server.getTable("WORKORDER").get(1).getString("PARENT"));
    }

    static final String SPLIT = "mboclass SHOWPLANLABOR - psdi.app.workorder.virtual.ShowPlanLaborSet\n"
        + "mboclass SHOWPLANTOOL - psdi.app.workorder.virtual.ShowPlanToolSet\nsetting TASKINTERVAL 5\n"
        + "record WORKORDER: WONUM=1000; ESTDUR=2; SCHEDSTART=2024-03-04 06:00; SCHEDFINISH=2024-03-04 08:00\n"
        + "record WOACTIVITY: WONUM=1002; ISTASK=1; TASKID=20; SCHEDSTART=2024-03-04 08:00; ESTDUR=1.5\n"
        + "  PARENT WORKORDER: WONUM=1000\n    WO_TASKS WORKORDER: TASKID=10\n    WO_TASKS WORKORDER: TASKID=20\n"
        + "param selection [1]\n";
    static final String SPLIT_BEANS = "bean plans_plans_labor_labor_table_res psdi.webclient.system.beans.DataBean SHOWPLANLABOR\n"
        + "bean plans_plans_tools_tool_table_res psdi.webclient.system.beans.DataBean SHOWPLANTOOL\n"
        + "bean split com.ibm.tivoli.maximo.skd.beans.GWAWOTaskSplitBean\n";

    @Test
    void aTaskSplitsIntoTheNextTaskThatStartsWhenItFinishes() throws Exception
    {
        Runner r = load(SPLIT, "RLASSIGN", "param uniqueid {WOACTIVITY:0}\n" + SPLIT_BEANS);
        Mbo task = r.server.getTable("WOACTIVITY").get(0);
        Mbo copy = (Mbo) r.bean.getMbo(1);
        assertEquals("25", copy.getString("TASKID"));
        assertTrue(copy.getBoolean("INCTASKSINSCHED"));
        r.fire("updateAllHours");
        assertEquals(1, r.returned);
        r.fire("execute");
        assertEquals("2024-03-04 09:30:00", task.getString("SCHEDFINISH"), "its start and estimated hours");
        assertFalse(copy.toBeSaved());
        r = load(SPLIT, "RLASSIGN", SPLIT_BEANS);
        copy = (Mbo) r.bean.getMbo(r.bean.getMboSet().count() - 1);
        assertTrue(copy.isNull("TASKID"), "a work order is no task");
        r.fire("execute");
        assertEquals("2024-03-04 08:00", copy.getString("SCHEDSTART").substring(0, 16));
        assertEquals("2024-03-04 10:00:00", copy.getString("SCHEDFINISH"));
    }
}
