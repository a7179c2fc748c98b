/*
 * Checks what the work assignment view sends for project 1: the Gantt body with its durations,
 * marks and resources; the layout with its columns, zooms and info row; a base layout read from
 * the web folder; and the resource-hours rows. Settings at the top of PROJECT switch on the info
 * row and set the print padding height. Each test loads the script and fires async events on the
 * view control.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import psdi.webclient.system.runtime.Runner;

class GWASerializersTest
{
    static final String PROJECT = "setting gww.inforow.enabled 1\nsetting skd.pdf.padding.height 80\n"
        + "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record SKDPROJECT: SKDPROJECTID=1; STARTDATEACM=2024-03-01 08:00:00; ENDDATEACM=2024-03-08 17:00:00\n"
        + "record SKDRESOURCE: SKDPROJECTID=1; RESOURCEID=JOE; CRAFT=ELECT\n  LOAD: STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 10:30:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=W1; NAME=Pump; RESOURCEID=JOE; _OBJECTNAME=WORKORDER; MXDURATION=2.5; SNECONSTRAINT=1000; "
        + "FNLCONSTRAINT=0; STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 10:30:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=W2; MXDURATION=1:00\n"
        + "app GWA SKDPROJECT psdi.webclient.system.beans.AppBean\n"
        + "control view miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + WorkAssignViewBean.class.getName() + "\n";

    @Test
    void workAssignmentScheduleIsSerializedWithMarksDurationsAndResources() throws Exception
    {
        Runner r = Runner.load(PROJECT);
        String text = r.fire("view.async_load_gantt_project={}");
        assertTrue(text.contains("returned {\"Body\":[{\"Items\":[{\"_OBJECTNAME\":\"WORKORDER\",\"ACTIVITYID\":\"W1\""), text);
        // W1's MXDURATION of 2.5 is written as hours and minutes, 2:30.
        assertTrue(text.contains("\"MXDURATION\":\"2:30\""));
        // The SNECONSTRAINT of 1000 becomes a mark from 1000 to 61000, that is 60000 later; the
        // FNLCONSTRAINT of 0 adds no mark.
        assertTrue(text.contains("\"GGanttMark\":\"1000~61000#1;\""), "a non-positive constraint gives no mark");
        assertTrue(text.contains("\"Resources\":\"JOE\"") && text.contains("\"GGanttHeight\":22"));
        assertTrue(text.contains("\"STARTTIME\":" + java.sql.Timestamp.valueOf("2024-03-01 08:00:00").getTime()));
        assertTrue(text.contains("\"MXDURATION\":\"1:00\""), "only rows with an object name get their duration written");
        WorkAssignViewBean view = (WorkAssignViewBean) r.app.getDataBean("view");
        // Serializing adds GGanttHeight to the output only, not to the schedule's activity map.
        assertFalse(view.getSchedule().getActivities().get(0).containsKey("GGanttHeight"), "the schedule's activity is left as it was");
    }

    @Test
    void workAssignmentLayoutHasTheScheduleColumnsZoomsAndInfoRow() throws Exception
    {
        String text = Runner.load(PROJECT).fire("view.async_load_gantt_project_ui={}");
        assertTrue(text.contains("{\"CanMove\":1,\"Name\":\"name\",\"Width\":200,\"Type\":\"Text\",\"CanGroup\":0,\"CanSort\":true"), text);
        assertTrue(text.contains("{\"CanMove\":1,\"Name\":\"startTime\",\"Format\":"), "date and time columns get the user's format");
        // No default status filter is sent, and the name column gets a range filter with a
        // Defaults button.
        assertTrue(text.contains("\"STATUSDefaultFilter\"") == false && text.contains("\"nameRange\":1,\"nameButton\":\"Defaults\""));
        // The padding value comes from the skd.pdf.padding.height setting of 80.
        assertTrue(text.contains("\"PrintPaddingHeight\":80"));
        assertTrue(text.contains("\"GanttZoom\":\"Weeks\""), "the middle zoom");
        // The zoom date is 06:00 on the first day, two hours before the project's STARTDATEACM of
        // 08:00.
        assertTrue(text.contains("\"GanttZoomDate\":" + java.sql.Timestamp.valueOf("2024-03-01 06:00:00").getTime()));
        // The info row is present because gww.inforow.enabled is 1.
        assertTrue(text.contains("{\"id\":\"INFO\",\"INFO\":\"\",\"CanPrint\":0}"));
        assertTrue(text.contains("\"Calendars\":[{\"Name\":\"ShiftsInclude\",\"Exclude\":\"\"}]"));
    }

    @Test
    void baseLayoutComesFromTheMiniAppsFileAndSnapFromTheSettings(@TempDir Path web) throws Exception
    {
        Path file = web.resolve("webclient/miniapps/scheduler/gworkassign/gworkassign.ui.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"Cfg\":{\"Style\":\"Grid\"}}");
        // The request context URL points at the temp folder with its trailing slash removed, so
        // the view finds the file under webclient/miniapps.
        Runner r = Runner.load("setting mxe.webclient.requestcontexturl " + web.toUri().toString().replaceAll("/$", "") + "\n"
            + "setting gantt.view.snap-to-interval-mins 30\n" + PROJECT);
        String text = r.fire("view.async_load_gantt_project_ui={}");
        assertTrue(text.contains("returned {\"Cfg\":{\"Style\":\"Grid\","), text);
        // A 30-minute snap gives 30 * 60 * 1000 = 1800000 ms per Gantt data unit.
        assertTrue(text.contains("{\"Name\":\"Hours\",\"GanttDataUnits\":1800000}"));
    }

    @Test
    void resourceHoursRowsHaveTheResourcesPropertiesAndLoad() throws Exception
    {
        String text = Runner.load(PROJECT).fire("view.async_load_resource_hours={}");
        // JOE is loaded from 08:00 to 10:30, which is 2.5 hours; with no AVAIL rows, the whole 2.5
        // is reported as overload.
        assertTrue(text.contains("returned {\"Body\":[[{\"id\":\"JOE\",\"CRAFT\":\"ELECT\",\"RESOURCEID\":\"JOE\",\"SKDPROJECTID\":1,\"load20240301\":2.5,\"overload20240301\":2.5}]]}"), text);
    }
}
