/*
 * Tests PlusATableTree, which shows a location's assets as paged tables. Table 0 holds the root
 * rows, two per page, and each row index above 0 is the child table of one row. Events return a
 * table as JSON in r.result; paging, selection, sorting and filtering all change that JSON and the
 * record held by the sel bean. The scripted answers to the save question decide whether leaving an
 * edited record saves it or refreshes the tree.
 */
package psdi.webclient.controls;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.webclient.system.runtime.Runner;

class PlusATableTreeTest
{
    /**
     * Holds the page-range message template, a YES answer to the save question, three assets under
     * PLANT with a child under A100, two nodes per page, and two text columns.
     */
    static final String TREE = "record MAXMESSAGES: MSGGROUPNAME=plusavtree; MSGKEY=range; VALUE={0} - {1} of {2}\n"
        + "answer savecontinueid YES\n"
        + "record LOCATIONS: LOCATION=PLANT\n"
        + "  ASSET: ASSETNUM=A100; DESCRIPTION=Pump\n    CHILDREN ASSET: ASSETNUM=A110; DESCRIPTION=Pump motor\n"
        + "  ASSET: ASSETNUM=A200; DESCRIPTION=Valve\n  ASSET: ASSETNUM=A300; DESCRIPTION=Pipe\n"
        + "app LOCATION LOCATIONS psdi.webclient.system.beans.AppBean\n"
        + "bean sel psdi.webclient.system.beans.DataBean ASSET\n"
        + "bean tt psdi.plusa.webclient.beans.common.PlusATableTreeControlBean -\n"
        + "control tree psdi.webclient.controls.PlusATableTree: datasrc=tt; relationship=ASSET; childrel=CHILDREN; selectednodedatasrc=sel; label=Assets\n"
        + "control tf plusatabletreefilter parent=tree: nodesperpage=2\n"
        + "control tn plusatabletreenode parent=tree: nolabels=false; nofilter=false; showfilter=true\n"
        + "control c1 plusatabletreecolumn parent=tn: type=text; dataattribute=ASSETNUM; label=Asset; width=100\n"
        + "control c2 plusatabletreecolumn parent=tn: type=text; dataattribute=DESCRIPTION; label=Description; width=200\n";

    static JSONObject table(Runner r, String event) throws Exception
    {
        r.fire(event);
        // The event leaves the table's JSON text in r.result.
        return JSONObject.parse(r.result.toString());
    }

    static String rows(JSONObject table)
    {
        StringBuilder s = new StringBuilder();
        for (Object row : (JSONArray) table.get("rows"))
            s.append(((JSONArray) ((JSONObject) row).get("data")).get(1)).append(" ");
        return s.toString().trim();
    }

    static ServletRequest request(Map<String, String> parameters)
    {
        // A dynamic proxy that answers getParameter from the map and returns null for every other
        // method.
        return (ServletRequest) Proxy.newProxyInstance(ServletRequest.class.getClassLoader(), new Class<?>[] { ServletRequest.class },
            (proxy, method, args) -> method.getName().equals("getParameter") ? parameters.get(args[0]) : null);
    }

    @Test
    void theTreePagesTheRootRowsAndSelectsTheFirstChildTable() throws Exception
    {
        Runner r = Runner.load(TREE);
        PlusATableTree tree = (PlusATableTree) r.controls.get("tree");
        JSONObject root = table(r, "tree.getRowInfo=0");
        assertEquals("A100 A200", rows(root));
        // The page covers 1 to 2 of 3 records, so paging right is enabled and paging left is not.
        assertEquals("1 - 2 of 3 true false", root.get("pageDescription") + " " + root.get("pageRightEnabled") + " " + root.get("pageLeftEnabled"));
        // The tooltip for the asset column is the column label followed by the value.
        assertEquals("Asset A100", ((JSONArray) ((JSONObject) ((JSONArray) root.get("rows")).get(0)).get("tooltips")).get(1));
        assertEquals("A100", r.app.getDataBean("sel").getMbo().getString("assetnum"));
        // Loading the root table selects its first record into sel, with node index "1".
        assertEquals("1", tree.getSelectedNodeIndex());

        JSONObject next = table(r, "tree.getNextPage=0");
        assertEquals("A300", rows(next));
        assertEquals("3 - 3 of 3", next.get("pageDescription"));
        assertEquals("A300", r.app.getDataBean("sel").getMbo().getString("assetnum"));
        // Moving next from the last page leaves pageindex at 2, and moving back from the first
        // page leaves it at 0.
        assertEquals(2L, table(r, "tree.getNextPage=0").get("pageindex"));
        assertEquals(0L, table(r, "tree.getPrevPage=0").get("pageindex"));
        assertEquals(0L, table(r, "tree.getPrevPage=0").get("pageindex"));
        // An index with no table returns null.
        assertNull(tree.getRowInfo("99"));
    }

