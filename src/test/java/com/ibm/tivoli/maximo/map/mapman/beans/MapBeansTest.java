/*
 * Checks the map manager's dialog, callback and mini-app beans. Each test loads a small text
 * description of records, apps, beans and controls into a Runner, fires named events at it, and
 * matches the report, the result or the bean state. DIALOG puts a chosen bean class behind a
 * dialog that holds a map control. TOOLS sets up three apps under a chain of tool-configuration
 * beans: one with a map control and two tool items, one with a map but no controls, and one with
 * no presentation.
 */
package com.ibm.tivoli.maximo.map.mapman.beans;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONObject;

import psdi.webclient.system.runtime.Runner;

class MapBeansTest
{
    /**
     * Format string whose %s takes the dialog bean's class name. The map control is declared as a
     * child of the dialog, and the callback test expects the bean to return it as its map control
     * accessor.
     */
    static final String DIALOG = "control dlg dialog psdi.webclient.controls.Dialog: classname=%s\n"
        + "control map map com.ibm.tivoli.maximo.map.MapControlAccessor parent=dlg\n";

    /**
     * WOTRACK's map m1 starts with tools="old", which the execute tests expect to be replaced.
     * ASSET's map m2 has no tools attribute and no APPMAPCONTROLS rows. INVENTOR has neither a
     * presentation nor a control.
     */
    static final String TOOLS = "mboclass APPMAPCONTROLS psdi.app.designer.virtual.Control\n"
        + "mboclass CTRLMAPCONTROLTOOLITEM - psdi.app.designer.virtual.MapControlToolItemMboSet\n"
        + "record MAXAPPS: APP=WOTRACK\n"
        + "  MAXPRESENTATION: PRESENTATION=<presentation><map id=\"m1\" tools=\"old\"/></presentation>\n"
        + "  APPMAPCONTROLS: CONTROLID=m1\n"
        + "    CTRLMAPCONTROLTOOLITEM: TOOLNAME=zoom\n"
        + "    CTRLMAPCONTROLTOOLITEM: TOOLNAME=route\n"
        + "record MAXAPPS: APP=ASSET\n"
        + "  MAXPRESENTATION: PRESENTATION=<presentation><map id=\"m2\"/></presentation>\n"
        + "record MAXAPPS: APP=INVENTOR\n"
        + "app MAPMANAGER MAXAPPS psdi.webclient.system.beans.AppBean\n"
        + "bean CONFIGMAPTOOLS com.ibm.tivoli.maximo.map.mapman.beans.ConfigureMapToolsDialogBean MAXAPPS\n"
        + "bean CONFIGMAPTOOLS_showlistApps psdi.webclient.system.beans.DataBean MAXAPPS\n"
        + "bean appctrl psdi.webclient.system.beans.DataBean rel:APPMAPCONTROLS parent=CONFIGMAPTOOLS_showlistApps\n"
        + "bean map_controls_tools_item com.ibm.tivoli.maximo.map.mapman.beans.MapControlToolItemsFromMapManagerBean rel:CTRLMAPCONTROLTOOLITEM parent=appctrl\n";

    @Test
    void assigningAWorkOrderTellsTheMapOnceItLeavesTheUnassignedWork() throws Exception
    {
        // The unassigned view holds 1002, not the work order 1001 being assigned. So 1001 counts
        // as having left the unassigned work, and the map is sent onWorkAssigned with its site and
        // number.
        String data = "record WORKORDER: WONUM=1001; SITEID=BEDFORD\nrecord UNASSIGNEDWORKVIEW: SITEID=BEDFORD; WONUM=1002\n"
            + "app WOTRACK WORKORDER psdi.webclient.system.beans.AppBean\n" + String.format(DIALOG, AssignWorkOrderTableBean.class.getName());
        Runner r = Runner.load(data);
        assertTrue(r.fire("dlg.execute").contains("event onWorkAssigned -> map = {\"SITEID\":\"BEDFORD\",\"WONUM\":\"1001\"}"));
        // The dialog bean works on the very same set instance as the app bean, not a separate one.
        assertSame(r.app.getAppBean().getMboSet(), r.app.getDataBean("dlg").getMboSet());
        // With 1001 still in the unassigned view, the same execute sends no onWorkAssigned event.
        r = Runner.load(data.replace("WONUM=1002", "WONUM=1001"));
        assertFalse(r.fire("dlg.execute").contains("onWorkAssigned"));
    }

