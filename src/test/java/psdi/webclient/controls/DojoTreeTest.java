/*
 * Tests the DojoTree control against one location with two assets, the first of which has a spare.
 * Node prototypes, declared as child controls, give each object's label attributes, separator,
 * images and relations. Rendering creates the root node, getChildrenNodes events return children
 * as JSON, and node ids are handed out in creation order as tree_TreeNode_N. ListeningBean logs
 * the selection, copy, paste and set-preparation callbacks so their order can be checked.
 */
package psdi.webclient.controls;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboRemote;
import psdi.webclient.beans.common.DojoTreeBean;
import psdi.webclient.system.runtime.Runner;

class DojoTreeTest
{
    /**
     * The root prototype has an empty objectname, which rendering fills in as LOCATIONS. Its label
     * joins LOCATION and DESCRIPTION with "-". The ASSET prototype's image template inserts
     * STATUS, and its relation sorts spares by assetnum descending.
     */
    static final String TREE = "record LOCATIONS: LOCATION=PLANT; DESCRIPTION=Main plant\n"
        + "  ASSET: ASSETNUM=A100; STATUS=ACTIVE\n    SPARES ASSET: ASSETNUM=A110; STATUS=ACTIVE\n"
        + "  ASSET: ASSETNUM=A200; STATUS=BROKEN\n"
        + "app LOCATION LOCATIONS psdi.webclient.system.beans.AppBean\n"
        + "control tree psdi.webclient.controls.DojoTree\n"
        + "control n1 dojotreenode parent=tree: objectname=; separator=-; image=loc.gif; folderimage=f.gif; openfolderimage=o.gif\n"
        + "control n1a dojotreenodeattribute parent=n1: dataattribute=LOCATION; column=c1\n"
        + "control n1b dojotreenodeattribute parent=n1: dataattribute=DESCRIPTION; column=c2\n"
        + "control n1r dojotreenoderelation parent=n1: relation=ASSET\n"
        + "control n2 dojotreenode parent=tree: objectname=ASSET; image=asset_{STATUS}.gif; folderimage=f.gif; openfolderimage=o.gif\n"
        + "control n2a dojotreenodeattribute parent=n2: dataattribute=ASSETNUM; column=c1\n"
        + "control n2r dojotreenoderelation parent=n2: relation=SPARES; sort=assetnum desc\n";

    /** A tree bean that hears what the tree does, as the beans of the trees do. */
    public static class ListeningBean extends DojoTreeBean implements DojoTreeBeanListener
    {
        /**
         * Records each callback in the order it arrives.
         */
        final List<String> heard = new ArrayList<String>();

        /**
         * The tree's root is the bean's current record.
         */
        public MboRemote getRootMbo() throws java.rmi.RemoteException, psdi.util.MXException
        {
            return getMbo();
        }

        public void prepareMboSet(psdi.mbo.MboSetRemote set) throws java.rmi.RemoteException
        {
            heard.add("prepare " + set.getName());
        }

        public void onCopyMbo(MboRemote mbo) throws java.rmi.RemoteException, psdi.util.MXException
        {
            heard.add("copy " + mbo.getString("assetnum"));
        }

        public void onPaste(MboRemote mbo) throws java.rmi.RemoteException, psdi.util.MXException
        {
            heard.add("paste " + mbo.getString("assetnum"));
        }

        public void onSelect(MboRemote mbo, String eventValue) throws java.rmi.RemoteException, psdi.util.MXException
        {
            heard.add("select " + mbo.getString("assetnum"));
        }

        public void onCheck(MboRemote mbo, boolean state)
        {
        }
    }

    /**
     * Fires getChildrenNodes on a node and parses the JSON that follows "response " (9 characters)
     * up to the end of that output line.
     */
    static JSONArray childrenOf(Runner r, String node) throws Exception
    {
        String shown = r.fire(node + ".getChildrenNodes");
        return JSONArray.parse(shown.substring(shown.indexOf("response ") + 9, shown.indexOf('\n', shown.indexOf("response "))));
    }

    @Test
    void theTreeShowsTheRootRecordAndSendsItsChildrenAsJson() throws Exception
    {
        Runner r = Runner.load(TREE);
        DojoTree tree = (DojoTree) r.controls.get("tree");
        assertTrue(tree.getDataBean() instanceof DojoTreeBean);
        String shown = r.fire("tree.render");
        // The root gets id tree_TreeNode_0 and takes its object name from the app's set.
        assertTrue(shown.contains("render tree_TreeNode_0 dojotreenode {folderimage=f.gif, id=tree_TreeNode_0, image=loc.gif, objectname=LOCATIONS, openfolderimage=o.gif, separator=-}"), shown);
        JSONObject root = tree.getRootNode().toJSON();
        // The label is LOCATION and DESCRIPTION joined by the "-" separator: "PLANT - Main plant".
        assertEquals("PLANT - Main plant", root.get("label"));
        assertEquals(2, root.get("nbChildren"));
        assertNull(root.get("parent"));

        JSONArray nodes = childrenOf(r, "tree_TreeNode_0");
        assertEquals(2, nodes.size());
        JSONObject first = (JSONObject) nodes.get(0);
        // A100's image comes from STATUS=ACTIVE, its parent is the root, its one child is the
        // spare, and it is the second node created.
        assertEquals("A100 asset_ACTIVE.gif tree_TreeNode_0 1 tree_TreeNode_1", first.get("label") + " " + first.get("image") + " "
            + first.get("parent") + " " + first.get("nbChildren") + " " + first.get("treenodeid"));
        assertEquals("asset_BROKEN.gif", ((JSONObject) nodes.get(1)).get("image"));
        // Fetching the same children again still gives two, not four.
        assertEquals(2, childrenOf(r, "tree_TreeNode_0").size());
        assertEquals(3, tree.getRootNode().getChildCount() + 1);
    }

