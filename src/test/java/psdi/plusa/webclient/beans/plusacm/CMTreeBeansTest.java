/*
 * Drives the configuration-management tree beans through scripted sessions and checks the results.
 * Each test loads a text script that declares services, mbo classes, nested records, an app and
 * beans, then fires tree events and checks node keys, widget images and the stored records. The
 * tree helper binds a bean of a named class to a tree control and to that control's inner
 * component, and every event is fired at that inner component. The keys helper reads the node
 * order back after each step. Node events pass the AT prefix, the node key and any widget
 * arguments, each joined by ~?~.
 */
package psdi.plusa.webclient.beans.plusacm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.webclient.components.VTree;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.runtime.Runner;

class CMTreeBeansTest
{
    /**
     * Package prefix that tree() puts in front of the bean class name, so scripts can give the
     * class by its simple name.
     */
    static final String P = "psdi.plusa.webclient.beans.plusacm.";
    /**
     * Fixed leading fields of every node event value, each ending in ~?~. The node key and widget
     * arguments follow, so AT + "101~?~abstract" targets the abstract widget of node 101.
     */
    static final String AT = "=40px~?~-18px~?~18px~?~0px~?~";
    /**
     * Preamble shared by the configuration scripts. It registers the MAXVARS service and the
     * model, config and build mbo classes, plus the filter-bar count message whose three
     * placeholders are filled in order.
     */
    static final String CM = "service MAXVARS psdi.server.MaxVarService\n"
        + "mboclass PLUSACMMODEL psdi.plusa.app.plusacm.PlusACMModel\n"
        + "mboclass PLUSACMCONFIG psdi.plusa.app.plusacm.PlusACMConfig psdi.plusa.app.plusacm.PlusACMConfigSet\n"
        + "mboclass PLUSACMBUILD psdi.plusa.app.plusacm.PlusACMBuild psdi.plusa.app.plusacm.PlusACMBuildSet\n"
        + "record MAXMESSAGES: MSGGROUPNAME=plusavtreemsg; MSGKEY=filterbarreccount; VALUE={0} - {1} of {2}\n";
    /**
     * Three variations linked through NHCONFIGID: 101 and 102 sit under config 100, and 103 sits
     * under 101. Only 102 is abstract, so it is the one that shows a checked abstract box.
     */
    static final String CONFIGS = "record PLUSACMCONFIG: PLUSACMCONFIGID=101; NHCONFIGID=100; VARIATION=LR; DESCRIPTION=Long range; STATUS=ACTIVE; ABSTRACT=0; TYPE=VARIANT\n"
        + "record PLUSACMCONFIG: PLUSACMCONFIGID=102; NHCONFIGID=100; VARIATION=CARGO; DESCRIPTION=Freighter; STATUS=DRAFT; ABSTRACT=1; TYPE=VARIANT\n"
        + "record PLUSACMCONFIG: PLUSACMCONFIGID=103; NHCONFIGID=101; VARIATION=LR2; DESCRIPTION=Longer range; STATUS=DRAFT; ABSTRACT=0; TYPE=VARIANT\n";

    /** A tree control and its component over a bean of the class given, on the source given. */
    static String tree(String control, String bean, String beanClassAndSource, String selected)
    {
        // The bean line takes whatever source suffix the caller passes ("rel:X" or "-"). The first
        // control binds the tree to the bean and to the selected-node source. The second is the
        // inner component, named control + "-vtree_mytree", which is the target of every event.
        return "bean " + bean + " " + P + beanClassAndSource + "\n"
            + "control " + control + " psdi.webclient.controls.VTree: datasrc=" + bean + "; selectednodedatasrc=" + selected + "\n"
            + "control " + control + "-vtree_mytree psdi.webclient.components.VTree parent=" + control + "\n";
    }

    /**
     * Gives the node keys in display order, such as "[rootsort, 100]". It depends on
     * getNodeKeyList leaving an Object[] in the runner's result, since the cast needs that type.
     */
    static String keys(Runner r, String control) throws Exception
    {
        r.fire(control + "-vtree_mytree.getNodeKeyList");
        return Arrays.toString((Object[]) r.result);
    }

