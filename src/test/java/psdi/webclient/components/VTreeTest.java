/*
 * Tests the VTree component by loading a text spec of records, an app, beans and controls into a
 * Runner, then firing tree events and checking the node key list, the selection, expand states,
 * scroll values and the record shown by the selected-node bean. TwoLevelBean supplies the tree: a
 * sort bar node followed by one sibling node per asset record. Its processChildren hangs a single
 * child under the first record only. The key list has to be requested through keys before clicks
 * and expands, since each test calls it first so that the tree has built its nodes.
 */
package psdi.webclient.components;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.webclient.system.runtime.Runner;
import psdi.webclient.system.session.WebClientSession;

class VTreeTest
{
    /** A tree bean with a root row of two records; the first has children, loaded on expand. */
    public static class TwoLevelBean extends PlusATreeControlBean
    {
        /**
         * Builds a fresh node chain on every call, so later code compares nodes by nodeId rather
         * than by identity. Record node ids are the records' unique IDs, which is why the tests
         * read the expected keys from the ASSET table.
         */
        public VTreeNode getRoot()
        {
            try
            {
                VTreeNode bar = new VTreeNode("bar", null);
                bar.makeSortBar(new String[] { "Asset" }, new String[] { "ASSETNUM" }, new int[] { 100 }, "ASSETNUM", true);
                // The loop bound of 2 matches the two ASSET records in TREE; getMbo(i) reads the
                // i-th record of the bean's set.
                for (int i = 0; i < 2; i++)
                {
                    VTreeNode node = new VTreeNode(String.valueOf(getMbo(i).getUniqueIDValue()), null);
                    // The third argument is 1 - i, so the first record is built with 1 and the
                    // second with 0.
                    node.makeTextOnlyNode(new String[] { getMbo(i).getString("assetnum") }, new int[] { 100 }, 1 - i, "ASSETNUM");
                    bar.addSibling(node);
                }
                return bar;
            }
            catch (Exception e)
            {
                // getRoot declares no checked exceptions, so failures from the record reads are
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }

        public void processChildren(VTreeNode node, WebClientSession session)
        {
            node.clearOldChilren();
            // getRoot().nextSibling is the first record node after the bar, so only that node gets
            // a child. Its id carries the row index, giving child0 at index 0, child1 after one
            // forward step and child11 after a page.
            if (node.nodeId.equals(getRoot().nextSibling.nodeId))
                node.addChild(new VTreeNode("child" + node.rowIndex, node));
        }
    }

    /**
     * Two ASSET records, the app bean, the vt tree bean, a plain node bean that receives the
     * selected record, the tree control wired to both, and the tree_c component beneath it.
     */
    static final String TREE = "record ASSET: ASSETNUM=A100\nrecord ASSET: ASSETNUM=A200\n"
        + "app ASSET ASSET psdi.webclient.system.beans.AppBean\n"
        + "bean vt psdi.webclient.components.VTreeTest$TwoLevelBean ASSET\n"
        + "bean node psdi.webclient.system.beans.DataBean ASSET\n"
        + "control tree psdi.webclient.controls.VTree: datasrc=vt; selectednodedatasrc=node\n"
        + "control tree_c psdi.webclient.components.VTree parent=tree\n";

    /**
     * The leading "=" ends the event name, and four "~?~"-separated scroll values come before the
     * node id; the test shows the first two becoming the vertical scroll and top positions, 40px
     * and -18px.
     */
    static final String SCROLL = "=40px~?~-18px~?~18px~?~0px~?~";

    /**
     * Asks the component for its node key list and formats the returned array, for example "[bar,
     * 5, 6]".
     */
    static String keys(Runner r) throws Exception
    {
        r.fire("tree_c.getNodeKeyList");
        return Arrays.toString((Object[]) r.result);
    }

