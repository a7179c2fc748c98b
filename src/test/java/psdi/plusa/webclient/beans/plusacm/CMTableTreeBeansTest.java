/*
 * Tests the plusacm table-tree beans through PlusATableTree controls. Each test loads a Runner
 * script made of the CM mbo classes, records, an app and a tree built by tree(). It then asks the
 * control for a node's child rows with getRowInfo events, selects nodes, and clicks row icons and
 * filter icons. The checks cover JSON cells, the selected mbos, save and delete flags, stored
 * tables and queued events. The helpers table, rows and index read that JSON: rows turns one data
 * column into uid=cell text, and index finds a row's child-table index, which the next getRowInfo
 * opens. Four fixtures cover configurations, applicability rules, a perspective system and the
 * build hierarchy.
 */
package psdi.plusa.webclient.beans.plusacm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboRemote;
import psdi.webclient.controls.PlusATableTree;
import psdi.webclient.system.runtime.Runner;

class CMTableTreeBeansTest
{
    /**
     * Uses the same package prefix as CMTreeBeansTest.
     */
    static final String P = CMTreeBeansTest.P;
    /**
     * Three mbo classes, two of them with set classes, and the three PLUSACONFIGTYPE synonym
     * values used by the TYPE fields.
     */
    static final String CM = "mboclass PLUSACMMODEL psdi.plusa.app.plusacm.PlusACMModel\n"
        + "mboclass PLUSACMCONFIG psdi.plusa.app.plusacm.PlusACMConfig psdi.plusa.app.plusacm.PlusACMConfigSet\n"
        + "mboclass PLUSACMBUILD psdi.plusa.app.plusacm.PlusACMBuild psdi.plusa.app.plusacm.PlusACMBuildSet\n"
        + "synonym PLUSACONFIGTYPE VARIANT VARIANT\nsynonym PLUSACONFIGTYPE SYSTEM SYSTEM\nsynonym PLUSACONFIGTYPE OMP OMP\n";

    /** A table tree control over the bean given, its filter, node and columns (dataattribute:type:eventkey). */
    static String tree(String id, String bean, String properties, String... columns)
    {
        // Three controls make up the tree: the tree itself, bound to the bean, a filter child
        // showing five nodes per page, and a node child that the columns hang under.
        StringBuilder s = new StringBuilder("control " + id + " psdi.webclient.controls.PlusATableTree: label=T; datasrc=" + bean + "; " + properties + "\n"
            + "control " + id + "_f plusatabletreefilter parent=" + id + ": nodesperpage=5\n"
            + "control " + id + "_n plusatabletreenode parent=" + id + ": nolabels=false; nofilter=false; showfilter=true\n");
        // Column i gets the id suffix _c plus i. "ABSTRACT:image:abstractIcon" gives dataattribute
        // ABSTRACT, type image and event key abstractIcon, the key later passed to
        // handleRowIconClick. A two-part entry such as "VARIATION:text" gets no event key.
        for (int i = 0; i < columns.length; i++)
        {
            String[] c = columns[i].split(":");
            s.append("control " + id + "_c" + i + " plusatabletreecolumn parent=" + id + "_n: dataattribute=" + c[0] + "; type=" + c[1]
                     + (c.length > 2 ? "; eventkey=" + c[2] : "") + "; width=100\n");
        }
        return s.toString();
    }

    static JSONObject table(Runner r, String event) throws Exception
    {
        // The fire's own returned text is ignored. The JSON is read from r.result after the event
        // has run.
        r.fire(event);
        return JSONObject.parse(r.result.toString());
    }

    /** The cells of a column of the rows of a table, with the row's uid: "uid=cell ...". */
    static String rows(JSONObject table, int column)
    {
        // Each row becomes uid=cell, joined by spaces and trimmed. An empty cell shows as "12=".
        StringBuilder s = new StringBuilder();
        for (Object row : (JSONArray) table.get("rows"))
            s.append(((JSONObject) row).get("uid")).append("=").append(((JSONArray) ((JSONObject) row).get("data")).get(column)).append(" ");
        return s.toString().trim();
    }