    /**
     * One model whose top config 100 is abstract and has comments, followed by the CONFIGS
     * variations. The tree bean reaches PLUSACMCONFIG through the relation from the model.
     */
    static final String CONFIG_TREE = CM + "record PLUSACMMODEL: PLUSACMMODELID=1; MODEL=A320\n"
        + "  PLUSACMCONFIG: PLUSACMCONFIGID=100; VARIATION=BASE; DESCRIPTION=Base; STATUS=ACTIVE; ABSTRACT=1; TYPE=VARIANT; COMMENTS=Top\n"
        + CONFIGS + "app plusacm PLUSACMMODEL psdi.webclient.system.beans.AppBean\n"
        + "bean variations_tree_datasrc psdi.webclient.system.beans.DataBean PLUSACMCONFIG\n"
        + tree("variations_tree", "vt", "PlusACMConfigurationTreeBean rel:PLUSACMCONFIG", "variations_tree_datasrc");

    @Test
    void configurationTreeListsChildrenByVariationAndTogglesAbstract() throws Exception
    {
        Runner r = Runner.load(CONFIG_TREE);
        // Before any expand, only the sort row and the top config are listed.
        assertEquals("[rootsort, 100]", keys(r, "variations_tree"));
        r.fire("variations_tree-vtree_mytree.expand" + AT + "100");
        // Expanding 100 adds its filter-bar row "100fb" and sort row "100sort", then its children
        // in the order 102, 101. Node 103 stays hidden because 101 is not expanded.
        assertEquals("[rootsort, 100, 100fb, 100sort, 102, 101]", keys(r, "variations_tree"));
        VTree tree = (VTree) r.controls.get("variations_tree-vtree_mytree");
        assertEquals("table_cb_checked.gif", tree.getNodes().get("102").getWidgetByKey("abstract").contents);
        // Clicking the abstract box of 101 also queues a reload of the children of the sysonsys
        // tree.
        String shown = r.fire("variations_tree-vtree_mytree.widgetclick" + AT + "101~?~abstract");
        assertTrue(shown.contains("event refreshtree -> position_sysonsys_vtree = reloadchildren"));
        Mbo lr = r.server.getTable("PLUSACMCONFIG").get(0);
        assertTrue(lr.getBoolean("abstract"));
        // The flag is set and nothing is left pending, so the toggle was saved at once.
        assertFalse(lr.toBeSaved());
        assertEquals("table_cb_checked.gif", tree.getNodes().get("101").getWidgetByKey("abstract").contents);
        // The clicked record becomes the model's current CM config.
        assertSame(lr, ((psdi.plusa.app.plusacm.PlusACMModel) r.app.getAppBean().getMbo()).getCMConfig());
        assertTrue(r.fire("variations_tree-vtree_mytree.widgetclick" + AT + "102~?~deleteConfiguration").contains("event deleteConfiguration -> plusacm"));
        // After deleteConfiguration is handed to the app, the tree's selection is on 100.
        assertEquals("100", tree.getSelectedNode());
        r.fire("variations_tree-vtree_mytree.widgetclick" + AT + "101~?~sort variation");
        // A sort click turns the order of 100's children from 102, 101 into 101, 102.
        assertEquals("[rootsort, 100, 100fb, 100sort, 101, 102]", keys(r, "variations_tree"));
        // Clicking node 102 selects it, so the menu event that follows applies to it.
        r.fire("variations_tree-vtree_mytree.click" + AT + "102");
        assertTrue(r.fire("variations_tree-vtree_mytree.menuclick=createConfigChild").contains("event createConfigChild -> plusacm"));
        // An empty abstract value written through the tree bean is stored as false.
        r.app.getDataBean("vt").setValue("abstract", "");
        assertFalse(r.server.getTable("PLUSACMCONFIG").get(1).getBoolean("abstract"));
        r.app.getDataBean("vt").setValue("comments", "Main");
        // Comments written through the tree bean end up on the model's first config row.
        assertEquals("Main", r.app.getAppBean().getMbo().getMboSet("PLUSACMCONFIG").getMbo(0).getString("comments"));
    }

