/*
 * Loads scheduler projects through the Runner harness, with a USEWITH chosen per test, and drives
 * setup beans by firing their events. The tests check the project fields, row flags, where clauses
 * and reports the beans leave. Most tests go through load, which formats PROJECT, binds the SCHED
 * app to the project app bean and expands short bean class names into the beans package. The
 * publishing and tooltip tests write their whole script instead.
 */
package com.ibm.tivoli.maximo.skd.beans;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

/** Shifts, properties, queries, scenarios, publishing and tooltips of scheduler projects. */
class SKDProjectSetupBeansTest
{
    /**
     * USEWITH is left as %s for load to fill. STATUS WAPPR and CREATEBY are the values the query
     * test later changes.
     */
    static final String PROJECT = "mboclass SKDPROJECT com.ibm.tivoli.maximo.skd.app.SKDProject\nmboclass SHIFT psdi.app.calendar.Shift\n"
        + "record SKDPROJECT: SKDPROJECTID=42; NAME=P1; SCENARIONAME=BASE; ORGID=E; USEWITH=%s; CREATEBY=WILSON; STATUS=WAPPR; DFLTSCENARIO=1\n";

    static Runner load(String useWith, String more, String beans) throws Exception
    {
        // The multiline regex rewrites every bean line whose class does not start with psdi, so
        // 'bean b SKDProjectShiftsBean rel:SHIFT' gets the beans package before its class, while
        // psdi framework beans stay as written.
        return Runner.load(String.format(PROJECT, useWith) + more + "app SCHED SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean\n"
                           + beans.replaceAll("(?m)^bean (\\S+) (?!psdi)", "bean $1 com.ibm.tivoli.maximo.skd.beans."));
    }

    /**
     * Project P1 already holds LATE and NIGHT, while DAY belongs to P2. The shifts control binds
     * the project's SHIFTNUMS field.
     */
    static final String SHIFTS = "  SHIFT: SHIFTNUM=DAY; ORGID=E\n  SHIFT: SHIFTNUM=NIGHT; ORGID=E\n  SHIFT: SHIFTNUM=LATE; ORGID=E\n"
        + "  SKDPROJECTSHIFTS: NAME=P1; SHIFTNUM=LATE; ORGID=E\n  SKDPROJECTSHIFTS: NAME=P1; SHIFTNUM=NIGHT; ORGID=E\nrecord SKDPROJECTSHIFTS: NAME=P2; SHIFTNUM=DAY; ORGID=E\n"
        + "control shifts: datasrc=sched; dataattribute=SHIFTNUMS\nsource shifts\n";

    @Test
    void theChosenShiftsReplaceTheProjectsAndGoInTheField() throws Exception
    {
        Runner r = load("RLASSIGN", SHIFTS, "bean b SKDProjectShiftsBean rel:SHIFT\n");
        // The bean's rows are DAY, NIGHT and LATE at 0, 1 and 2, and the project's own two shifts
        // come preselected.
        assertTrue(r.bean.getMbo(1).isSelected() && r.bean.getMbo(2).isSelected());
        assertFalse(r.bean.getMbo(0).isSelected(), "DAY is another project's shift");
        r.bean.getMbo(0).select();
        r.bean.getMbo(2).unselect();
        // Swapping LATE for DAY closes the dialog and writes DAY,NIGHT to SHIFTNUMS. It also marks
        // the LATE row of SKDPROJECTSHIFTS deleted and adds a DAY row after the kept ones.
        assertTrue(r.fire("selectShifts").contains("event dialogclose"));
        MboRemote project = r.app.getAppBean().getMbo();
        assertEquals("DAY,NIGHT", project.getString("SHIFTNUMS"));
        assertTrue(project.getMboSet("SKDPROJECTSHIFTS").getMbo(0).toBeDeleted());
        assertEquals("DAY", project.getMboSet("SKDPROJECTSHIFTS").getMbo(2).getString("SHIFTNUM"));
        for (int i = 0; i < 3; i++)
            r.bean.getMbo(i).unselect();
        // With nothing chosen, the project's name appears in the required error.
        assertTrue(r.fire("selectShifts").contains("error scheduler/skdprojectshift_required [P1]"));
        r = load("CGRPASSIGN", SHIFTS, "bean b SKDProjectShiftsBean rel:SHIFT\n");
        r.bean.getMbo(0).select();
        // Adding DAY to the two preselected shifts makes three, which CGRPASSIGN refuses. For
        // GWORKASSIGN the limit comes from the skd.gww.allowedShiftCount setting, here 2, and
        // three again exceeds it.
        assertTrue(r.fire("selectShifts").contains("error scheduler/skdprojectshift_limited1"));
        r = load("GWORKASSIGN", SHIFTS + "setting skd.gww.allowedShiftCount 2\n", "bean b SKDProjectShiftsBean rel:SHIFT\n");
        r.bean.getMbo(0).select();
        r.bean.getMbo(2).select();
        assertTrue(r.fire("selectShifts").contains("error scheduler/skdprojectshift_limited1"));
    }

