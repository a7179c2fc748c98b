/*
 * Exercises the dispatch Gantt view. It checks how the view draws start and end locations, travel
 * and non-work for each resource, and how it records constraint edits. It also checks how moving
 * bars and redrawing links are uploaded back to assignments and SKDCONSTRAINT rows. GANTT gives
 * labour JOE a day running from start location S1 through work W1 and W2, non-work N1 and end
 * location E1, plus a craft, ELECT. UPLOAD gives one work order assignment behind W1, with an FS
 * link from W1 to W2. Each test loads a script, fires the disp control's async events, and
 * inspects the returned text or the stored records.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.dispatch;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Constraint;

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

    /**
     * Returns epoch milliseconds for the given HH:mm on 2024-03-01; Timestamp.valueOf reads it in
     * the JVM's default time zone.
     */
    static long at(String time)
    {
        return java.sql.Timestamp.valueOf("2024-03-01 " + time + ":00").getTime();
    }

    @Test
    void dispatchGanttShowsLocationsTravelAndNonWorkOnEachResource() throws Exception
    {
        Runner r = Runner.load(GANTT);
        String shown = r.fire("disp.async_load_gantt_project");
        // W1's 900 travel seconds become a 15-minute _NWPARTS stretch, from S1's end at 07:30 to
        // 07:45.
        assertTrue(shown.contains("\"_NWPARTS\":\"" + at("07:30") + "~" + at("07:45") + "#13;\""), shown);
        // The location points sit at S1's end (07:30) and E1's start (17:00); neither is editable,
        // and their icons are 1 and 2.
        assertTrue(shown.contains("\"GGanttPoints\":\"" + at("07:30") + ";" + at("17:00") + ";\",\"GGanttPointsEdit\":\"0;0;\",\"GGanttPointsIcons\":\"1;2;\""));
        assertTrue(shown.contains("\"GGanttPointsIDs\":[\"S1\",\"E1\"]"));
        // N1 goes into the row background as NONWORK instead of being drawn as a bar.
        assertTrue(shown.contains("\"GanttBackground\":\"" + at("12:00") + "~" + at("13:00") + "#NONWORK;\""));
        assertFalse(shown.contains(at("12:00") + "~" + at("13:00") + "#Blue"), "non-work is no bar");
        // A craft row cannot be selected.
        assertTrue(shown.contains("{\"id\":\"ELECT\",\"CanSelect\":false,"));
    }

    @Test
    void travelIsDrawnOnceForDoubleBookedActivitiesThatOverlap() throws Exception
    {
        // S1 and N1 get ERRVAL=8, and W2 gets 60 travel seconds.
        Runner r = Runner.load(GANTT.replace("ACTIVITYID=S1;", "ACTIVITYID=S1; ERRVAL=8;")
            .replace("ACTIVITYID=W2;", "ACTIVITYID=W2; TRAVELTIME_SECS=60;")
            .replace("ACTIVITYID=N1; RESOURCEID=JOE; FWMTYPE=NONWORKACT; STARTTIME=2024-03-01 12:00:00",
                     "ACTIVITYID=N1; RESOURCEID=JOE; FWMTYPE=NONWORKACT; ERRVAL=8; STARTTIME=2024-03-01 12:00:00"));
        String shown = r.fire("disp.async_load_gantt_project");
        // W2's travel is drawn from 10:00 to 10:01, starting where W1 ends, alongside W1's travel
        // from 07:30 to 07:45.
        assertTrue(shown.contains("\"_NWPARTS\":\"" + at("07:30") + "~" + at("07:45") + "#13;" + at("10:00") + "~" + at("10:01") + "#13;\""), shown);
    }

    @Test
    void theEndLocationIsDrawnWhenItsTravelIsSkippedForADoubleBooking() throws Exception
    {
        // W1 gets ERRVAL=8, and N1 moves to 09:00 with ERRVAL=8, so N1 overlaps W1's 08:00 to
        // 10:00.
        Runner r = Runner.load(GANTT.replace("ACTIVITYID=W1;", "ACTIVITYID=W1; ERRVAL=8;")
            .replace("FWMTYPE=NONWORKACT; STARTTIME=2024-03-01 12:00:00", "FWMTYPE=NONWORKACT; ERRVAL=8; STARTTIME=2024-03-01 09:00:00"));
        String shown = r.fire("disp.async_load_gantt_project");
        // E1 still appears as a location point.
        assertTrue(shown.contains("\"GGanttPointsIDs\":[\"S1\",\"E1\"]"), shown);
    }

    @Test
    void aLinkAddedRemovedAndAddedAgainIsAdded()
    {
        Activity w1 = new Activity(), w2 = new Activity();
        w1.setID("W1");
        w2.setID("W2");
        Constraint link = new Constraint();
        link.setFromActivity(w1);
        link.setToActivity(w2);
        ConstraintChangesCollector changes = new ConstraintChangesCollector();
        // Inserting, removing and inserting the same constraint again nets to a single addition
        // and no deletion.
        changes.constraintChanged(new ConstraintInsertedEvent(link));
        changes.constraintChanged(new ConstraintRemovedEvent(link));
        changes.constraintChanged(new ConstraintInsertedEvent(link));
        assertEquals(1, changes.getAdded().size());
        assertTrue(changes.getDeleted().isEmpty());
    }

    /**
     * ELECT's FWMRESKEY is PLUMB, unlike its RESOURCEID. The assignment starts on crew C1 with
     * craft ELECT and a TRAVELTIME of 600.
     */
    static final String UPLOAD = "mboclass ASSIGNMENT psdi.app.workorder.Assignment\n"
        + "service WORKORDER psdi.app.workorder.WOService\nservice SLROUTE com.ibm.tivoli.maximo.slroute.SLRouteService\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record SKDPROJECT: SKDPROJECTID=7\n  SKDCONSTRAINT: SOURCE=W1; TARGET=W2; TYPE=FS\n"
        + "record SKDRESOURCE: SKDPROJECTID=7; RESOURCEID=ANNE; FWMTYPE=LABOR; FWMRESKEY=ANNE\n"
        + "record SKDRESOURCE: SKDPROJECTID=7; RESOURCEID=ELECT; FWMTYPE=CRAFT; FWMRESKEY=PLUMB\n"
        + "record SKDACTIVITY: SKDPROJECTID=7; ACTIVITYID=W1; ASSIGNMENTID=11; RESOURCEID=JOE; STARTTIME=2024-03-01 07:00:00; ENDTIME=2024-03-01 08:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=7; ACTIVITYID=W2; RESOURCEID=JOE\n"
        + "record ASSIGNMENT: ASSIGNMENTID=11\n  WORKORDER: WONUM=1001\n"
        + "    ASSIGNMENT: ASSIGNMENTID=11; AMCREW=C1; CRAFT=ELECT; TRAVELTIME=600; APPOINTMENT=0\n"
        + "app SCHEDULER SKDPROJECT psdi.webclient.system.beans.AppBean\n"
        + "control disp miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + DispatchViewBean.class.getName() + "\n";

    /**
     * Builds an upload request that moves W1 onto the given resource, from 08:00 to 10:30.
     */
    static String move(String resource)
    {
        return "disp.async_upload_changes={\"Data\":{\"Changes\":[{\"id\":\"W1\",\"Changed\":1,\"RESOURCEID\":\"" + resource + "\",\"STARTTIME\":" + at("08:00")
            + ",\"ENDTIME\":" + at("10:30") + "}]}}";
    }

    /**
     * Returns the assignment row reached through the ASSIGNMENT record's work order.
     */
    static MboRemote assignment(Runner r) throws Exception
    {
        return r.server.getTable("ASSIGNMENT").get(0).getMboSet("WORKORDER").getMbo(0).getMboSet("ASSIGNMENT").getMbo(0);
    }

    @Test
    void movingABarToLaborAssignsItForTheBarsHours() throws Exception
    {
        // The syncwodates setting makes the upload copy the new dates to the work order as well.
        Runner r = Runner.load("setting mxe.skd.syncwodates 1\n" + UPLOAD);
        assertTrue(r.fire(move("ANNE")).contains("returned {\"Changes\":[{\"id\":\"W1\",\"STATUS\":\"ASSIGNED\"}]}"));
        MboRemote assignment = assignment(r);
        assertEquals("ANNE", assignment.getString("LABORCODE"));
        assertTrue(assignment.isNull("AMCREW"));
        assertEquals("ELECT", assignment.getString("CRAFT"));
        assertEquals("ASSIGNED", assignment.getString("STATUS"));
        // 08:00 to 10:30 gives 2.5 labour hours.
        assertEquals(2.5, assignment.getDouble("LABORHRS"));
        assertEquals(new Date(at("10:30")), assignment.getDate("FINISHDATE"));
        assertEquals(new Date(at("10:30")), assignment.getOwner().getDate("SCHEDFINISH"));
        // The TRAVELTIME of 600 is cleared.
        assertTrue(assignment.isNull("TRAVELTIME"));
        assertTrue(r.fire("disp.async_load_gantt_project").contains("\"GanttRun\":\"" + at("08:00") + "~" + at("10:30") + "#Blue;\""), "the bar is on its new resource");
    }

    @Test
    void movingABarToACraftSendsItBackToWaitWithoutDates() throws Exception
    {
        Runner r = Runner.load(UPLOAD);
        r.fire(move("ELECT"));
        MboRemote assignment = assignment(r);
        // Moving to a craft writes that resource's FWMRESKEY, PLUMB, rather than its resource id
        // ELECT.
        assertEquals("PLUMB", assignment.getString("CRAFT"));
        assertEquals("WAITASGN", assignment.getString("STATUS"));
        assertTrue(assignment.isNull("SCHEDULEDATE") && assignment.isNull("FINISHDATE") && assignment.isNull("AMCREW"));
        assertTrue(assignment.getOwner().isNull("SCHEDFINISH"), "dates are synced only when the setting says so");
    }

    @Test
    void constraintsDrawnAreStoredAndAReversedLinkCancelsOut() throws Exception
    {
        Runner r = Runner.load(UPLOAD);
        // W2 now lists W1 as an ss descendant while W1 lists none, which reverses the stored link
        // from W1 to W2.
        String links = "disp.async_upload_changes={\"Data\":{\"Changes\":[{\"id\":\"W2\",\"_TG_DESENDANTS\":\"W1ss;\"},{\"id\":\"W1\",\"_TG_DESENDANTS\":\"\"}]}}";
        // Sent together while the W1 to W2 link is stored, the pair reports no SKDCONSTRAINT
        // change.
        assertFalse(r.fire(links).contains("changed SKDCONSTRAINT"));
        // Sending W1 alone with an empty list deletes the stored FS link.
        String removed = r.fire("disp.async_upload_changes={\"Data\":{\"Changes\":[{\"id\":\"W1\",\"_TG_DESENDANTS\":\"\"}]}}");
        assertTrue(removed.contains("changed SKDCONSTRAINT (deleted) {SOURCE=W1, TARGET=W2, TYPE=FS}"), removed);
        // With no link left, the same pair now stores W2 to W1 as ss.
        assertTrue(r.fire(links).contains("changed SKDCONSTRAINT {SOURCE=W2, TARGET=W1, TYPE=ss}"));
    }
}
