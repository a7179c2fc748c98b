/*
 * Draws a paged, sortable and filterable tree of build records for a web page. getRoot builds a
 * heading row plus the top record from the bean's own record set. processChildren fills an
 * expanded node with a filter bar, a sort bar, an optional text-filter row and one page of child
 * rows. Children come from SQL against plusacmbuild joined to plusacmbuilditem, matching the model
 * id, the next indenture level and a location code that starts with the parent's; a separate count
 * query sizes the page and decides whether each node gets an expand handle. Each node keeps its
 * sort column, sort direction, filter flag and filter texts in its properties table, which
 * constructNode seeds and the child queries read.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.plusacm.PlusACMBuildRemote;
import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusACMXItemTreeBean extends PlusATreeControlBean
{
    public PlusACMXItemTreeBean()
    {
    }

    /**
     * Returns a heading node whose next sibling is the top build record. It returns null when
     * there is no record set, no data or an error, and errors are printed and swallowed.
     */
    public VTreeNode getRoot()
    {
        VTreeNode vtn = null;
        Object[][] data = (Object[][]) null;
        try
        {
            // getTop reads the first page from the bean's record set in the column order given by
            // getDataAttributes.
            if (this.getMboSet() != null)
            {
                data = getTop(getDataAttributes(), getPageSize());
            }

            if (data != null)
            {
                // Indexes 0 to 6 match getDataAttributes: id, model id, build item, position,
                // indicator, indenture, lcn. The indicator at index 4 is passed as the row's title
                // text.
                String nodeId = new Long(((MboValueData) data[0][0]).getDataAsLong()).toString();
                String builditem = ((MboValueData) data[0][2]).getData();
                String position = ((MboValueData) data[0][3]).getData();
                String rootTitle = ((MboValueData) data[0][4]).getData();
                long modelid = ((MboValueData) data[0][1]).getDataAsLong();
                int indenture = ((MboValueData) data[0][5]).getDataAsInt();
                String lcn = ((MboValueData) data[0][6]).getData();

                // The heading row is made first and the record hangs off it as nextSibling, so the
                // root level shows column titles above one record, with no sort or filter
                // controls.
                vtn = new VTreeNode("rootsort", null);
                vtn = makeRootSortBar(vtn);
                vtn.nextSibling = constructNode(null, nodeId, builditem, position, rootTitle, modelid, indenture, lcn);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }
        return vtn;
    }

    /**
     * Fills an expanded node: it looks up the node's build record, counts and fetches one page of
     * children under the node's current filters and sort, then chains heading rows and child rows
     * below it. Any lookup or query error is printed and leaves totalChildren at 0 and data null,
     * so the node gets no children.
     */
    public void processChildren(VTreeNode vtn, WebClientSession clientSession)
    {
        int totalChildren = 0;

        String[][] data = (String[][]) null;


        try
        {
            MboSetRemote foo = this.getMXSession().getMboSet("PLUSACMBUILD");
            // The node id is the record's unique id as text, parsed back to a long through the
            // default-locale NumberFormat to find the record.
            PlusACMBuildRemote parent = (PlusACMBuildRemote) foo.getMboForUniqueId(NumberFormat.getInstance().parse(vtn.nodeId).longValue());
            // A record that can no longer be found leaves the node without children.
            if (parent == null)
            {
                return;
            }
            // Counts with the same filters as the page query, so the record-count text and the
            // rowIndex clamp match what getBuildChildren returns.
            totalChildren = getBuildChildrenCount(parent.getLong("modelid"), parent.getInt("indenture"), parent.getString("lcn"), vtn.properties);

            // Keeps the page start within 0 to totalChildren - 1. For example, 25 children and a
            // rowIndex of 40 become 24, so the page shows only the last child.
            if (vtn.rowIndex < 0)
            {
                vtn.rowIndex = 0;
            }
            if (vtn.rowIndex > (totalChildren - 1))
            {
                vtn.rowIndex = totalChildren - 1;
            }
            // sortfield and sortasc must already be in the node's properties (constructNode puts
            // them there); a missing sortasc throws here, is caught, and leaves data null.
            data = getBuildChildren(parent.getLong("modelid"), parent.getInt("indenture"), parent.getString("lcn"), vtn.properties, (String) vtn.properties.get("sortfield"), ((Boolean) vtn.properties.get("sortasc")).booleanValue(), vtn.rowIndex);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // if there is a filter bar OR sort bar to add
        if (totalChildren > 0)
        {
            // Heading rows are added only when at least one child matches. The filter bar becomes
            // the first child, so later rows can be attached with findLastSibling.
            VTreeNode header = new VTreeNode(vtn.nodeId + "fb", vtn);

            // add filter bar here if needed
            int maxRows = vtn.rowIndex + this.getPageSize() > totalChildren ? totalChildren : vtn.rowIndex + this.getPageSize();
            // The message shows first row, last row and total. For rowIndex 20, a page size of 10
            // and 25 children, maxRows is min(30, 25) = 25 and the text gets 21, 25 and 25.
            Object[] args =
            {
                Integer.toString(vtn.rowIndex + 1), Integer.toString(maxRows), Long.toString(totalChildren)
            };
            String recCount = clientSession.getMaxMessage("plusavtreemsg", "filterbarreccount").getMessage(args);

            // The filter flag decides both what the filter bar shows and whether the text-filter
            // row follows the sort bar.
            boolean textFilter = ((Boolean) vtn.properties.get("filter")).booleanValue();

            header.makeFilterbar(recCount, 680, textFilter, clientSession);

            // Child order is fixed: filter bar, sort bar, optional text-filter row, then records,
            // each appended after the current last sibling.
            vtn.childNode = header;

            // add the sort bar
            vtn.findLastSibling(vtn.childNode).nextSibling = makeSortBar(new VTreeNode(vtn.nodeId + "sort", vtn), (String) vtn.properties.get("sortfield"), ((Boolean) vtn.properties.get("sortasc")).booleanValue());

            if (textFilter)
            {
                vtn.findLastSibling(vtn.childNode).nextSibling = makeTextFilter(new VTreeNode(vtn.nodeId + "filter", vtn));
            }
        }

        // Rows the page never reached hold null in column 0, so an empty first cell means there
        // are no child rows.
        if (data != null && data[0][0] != null && !data[0][0].equals(""))
        {
            for (int i = 0; i < data.length; i++)
            {
                // data[i] itself is never null because the page array is pre-sized; a null or
                // empty id marks the end of the filled rows.
                if (data[i] == null || data[i][0] == null || data[i][0].equals(""))
                {
                    break;
                }
                // Uses the select order of getBuildChildren. The indicator is passed as the row's
                // title text, and the build item id in column 1 is not shown.
                VTreeNode vtn2 = constructNode(vtn,
                        data[i][0],//plusacmbuildid
                        data[i][3],//builditem
                        data[i][2],//position
                        data[i][4],//indicator
                        Long.parseLong(data[i][5]),//modelid
                        Integer.parseInt(data[i][6]),//indenture
                        data[i][7]//lcn

                );

                // Each child goes after the last sibling, so rows keep the query's sort order
                // below the heading rows.
                vtn.findLastSibling(vtn.childNode).nextSibling = vtn2;
            }
        }
    }

    /**
     * Returns one page of direct children of a build record as strings, pageSize rows by 8
     * columns, starting at startIndex in the sorted result. Children share the model id, sit one
     * indenture higher and have an lcn that begins with the parent's; for modelid 7, indenture 2
     * and lcn A1 the query binds 7, 3 and A1%. An MXException is printed and an all-empty page is
     * returned; an SQLException propagates after cleanup.
     */
    public String[][] getBuildChildren(long modelid, int indenture, String lcn, Hashtable filters, String orderBy, boolean asc, int startIndex)
            throws SQLException, RemoteException
    {

        // Filter keys are the ids makeTextFilter gives its text boxes. Null or empty values add no
        // condition.
        String tBuiltem = (String) filters.get("builditem");
        String tPosition = (String) filters.get("position");
        String tIndicator = (String) filters.get("indicator");
        String tIndenture = (String) filters.get("indenture");
        String tLcn = (String) filters.get("lcn");

        String tablesAndJoins = "";
        if (tBuiltem != null && !tBuiltem.equals(""))
        {
            // The build item name test is appended to the join condition, not the where clause.
            // With an inner join it still drops rows whose item name does not match.
            tablesAndJoins += " and plusacmbuilditem.name like :4 ";
        }

        // Each optional condition has its own fixed bind number, 4 to 8, so the numbers stay the
        // same whichever filters are present.
        String whereClause = "";
        if (tPosition != null && !tPosition.equals(""))
        {
            whereClause += " and plusacmbuild.position like :5 ";
        }
        if (tIndicator != null && !tIndicator.equals(""))
        {
            whereClause += " and plusacmbuild.indicator like :6 ";
        }
        if (tIndenture != null && !tIndenture.equals(""))
        {
            whereClause += " and plusacmbuild.indenture = :7 ";
        }
        if (tLcn != null && !tLcn.equals(""))
        {
            whereClause += " and plusacmbuild.lcn like :8 ";
        }

        // Only a whitelisted column name reaches the order by text; desc is appended for
        // descending order.
        orderBy = getSortColumn(orderBy);
        if (!asc)
        {
            orderBy += " desc";
        }

        // Selected columns in order: 0 build id, 1 build item id, 2 position, 3 item name, 4
        // indicator, 5 model id, 6 indenture, 7 lcn. processChildren and the isLong array depend
        // on this order.
        SqlFormat sqf = new SqlFormat("select " + "plusacmbuild.plusacmbuildid, plusacmbuild.builditemid, plusacmbuild.position, plusacmbuilditem.name, plusacmbuild.indicator, plusacmbuild.modelid, plusacmbuild.indenture, plusacmbuild.lcn " +
                                                        "from plusacmbuild " +
                                                        "inner join plusacmbuilditem on plusacmbuild.builditemid = plusacmbuilditem.plusacmbuilditemid " + tablesAndJoins +
                                                        "where plusacmbuild.modelid = :1 and plusacmbuild.indenture = :2 and plusacmbuild.lcn like :3 " +
                                                        whereClause +
                                                        "order by " + orderBy);

        sqf.setLong(1, modelid);
        // Children sit exactly one indenture level below the parent.
        String indentureDesc = Integer.toString(indenture + 1);

        PreparedStatement ps = null;
        ResultSet rs = null;
        java.sql.Date foo = null;
        UserInfo ui = this.getMXSession().getUserInfo();
        // This pre-sized page is what the method returns if an MXException is caught.
        String[][] data = new String[this.getPageSize()][8];

        try
        {
            // The lcn is bound as a prefix pattern, so every row whose location code starts with
            // the parent's matches. The indenture test narrows this to direct children.
            sqf.setObject(2, "PLUSACMBUILD", "INDENTURE", indentureDesc);
            sqf.setObject(3, "PLUSACMBUILD", "LCN", lcn + "%");

            if (tBuiltem != null && !tBuiltem.equals(""))
            {
                // Filter texts are prefix matches, except indenture, which must be equal: a build
                // item filter of PUMP binds PUMP%.
                sqf.setObject(4, "PLUSACMBUILDITEM", "NAME", tBuiltem + "%");
            }

            if (tPosition != null && !tPosition.equals(""))
            {
                sqf.setObject(5, "PLUSACMBUILD", "POSITION", tPosition + "%");
            }

            if (tIndicator != null && !tIndicator.equals(""))
            {
                sqf.setObject(6, "PLUSACMBUILD", "INDICATOR", tIndicator + "%");
            }

            if (tIndenture != null && !tIndenture.equals(""))
            {
                sqf.setObject(7, "PLUSACMBUILD", "INDENTURE", tIndenture);
            }

            if (tLcn != null && !tLcn.equals(""))
            {
                sqf.setObject(8, "PLUSACMBUILD", "LCN", tLcn + "%");
            }

            // The statement runs on the user's connection key, and that connection is freed in
            // finally whether the query succeeds or throws.
            ps = MXServer.getMXServer().getDBManager().getConnection(ui.getConnectionKey()).prepareStatement(sqf.format());
            rs = ps.executeQuery();

            // Careful that these are aligned properly to incoming field order
            boolean[] isLong =
            {
                true, true, false, false, false, true, false, false
            };

            // isLong marks columns 0, 1 and 5 as numeric ids, which are read with getLong; it must
            // stay aligned with the select list.
            return getRowsFromRS(rs, startIndex, data.length, data[0].length, isLong);
        }
        catch (MXException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                rs.close();
            }
            if (ps != null)
            {
                ps.close();
            }
            MXServer.getMXServer().getDBManager().freeConnection(ui.getConnectionKey());
        }

        return data;
    }

    /**
     * Counts the rows getBuildChildren would return before paging, using the same join, bind
     * numbers and filter conditions but no order by. processChildren uses it for the record-count
     * text and the page clamp. constructNode calls it with an empty table to decide whether a node
     * can expand. Returns 0 if the query gives no row or an MXException is caught.
     */
    public int getBuildChildrenCount(long modelid, int indenture, String lcn, Hashtable filters)
            throws SQLException, RemoteException
    {

        String tBuiltem = (String) filters.get("builditem");
        String tPosition = (String) filters.get("position");
        String tIndicator = (String) filters.get("indicator");
        String tIndenture = (String) filters.get("indenture");
        String tLcn = (String) filters.get("lcn");

        String tablesAndJoins = "";
        if (tBuiltem != null && !tBuiltem.equals(""))
        {
            tablesAndJoins += " and plusacmbuilditem.name like :4 ";
        }

        String whereClause = "";
        if (tPosition != null && !tPosition.equals(""))
        {
            whereClause += " and plusacmbuild.position like :5 ";
        }
        if (tIndicator != null && !tIndicator.equals(""))
        {
            whereClause += " and plusacmbuild.indicator like :6 ";
        }
        if (tIndenture != null && !tIndenture.equals(""))
        {
            whereClause += " and plusacmbuild.indenture = :7 ";
        }
        if (tLcn != null && !tLcn.equals(""))
        {
            whereClause += " and plusacmbuild.lcn like :8 ";
        }


        // Conditions here must be kept the same as in getBuildChildren, or counts and pages will
        // disagree.
        SqlFormat sqf = new SqlFormat("select count(1) from plusacmbuild " +
                                                        "inner join plusacmbuilditem on plusacmbuild.builditemid = plusacmbuilditem.plusacmbuilditemid " + tablesAndJoins +
                                                        "where plusacmbuild.modelid = :1 and plusacmbuild.indenture = :2 and plusacmbuild.lcn like :3 " +
                                                        whereClause
        );

        sqf.setLong(1, modelid);
        String indentureDesc = Integer.toString(indenture + 1);

        PreparedStatement ps = null;
        ResultSet rs = null;
        java.sql.Date foo = null;
        UserInfo ui = this.getMXSession().getUserInfo();
        int total = 0;

        try
        {
            sqf.setObject(2, "PLUSACMBUILD", "INDENTURE", indentureDesc);
            sqf.setObject(3, "PLUSACMBUILD", "LCN", lcn + "%");

            if (tBuiltem != null && !tBuiltem.equals(""))
            {
                sqf.setObject(4, "PLUSACMBUILDITEM", "NAME", tBuiltem + "%");
            }

            if (tPosition != null && !tPosition.equals(""))
            {
                sqf.setObject(5, "PLUSACMBUILD", "POSITION", tPosition + "%");
            }

            if (tIndicator != null && !tIndicator.equals(""))
            {
                sqf.setObject(6, "PLUSACMBUILD", "INDICATOR", tIndicator + "%");
            }

            if (tIndenture != null && !tIndenture.equals(""))
            {
                sqf.setObject(7, "PLUSACMBUILD", "INDENTURE", tIndenture);
            }

            if (tLcn != null && !tLcn.equals(""))
            {
                sqf.setObject(8, "PLUSACMBUILD", "LCN", tLcn + "%");
            }

            ps = MXServer.getMXServer().getDBManager().getConnection(ui.getConnectionKey()).prepareStatement(sqf.format());
            rs = ps.executeQuery();

            if (rs.next())
            {
                total = rs.getInt(1);
            }


        }
        catch (MXException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (rs != null)
            {
                rs.close();
            }
            if (ps != null)
            {
                ps.close();
            }
            MXServer.getMXServer().getDBManager().freeConnection(ui.getConnectionKey());
        }

        return total;
    }

    /**
     * Maps a requested sort field to one of four fixed column names; anything else, including
     * null, falls back to plusacmbuild.lcn. Surrounding spaces are trimmed first, so a padded
     * plusacmbuild.position still matches.
     */
    private String getSortColumn(String field)
    {
        String[] sortFields =
        {
            "plusacmbuilditem.name", "plusacmbuild.position", "plusacmbuild.indicator", "plusacmbuild.lcn"
        };
        if (field != null)
        {
            String f = field.trim();
            for (int i = 0; i < sortFields.length; i++)
            {
                if (sortFields[i].equals(f))
                {
                    return sortFields[i];
                }
            }
        }
        return "plusacmbuild.lcn";
    }

    /**
     * Skips the first index rows of the result and copies up to numRows of the following rows into
     * a numRows by numColumns array, leaving later rows null. Example: index 20 and numRows 10
     * copy result rows 21 to 30, while a 25-row result fills only the first five array rows.
     */
    private String[][] getRowsFromRS(ResultSet rs, int index, int numRows, int numColumns, boolean[] isLong)
            throws SQLException
    {
        String[][] data = new String[numRows][numColumns];

        int counter = 0;
        int selectedRow = 0;

        // counter counts rows read; the loop ends once index + numRows rows have been passed or
        // the result runs out.
        while (rs.next() && counter < (index + numRows))
        {
            if (counter++ >= index)
            {
                String temp = null;
                for (int i = 0; i < numColumns; i++)
                {
                    if (isLong[i])
                    {
                        // Numeric columns go through getLong, which turns an SQL null into 0, so
                        // they never come back empty.
                        temp = new Long(rs.getLong(i + 1)).toString();
                    }
                    else
                    {
                        temp = rs.getString(i + 1);
                    }
                    // Null text columns become empty strings; only rows the loop never reached
                    // stay null.
                    data[selectedRow][i] = (temp == null) ? "" : temp;
                }
                selectedRow++;
            }
        }

        return data;
    }

    /**
     * Builds one record row: an expand handle, five column texts, a delete image and a grey
     * separator line. It also seeds the node's sort and filter properties. It runs an unfiltered
     * child count for each node it builds, so hasChildren covers all children whatever filters are
     * later set on the node.
     */
    private VTreeNode constructNode(VTreeNode parent, String nodeId, String builditem, String position, String rootTitle, long modelid, int indenture, String lcn)
    {
        VTreeNode vtn = new VTreeNode(nodeId, parent);

        // The expand handle takes x 0 to 15 and the selection area the 665 pixels after it, which
        // adds up to the 680 width given to the filter bar.
        vtn.addExpandHandleWidget(0, 15);
        vtn.addSelectionAreaWidget(15, 665);

        int totalChildren = 0;

        try
        {
            // Expandable if the node has children
            totalChildren = getBuildChildrenCount(modelid, indenture, lcn, new Hashtable());

        }
        catch (Exception ex)
        {
            ex.printStackTrace();

        }

        // A count error is printed and leaves 0, so the node shows no expand handle.
        vtn.hasChildren = (totalChildren > 0);

        // Column x positions 15, 125, 235, 345 and 455 match makeSortBar, makeRootSortBar and
        // makeTextFilter, so headings, rows and filter boxes line up.
        vtn.addTextWidget(
                null,//event
                15,//x
                100,//width
                0,//align
                3,//valign
                null,//icon
                null,//iconalttext
                builditem,//text
                null//class name
        );

        vtn.addTextWidget(
                null,//event
                125,//x
                100,//width
                0,//align
                3,//valign
                null,//icon
                null,//iconalttext
                position,//text
                null//class name
        );

        vtn.addTextWidget(
                null,//event
                235,//x
                100,//width
                0,//align
                3,//valign
                null,//icon
                null,//iconalttext
                rootTitle,//text
                null//class name
        );

        vtn.addTextWidget(
                null,//event
                345,//x
                100,//width
                0,//align
                3,//valign
                null,//icon
                null,//iconalttext
                Integer.toString(indenture),//text
                null//class name
        );

        vtn.addTextWidget(
                null,//event
                455,//x
                200,//width
                0,//align
                3,//valign
                null,//icon
                null,//iconalttext
                lcn,//text
                null//class name
        );

        // delete button
        vtn.addImageWidget(
                "delete",//event
                660,//x
                13,//y
                1,//align
                "btn_garbage.gif",//image
                "Delete"//alt text
        );


        // separator line
        vtn.addTextWidget(
                null,//event
                15,//x
                665,//width
                1,//align
                0,//valign
                "#BBBBBB",
                null,
                "",//text
                null//class name
        );


        // Every new node starts sorted by lcn ascending with the text-filter row hidden.
        // processChildren reads these three keys when the node is expanded.
        vtn.properties.put("sortfield", new String("plusacmbuild.lcn"));
        vtn.properties.put("sortasc", new Boolean(true));
        vtn.properties.put("filter", new Boolean(false));

        return vtn;
    }

    /**
     * Fills a heading row with clickable column titles. Each title's event text is sort followed
     * by the column name, the same names getSortColumn accepts. The column named by field also
     * gets an ascending or descending arrow just left of its title. Titles come from the record
     * set's field metadata; a remote or MX error is printed and leaves the row partly built.
     */
    public VTreeNode makeSortBar(VTreeNode vtn, String field, boolean asc)
    {
        // The image name ends in asc.gif or desc.gif, following asc.
        String htmlImg = "col_sort_";
        htmlImg += (asc) ? "asc.gif" : "desc.gif";

        String builditem, position, title, type, lcn;
        try
        {
            MboSetRemote mboSet = this.getMboSet();
            builditem = mboSet.getMboValueInfoStatic("plusacmbuilditem.name").getTitle();
            position = mboSet.getMboValueInfoStatic("position").getTitle();
            title = mboSet.getMboValueInfoStatic("indicator").getTitle();
            type = mboSet.getMboValueInfoStatic("indenture").getTitle();
            lcn = mboSet.getMboValueInfoStatic("lcn").getTitle();

            // Only the column equal to field gets the arrow; when field is null no arrow is drawn.
            if (field != null && field.equals("plusacmbuilditem.name"))
            {
                vtn.addImageWidget(
                        "sort plusacmbuilditem.name",//event
                        0,//x
                        11,//y
                        3,//align
                        htmlImg,//image
                        ""
                );
            }
            vtn.addTextWidget(
                    "sort plusacmbuilditem.name",//event
                    15,//x
                    100,//width
                    0,//align
                    3,//valign
                    null,//icon
                    null,//iconalttext
                    builditem,//text
                    "cursor:pointer;"//class name
            );

            if (field != null && field.equals("plusacmbuild.position"))
            {
                vtn.addImageWidget(
                        "sort plusacmbuild.position",//event
                        110,//x
                        11,//y
                        3,//align
                        htmlImg,//image
                        ""
                );

            }

            vtn.addTextWidget(
                    "sort plusacmbuild.position",//event
                    125,//x
                    100,//width
                    0,//align
                    3,//valign
                    null,//icon
                    null,//iconalttext
                    position,//text
                    "cursor:pointer;"//class name
            );

            if (field != null && field.equals("plusacmbuild.indicator"))
            {
                vtn.addImageWidget(
                        "sort plusacmbuild.indicator",//event
                        220,//x
                        11,//y
                        3,//align
                        htmlImg,//image
                        ""
                );

            }

            vtn.addTextWidget(
                    "sort plusacmbuild.indicator",//event
                    235,//x
                    100,//width
                    0,//align
                    3,//valign
                    null,//icon
                    null,//iconalttext
                    title,//text
                    "cursor:pointer;"//class name
            );

            // The indenture column has no event and no arrow, so it cannot be picked as a sort
            // field.
            vtn.addTextWidget(
                    null,//event
                    345,//x
                    100,//width
                    0,//align
                    3,//valign
                    null,//icon
                    null,//iconalttext
                    type,//text
                    null//class name
            );

            if (field != null && field.equals("plusacmbuild.lcn"))
            {
                vtn.addImageWidget(
                        "sort plusacmbuild.lcn",//event
                        440,//x
                        11,//y
                        3,//align
                        htmlImg,//image
                        ""
                );
            }

            vtn.addTextWidget(
                    "sort plusacmbuild.lcn",//event
                    455,//x
                    200,//width
                    0,//align
                    3,//valign
                    null,//icon
                    null,//iconalttext
                    lcn,//text
                    "cursor:pointer;"//class name
            );

            // Heading rows cannot be selected the way record rows can.
            vtn.selectable = false;
        }
        catch (RemoteException ex1)
        {
            ex1.printStackTrace();
        }
        catch (MXException ex1)
        {
            ex1.printStackTrace();
        }

        return vtn;
    }

    /**
     * Uses the same titles and x positions as makeSortBar but adds no events or arrows, so the
     * root level offers no sorting.
     */
    public VTreeNode makeRootSortBar(VTreeNode vtn)
    {
        String name, position, title, type, lcn;
        try
        {

            MboSetRemote mboSet = this.getMboSet();
            name = mboSet.getMboValueInfoStatic("plusacmbuilditem.name").getTitle();
            position = mboSet.getMboValueInfoStatic("position").getTitle();
            title = mboSet.getMboValueInfoStatic("indicator").getTitle();
            type = mboSet.getMboValueInfoStatic("indenture").getTitle();
            lcn = mboSet.getMboValueInfoStatic("lcn").getTitle();

            vtn.addTextWidget(
                    null,//event
                    15,//x
                    100,//width
                    0,//align
                    3,//valign
                    null,//icon
                    null,//iconalttext
                    name,//text
                    null//class name
            );

            vtn.addTextWidget(
                    null,//event
                    125,//x
                    100,//width
                    0,//align
                    3,//valign
                    null,//icon
                    null,//iconalttext
                    position,//text
                    null//class name
            );

            vtn.addTextWidget(
                    null,//event
                    235,//x
                    100,//width
                    0,//align
                    3,//valign
                    null,//icon
                    null,//iconalttext
                    title,//text
                    null//class name
            );

            vtn.addTextWidget(
                    null,//event
                    345,//x
                    100,//width
                    0,//align
                    3,//valign
                    null,//icon
                    null,//iconalttext
                    type,//text
                    null//class name
            );

            vtn.addTextWidget(
                    null,//event
                    455,//x
                    200,//width
                    0,//align
                    3,//valign
                    null,//icon
                    null,//iconalttext
                    lcn,//text
                    null//class name
            );


            vtn.selectable = false;
        }
        catch (RemoteException ex)
        {
            ex.printStackTrace();
        }
        catch (MXException ex)
        {
            ex.printStackTrace();
        }

        return vtn;
    }

    /**
     * Fills the text-filter row with one text box per column. Each box is prefilled from the
     * filter value stored in the parent node's properties under the box's id. Those ids
     * (builditem, position, indicator, indenture, lcn) are the keys getBuildChildren and
     * getBuildChildrenCount read, so they must stay the same.
     */
    public VTreeNode makeTextFilter(VTreeNode vtn)
    {

        String filterValue = (String) vtn.parentNode.properties.get("builditem");
        vtn.addTextboxWidget(
                "builditem",//id modifier
                15,//x pos
                13,//width
                -3,//number of rows or -4 for password
                filterValue == null ? "" : filterValue//default text
        );

        filterValue = (String) vtn.parentNode.properties.get("position");
        vtn.addTextboxWidget(
                "position",//id modifier
                125,//x pos
                13,//width
                -3,//number of rows or -4 for password
                filterValue == null ? "" : filterValue//default text
        );

        filterValue = (String) vtn.parentNode.properties.get("indicator");
        vtn.addTextboxWidget(
                "indicator",//id modifier
                235,//x pos
                13,//width
                -3,//number of rows or -4 for password
                filterValue == null ? "" : filterValue//default text
        );

        filterValue = (String) vtn.parentNode.properties.get("indenture");
        vtn.addTextboxWidget(
                "indenture",//id modifier
                345,//x pos
                13,//width
                -3,//number of rows or -4 for password
                filterValue == null ? "" : filterValue//default text
        );

        filterValue = (String) vtn.parentNode.properties.get("lcn");
        // The lcn box is twice the width of the others, matching its wider 200-pixel column.
        vtn.addTextboxWidget(
                "lcn",//id modifier
                455,//x pos
                26,//width
                -3,//number of rows or -4 for password
                filterValue == null ? "" : filterValue//default text
        );

        vtn.selectable = false;

        return vtn;
    }

    /**
     * This order fixes the indexes getRoot reads from getTop's data; reordering it shifts every
     * value read there.
     */
    public String[] getDataAttributes()
    {
        String[] attrs =
        {
            "plusacmbuildid", "modelid", "builditem",
            "position", "indicator", "indenture", "lcn"
        };
        return attrs;
    }

    public String handleWidgetClick(VTreeNode vtn, String eventStr, WebClientSession clientSession)
    {
        return super.handleWidgetClick(vtn, eventStr, clientSession);
    }

    /**
     * Queues the chosen menu id as an event on the current page and returns null.
     */
    public VTreeNode handleMenuClick(VTreeNode vtn, String menuId, WebClientSession clientSession)
    {
        this.clientSession.queueEvent(new WebClientEvent(menuId,
                app.getCurrentPageId(),
                null, this.clientSession));
        return null;
    }

    /**
     * After the parent class handles the event, takes the first record of the calling data source.
     * When the app's variations tree bean has a current record, it passes that record to
     * updateFlags on the build record. Which variations bean is used depends on whether the app id
     * is plusaasset. Errors are printed and swallowed.
     */
    public void updateDataSrc(String eventStr, String dscaller)
    {
        if (dscaller == null) dscaller = getDataSrcName(); // a page or sort click names no data source: the tree's own
        super.updateDataSrc(eventStr, dscaller);

        DataBean db = this.clientSession.getDataBean(dscaller);
        try
        {
            // getMbo(0) is the data source's first row; with no row nothing is updated.
            MboRemote mbo = db.getMbo(0);
            if (mbo != null)
            {
                MboRemote mboRelItemAttrs = null;
                DataBean db2 = null;

                // Get the variations tree data bean for the current app.
                if (app.getId().equalsIgnoreCase("plusaasset"))
                {
                    db2 = app.getDataBean("plusarules_items_variations_tree_datasrc");
                }
                else
                {
                    db2 = app.getDataBean("variations_tree_datasrc");
                }
                if (db2 != null)
                {
                    mboRelItemAttrs = db2.getMbo();
                    if (mboRelItemAttrs != null)
                    {
                        ((PlusACMBuildRemote) mbo).updateFlags(mboRelItemAttrs);
                    }
                }

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Describes a single menu with id cmbuild; menuId is carried through as its node id.
     */
    public String[][] getMenus(String menuId, String title, String titleTip)
    {
        String[][] params =
        {
            {"cmbuild",//id
            "120", //width
            "100", //tolerance_y
            title, //title
            titleTip, //title tip
            menuId//node id
            }
        };
        return params;
    }

    public Hashtable<String, String[][]> getMenuLines(String menuId)
    {
        Hashtable<String, String[][]> t = new Hashtable<String, String[][]>();
        String newChild = clientSession.getMaxMessage("plusavtreemsg", "newChild").getMessage();
        String newSibling = clientSession.getMaxMessage("plusavtreemsg", "newSibling").getMessage();
        String moveUp = clientSession.getMaxMessage("plusavtreemsg", "moveUp").getMessage();
        String moveDown = clientSession.getMaxMessage("plusavtreemsg", "moveDown").getMessage();
        String pushUp = clientSession.getMaxMessage("plusavtreemsg", "pushUp").getMessage();
        String pushDown = clientSession.getMaxMessage("plusavtreemsg", "pushDown").getMessage();

        // Each line is kind, label, event id, a fourth value that rises down the list, and colour.
        // The sep entries split the menu into add, move and push groups.
        String[][] lines = {{"line", newChild, "createBuildChild", "0", "black"},
                            {"line", newSibling, "createBuildSibling", "20", "black"},
                            {"sep", null, null, "37", "black"},
                            {"line", moveUp, "moveUp", "40", "black"},
                            {"line", moveDown, "moveDown", "60", "black"},
                            {"sep", null, null, "77", "black"},
                            {"line", pushUp, "pushUp", "80", "black"},
                            {"line", pushDown, "pushDown", "100", "black"}
                            };

        // Stored under cmbuild, the same id getMenus gives its single menu.
        t.put("cmbuild", lines);
        return t;
    }
}