    @Test
    void newPropertiesTakeTheirObjectFromTheTableAndTheirMappingFromTheProperty() throws Exception
    {
        Runner r = load("RLASSIGN", "  SKDPROPERTY: PROPERTYNAME=COLOR; SKDOBJECTNAME=SKDACTIVITY\n  SKDPROPERTY: PROPERTYNAME=PCPHYS\n"
                        + "control skdprop_resource_table: datasrc=prop\ncontrol other_table: datasrc=prop\n",
                        "bean prop SKDPropertyDataBean rel:SKDPROPERTY\nbean b SKDPropMapDataBean rel:SKDPROPMAP parent=prop\n");
        // The property list hides PCACTHRS, PCPHYS and PCTASKCOMP, so of the two properties only
        // COLOR is counted.
        assertEquals(" propertyname not in ('PCACTHRS','PCPHYS','PCTASKCOMP')", r.app.getDataBean("prop").getMboSet().getWhere());
        assertEquals(1, r.app.getDataBean("prop").getMboSet().count(), "the add-on's property hidden without its licence");
        // A mapping row added under the property copies its name and object, COLOR and
        // SKDACTIVITY.
        r.fire("addrow");
        assertEquals("COLOR SKDACTIVITY", r.bean.getMbo().getString("PROPERTYNAME") + " " + r.bean.getMbo().getString("SKDOBJECTNAME"));
        // A property added through the resource table gets SKDRESOURCE as its object, while one
        // added through other_table gets none.
        r.fire("skdprop_resource_table.addrow");
        assertEquals("SKDRESOURCE", r.app.getDataBean("prop").getMbo().getString("SKDOBJECTNAME"));
        r.fire("other_table.addrow");
        assertTrue(r.app.getDataBean("prop").getMbo().isNull("SKDOBJECTNAME"));
    }

