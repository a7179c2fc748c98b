/*
 * Checks the linear-asset mini-app beans against one linear asset, L1, measured from 2 to 12.5. L1
 * has a symbology row whose config contains comments, and there is also a default symbology
 * template. miniApp loads this data, optionally preceded by settings that install the spatial map
 * service, with the given bean as the data source of the grid mini-app control. The tests cover
 * labels, the map provider, measures, style-sheet filling, and editing, saving and restoring the
 * symbology config.
 */
package com.ibm.tivoli.maximo.miniapps.linear;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;

import psdi.webclient.system.runtime.Runner;

class LinearBeansTest
{
    /**
     * The symbology config holds a block comment, a trailing line comment and a // inside a
     * string. Its schema is empty. The editor test expects the comments removed and the URL kept
     * whole.
     */
    static final String ASSET = "mboclass MAPMANAGER com.ibm.tivoli.maximo.map.mapman.app.MapManager\n"
        + "record MAPMANAGER: MAPPROVIDER=SPATIAL\n"
        + "record MAXMESSAGES: MSGGROUPNAME=linearasset; MSGKEY=start; VALUE=Start measure\n"
        + "record ASSET: ASSETNUM=L1; ISLINEAR=1; FROMMEASURE=2; TOMEASURE=12.5; PLUSSISGIS=1\n"
        + "  LVCSYMBOLOGY: LVCSYMBOLOGYCONFIG={\"line\": \"red\", /* old */ \"url\": \"http://x//y\"} // note; LVCSYMBOLOGYCONFIGSCHEMA=\n"
        + "record LVCSYMBOLOGYDFLT: CONFIGTEMPLATE={\"line\":\"blue\"}\n"
        + "app ASSET ASSET psdi.webclient.system.beans.AppBean\n";

    static Runner miniApp(String settings, Class<?> bean) throws Exception
    {
        // The control reaches the bean under test through datasrc=lin rather than through a
        // classname.
        return Runner.load(settings + ASSET + "bean lin " + bean.getName() + " -\n"
            + "control grid miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: datasrc=lin\n");
    }

    @Test
    void linearMiniAppAnswersLabelsProviderAndMeasuresAndFillsItsStyleSheet() throws Exception
    {
        // Both the spatial.installed setting and the PLUSSGIS service are given; the test without
        // them expects no provider and no feature class.
        Runner r = miniApp("setting spatial.installed 1\nservice PLUSSGIS com.ibm.tivoli.maximo.map.mapman.app.SpatialMapConfService\n",
                           CommonLinearMiniAppBean.class);
        // With an empty group, the label still comes from the linearasset message with key start.
        r.fire("grid.get_i18n_MaxMsg_label={\"msgKey\":\"start\",\"msgGroup\":\"\"}");
        assertEquals("Start measure", ((JSONObject) r.result).get("label"));
        r.fire("grid.get_i18n_MaxMsg_label={\"msgKey\":\"k\",\"msgGroup\":\"g\"}");
        // An unknown message gives "group#key" as its label.
        assertEquals("g#k", ((JSONObject) r.result).get("label"));
        r.fire("grid.isMboLinkedToFeatureClass");
        assertEquals(true, ((JSONObject) r.result).get("plussIsGis"));
        r.fire("grid.return_mapProvider_type");
        assertEquals("SPATIAL", ((JSONObject) r.result).get("mapProvider"));
        r.fire("grid.get_calculatedMeasure={\"linearObjTargetInfo\":{\"mapMeasure\":\"MILES\"}}");
        // With MILES as the map measure, the end measure is the asset's TOMEASURE, 12.5.
        assertEquals(12.5, ((JSONObject) r.result).get("endMeasure"));
        // FROMMEASURE and TOMEASURE are sent to the client as the Gantt base and finish, 2.0 and
        // 12.5.
        assertTrue(r.fire("grid.send_client_treegrid_from_to_measure")
            .contains("event linear.ui.from.to.measure -> grid = {\"SetGanttBase\":2.0,\"SetGanttFinish\":12.5}"));
        assertTrue(r.fire("grid.send_client_remove_treegrid").contains("event linear.ui.remove.grid -> grid"));
        CommonLinearMiniAppBean bean = (CommonLinearMiniAppBean) r.app.getDataBean("lin");
        assertEquals(true, bean.getDynamicOptions().get("displayOnTabsEnabled"));
        // $id becomes # followed by the control id, and $color(x) becomes x. The unknown $none is
        // left as it is.
        assertEquals("#grid p { color: #ff0000; } $none", bean.filterCss("$id p { color: $color(#ff0000); } $none", (MiniAppControl) r.controls.get("grid")));
    }