    /** The index of the child table of the row with that uid. */
    static String index(JSONObject table, String uid)
    {
        // Returns null when no row has that uid. The value is a String so it can be appended
        // straight to a getRowInfo or selectnode event.
        for (Object row : (JSONArray) table.get("rows"))
            if (uid.equals(((JSONObject) row).get("uid")))
                return String.valueOf(((JSONObject) row).get("index"));
        return null;
    }

    /**
     * The script answers YES in advance to the savecontinueid question. BASE (100) is abstract,
     * with child LR (101) and system HYD (110) under it. OMP1 (105) and a second HYD entry sit
     * directly under the model. The synonym descriptions Variants and Systems supply the group row
     * labels.
     */
    static final String VARIATIONS = CM + "answer savecontinueid YES\n"
        + "record SYNONYMDOMAIN: DOMAINID=PLUSACONFIGTYPE; MAXVALUE=VARIANT; DESCRIPTION=Variants\n"
        + "record SYNONYMDOMAIN: DOMAINID=PLUSACONFIGTYPE; MAXVALUE=SYSTEM; DESCRIPTION=Systems\n"
        + "record PLUSACMMODEL: PLUSACMMODELID=1; MODEL=A320\n"
        + "  PLUSACMCONFIG: PLUSACMCONFIGID=100; VARIATION=BASE; TYPE=VARIANT; ABSTRACT=1\n"
        + "    CHILDREN PLUSACMCONFIG: PLUSACMCONFIGID=101; VARIATION=LR; TYPE=VARIANT; ABSTRACT=0\n"
        + "    PLUSACMCONFIG_SYSTEMS PLUSACMCONFIG: PLUSACMCONFIGID=110; VARIATION=HYD; TYPE=SYSTEM; ABSTRACT=0\n"
        + "  PLUSACMCONFIG: PLUSACMCONFIGID=105; VARIATION=OMP1; TYPE=OMP; ABSTRACT=0\n"
        + "  PLUSACMCONFIG_SYSTEMS PLUSACMCONFIG: PLUSACMCONFIGID=110; VARIATION=HYD; TYPE=SYSTEM; ABSTRACT=0\n"
        + "app plusacm PLUSACMMODEL " + P + "PlusACMAppBean\n"
        + "bean variations_tree_datasrc psdi.webclient.system.beans.DataBean PLUSACMCONFIG\n"
        + "bean cfgtable psdi.webclient.system.beans.DataBean rel:PLUSACMCONFIG\n"
        + "bean vtt " + P + "PlusAVariationTableTreeBean rel:PLUSACMCONFIG\ncontrol new_table_cn_1: datasrc=cfgtable\n"
        + tree("variations_tree", "vtt", "relationship=PLUSACMCONFIG; childrel=CHILDREN; selectednodedatasrc=variations_tree_datasrc",
               "VARIATION:text", "ABSTRACT:image:abstractIcon", "DELETE:image:deleteConfig");