    @Test
    void queriesAreTheCreatorsAndReadOnlyOnceApprovedOrSnapshot() throws Exception
    {
        String beans = "bean b SKDQueryDataBean rel:%s\n";
        // The project owns one query on LOCATIONS. SKDPROJECTASSTS holds a P1 row and a P2 row,
        // and OK is declared a synonym of APPR for SCHDSTATUS.
        Runner r = load("RLASSIGN", "  SKDACTQUERY: NAME=P1; QUERYNAME=Q1; OBJECTNAME=LOCATIONS; WHERECLAUSE=x\n"
            + "record SKDPROJECTASSTS: NAME=P1; QUERYNAME=Q1; OBJECTNAME=LOCATIONS\nrecord SKDPROJECTASSTS: NAME=P2; QUERYNAME=Q1; OBJECTNAME=LOCATIONS\n"
            + "synonym SCHDSTATUS OK APPR\ncontrol skdprop_activity_table: datasrc=b\ncontrol skdresquery_table: datasrc=b\n", String.format(beans, "SKDACTQUERY"));
        // The quick query builder answers with the quickquery_location event for this LOCATIONS
        // query.
        assertTrue(r.fire("skdquickquerybuilder").contains("event quickquery_location"));
        // While the project keeps its first status and creator, addrow returns 1 and adds a second
        // query, and selectquery and define_wo_qry both return 2.
        assertTrue(r.fire("addrow").contains("returned 1"));
        assertEquals(2, r.bean.getMboSet().count());
        assertTrue(r.fire("selectquery").contains("returned 2"));
        assertTrue(r.fire("define_wo_qry").contains("returned 2"));
        // Setting STATUS to OK, a synonym of APPR, makes the queries read-only: addrow fails and
        // selectquery returns 1.
        r.app.getAppBean().getMbo().setValue("STATUS", "OK");
        assertTrue(r.fire("addrow").contains("error scheduler/skdquery_readonly"));
        assertTrue(r.fire("selectquery").contains("returned 1"));
        // A project created by another user refuses new queries and names that creator in the
        // error.
        r.app.getAppBean().getMbo().setValue("CREATEBY", "MARY");
        assertTrue(r.fire("addrow").contains("error scheduler/skdquery_cannotadd [MARY]"));
        r.bean.getMboSet().moveTo(0);
        // Clearing empties the current query's WHERECLAUSE and deletes the P1 asset row but not
        // the P2 row.
        r.fire("skdprojectassetsclear");
        assertTrue(r.bean.getMbo().isNull("WHERECLAUSE"));
        assertTrue(r.server.getTable("SKDPROJECTASSTS").get(0).toBeDeleted() && !r.server.getTable("SKDPROJECTASSTS").get(1).toBeDeleted());
        // With no records behind SKDLOCACTQUERY, adding a query fails with systemisnotset, and
        // defining the work-order query fails with no_asset_query.
        r = load("RLASSIGN", "", String.format(beans, "SKDLOCACTQUERY"));
        assertTrue(r.fire("addrow").contains("error scheduler/systemisnotset"));
        assertTrue(r.fire("define_wo_qry").contains("error scheduler/no_asset_query"));
    }

    /**
     * Adds two more scenarios of P1, 43 ALT and 44 THIRD. %1$s is their USEWITH and %2$s is the
     * main tab group's current tab; its lasttab, list, is where cancelling returns.
     */
    static final String SCENARIOS = "record SKDPROJECT: SKDPROJECTID=43; NAME=P1; SCENARIONAME=ALT; USEWITH=%1$s\n"
        + "record SKDPROJECT: SKDPROJECTID=44; NAME=P1; SCENARIONAME=THIRD; USEWITH=%1$s\ncontrol maintabs psdi.webclient.controls.TabGroup: currenttab=%2$s; lasttab=list\n"
        + "control viewercompareng_tabs psdi.webclient.controls.TabGroup: currenttab=gantt1\n";

    @Test
    void oneOrTwoScenariosAreComparedOnTheViewer() throws Exception
    {
        Runner r = load("GRPASSIGN", String.format(SCENARIOS, "GRPASSIGN", "main"), "bean b SKDSelectScenarioBean SKDPROJECT\n");
        // The current project, 42 BASE, comes preselected.
        assertTrue(r.bean.getMbo(0).isSelected());
        r.bean.getMbo(1).select();
        String report = r.fire("skdcomparescenario");
        // Two selected scenarios switch tabs and send both ids with their scenario names, and the
        // second id goes into SKDID2.
        assertTrue(report.contains("event gototab") && report.contains("event skdappletevent = {42=BASE, 43=ALT}"), report);
        assertEquals("43", r.app.getAppBean().getMbo().getString("SKDID2"));
        r.bean.getMbo(2).select();
        // A third selection is refused.
        assertTrue(r.fire("skdcomparescenario").contains("error scheduler/compare_scenarios_invalid_selection"));
        r = load("GRPASSIGN", String.format(SCENARIOS, "GRPASSIGN", "viewercompareng"), "bean b SKDSelectScenarioBeanTG SKDPROJECT\n");
        // The tab-group variant on the compare tab refuses the single preselected scenario. With
        // two, it sends skd.compare.scenarios to the gantt1_app control and keeps both as compare
        // items.
        assertTrue(r.fire("skdcomparescenario").contains("error scheduler/compare_scenarios_invalid_selection"));
        r.bean.getMbo(1).select();
        assertTrue(r.fire("skdcomparescenario").contains("event skd.compare.scenarios -> gantt1_app"));
        assertEquals("[{\"skdprojectid\":\"42\",\"scenarioname\":\"BASE\"},{\"skdprojectid\":\"43\",\"scenarioname\":\"ALT\"}]",
                     ((SKDProjectAppBean) r.app.getAppBean()).getCompareItems().toString());
        // Cancelling sets the main tab group back to its lasttab.
        r.fire("cancelDialog");
        assertEquals("list", r.session.findControl("maintabs").getProperty("currenttab"));
    }