    @Test
    void withoutSpatialThereIsNoProviderAndNoFeatureClass() throws Exception
    {
        Runner r = miniApp("", CommonLinearMiniAppBean.class);
        r.fire("grid.return_mapProvider_type");
        assertEquals("", ((JSONObject) r.result).get("mapProvider"));
        r.fire("grid.isMboLinkedToFeatureClass");
        // PLUSSISGIS=1 on the asset is not enough: without spatial installed the result is false.
        assertEquals(false, ((JSONObject) r.result).get("plussIsGis"));
        r.app.getAppBean().getMbo().setValue("ISLINEAR", false);
        // displayOnTabsEnabled follows ISLINEAR, which is read when the options are asked for.
        assertEquals(false, ((CommonLinearMiniAppBean) r.app.getDataBean("lin")).getDynamicOptions().get("displayOnTabsEnabled"));
    }

    @Test
    void symbologyEditorReadsConfigWithoutCommentsEditsAndRestoresIt() throws Exception
    {
        Runner r = miniApp("", LVCJsonEditorAppBean.class);
        r.fire("grid.getSymbologyConfig");
        assertEquals("{\"json\":{\"line\":\"red\",\"url\":\"http://x//y\"},\"jsonSchema\":{}}", r.result.toString());
        assertTrue(r.fire("grid.editChange={\"change\":\"{}\"}").contains("changed LVCSYMBOLOGY {LVCSYMBOLOGYCONFIG={}"));
        // An editChange without a change clears the config, so it does not keep the last request's
        // change.
        r.fire("grid.editChange={}");
        assertEquals("", r.app.getAppBean().getMbo().getMboSet("LVCSYMBOLOGY").getMbo(0).getString("LVCSYMBOLOGYCONFIG"), "a new request, without the last one's change");
        r.fire("grid.updateConfig");
        // updateConfig with no config in the event leaves the config empty.
        assertEquals("", r.app.getAppBean().getMbo().getMboSet("LVCSYMBOLOGY").getMbo(0).getString("LVCSYMBOLOGYCONFIG"));
        r.fire("grid.restoreConfig");
        // Restoring gives the CONFIGTEMPLATE of LVCSYMBOLOGYDFLT.
        assertEquals("{\"line\":\"blue\"}", r.result.toString());
    }

    @Test
    void symbologyEditorWithoutASymbologyRowSavesOrRestoresTheConfigInANewOne() throws Exception
    {
        // The same data with the asset's symbology row removed.
        String noRow = ASSET.replaceAll("  LVCSYMBOLOGY: .*\n", "") + "bean lin " + LVCJsonEditorAppBean.class.getName() + " -\n"
            + "control grid miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: datasrc=lin\n";
        Runner r = Runner.load(noRow);
        // Editing and then saving with no symbology row must create one, not report an error.
        String edited = r.fire("grid.editChange={\"change\":\"{}\"}") + r.fire("grid.updateConfig={\"config\":\"{\\\"line\\\":1}\"}");
        assertFalse(edited.contains("error"), edited);
        psdi.mbo.MboRemote saved = r.app.getAppBean().getMbo().getMboSet("LVCSYMBOLOGY").getMbo(0);
        assertEquals("{\"line\":1}", saved.getString("LVCSYMBOLOGYCONFIG"));
        // The new row holds the event's config and is not left pending save.
        assertFalse(saved.toBeSaved());
        r = Runner.load(noRow);
        r.fire("grid.restoreConfig");
        // On a fresh load, restoring fills a new row with the default template.
        assertEquals("{\"line\":\"blue\"}", String.valueOf(r.result), "the default restored in a new row");
    }

    @Test
    void symbologyGraphGivesEmptyObjectsForBadOrMissingConfig() throws Exception
    {
        // Replacing the config's start with {bad makes it text that cannot be parsed as JSON.
        Runner r = Runner.load(ASSET.replace("{\"line\": \"red\"", "{bad") + "control g miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname="
                               + LVCJsonGraphAppBean.class.getName() + "\n");
        r.fire("g.getSymbologyConfig");
        // Unparsable config and the missing schema both come back as empty objects.
        assertEquals("{\"json\":{},\"jsonSchema\":{}}", r.result.toString());
    }
}
