/*
 * Checks three Max project views: the circular dependency view, the activity hierarchy view, and
 * the resource tools and zones hours view. PROJECT holds activities A1, A2 and A3, an FS link from
 * A1 to A2 and an SS link back. It also sets the CIRCULARPATH and ACTIVITYID attributes, which
 * decide what the first two views show. Each test loads the script with the view bean as control v
 * and fires its async events.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

import psdi.webclient.system.runtime.Runner;

class MaxViewsTest
{
    static final String PROJECT = "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "attribute CIRCULARPATH A2,A1\nattribute ACTIVITYID A2\n"
        + "record SKDPROJECT: SKDPROJECTID=1; NAME=Base; STARTDATEACM=2024-03-01 08:00:00; ENDDATEACM=2024-03-10 17:00:00\n"
        + "  SKDCONSTRAINT: SOURCE=A1; TARGET=A2; TYPE=FS\n  SKDCONSTRAINT: SOURCE=A2; TARGET=A1; TYPE=SS\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=A1; NAME=Pump; STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 12:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=A2; NAME=Valve; STARTTIME=2024-03-03 08:00:00; ENDTIME=2024-03-03 09:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=A3; NAME=Paint\n"
        + "app PLUSGSMAX SKDPROJECT psdi.webclient.system.beans.AppBean\n";

    /**
     * Places the extra script lines ahead of the shared project and the control.
     */
    static Runner view(Class<?> bean, String more) throws Exception
    {
        return Runner.load(more + PROJECT + "control v miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + bean.getName() + "\n");
    }

    @Test
    void circularDependencyViewShowsThePathAndRemovingALinkDeletesItsConstraint() throws Exception
    {
        Runner r = view(ShowCircularDependenciesViewBean.class, "");
        String ui = r.fire("v.async_load_gantt_project_ui={\"appname\":\"PLUSGSMAX\",\"projectid\":\"1\"}");
        assertTrue(ui.contains("{\"Name\":\"name\",\"Type\":\"Text\",\"Visible\":1,\"CanEdit\":0}"), ui);
        // SKDPROJECTID is not among the shown columns, so it is sent hidden and not editable.
        assertTrue(ui.contains("{\"Name\":\"SKDPROJECTID\",\"Type\":\"Float\",\"Visible\":0,\"CanEdit\":0,\"Hidden\":1}"), "columns off the list are hidden");
        assertTrue(ui.contains("{\"Name\":\"WO\",\"GGanttIcons\":1,\"GGanttClass\":\"SKDSummary\"}"));
        // The grid id ends in the project id, 1.
        assertTrue(ui.contains("\"Cfg\":{\"id\":\"SHOWHIERARCHY_1\",\"ZIndex\":10002,\"ExpandAllLevels\":\"2\"}"));
        assertTrue(ui.contains("\"Cells\":\"FILTERTOGGLE,Columns,TOGGLEHIERARCHY\""));
        r.fire("v.async_load_gantt_project");
        String path = r.result.toString();
        // Only the activities on the CIRCULARPATH appear, in its order of A2 then A1; A3 is left
        // out.
        assertTrue(path.indexOf("\"id\":\"A2\"") < path.indexOf("\"id\":\"A1\"") && !path.contains("A3"), path);
        // The A1 to A2 FS link appears as the descendant entry A2fs;.
        assertTrue(path.contains("\"_TG_DESENDANTS\":\"A2fs;\""));
        // Clearing A2's descendants drops its SS link to A1. Data here is a JSON string nested
        // inside the outer JSON.
        String change = r.fire("v.async_upload_changes={\"Data\":\"{\\\"Changes\\\":[{\\\"id\\\":\\\"A2\\\",\\\"Changed\\\":1,\\\"_TG_DESENDANTS\\\":\\\"\\\"},"
                               + "{\\\"id\\\":\\\"A1\\\",\\\"Changed\\\":1}]}\"}");
        assertTrue(change.contains("changed SKDCONSTRAINT (deleted) {SOURCE=A2, TARGET=A1, TYPE=SS}"), change);
        // Only the link from A1 to A2 remains.
        assertEquals(1, r.app.getAppBean().getMbo().getMboSet("SKDCONSTRAINT").count());
        // The reply leads with a change for the INFO row.
        assertTrue(r.result.toString().startsWith("{\"Changes\":[{\"id\":\"INFO\""));
    }

    @Test
    void badChangesComeBackAsAnErrorOfTheReply() throws Exception
    {
        Runner r = view(ShowCircularDependenciesViewBean.class, "");
        // Data that does not parse comes back as IO Result -1, and no constraint is removed.
        r.fire("v.async_upload_changes={\"Data\":\"not json\"}");
        assertTrue(r.result.toString().startsWith("{\"IO\":{\"Result\":-1,"), r.result.toString());
        assertEquals(2, r.app.getAppBean().getMbo().getMboSet("SKDCONSTRAINT").count());
    }

    @Test
    void hierarchyViewShowsTheActivityOfTheSession() throws Exception
    {
        // The gslp.expandlevels setting of 3 becomes minTreeIconsInHeader.
        Runner r = view(ShowActivityHierarchyViewBean.class, "setting gslp.expandlevels 3\n");
        r.fire("v.async_load_gantt_project");
        // The session's ACTIVITYID of A2 picks the activity shown, so A1 is absent.
        assertTrue(r.result.toString().contains("\"id\":\"A2\"") && !r.result.toString().contains("\"id\":\"A1\""));
        String ui = r.fire("v.async_load_gantt_project_ui={\"appname\":\"PLUSGSMAX\",\"projectid\":\"1\"}");
        // The toolbar cells here have no hierarchy toggle, unlike the circular view's.
        assertTrue(ui.contains("\"Cfg\":{\"id\":\"SHOWHIERARCHY_1\"}") && ui.contains("\"Cells\":\"FILTERTOGGLE\""), ui);
        assertEquals(3, ((ShowActivityHierarchyViewBean) r.app.getDataBean("v")).getUIOptions().minTreeIconsInHeader);
    }

    @Test
    void toolsAndZonesViewGroupsRotatingToolsUnderTheirOwnRow() throws Exception
    {
        // ELECT has 8 available and 10 loaded hours on March 1, and T100 belongs to the ROTTOOLS
        // data group.
        Runner r = view(ResourceToolsZonesMaxHoursView.class, "record SKDRESOURCE: SKDPROJECTID=1; RESOURCEID=ELECT\n"
            + "  AVAIL: STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 16:00:00\n  LOAD: STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 18:00:00\n"
            + "record SKDRESOURCE: SKDPROJECTID=1; RESOURCEID=T100; _DATAGROUPNAME=ROTTOOLS\n");
        r.fire("v.async_load_project_data={\"start\":0,\"end\":1}");
        String data = r.result.toString();
        // Rotating tools come first, under their own labelled group row.
        assertTrue(data.startsWith("{\"Body\":[[{\"id\":\"ROTTOOLS\",\"name\":\"Rotating Tools\",\"_DATAGROUPNAME\":\"ROTTOOLS\",\"Items\":[{\"Def\":\"CRAFT\",\"id\":\"T100\""), data);
        // Overload is load above availability: 10 - 8 = 2.
        assertTrue(data.contains("{\"Def\":\"CRAFT\",\"id\":\"ELECT\",\"RESOURCEID\":\"ELECT\",\"SKDPROJECTID\":1,\"avail20240301\":8.0,\"load20240301\":10.0,\"overload20240301\":2.0}"));
        assertFalse(data.contains("ZONE"), "zones need the aviation licence");
        Map<String, ?> options = ((ResourceToolsZonesMaxHoursView) r.app.getDataBean("v")).getOptions();
        assertEquals("Base", options.get("projectName"));
        // Resource values are not shown in hours by default.
        assertEquals(false, options.get("_showResourceValuesInHours"));
        // The toolbar carries a SHOW_HIDE_NUMBERS switch.
        assertTrue(((ResourceToolsZonesMaxHoursView) r.app.getDataBean("v")).getUIOptions().toolbar.items.stream().anyMatch(i -> "SHOW_HIDE_NUMBERS".equals(i.name) && i.Switch == 1));
    }

    @Test
    void toolsAndZonesViewSkipsACostTypeResourceAndShowsTheOthers() throws Exception
    {
        // C1 belongs to the COSTTYPE data group, so it is left out while ELECT is shown.
        Runner r = view(ResourceToolsZonesMaxHoursView.class, "record SKDRESOURCE: SKDPROJECTID=1; RESOURCEID=C1; _DATAGROUPNAME=COSTTYPE\n"
            + "record SKDRESOURCE: SKDPROJECTID=1; RESOURCEID=ELECT\n");
        r.fire("v.async_load_project_data={\"start\":0,\"end\":1}");
        assertTrue(r.result.toString().contains("\"id\":\"ELECT\"") && !r.result.toString().contains("C1"), r.result.toString());
    }
}