    @Test
    void variationTreeGroupsConfigurationsByTypeAndTogglesAbstractOnVariants() throws Exception
    {
        Runner r = Runner.load(VARIATIONS);
        PlusATableTree tree = (PlusATableTree) r.controls.get("variations_tree");
        // The root lists two group rows with negative uids, -1 for Variants and -2 for Systems.
        // Child-table index 4 opens the Systems group.
        assertEquals("-1=Variants -2=Systems", rows(table(r, "variations_tree.getRowInfo=0"), 1));
        assertEquals("110=HYD", rows(table(r, "variations_tree.getRowInfo=4"), 1));
        JSONObject variants = table(r, "variations_tree.getRowInfo=3");
        // Index 3 opens the Variants group. The OMP configuration 105 is listed there, since no
        // OMP group row is shown.
        assertEquals("100=BASE 105=OMP1", rows(variants, 1));
        // The abstract column shows BASE (ABSTRACT=1) as ticked and OMP1 as unticked and
        // read-only.
        assertEquals("100=table_cb_checked.gif 105=table_cb_uncheckedreadonly.gif", rows(variants, 2));
        JSONObject lr = table(r, "variations_tree.getRowInfo=" + index(variants, "100"));
        assertEquals("101=table_cb_unchecked.gif", rows(lr, 2));
        String lrRow = index(lr, "101"), ompRow = index(variants, "105");

        // Selecting LR queues a reload-and-expand of build_tree. It also puts that same LR mbo
        // into the tree's data source and makes it the model's current configuration.
        assertTrue(r.fire("variations_tree.selectnode=" + lrRow).contains("event refreshtree -> build_tree = reloadchildrenexpand"));
        MboRemote selected = r.app.getDataBean("variations_tree_datasrc").getMbo();
        assertEquals("LR", selected.getString("variation"));
        assertSame(selected, ((psdi.plusa.app.plusacm.PlusACMModel) r.app.getAppBean().getMbo()).getCMConfig());
        // For a non-OMP configuration the configuration table stays editable.
        assertNull(r.session.findControl("new_table_cn_1").getProperty("inputmode"));
        // Clicking the abstract icon on LR sets abstract to true and leaves the model waiting to
        // be saved.
        tree.handleRowIconClick(lrRow, "abstractIcon");
        assertTrue(selected.getBoolean("abstract"));
        assertTrue(r.app.getAppBean().getMbo().toBeSaved());

        // Selecting another node while changes are pending raises the savecontinueid question.
        // Once the preset YES answer is given, LR is no longer waiting to be saved.
        assertTrue(r.fire("variations_tree.selectnode=" + ompRow).contains("question savecontinueid"));
        assertFalse(selected.toBeSaved());
        // With OMP1 selected, the configuration table turns read-only, the abstract click leaves
        // abstract false, and adding a child configuration is refused.
        assertEquals("readonly", r.session.findControl("new_table_cn_1").getProperty("inputmode"));
        tree.handleRowIconClick(ompRow, "abstractIcon");
        assertFalse(r.app.getDataBean("variations_tree_datasrc").getMbo().getBoolean("abstract"));
        assertTrue(r.fire("variations_tree.menuclick=createConfigChild").contains("error plusacm/addChildSibNotAllowedOMPType"));
    }

    @Test
    void variationTreeMarksConfigurationsForDeletionButNeverOperatingPrograms() throws Exception
    {
        Runner r = Runner.load(VARIATIONS);
        PlusATableTree tree = (PlusATableTree) r.controls.get("variations_tree");
        table(r, "variations_tree.getRowInfo=0");
        JSONObject variants = table(r, "variations_tree.getRowInfo=3");
        // The first delete click marks BASE for deletion and the model for saving. On the next
        // fetch the row is drawn in gray.
        tree.handleRowIconClick(index(variants, "100"), "deleteConfig");
        MboRemote base = r.app.getAppBean().getMbo().getMboSet("PLUSACMCONFIG").getMbo(0);
        assertTrue(base.toBeDeleted());
        assertTrue(r.app.getAppBean().getMbo().toBeSaved());
        assertEquals("gray", ((JSONObject) ((JSONArray) table(r, "variations_tree.getRowInfo=3").get("rows")).get(0)).get("fgcolor"));
        // A second click on the same row removes the deletion mark.
        tree.handleRowIconClick(index(variants, "100"), "deleteConfig");
        assertFalse(base.toBeDeleted());
        try
        {
            // For OMP1 the click throws directly, instead of the error coming back through a fired
            // event.
            tree.handleRowIconClick(index(variants, "105"), "deleteConfig");
            fail();
        }
        catch (psdi.util.MXApplicationException e)
        {
            assertEquals("plusacm/operationNotAllowedForOMPType", e.getErrorGroup() + "/" + e.getErrorKey());
        }
        PlusAVariationTableTreeBean bean = (PlusAVariationTableTreeBean) r.app.getDataBean("vtt");
        // After the mark is removed, the bean's pending-deletion list is empty again.
        assertTrue(bean.deletedListTT.isEmpty());
        tree.handleRowIconClick(index(variants, "100"), "deleteConfig");
        // Marking BASE again and then running dealWithSave refreshes the whole tree and empties
        // the list.
        assertTrue(r.fire("vtt.dealWithSave").contains("event refreshtree -> variations_tree = refreshall"));
        assertTrue(bean.deletedListTT.isEmpty());
    }