    @Test
    void aChildTableHoldsTheChildRecordsOfItsRow() throws Exception
    {
        Runner r = Runner.load(TREE);
        // Table 1 is A100's child table, holding A110.
        assertEquals("A110", rows(table(r, "tree.getRowInfo=1")));
        r.fire("tree.expandnode=1");
        assertEquals(true, ((PlusATableTree) r.controls.get("tree")).getDisplayElement(1).get("expanded"));
        // The value is the table index, "-", and a trailing part; toggling turns off the filters
        // that showfilter=true had turned on.
        r.fire("tree.filtertoggle=1-x");
        assertEquals(false, ((PlusATableTree) r.controls.get("tree")).getDisplayElement(1).get("showFilters"));
    }

    @Test
    void refreshingATableLeavesTheOtherRowsOnTheirOwnChildTables() throws Exception
    {
        // Gives A200 a child of its own, so two root rows each have a child table.
        Runner r = Runner.load(TREE.replace("DESCRIPTION=Valve\n", "DESCRIPTION=Valve\n    CHILDREN ASSET: ASSETNUM=A210; DESCRIPTION=Seat\n"));
        PlusATableTree tree = (PlusATableTree) r.controls.get("tree");
        table(r, "tree.getRowInfo=1");
        table(r, "tree.getRowInfo=2");
        tree.refreshTable(1);
        JSONObject row = (JSONObject) ((JSONArray) tree.getDisplayElement(2).get("rows")).get(0);
        // After table 1 is refreshed, the row in table 2 still points, through its index, to a
        // table whose ancestor is that row's uid.
        assertEquals(row.get("uid"), tree.getDisplayElement((Integer) row.get("index")).get("ancestor"));
    }

    @Test
    void sortingAColumnCyclesAscendingDescendingAndOff() throws Exception
    {
        Runner r = Runner.load(TREE);
        PlusATableTree tree = (PlusATableTree) r.controls.get("tree");
        JSONArray columns = (JSONArray) tree.getDisplayElement(0).get("columns");
        // The first click on a column sorts it ascending, and other columns are appended after it
        // in click order.
        r.fire("tree.sortnode=0-description");
        assertEquals("description", tree.getSorts(columns));
        r.fire("tree.sortnode=0-assetnum");
        assertEquals("description, assetnum", tree.getSorts(columns));
        // A second click on the same column switches it to desc.
        r.fire("tree.sortnode=0-description");
        assertEquals("description desc, assetnum", tree.getSorts(columns));
        // Unsorting removes the column and renumbers the rest, so column entry 1 ends at sortseq
        // 1.
        r.fire("tree.unsortnode=0-description");
        assertEquals("assetnum", tree.getSorts(columns));
        assertEquals(1, ((JSONObject) columns.get(1)).get("sortseq"));
    }

    @Test
    void filtersKeepTheMatchingRows() throws Exception
    {
        Runner r = Runner.load(TREE);
        PlusATableTree tree = (PlusATableTree) r.controls.get("tree");
        JSONObject root = tree.getDisplayElement(0);
        // "%v%" matches any description containing v, which keeps only Valve.
        tree.directFilterThisPage(root, request(Map.of("description", "%v%")));
        assertEquals("A200", rows(root));
        // "=pump" matched "Pump", so the exact match here ignores case.
        tree.directFilterThisPage(root, request(Map.of("description", "=pump")));
        assertEquals("A100", rows(root));
        // Filtering all tables on "motor" keeps A100 because its child matches, and A100's child
        // table is expanded.
        tree.directFilterAll("0", request(Map.of("description", "motor")));
        assertEquals("A100", rows(root));
        assertEquals(true, tree.getDisplayElement((Integer) ((JSONObject) ((JSONArray) root.get("rows")).get(0)).get("index")).get("expanded"));
        // "%" matches any run of characters and "?" exactly one, ignoring case.
        assertTrue(PlusATableTree.like("Pump-01", "p%1") && PlusATableTree.like("abc", "a?c") && !PlusATableTree.like("abc", "a?"));
    }

    @Test
    void leavingAnEditedRecordAsksToSaveFirst() throws Exception
    {
        Runner r = Runner.load(TREE);
        r.app.getDataBean("sel").getMbo().setValue("description", "Big pump");
        // The edit raises the save-and-continue question; the scripted YES saves the record and
        // the selection moves to A200.
        assertTrue(r.fire("tree.selectnode=2").contains("question savecontinueid jspmessages/savecontinue (answered 8)"));
        assertEquals("A200", r.app.getDataBean("sel").getMbo().getString("assetnum"));
        assertFalse(r.server.getTable("ASSET").get(0).toBeSaved());

        r = Runner.load(TREE.replace("savecontinueid YES", "savecontinueid CANCEL"));
        r.app.getDataBean("sel").getMbo().setValue("description", "Big pump");
        // A CANCEL answer sends refreshall to the tree instead, and the selection stays on A100.
        assertTrue(r.fire("tree.selectnode=2").contains("event refreshtree -> tree = refreshall"));
        assertEquals("1", ((PlusATableTree) r.controls.get("tree")).getSelectedNodeIndex());
        assertEquals("A100", r.app.getDataBean("sel").getMbo().getString("assetnum"));
    }
}