    @Test
    void assignmentDialogFlagsTheWorkOrderOnlyOnMobile() throws Exception
    {
        String data = "mboclass WORKORDER psdi.app.workorder.WO\nrecord WORKORDER: WONUM=1001\n  ASSIGNMENT: LABORCODE=JOE\n"
            + "app WOTRACK WORKORDER psdi.webclient.system.beans.AppBean\nbean asg " + AssignmentDialogBean.class.getName() + " rel:ASSIGNMENT\n";
        // With the mobile parameter, loading the bean marks the work order FROMMOBILE=Y. Without
        // it, FROMMOBILE does not appear in the report at all.
        assertTrue(Runner.load("param mobile true\n" + data).loadReport.contains("changed WORKORDER {FROMMOBILE=Y, WONUM=1001}"));
        assertFalse(Runner.load(data).loadReport.contains("FROMMOBILE"));
    }

    @Test
    void locationAuditSearchesTheHoursBeforeTheDateAndCancelTellsTheMap() throws Exception
    {
        // MINUSHOURS=1.5 means the search starts 1.5 h before LOCHISTORYFROM: 1.5 × 3,600,000 =
        // 5,400,000 ms.
        Runner r = Runner.load("record LBSAUDIT: LOCHISTORYFROM=2024-03-01 12:00:00; MINUSHOURS=1.5\n"
            + "app MAPMANAGER LBSAUDIT psdi.webclient.system.beans.AppBean\n" + String.format(DIALOG, AuditLBSLocationTableBean.class.getName()));
        String shown = r.fire("dlg.execute");
        // The end is read back from the record rather than computed from the text, so the check
        // does not depend on the time zone the date was parsed in.
        long end = r.app.getAppBean().getMbo().getDate("LOCHISTORYFROM").getTime();
        assertTrue(shown.contains("event onAuditLBSLocationResult -> map = {\"start\":" + (end - 5400000) + ",\"end\":" + end), shown);
        // Cancel sends its event with no data: the report line ends right after the target name.
        assertTrue(r.fire("dlg.cancelDialog").contains("event onAuditLBSLocationCancel -> map\n"));
    }

    @Test
    void callbacksReadTheQueryLimitAndTheUsersLastLocation() throws Exception
    {
        Runner r = Runner.load("setting mxe.map.queryLimit 20\napp WOTRACK WORKORDER psdi.webclient.system.beans.AppBean\n"
            + String.format(DIALOG, MapCallbackDataBean.class.getName()));
        MapCallbackDataBean bean = (MapCallbackDataBean) r.app.getDataBean("dlg");
        assertEquals(20, bean.getMaxUnassignedLimit());
        assertSame(r.controls.get("map"), bean.getMapControlAccessor());
        // A value that is not a number falls back to a limit of 500.
        r.server.setProperty("mxe.map.queryLimit", "many");
        assertEquals(500, bean.getMaxUnassignedLimit());
        Map<String, String> map = new HashMap<String, String>();
        // The lat and level are strings and lng is a number; the getters below still give 42.5,
        // -71.2 and 12.
        map.put("lastUserLocation", "{\"lat\":\"42.5\",\"lng\":-71.2,\"level\":\"12\"}");
        r.session.setAttribute("mxmap", map);
        JSONObject location = bean.getLocationJsonString();
        assertEquals(42.5, bean.getInitialX(location));
        assertEquals(-71.2, bean.getInitialY(location));
        assertEquals(12, bean.getZoomLevel(location));
    }