    /**
     * Build 10 at revision 0 has position configurations BASE (with child LR) and OMP1. Two
     * applicability rows already link rules 100 and 105 to item 10, so both start ticked and LR
     * starts unticked.
     */
    static final String RULES = CM + "record PLUSACMBUILD: PLUSACMBUILDID=10; REVISIONCONTEXT=0\n"
        + "  PLUSACMPOSITIONCONFIG PLUSACMCONFIG: PLUSACMCONFIGID=100; VARIATION=BASE; TYPE=VARIANT\n"
        + "    PLUSACMCHDCFG PLUSACMCONFIG: PLUSACMCONFIGID=101; VARIATION=LR; TYPE=VARIANT\n"
        + "  PLUSACMPOSITIONCONFIG PLUSACMCONFIG: PLUSACMCONFIGID=105; VARIATION=OMP1; TYPE=OMP\n"
        + "record PLUSACMAPPLICABILITY: KIND=XF; REVISION=0; RULEID=100; ITEMID=10\n"
        + "record PLUSACMAPPLICABILITY: KIND=XF; REVISION=0; RULEID=105; ITEMID=10\n"
        + "app plusacm PLUSACMBUILD psdi.webclient.system.beans.AppBean\n"
        + "bean rule_sel psdi.webclient.system.beans.DataBean PLUSACMCONFIG\n";

    @Test
    void positionRulesTableTreeTicksApplicableRulesAndTogglesAllButOperatingPrograms() throws Exception
    {
        Runner r = Runner.load(RULES + "bean prt " + P + "PlusACMPositionRulesTableTreeBean rel:PLUSACMPOSITIONCONFIG\n"
            + tree("rules_tree", "prt", "relationship=PLUSACMPOSITIONCONFIG; childrel=PLUSACMCHDCFG; selectednodedatasrc=rule_sel", "VARIATION:text", "RULE:image:rule"));
        PlusATableTree tree = (PlusATableTree) r.controls.get("rules_tree");
        JSONObject root = table(r, "rules_tree.getRowInfo=0");
        // OMP1's tick is read-only.
        assertEquals("100=table_cb_checked.gif 105=table_cb_checkedreadonly.gif", rows(root, 2));
        JSONObject children = table(r, "rules_tree.getRowInfo=" + index(root, "100"));
        assertEquals("101=table_cb_unchecked.gif", rows(children, 2));
        // Three clicks are made: one on BASE, one on OMP1 and one on LR. Afterwards BASE is
        // unticked, OMP1 is unchanged and LR is ticked.
        tree.handleRowIconClick(index(root, "100"), "rule");
        tree.handleRowIconClick(index(root, "105"), "rule");
        tree.handleRowIconClick(index(children, "101"), "rule");
        assertEquals("100=table_cb_unchecked.gif 105=table_cb_checkedreadonly.gif", rows(table(r, "rules_tree.getRowInfo=0"), 2));
        assertEquals("101=table_cb_checked.gif", rows(table(r, "rules_tree.getRowInfo=" + index(root, "100")), 2));
        // The stored applicability table holds two rows afterwards, the same count as at load.
        assertEquals(2, r.server.getTable("PLUSACMAPPLICABILITY").size());
    }