    /**
     * A build whose position config is the non-abstract base 100, plus the variations. One XF
     * applicability row at revision 0 already ties rule 100 to item 10, so the box of 100 starts
     * ticked.
     */
    static final String RULES = CM + "record PLUSACMBUILD: PLUSACMBUILDID=10; NAME=Left wing; REVISIONCONTEXT=0\n"
        + "  PLUSACMPOSITIONCONFIG PLUSACMCONFIG: PLUSACMCONFIGID=100; VARIATION=BASE; DESCRIPTION=Base; STATUS=ACTIVE; ABSTRACT=0\n"
        + CONFIGS + "record PLUSACMAPPLICABILITY: KIND=XF; REVISION=0; RULEID=100; ITEMID=10\n"
        + "app plusacm PLUSACMBUILD psdi.webclient.system.beans.AppBean\n"
        + "bean position_variations_tree_datasrc psdi.webclient.system.beans.DataBean PLUSACMCONFIG\n"
        + tree("position_variations_tree", "rules", "PlusACMPositionRulesTreeBean rel:PLUSACMPOSITIONCONFIG", "position_variations_tree_datasrc");

    @Test
    void positionRulesTreeShowsWhichRulesApplyToTheBuildAndChangesThem() throws Exception
    {
        Runner r = Runner.load(RULES);
        String t = "position_variations_tree-vtree_mytree.";
        assertEquals("[rootsort, 100]", keys(r, "position_variations_tree"));
        VTree tree = (VTree) r.controls.get("position_variations_tree-vtree_mytree");
        assertEquals("table_cb_checked.gif", tree.getNodes().get("100").getWidgetByKey("rule").contents);
        r.fire(t + "expand" + AT + "100");
        assertEquals("[rootsort, 100, 100fb, 100sort, 102, 101]", keys(r, "position_variations_tree"));
        r.fire(t + "widgetclick" + AT + "101~?~sort variation");
        assertEquals("[rootsort, 100, 100fb, 100sort, 101, 102]", keys(r, "position_variations_tree"));
        assertEquals("table_cb_unchecked.gif", tree.getNodes().get("101").getWidgetByKey("rule").contents);
        // Node 102, the only abstract variation shown, has no rule widget at all.
        assertNull(tree.getNodes().get("102").getWidgetByKey("rule"));
        // Ticking 101 and then unticking 100 leaves exactly one applicability row, and that row
        // names rule 101.
        r.fire(t + "widgetclick" + AT + "101~?~rule");
        r.fire(t + "widgetclick" + AT + "100~?~rule");
        assertEquals(1, r.server.getTable("PLUSACMAPPLICABILITY").size());
        // The regex reorders the described fields as kind, revision, rule, item. For example
        // "ITEMID=10, KIND=XF, REVISION=0, RULEID=101" becomes "XF 0 101 10".
        assertEquals("XF 0 101 10", Runner.describe(r.server.getTable("PLUSACMAPPLICABILITY").get(0)).replaceAll(".*ITEMID=(\\d+), KIND=(\\w+), REVISION=(\\d+), RULEID=(\\d+).*", "$2 $3 $4 $1"));
        assertEquals("table_cb_unchecked.gif", tree.getNodes().get("100").getWidgetByKey("rule").contents);
        // A menu click without a node argument passes moveUp to the plusacm app.
        assertTrue(r.fire(t + "menuclick=moveUp").contains("event moveUp -> plusacm"));
    }