    @Test
    void theTreeListsItsOpenRowsAndSelectsTheRecordOfTheRowClicked() throws Exception
    {
        Runner r = Runner.load(TREE);
        VTree tree = (VTree) r.controls.get("tree_c");
        String first = String.valueOf(r.server.getTable("ASSET").get(0).getUniqueIDValue());
        String second = String.valueOf(r.server.getTable("ASSET").get(1).getUniqueIDValue());
        assertEquals("[bar, " + first + ", " + second + "]", keys(r));
        // Initially the first record is selected and the node bean holds A100.
        assertEquals(first, tree.getSelectedNode());
        assertEquals("A100", r.app.getDataBean("node").getMbo().getString("assetnum"));
        assertEquals(0, tree.getExpandState(first));
        assertEquals(2, tree.getExpandState(second));

        // Clicking the second record stores the scroll values, moves the node bean to A200 and
        // sets the tree's focus property to "true".
        r.fire("tree_c.click" + SCROLL + second);
        assertEquals("40px -18px", tree.getVScrollPos() + " " + tree.getVTreeTopPos());
        assertEquals("A200", r.app.getDataBean("node").getMbo().getString("assetnum"));
        assertEquals("true", r.controls.get("tree").getProperty("focus"));
        // The bar node can be selected, but it carries no record, so the node bean stays on A200.
        r.fire("tree_c.click" + SCROLL + "bar");
        assertEquals("bar", tree.getSelectedNode());
        assertEquals("A200", r.app.getDataBean("node").getMbo().getString("assetnum"));

        r.fire("tree_c.expand" + SCROLL + first);
        // Expanding the first record inserts child0 directly after it in the key list.
        assertEquals("[bar, " + first + ", child0, " + second + "]", keys(r));
        assertEquals(1, tree.getExpandState(first));
        // The levels of the first record, child0 and the bar add up to 1.
        assertEquals(2, tree.getNodeLevel(first) + tree.getNodeLevel("child0") + tree.getNodeLevel("bar") + 1);
        // Four listed rows at 18 each plus one more 18 give 90.
        assertEquals(4 * 18 + 18, tree.getVTreeAreaHeight());
        // processChildren adds nothing for the second record, so its expand state stays 2.
        r.fire("tree_c.expand" + SCROLL + second);
        assertEquals(2, tree.getExpandState(second));
    }

    @Test
    void aClickWithoutScrollPositionsStillSelectsTheRow() throws Exception
    {
        Runner r = Runner.load(TREE);
        keys(r);
        // The value carries only the node id, with no scroll fields.
        r.fire("tree_c.click=" + r.server.getTable("ASSET").get(1).getUniqueIDValue());
        assertEquals("A200", r.app.getDataBean("node").getMbo().getString("assetnum"));
    }

    @Test
    void aFilterRowSkipsAColumnWithoutAField()
    {
        VTreeNode child = new VTreeNode("c", new VTreeNode("n", null));
        // The null field in the first column drops that column, leaving one widget at 125, the
        // same left edge the second column gets in the layout test below.
        child.makeTextFilter(new String[] { null, "ASSETNUM" }, new int[] { 100, 50 }, new int[] { 80, 80 });
        assertEquals("1 125", child.widgets.size() + " " + child.getWidgetLeft(0));
    }

    @Test
    void widgetClicksPageSortAndFilterTheRowsOfTheParent() throws Exception
    {
        Runner r = Runner.load(TREE);
        VTree tree = (VTree) r.controls.get("tree_c");
        String first = String.valueOf(r.server.getTable("ASSET").get(0).getUniqueIDValue());
        keys(r);
        r.fire("tree_c.expand" + SCROLL + first);
        keys(r);
        VTreeNode parent = tree.getNodes().get(first);
        // A fwdone widget click returns 2 and moves the parent's rowIndex from 0 to 1, so its
        // child is rebuilt as child1; the selection stays on the first record.
        r.fire("tree_c.widgetclick" + SCROLL + "child0~?~fwdone");
        assertEquals(2, r.returned);
        assertEquals(1, parent.rowIndex);
        assertEquals(first, tree.getSelectedNode());
        // The key list is cut at its last space so only its leading entries are compared.
        assertEquals("[bar, " + first + ", child1, ", keys(r).substring(0, keys(r).lastIndexOf(' ') + 1));
        // fwdpage moves rowIndex from 1 to 11, a step of 10.
        r.fire("tree_c.widgetclick" + SCROLL + "child1~?~fwdpage");
        assertEquals(11, parent.rowIndex);
        keys(r);
        // Sorting on ASSETNUM leaves sortasc false, while switching to another field stores that
        // field with sortasc true.
        r.fire("tree_c.widgetclick" + SCROLL + "child11~?~sort ASSETNUM");
        assertEquals(false, parent.properties.get("sortasc"));
        r.fire("tree_c.widgetclick" + SCROLL + "child11~?~sort DESCRIPTION");
        assertEquals("DESCRIPTION true", parent.properties.get("sortfield") + " " + parent.properties.get("sortasc"));
        r.fire("tree_c.widgetclick" + SCROLL + "child11~?~filter");
        assertEquals(true, parent.properties.get("filter"));
        // "&#037;" is the HTML numeric entity for "%", and the stored filter value comes out
        // decoded as "A%".
        r.fire("tree_c.widgetclick" + SCROLL + "child11~?~textenter~!~ASSETNUM~!~A&#037;");
        assertEquals("A%", parent.properties.get("ASSETNUM"));
        // A blur on a field with no text stores an empty string for it.
        r.fire("tree_c.widgetclick" + SCROLL + "child11~?~textblur~!~DESCRIPTION");
        assertEquals("", parent.properties.get("DESCRIPTION"));
        // setScroll with four values returns an empty array.
        assertEquals("[]", Arrays.toString(tree.setScroll("1px~?~2px~?~3px~?~4px")));
    }