    @Test
    void readOnlyRulesTableTreeShowsTheSameTicksGreyed() throws Exception
    {
        Runner r = Runner.load(RULES + "bean prt " + P + "PlusACMPositionRulesTableReadOnlyTreeBean rel:PLUSACMPOSITIONCONFIG\n"
            + tree("rules_tree", "prt", "relationship=PLUSACMPOSITIONCONFIG; childrel=PLUSACMCHDCFG; selectednodedatasrc=rule_sel", "VARIATION:text", "RULE:image:rule"));
        JSONObject root = table(r, "rules_tree.getRowInfo=0");
        // The read-only bean shows the same ticks as the editable one: 100 and 105 ticked, 101
        // unticked, with every image in its read-only form.
        assertEquals("100=table_cb_checkedreadonly.gif 105=table_cb_checkedreadonly.gif", rows(root, 2));
        assertEquals("101=table_cb_uncheckedreadonly.gif", rows(table(r, "rules_tree.getRowInfo=" + index(root, "100")), 2));
    }

    /**
     * The model's perspective is HYD with config id 110. Two HYD system configurations exist: 109
     * on build 99 and 110, "Hydraulics", on build 10. System build 1000 on build 10 has child 1001
     * on build 11.
     */
    static final String PERSPECTIVE = CM + "record PLUSACMMODEL: PLUSACMMODELID=1; MODEL=A320; PERSPECTIVE=HYD; PERSPECTIVECONFIGID=110; TOPLCN=A; LCNSTRUCTURE=2\n"
        + "  PLUSACMBUILD: PLUSACMBUILDID=10; MODELID=1; INDENTURE=1; LCN=A\n  PLUSACMBUILD: PLUSACMBUILDID=11; MODELID=1; INDENTURE=2; LCN=A1\n"
        + "  PLUSACMSYSBUILD: PLUSACMSYSBUILDID=1000; BUILDID=10; INDENTURE=1; LCN=A\n"
        + "    CHILDREN PLUSACMSYSBUILD: PLUSACMSYSBUILDID=1001; BUILDID=11; INDENTURE=2; LCN=A1\n"
        + "record PLUSACMCONFIG: PLUSACMCONFIGID=109; VARIATION=HYD; DESCRIPTION=Other system; TYPE=SYSTEM; BUILDID=99\n"
        + "record PLUSACMCONFIG: PLUSACMCONFIGID=110; VARIATION=HYD; DESCRIPTION=Hydraulics; TYPE=SYSTEM; BUILDID=10\n"
        + "app plusacm PLUSACMMODEL " + P + "PlusACMAppBean\n"
        + "bean build_sel psdi.webclient.system.beans.DataBean PLUSACMBUILD\n"
        + "bean ptt " + P + "PlusAPerspectiveHierarchyTableTreeBean -\n"
        + tree("perspective_tree", "ptt", "relationship=PLUSACMSYSBUILD; childrel=CHILDREN; selectednodedatasrc=build_sel", "LCN:text", "DEL:image:deleteRecord");

    @Test
    void perspectiveTreeShowsTheSystemOfThePerspectiveAndItsSystemBuilds() throws Exception
    {
        Runner r = Runner.load(PERSPECTIVE);
        PlusATableTree tree = (PlusATableTree) r.controls.get("perspective_tree");
        JSONObject root = table(r, "perspective_tree.getRowInfo=0");
        // The single group row shows "Hydraulics". Both configurations are named HYD, so config
        // 110 is the one picked by the perspective's config id, not by name.
        assertEquals("-1=Hydraulics", rows(root, 2));
        JSONObject systems = table(r, "perspective_tree.getRowInfo=" + index(root, "-1"));
        assertEquals("1000=A", rows(systems, 1));
        JSONObject below = table(r, "perspective_tree.getRowInfo=" + index(systems, "1000"));
        assertEquals("1001=A1", rows(below, 1));
        // Selecting 1001 makes it the bean's selected system build with indenture 2. It also puts
        // its build 11 into build_sel and sets build 11 as the model's current build.
        r.fire("perspective_tree.selectnode=" + index(below, "1001"));
        PlusAPerspectiveHierarchyTableTreeBean bean = (PlusAPerspectiveHierarchyTableTreeBean) r.app.getDataBean("ptt");
        assertEquals(1001, bean.getSelectedPlusACMSysBuild().getInt("plusacmsysbuildid"));
        assertEquals(2, bean.getCurNodeIndenture());
        assertEquals(11, r.app.getDataBean("build_sel").getMbo().getInt("plusacmbuildid"));
        assertEquals(11, ((psdi.plusa.app.plusacm.PlusACMModel) r.app.getAppBean().getMbo()).getCMBuild().getInt("plusacmbuildid"));
        tree.handleRowIconClick(index(below, "1001"), "deleteRecord");
        assertTrue(r.app.getAppBean().getMbo().getMboSet("PLUSACMSYSBUILD").getMbo(0).getMboSet("CHILDREN").isEmpty()); // deleted and saved at once
        // Setting the perspective queues exactly one event, a full refresh of perspective_tree.
        r.app.getAppBean().setValue(0, "perspective", r.app.getAppBean().getMbo());
        assertEquals("[refreshtree -> perspective_tree = refreshall]", r.session.queuedEvents.toString());
    }

