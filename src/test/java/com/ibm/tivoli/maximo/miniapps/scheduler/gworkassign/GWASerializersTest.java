package com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.skd.gworkassign.model.Activity;
import com.ibm.tivoli.maximo.skd.gworkassign.model.GWASchedule;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import psdi.webclient.system.runtime.Runner;

class GWASerializersTest
{
    static final String PROJECT = "setting gww.inforow.enabled 1\nsetting skd.pdf.padding.height 80\n"
        + "record SKDPROJECT: SKDPROJECTID=1; STARTDATEACM=2024-03-01 08:00:00; ENDDATEACM=2024-03-08 17:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=W1; NAME=Pump; RESOURCEID=JOE; _OBJECTNAME=WORKORDER; MXDURATION=2.5; SNECONSTRAINT=1000; "
        + "FNLCONSTRAINT=0; STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 10:30:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=W2; MXDURATION=1:00\n"
        + "app GWA SKDPROJECT psdi.webclient.system.beans.AppBean\n"
        + "control view miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + AbstractTreeGridMiniAppBean.class.getName() + "\n";

    @Test
    void workAssignmentScheduleIsSerializedWithMarksDurationsAndResources() throws Exception
    {
        Runner r = Runner.load(PROJECT);
        GWASerializationHelper helper = new GWASerializationHelper((AbstractTreeGridMiniAppBean) r.app.getDataBean("view"));
        GWASchedule schedule = new GWASchedule("1");
        JSONObject data = new ModelSerializer(() -> new UIOptions(null), helper).serializeSchedule(schedule);
        String text = data.toString();
        assertTrue(text.startsWith("{\"Body\":[{\"Items\":[{\"_OBJECTNAME\":\"WORKORDER\",\"ACTIVITYID\":\"W1\""), text);
        assertTrue(text.contains("\"MXDURATION\":\"2:30\""));
        assertTrue(text.contains("\"GGanttMark\":\"1000~61000#1;\""), "a non-positive constraint gives no mark");
        assertTrue(text.contains("\"Resources\":\"JOE\"") && text.contains("\"GGanttHeight\":22"));
        assertTrue(text.contains("\"STARTTIME\":" + java.sql.Timestamp.valueOf("2024-03-01 08:00:00").getTime()));
        assertTrue(text.contains("\"MXDURATION\":\"1:00\""), "only rows with an object name get their duration written");
        assertFalse(schedule.getActivities().get(0).containsKey("GGanttHeight"), "the schedule's activity is left as it was");
    }

    @Test
    void workAssignmentLayoutHasTheScheduleColumnsZoomsAndInfoRow() throws Exception
    {
        Runner r = Runner.load(PROJECT);
        AbstractTreeGridMiniAppBean bean = (AbstractTreeGridMiniAppBean) r.app.getDataBean("view");
        UIOptions options = new UIOptions(bean.getSchedulerProperties());
        options.treeIconsInHeader = 2;
        options.toolbar.addItem("Print");
        JSONObject ui = new UISerializer(() -> options, () -> bean).buildUI(new GWASchedule("1"), new GWASerializationHelper(bean));
        String text = ui.toString();
        assertTrue(text.contains("{\"CanMove\":1,\"Name\":\"name\",\"Width\":200,\"Type\":\"Text\",\"CanGroup\":0,\"CanSort\":true"), text);
        assertTrue(text.contains("\"nameLevels\":2"));
        assertTrue(text.contains("{\"CanMove\":1,\"Name\":\"startTime\",\"Format\":"), "date and time columns get the user's format");
        assertTrue(text.contains("\"STATUSDefaultFilter\"") == false && text.contains("\"nameRange\":1,\"nameButton\":\"Defaults\""));
        assertTrue(text.contains("\"PrintPaddingHeight\":80") && text.contains("\"Cells\":\"Print\""));
        assertTrue(text.contains("\"GanttZoom\":\"Weeks\""), "the middle zoom");
        assertTrue(text.contains("\"GanttZoomDate\":" + java.sql.Timestamp.valueOf("2024-03-01 06:00:00").getTime()));
        assertTrue(text.contains("{\"id\":\"INFO\",\"INFO\":\"\",\"CanPrint\":0}"));
        assertTrue(text.contains("\"Calendars\":[{\"Name\":\"ShiftsInclude\",\"Exclude\":\"\"}]"));
    }

    @Test
    void baseLayoutComesFromTheMiniAppsFileOrIsEmpty(@TempDir Path web) throws Exception
    {
        Runner r = Runner.load("setting mxe.webclient.requestcontexturl " + web.toUri().toString().replaceAll("/$", "") + "\n" + PROJECT);
        GWASerializationHelper helper = new GWASerializationHelper((AbstractTreeGridMiniAppBean) r.app.getDataBean("view"));
        assertEquals("{}", helper.getBaseUIJson().toString());
        Path file = web.resolve("webclient/miniapps/scheduler/gworkassign/gworkassign.ui.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"Cfg\":{\"Style\":\"Grid\"}}");
        assertEquals("{\"Cfg\":{\"Style\":\"Grid\"}}", helper.getBaseUIJson().toString());
        assertEquals("80", helper.getProperty("skd.pdf.padding.height"));
    }

    @Test
    void resourcePropertiesAreWrittenWithoutNullsAndWithTheIdOnlyWhenAsked() throws Exception
    {
        Runner.load(PROJECT);
        MXResource resource = new MXResource(null);
        resource.setProperty("ID", "JOE");
        resource.setProperty("CRAFT", "ELECT");
        resource.setProperty("SHIFT", null);
        JSONObject row = new JSONObject();
        GWAResourceHoursViewModelHelper.applyResourceProperties(new TGIBMJsonWriter(row), resource, null, false);
        assertEquals("{\"CRAFT\":\"ELECT\"}", row.toString());
        GWAResourceHoursViewModelHelper.applyResourceProperties(new TGIBMJsonWriter(row), resource, null, true);
        assertEquals("JOE", row.get("ID"));
    }
}