    @Test
    void aRefreshRequestReloadsTheSiblingsOfTheNodeNamed() throws Exception
    {
        Runner r = Runner.load(TREE);
        VTree tree = (VTree) r.controls.get("tree_c");
        String first = String.valueOf(r.server.getTable("ASSET").get(0).getUniqueIDValue());
        keys(r);
        r.fire("tree_c.expand" + SCROLL + first);
        keys(r);
        // Naming child0 in refreshtreeevent refreshes on the next key list request, keeps the
        // first record selected and resets the property to "false".
        r.controls.get("tree").setProperty("refreshtreeevent", "child0");
        keys(r);
        assertEquals(first, tree.getSelectedNode());
        assertEquals("false", r.controls.get("tree").getProperty("refreshtreeevent"));
        // refreshall rebuilds the whole list, and the expanded first record still shows child0.
        r.controls.get("tree").setProperty("refreshtreeevent", "refreshall");
        assertEquals("[bar, " + first + ", child0, ", keys(r).substring(0, keys(r).lastIndexOf(' ') + 1));
    }

    @Test
    void aNodeLaysItsWidgetsOutInColumns()
    {
        VTreeNode node = new VTreeNode("n", null);
        node.makeTextOnlyNode(new String[] { "A100", "Pump" }, new int[] { 100, 50 }, 0, "ASSETNUM");
        // Widget 0 is the selection widget, at left 15 and 160 wide.
        assertEquals("selection 15 160", node.getWidgetType(0) + " " + node.getWidgetLeft(0) + " " + node.getWidgetWidth(0));
        // The text widgets sit at indexes 2 and 3: the first column at 15, and the second at 125.
        assertEquals("A100 15 Pump 125", node.getWidgetContents(2) + " " + node.getWidgetLeft(2) + " " + node.getWidgetContents(3) + " " + node.getWidgetLeft(3));
        // 175 is the second column's left edge of 125 plus its width of 50.
        assertEquals(175, node.getFarRight());
        assertFalse(node.hasChildren);
        VTreeNode child = new VTreeNode("c", node);
        node.properties.put("ASSETNUM", "A1");
        // The filter field takes its text from the parent's properties, so ASSETNUM shows "A1";
        // the column with an empty field name is dropped, leaving one widget.
        child.makeTextFilter(new String[] { "ASSETNUM", "" }, new int[] { 100, 50 }, new int[] { 80, 80 });
        assertEquals(1, child.widgets.size());
        assertEquals("A1 1", child.getWidgetContents(0) + " " + child.level);
        // A null key finds no widget, and setWidgetContents looks the widget up by key.
        assertNull(node.getWidgetByKey(null));
        node.setWidgetContents("selection", "x");
        assertEquals("x", node.getWidgetByKey("selection").contents);
        node.addChild(child);
        node.addChild(new VTreeNode("d", node));
        // After two addChild calls, findLastSibling from the first child reaches "d".
        assertEquals("d", node.findLastSibling(node.childNode).nodeId);
    }
}
