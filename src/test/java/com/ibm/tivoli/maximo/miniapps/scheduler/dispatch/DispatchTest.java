package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.skd.model.MXActivity;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class DispatchTest
{
    static final String GANTT = "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record SKDPROJECT: SKDPROJECTID=7; STARTDATEACM=2024-03-01 00:00:00; ENDDATEACM=2024-03-02 00:00:00\n"
        + "record SKDRESOURCE: SKDPROJECTID=7; RESOURCEID=JOE; FWMTYPE=LABOR\n"
        + "record SKDRESOURCE: SKDPROJECTID=7; RESOURCEID=ELECT; FWMTYPE=CRAFT\n"
        + "record SKDACTIVITY: SKDPROJECTID=7; ACTIVITYID=S1; RESOURCEID=JOE; FWMTYPE=STARTLOCATION; STARTTIME=2024-03-01 07:00:00; ENDTIME=2024-03-01 07:30:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=7; ACTIVITYID=W1; RESOURCEID=JOE; FWMTYPE=ASSIGNMENT; STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 10:00:00; TRAVELTIME_SECS=900\n"
        + "record SKDACTIVITY: SKDPROJECTID=7; ACTIVITYID=W2; RESOURCEID=JOE; FWMTYPE=ASSIGNMENT; STARTTIME=2024-03-01 10:30:00; ENDTIME=2024-03-01 11:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=7; ACTIVITYID=N1; RESOURCEID=JOE; FWMTYPE=NONWORKACT; STARTTIME=2024-03-01 12:00:00; ENDTIME=2024-03-01 13:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=7; ACTIVITYID=E1; RESOURCEID=JOE; FWMTYPE=ENDLOCATION; STARTTIME=2024-03-01 17:00:00; ENDTIME=2024-03-01 17:30:00\n"
        + "app SCHEDULER SKDPROJECT psdi.webclient.system.beans.AppBean\n"
        + "control disp miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + DispatchViewBean.class.getName() + "\n";

    static long at(String time)
    {
        return java.sql.Timestamp.valueOf("2024-03-01 " + time + ":00").getTime();
    }

    @Test
    void dispatchGanttShowsLocationsTravelAndNonWorkOnEachResource() throws Exception
    {
        Runner r = Runner.load(GANTT);
        String shown = r.fire("disp.async_load_gantt_project");
        assertTrue(shown.contains("\"_NWPARTS\":\"" + at("07:30") + "~" + at("07:45") + "#13;\""), shown);
        assertTrue(shown.contains("\"GGanttPoints\":\"" + at("07:30") + ";" + at("17:00") + ";\",\"GGanttPointsEdit\":\"0;0;\",\"GGanttPointsIcons\":\"1;2;\""));
        assertTrue(shown.contains("\"GGanttPointsIDs\":[\"S1\",\"E1\"]"));
        assertTrue(shown.contains("\"GanttBackground\":\"" + at("12:00") + "~" + at("13:00") + "#NONWORK;\""));
        assertFalse(shown.contains(at("12:00") + "~" + at("13:00") + "#Blue"), "non-work is no bar");
        assertTrue(shown.contains("{\"id\":\"ELECT\",\"CanSelect\":false,"));
    }

    @Test
    void travelIsDrawnOnceForDoubleBookedActivitiesThatOverlap() throws Exception
    {
        Runner r = Runner.load(GANTT.replace("ACTIVITYID=S1;", "ACTIVITYID=S1; ERRVAL=8;")
            .replace("ACTIVITYID=W2;", "ACTIVITYID=W2; TRAVELTIME_SECS=60;")
            .replace("ACTIVITYID=N1; RESOURCEID=JOE; FWMTYPE=NONWORKACT; STARTTIME=2024-03-01 12:00:00",
                     "ACTIVITYID=N1; RESOURCEID=JOE; FWMTYPE=NONWORKACT; ERRVAL=8; STARTTIME=2024-03-01 12:00:00"));
        String shown = r.fire("disp.async_load_gantt_project");
        assertTrue(shown.contains("\"_NWPARTS\":\"" + at("07:30") + "~" + at("07:45") + "#13;" + at("10:00") + "~" + at("10:01") + "#13;\""), shown);
    }

    @Test
    void constraintChangesCancelOutWhicheverWayTheyRun()
    {
        MXActivity a = new MXActivity(), b = new MXActivity();
        a.setID("A7");
        b.setID("A3");
        ConstraintChangesCollector changes = new ConstraintChangesCollector();
        changes.constraintChanged(new ConstraintInsertedEvent(link(a, b)));
        changes.constraintChanged(new ConstraintRemovedEvent(link(b, a)));
        assertTrue(changes.getAdded().isEmpty());
        assertTrue(changes.getDeleted().isEmpty());
        changes.constraintChanged(new ConstraintInsertedEvent(link(a, b)));
        assertEquals(1, changes.getAdded().size());
        assertEquals(0, changes.getDeleted().size());
    }

    static IlvConstraint link(MXActivity from, MXActivity to)
    {
        return new com.ibm.tivoli.maximo.skd.model.MXTravelTimeConstraint(from, to);
    }

    static final String ASSIGNMENT = "mboclass ASSIGNMENT psdi.app.workorder.Assignment\n"
        + "service WORKORDER psdi.app.workorder.WOService\nservice SLROUTE com.ibm.tivoli.maximo.slroute.SLRouteService\n"
        + "record ASSIGNMENT: ASSIGNMENTID=11\n  WORKORDER: WONUM=1001\n"
        + "    ASSIGNMENT: ASSIGNMENTID=11; AMCREW=C1; CRAFT=ELECT; TRAVELTIME=600; APPOINTMENT=0\n";

    static MXActivity activity()
    {
        MXActivity act = new MXActivity();
        act.put("ASSIGNMENTID", 11L);
        act.put("STARTTIME", new Date(at("08:00")));
        act.put("ENDTIME", new Date(at("10:30")));
        return act;
    }

    @Test
    void movingAnAssignmentToLaborAssignsItForTheBarsHours() throws Exception
    {
        Runner r = Runner.load("setting mxe.skd.syncwodates 1\n" + ASSIGNMENT);
        MXActivity act = activity();
        assertNull(new DispatchActions().updateActivity(act, "LABOR", "JOE", r.session.getUserInfo()));
        MboRemote wo = r.server.getTable("ASSIGNMENT").get(0).getMboSet("WORKORDER").getMbo(0);
        MboRemote assignment = wo.getMboSet("ASSIGNMENT").getMbo(0);
        assertEquals("JOE", assignment.getString("LABORCODE"));
        assertTrue(assignment.isNull("AMCREW"));
        assertEquals("ELECT", assignment.getString("CRAFT"));
        assertEquals("ASSIGNED", assignment.getString("STATUS"));
        assertEquals(2.5, assignment.getDouble("LABORHRS"));
        assertEquals(new Date(at("10:30")), assignment.getDate("FINISHDATE"));
        assertEquals(new Date(at("10:30")), wo.getDate("SCHEDFINISH"));
        assertTrue(assignment.isNull("TRAVELTIME"));
        assertEquals("ASSIGNED", act.get("_INTERNALSTATUS"));
    }

    @Test
    void movingAnAssignmentToACraftSendsItBackToWaitWithoutDates() throws Exception
    {
        Runner r = Runner.load(ASSIGNMENT);
        MXActivity act = activity();
        new DispatchActions().updateActivity(act, "CRAFT", "PLUMB", r.session.getUserInfo());
        MboRemote wo = r.server.getTable("ASSIGNMENT").get(0).getMboSet("WORKORDER").getMbo(0);
        MboRemote assignment = wo.getMboSet("ASSIGNMENT").getMbo(0);
        assertEquals("PLUMB", assignment.getString("CRAFT"));
        assertEquals("WAITASGN", assignment.getString("STATUS"));
        assertTrue(assignment.isNull("SCHEDULEDATE") && assignment.isNull("FINISHDATE") && assignment.isNull("AMCREW"));
        assertTrue(wo.isNull("SCHEDFINISH"), "dates are synced only when the setting says so");
    }
}