    @Test
    void theFetchSizeLimitsTheChildrenMadeAtATime() throws Exception
    {
        Runner r = Runner.load("setting mxe.webclient.drilldown.fetchsize 1\nsetting mxe.webclient.drilldown.fetchlimit 0\n" + TREE);
        DojoTree tree = (DojoTree) r.controls.get("tree");
        // A fetch limit of 0 is reported as Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, tree.getFetchChildrenLimit());
        r.fire("tree.render");
        // With a fetch size of 1, each request adds one more child: first 1, then 2.
        assertEquals(1, childrenOf(r, "tree_TreeNode_0").size());
        assertEquals(2, childrenOf(r, "tree_TreeNode_0").size());
        r = Runner.load("setting mxe.webclient.drilldown.fetchsize 25\nsetting mxe.webclient.drilldown.fetchlimit 1\n" + TREE);
        r.fire("tree.render");
        // A fetch limit of 1 caps the root's nbChildren at 1, even though two assets exist.
        assertEquals(1, ((DojoTree) r.controls.get("tree")).getRootNode().toJSON().get("nbChildren"));
        assertEquals(25, ((DojoTree) r.controls.get("tree")).getFetchChildrenSize());
    }

    @Test
    void selectingCheckingCopyingAndPastingReachTheBean() throws Exception
    {
        // The classname property swaps the tree's bean for ListeningBean.
        Runner r = Runner.load(TREE.replace("control tree psdi.webclient.controls.DojoTree", "control tree psdi.webclient.controls.DojoTree: classname=psdi.webclient.controls.DojoTreeTest$ListeningBean"));
        ListeningBean bean = (ListeningBean) r.controls.get("tree").getDataBean();
        r.fire("tree.render");
        childrenOf(r, "tree_TreeNode_0");
        // Fetching the children prepares the ASSET set through the listener.
        assertTrue(bean.heard.contains("prepare ASSET"));
        bean.heard.clear();
        r.fire("tree.selectNode=tree_TreeNode_2");
        r.fire("tree.copyMbo=tree_TreeNode_1");
        r.fire("tree.pasteMbo=tree_TreeNode_2");
        // Nodes 1 and 2 are A100 and A200, in creation order.
        assertEquals("[select A200, copy A100, paste A200]", bean.heard.toString());
        assertEquals("tree_TreeNode_2", ((DojoTree) r.controls.get("tree")).getSelectedNode().getId());

        // Checking the root checks it and its two children, 3 in all; unchecking one leaves 2.
        r.fire("tree_TreeNode_0.setChecked=true");
        assertEquals(3, ((DojoTree) r.controls.get("tree")).getCheckedNodes().size());
        r.fire("tree_TreeNode_2.setChecked=false");
        assertEquals(2, ((DojoTree) r.controls.get("tree")).getCheckedNodes().size());
    }

    @Test
    void prototypesReadTheirNodeAndTheRootTakesTheSetsObject() throws Exception
    {
        Runner r = Runner.load(TREE);
        DojoTree tree = (DojoTree) r.controls.get("tree");
        assertEquals("LOCATIONS", tree.getPrototypeForObject("LOCATIONS").getObjectName());
        // Each relation entry is an array of relation name then sort; this line checks entry 0 of
        // the first relation.
        assertEquals("[ASSET]", tree.getPrototypeForObject("LOCATIONS").getRelations().get(0)[0] == null ? "" : "[" + tree.getPrototypeForObject("LOCATIONS").getRelations().get(0)[0] + "]");
        assertEquals("assetnum desc", tree.getPrototypeForObject("ASSET").getRelations().get(0)[1]);
        r.fire("tree.render");
        assertNull(tree.getPrototypeForObject("WORKORDER"));
        // After render has used tree_TreeNode_0, the next generated id is tree_TreeNode_1.
        assertEquals("tree_TreeNode_1", tree.generateTreeNodeUniqueId());
        DojoTreeNodePrototype proto = new DojoTreeNodePrototype("___rootnode___");
        proto.changeRootNodeObjectName("ASSET");
        // Only the first change takes effect, so the name stays ASSET.
        proto.changeRootNodeObjectName("WORKORDER");
        assertEquals("ASSET", proto.getObjectName());
        assertFalse(proto.hasContextMenu());
        assertTrue(tree.getColumns().isEmpty());
    }

    @Test
    void aContextMenuEntrySendsItsProperties() throws Exception
    {
        Runner r = Runner.load(TREE + "control cm dojotreenodecontextmenu parent=n2: label=Copy; mxevent=copyMbo; icon=copy.gif\n");
        DojoTreeNodeContextMenu cm = (DojoTreeNodeContextMenu) r.app.getCurrentPage().getAppInstance().getCurrentPage()
            .createRuntimeControlInstance("cm2", "dojotreenodecontextmenu", null);
        cm.setProperty("label", "Paste");
        cm.setPrototype(new DojoTreeNodeContextMenuPrototype());
        // toJSON writes label, mxevent, eventvalue and icon, with null for any that are unset.
        assertEquals("{\"label\":\"Paste\",\"mxevent\":null,\"eventvalue\":null,\"icon\":null}", cm.toJSON().toString());
    }
}