    @Test
    void positionsPickedInTheDialogBecomeSystemBuildsBelowTheSelectedSystemBuild() throws Exception
    {
        // Registers PLUSACMSYSBUILD with only a set class, PlusACMSystemBuildSet, ahead of the
        // build class.
        Runner r = Runner.load(PERSPECTIVE.replace("mboclass PLUSACMBUILD", "mboclass PLUSACMSYSBUILD - psdi.plusa.app.plusacm.PlusACMSystemBuildSet\nmboclass PLUSACMBUILD")
            + "bean positions " + P + "PlusACMMultiselectPositionBean rel:PLUSACMBUILD\n");
        JSONObject root = table(r, "perspective_tree.getRowInfo=0");
        JSONObject systems = table(r, "perspective_tree.getRowInfo=" + index(root, "-1"));
        // The picked positions are added beneath system build 1000, the selected node.
        r.fire("perspective_tree.selectnode=" + index(systems, "1000"));
        // Selects the first two builds in the positions dialog's set.
        r.bean.getMboSet().getMbo(0).select();
        r.bean.getMboSet().getMbo(1).select();
        String shown = r.fire("positions.addSysBuildNodes");
        assertTrue(shown.contains("event dialogclose -> plusacm"));
        java.util.List<psdi.mbo.Mbo> added = r.server.getTable("PLUSACMSYSBUILD");
        assertEquals(4, added.size()); // the two stored system builds, then the two added
        added = added.subList(2, 4);
        // The two new system builds take the LCNs A1 and A2 in order and the perspective's config
        // id 110. The second one refers to build 11 at indenture 2.
        assertEquals("11 2 A1 110", added.get(1).getString("buildid") + " " + added.get(1).getString("indenture") + " "
            + added.get(0).getString("lcn") + " " + added.get(0).getString("configid"));
        assertEquals("A2", added.get(1).getString("lcn"));
    }

    /**
     * Build 10 has three children. Child 11 is indicator E with a Wing item and the wing.gif icon,
     * child 12 is indicator N with LCN A2, and child 13 is indicator E with no LCN.
     */
    static final String HIERARCHY = CM + "answer savecontinueid YES\nrecord PLUSACMMODEL: PLUSACMMODELID=1; MODEL=A320\n"
        + "  PLUSACMBUILD: PLUSACMBUILDID=10; MODELID=1; INDENTURE=1; LCN=A; INDICATOR=E\n"
        + "    CHILDREN PLUSACMBUILD: PLUSACMBUILDID=11; MODELID=1; INDENTURE=2; LCN=A1; INDICATOR=E\n"
        + "      PLUSACMBUILDITEM: NAME=Wing; ICON=wing.gif\n"
        + "    CHILDREN PLUSACMBUILD: PLUSACMBUILDID=12; MODELID=1; INDENTURE=2; LCN=A2; INDICATOR=N\n"
        + "    CHILDREN PLUSACMBUILD: PLUSACMBUILDID=13; MODELID=1; INDENTURE=2; INDICATOR=E\n"
        + "app plusacm PLUSACMMODEL " + P + "PlusACMAppBean\n"
        + "bean build_tree_datasrc psdi.webclient.system.beans.DataBean PLUSACMBUILD\n";