    @Test
    void aWrongCountOfScenariosLeavesTheComparedOnesAndTheTab() throws Exception
    {
        Runner r = load("GRPASSIGN", String.format(SCENARIOS, "GRPASSIGN", "main"), "bean b SKDSelectScenarioBeanTG SKDPROJECT\n");
        r.bean.getMbo(1).select();
        // A first valid comparison stores two compare items.
        r.fire("skdcomparescenario");
        r.session.findControl("maintabs").setProperty("currenttab", "main");
        r.bean.getMbo(2).select();
        String report = r.fire("skdcomparescenario");
        // The three-way selection neither moves to another tab nor changes the two stored items.
        assertTrue(report.contains("error scheduler/compare_scenarios_invalid_selection") && !report.contains("event gototab"), report);
        assertEquals(2, ((SKDProjectAppBean) r.app.getAppBean()).getCompareItems().size());
    }

    @Test
    void aScenarioIsViewedOnTheViewerTab() throws Exception
    {
        Runner r = load("SCHEDULER", String.format(SCENARIOS, "SCHEDULER", "main"), "bean b SKDSelectScenarioViewBean SKDPROJECT\n");
        // From the main tab the view event goes to another tab, but on the viewer tab it sends no
        // gototab.
        assertTrue(r.fire("skdscenariotoview").contains("event gototab"));
        r = load("SCHEDULER", String.format(SCENARIOS, "SCHEDULER", "viewer"), "bean b SKDSelectScenarioViewBean SKDPROJECT\n");
        assertFalse(r.fire("skdscenariotoview").contains("event gototab"));
    }

    @Test
    void publishingCommitsTheProjectAndUpdatesItsDefaultScenario() throws Exception
    {
        // The app's project is scenario 43 ALT, not default, whose activity A1 starts 2024-03-05
        // 08:00. Default project 42 has the same activity without a start, and the indented
        // SKDPROJECTRESULT row lists 42 as a default result.
        Runner r = Runner.load(PROJECT.replace("SKDPROJECTID=42; NAME=P1; SCENARIONAME=BASE", "SKDPROJECTID=43; NAME=P1; SCENARIONAME=ALT").replace("DFLTSCENARIO=1", "DFLTSCENARIO=0")
            + "  SKDPROJECTRESULT SKDPROJECT: SKDPROJECTID=42; NAME=P1; DFLTSCENARIO=1\nrecord SKDPROJECT: SKDPROJECTID=42; NAME=P1; DFLTSCENARIO=1\n"
            + "record SKDACTIVITY: SKDPROJECTID=42; ACTIVITYID=A1\nrecord SKDACTIVITY: SKDPROJECTID=43; ACTIVITYID=A1; STARTTIME=2024-03-05 08:00\n"
            + "app SCHED SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDProjectAppBean\nbean b com.ibm.tivoli.maximo.skd.beans.SKDPublishDataBean -\n");
        assertTrue(r.fire("execute").contains("returned 1"));
        // After publishing, the app bean still shows 43, with PUBLISHFLAG set and SCENARIOFLAG
        // cleared.
        assertEquals("43 Y N", r.app.getAppBean().getString("SKDPROJECTID") + " " + r.app.getAppBean().getString("PUBLISHFLAG") + " " + r.app.getAppBean().getString("SCENARIOFLAG"));
        assertEquals("2024-03-05 08:00:00", r.server.getTable("SKDACTIVITY").get(0).getString("STARTTIME"), "the default scenario takes the published one's dates");
        r = load("SCHEDULER", String.format(SCENARIOS, "SCHEDULER", "main"), "bean b SKDProjectResultsBean SKDPROJECT\n");
        // The results bean lists only default scenarios of the app's USEWITH.
        assertEquals(" usewith='SCHEDULER' and dfltscenario=1", r.bean.getMboSet().getWhere());
    }