    @Test
    void systemOnSystemTreeOpensTheFirstSystemAndTicksItsParts() throws Exception
    {
        // Path tree: 1 has children 2 and 3. Node 2 carries a picture code and has child 4, which
        // is checked. Node 3 has child 5.
        Runner r = Runner.load("service MAXVARS psdi.server.MaxVarService\n"
            + "mboclass PLUSACMPATH psdi.plusa.app.plusacm.PlusACMPath psdi.plusa.app.plusacm.PlusACMPathSet\n"
            + "record PLUSACMBUILD: PLUSACMBUILDID=10; NAME=Left wing\n"
            + "  PLUSACMPATH: PLUSACMPATHID=1; DESCRIPTION=Airframe\n"
            + "    CHILDREN PLUSACMPATH: PLUSACMPATHID=2; DESCRIPTION=Wing; PICTURECODE=X\n"
            + "      CHILDREN PLUSACMPATH: PLUSACMPATHID=4; DESCRIPTION=Flap; CHECKED=1\n"
            + "    CHILDREN PLUSACMPATH: PLUSACMPATHID=3; DESCRIPTION=Tail\n"
            + "      CHILDREN PLUSACMPATH: PLUSACMPATHID=5; DESCRIPTION=Rudder\n"
            + "app plusacm PLUSACMBUILD psdi.webclient.system.beans.AppBean\n"
            + "bean pathnode psdi.webclient.system.beans.DataBean PLUSACMPATH\n"
            + tree("position_sysonsys_vtree", "sos", "PlusACMSysOnSysTreeBean rel:PLUSACMPATH", "pathnode"));
        String t = "position_sysonsys_vtree-vtree_mytree.";
        // Right after loading, node 2 is already open, so 4 is listed while 5 under 3 is not.
        assertEquals("[1, 2, 4, 3]", keys(r, "position_sysonsys_vtree"));
        VTree tree = (VTree) r.controls.get("position_sysonsys_vtree-vtree_mytree");
        assertEquals("table_cb_checked.gif", tree.getNodes().get("4").getWidgetByKey("standalone").contents);
        // Node 3 is listed but cannot be selected.
        assertFalse(tree.getNodes().get("3").selectable);
        r.fire(t + "widgetclick" + AT + "4~?~standalone");
        assertEquals("table_cb_unchecked.gif", tree.getNodes().get("4").getWidgetByKey("standalone").contents);
        // The untick reaches the stored record, walking build → path 1 → child 2 → child 4.
        assertFalse(r.server.getTable("PLUSACMBUILD").get(0).getMboSet("PLUSACMPATH").getMbo(0).getMboSet("CHILDREN").getMbo(0)
            .getMboSet("CHILDREN").getMbo(0).getBoolean("checked"));
        r.fire(t + "expand" + AT + "3");
        // Expanding 3 adds 5 at the end of the list.
        assertEquals("[1, 2, 4, 3, 5]", keys(r, "position_sysonsys_vtree"));
    }

    @Test
    void masterPmRulesTreeTicksTheRulesOfThePmOfTheItemOfTheBuild() throws Exception
    {
        // A build at revision 2 with xcat 7 and master PM 55, whose PM config is base 100. An
        // existing C2 row at revision 2 ties rule 101 to item 10 with keys 7 and 55.
        Runner r = Runner.load(CM + "record PLUSACMBUILD: PLUSACMBUILDID=10; REVISIONCONTEXT=2\n"
            + "  PLUSACMXCAT: PLUSACMXCATID=20; CATID=7\n    PLUSACAXMASTERPM: PLUSACAXMASTERPMID=30; MASTERPMID=55\n"
            + "      PLUSACMPMCONFIG PLUSACMCONFIG: PLUSACMCONFIGID=100; VARIATION=BASE; DESCRIPTION=Base; STATUS=ACTIVE; ABSTRACT=0; COMMENTS=Top\n"
            + CONFIGS + "record PLUSACMAPPLICABILITY: KIND=C2; REVISION=2; RULEID=101; ITEMID=10; KEY1=7; KEY2=55\n"
            + "app plusacm PLUSACMBUILD psdi.webclient.system.beans.AppBean\n"
            + "bean xcat psdi.webclient.system.beans.DataBean rel:PLUSACMXCAT\nbean mpm psdi.webclient.system.beans.DataBean rel:PLUSACAXMASTERPM parent=xcat\n"
            + "bean pm_variations_tree_datasrc psdi.webclient.system.beans.DataBean PLUSACMCONFIG\n"
            + tree("pm_variations_tree", "pmrules", "PlusACMMPMPositionRulesTreeBean rel:PLUSACMPMCONFIG parent=mpm", "pm_variations_tree_datasrc"));
        String t = "pm_variations_tree-vtree_mytree.";
        VTree tree = (VTree) r.controls.get("pm_variations_tree-vtree_mytree");
        assertEquals("[rootsort, 100]", keys(r, "pm_variations_tree"));
        // The rule box of 100 is unticked because the existing row names rule 101.
        assertEquals("table_cb_unchecked.gif", tree.getNodes().get("100").getWidgetByKey("rule").contents);
        r.fire(t + "expand" + AT + "100");
        assertEquals("[rootsort, 100, 100fb, 100sort, 102, 101]", keys(r, "pm_variations_tree"));
        assertEquals("table_cb_checked.gif", tree.getNodes().get("101").getWidgetByKey("rule").contents);
        // After clicking 101 and then 100, one row is left. It keeps kind, revision, item and
        // keys, but now names rule 100.
        r.fire(t + "widgetclick" + AT + "101~?~rule");
        r.fire(t + "widgetclick" + AT + "100~?~rule");
        // The regex orders the fields as kind, revision, rule, item, key1, key2 to match the
        // expected text.
        assertEquals("C2 2 100 10 7 55", Runner.describe(r.server.getTable("PLUSACMAPPLICABILITY").get(0))
            .replaceAll(".*ITEMID=(\\d+), KEY1=(\\d+), KEY2=(\\d+), KIND=(\\w+), REVISION=(\\d+), RULEID=(\\d+).*", "$4 $5 $6 $1 $2 $3"));
        assertEquals(1, r.server.getTable("PLUSACMAPPLICABILITY").size());
        assertTrue(r.fire(t + "menuclick=createBuildChild").contains("event createBuildChild -> plusacm"));
    }