    static String hierarchy(String beanClass)
    {
        // The tree has LCN, icon and delete columns. The filter bar gets two icons, a non-tracked
        // toggle starting in its off image and an advanced search.
        return HIERARCHY + "bean bht " + P + beanClass + " rel:PLUSACMBUILD\n"
            + tree("build_tree", "bht", "relationship=PLUSACMBUILD; childrel=CHILDREN; selectednodedatasrc=build_tree_datasrc",
                   "LCN:text", "ICON:image:buildItemIcon", "DEL:image:deleteRecord")
            + "control build_tree_i1 plusatabletreefiltericon parent=build_tree_f: eventkey=showNonTrack; src=tablebtn_nontrackeditem-off.gif; msggroup=plusavtreemsg; msgkey=showNonTrack\n"
            + "control build_tree_i2 plusatabletreefiltericon parent=build_tree_f: eventkey=advSearch; src=search.gif; msggroup=plusavtreemsg; msgkey=advSearch\n";
    }

    @Test
    void buildHierarchyHidesNonTrackedBuildsUntilAskedAndDeletesMarkedBuildsAtSave() throws Exception
    {
        Runner r = Runner.load(hierarchy("PlusABuildHierarchyTableTreeBean"));
        PlusATableTree tree = (PlusATableTree) r.controls.get("build_tree");
        JSONObject root = table(r, "build_tree.getRowInfo=0");
        String children = index(root, "10");
        // Under build 10 only child 11 has an item icon, so 12 and 13 show empty cells.
        assertEquals("11=wing.gif 12= 13=", rows(table(r, "build_tree.getRowInfo=" + children), 2));
        // The first toggle click returns builds 11 and 12 and switches the icon to its on image.
        // The second click returns only 11.
        JSONObject shown = JSONObject.parse(tree.handleIconClick(children, "showNonTrack"));
        assertEquals("11=A1 12=A2", rows(shown, 1));
        assertEquals("tablebtn_nontrackeditem-on.gif", ((JSONObject) ((JSONArray) shown.get("icons")).get(0)).get("src"));
        assertEquals("11=A1", rows(JSONObject.parse(tree.handleIconClick(children, "showNonTrack")), 1));
        // The advanced search icon is clicked with this click event set as the session's current
        // event. It queues a buildTreeAdvSearch event to the tree.
        r.session.setCurrentEvent(new psdi.webclient.system.controller.WebClientEvent("click", "build_tree", null, r.session));
        tree.handleIconClick(children, "advSearch");
        assertEquals("[buildTreeAdvSearch -> build_tree]", r.session.queuedEvents.toString());

        // The child-table index of build 10 is used as that build's row key here. The click marks
        // build 10 for deletion, and its root row turns gray.
        tree.handleRowIconClick(children, "deleteRecord");
        assertTrue(r.app.getAppBean().getMbo().getMboSet("PLUSACMBUILD").getMbo(0).toBeDeleted());
        assertEquals("gray", ((JSONObject) ((JSONArray) table(r, "build_tree.getRowInfo=0").get("rows")).get(0)).get("fgcolor"));
        // SAVE refreshes the whole tree and empties the bean's pending-deletion list.
        assertTrue(r.fire("plusacm.SAVE").contains("event refreshtree -> build_tree = refreshall"));
        assertTrue(((PlusABuildHierarchyTableTreeBean) r.app.getDataBean("bht")).deletedListTT.isEmpty());
    }

