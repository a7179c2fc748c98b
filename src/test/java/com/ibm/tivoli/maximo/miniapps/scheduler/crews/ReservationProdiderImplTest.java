/*
 * Checks that the crew assignment view reads crews and their reserved time from project 3, and
 * that it reports an error when the app's record points at a project that does not exist. Each
 * crew row's GanttRun string lists its activities as start~end; pairs in epoch milliseconds, and
 * is empty for a crew with none.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class ReservationProdiderImplTest
{
    static final String DATA = "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record SKDPROJECT: SKDPROJECTID=3; NAME=Crews\nrecord SKDPROJECT: SKDPROJECTID=4\n"
        + "record SKDRESOURCE: SKDPROJECTID=3; RESOURCEID=CREW1\nrecord SKDRESOURCE: SKDPROJECTID=3; RESOURCEID=CREW2\n"
        + "record SKDACTIVITY: SKDPROJECTID=3; ACTIVITYID=A1; RESOURCEID=CREW2; STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 12:00:00\n"
        + "app CGRPASSIGN SKDPROJECT psdi.webclient.system.beans.AppBean\n"
        + "control crews miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + CrewAssignViewBean.class.getName() + "\n";

    @Test
    void crewViewLoadsEachCrewsReservationsFromTheViewsModel() throws Exception
    {
        Runner r = Runner.load(DATA);
        String shown = r.fire("crews.async_load_gantt_project={\"dailyview\":\"true\"}");
        // CREW2 holds A1 from 08:00 to 12:00 and CREW1 holds nothing; dailyview true comes back as
        // DailyView.
        assertTrue(shown.contains("returned {\"Cfg\":{\"App\":\"CGRPASSIGN\",\"DailyView\":true,\"Changed\":false},\"Body\":[[{\"id\":\"CREW1\",\"GanttRun\":\"\"},{\"id\":\"CREW2\",\"GanttRun\":\""
            + Timestamp.valueOf("2024-03-01 08:00:00").getTime() + "~" + Timestamp.valueOf("2024-03-01 12:00:00").getTime() + ";\"}]]}"), shown);
    }

    @Test
    void aModelThatFailsToLoadGivesNone() throws Exception
    {
        // The app now runs on a CREWVIEW record whose SKDPROJECTID 99 matches no SKDPROJECT, so
        // loading fails with projectnotfound.
        Runner r = Runner.load("record CREWVIEW: SKDPROJECTID=99\n" + DATA.replace("CGRPASSIGN SKDPROJECT", "CGRPASSIGN CREWVIEW"));
        assertTrue(r.fire("crews.async_load_gantt_project={}").contains("error scheduler/projectnotfound [99]"));
    }
}