    /**
     * Build 10 is at indenture 1 with LCN A. Builds 11, 12 and 14 are at indenture 2, and 13 is at
     * indenture 3 with LCN A01X. Only 14 has indicator N. Labels for the ATA system map items 501
     * and 502 to 57-L and 55.
     */
    static final String BUILDS = CM + "record PLUSACMMODEL: PLUSACMMODELID=1; MODEL=A320; LABELSYSTEM=ATA\n"
        + "  PLUSACMBUILD: PLUSACMBUILDID=10; BUILDITEMID=500; BUILDITEM=Aircraft; MODELID=1; INDENTURE=1; LCN=A; INDICATOR=E; POSITION=\n"
        + "    PLUSACMLABEL: LABEL=AC\n    PLUSACMBUILDITEM: NAME=Aircraft\n"
        + "  PLUSACMBUILD: PLUSACMBUILDID=11; BUILDITEMID=501; MODELID=1; INDENTURE=2; LCN=A01; INDICATOR=E; POSITION=L\n"
        + "  PLUSACMBUILD: PLUSACMBUILDID=12; BUILDITEMID=502; MODELID=1; INDENTURE=2; LCN=A02; INDICATOR=E\n"
        + "  PLUSACMBUILD: PLUSACMBUILDID=14; BUILDITEMID=504; MODELID=1; INDENTURE=2; LCN=A03; INDICATOR=N\n"
        + "  PLUSACMBUILD: PLUSACMBUILDID=13; BUILDITEMID=503; MODELID=1; INDENTURE=3; LCN=A01X; INDICATOR=E\n"
        + "record PLUSACMBUILDITEM: PLUSACMBUILDITEMID=500; NAME=Aircraft\nrecord PLUSACMBUILDITEM: PLUSACMBUILDITEMID=501; NAME=Wing; ICON=wing.gif\n"
        + "record PLUSACMBUILDITEM: PLUSACMBUILDITEMID=502; NAME=Tail\nrecord PLUSACMBUILDITEM: PLUSACMBUILDITEMID=503; NAME=Flap\n"
        + "record PLUSACMBUILDITEM: PLUSACMBUILDITEMID=504; NAME=Placard\n"
        + "record PLUSACMLABEL: PLUSACMLABELID=1; BUILDITEMID=501; DEFAULTFORPOS=L; LABEL=57-L; LABELSYSTEM=ATA\n"
        + "record PLUSACMLABEL: PLUSACMLABELID=2; BUILDITEMID=502; DEFAULTFORPOS=R; LABEL=55; LABELSYSTEM=ATA\n"
        + "app plusacm PLUSACMMODEL psdi.webclient.system.beans.AppBean\n"
        + "bean build_tree_datasrc psdi.webclient.system.beans.DataBean PLUSACMBUILD\n";