    @Test
    void systemOnSystemTableTreeListsThePathAndTicksItsParts() throws Exception
    {
        // The path tree has Airframe (1) at the top, with children Wing (2, checked) and Tail (3).
        // Tail has one child, Fin (4).
        Runner r = Runner.load(CM + "mboclass PLUSACMPATH psdi.plusa.app.plusacm.PlusACMPath psdi.plusa.app.plusacm.PlusACMPathSet\n"
            + "record PLUSACMBUILD: PLUSACMBUILDID=10\n  PLUSACMPATH: PLUSACMPATHID=1; DESCRIPTION=Airframe; PICTURECODE=X\n"
            + "    CHILDREN PLUSACMPATH: PLUSACMPATHID=2; DESCRIPTION=Wing; CHECKED=1\n"
            + "    CHILDREN PLUSACMPATH: PLUSACMPATHID=3; DESCRIPTION=Tail; PICTURECODE=N\n      CHILDREN PLUSACMPATH: PLUSACMPATHID=4; DESCRIPTION=Fin\n"
            + "app plusacm PLUSACMBUILD psdi.webclient.system.beans.AppBean\nbean path_sel psdi.webclient.system.beans.DataBean PLUSACMPATH\n"
            + "bean sost " + P + "PlusACMSysOnSysTableTreeBean rel:PLUSACMPATH\n"
            + tree("sos_tree", "sost", "relationship=PLUSACMPATH; childrel=CHILDREN; selectednodedatasrc=path_sel", "CHECKED:image:standalone", "DESCRIPTION:text"));
        PlusATableTree tree = (PlusATableTree) r.controls.get("sos_tree");
        JSONObject root = table(r, "sos_tree.getRowInfo=0");
        assertEquals("1=Airframe", rows(root, 1));
        JSONObject parts = table(r, "sos_tree.getRowInfo=" + index(root, "1"));
        // Under Airframe, Wing is ticked and Tail is unticked. Fin, one level lower, shows
        // blank.gif instead of a checkbox.
        assertEquals("2=table_cb_checked.gif 3=table_cb_unchecked.gif", rows(parts, 1));
        assertEquals("4=blank.gif", rows(table(r, "sos_tree.getRowInfo=" + index(parts, "3")), 1));
        // Clicking Wing's checkbox unticks it on screen and clears checked on the stored path
        // record.
        tree.handleRowIconClick(index(parts, "2"), "standalone");
        assertEquals("2=table_cb_unchecked.gif 3=table_cb_unchecked.gif", rows(parts = table(r, "sos_tree.getRowInfo=" + index(root, "1")), 1));
        assertFalse(r.server.getTable("PLUSACMBUILD").get(0).getMboSet("PLUSACMPATH").getMbo(0).getMboSet("CHILDREN").getMbo(0).getBoolean("checked"));
        // After the click, the selected node index equals the child-table index stored on
        // Airframe's row.
        assertEquals(index(root, "1"), tree.getSelectedNodeIndex());
    }

    @Test
    void crossItemAndBuildTableTreesListTheBuildsWithoutMovingTheModelsBuild() throws Exception
    {
        Runner r = Runner.load(hierarchy("PlusACMXItemTableTreeBean"));
        JSONObject root = table(r, "build_tree.getRowInfo=0");
        // With the cross-item bean, selecting build 10 fills the tree's data source but leaves the
        // model's current build null. The hierarchy bean, by contrast, sets it to 10.
        r.fire("build_tree.selectnode=" + index(root, "10"));
        assertEquals(10, r.app.getDataBean("build_tree_datasrc").getMbo().getInt("plusacmbuildid"));
        assertNull(((psdi.plusa.app.plusacm.PlusACMModel) r.app.getAppBean().getMbo()).getCMBuild());
        r = Runner.load(hierarchy("PlusABuildHierarchyTableTreeBean"));
        r.fire("build_tree.selectnode=" + index(table(r, "build_tree.getRowInfo=0"), "10"));
        assertEquals(10, ((psdi.plusa.app.plusacm.PlusACMModel) r.app.getAppBean().getMbo()).getCMBuild().getInt("plusacmbuildid"));
        // Replacing the start of the two filter icon lines with # leaves the tree without them.
        // The PlusACMBuildTTBean root still lists build 10 with LCN A.
        r = Runner.load(hierarchy("PlusACMBuildTTBean").replace("control build_tree_i", "#"));
        assertEquals("10=A", rows(table(r, "build_tree.getRowInfo=0"), 1));
    }
}
