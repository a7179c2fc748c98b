/*
 * Shows a configuration model's build positions as a paged, sortable, filterable tree and lets the
 * user mark positions for deletion. getRoot makes a header row plus one content node from the
 * bean's top record. processChildren lists the children of the model's current build: it counts
 * matching rows, clamps the page start, fetches one page with raw SQL, and adds filter, sort and
 * optional text-filter bars before the child nodes. Delete clicks are collected in deletedList,
 * and dealWithSave later deletes those builds and refreshes the tree. updateDataSrc sets which
 * build the model treats as current, and processChildren reads that build back.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.plusacm.PlusACMBuildRemote;
import psdi.plusa.app.plusacm.PlusACMModelRemote;
import psdi.plusa.util.PlusACMLabelUtil;
import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusACMBuildPositionBean extends PlusATreeControlBean {
    /**
     * Build ids marked for deletion, keyed by the node id string and holding the same id as a
     * Long. handleWidgetClick adds and removes entries, and constructNode reads them so a marked
     * row keeps its strike line after a redraw. getRoot and dealWithSave clear it.
     */
    public Hashtable<String, Long> deletedList;

    public PlusACMBuildPositionBean() {
        deletedList = new Hashtable<String, Long>();
    }

    protected void initialize() throws MXException, RemoteException {
        super.initialize();
    }

    /**
     * Returns a header node ("rootsort") with the top record's content node as its sibling, or
     * null when the bean has no mbo set or no top rows. Any exception is printed and swallowed, so
     * a failure also yields null or a partly built header.
     */
    public VTreeNode getRoot() {
        Object[][] topn = (Object[][]) null;
        VTreeNode rootNode = null;

        try {
            if (getMboSet() != null) {
                topn = getTop(getDataAttributes(), getPageSize());
            }

            if (topn != null) {
                // Rebuilding the root drops every pending delete mark, so marks made before a root
                // refresh are not deleted by dealWithSave.
                deletedList.clear();

                // Columns are read by position in the order of getDataAttributes: 0 is passed as
                // the build id, 1 as modelid, 2 as builditem, 3 as position, 4 as indicator, 5 as
                // indenture, 6 as lcn and 7 as the label, whatever the local variable names
                // suggest.
                Long pmnoo = ((MboValueData) topn[0][0]).getDataAsLong();
                String pmdesc = ((MboValueData) topn[0][2]).getData();
                String priority = ((MboValueData) topn[0][3]).getData();
                String pmNum = ((MboValueData) topn[0][4]).getData();
                Long completed = ((MboValueData) topn[0][1]).getDataAsLong();
                int plannetpractice = ((MboValueData) topn[0][5]).getDataAsInt();
                String melstatus = ((MboValueData) topn[0][6]).getData();

                String jpindicator = ((MboValueData) topn[0][7]).getData();
                
                rootNode = new VTreeNode("rootsort", null);
                rootNode = makeRootSortBar(rootNode);

                // A null parent makes constructNode count the root's children with an empty filter
                // table, and track is false, so untracked rows are hidden by default.
                VTreeNode contentNode = constructNode(null, pmnoo.longValue(), pmdesc, priority, pmNum, completed.longValue(), plannetpractice, melstatus,
                        jpindicator, false);
                // The top record gets no visible garbage icon, so it cannot be marked for deletion
                // from the tree.
                contentNode.setWidgetStyleAdd("delete", "display:none;");
                rootNode.addSibling(contentNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootNode;
    }

    /**
     * Saves in a fixed order: this bean first, then the application bean's mbo set, then the
     * application bean itself.
     */
    private void forcedSave() throws RemoteException, MXException {
        super.save();
        app.getAppBean().getMboSet().save();
        app.getAppBean().save();
    }

    /**
     * Fills rootNode with one page of children, using its properties for paging, sort, filter text
     * and the track flag. The count and the page query get the same arguments, so the filter bar's
     * totals agree with the rows shown. If a query throws, the error is printed and the method
     * goes on with whatever it already has.
     */
    public void processChildren(VTreeNode rootNode, WebClientSession clientSession) {
        String[][] buildn = (String[][]) null;
        boolean track = ((Boolean) rootNode.properties.get("track")).booleanValue();
        PlusACMBuildRemote cmRemote = null;

        int totalRecords = 0;
        try {
        	// Children are listed for the build the model returns from getCMBuild, not for a build
        	// looked up from rootNode's id. updateDataSrc is what sets that build.
        	PlusACMModelRemote cmModelRemote = (PlusACMModelRemote) (app.getDataBean("build_tree_datasrc").getMbo().getOwner());
            cmRemote = (PlusACMBuildRemote) cmModelRemote.getCMBuild();
            
            // Counting comes first because the total is needed to clamp rowIndex before the page
            // is fetched.
            totalRecords = getBuildChildrenCount(cmRemote.getLong("modelid"), cmRemote.getInt("indenture"), cmRemote.getString("lcn"), rootNode.properties,
                    track);

            // keep the row index within the available records
            if (rootNode.rowIndex < 0) {
                rootNode.rowIndex = 0;
            }
            // Example: with 25 records and rowIndex 30, the start becomes 24, so the last page
            // still shows a row. With zero records the index ends at -1, and no bars are added
            // below.
            if (rootNode.rowIndex > totalRecords - 1) {
                rootNode.rowIndex = totalRecords - 1;
            }
            buildn = getBuildChildren(cmRemote.getLong("modelid"), cmRemote.getInt("indenture"), cmRemote.getString("lcn"), rootNode.properties, (String) rootNode.properties
                    .get("sortfield"), ((Boolean) rootNode.properties.get("sortasc")).booleanValue(), rootNode.rowIndex, track);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (totalRecords > 0) {
            // Append filter bar node
            VTreeNode filterNode = new VTreeNode(rootNode.nodeId + "fb", rootNode);

            // The last row number shown is capped at the total. Example: rowIndex 20, page size 20
            // and 25 records give ending 25, so the message gets "21", "25" and "25".
            int ending = (rootNode.rowIndex + getPageSize()) > totalRecords ? totalRecords : rootNode.rowIndex + getPageSize();
            Object fObjs[] = new Object[3];
            fObjs[0] = Integer.toString(rootNode.rowIndex + 1);
            fObjs[1] = Integer.toString(ending);
            fObjs[2] = Long.toString(totalRecords);
            String filterMsg = clientSession.getMaxMessage("plusavtreemsg", "filterbarreccount").getMessage(fObjs);
            boolean filter = ((Boolean) rootNode.properties.get("filter")).booleanValue();

            filterNode.makeFilterbar(filterMsg, 920, filter, clientSession);
            // The "track" image sits on the filter bar, and handleWidgetClick toggles the flag on
            // this node when it is clicked. The image and tooltip show the current state: with
            // track on, the hint is the hide message.
            filterNode.addImageWidget("track", 658, 15, 2, track ? "btn_down.gif" : "btn_up.gif", track ? clientSession.getMaxMessage("plusavtreemsg", "hideNonTrack")
                    .getMessage() : clientSession.getMaxMessage("plusavtreemsg", "showNonTrack").getMessage());
            // The filter bar is assigned directly as the first child. The sort bar, the optional
            // text filter and the data rows are then appended after it.
            rootNode.childNode = filterNode;

            // Append sort bar node
            VTreeNode sortNode = new VTreeNode(rootNode.nodeId + "sort", rootNode);

            sortNode = makeSortBar(sortNode, (String) rootNode.properties.get("sortfield"), ((Boolean) rootNode.properties.get("sortasc")).booleanValue());
            rootNode.addChild(sortNode);

            // Append text filter node
            if (filter) {
                VTreeNode textFilterNode = new VTreeNode(rootNode.nodeId + "filter", rootNode);

                textFilterNode = makeTextFilter(textFilterNode);
                rootNode.addChild(textFilterNode);
            }
        }

        // buildn is a page-sized array, and rows past the last fetched record stay null. The loop
        // therefore stops at the first row whose id is null or empty.
        if (buildn != null && buildn[0][0] != null && !buildn[0][0].equals("")) {
            for (int i = 0; i < buildn.length && buildn[i] != null && buildn[i][0] != null && !buildn[i][0].equals(""); i++) {
                long plusacmbuildid = Long.parseLong(buildn[i][0]);
		            String builditem = buildn[i][3];
		            String position = buildn[i][2];
		            String indicator = buildn[i][4];
		            long modelid = Long.parseLong(buildn[i][5]);
		            int indenture = Integer.parseInt(buildn[i][6]);
		            String lcn = buildn[i][7];
		            String label = buildn[i][8];
		
		            // An empty label means the outer join found no default label for this item and
		            // position, because null columns come back as "". The label is then worked out
		            // from the build id, the build item id in column 1, the model's label system
		            // and the position.
		            if (label.equals("")) {
		                try {
		                    PlusACMLabelUtil util = new PlusACMLabelUtil(cmRemote.getUserInfo(), plusacmbuildid, Long.parseLong(buildn[i][1]), cmRemote.getOwner().getString("labelsystem"),
		                            position);
		                    label = util.getLabel();
		                } catch (RemoteException e) {
		                    e.printStackTrace();
		                } catch (MXException e) {
		                    e.printStackTrace();
		                }
		            }
		
		            // Children get the page's track flag, so their own expand handles follow the
		            // same tracking choice.
		            VTreeNode buildChildNode = constructNode(rootNode, plusacmbuildid, builditem, position, indicator, modelid, indenture, lcn, label, track);
		
                rootNode.addChild(buildChildNode);
            }
        }
    }

    // Execute a sql query to obtain a rowset that matches the required filters, sort info and page info
    public String[][] getBuildChildren(long modelid, int indenture, String lcn, Hashtable properties, String sortField, boolean asc, int rowIndex, boolean track)
            throws SQLException, RemoteException {
        // Builds a query for parent indenture plus one within the parent's LCN prefix, applies
        // each non-empty filter as a prefix match (indenture as an exact match), and returns one
        // page as strings. The WHERE text and the bindings below test the same conditions, so they
        // have to change together.
        String filterLabel = (String) properties.get("label");
        String filterBuilditem = (String) properties.get("builditem");
        String filterPosition = (String) properties.get("position");
        String filterIndicator = (String) properties.get("indicator");
        String filterIndenture = (String) properties.get("indenture");
        String filterLcn = (String) properties.get("lcn");

        String jointbl = "";
        // The build-item name filter goes into the inner join's ON clause rather than the WHERE
        // clause. For an inner join this still drops rows whose item name does not match.
        if (filterBuilditem != null && !filterBuilditem.equals("")) {
            jointbl += " and plusacmbuilditem.name like :4 ";
        }
        
        String joinqry = "";
        // Placeholders are numbered by meaning, not by where they appear in the text: :10 is the
        // label and :4 the item name. SqlFormat binds them by number, so a filter can be skipped
        // without renumbering the others.
        if (filterLabel != null && !filterLabel.equals("")) {
            joinqry += " and plusacmlabel.label like :10 ";
        }
        if (filterPosition != null && !filterPosition.equals("")) {
            joinqry += " and plusacmbuild.position like :5 ";
        }
        if (filterIndicator != null && !filterIndicator.equals("")) {
            joinqry += " and plusacmbuild.indicator like :6 ";
        }
        if (filterIndenture != null && !filterIndenture.equals("")) {
            joinqry += " and plusacmbuild.indenture = :7 ";
        }
        if (filterLcn != null && !filterLcn.equals("")) {
            joinqry += " and plusacmbuild.lcn like :8 ";
        }
        String profile = "";
        // With tracking off, rows whose indicator equals the external value of "N" in the
        // PLUSACMINDICATOR domain are left out. If that lookup throws, the clause is not added and
        // every indicator is shown.
        if (!track) {
            try {
            	profile = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSACMINDICATOR", "N", this.getMbo());
            	joinqry += "and plusacmbuild.indicator != :9 ";
            } catch (MXException e) {
                e.printStackTrace();
            }
        }

        // A descending sort appends " desc" to the column. The whole ORDER BY text is lower-cased
        // again below, which leaves both forms unchanged.
        if (!asc) {
            sortField = sortField.toLowerCase() + " desc";
        }

        // Labels come from an outer join on the build item and the default position. Coalescing
        // both sides to 'x' lets a build with no position match a label with no default position,
        // which a plain equality on nulls would not.
        SqlFormat sqlf = new SqlFormat(
                      "select plusacmbuild.plusacmbuildid, plusacmbuild.builditemid, plusacmbuild.position, plusacmbuilditem.name, plusacmbuild.indicator, plusacmbuild.modelid, plusacmbuild.indenture, plusacmbuild.lcn, plusacmlabel.label "
								+ "from ((plusacmbuild inner join plusacmbuilditem on plusacmbuild.builditemid = plusacmbuilditem.plusacmbuilditemid "
								+ jointbl + ") "
								+ "left outer join plusacmlabel on plusacmbuild.builditemid = plusacmlabel.builditemid and coalesce(plusacmbuild.position, 'x') = coalesce(plusacmlabel.defaultforpos, 'x')) "
								+ "where plusacmbuild.modelid = :1 and plusacmbuild.indenture = :2 and plusacmbuild.lcn like :3 " + joinqry
								+ "order by " + sortField.toLowerCase());
		
        sqlf.setLong(1, modelid);
        // The parent's indenture is passed in, and the children sit one level deeper. Example: a
        // parent at indenture 2 queries rows at indenture 3.
        String native_indenture = Integer.toString(indenture+1);         
        // Nine columns match the nine selected fields, and the row count is one page. If the query
        // fails with an MXException, this all-null array is returned, and processChildren then
        // adds no rows.
        String buildnative[][] = new String[getPageSize()][9];

        PreparedStatement stm = null;
        ResultSet rst = null;
        UserInfo userinfo = getMXSession().getUserInfo();

        try {
            sqlf.setObject(2, "PLUSACMBUILD", "INDENTURE", native_indenture);
            // The parent's LCN is bound as a prefix, so every deeper row under that LCN also
            // matches. Only the indenture condition limits the result to direct children.
            sqlf.setObject(3, "PLUSACMBUILD", "LCN", lcn + "%");
            
            if (filterLabel != null && !filterLabel.equals("")) {
                sqlf.setObject(10, "PLUSACMLABEL", "LABEL", filterLabel + "%");
            }
            if (filterBuilditem != null && !filterBuilditem.equals("")) {
                sqlf.setObject(4, "PLUSACMBUILDITEM", "NAME", filterBuilditem + "%");
            }
            if (filterPosition != null && !filterPosition.equals("")) {
                sqlf.setObject(5, "PLUSACMBUILD", "POSITION", filterPosition + "%");
            }
            if (filterIndicator != null && !filterIndicator.equals("")) {
                sqlf.setObject(6, "PLUSACMBUILD", "INDICATOR", filterIndicator + "%");
            }
            if (filterIndenture != null && !filterIndenture.equals("")) {
                sqlf.setObject(7, "PLUSACMBUILD", "INDENTURE", filterIndenture);
            }
            if (filterLcn != null && !filterLcn.equals("")) {
                sqlf.setObject(8, "PLUSACMBUILD", "LCN", filterLcn + "%");
            }
            if (joinqry != null && !joinqry.equals("")) {
                sqlf.setObject(9, "PLUSACMBUILD", "INDICATOR", profile);
            }
            // The connection is taken with the user's connection key, and the finally block frees
            // it under the same key after closing the result set and the statement.
            stm = MXServer.getMXServer().getDBManager().getConnection(userinfo.getConnectionKey()).prepareStatement(sqlf.format());
            rst = stm.executeQuery();
            // Paging happens on the client side: all rows before rowIndex are read and skipped.
            buildnative = getRowsFromRS(rst, rowIndex, buildnative.length, buildnative[0].length);

        } catch (MXException e) {
            e.printStackTrace();
        } finally {
            if (rst != null) {
                rst.close();
            }
            if (stm != null) {
                stm.close();
            }
            MXServer.getMXServer().getDBManager().freeConnection(userinfo.getConnectionKey());
        }

        return buildnative;
    }

    /**
     * Counts the rows getBuildChildren would page through, with the same joins, filters and track
     * rule. It returns 0 when the query throws an MXException or returns no row.
     */
    public int getBuildChildrenCount(long modelid, int indenture, String lcn, Hashtable properties, boolean track) throws SQLException, RemoteException {
        String filterLabel = (String) properties.get("label");
        String filterBuilditem = (String) properties.get("builditem");
        String filterPosition = (String) properties.get("position");
        String filterIndicator = (String) properties.get("indicator");
        String filterIndenture = (String) properties.get("indenture");
        String filterLcn = (String) properties.get("lcn");

        String jointbl = "";
        if (filterBuilditem != null && !filterBuilditem.equals("")) {
            jointbl += " and plusacmbuilditem.name like :4 ";
        }
        
        String joinqry = "";
        if (filterLabel != null && !filterLabel.equals("")) {
            joinqry += " and plusacmlabel.label like :10 ";
        }
        if (filterPosition != null && !filterPosition.equals("")) {
            joinqry += " and plusacmbuild.position like :5 ";
        }
        if (filterIndicator != null && !filterIndicator.equals("")) {
            joinqry += " and plusacmbuild.indicator like :6 ";
        }
        if (filterIndenture != null && !filterIndenture.equals("")) {
            joinqry += " and plusacmbuild.indenture = :7 ";
        }
        if (filterLcn != null && !filterLcn.equals("")) {
            joinqry += " and plusacmbuild.lcn like :8 ";
        }
        String profile = "";
        if (!track) {
        			try {
                profile = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSACMINDICATOR", "N", this.getMbo());
                joinqry += "and plusacmbuild.indicator != :9 ";
            } catch (MXException e) {
                e.printStackTrace();
            }
        }

        // Same FROM and WHERE text as the page query, without ORDER BY. A filter added to one of
        // the two methods must be added to the other, or the filter bar totals will be wrong.
        SqlFormat sqlf = new SqlFormat("select count(1) " + "from ((plusacmbuild inner join plusacmbuilditem on plusacmbuild.builditemid = plusacmbuilditem.plusacmbuilditemid "
                + jointbl + ") " + "left outer join plusacmlabel on plusacmbuild.builditemid = plusacmlabel.builditemid and coalesce(plusacmbuild.position, 'x') = coalesce(plusacmlabel.defaultforpos, 'x')) "
                + "where plusacmbuild.modelid = :1 and plusacmbuild.indenture = :2 and plusacmbuild.lcn like :3 " + joinqry);
        sqlf.setLong(1, modelid);
        String native_indenture = Integer.toString(indenture+1); 
        int recordcount = 0;

        PreparedStatement stm = null;
        ResultSet rst = null;

        UserInfo userinfo = getMXSession().getUserInfo();
        try {
            sqlf.setObject(2, "PLUSACMBUILD", "INDENTURE", native_indenture);
            sqlf.setObject(3, "PLUSACMBUILD", "LCN", lcn + "%");

            if (filterLabel != null && !filterLabel.equals("")) {
                sqlf.setObject(10, "PLUSACMLABEL", "LABEL", filterLabel + "%");
            }

            if (filterBuilditem != null && !filterBuilditem.equals("")) {
                sqlf.setObject(4, "PLUSACMBUILDITEM", "NAME", filterBuilditem + "%");
            }
            if (filterPosition != null && !filterPosition.equals("")) {
                sqlf.setObject(5, "PLUSACMBUILD", "POSITION", filterPosition + "%");
            }
            if (filterIndicator != null && !filterIndicator.equals("")) {
                sqlf.setObject(6, "PLUSACMBUILD", "INDICATOR", filterIndicator + "%");
            }
            if (filterIndenture != null && !filterIndenture.equals("")) {
                sqlf.setObject(7, "PLUSACMBUILD", "INDENTURE", filterIndenture);
            }
            if (filterLcn != null && !filterLcn.equals("")) {
                sqlf.setObject(8, "PLUSACMBUILD", "LCN", filterLcn + "%");
            }
            if (joinqry != null && !joinqry.equals("")) {
                sqlf.setObject(9, "PLUSACMBUILD", "INDICATOR", profile);
            }

            stm = MXServer.getMXServer().getDBManager().getConnection(userinfo.getConnectionKey()).prepareStatement(sqlf.format());

            rst = stm.executeQuery();
            if (rst.next()) {
                recordcount = rst.getInt(1);
            }
        } catch (MXException e) {
            e.printStackTrace();
        } finally {
            if (rst != null) {
                rst.close();
            }
            if (stm != null) {
                stm.close();
            }
            MXServer.getMXServer().getDBManager().freeConnection(userinfo.getConnectionKey());
        }

        return recordcount;
    }

    /**
     * Same count as getBuildChildrenCount, except that untracked rows are never excluded: the
     * track argument is accepted but not used. constructNode uses it so that a position whose
     * children are all untracked still shows as expandable.
     */
    public int getBuildChildrenAll(long modelid, int indenture, String lcn, Hashtable properties, boolean track) throws SQLException, RemoteException {
        String filterLabel = (String) properties.get("label");
        String filterBuilditem = (String) properties.get("builditem");
        String filterPosition = (String) properties.get("position");
        String filterIndicator = (String) properties.get("indicator");
        String filterIndenture = (String) properties.get("indenture");
        String filterLcn = (String) properties.get("lcn");

        String jointbl = "";
        if (filterBuilditem != null && !filterBuilditem.equals("")) {
            jointbl += " and plusacmbuilditem.name like :4 ";
        }
        
        String joinqry = "";
        if (filterLabel != null && !filterLabel.equals("")) {
            joinqry += " and plusacmlabel.label like :10 ";
        }
        if (filterPosition != null && !filterPosition.equals("")) {
            joinqry += " and plusacmbuild.position like :5 ";
        }
        if (filterIndicator != null && !filterIndicator.equals("")) {
            joinqry += " and plusacmbuild.indicator like :6 ";
        }
        if (filterIndenture != null && !filterIndenture.equals("")) {
            joinqry += " and plusacmbuild.indenture = :7 ";
        }
        if (filterLcn != null && !filterLcn.equals("")) {
            joinqry += " and plusacmbuild.lcn like :8 ";
        }

        SqlFormat sqlf = new SqlFormat("select count(1) "+ "from ((plusacmbuild inner join plusacmbuilditem on plusacmbuild.builditemid = plusacmbuilditem.plusacmbuilditemid "
                                + jointbl + ") "
                                + "left outer join plusacmlabel on plusacmbuild.builditemid = plusacmlabel.builditemid and coalesce(plusacmbuild.position, 'x') = coalesce(plusacmlabel.defaultforpos, 'x')) "
                                + "where plusacmbuild.modelid = :1 and plusacmbuild.indenture = :2 and plusacmbuild.lcn like :3 " 
                                + joinqry);

        sqlf.setLong(1, modelid);
        String native_indenture = Integer.toString(indenture+1);                   
        PreparedStatement stm = null;
        ResultSet rst = null;

        UserInfo userinfo = getMXSession().getUserInfo();
        int recordcount = 0;
        try {
            sqlf.setObject(2, "PLUSACMBUILD", "INDENTURE", native_indenture);
            sqlf.setObject(3, "PLUSACMBUILD", "LCN", lcn + "%");

            if (filterLabel != null && !filterLabel.equals("")) {
                sqlf.setObject(10, "PLUSACMLABEL", "LABEL", filterLabel + "%");
            }

            if (filterBuilditem != null && !filterBuilditem.equals("")) {
                sqlf.setObject(4, "PLUSACMBUILDITEM", "NAME", filterBuilditem + "%");
            }
            if (filterPosition != null && !filterPosition.equals("")) {
                sqlf.setObject(5, "PLUSACMBUILD", "POSITION", filterPosition + "%");
            }
            if (filterIndicator != null && !filterIndicator.equals("")) {
                sqlf.setObject(6, "PLUSACMBUILD", "INDICATOR", filterIndicator + "%");
            }
            if (filterIndenture != null && !filterIndenture.equals("")) {
                sqlf.setObject(7, "PLUSACMBUILD", "INDENTURE", filterIndenture);
            }
            if (filterLcn != null && !filterLcn.equals("")) {
                sqlf.setObject(8, "PLUSACMBUILD", "LCN", filterLcn + "%");
            }
            stm = MXServer.getMXServer().getDBManager().getConnection(userinfo.getConnectionKey()).prepareStatement(sqlf.format());

            rst = stm.executeQuery();
            if (rst.next()) {
                recordcount = rst.getInt(1);
            }
        } catch (MXException e) {
            e.printStackTrace();
        } finally {
            if (rst != null) {
                rst.close();
            }
            if (stm != null) {
                stm.close();
            }
            MXServer.getMXServer().getDBManager().freeConnection(userinfo.getConnectionKey());
        }

        return recordcount;
    }

    /**
     * Skips startingrec rows, then copies up to recsrequired rows into a fresh array. Example:
     * startingrec 2 and recsrequired 3 copy result rows 2, 3 and 4 (0-based) into rows[0..2]; the
     * loop stops once recscanned reaches 5. Rows never reached stay null.
     */
    public String[][] getRowsFromRS(ResultSet rst, int startingrec, int recsrequired, int colcount) throws SQLException {
        String rows[][] = new String[recsrequired][colcount];
        int recscanned = 0;
        int recsreturned = 0;

        while (rst.next() && recscanned < startingrec + recsrequired) {
            if (recscanned++ >= startingrec) {
                for (int ii = 0; ii < colcount; ii++) {
                    String data = rst.getString(ii + 1);
                    // SQL nulls become "", which is why callers test for "" rather than null, for
                    // instance to detect a missing label.
                    rows[recsreturned][ii] = data == null ? "" : data;
                }
                recsreturned++;
            }
        }
        return rows;
    }

    /**
     * Builds one row node, with the build id as its node id. It runs up to two count queries and
     * one pair of mbo lookups per node, so each page costs several database round trips per row.
     */
    public VTreeNode constructNode(VTreeNode parent, long plusacmbuildid, String builditem, String position, String indicator, long modelid, int indenture, String lcn,
            String label, boolean track) {
        VTreeNode result = new VTreeNode(plusacmbuildid + "", parent);

        result.addExpandHandleWidget(0, 15);
        result.addSelectionAreaWidget(15, 925);

        boolean hasKids = false;
        int count = 0;
        try {
            // Children are counted with the parent's filter properties, so an active filter also
            // affects whether a child shows an expand handle. A null parent means no filters at
            // all.
            count = getBuildChildrenCount(modelid, indenture, lcn, parent == null ? new Hashtable() : parent.properties, track);
            //if no children exist that are tracked
            if (count == 0) {
           		   count = getBuildChildrenAll(modelid, indenture, lcn, parent == null ? new Hashtable() : parent.properties, track);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // count is positive if either count found rows, so the expand handle appears even when
        // every child is untracked.
        hasKids = (count > 0) ? true : false;
        result.hasChildren = hasKids;

        // The second arguments (15, 175, 385, 495, 605, 715) are the same values the sort bars and
        // the text filter use for each column, so moving one column means changing all three
        // places.
        result.addTextWidget(null, 15, 150, 0, 3, null, null, label, null);
        result.addTextWidget(null, 175, 200, 0, 3, null, null, builditem, null);
        result.addTextWidget(null, 385, 100, 0, 3, null, null, position, null);
        result.addTextWidget(null, 495, 100, 0, 3, null, null, indicator, null);
        result.addTextWidget(null, 605, 100, 0, 3, null, null, Integer.toString(indenture), null);     
        result.addTextWidget(null, 715, 200, 0, 3, null, null, lcn, null);

        // An empty string from the lookup means no icon widget is added.
        String builditemimage = displayBuildItemImage(plusacmbuildid);
        if(!builditemimage.equals("")){
        		result.addImageWidget("icon",900,13,1,builditemimage ,"");
        }

        result.addImageWidget("delete", 930, 13, 1, "btn_garbage.gif", clientSession.getMaxMessage("plusavtreemsg", "deleteRecord").getMessage());

        result.addTextWidget(null, 15, 935, 1, 0, "#BBBBBB", null, "", null);
        // The "delline" widget is toggled by handleWidgetClick, and here it starts visible if the
        // id is already in deletedList. A node rebuilt after a delete click therefore keeps its
        // mark.
        result.addTextWidget("delline", 15, 875, 1, 9, "black", null, "", deletedList.containsKey(Long.toString(plusacmbuildid)) ? "display:inline;" : "display:none;");

        // Each new node starts its own child listing sorted by LCN ascending, with no filter and no
        // tracking; its delete mark follows deletedList.
        result.properties.put("sortfield", new String("plusacmbuild.lcn"));
        result.properties.put("sortasc", new Boolean(true));
        result.properties.put("filter", new Boolean(false));
        result.properties.put("track", new Boolean(false));
        result.properties.put("deleted", new Boolean(deletedList.containsKey(Long.toString(plusacmbuildid))));

        return result;
    }

    /**
     * Finds the build by unique id, then its build item by builditemid, and returns that item's
     * icon value. It returns "" when either record is missing or a lookup throws.
     */
    public String displayBuildItemImage(long plusacmbuildid){
    		String builditemimage = "";	
    		MboSetRemote plusacmbuilds = null;
    		MboSetRemote plusacmbuilditems = null;
    		try{
    					plusacmbuilds = MXServer.getMXServer().getMboSet("PLUSACMBUILD", getMXSession().getUserInfo());
    					MboRemote plusacmbuild = plusacmbuilds.getMboForUniqueId(plusacmbuildid);
    					if(plusacmbuild != null)
    					{
    						plusacmbuilditems = MXServer.getMXServer().getMboSet("PLUSACMBUILDITEM", getMXSession().getUserInfo());
    						SqlFormat sqf = new SqlFormat("plusacmbuilditemid= :1");
    						sqf.setLong(1, plusacmbuild.getLong("builditemid"));
    						plusacmbuilditems.setWhere(sqf.format());
    						plusacmbuilditems.reset();
    						MboRemote itemimage = plusacmbuilditems.getMbo(0);
    						if(itemimage != null){
    								builditemimage = itemimage.getString("icon");
    						}
    					}
    		}catch(RemoteException e){
    				e.printStackTrace();
    		}catch(MXException e){
    				e.printStackTrace();
    		}finally{
    				// Both sets are opened just for this lookup and are closed here whether the
    				// lookup succeeded or not.
    				try{
    						if(plusacmbuilditems != null){
    								plusacmbuilditems.close();
    						}
    						if(plusacmbuilds != null){
    								plusacmbuilds.close();
    						}
    				}catch(RemoteException e){
    						e.printStackTrace();
    				}catch(MXException e){
    						e.printStackTrace();
    				}
    		}
    		return builditemimage;
    }

    /**
     * Reads the flag constructNode sets on every row node. A node built elsewhere without a
     * "deleted" property would throw a NullPointerException here.
     */
    public boolean isDeleted(VTreeNode node) {
        return ((Boolean) node.properties.get("deleted")).booleanValue();
    }

    /**
     * Adds a clickable title for each sortable column, named "sort " plus the same column
     * expression stored in the "sortfield" property. The arrow image appears only beside the
     * column that matches sortField, and it faces the current direction.
     */
    public VTreeNode makeSortBar(VTreeNode sortNode, String sortField, boolean asc) {
        String ascDesc = asc ? "col_sort_asc.gif" : "col_sort_desc.gif";
        try {
            MboSetRemote pmset = getMboSet();

            if (sortField != null) {
                if (sortField.equals("plusacmlabel.label")) {
                    sortNode.addImageWidget("sort plusacmlabel.label", 0, 11, 3, ascDesc, "cursor:pointer;");
                }
            }
            sortNode.addTextWidget("sort plusacmlabel.label", 15, 150, 0, 3, null, null, pmset.getMboValueInfoStatic("plusacmlabel.label").getTitle(), "cursor:pointer;");
            if (sortField != null) {
                if (sortField.equals("plusacmbuilditem.name")) {
                    sortNode.addImageWidget("sort plusacmbuilditem.name", 161, 11, 3, ascDesc, "");
                }
            }
            sortNode.addTextWidget("sort plusacmbuilditem.name", 175, 200, 0, 3, null, null, pmset.getMboValueInfoStatic("plusacmbuilditem.name").getTitle(), "cursor:pointer;");
            if (sortField != null) {
                if (sortField.equals("plusacmbuild.position")) {
                    sortNode.addImageWidget("sort plusacmbuild.position", 372, 11, 3, ascDesc, "");
                }
            }
            sortNode.addTextWidget("sort plusacmbuild.position", 385, 100, 0, 3, null, null, pmset.getMboValueInfoStatic("position").getTitle(), "cursor:pointer;");
            if (sortField != null) {
                if (sortField.equals("plusacmbuild.indicator")) {
                    sortNode.addImageWidget("sort plusacmbuild.indicator", 481, 11, 3, ascDesc, "");
                }
            }
            sortNode.addTextWidget("sort plusacmbuild.indicator", 495, 100, 0, 3, null, null, pmset.getMboValueInfoStatic("indicator").getTitle(), "cursor:pointer;");
            
            // The indenture title has no widget name, so it cannot be clicked for sorting, unlike
            // the other five columns.
            sortNode.addTextWidget(null, 605, 100, 0, 3, null, null, pmset.getMboValueInfoStatic("indenture").getTitle(), null);
            
            if (sortField != null) {
                if (sortField.equals("plusacmbuild.lcn")) {
                    sortNode.addImageWidget("sort plusacmbuild.lcn", 701, 11, 3, ascDesc, "");
                }
            }
            sortNode.addTextWidget("sort plusacmbuild.lcn", 715, 200, 0, 3, null, null, pmset.getMboValueInfoStatic("lcn").getTitle(), "cursor:pointer;");
          
            // Header rows are not selectable, so they cannot become the selected tree node.
            sortNode.selectable = false;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        }

        return sortNode;
    }

    /**
     * Same column titles and positions as makeSortBar, but without names or arrows, so the root
     * header offers no sorting.
     */
    public VTreeNode makeRootSortBar(VTreeNode sortNode) {
        try {
            MboSetRemote pmset = getMboSet();
            
            sortNode.addTextWidget(null, 15, 150, 0, 3, null, null, pmset.getMboValueInfoStatic("plusacmlabel.label").getTitle(), null);
            sortNode.addTextWidget(null, 175, 200, 0, 3, null, null, pmset.getMboValueInfoStatic("plusacmbuilditem.name").getTitle(), null);
            sortNode.addTextWidget(null, 385, 100, 0, 3, null, null, pmset.getMboValueInfoStatic("position").getTitle(), null);
            sortNode.addTextWidget(null, 495, 100, 0, 3, null, null, pmset.getMboValueInfoStatic("indicator").getTitle(), null);
						sortNode.addTextWidget(null, 605, 100, 0, 3, null, null, pmset.getMboValueInfoStatic("indenture").getTitle(), null);
            sortNode.addTextWidget(null, 715, 200, 0, 3, null, null, pmset.getMboValueInfoStatic("lcn").getTitle(), null);
            
            sortNode.selectable = false;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        }

        return sortNode;
    }

    /**
     * Adds one text box per filter, named after the property key that the query methods read, and
     * prefilled from the parent node's current value. textFilterNode must already have its parent
     * set, which processChildren does when it creates the node.
     */
    public VTreeNode makeTextFilter(VTreeNode textFilterNode) {
        String filterLabel = (String) textFilterNode.parentNode.properties.get("label");

        textFilterNode.addTextboxWidget("label", 15, 18, -3, (filterLabel == null ? "" : filterLabel));

        String filterBuilditem = (String) textFilterNode.parentNode.properties.get("builditem");

        textFilterNode.addTextboxWidget("builditem", 175, 26, -3, (filterBuilditem == null ? "" : filterBuilditem));

        String filterPosition = (String) textFilterNode.parentNode.properties.get("position");

        textFilterNode.addTextboxWidget("position", 385, 13, -3, (filterPosition == null ? "" : filterPosition));

        String filterIndicator = (String) textFilterNode.parentNode.properties.get("indicator");

        textFilterNode.addTextboxWidget("indicator", 495, 13, -3, (filterIndicator == null ? "" : filterIndicator));

        String filterIndenture = (String) textFilterNode.parentNode.properties.get("indenture");

        textFilterNode.addTextboxWidget("indenture", 605, 13, -3, (filterIndenture == null ? "" : filterIndenture));

        String filterLcn = (String) textFilterNode.parentNode.properties.get("lcn");

        textFilterNode.addTextboxWidget("lcn", 715, 26, -3, (filterLcn == null ? "" : filterLcn));

        textFilterNode.selectable = false;

        return textFilterNode;
    }

    /**
     * The order here fixes the column positions getRoot reads from getTop, so inserting or
     * reordering an entry shifts every index there.
     */
    public String[] getDataAttributes() {
        return (new String[] { "plusacmbuildid", "modelid", "builditem", "position", "indicator", "indenture", "lcn", "plusacmlabel.label"});
    }

    /**
     * Runs the inherited handling first, then handles the widgets this tree adds: the track toggle
     * on the filter bar and the garbage icon on each row. Other widget names return whatever the
     * inherited handler returned.
     */
    public String handleWidgetClick(VTreeNode vTreeNode, String widgetName, WebClientSession clientsession) {
        String result = super.handleWidgetClick(vTreeNode, widgetName, clientsession);

        // The clicked widget sits on the filter bar, so the listing to toggle and rebuild is its
        // parent node.
        if (widgetName.equals("track")) {
            vtreeComp.selectNode(vTreeNode.parentNode.nodeId);
            Boolean track = (Boolean) vTreeNode.parentNode.properties.get("track");

            vTreeNode.parentNode.properties.put("track", new Boolean(!track.booleanValue()));

            processChildren(vTreeNode.parentNode, clientsession);
            return vTreeNode.parentNode.nodeId;
        } else if (widgetName.equals("delete")) {
        			   // The delete click only toggles a mark. Nothing is removed until
        			   // dealWithSave runs, and a second click clears the mark again.
        			   boolean ddeleted = !((Boolean) vTreeNode.properties.get("deleted")).booleanValue();
            vTreeNode.properties.put("deleted", new Boolean(ddeleted));
            String visible = ddeleted ? "display:inline;" : "display:none;";

            if (ddeleted) {
                // The node id is the build id as a string (see constructNode), so parsing it
                // yields the unique id dealWithSave looks up.
                deletedList.put(vTreeNode.nodeId, new Long(vTreeNode.nodeId));
            } else {
                deletedList.remove(vTreeNode.nodeId);
            }
            vTreeNode.setWidgetStyleAdd("delline", visible);
            return vTreeNode.parentNode.nodeId;
        }

        return result;
    }
/*
** Passes the selected build to its model, updates the build's flags from the selected variation
** and refreshes the position related trees
*/
   public void updateDataSrc(String datasrcName, String ivalue) {
   	   // The inherited update runs before the model's current build is changed here.
   	   super.updateDataSrc(datasrcName, ivalue);
   	   
		   DataBean bean = clientSession.getDataBean("build_tree_datasrc");
		   try{
		   			// Only the first record of the build tree's data source is used as the
		   			// selected build.
		   			MboRemote top = bean.getMbo(0);
		   			if(top != null)
		   			{
		   					MboRemote modelOwner = top.getOwner();
		   					// setCMBuild decides what processChildren later lists, because it
		   					// reads the build back through getCMBuild on the same model.
		   					if(modelOwner != null && modelOwner instanceof PlusACMModelRemote)
		   							  ((PlusACMModelRemote) modelOwner).setCMBuild(top);
		   							
		   					DataBean bean2 = app.getDataBean("variations_tree_datasrc");
		   					if(bean2 != null)
		   					{
		   							// Flags are updated only when the variations tree has a
		   							// current record. The cast assumes every record in
		   							// build_tree_datasrc is a build.
		   							MboRemote variationsTop = bean2.getMbo();
		   							if(variationsTop != null)
		   							 				((PlusACMBuildRemote) top).updateFlags(variationsTop);
		   					}
		   			}
		   			
		   			// The refresh runs even when no build is selected, and any exception above
		   			// skips it.
		   			resetPositionRelatedTrees();
		   					
		   }catch(Exception e){
		   		  		 e.printStackTrace();
		   }
   }
      
   /**
    * Queues a full refresh for each of the six trees that depend on the selected position. The
    * events are queued, not run in place.
    */
   private void resetPositionRelatedTrees()
   {
   	   refreshNodes("position_variations_tree", "refreshall");
   	   refreshNodes("items_variations_tree", "refreshall");
   	   refreshNodes("xitem_vtree", "refreshall");
   	   refreshNodes("pm_variations_tree", "refreshall");
   	   refreshNodes("formulas_variations_tree", "refreshall");
   	   refreshNodes("labels_variations_tree", "refreshall");
   }
   
    private void refreshNodes(String nodeId, String command) {
        clientSession.queueEvent(new WebClientEvent("refreshtree", nodeId, command, clientSession));
    }

    /**
     * Returns a single menu entry named "cmbuild", carrying the mouse position and the tree id.
     */
    public String[][] getMenus(String vtreeId, String mouseX, String mouseY) {
        return (new String[][] { {"cmbuild", "140", "150", mouseX, mouseY, vtreeId}});
    }

    /**
     * The menuname argument is not consulted: the table always holds just the "cmbuild" menu.
     */
    public Hashtable<String, String[][]> getMenuLines(String menuname) {
        Hashtable menus = new Hashtable();
        String newChildMsg = clientSession.getMaxMessage("plusavtreemsg", "newChild").getMessage();
        String newSiblingMsg = clientSession.getMaxMessage("plusavtreemsg", "newSibling").getMessage();
        String newStructMsg = clientSession.getMaxMessage("plusavtreemsg","newAssetAssem").getMessage();
        String moveUpMsg = clientSession.getMaxMessage("plusavtreemsg", "moveUp").getMessage();
        String moveDownMsg = clientSession.getMaxMessage("plusavtreemsg", "moveDown").getMessage();
        String pushUpMsg = clientSession.getMaxMessage("plusavtreemsg", "pushUp").getMessage();
        String pushDownMsg = clientSession.getMaxMessage("plusavtreemsg", "pushDown").getMessage();
        // Each row holds a kind ("line" or "sep"), a message, an event name, a fourth value that
        // grows by 20 per line, and a colour. The separator rows carry no message or event.
        menus.put("cmbuild",
                new String[][] { {"line", newChildMsg, "createBuildChild", "0", "black"},
                	              {"line", newSiblingMsg, "createBuildSibling", "20", "black"},
                	              {"line", newStructMsg, "newAssetAssem", "40", "black"},{"sep", null, null, "57", "black"},
                	              {"line", moveUpMsg, "moveUp", "60", "black"},{"line", moveDownMsg, "moveDown", "80", "black"},
                	              {"sep", null, null, "97", "black"}, 
                	              {"line", pushUpMsg, "pushUp", "100", "black"},{"line", pushDownMsg, "pushDown", "120", "black"}});
        return menus;
    }

    /**
     * Deletes every build marked in deletedList, saving after each one, then queues a refresh of
     * the build tree root and clears the marks.
     */
    public void dealWithSave() throws MXException, RemoteException {
        MboSetRemote cmbuilds = getMXSession().getMboSet("PLUSACMBUILD");
        PlusACMBuildRemote cmbuild = null;
        Object o = null;

        for (Enumeration e_cmbuilds = deletedList.keys(); e_cmbuilds != null && e_cmbuilds.hasMoreElements();) {
            // Each key is mapped to its Long value, and that value is looked up as a unique id in
            // the session's build set.
            cmbuild = (PlusACMBuildRemote) cmbuilds.getMboForUniqueId(deletedList.get(e_cmbuilds.nextElement())
                    .longValue());
            if(cmbuild != null){
            		// Both checks run before delete. Any MXException they throw leaves the method
            		// at once, so later marks are not processed and deletedList is not cleared.
            		cmbuild.canDeleteBuildWithMelWorkOrder(cmbuild);
            		cmbuild.canDeleteBuildWithMelJobPlan(cmbuild);
        	    	cmbuild.delete();
       		}
            // The save runs for every entry, including ids whose build was no longer found.
            cmbuilds.save();
        }

        // The refresh is queued only when there was something to delete. Clearing the list
        // afterwards stops the same ids being deleted twice.
        if (deletedList.size() > 0) {
            clientSession.queueEvent(new WebClientEvent("refreshtree", "build_tree", "root", clientSession));
            deletedList.clear();
        }
    }

}
