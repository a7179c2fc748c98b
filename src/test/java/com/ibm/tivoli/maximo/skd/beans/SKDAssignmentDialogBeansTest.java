/*
 * Checks the scheduler's assignment dialogs: choosing labor, a crew or a repair location saves it
 * on the assignment, and the project model moves the activity under the chosen resource. The load
 * helper picks the project app bean by app name and adds the dialog beans of each test; activity
 * reads the first activity of the model the app bean loads. Other tests cover the modify dialogs,
 * the crew date shown and which override row an alternate-availability dialog shows.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.ProjectModel;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.webclient.system.runtime.Runner;

class SKDAssignmentDialogBeansTest
{
    /**
     * Resource ids join labor or crew, crew type and org, such as L1_EAGLENA and C1_LINE_EAGLENA;
     * project 42's null query limits labor to craft ELECT, and assignment 7 has crew type LINE.
     */
    static final String DATA = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\n"
        + "mboclass ASSIGNLABOR - psdi.app.workorder.virtual.AssignLaborSet\n"
        + "mboclass ASSIGNCREW - com.ibm.tivoli.maximo.amcrew.app.workorder.virtual.AssignCrewSet\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record SKDPROJECT: SKDPROJECTID=42; NAME=P1; STARTASSIGNDATE=2024-03-04\n  SKDOBJNULLQRY: WHERECLAUSE=craft='ELECT'\n"
        + "record SKDRESOURCE: SKDPROJECTID=42; RESOURCEID=L1_EAGLENA; NAME=Lee\nrecord SKDRESOURCE: SKDPROJECTID=42; RESOURCEID=C1_LINE_EAGLENA\n"
        + "record SKDACTIVITY: SKDPROJECTID=42; UNIQUEID=7; ACTIVITYID=A7\n"
        + "record ASSIGNMENT: ASSIGNMENTID=7; AMCREWTYPE=LINE; ORGID=EAGLENA\n  WORKORDER: WONUM=1001\n"
        + "record ASSIGNMENT: ASSIGNMENTID=8; ORGID=EAGLENA\n  WORKORDER: WONUM=1002\n"
        + "record LABOR: LABORCODE=L1; STARTTIME=2024-03-04 08:00; CRAFT=ELECT\nrecord LABOR: LABORCODE=L2; CRAFT=ELECT\nrecord LABOR: LABORCODE=L3; CRAFT=MECH\n"
        + "mboclass AMCREW com.ibm.tivoli.maximo.amcrew.app.AMCrew\nrecord AMCREW: AMCREW=C1; STARTTIME=2024-03-05 07:00\n";

    static Runner load(String app, String more) throws Exception
    {
        // GWORKASSIGN and RLCAP have their own project app beans; any other name gets
        // RLASNProjectAppBean.
        return Runner.load(DATA + "app " + app + " SKDPROJECT com.ibm.tivoli.maximo.skd.beans."
                           + (app.equals("GWORKASSIGN") ? "GWAProjectAppBean" : app.equals("RLCAP") ? "RLCAPProjectAppBean" : "RLASNProjectAppBean") + "\n" + more);
    }

    static MXActivity activity(Runner r) throws Exception
    {
        // The first activity of the loaded project model, A7 in this data.
        return ((ProjectModel) ((SKDProjectAppBean) r.app.getAppBean()).loadModel()).getActivities().get(0);
    }

    @Test
    void laborChosenForAnAssignmentIsSavedAndMovesItsActivityUnderTheLabor() throws Exception
    {
        Runner r = load("RLASSIGN", "param uniqueid 7\nbean assignlabor com.ibm.tivoli.maximo.skd.beans.AssignLaborBean\n"
                        + "bean labor com.ibm.tivoli.maximo.skd.beans.AssignLaborLaborBean parent=assignlabor\n");
        // The labor list takes the project's null query as its where clause, giving L1 and L2 of
        // craft ELECT but not L3.
        assertEquals("craft='ELECT' 2", r.bean.getMboSet().getWhere() + " " + r.bean.getMboSet().count());
        Mbo assignment = r.server.getTable("ASSIGNMENT").get(0);
        r.fire("labor.selectrecord=1");
        // Selecting L2, which has no start time, returns 0 and leaves the assignment untouched.
        assertEquals(0, r.returned, "labor with no start time");
        assertTrue(assignment.isNull("LABORCODE"));
        String report = r.fire("labor.selectrecord=0");
        assertTrue(report.contains("event dialogclose"), report);
        assertEquals("L1", assignment.getString("LABORCODE"));
        // The schedule date is L1's start time.
        assertEquals("2024-03-04 08:00", assignment.getString("SCHEDULEDATE"));
        assertFalse(assignment.toBeSaved());
        // The activity moves under resource L1_EAGLENA, shows its name Lee and becomes ASSIGNED.
        assertEquals("L1_EAGLENA", activity(r).getProperty("Parent"));
        assertEquals("Lee", activity(r).getProperty("Resources"));
        assertEquals("ASSIGNED", activity(r).getProperty("STATUS"));
        assertTrue(r.fire("assignlabor.refreshlabor").contains("refresh"));
    }

    @Test
    void aCrewChosenIsSavedOnTheAssignmentOfTheEventOrElseOfTheTablesRow() throws Exception
    {
        // uniqueid 8 names the second assignment, the one the event's crew goes to.
        Runner r = load("GWORKASSIGN", "param uniqueid 8\nbean availcrew com.ibm.tivoli.maximo.skd.beans.AvailableCrewBean\n"
                        + "bean crews com.ibm.tivoli.maximo.skd.beans.AvailableCrewListBean parent=availcrew\n");
        assertTrue(r.fire("crews.selectrecord=0").contains("event dialogclose"));
        Mbo assignment = r.server.getTable("ASSIGNMENT").get(1);
        assertEquals("C1", assignment.getString("AMCREW"));
        // The schedule date is crew C1's start time.
        assertEquals("2024-03-05 07:00", assignment.getString("SCHEDULEDATE"));
        assertFalse(assignment.toBeSaved());
        // With no uniqueid, the crew goes to the current row of the parent ASSIGNMENT bean,
        // assignment 7.
        r = load("RLASSIGN", "bean assign psdi.webclient.system.beans.DataBean ASSIGNMENT\n"
                 + "bean availcrew com.ibm.tivoli.maximo.skd.beans.AvailableCrewBean - parent=assign\n"
                 + "bean crews com.ibm.tivoli.maximo.skd.beans.AvailableCrewListBean parent=availcrew\n");
        r.fire("crews.selectrecord=0");
        assertEquals("C1", r.server.getTable("ASSIGNMENT").get(0).getString("AMCREW"), "the table's current row");
        // Assignment 7 has crew type LINE, so the activity moves under C1_LINE_EAGLENA, which has
        // no name, leaving Resources null.
        assertEquals("C1_LINE_EAGLENA", activity(r).getProperty("Parent"));
        assertNull(activity(r).getProperty("Resources"));
        assertTrue(r.fire("availcrew.refreshCrewList").contains("refresh"));
    }

    @Test
    void aRepairLocationChosenIsSavedWithTheAssignedStatus() throws Exception
    {
        // The synonym maps ASGD to ASSIGNED, and uniqueid refers to the first ASSIGNREPLOC row,
        // which is waiting for a location.
        Runner r = load("RLCAP", "mboclass ASSIGNLOC - psdi.app.workorder.virtual.AssignLocSet\nsynonym ASSTAT ASGD ASSIGNED\n"
                        + "record ASSIGNREPLOC: STATUS=WAITASGN\nrecord LOCATIONS: LOCATION=HANGAR1; SITEID=BEDFORD\n"
                        + "param uniqueid {ASSIGNREPLOC:0}\nbean availloc com.ibm.tivoli.maximo.skd.beans.AvailableLocationBean\n"
                        + "bean locs com.ibm.tivoli.maximo.skd.beans.AvailableLocationListBean parent=availloc\n");
        assertTrue(r.fire("locs.selectrecord=0").contains("event dialogclose"));
        Mbo assignment = r.server.getTable("ASSIGNREPLOC").get(0);
        assertEquals("HANGAR1", assignment.getString("REPAIRLOCATION"));
        assertEquals("BEDFORD", assignment.getString("REPLOCSITEID"));
        // The status saved is the synonym value ASGD.
        assertEquals("ASGD", assignment.getString("STATUS"));
        assertFalse(assignment.toBeSaved());
        assertTrue(r.fire("availloc.refreshList").contains("refresh"));
    }

    @Test
    void theModifyDialogsShowTheAssignmentSelectedAndItsWorkOrder() throws Exception
    {
        Runner r = load("RLASSIGN", "bean assign_showlist psdi.webclient.system.beans.DataBean ASSIGNMENT\n"
                        + "bean modify com.ibm.tivoli.maximo.skd.beans.SKDModifyAssignmentBean ASSIGNMENT\n"
                        + "bean dates com.ibm.tivoli.maximo.skd.beans.SKDModifyScheduleDatesBean\n");
        // The modify bean shows the assignment selected in assign_showlist, and its set reports
        // SCHEDDM as its app.
        psdi.mbo.MboSetRemote assignments = r.app.getDataBean("modify").getMboSet();
        assertEquals(1, assignments.count());
        assertEquals("7", assignments.getMbo(0).getString("ASSIGNMENTID"));
        assertEquals("SCHEDDM", assignments.getApp());
        // The last bean, the dates dialog, shows the assignment's work order 1001.
        assertEquals("1001", r.bean.getMbo().getString("WONUM"));
    }

    @Test
    void aCrewChosenShowsOnTheProjectsFirstAssignmentDay() throws Exception
    {
        Runner r = load("RLASSIGN", "param uniqueid {AMCREW:0}\nbean crew com.ibm.tivoli.maximo.skd.beans.SKDSelectCrewBean\n");
        assertEquals(1, r.bean.getMboSet().count());
        // The crew's date shown is the project's STARTASSIGNDATE.
        assertEquals(r.app.getAppBean().getMbo().getDate("STARTASSIGNDATE"), r.bean.getMbo().getDate("CREWDATE"));
    }
    @Test
    void theAlternateAvailabilityShownIsThatOfTheResourcesCraftElseCrewTypeElseItem() throws Exception
    {
        // %s takes the fields of the project resource; there are override rows for craft ELECT
        // (2), crew type LINE (3) and item DRILL (4).
        String data = "record SKDPROJECT: SKDPROJECTID=42; NAME=P1\n  SKDPROJECTRESOURCE: %s\n"
            + "  SKDOVERRIDEAVAIL: CRAFT=ELECT; QUANTITY=2\n  SKDOVERRIDEAVAIL: AMCREWTYPE=LINE; QUANTITY=3\n  SKDOVERRIDEAVAIL: ITEMNUM=DRILL; QUANTITY=4\n"
            + "app SCHEDMAX SKDPROJECT psdi.webclient.system.beans.AppBean\n"
            + "bean altavail com.ibm.tivoli.maximo.skd.beans.SKDModifyAlternateAvailBean SKDOVERRIDEAVAIL\n";
        // Craft wins over crew type and crew type over item: ELECT with LINE gives 2, LINE with
        // DRILL gives 3, DRILL alone gives 4.
        for (String[] c : new String[][] { { "CRAFT=ELECT; AMCREWTYPE=LINE", "2" }, { "AMCREWTYPE=LINE; ITEMNUM=DRILL", "3" }, { "ITEMNUM=DRILL", "4" } })
        {
            Runner r = Runner.load(String.format(data, c[0]));
            assertEquals(1, r.bean.getMboSet().count(), c[0]);
            assertEquals(c[1], r.bean.getMbo().getString("QUANTITY"));
        }
    }
}
