/*
 * Builds a tree control of configuration rules whose root row is the data bean's current record
 * and whose child rows are the records with nhconfigid equal to the expanded node's
 * plusacmconfigid, shown with a filter bar, a sort bar and paging counts. The column titles, sort
 * fields and widths are instance state built by the root and reused for every expansion. Each
 * row's checkbox image comes from isCheckboxChecked, which picks an applicability check from the
 * set's relation name and the chain of owner records up to a PLUSACMBUILD record. A click on a
 * checkbox reloads that rule, writes the opposite value through checkBoxChanged along the same
 * owner chain, and swaps the image. When another data source is shown, its first record is handed
 * to its owning model.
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

public class PlusACMPositionRulesTreeBean extends PlusATreeControlBean
{
    /**
     * Indexes into dataattributes, so PLUSACMCONFIGID = 0 selects "plusacmconfigid" and VARIATION
     * = 2 selects "variation"; changing the array order means changing these indexes too.
     */
    private static int PLUSACMCONFIGID = 0;
    private static int ABSTRACT = 1;
    private static int VARIATION = 2;
    private static int DESCRIPTION = 3; 
    private static int STATUS = 4;
    private static int COMMENTS = 5;
    
    /**
     * Also passed whole to getNodeChildren as the filter fields, so each name is looked up in a
     * node's properties for a filter value.
     */
    private static String[] dataattributes = {"plusacmconfigid", "abstract", "variation", "description", "status", "comments"};
    /**
     * labels, sortfields and widths belong to each instance of this bean, and
     * only getRoot fills them. processChildren and the filter code read them, so they stay null
     * until getRoot has found a current record.
     */
    private String[] labels = null;
    private String[] sortfields = null;
    /**
     * One width per column; processChildren adds 10 per column to their sum to size the filter
     * bar.
     */
    private int[] widths = null;
    

    @Override
    protected void initialize() throws MXException, RemoteException 
    {
        super.initialize();
    }
    
    
       /**
     * Gets the root of the TreeControl.
     *
     * @return The root node.
     */
    @Override
    public VTreeNode getRoot()
    {
        // Stays null when there is no set or no current record, and the caller then gets no tree.
        VTreeNode root = null;
        
        try {
             
            PlusACMConfigSetRemote cs = (PlusACMConfigSetRemote) getMboSet();
            PlusACMConfigRemote c = null;
            if ( cs != null ) {
                c = (PlusACMConfigRemote) getMbo();
            }
            
            if ( c != null ) {
                // The first column heads the checkbox and takes its title from a message; the
                // other four titles come from attribute metadata and line up with the items built
                // below.
                labels = new String[] { clientSession.getMaxMessage("plusavtreemsg", "rule").getMessage(),
                        cs.getMboValueInfoStatic(dataattributes[VARIATION]).getTitle(),
                        cs.getMboValueInfoStatic(dataattributes[DESCRIPTION]).getTitle(),
                        cs.getMboValueInfoStatic(dataattributes[STATUS]).getTitle(),
                        cs.getMboValueInfoStatic(dataattributes[COMMENTS]).getTitle()};
                // The empty first entry leaves the checkbox column with no sort field.
                sortfields = new String[] {"", dataattributes[VARIATION], dataattributes[DESCRIPTION],
                        dataattributes[STATUS], dataattributes[COMMENTS]};
                widths = new int[] {50, 100, 200, 100, 200};
                
                // The image reflects the stored applicability, and a hidden checkbox gets an empty
                // image name so the cell stays blank.
                String checkState = isCheckboxChecked(c) ? "table_cb_checked.gif" : "table_cb_unchecked.gif";
                if ( !c.isCheckboxVisible()) checkState = "";
                String[] items = new String[] {checkState,
                        c.getString(dataattributes[VARIATION]),
                        c.getString(dataattributes[DESCRIPTION]),
                        c.getString(dataattributes[STATUS]),
                        c.getString(dataattributes[COMMENTS])};
                int numChildren = c.numberOfChildren();
                // The root's children are first listed by variation.
                String sortField = dataattributes[VARIATION];

                // The root is a bare sort-bar row with no parent; the rule row is added as its
                // sibling, not as its child.
                root = new VTreeNode("rootsort", null);
                root.makeSortBar(labels, sortfields, widths, null, true);

                // The node id is the plusacmconfigid as decimal text, for example 1234 becomes
                // "1234"; handleWidgetClick parses it back to find the record.
                VTreeNode rule1 = new VTreeNode(new Long(c.getLong(dataattributes[PLUSACMCONFIGID])).toString(), null);
                if ( c.isCheckboxVisible() ) {
                    rule1.makeCheckboxNode("rule", items, widths, numChildren, sortField);
                } else {
                    rule1.makeTextOnlyNode(items, widths, numChildren, sortField);
                }
                root.addSibling(rule1);
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
        
        return root;
    }
    
    
        /**
     * Gets the child nodes of the nodeToExpand TreeControl node and adds them to that node.
     */
    @Override
    public void processChildren(VTreeNode nodeToExpand, WebClientSession wcs)
    {
        try {
            
            // Children come from the current record of the data source, which the tree moves to
            // nodeToExpand before it asks for the children.
            MboSetRemote cs = app.getDataBean(getDataSrcName()).getMboSet();
            MboRemote ruleMbo = null;
            
            if ( cs != null ) {
                ruleMbo = cs.getMbo();
            }
            
            if ( ruleMbo != null ) {
                // They are read in the node's sort order and with its filter values.
                MboSetRemote childrenSet = getNodeChildren(cs, ruleMbo.getLong(dataattributes[PLUSACMCONFIGID]), dataattributes, nodeToExpand.properties);
                // The same sort field is handed to each child node, so grandchildren are listed in
                // the same order.
                String sortField = (String) nodeToExpand.properties.get("sortfield");
                // This count is read from the rule record, not from childrenSet; it drives the
                // clamping, the count label and whether the bars are drawn.
                int numChildren = ((PlusACMConfigRemote)ruleMbo).numberOfChildren();
                
                // Drops the rows of an earlier expansion before rebuilding them.
                nodeToExpand.clearOldChilren();

                // Create child filter bar, sort bar, and text filters, also when the filter
                // leaves no child, so that it can be changed
                if ( numChildren > 0 ) {
                    // Keeps rowIndex within 0 to numChildren - 1; with 7 children a rowIndex of 9
                    // becomes 6.
                    if ( nodeToExpand.rowIndex < 0 ) nodeToExpand.rowIndex = 0;
                    if ( nodeToExpand.rowIndex > numChildren - 1 ) nodeToExpand.rowIndex = numChildren - 1;
                    // end is capped at the total: with 7 children, rowIndex 0 and a page size of
                    // 20, end is 7 and the label gets "1", "7", "7".
                    int end = nodeToExpand.rowIndex+getPageSize() > numChildren ? numChildren : nodeToExpand.rowIndex+getPageSize();
                    Object[] filterargs = new Object[] {Integer.toString(nodeToExpand.rowIndex+1), Integer.toString(end), Long.toString(numChildren)};
                    String filterlabel = wcs.getMaxMessage("plusavtreemsg", "filterbarreccount").getMessage(filterargs);
                    // The "filter" property must hold a Boolean; if it is absent the unboxing
                    // throws, the catch below prints it and the node is left with no children.
                    boolean filter = ((Boolean) nodeToExpand.properties.get("filter")).booleanValue();
                    VTreeNode filterbarNode = new VTreeNode(nodeToExpand.nodeId+"fb", nodeToExpand);
                    // With the five widths this gives 50 + 650 = 700.
                    int totalwidth = widths.length*10;
                    for ( int i = 0; i < widths.length; i++ ) totalwidth += widths[i];
                    filterbarNode.makeFilterbar(filterlabel, totalwidth, filter, wcs);
                    nodeToExpand.addChild(filterbarNode);
                    
                    VTreeNode sortbarNode = new VTreeNode(nodeToExpand.nodeId+"sort", nodeToExpand);
                    sortbarNode.makeSortBar(labels, sortfields, widths, sortField, (Boolean) nodeToExpand.properties.get("sortasc"));
                    nodeToExpand.addChild(sortbarNode);
                    
                    if ( filter ) {
                        VTreeNode filterNode = new VTreeNode(nodeToExpand.nodeId+"filter", nodeToExpand);
                        filterNode.makeTextFilter(sortfields, widths, new int[] {0, 13, 26, 13, 26});
                        nodeToExpand.addChild(filterNode);
                    }
                }
                
                // Every record in childrenSet gets a row; rowIndex and end feed only the count
                // label.
                for ( int i = 0; i < childrenSet.count(); i++ ) {
                    PlusACMConfigRemote rule = (PlusACMConfigRemote) childrenSet.getMbo(i);
                    
                    // Unlike getRoot, the image name is not blanked when the checkbox is hidden.
                    String checkState = isCheckboxChecked(rule) ? "table_cb_checked.gif" : "table_cb_unchecked.gif";
                    String[] items = new String[] {checkState,
                            rule.getString(dataattributes[VARIATION]),
                            rule.getString(dataattributes[DESCRIPTION]),
                            rule.getString(dataattributes[STATUS]),
                            rule.getString(dataattributes[COMMENTS])};
                    int numSubChildren = rule.numberOfChildren();
                    // Same id scheme as the root row, so clicks on child checkboxes find their
                    // record the same way.
                    VTreeNode child = new VTreeNode(new Long(rule.getLong(dataattributes[PLUSACMCONFIGID])).toString(), nodeToExpand);

                    if ( rule.isCheckboxVisible() ) {
                        child.makeCheckboxNode("rule", items, widths, numSubChildren, sortField);
                    } else {
                        child.makeTextOnlyNode(items, widths, numSubChildren, sortField);
                    }
                    nodeToExpand.addChild(child);
                }
            }
        } catch (Exception e) {
                // Any failure is printed only, and the node may be left cleared.
                e.printStackTrace();
        }
    }
    
    
    /**
     * Returns the stored applicability of a rule for its build: the relation name picks a group,
     * the matching owner chain is walked up to a PLUSACMBUILD record, and its revisioncontext and
     * ids go to the judge. An unknown relation, a missing or wrongly typed owner, or any exception
     * gives false.
     */
    public boolean isCheckboxChecked(MboRemote mbo) {
        String relation;
        boolean result = false;


        try {
            // Falls back to this bean's set when the rule's own set has no relation name.
            relation = mbo.getThisMboSet().getRelationName();

            if (relation == null) {
                MboSetRemote mbos0 = getMboSet();
                if (mbos0 != null) {
                    relation = mbos0.getRelationName();
                }
            }

            if (relation != null) {
                PlusACMApplicabilityJudge judge = new PlusACMApplicabilityJudge(mbo.getUserInfo());
                MboRemote owner = mbo.getOwner();
                // Here the rule's direct owner is the build.
                if (relation.equals("PLUSACMPOSITIONCONFIG")) { // POSITION group
                    if ((owner != null) && owner.isBasedOn("PLUSACMBUILD")) {
                        result = judge.CheckXF(owner.getInt("revisioncontext"),
                                                mbo.getUniqueIDValue(),
                                                owner.getUniqueIDValue());
                    }
                } else if (relation.equals("PLUSACMITEMCONFIG")) { //HO group
                    // Two levels: an PLUSACMXCAT owner whose owner is the build; the catid comes
                    // from the middle record.
                    if ((owner != null) && owner.isBasedOn("PLUSACMXCAT")) {
                        MboRemote gowner = owner.getOwner();
                        if ((gowner != null) && gowner.isBasedOn("PLUSACMBUILD")) {
                            result = judge.CheckHO(gowner.getInt("revisioncontext"),
                                                    mbo.getUniqueIDValue(),
                                                    gowner.getUniqueIDValue(),
                                                    owner.getLong("catid"));
                        }
                    }
                } else if (relation.equals("PLUSACMMELCONFIG")) { //MO group
                    // Two levels as well, with plusacmmelid taken from the middle record.
                    if ((owner != null) && owner.isBasedOn("PLUSACMMEL")) {
                        MboRemote gowner = owner.getOwner();
                        if ((gowner != null) && gowner.isBasedOn("PLUSACMBUILD")) {
                            result = judge.CheckMO(gowner.getInt("revisioncontext"),
                                                    mbo.getUniqueIDValue(),
                                                    gowner.getUniqueIDValue(),
                                                    owner.getLong("plusacmmelid"));
                        }
                    }
                } else if (relation.equals("PLUSACMPMCONFIG")) { //C2 group
                    // Three levels: PLUSACAXMASTERPM, then PLUSACMXCAT, then the build, passing
                    // both catid and masterpmid.
                    if ((owner != null) && owner.isBasedOn("PLUSACAXMASTERPM")) {
                        MboRemote gowner = owner.getOwner();
                        if ((gowner != null) && gowner.isBasedOn("PLUSACMXCAT")) {
                            MboRemote ggowner = gowner.getOwner();
                            if ((ggowner != null) && ggowner.isBasedOn("PLUSACMBUILD")) {
                                result = judge.CheckC2(ggowner.getInt("revisioncontext"),
                                                        mbo.getUniqueIDValue(),
                                                        ggowner.getUniqueIDValue(),
                                                        gowner.getLong("catid"),
                                                        owner.getLong("masterpmid"));
                            }
                        }
                    }
                } else if (relation.equals("PLUSACMFORMULACONFIG")) { //C5 group
                    // Three levels through a METER record, passing the unique ids of the meter and
                    // the formula instead of attribute values.
                    if ((owner != null) && owner.isBasedOn("PLUSACMFORMULA")) {
                        MboRemote gowner = owner.getOwner();
                        if ((gowner != null) && gowner.isBasedOn("METER")) {
                            MboRemote ggowner = gowner.getOwner();
                            if ((ggowner != null) && ggowner.isBasedOn("PLUSACMBUILD")) {
                                result = judge.CheckC5(ggowner.getInt("revisioncontext"),
                                                        mbo.getUniqueIDValue(),
                                                        ggowner.getUniqueIDValue(),
                                                        gowner.getUniqueIDValue(),
                                                        owner.getUniqueIDValue());
                            }
                        }
                    }
                } else if (relation.equals("PLUSACMLABELCONFIG")) { //X5 group
                    // Two levels, passing the label record's unique id.
                    if ((owner != null) && owner.isBasedOn("PLUSACMLABEL")) {
                        MboRemote gowner = owner.getOwner();
                        if ((gowner != null) && gowner.isBasedOn("PLUSACMBUILD")) {
                            result = judge.CheckX5(gowner.getInt("revisioncontext"),
                                                    mbo.getUniqueIDValue(),
                                                    gowner.getUniqueIDValue(),
                                                    owner.getUniqueIDValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }



    /**
     * Get the children set for the nodeID under parentSet, filter and sort the results
     * returned and return the MboSet of children.
     *
     * @param parentSet The parent MboSet.
     * @param nodeID The current node ID.
     * @param filters The fields to filter.
     * @param filterhash The filter values keyed by field, plus the "sortfield" and "sortasc" entries.
     */
    public MboSetRemote getNodeChildren(MboSetRemote parentSet, long nodeID, String[] filters, Hashtable filterhash)
        throws MXException, RemoteException
    {
        String[] filterValues = new String[filters.length];
        // Both "sortfield" and "sortasc" must be present; a missing entry throws to the caller.
        String sortField = (String) filterhash.get("sortfield");
        boolean sortUp = ((Boolean) filterhash.get("sortasc")).booleanValue();

        for ( int i = 0; i < filters.length; i++ ) {
            // A field with no entry gets null here and is skipped below.
            filterValues[i] = (String) filterhash.get(filters[i]);
        }

        // Set the where to the current node ID to get its children.
        SqlFormat sqlf = new SqlFormat("nhconfigid = :1");
        // SqlFormat binds the parent id into the :1 placeholder.
        sqlf.setLong(1, nodeID);

        // A new set opened by object name with the parent set's user info, not a relationship set.
        MboSetRemote ret = MXServer.getMXServer().getMboSet("PlusACMConfig", parentSet.getUserInfo());
        ret.setWhere(sqlf.format());

        // Apply the sort order
        ret.setOrderBy(sortField.toLowerCase() + (sortUp ? "" : " desc"));

        // Apply the filters
        for ( int i = 0; i < filters.length; i++ ) {
            // Null or empty values are skipped so a blank filter cell does not restrict the list.
            if ( filterValues[i] != null && !filterValues[i].equals("") ) {
                ret.setQbe(filters[i], filterValues[i]);
            }
        }

        // Applies the where clause, order and QBE values so the set reads with them.
        ret.reset();

        // Set the parent owner so this works with relationships and applink and so on.
        ret.setOwner(parentSet.getOwner());

        return ret;
    }


    /**
     * Grab rows from the resultSet.  Skip the first 'skipCount' rows and start adding rows
     * from that point.  If more rows become available than totalRows, stop adding.
     *
     * @param rs The ResultSet.
     * @param skipCount The number of rows to skip before adding rows to the returning strings.
     * @param totalRows The maximum number of rows.
     * @param numColumns The number of columns to include on each row.
     *
     * @return The rows from the ResultSet.
     */
    public String[][] getRowsFromRS(ResultSet rs, int skipCount, int totalRows, int numColumns)
            throws SQLException
    {
        String[][] rows;
        String value;
        int currentRowIndex;
        int index;

        // The result always has totalRows rows; rows the ResultSet cannot fill keep null strings,
        // not "". With skipCount 2, totalRows 3 and four rows available, rows 3 and 4 fill indexes
        // 0 and 1 and index 2 stays null.
        rows = new String[totalRows][numColumns];
        currentRowIndex = 0;
        index = 0;
        while ( rs.next() ) {
            // Stops once skipCount + totalRows rows have been read.
            if ( currentRowIndex >= skipCount+totalRows ) break;
            // Compares before incrementing, so rows 0 to skipCount - 1 are passed over.
            if ( currentRowIndex++ >= skipCount ) {
                for ( int i = 0; i < numColumns; i++ ) {
                    // JDBC columns are numbered from 1.
                    value = rs.getString((i+1));
                    rows[index][i] = value == null ? "" : value;
                }
                ++index;
            }
        }

        return rows;
    }

    /**
     * Toggles the checkbox of a clicked rule node and records the new applicability.
     */
    @Override
    public String handleWidgetClick(VTreeNode node, String widgetName, WebClientSession wcs) {
        // The superclass runs first, and its result is returned for other widgets and after any
        // failure.
        String result = super.handleWidgetClick(node, widgetName, wcs);

        if ( widgetName.equals("rule")) {
            MboSetRemote cs = null;
            try {
                SqlFormat sqlf = new SqlFormat("plusacmconfigid = :1");
                // Turns the node id text back into the plusacmconfigid that getRoot and
                // processChildren put there.
                sqlf.setLong(1, NumberFormat.getInstance().parse(node.nodeId).longValue());

                // A fresh set for just this rule, given the bean's owner so the owner chains in
                // isCheckboxChecked and checkBoxChanged resolve; the finally block closes it.
                cs = MXServer.getMXServer().getMboSet("PlusACMConfig", getMboSet().getUserInfo());
                cs.setWhere(sqlf.format());
                cs.reset();
                cs.setOwner(getMboSet().getOwner());
                PlusACMConfigRemote c = (PlusACMConfigRemote) cs.getMbo(0);

                // No record matches the id, so nothing changes.
                if ( c == null ) return result;
                // The new state is the opposite of the stored applicability, not of the image
                // shown. The stored value is flipped, then the image. On success the node id is
                // returned; after any exception the superclass result is returned, and an
                // application error is shown.
                boolean isChecked = isCheckboxChecked(c);

                checkBoxChanged(c, isChecked ? false : true);
                // If checkBoxChanged throws, this line is skipped and the image keeps its old
                // state.
                node.setWidgetContents(widgetName, isChecked ? "table_cb_unchecked.gif" : "table_cb_checked.gif");
                return node.nodeId;
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (MXException e) {
                wcs.showMessageBox(e);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early return and the success return.
                if ( cs != null ) {
                    try {
                        cs.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Writes flag for a rule along the same relation lookup and owner chains as isCheckboxChecked,
     * calling the matching Make method instead of the Check method. A chain that does not match
     * writes nothing, and exceptions reach the caller.
     */
    public void checkBoxChanged(MboRemote mbo, boolean flag) throws MXException, RemoteException 
    {
        String relation = mbo.getThisMboSet().getRelationName();

        if ( relation == null ) {
            MboSetRemote mbos0 = getMboSet();
            if ( mbos0 != null ) relation = mbos0.getRelationName();
        }

        if ( relation != null ) {
            PlusACMApplicabilityJudge judge = new PlusACMApplicabilityJudge(mbo.getUserInfo());
            MboRemote revmbo = mbo.getOwner();

            if ( relation.equals("PLUSACMPOSITIONCONFIG") ) { // POSITION group
                if ( revmbo != null && revmbo.isBasedOn("PLUSACMBUILD") ) {
                    judge.MakeXF(revmbo.getInt("revisioncontext"), mbo.getUniqueIDValue(), revmbo.getUniqueIDValue(), flag);
                }
            } else if ( relation.equals("PLUSACMITEMCONFIG") ) { //HO group
                if ( revmbo != null && revmbo.isBasedOn("PLUSACMXCAT") ) {
                    MboRemote proxyPLUSACMCAT = revmbo.getOwner();
                    if ( proxyPLUSACMCAT != null && proxyPLUSACMCAT.isBasedOn("PLUSACMBUILD") ) {
                        judge.MakeHO(proxyPLUSACMCAT.getInt("revisioncontext"), mbo.getUniqueIDValue(), proxyPLUSACMCAT.getUniqueIDValue(), revmbo.getLong("catid"), flag);
                    }
                }
            } else if ( relation.equals("PLUSACMMELCONFIG") ) { //MO group
                if ( revmbo != null && revmbo.isBasedOn("PLUSACMMEL") ) {
                    MboRemote proxyPLUSACMMEL = revmbo.getOwner();
                    if ( proxyPLUSACMMEL != null && proxyPLUSACMMEL.isBasedOn("PLUSACMBUILD") ) {
                        judge.MakeMO(proxyPLUSACMMEL.getInt("revisioncontext"), mbo.getUniqueIDValue(), proxyPLUSACMMEL.getUniqueIDValue(), revmbo.getLong("plusacmmelid"), flag);
                    }
                }
            } else if ( relation.equals("PLUSACMPMCONFIG") ) { //C2 group
                // Three levels up to the build, passing catid from the middle record and
                // masterpmid from the direct owner.
                if ( revmbo != null && revmbo.isBasedOn("PLUSACAXMASTERPM") ) {
                    MboRemote proxyPLUSACAXMASTERPM = revmbo.getOwner();
                    if ( proxyPLUSACAXMASTERPM != null && proxyPLUSACAXMASTERPM.isBasedOn("PLUSACMXCAT") ) {
                        MboRemote proxyPLUSACMCAT = proxyPLUSACAXMASTERPM.getOwner();
                        if ( proxyPLUSACMCAT != null && proxyPLUSACMCAT.isBasedOn("PLUSACMBUILD") ) {
                            judge.MakeC2(proxyPLUSACMCAT.getInt("revisioncontext"), mbo.getUniqueIDValue(), proxyPLUSACMCAT.getUniqueIDValue(), proxyPLUSACAXMASTERPM.getLong("catid"), revmbo.getLong("masterpmid"), flag);
                        }
                    }
                }
            } else if ( relation.equals("PLUSACMFORMULACONFIG") ) { //C5 group
                // Three levels through a METER record, passing the unique ids of the meter and the
                // formula.
                if ( revmbo != null && revmbo.isBasedOn("PLUSACMFORMULA") ) {
                    MboRemote proxyMETER = revmbo.getOwner();
                    if ( proxyMETER != null && proxyMETER.isBasedOn("METER") ) {
                        MboRemote proxyPLUSACMCDC = proxyMETER.getOwner();
                        if ( proxyPLUSACMCDC != null && proxyPLUSACMCDC.isBasedOn("PLUSACMBUILD") ) {
                            judge.MakeC5(proxyPLUSACMCDC.getInt("revisioncontext"), mbo.getUniqueIDValue(), proxyPLUSACMCDC.getUniqueIDValue(), proxyMETER.getUniqueIDValue(), revmbo.getUniqueIDValue(), flag);
                        }
                    }
                }
            } else if ( relation.equals("PLUSACMLABELCONFIG") ) { //X5 group
                if ( revmbo != null && revmbo.isBasedOn("PLUSACMLABEL") ) {
                    MboRemote proxyPLUSACMLabel = revmbo.getOwner();
                    if ( proxyPLUSACMLabel != null && proxyPLUSACMLabel.isBasedOn("PLUSACMBUILD") ) {
                        judge.MakeX5(proxyPLUSACMLabel.getInt("revisioncontext"), mbo.getUniqueIDValue(), proxyPLUSACMLabel.getUniqueIDValue(), revmbo.getUniqueIDValue(), flag);
                    }
                }
            }
        }
    }

    
     @Override
    public VTreeNode handleMenuClick(
            VTreeNode node, String command,
            WebClientSession wcs)
    {
        // Every menu command is queued as an event on the current page for the session to handle;
        // no node is returned.
        WebClientEvent event = new WebClientEvent(command, app.getCurrentPageId(), null, clientSession);
        clientSession.queueEvent(event);
        
        return null;
    }
    
        /**
     * Passes the first record of the new data source to its owning model as the current configuration.
     */
    @Override
    public void updateDataSrc(String previousDs, String newDs)
    {
        if (newDs == null) newDs = getDataSrcName(); // a page or sort click names no data source: the tree's own
        super.updateDataSrc(previousDs, newDs);
        // An empty name skips the lookup.
        if (!newDs.equals("")) {
            DataBean currentds = clientSession.getDataBean(newDs);
            try {
                // The data source's first record is used, not its current one.
                MboRemote ourMbo  = currentds.getMbo(0);
                if (ourMbo != null) {
                    MboRemote ownerMbo = ourMbo.getOwner();
                    // Only owners that implement PlusACMModelRemote receive the configuration;
                    // others are left as they are.
                    if (ownerMbo != null && ownerMbo instanceof PlusACMModelRemote) {    
                        ((PlusACMModelRemote) ownerMbo).setCMConfig(ourMbo);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }            
        }
    }
    
        /**
     * Gets the menus which this bean contains.  New menus can be specified here.
     */
    @Override
    public String[][] getMenus(String nodeID, String dataSrc, String actionName)
    {
        // Create the menus.  These will be linked in getMenuLines below.
        String[][] menus = new String[][] {
                {"cmbuild", "120", "100", dataSrc, actionName, nodeID} };
        
        // A single menu, "cmbuild"; its id must match the key that getMenuLines fills, and the
        // node id, data source and action ride along in the same row.
        return menus;
    }
    
        /**
     * Gets the menu items for each menu listed in the menu array returned above.
     */
    @Override
    public Hashtable<String, String[][]> getMenuLines(String topMenu)
    {
        // All labels come from the "plusavtreemsg" message group. Each "line" row pairs a label
        // with a command name such as createBuildChild, and each "sep" row has no label and no
        // command.
        Hashtable<String, String[][]> menulines = new Hashtable<String, String[][]>();

        String newChild = clientSession.getMaxMessage("plusavtreemsg", "newChild").getMessage();
        String newSibling = clientSession.getMaxMessage("plusavtreemsg", "newSibling").getMessage();

        String moveUp = clientSession.getMaxMessage("plusavtreemsg", "moveUp").getMessage();
        String moveDown = clientSession.getMaxMessage("plusavtreemsg", "moveDown").getMessage();

        String pushUp = clientSession.getMaxMessage("plusavtreemsg", "pushUp").getMessage();
        String pushDown = clientSession.getMaxMessage("plusavtreemsg", "pushDown").getMessage();
       
        menulines.put("cmbuild", new String[][] {
                             {"line", newChild, "createBuildChild", "0", "black"},
                             {"line", newSibling, "createBuildSibling", "20", "black"},
                             {"sep", null, null, "37", "black"},
                             {"line", moveUp, "moveUp", "40", "black"},
                             {"line", moveDown, "moveDown", "60", "black"},
                             {"sep", null, null, "77", "black"},
                             {"line", pushUp, "pushUp", "80", "black"},
                             {"line", pushDown, "pushDown", "100", "black"}});
       
        return menulines;
    }
    
}
