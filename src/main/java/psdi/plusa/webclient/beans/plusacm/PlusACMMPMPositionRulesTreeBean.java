/*
 * Builds a tree of configuration rule records, with one row per record showing a checkbox or blank
 * cell plus variation, description, status and comments. getRoot makes a sort bar and the row for
 * the bean's current record. processChildren fills a node with a record-count filter bar, a sort
 * bar, an optional text filter row and one row per child record. getNodeChildren fetches those
 * children using the node's sort and filter properties. Each checkbox state is read through
 * isCheckboxChecked and written through checkBoxChanged. Both walk the record's owner chain up to
 * a PLUSACMXCAT and a PLUSACMBUILD record and call PlusACMApplicabilityJudge. The class also
 * supplies one "cmbuild" context menu and its lines.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.plusacm.PlusACMConfigRemote;
import psdi.plusa.app.plusacm.PlusACMConfigSetRemote;
import psdi.plusa.app.plusacm.PlusACMModelRemote;
import psdi.plusa.util.PlusACMApplicabilityJudge;
import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusACMMPMPositionRulesTreeBean extends
    PlusATreeControlBean
{

    private static int PLUSACMCONFIGID = 0, ABSTRACT = 1, VARIATION = 2, DESCRIPTION = 3,
        STATUS = 4, COMMENTS = 5;

    /**
     * Attribute names in the same order as the index constants above, so dataattributes[STATUS] is
     * "status".
     */
    private static String dataattributes[] =
        {
            "plusacmconfigid", "abstract", "variation", "description",
            "status", "comments"
        };

    /**
     * sortfields and widths are static, so every instance shares them; labels belongs to each
     * instance. getRoot fills them
     * and processChildren reads them, so getRoot has to run first. If it has not, processChildren
     * fails and its catch swallows the error.
     */
    private String labels[] = null;

    private static String sortfields[] = null;

    private static int widths[] = null;

    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
    }

    /**
     * Returns a "rootsort" node carrying the sort bar, with the current record's row added as its
     * sibling. The result is null when there is no current record or when any step throws, because
     * the catch only prints the error.
     */
    public VTreeNode getRoot()
    {
        VTreeNode node = null;
        try
        {
            PlusACMConfigSetRemote setrem = (PlusACMConfigSetRemote)getMboSet();
            PlusACMConfigRemote root = null;
            if(setrem != null)
            {
                // The root is this bean's current record, which becomes the single top row of the
                // tree.
                root = (PlusACMConfigRemote)getMbo();
            }
            if(root != null)
            {
                // The first label is a message text rather than an attribute title, because the
                // first column holds the checkbox image and not a field value.
                labels = new String[] {
                    clientSession.getMaxMessage("plusavtreemsg", "rule").getMessage(),
                    setrem.getMboValueInfoStatic("variation").getTitle(),
                    setrem.getMboValueInfoStatic("description").getTitle(),
                    setrem.getMboValueInfoStatic("status").getTitle(),
                    setrem.getMboValueInfoStatic("comments").getTitle()
                };
                // The first sort field is empty because the checkbox column cannot be sorted;
                // getNodeChildren also reads this array as its filter attribute list.
                sortfields =
                    new String[] {
                        "", "variation", "description", "status", "comments"
                    };
                // One width per column, five in all, summing to 650; processChildren adds 10 per
                // column to this total for the filter bar.
                widths = (new int[] {
                    50, 100, 200, 100, 200
                });
                String checkboxstate = isCheckboxChecked((MboRemote)root) ? "table_cb_checked.gif" : "table_cb_unchecked.gif";
                // For a hidden checkbox the first cell is blanked, and the row is later built as
                // text-only.
                if(!root.isCheckboxVisible())
                {
                    checkboxstate = "";
                }
                String columndata[] = new String[] {
                    checkboxstate,
                    ((MboRemote)root).getString("variation"),
                    ((MboRemote)root).getString("description"),
                    ((MboRemote)root).getString("status"),
                    ((MboRemote)root).getString("comments")
                };
                int numchildren = root.numberOfChildren();
                String checkboxann = "variation";
                node = new VTreeNode("rootsort", null);
                // A null sort field and true for ascending mean the root sort bar starts with no
                // column marked and in ascending order.
                node.makeSortBar(labels, sortfields, widths, null, true);
                // The node id is the config id written as a decimal string; handleWidgetClick
                // parses it back to find the clicked record.
                VTreeNode child = new VTreeNode((new Long(((MboRemote)root).getLong("plusacmconfigid"))).toString(), null);
                if(root.isCheckboxVisible())
                {
                    // "rule" is the widget id that handleWidgetClick checks for before it toggles
                    // the checkbox.
                    child.makeCheckboxNode("rule", columndata, widths, numchildren, checkboxann);
                } else
                {
                    child.makeTextOnlyNode(columndata, widths, numchildren, checkboxann);
                }
                node.addSibling(child);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * Rebuilds the children of the given node on each call, clearing old children first, from the
     * data bean named by getDataSrcName rather than from this bean's own set.
     */
    public void processChildren(VTreeNode node, WebClientSession clientSession)
    {
        try
        {
            MboSetRemote setrem = app.getDataBean(getDataSrcName()).getMboSet();
            MboRemote root = null;
            if(setrem != null)
            {
                root = setrem.getMbo();
            }
            if(root != null)
            {
                // The children are read in the node's sort order and with its filter values.
                MboSetRemote parentnodes = getNodeChildren(setrem, root.getLong("plusacmconfigid"), sortfields, node.properties);
                // The node's current sort column is passed to every row as checkboxann.
                String checkboxann = (String)node.properties.get("sortfield");
                // The total shown in the count text comes from the root record, separately from
                // parentnodes.
                int numrecords = ((PlusACMConfigRemote)root).numberOfChildren();
                node.clearOldChilren();
                // The bars are also built when the filter leaves no child, so that it can be changed.
                if(numrecords > 0)
                {
                    // This clamps rowIndex into 0..numrecords-1; with 7 records, a rowIndex of 9
                    // becomes 6 and -3 becomes 0.
                    if(node.rowIndex < 0)
                    {
                        node.rowIndex = 0;
                    }
                    if(node.rowIndex > numrecords - 1)
                    {
                        node.rowIndex = numrecords - 1;
                    }
                    // Here to is the smaller of rowIndex+pageSize and numrecords. With rowIndex
                    // 20, page size 20 and 35 records, to is 35 and the text gets "21", "35",
                    // "35".
                    int to = node.rowIndex + getPageSize() <= numrecords ? node.rowIndex + getPageSize() : numrecords;
                    Object params[] = {
                        Integer.toString(node.rowIndex + 1), Integer.toString(to), Long.toString(numrecords)
                    };
                    String filterbartext = clientSession.getMaxMessage("plusavtreemsg", "filterbarreccount").getMessage(params);
                    // The "filter" property must hold a Boolean; if it is absent, the
                    // NullPointerException is caught by the outer catch and the node keeps no
                    // children.
                    boolean filterenabled = ((Boolean)node.properties.get("filter")).booleanValue();
                    VTreeNode child = new VTreeNode(node.nodeId + "fb", node);
                    // Each column adds 10 on top of its width, so the five columns give 50 + 650 =
                    // 700.
                    int totalwidth = widths.length * 10;
                    for(int i = 0; i < widths.length; i++)
                    {
                        totalwidth += widths[i];
                    }

                    child.makeFilterbar(filterbartext, totalwidth, filterenabled, clientSession);
                    node.addChild(child);
                    child = new VTreeNode(node.nodeId + "sort", node);
                    child.makeSortBar(labels, sortfields, widths, checkboxann, ((Boolean)node.properties.get("sortasc")).booleanValue());
                    node.addChild(child);
                    if(filterenabled)
                    {
                        VTreeNode filterchild = new VTreeNode(node.nodeId + "filter", node);
                        // The zero entry lines up with the checkbox column, whose sort field is
                        // empty.
                        filterchild.makeTextFilter(sortfields, widths, (new int[] {
                            0, 13, 26, 13, 26
                        }));
                        node.addChild(filterchild);
                    }
                }
                // rowIndex and to only feed the count text; a row is added for every record in
                // parentnodes.
                for(int i = 0; i < parentnodes.count(); i++)
                {
                    PlusACMConfigRemote nodembo = (PlusACMConfigRemote)parentnodes.getMbo(i);
                    String checkboxstate = isCheckboxChecked((MboRemote)nodembo) ? "table_cb_checked.gif" : "table_cb_unchecked.gif";
                    String columndata[] = {
                        checkboxstate,
                        ((MboRemote)nodembo).getString("variation"),
                        ((MboRemote)nodembo).getString("description"),
                        ((MboRemote)nodembo).getString("status"),
                        ((MboRemote)nodembo).getString("comments")
                    };
                    int numchildren = nodembo.numberOfChildren();
                    // The id is read as a string and turned into a Long, so the node id has the
                    // same decimal form as the root's.
                    VTreeNode child = new VTreeNode((new Long(((MboRemote)nodembo).getString("plusacmconfigid"))).toString(), node);
                    if(nodembo.isCheckboxVisible())
                    {
                        child.makeCheckboxNode("rule", columndata, widths, numchildren, checkboxann);
                    } else
                    {
                        child.makeTextOnlyNode(columndata, widths, numchildren, checkboxann);
                    }
                    node.addChild(child);
                }

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Walks record → owner (source of masterpmid) → its owner, which must be based on PLUSACMXCAT
     * (source of catid) → its owner, which must be based on PLUSACMBUILD (source of
     * revisioncontext and its unique id). It then asks CheckC2. Any other chain gives false, and a
     * record with no owner throws at the next step and also gives false through the catch.
     */
    private boolean isCheckboxChecked(MboRemote nodemboptr)
    {
        boolean result = false;
        try
        {
            PlusACMApplicabilityJudge applicjudge = new PlusACMApplicabilityJudge(nodemboptr.getUserInfo());
            MboRemote parent = nodemboptr.getOwner();
            MboRemote xcat = parent.getOwner();
            if(xcat != null && xcat.isBasedOn("PLUSACMXCAT"))
            {
                MboRemote build = xcat.getOwner();
                if(build != null && build.isBasedOn("PLUSACMBUILD"))
                {
                    result = applicjudge.CheckC2(build.getInt("revisioncontext"),
                        nodemboptr.getUniqueIDValue(), build.getUniqueIDValue(),
                        xcat.getLong("catid"),
                        parent.getLong("masterpmid"));
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a new PlusACMConfig set of the records whose nhconfigid equals rootid. The set is
     * sorted by the "sortfield" entry and descending when "sortasc" is false, and it has a QBE
     * filter for each name in params that has a non-empty value in attrvaluemap. A missing
     * sortfield or sortasc entry throws a NullPointerException.
     */
    public MboSetRemote getNodeChildren(MboSetRemote leaf, long rootid, String params[], Hashtable attrvaluemap)
        throws MXException, RemoteException
    {
        String values[] = new String[params.length];
        String orderby = (String)attrvaluemap.get("sortfield");
        boolean asc = ((Boolean)attrvaluemap.get("sortasc")).booleanValue();
        for(int i = 0; i < params.length; i++)
        {
            values[i] = (String)attrvaluemap.get(params[i]);
        }

        SqlFormat clause = new SqlFormat("nhconfigid = :1");
        clause.setLong(1, rootid);
        MboSetRemote result;
        result = MXServer.getMXServer().getMboSet("PlusACMConfig", leaf.getUserInfo());
        result.setWhere(clause.format());
        // For example, a sortfield of "Status" with sortasc false gives the order "status desc".
        result.setOrderBy(orderby.toLowerCase() + (asc ? "" : " desc"));
        for(int i = 0; i < params.length; i++)
        {
            if(values[i] != null && !values[i].equals(""))
            {
                result.setQbe(params[i], values[i]);
            }
        }

        // reset runs after the where, order and QBE settings, so the set loads with all of them
        // applied.
        result.reset();
        // Each child then has the leaf's owner as its owner, which is the chain that
        // isCheckboxChecked and checkBoxChanged walk upward.
        result.setOwner(leaf.getOwner());
        return result;
    }

    /**
     * Copies one page of a ResultSet into a maxrow by cols array, skipping the first rowindex rows
     * and storing null column values as "". Slots beyond the available rows stay null.
     */
    public String[][] getRowsFromRS(ResultSet results, int rowindex, int maxrow, int cols)
        throws SQLException
    {
        String rows[][] = new String[maxrow][cols];
        int curIndex = 0;
        // With rowindex 2 and maxrow 3, rows 1 and 2 are skipped, rows 3 to 5 fill slots 0 to 2,
        // and the loop stops when curIndex reaches 5. next() is tested before the bound, so the
        // cursor also moves past one more row.
        for(int i = 0; results.next() && curIndex < rowindex + maxrow; i++)
        {
            if(curIndex++ >= rowindex)
            {
                for(int j = 0; j < cols; j++)
                {
                    String result = results.getString(j + 1);
                    rows[i][j] = result != null ? result : "";
                }

            } else
            {
                // rows before rowindex are skipped without taking an output slot
                i--;
            }
        }

        return rows;
    }

    public String handleWidgetClick(VTreeNode selected, String idwidget, WebClientSession clientSession)
    {
        // The base handler always runs, and its result is returned unless a "rule" click is fully
        // handled here.
        String retstr = super.handleWidgetClick(selected, idwidget, clientSession);
        if(idwidget.equals("rule"))
        {
            try
            {
                SqlFormat clause = new SqlFormat("plusacmconfigid = :1");
                // The number is parsed with the default locale's NumberFormat.
                clause.setLong(1, NumberFormat.getInstance().parse(selected.nodeId).longValue());
                MboSetRemote set = null;
                set = MXServer.getMXServer().getMboSet("PlusACMConfig", getMboSet().getUserInfo());
                set.setWhere(clause.format());
                set.reset();
                // The owner is set so that isCheckboxChecked and checkBoxChanged can walk up from
                // this freshly loaded record.
                set.setOwner(getMboSet().getOwner());
                PlusACMConfigRemote mbo = (PlusACMConfigRemote)set.getMbo(0);
                if(mbo == null)
                {
                    return retstr;
                }
                // The stored state is read again and inverted, and the cell icon is set before the
                // new value is written through checkBoxChanged.
                boolean result = isCheckboxChecked((MboRemote)mbo);
                selected.setWidgetContents(idwidget, !result ? "table_cb_checked.gif" : "table_cb_unchecked.gif");
                checkBoxChanged((MboRemote)mbo, !result);
                // On success the clicked node's id is returned; any exception is printed, and the
                // base result is returned instead.
                return selected.nodeId;
            }
            catch(RemoteException e)
            {
                e.printStackTrace();
            }
            catch(MXException e)
            {
                e.printStackTrace();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        return retstr;
    }

    /**
     * Uses the same owner chain as isCheckboxChecked but calls MakeC2 with newvalue. If the chain
     * does not match, nothing happens, and exceptions are printed rather than thrown despite the
     * throws clause.
     */
    public void checkBoxChanged(MboRemote applicptr, boolean newvalue)
        throws MXException, RemoteException
    {
        try
        {
            PlusACMApplicabilityJudge applicjudge = new PlusACMApplicabilityJudge(applicptr.getUserInfo());
            MboRemote parent = applicptr.getOwner();
            MboRemote xcat = parent.getOwner();
            if(xcat != null && xcat.isBasedOn("PLUSACMXCAT"))
            {
                MboRemote build = xcat.getOwner();
                if(build != null && build.isBasedOn("PLUSACMBUILD"))
                {
                    applicjudge.MakeC2(build.getInt("revisioncontext"),
                        applicptr.getUniqueIDValue(), build.getUniqueIDValue(),
                        xcat.getLong("catid"),
                        parent.getLong("masterpmid"), newvalue);
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public VTreeNode handleMenuClick(VTreeNode selected, String menuitemid, WebClientSession session)
    {
        // The menu item id becomes the event type, queued for the current page; no node is
        // returned.
        clientSession.queueEvent(new WebClientEvent(menuitemid, app.getCurrentPageId(), null, clientSession));
        return null;
    }

    public void updateDataSrc(String id, String srcid)
    {
        if (srcid == null) srcid = getDataSrcName(); // a page or sort click names no data source: the tree's own
        super.updateDataSrc(id, srcid);
        // An empty source name skips the step below.
        if(!srcid.equals(""))
        {
            // If the first record of the named bean is owned by a model record, it is stored there
            // through setCMConfig.
            DataBean dbean = clientSession.getDataBean(srcid);
            try
            {
                MboRemote mbo = dbean.getMbo(0);
                if(mbo != null)
                {
                    MboRemote parent = mbo.getOwner();
                    if(parent != null && (parent instanceof PlusACMModelRemote))
                    {
                        ((PlusACMModelRemote)parent).setCMConfig(mbo);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public String[][] getMenus(String nodemenucode, String nodeid, String windowid)
    {
        // The single menu uses the key "cmbuild", which is the key that getMenuLines fills.
        return (new String[][] {
            {

                "cmbuild", "120", "100", nodeid, windowid, nodemenucode
            }
        });
    }

    /**
     * Builds the lines of the "cmbuild" menu: six labeled lines with their action names and two
     * separators, which carry no label or action.
     */
    public Hashtable<String, String[][]> getMenuLines(String id)
    {
        Hashtable<String, String[][]> lines = new Hashtable<String, String[][]>();
        String label1 = clientSession.getMaxMessage("plusavtreemsg", "newChild").getMessage();
        String label2 = clientSession.getMaxMessage("plusavtreemsg", "newSibling").getMessage();
        String label3 = clientSession.getMaxMessage("plusavtreemsg", "moveUp").getMessage();
        String label4 = clientSession.getMaxMessage("plusavtreemsg", "moveDown").getMessage();
        String label5 = clientSession.getMaxMessage("plusavtreemsg", "pushUp").getMessage();
        String label6 = clientSession.getMaxMessage("plusavtreemsg", "pushDown").getMessage();
        String entries1[][] = {
            {
                "line", label1, "createBuildChild", "0", "black"
            }, {
                "line", label2, "createBuildSibling", "20", "black"
            }, {
                "sep", null, null, "37", "black"
            }, {
                "line", label3, "moveUp", "40", "black"
            }, {
                "line", label4, "moveDown", "60", "black"
            }, {
                "sep", null, null, "77", "black"
            }, {
                "line", label5, "pushUp", "80", "black"
            }, {
                "line", label6, "pushDown", "100", "black"
            }
        };
        lines.put("cmbuild", entries1);
        return lines;
    }

}