    @Test
    void toolsSelectedForAnAppGoIntoItsPresentation() throws Exception
    {
        Runner r = Runner.load(TOOLS);
        // Selecting row 0 (zoom) alone gives zoom true and route false in the app's modified
        // tools.
        r.fire("map_controls_tools_item.toggleselectrow=0");
        assertEquals("[[\"zoom\",true],[\"route\",false]]", ((ConfigureMapToolsDialogBean) r.app.getDataBean("CONFIGMAPTOOLS")).getModifiedToolsForApp("WOTRACK"));
        // After this toggle both tools are selected, so toggling all rows selects every row rather
        // than inverting the single selection.
        r.fire("map_controls_tools_item.toggleselectallrows");
        String shown = r.fire("CONFIGMAPTOOLS.execute");
        // The tools list is written into the presentation XML with its quotes escaped as &quot;.
        assertTrue(shown.contains("tools=\"[[&quot;zoom&quot;,true],[&quot;route&quot;,true]]\"/>"), shown);
        // Counts the occurrences of "changed MAXPRESENTATION" in the report: only WOTRACK's
        // presentation is changed.
        assertEquals(1, shown.split("changed MAXPRESENTATION").length - 1);
    }

    @Test
    void selectingAllToolsGivesEveryAppAMapControlWithAllItsTools() throws Exception
    {
        Runner r = Runner.load(TOOLS);
        r.fire("CONFIGMAPTOOLS.selectAllToolsForAllApps");
        // Row 1 (route) of the tool items bean is now selected as well.
        assertTrue(r.app.getDataBean("map_controls_tools_item").getMboSet().getMbo(1).isSelected());
        String shown = r.fire("CONFIGMAPTOOLS.execute");
        // ASSET has no tool items, so its map gets an empty list, "[]".
        assertTrue(shown.contains("<map id=\"m2\" tools=\"[]\"/>"), shown);
        assertTrue(shown.contains("[[&quot;zoom&quot;,true],[&quot;route&quot;,true]]"), shown);
        // Index 2 is the third MAXAPPS record in the data, INVENTOR. It had no map control and now
        // has exactly one.
        assertEquals(1, r.server.getTable("MAXAPPS").get(2).getMboSet("APPMAPCONTROLS").count());
    }

    @Test
    void mapSymbologyIsEditedSavedAndRestoredFromTheDefault() throws Exception
    {
        Runner r = Runner.load("record MAPSYMBOLOGYDEFAULT: CONFIGTEMPLATE={\"layers\":[]}\nrecord MAPMANAGER: MAPMANAGERID=1\n"
            + "app MAPMANAGER MAPMANAGER psdi.webclient.system.beans.AppBean\n"
            + "control symb miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + MapJSONEditorAppBean.class.getName() + "\n"
            + "control graph miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + MapJSONGraphAppBean.class.getName() + "\n");
        // The change is a JSON text carried inside the event's JSON, hence the doubled escaping.
        r.fire("symb.editChange={\"change\":\"{\\\"layers\\\":[1]}\"}");
        r.fire("graph.getSymbologyConfig");
        // The graph mini-app sees the edited, not yet saved JSON, together with an empty schema.
        assertEquals("{\"json\":{\"layers\":[1]},\"jsonSchema\":{}}", r.result.toString());
        assertTrue(r.app.getAppBean().getMbo().toBeSaved());
        r.fire("symb.updateConfig");
        // updateConfig with no config in the event leaves MAPSYMBOLOGYCONFIG empty, and the record
        // is no longer marked to be saved.
        assertEquals("", r.app.getAppBean().getMbo().getString("MAPSYMBOLOGYCONFIG"));
        assertFalse(r.app.getAppBean().getMbo().toBeSaved());
        r.fire("symb.restoreConfig");
        // Restoring gives the CONFIGTEMPLATE of the MAPSYMBOLOGYDEFAULT record.
        assertEquals("{\"layers\":[]}", r.result.toString());
    }
}