    /**
     * Joins the node's non-empty widget contents with single spaces, so texts and image names both
     * appear. Null and empty widgets are skipped so they add no extra spaces.
     */
    static String texts(VTreeNode node)
    {
        StringBuilder s = new StringBuilder();
        for (VTreeNode.rowWidget w : node.widgets)
            if (w.contents != null && w.contents.length() > 0)
                s.append(w.contents).append(" ");
        return s.toString().trim();
    }

    @Test
    void buildPositionTreeListsTheChildPositionsOfTheBuildByQueryAndDeletesTheMarkedOnes() throws Exception
    {
        Runner r = Runner.load(BUILDS + tree("build_tree", "bp", "PlusACMBuildPositionBean rel:PLUSACMBUILD", "build_tree_datasrc"));
        String t = "build_tree-vtree_mytree.";
        VTree tree = (VTree) r.controls.get("build_tree-vtree_mytree");
        assertEquals("[rootsort, 10]", keys(r, "build_tree"));
        r.fire(t + "expand" + AT + "10");
        // Build 14, the only one with indicator N, is not listed at first.
        assertEquals("[rootsort, 10, 10fb, 10sort, 11, 12]", keys(r, "build_tree"));
        // The order of fields is label, item name, position, indicator, indenture, LCN, icon,
        // delete button. Node 12 has neither a position nor an icon.
        assertEquals("57-L Wing L E 2 A01 wing.gif btn_garbage.gif", texts(tree.getNodes().get("11")));
        assertEquals("55 Tail E 2 A02 btn_garbage.gif", texts(tree.getNodes().get("12")));
        // Node 11 has a child marker because build 13 (LCN A01X) is below it, while 12 has no such
        // child.
        assertTrue(tree.getNodes().get("11").hasChildren);
        assertFalse(tree.getNodes().get("12").hasChildren);
        r.fire(t + "widgetclick" + AT + "10fb~?~track");
        // After the track widget on filter-bar row 10fb is clicked, 14 is listed too.
        assertEquals("[rootsort, 10, 10fb, 10sort, 11, 12, 14]", keys(r, "build_tree"));
        r.fire(t + "widgetclick" + AT + "11~?~sort plusacmbuild.lcn");
        // Sorting by LCN gives A03, A02, A01, so the nodes come out as 14, 12, 11.
        assertEquals("[rootsort, 10, 10fb, 10sort, 14, 12, 11]", keys(r, "build_tree"));
        r.fire(t + "widgetclick" + AT + "11~?~textenter~!~builditem~!~Ta");
        // Filtering builditem by "Ta" keeps only 12, the Tail item.
        assertEquals("[rootsort, 10, 10fb, 10sort, 12]", keys(r, "build_tree"));
        r.fire(t + "widgetclick" + AT + "12~?~delete");
        // The delete click only shows the strike-through line; the record is marked when the bean
        // saves.
        assertEquals("display:inline;", tree.getNodes().get("12").getWidgetByKey("delline").styleAdditions);
        ((PlusACMBuildPositionBean) r.app.getDataBean("bp")).dealWithSave();
        // Set order is 10, 11, 12, 14, 13, so index 2 is build 12, the one marked for deletion,
        // and index 1 is 11, which is left alone.
        assertTrue(r.app.getAppBean().getMbo().getMboSet("PLUSACMBUILD").getMbo(2).toBeDeleted());
        assertFalse(r.app.getAppBean().getMbo().getMboSet("PLUSACMBUILD").getMbo(1).toBeDeleted());
        assertEquals("[refreshtree -> build_tree = root]", r.session.queuedEvents.toString());
    }