    @Test
    void aTemplatePickedInTheLookupGoesToTheFirstScenario() throws Exception
    {
        // Only CPSPARAM 7 is a template, so the lookup lists one row. Choosing it writes its id
        // and INPUTNAME onto scenario S1.
        Runner r = load("SCHEDACM", "  PROJECTSCENARIO: SCENARIO=S1\nrecord CPSPARAM: CPSPARAMID=7; INPUTNAME=T7; ISTEMPLATE=Y\nrecord CPSPARAM: CPSPARAMID=8; ISTEMPLATE=N\n",
                        "bean scenarios psdi.webclient.system.beans.DataBean rel:PROJECTSCENARIO\nbean b SKDSpatialLookupDataBean CPSPARAM\n");
        assertEquals(1, r.bean.getMboSet().count());
        assertTrue(r.fire("selectrecord").contains("event dialogclose"));
        assertEquals("7 T7", r.app.getDataBean("scenarios").getMbo().getString("INPUTOBJID") + " " + r.app.getDataBean("scenarios").getMbo().getString("INPUTNAME"));
    }

    @Test
    void theUsersTooltipTemplatesAreCopiedFromTheStockOnesTheyLack() throws Exception
    {
        // Stock templates exist for activity and crew. The user already has a crew template for
        // the default org and insert site, plus a crew row for another org and site.
        Runner r = Runner.load("setting defaultorg EAGLENA\nsetting insertsite BEDFORD\nrecord MAXUSER: USERID=WILSON\n"
            + "record SCHTOOLTIP: NAME=activity; TEMPLATE=<b>${wonum}</b>\nrecord SCHTOOLTIP: NAME=crew; TEMPLATE=${amcrew}\n"
            + "record SKDTEMPLATES: TEMPLATENAME=crew; ORGID=EAGLENA; SITEID=BEDFORD; TEMPLATE=mine\nrecord SKDTEMPLATES: TEMPLATENAME=crew; ORGID=X; SITEID=Y\n"
            + "app SCHTOOLTIP SKDTEMPLATES com.ibm.tivoli.maximo.skd.beans.SKDTooltipMgrAppBean\nbean list com.ibm.tivoli.maximo.skd.beans.SKDTooltipResultsBean -\n");
        // Loading the app copies only the missing activity template, with the default org and site
        // and a DIGEST, as a third row.
        assertEquals(3, r.server.getTable("SKDTEMPLATES").size());
        MboRemote copy = r.server.getTable("SKDTEMPLATES").get(2);
        assertEquals("activity EAGLENA BEDFORD 1d7f3d40f8727304d4c3a0b4654df00e", copy.getString("TEMPLATENAME") + " " + copy.getString("ORGID") + " "
                     + copy.getString("SITEID") + " " + copy.getString("DIGEST"));
        // The app's list holds just the two rows of the default org and site.
        assertEquals(2, r.app.getAppBean().getMboSet().count());
        r.fire("tootltippreviewclick");
        r.app.getAppBean().getMboSet().moveTo(0);
        // Resetting row 0, the user's crew template, brings back the stock crew text.
        r.fire("resettodefaultclick");
        assertEquals("${amcrew}", r.app.getAppBean().getMbo().getString("TEMPLATE"));
    }
}