    @Test
    void crossItemTreePagesTheChildBuildsOfTheExpandedBuild() throws Exception
    {
        Runner r = Runner.load(BUILDS + "bean variations_tree_datasrc psdi.webclient.system.beans.DataBean PLUSACMCONFIG\n"
            + tree("xitem_vtree", "xt", "PlusACMXItemTreeBean rel:PLUSACMBUILD", "build_tree_datasrc"));
        String t = "xitem_vtree-vtree_mytree.";
        VTree tree = (VTree) r.controls.get("xitem_vtree-vtree_mytree");
        assertEquals("[rootsort, 10]", keys(r, "xitem_vtree"));
        assertTrue(tree.getNodes().get("10").hasChildren);
        r.fire(t + "expand" + AT + "10");
        // This tree lists all three indenture-2 builds, including 14, without any track click.
        assertEquals("[rootsort, 10, 10fb, 10sort, 11, 12, 14]", keys(r, "xitem_vtree"));
        // The first eight characters of the text are item name, position and indicator.
        assertEquals("Wing L E", texts(tree.getNodes().get("11")).substring(0, 8));
        r.fire(t + "widgetclick" + AT + "11~?~sort plusacmbuilditem.name");
        // Sorting by item name (Placard, Tail, Wing) gives 14, 12, 11.
        assertEquals("[rootsort, 10, 10fb, 10sort, 14, 12, 11]", keys(r, "xitem_vtree"));
        r.fire(t + "widgetclick" + AT + "11~?~textenter~!~position~!~L");
        // A position filter of L keeps only build 11.
        assertEquals("[rootsort, 10, 10fb, 10sort, 11]", keys(r, "xitem_vtree"));
        assertTrue(r.fire(t + "menuclick=pushDown").contains("event pushDown -> plusacm"));
    }

    @Test
    void aSortClickInTheCrossItemTreeTakesTheTreesOwnDataSource() throws Exception
    {
        Runner r = Runner.load(BUILDS + "record PLUSACMCONFIG: PLUSACMCONFIGID=100; MODELID=1\n"
            + "bean variations_tree_datasrc psdi.webclient.system.beans.DataBean PLUSACMCONFIG\n"
            + tree("xitem_vtree", "xt", "PlusACMXItemTreeBean rel:PLUSACMBUILD", "build_tree_datasrc"));
        // The keys are read before and after expanding 10 so that node 11 and its sort widget
        // exist when they are clicked.
        keys(r, "xitem_vtree");
        r.fire("xitem_vtree-vtree_mytree.expand" + AT + "10");
        keys(r, "xitem_vtree");
        java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        java.io.PrintStream stderr = System.err;
        // stderr is captured only around the sort click, and the finally block restores it even if
        // fire throws.
        System.setErr(new java.io.PrintStream(err));
        try
        {
            r.fire("xitem_vtree-vtree_mytree.widgetclick" + AT + "11~?~sort plusacmbuilditem.name");
        }
        finally
        {
            System.setErr(stderr);
        }
        // The captured text is the failure message, so a failing run shows what was printed.
        assertFalse(err.toString().contains("ClassCastException"), err.toString());
    }

    @Test
    void crossItemNodeSelectionMovesTheSetToThatBuild() throws Exception
    {
        Runner r = Runner.load(BUILDS + "bean xi " + P + "PlusAXItemTreeBean rel:PLUSACMBUILD\n");
        // Selecting node 12 moves the bean to build 12, which has LCN A02.
        r.fire("selectnode=12");
        assertEquals("A02", r.bean.getString("lcn"), "the tree's record is the node selected");
        r.fire("selectnode=99");
        // Key 99 matches no build, and the bean ends on build 10 (LCN A) rather than staying on
        // 12.
        assertEquals("A", r.bean.getString("lcn"));
    }

    @Test
    void rulesTreeShowsItsFixedLayoutWithTheSectionsOpen() throws Exception
    {
        // The bean source is "-" and the selected-node source is the bean itself. The fixed node
        // keys appear without any expand event.
        Runner r = Runner.load(CM + "record PLUSACMMODEL: MODEL=A320\napp plusacm PLUSACMMODEL psdi.webclient.system.beans.AppBean\n"
            + tree("rules_tree", "rt", "PlusACMRulesTreeBean -", "rt"));
        assertEquals("[rootsort, posl1, posL2, posL3, posL4, posL5, position, cmitems, maint, formulas, labels]", keys(r, "rules_tree"));
        assertEquals("Indenture 2 Non Serialized? table_cb_checked.gif Mandatory? table_cb_checked.gif",
            texts(((VTree) r.controls.get("rules_tree-vtree_mytree")).getNodes().get("posl1")));
    }
}
