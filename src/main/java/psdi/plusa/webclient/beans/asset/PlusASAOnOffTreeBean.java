/*
 * Shows an asset's installed positions as a paged, sortable tree as of a chosen date, and carries
 * the dialog actions that install, remove or re-register what sits in those positions. getRoot
 * builds a sort bar and the top record's row and fills labels, sortfields and widths.
 * processChildren then queries the children through getChildren, adds a filter bar, a sort bar and
 * an optional text filter, and draws one row per child coloured by getNodeColor. The nonser and
 * track flags live in each node's properties; handleWidgetClick flips them on a parent node, and
 * they widen the child query. The map update, config conversion and config validation actions run
 * as long operations in two passes, passing state such as updateMapCurrentConfig and runID between
 * them, and validation and apply send text commands to site listeners through sendV8Command. A
 * group of public helper methods builds sample assets and replays install and removal sequences
 * through PlusASAHigher.
 */
package psdi.plusa.webclient.beans.asset;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.app.asset.PlusAAssetRemote;
import psdi.plusa.app.plusacm.PlusACMBuildRemote;
import psdi.plusa.app.plusanewas.PlusANewAssetRemote;
import psdi.plusa.app.plusaomp.PlusAOMPRemote;
import psdi.plusa.app.plusasa.PlusASAOnOffRemote;
import psdi.plusa.app.plusasa.PlusASAOnOffSetRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.plusa.util.PlusABDIConstants;
import psdi.plusa.util.PlusABDIInterpreterInterface;
import psdi.plusa.util.PlusABDIServer;
import psdi.plusa.util.PlusABDIServiceRemote;
import psdi.plusa.util.PlusARap;
import psdi.plusa.util.PlusASAHigher;
import psdi.plusa.util.logging.PlusALog;
import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.BitFlag;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusASAOnOffTreeBean extends PlusATreeControlBean {
    /**
     * Column index of plusasaonoffid in dataattributes. processChildren reads column 0 of each
     * fetched row to find the child record, so plusasaonoffid must stay first in that array.
     */
    private static int PLUSASAONOFFID = 0;
    /**
     * Attributes fetched for each child row. getChildren also uses these names as the keys under
     * which it looks for QBE filter text in a node's properties. The dotted entry reads the
     * indicator through the PLUSACMBUILD relationship.
     */
    private static String[] dataattributes = new String[] { "plusasaonoffid", "label", "position", "name", "assetid", "nonserialized", "plusacmbuild.indicator" };
    /**
     * labels, sortfields and widths are filled only by getRoot, so each instance keeps the values
     * from its own last getRoot call. processChildren reads all three,
     * and widths stays null until getRoot has run once.
     */
    private String[] labels = null;
    /**
     * One key for each of the seven data columns, handed to makeSortBar and makeTextFilter. The
     * four empty keys sit under the asset, serial, quantity and item columns.
     */
    private String[] sortfields = null;
    private int[] widths = null;
    /**
     * Static, so it holds the root id from whichever bean instance ran getRoot last.
     */
    private static long rootId = 0L;
    /**
     * Carries the user's answer to the map update question from the interactive pass of
     * updateMapLongOp to the pass that runLongOp runs. True means only the record's own model and
     * configuration are interpreted.
     */
    private boolean updateMapCurrentConfig = false;
    /**
     * Run id parsed from the listener reply during validateAltConfigLongOp. It is reset to 0
     * before each send and is passed to the alternate config tree only when it ends above 0 once
     * the long operation completes.
     */
    long runID = 0L;
    /**
     * Cached alternate configuration tree bean. validateAltConfig clears it so each new validation
     * looks the control up again, while the later pass of the same long operation reuses it.
     */
    PlusABDIAlternativeConfigTableTreeBean altConfigTableTreeBean = null;

    /**
     * Returns a sort bar node holding the column titles, with the current on/off record added
     * beside it as a sibling. Returns null when there is no current record or when any step
     * throws, because exceptions are printed and swallowed. It also fills labels, sortfields and
     * widths, which processChildren needs for every later expansion.
     */
    @Override
    public VTreeNode getRoot() {
        VTreeNode rootNode = null;
        try {
            PlusASAOnOffSetRemote onOffSet = (PlusASAOnOffSetRemote)this.getMboSet();
            PlusASAOnOffRemote onOff = null;
            if (onOffSet != null) {
                onOff = (PlusASAOnOffRemote)onOffSet.getMbo();
            }
            // Both a set and a current record are needed. Without them the method returns null and
            // leaves labels and widths as they were.
            if (onOff != null) {
                MboSetRemote asset = onOff.getMboSet("ASSET");
                MboSetRemote assetSN = onOff.getMboSet("PLUSASAASSETSN");
                // The serial relationship is sorted newest first and reset so that the dotted read
                // of plusasaassetsn.serial further down takes the latest serial row.
                assetSN.setOrderBy("transtime desc");
                assetSN.reset();
                // This set serves only to supply the title of the item column.
                MboSetRemote caCatSet = MXServer.getMXServer().getMboSet("PLUSACACAT", onOff.getUserInfo());
                // Eight titles for seven data columns. The quantity title comes from a message
                // instead of an attribute title, and the last entry is left empty.
                labels = new String[]{onOffSet.getMboValueInfoStatic("label").getTitle(), onOffSet.getMboValueInfoStatic("position").getTitle(), onOffSet.getMboValueInfoStatic("name").getTitle(), asset.getMboValueInfoStatic("assetnum").getTitle(), asset.getMboValueInfoStatic("serialnum").getTitle(), this.clientSession.getMaxMessage("plusavtreemsg", "quantity").getMessage(), caCatSet.getMboValueInfoStatic("item").getTitle(), ""};
                sortfields = new String[]{"label", "position", "name", "", "", "", ""};
                // The label column width is the PLUSALABELWIDTH setting times 7, kept between 100
                // and 200. A setting of 20 gives 140, 10 gives 70 raised to 100, and 40 gives 280
                // cut to 200.
                int labelLimit = ((Mbo)onOff).getMboServer().getMaxVar().getInt("PLUSALABELWIDTH", ((Mbo)onOff).getOrgSiteForMaxvar("PLUSALABELWIDTH"));
                labelLimit *= 7;
                if (labelLimit < 100) {
                    labelLimit = 100;
                }
                if (labelLimit > 200) {
                    labelLimit = 200;
                }
                // The position column width follows the same rule with PLUSAPOSCODEWIDTH and the
                // bounds 50 and 150. A setting of 12 gives 84, 5 gives 35 raised to 50, and 30
                // gives 210 cut to 150.
                int position = ((Mbo)onOff).getMboServer().getMaxVar().getInt("PLUSAPOSCODEWIDTH", ((Mbo)onOff).getOrgSiteForMaxvar("PLUSAPOSCODEWIDTH"));
                position *= 7;
                if (position < 50) {
                    position = 50;
                }
                if (position > 150) {
                    position = 150;
                }
                // Widths in column order: label, position, name, asset, serial, quantity and item.
                // processChildren sums these for the filter bar line width.
                widths = new int[]{labelLimit, position, 250, 100, 100, 50, 150};
                String catitem = "";
                // The item column text comes from the asset's category as of asofdate. It stays
                // empty when getCACatSet finds no category row or its catalog set is empty.
                MboSetRemote caCatSet1 = this.getCACatSet(onOff);
                MboRemote caCatMbo = null;
                if (caCatSet1 != null) {
                    caCatMbo = caCatSet1.getMbo(0);
                }
                if (caCatMbo != null) {
                    catitem = caCatMbo.getString("item");
                }
                String nonSer = "";
                String serialno = onOff.getString("plusasaassetsn.serial");
                // For a nonserialized record the serial column is blanked. The quantity column
                // shows the sum of quantity over nonserialized rows up to asofdate, rendered
                // through Double, so a sum of 3 shows as 3.0.
                if (onOff.getBoolean("nonserialized")) {
                    MboSetRemote qty = onOff.getMboSet("$NONSERIALIZEDQTY", "PLUSASANONSERIAL", "assetid = :assetid and transtime <= :asofdate");
                    nonSer = Double.valueOf(qty.sum("quantity")).toString();
                    serialno = "";
                }
                String[] msgs = new String[]{onOff.getString("label"), onOff.getString("position"), onOff.getString("name"), onOff.getString("asset.assetnum"), serialno, nonSer, catitem};
                // This child count lets the node show as expandable. Unlike the child rows in
                // processChildren, it passes no nonserialized or nontracked filter.
                int numofchild = onOff.numberOfChildren();
                String spattr = "label, position";
                // The root node is the header row. The record node is added as its sibling, so the
                // record appears at top level beside the titles.
                rootNode = new VTreeNode("rootsort", null);
                rootNode.makeSortBar(labels, sortfields, widths, null, true);
                // Node ids are plusasaonoffid values as strings. processChildren derives the ids
                // of its filter bar, sort bar and filter rows from the node id.
                VTreeNode onoffnode = new VTreeNode(new Long(onOff.getLong("plusasaonoffid")).toString(), null);
                rootId = onOff.getLong("plusasaonoffid");
                onoffnode.setMakeFGColor(this.getNodeColor(onOff));
                onoffnode.makeTextOnlyNode(msgs, widths, numofchild, spattr);
                // The icon widget is added only when displayImage returns an image name.
                String logo = onOff.displayImage();
                if (logo != null) {
                    onoffnode.addImageWidget("icon", 880, 13, 1, logo, "");
                }
                // Both flags start false on each node built here. processChildren reads them
                // together with the parent's, and handleWidgetClick flips them on the parent of a
                // clicked filter bar.
                onoffnode.properties.put("nonser", new Boolean(false));
                onoffnode.properties.put("track", new Boolean(false));
                rootNode.addSibling(onoffnode);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootNode;
    }

    /**
     * After the base setup, registers this bean on the asset app bean when the app uses
     * PlusAAssetAppBean, so that bean can reach the tree.
     */
    @Override
    protected void initialize() throws MXException, RemoteException {
        super.initialize();
        if (this.app.getAppBean() instanceof PlusAAssetAppBean) {
            ((PlusAAssetAppBean)this.app.getAppBean()).onoffTreeBean = this;
        }
    }

    /**
     * Finds the catalog category of the record's asset. It takes the newest asset category row
     * with transtime at or before asofdate, else the earliest row at any time, and then the
     * PLUSACACAT rows whose id matches that row's catid. Returns null when the asset has no
     * category rows or when any call throws; the exception is printed.
     */
    private MboSetRemote getCACatSet(PlusASAOnOffRemote onOff) {
        MboSetRemote caCatSet1 = null;
        try {
            MboSetRemote assetcat = onOff.getMboSet("$PLUSASAASSETCAT", "PLUSASAASSETCAT", "assetid = :assetid and siteid = :siteid and transtime <= :asofdate");
            assetcat.setOrderBy("transtime desc");
            assetcat.reset();
            // Newest first, so row 0 is the latest category change at or before the as-of date.
            MboRemote assetCatMbo = assetcat.getMbo(0);
            if (assetCatMbo == null) {
                // Fallback in ascending order. An as-of date before the first category row
                // therefore still shows the first category rather than none.
                assetcat = onOff.getMboSet("$PLUSASAASSETCATF", "PLUSASAASSETCAT", "assetid = :assetid and siteid = :siteid");
                assetcat.setOrderBy("transtime");
                assetcat.reset();
                assetCatMbo = assetcat.getMbo(0);
            }
            if (assetCatMbo != null) {
                caCatSet1 = assetCatMbo.getMboSet("$PLUSACACAT", "PLUSACACAT", "plusacacatid = :catid");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return caCatSet1;
    }

    /**
     * Returns the newest row of the PLUSASANONSERIAL relationship, else the earliest nonserialized
     * row for the asset id. Returns null when neither exists or when a call throws.
     */
    private MboRemote getSerialAssetNonSerialized(PlusASAOnOffRemote onOff) {
        MboRemote assetSN = null;
        try {
            MboSetRemote serial = onOff.getMboSet("PLUSASANONSERIAL");
            serial.setOrderBy("transtime desc");
            serial.reset();
            assetSN = serial.getMbo(0);
            if (assetSN == null) {
                serial = onOff.getMboSet("$PLUSASANONSERIAL", "PLUSASANONSERIAL", "assetid = :assetid ");
                serial.setOrderBy("transtime");
                serial.reset();
                assetSN = serial.getMbo(0);
            }
            if (assetSN == null) {
                return null;
            }
            assetSN = serial.getMbo(0);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return assetSN;
    }

    /**
     * Finds the serial row for the record's asset: the newest row of PLUSASAASSETSN, else the
     * earliest serial row for the asset at this site. Returns null when there is none or a call
     * throws, so callers keep the serial they already read.
     */
    private MboRemote getSerialAssetSerialized(PlusASAOnOffRemote onOff) {
        MboRemote assetSN = null;
        try {
            MboSetRemote serial = onOff.getMboSet("PLUSASAASSETSN");
            serial.setOrderBy("transtime desc");
            serial.reset();
            assetSN = serial.getMbo(0);
            if (assetSN == null) {
                serial = onOff.getMboSet("$PLUSASAASSETSN", "PLUSASAASSETSN", "assetid = :assetid and siteid = :siteid");
                serial.setOrderBy("transtime");
                serial.reset();
                assetSN = serial.getMbo(0);
            }
            if (assetSN == null) {
                return null;
            }
            assetSN = serial.getMbo(0);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return assetSN;
    }

    /**
     * Chooses the row colour by passing a status value, the nonserialized flag and the
     * organization to the BDI service. A position with no asset uses the parent asset's current
     * mapping at the same lcn, active at asofdate. A position with an asset uses that asset's
     * newest status at or before asofdate. The result is null when the asset has no status row or
     * when any call throws.
     */
    private String getNodeColor(PlusASAOnOffRemote onOff) {
        String color = null;
        this.clientSession.getUserInfo();
        try {
            PlusABDIServiceRemote bdiService = (PlusABDIServiceRemote)MXServer.getMXServer().lookup("PLUSABDI");
            if (onOff.isNull("ASSETID")) {
                MboSetRemote building = onOff.getMboSet("$PLUSANBDIMAPPING", "PLUSANBDIMAPPING", "assetid = :parentassetid and siteid = :siteid and currentconfig = :yes and lcn = :lcn and activetime <= :asofdate and (inactivetime > :asofdate or inactivetime is null)");
                // Newest activation first, so row 0 is the mapping in force at the as-of date.
                building.setOrderBy("activetime desc");
                building.reset();
                MboRemote buildingbdi = building.getMbo(0);
                if (buildingbdi != null) {
                    // Only the four listed condition codes pass through. Any other mapping value,
                    // and a missing mapping row below, fall back to the external default for SEO.
                    String map = buildingbdi.getString("map");
                    // The mapping value is converted to its internal code only for the comparison.
                    // getBDIStatusColor still receives the original external value.
                    String con = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSABDICOND", map);
                    if (!(con.equals("SEI") || con.equals("SED") || con.equals("SMM") || con.equals("MEL"))) {
                        map = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSABDICOND", "SEO", onOff);
                    }
                    color = bdiService.getBDIStatusColor(map, onOff.getBoolean("nonserialized"), onOff.getString("orgid"));
                } else {
                    String map = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSABDICOND", "SEO", onOff);
                    color = bdiService.getBDIStatusColor(map, onOff.getBoolean("nonserialized"), onOff.getString("orgid"));
                }
            } else {
                // Newest status first, limited to current-config rows dated at or before asofdate.
                MboSetRemote building = onOff.getMboSet("$PLUSAANBDISTATUS", "PLUSAANBDISTATUS", "assetid = :assetid and siteid = :siteid and currentconfig = :yes and statusedtime <= :asofdate");
                building.setOrderBy("statusedtime desc");
                building.reset();
                MboRemote statusBdi = building.getMbo(0);
                if (statusBdi != null) {
                    color = bdiService.getBDIStatusColor(statusBdi.getString("status"), onOff.getBoolean("nonserialized"), onOff.getString("orgid"));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }

    /**
     * Rebuilds the children of node from the database. It clears the old children, queries the
     * children of the data bean's current record through getChildren with the node's flags, and
     * adds a filter bar, a sort bar, an optional text filter row and one row per child on the
     * current page. Errors are printed and leave whatever children were added so far.
     */
    @Override
    public void processChildren(VTreeNode node, WebClientSession webclientsession) {
        try {
            // The parent record is the data bean's current record, not the node itself. The node
            // supplies only the paging, sort, filter and flag properties.
            MboSetRemote onOffSet = this.app.getDataBean(this.getDataSrcName()).getMboSet();
            MboRemote onOff = null;
            if (onOffSet != null) {
                onOff = onOffSet.getMbo();
            }
            if (onOff != null) {
                // Read before the child query so each child row below can be given the parent's
                // as-of date.
                Date asofDate = onOff.getDate("asofdate");
                node.clearOldChilren();
                // A flag counts as on when it is set on this node or on its parent, so a toggle
                // made on a node also reaches its children one level down. Both keys must hold
                // Booleans, because a missing key makes the unboxing throw; every node built here
                // starts with false for that reason.
                boolean tracked = (Boolean)node.properties.get("track") || node.parentNode != null && (Boolean)node.parentNode.properties.get("track");
                boolean serialized = (Boolean)node.properties.get("nonser") || node.parentNode != null && (Boolean)node.parentNode.properties.get("nonser");
                // onOffSet now points at the new child query set, which is closed at the end of a
                // successful build.
                onOffSet = this.getChildren(onOff, dataattributes, node.properties, serialized, tracked);
                int numOfChild = onOffSet.count();
                // rowIndex is clamped to the child range. With 25 children, 40 becomes 24 and -3
                // becomes 0. With no children it becomes -1 and nothing below is added.
                if (node.rowIndex < 0) {
                    node.rowIndex = 0;
                }
                if (node.rowIndex > numOfChild - 1) {
                    node.rowIndex = numOfChild - 1;
                }
                if (numOfChild > 0) {
                    // Fetches one page of rows from rowIndex, with the dataattributes columns, in
                    // the order getChildren set.
                    MboValueData[][] childdata = onOffSet.getMboValueData(node.rowIndex, this.getPageSize(), dataattributes);
                    String sortfield = (String)node.properties.get("sortfield");
                    if (childdata.length > 0) {
                        // Last shown row number. A rowIndex of 20, a page size of 10 and 25
                        // children give 25, so the message reads 21 to 25 of 25.
                        int lastchild = node.rowIndex + this.getPageSize() > numOfChild ? numOfChild : node.rowIndex + this.getPageSize();
                        Object[] args = new Object[]{Integer.toString(node.rowIndex + 1), Integer.toString(lastchild), Long.toString(numOfChild)};
                        String msg = args[0] + " to " + args[1] + " of " + args[2];
                        // The filter property must hold a Boolean. It decides whether a text
                        // filter row is added and is passed to the filter bar.
                        boolean filter = (Boolean)node.properties.get("filter");
                        VTreeNode onoffnode = new VTreeNode(node.nodeId + "fb", node);
                        // Line width is each column width plus 10, then plus 15. Widths 140, 84,
                        // 250, 100, 100, 50 and 150 sum to 874; adding 70 gives 944, and adding 15
                        // gives 959.
                        int linewidth = widths.length * 10;
                        for (int j = 0; j < widths.length; ++j) {
                            linewidth += widths[j];
                        }
                        onoffnode.makeFilterbar(msg, linewidth += 15, filter, webclientsession);
                        // The two buttons show on or off images and show or hide tooltips
                        // according to the flags. A click comes back to handleWidgetClick with
                        // this filter bar node, whose parent is node.
                        onoffnode.addImageWidget("nonser", serialized ? 843 : 842, 16, 1, serialized ? "tablebtn_nonserialized-on.gif" : "tablebtn_nonserialized-off.gif.gif", serialized ? this.clientSession.getMaxMessage("plusavtreemsg", "hideNonSer").getMessage() : this.clientSession.getMaxMessage("plusavtreemsg", "showNonSer").getMessage());
                        onoffnode.addImageWidget("track", 862, 15, 1, tracked ? "tablebtn_nontrackeditem-on.gif" : "tablebtn_nontrackeditem-off.gif", tracked ? this.clientSession.getMaxMessage("plusavtreemsg", "hideNonTrack").getMessage() : this.clientSession.getMaxMessage("plusavtreemsg", "showNonTrack").getMessage());
                        node.addChild(onoffnode);
                        VTreeNode sortnode = new VTreeNode("sort" + node.nodeId, node);
                        // sortasc must hold a Boolean here and in getChildren, even before any
                        // column has been sorted.
                        sortnode.makeSortBar(labels, sortfields, widths, sortfield, (boolean)((Boolean)node.properties.get("sortasc")));
                        node.addChild(sortnode);
                        if (filter) {
                            VTreeNode filternode = new VTreeNode(node.nodeId + "filter", node);
                            // The third array gives one size per text filter column, in the same
                            // column order as sortfields.
                            filternode.makeTextFilter(sortfields, widths, new int[]{20, 6, 26, 13, 13, 13, 13});
                            node.addChild(filternode);
                        }
                    }
                    for (int i = 0; i < childdata.length; ++i) {
                        // Column PLUSASAONOFFID of the fetched row is the child's unique id, which
                        // is used to get the live child record.
                        MboRemote childs = onOffSet.getMboForUniqueId(childdata[i][PLUSASAONOFFID].getDataAsLong());
                        // The child takes the parent's as-of date, so its category, serial,
                        // quantity, colour and child count below are all computed for the same
                        // date.
                        childs.setValue("asofdate", asofDate, MboConstants.NOACCESSCHECK);
                        String[] filter = new String[]{"nonserialized", "nontracked"};
                        String[] filterVal = new String[]{serialized ? "1" : "0", tracked ? "1" : "0"};
                        // Child count with the same toggles: a value of 1 includes nonserialized
                        // or nontracked children and 0 leaves them out, matching the where clause
                        // getChildren builds.
                        int children = ((PlusASAOnOffRemote)childs).numberOfChildren(filter, filterVal);
                        String catitem = "";
                        // The category is looked up with the as-of date just copied onto the
                        // child.
                        MboSetRemote caCatSet1 = this.getCACatSet((PlusASAOnOffRemote)childs);
                        MboRemote caCatMbo = null;
                        if (caCatSet1 != null) {
                            caCatMbo = caCatSet1.getMbo(0);
                        }
                        if (caCatMbo != null) {
                            catitem = caCatMbo.getString("item");
                        }
                        String nonSer = "";
                        // The serial starts from the dotted read and is replaced by the row
                        // getSerialAssetSerialized finds. A nonserialized child then blanks it.
                        String serialno = childs.getString("plusasaassetsn.serial");
                        MboRemote assetSN = this.getSerialAssetSerialized((PlusASAOnOffRemote)childs);
                        if (assetSN != null) {
                            serialno = assetSN.getString("serial");
                        }
                        if (childs.getBoolean("nonserialized")) {
                            serialno = "";
                            // Quantity is summed over nonserialized rows up to the child's
                            // asofdate, which was set from the parent above.
                            MboSetRemote qty = childs.getMboSet("$NONSERIALIZEDQTY", "PLUSASANONSERIAL", "assetid = :assetid and transtime <= :asofdate");
                            nonSer = Double.valueOf(qty.sum("quantity")).toString();
                        }
                        String[] msgs = new String[7];
                        // The colour is taken per child, so rows under one parent can differ.
                        String color = this.getNodeColor((PlusASAOnOffRemote)childs);
                        msgs[0] = childs.getString("label");
                        msgs[1] = childs.getString("position");
                        msgs[2] = childs.getString("name");
                        msgs[3] = childs.getString("asset.assetnum");
                        msgs[4] = serialno;
                        msgs[5] = nonSer;
                        msgs[6] = catitem;
                        // An empty position shows a message in the asset column instead of a blank
                        // asset number.
                        if (childs.isNull("assetid")) {
                            msgs[3] = this.clientSession.getMaxMessage("plusaasset", "assetEmptyLine").getMessage();
                        }
                        VTreeNode childnode = new VTreeNode(new Long(childs.getLong("plusasaonoffid")).toString(), node);
                        childnode.setMakeFGColor(color);
                        // The current sort field is passed where the root passes its label and
                        // position list. It may be null before any sort.
                        childnode.makeTextOnlyNode(msgs, widths, children, sortfield);
                        String logo = ((PlusASAOnOffRemote)childs).displayImage();
                        if (logo != null) {
                            childnode.addImageWidget("icon", 880, 13, 1, logo, "");
                        }
                        childnode.properties.put("nonser", new Boolean(false));
                        childnode.properties.put("track", new Boolean(false));
                        node.addChild(childnode);
                    }
                }
                onOffSet.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a set of on/off records whose parent is onOff's asset at the same site, switched on
     * at or before asofdate and not yet switched off at it. Returns null when onOff is null or
     * when a call throws. serialized adds nonserialized children and tracked adds nontracked
     * children; when either is false, a filter on 0 for that column is added.
     */
    public MboSetRemote getChildren(MboRemote onOff, String[] attrs, Hashtable properties, boolean serialized, boolean tracked) {
        MboSetRemote onOffSet1 = null;
        try {
            if (onOff != null) {
                String where = "parentassetid = :assetid and siteid = :siteid and ontime <= :asofdate and (offtime > :asofdate or offtime is null)";
                if (!serialized) {
                    where = where + " and nonserialized = 0";
                }
                // An empty as-of date is first set to the server date, because the where clause
                // binds :asofdate from onOff when SqlFormat formats it.
                if (onOff.isNull("asofdate")) {
                    onOff.setValue("asofdate", MXServer.getMXServer().getDate(), 11L);
                }
                if (!tracked) {
                    where = where + " and nontracked = 0";
                }
                // SqlFormat fills :assetid, :siteid and :asofdate from onOff's own values, so the
                // query follows the record's current as-of date.
                SqlFormat sqlFormat = new SqlFormat(onOff, where);
                onOffSet1 = MXServer.getMXServer().getMboSet("PLUSASAONOFF", onOff.getUserInfo());
                onOffSet1.setWhere(sqlFormat.format());
                // QBE filter text is read from the node properties under each attribute name. Null
                // or empty entries add no filter.
                String[] filter = new String[attrs.length];
                for (int i = 0; i < attrs.length; ++i) {
                    filter[i] = (String)properties.get(attrs[i]);
                }
                for (int i = 0; i < attrs.length; ++i) {
                    if (filter[i] == null || filter[i].equals("")) continue;
                    onOffSet1.setQbe(attrs[i], filter[i]);
                }
                // With no sort field, children follow lcn, alc and position. Otherwise they follow
                // the field, with desc added when sortasc is false, and a sort on label adds
                // position as a tie-breaker, so label descending gives label desc, position.
                String fld = (String)properties.get("sortfield");
                boolean asc = (Boolean)properties.get("sortasc");
                if (fld == null) {
                    onOffSet1.setOrderBy("lcn, alc, position");
                } else {
                    String order = fld + (asc ? "" : " desc");
                    if (fld.equalsIgnoreCase("label")) {
                        order = order + ", position";
                    }
                    onOffSet1.setOrderBy(order);
                }
                // reset runs the query, so the caller's count and page fetch see the filtered,
                // sorted rows.
                onOffSet1.reset();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return onOffSet1;
    }

    /**
     * Returns one menu row, cmbuild, for any node, carrying the node id, menu name and parent node
     * id it was given.
     */
    @Override
    public String[][] getMenus(String parentNodeID, String nodeID, String menuName) {
        return new String[][]{{"cmbuild", "200", "200", nodeID, menuName, parentNodeID}};
    }

    /**
     * Builds the cmbuild menu from translated messages: ten action lines and two separators. Each
     * line has its label, the event it raises and a fourth value that steps by 20 per line, with
     * the separators at 57 and 117 between the three groups.
     */
    @Override
    public Hashtable<String, String[][]> getMenuLines(String nodeKey) {
        Hashtable<String, String[][]> menuLines = new Hashtable<String, String[][]>();
        String instrem = this.clientSession.getMaxMessage("plusavtreemsg", "instrem").getMessage();
        String nonSer = this.clientSession.getMaxMessage("plusavtreemsg", "nonserbpos").getMessage();
        String offsets = this.clientSession.getMaxMessage("plusavtreemsg", "editoffs").getMessage();
        String chgcmitem = this.clientSession.getMaxMessage("plusavtreemsg", "chgcmitem").getMessage();
        String chgregis = this.clientSession.getMaxMessage("plusavtreemsg", "chgregis").getMessage();
        String chgser = this.clientSession.getMaxMessage("plusavtreemsg", "chgser").getMessage();
        String cmitmchghis = this.clientSession.getMaxMessage("plusavtreemsg", "cmitmchghis").getMessage();
        String regchghis = this.clientSession.getMaxMessage("plusavtreemsg", "regchghis").getMessage();
        String serchghis = this.clientSession.getMaxMessage("plusavtreemsg", "serchghis").getMessage();
        String viewcfgchg = this.clientSession.getMaxMessage("plusavtreemsg", "viewcfgchg").getMessage();
        menuLines.put("cmbuild", new String[][]{{"line", instrem, "PLUSAINSRE", "0", "black"}, {"line", nonSer, "PLUSAINRNS", "20", "black"}, {"line", offsets, "PLUSAEDINR", "40", "black"}, {"sep", null, null, "57", "black"}, {"line", chgcmitem, "PLUSACHITE", "60", "black"}, {"line", chgregis, "PLUSACHREG", "80", "black"}, {"line", chgser, "PLUSACHSER", "100", "black"}, {"sep", null, null, "117", "black"}, {"line", cmitmchghis, "PLUSAVWITE", "120", "black"}, {"line", regchghis, "PLUSAVWREG", "140", "black"}, {"line", serchghis, "PLUSAVWSER", "160", "black"}, {"line", viewcfgchg, "PLUSAVWCFG", "180", "black"}});
        return menuLines;
    }

    /**
     * After the base handling, a click on the track or nonser button flips that flag on the
     * clicked node's parent. It then rebuilds that parent's children with the new flag and returns
     * the parent's id as the selection. A click on any other widget keeps the base result.
     */
    @Override
    public String handleWidgetClick(VTreeNode vtreenode, String widget, WebClientSession webclientsession) {
        String select = super.handleWidgetClick(vtreenode, widget, webclientsession);
        if (widget.equals("track")) {
            // The clicked node is the filter bar, so its parent is the node whose children were
            // filtered. The flag there must already be a Boolean.
            Boolean currState = (Boolean)vtreenode.parentNode.properties.get("track");
            // Stores the negated flag. processChildren then reads it as this node's own setting.
            vtreenode.parentNode.properties.put("track", new Boolean(currState == false));
            this.processChildren(vtreenode.parentNode, webclientsession);
            select = vtreenode.parentNode.nodeId;
        } else if (widget.equals("nonser")) {
            Boolean currState = (Boolean)vtreenode.parentNode.properties.get("nonser");
            vtreenode.parentNode.properties.put("nonser", new Boolean(currState == false));
            this.processChildren(vtreenode.parentNode, webclientsession);
            select = vtreenode.parentNode.nodeId;
        }
        return select;
    }

    /**
     * Returns the current record of the data bean named by this bean's data source. Falls back to
     * the base getMbo when no data source name is set. Returns null when the bean or its set is
     * missing, or when a lookup throws.
     */
    @Override
    public synchronized MboRemote getMbo() throws MXException, RemoteException {
        MboRemote onOff = null;
        try {
            String dataSrcName = this.getDataSrcName();
            if (dataSrcName == null || dataSrcName.equals("")) {
                return super.getMbo();
            }
            DataBean dataBean = this.app.getDataBean(this.getDataSrcName());
            MboSetRemote onOffSet = null;
            if (dataBean != null) {
                onOffSet = dataBean.getMboSet();
            }
            if (onOffSet != null) {
                onOff = onOffSet.getMbo();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return onOff;
    }

    /**
     * Runs an install or removal on the current record at its as-of date and asks the tree to
     * reload siblings. When asofdate is empty it throws the system null error, naming the asofdate
     * field title and the object. The reload event is queued even when there is no current record.
     */
    public int installRemove() throws MXException, RemoteException {
        MboSetRemote onOffSet = this.getMboSet();
        PlusASAOnOffRemote onOff = null;
        if (onOffSet != null) {
            onOff = (PlusASAOnOffRemote)onOffSet.getMbo();
        }
        if (onOff != null) {
            if (onOff.isNull("asofdate")) {
                Object[] args = new Object[]{onOff.getMboValueInfoStatic("asofdate").getTitle(), onOff.getName()};
                throw new MXApplicationException("system", "null", args);
            }
            // transactiondate must carry the as-of date before installRemove runs.
            onOff.setValue("transactiondate", onOff.getDate("asofdate"));
            onOff.installRemove();
        }
        this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "reloadsiblings", this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Handles a dialog with two selections. Each row picked in the removal table is re-read,
     * marked for removal and closed off at the as-of date. Each row picked in the install table is
     * installed into a free lcn found by getAvailableLCNs. Both trees are asked to reload siblings
     * at the end.
     */
    public int installRemoveSerial() throws MXException, RemoteException {
        MboSetRemote onOffSet = this.getMboSet();
        DataBean qtyDataBean = this.clientSession.getDataBean("plusairserqty_tg1_sub_assemb");
        DataBean t20DataBean = this.clientSession.getDataBean("plusairserqty_tg1_t20_sub_assemb");
        this.app.getAppBean().getMbo();
        PlusASAOnOffRemote onOff = null;
        if (onOffSet != null) {
            onOff = (PlusASAOnOffRemote)onOffSet.getMbo();
        }
        if (onOff != null && qtyDataBean != null) {
            // Set once on the current record. Each removal below reads its date from here.
            onOff.setValue("transactiondate", onOff.getDate("asofdate"), 11L);
            Vector vQty = qtyDataBean.getSelection();
            for (int i = 0; i < vQty.size(); ++i) {
                // Selected rows are cast to on/off records.
                PlusASAOnOffRemote serialAsset = (PlusASAOnOffRemote)vQty.get(i);
                // Each selected row is re-read into its own set by unique id, so the removal can
                // be saved and the set closed one row at a time.
                PlusASAOnOffSetRemote onOffQuerySet = (PlusASAOnOffSetRemote)MXServer.getMXServer().getMboSet("PLUSASAONOFF", serialAsset.getUserInfo());
                onOffQuerySet.setWhere(serialAsset.getUniqueIDName() + " = " + serialAsset.getUniqueIDValue());
                onOffQuerySet.reset();
                PlusASAOnOffRemote plusAOnOff = (PlusASAOnOffRemote)onOffQuerySet.getMbo(0);
                if (plusAOnOff != null) {
                    plusAOnOff.setValue("transactiondate", onOff.getDate("asofdate"), 11L);
                    plusAOnOff.setValue("removeasset", true, 11L);
                    // The initiated-from map can carry WO and FLBD values. Each key that is
                    // present is copied onto the matching removal field.
                    HashMap hmWf = onOff.getInitiatedFrom();
                    if (hmWf != null && hmWf.size() > 0) {
                        if (hmWf.containsKey("WO")) {
                            plusAOnOff.setValue("remwonum", (String)hmWf.get("WO"), 11L);
                        }
                        if (hmWf.containsKey("FLBD")) {
                            plusAOnOff.setValue("remflbdnum", (String)hmWf.get("FLBD"), 11L);
                        }
                    }
                    plusAOnOff.removeSerial();
                    // After removeSerial, the offtime and type B are written to row 0, or to row 1
                    // when row 0 is of type G.
                    int offRow = 0;
                    if (onOffQuerySet.getMbo(0).getString("type").equals("G")) {
                        offRow = 1;
                    }
                    onOffQuerySet.getMbo(offRow).setValue("offtime", onOff.getDate("asofdate"), 11L);
                    onOffQuerySet.getMbo(offRow).setValue("type", "B", 11L);
                    // Save runs with transaction creation suppressed on this set.
                    onOffQuerySet.setSuppressCreateTran(true);
                    onOffQuerySet.save();
                }
                onOffQuerySet.close();
            }
        }
        if (onOff != null && t20DataBean != null) {
            Vector vT20 = t20DataBean.getSelection();
            int qtyInstall = vT20.size();
            // LCNs are chosen once for all selected rows, so the i-th selected row gets the i-th
            // free lcn. An entry can be null when the build has no free suffix left.
            String[] lcnArray = this.getAvailableLCNs(onOff, qtyInstall);
            PlusASAOnOffRemote lastSerialAsset = null;
            for (int i = 0; i < qtyInstall; ++i) {
                // A null entry in the selection is skipped, and its lcn slot goes unused.
                lastSerialAsset = (PlusASAOnOffRemote)vT20.get(i);
                if (lastSerialAsset == null) continue;
                // The current record's fields are set again for each row, because removeasset and
                // installasset on it change from one selected row to the next.
                onOff.setValue("transactiondate", onOff.getDate("asofdate"), 11L);
                onOff.setValue("removeasset", false, 11L);
                onOff.setValue("installasset", lastSerialAsset.getString("ASSET.assetnum"), 11L);
                HashMap hmWf = onOff.getInitiatedFrom();
                if (hmWf != null && hmWf.size() > 0) {
                    if (hmWf.containsKey("WO")) {
                        lastSerialAsset.setValue("instwonum", (String)hmWf.get("WO"), 11L);
                    }
                    if (hmWf.containsKey("FLBD")) {
                        lastSerialAsset.setValue("instflbdnum", (String)hmWf.get("FLBD"), 11L);
                    }
                }
                // The install uses the lcn chosen for this row's position in the selection.
                onOff.installSerial(lastSerialAsset, lcnArray[i]);
            }
            // Only the set of the last selected row is saved, once, after the loop rather than
            // after each install.
            if (lastSerialAsset != null) {
                ((PlusASAOnOffSetRemote)lastSerialAsset.getThisMboSet()).setSuppressCreateTran(true);
                lastSerialAsset.getThisMboSet().save();
            }
        }
        this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "reloadsiblings", this.clientSession));
        this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasainsre_tree", "reloadsiblings", this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Copies the removal site, location, follow-on work type and removal type from the removal
     * table's current row to every selected row. A field that is empty on the current row is
     * skipped. Nothing is saved here.
     */
    public int installRemoveApplyToAllSerial() throws MXException, RemoteException {
        DataBean qtyDataBean = this.clientSession.getDataBean("plusairserqty_tg1_sub_assemb");
        PlusASAOnOffRemote plusAOnOff = null;
        if (qtyDataBean != null) {
            plusAOnOff = (PlusASAOnOffRemote)qtyDataBean.getMbo();
        }
        if (plusAOnOff != null && qtyDataBean != null) {
            Vector vQty = qtyDataBean.getSelection();
            for (int i = 0; i < vQty.size(); ++i) {
                PlusASAOnOffRemote serialAsset = (PlusASAOnOffRemote)vQty.get(i);
                if (serialAsset == null) continue;
                // Each field is copied on its own, so a row keeps its own value wherever the
                // current row is empty.
                if (!plusAOnOff.isNull("removetosite")) {
                    serialAsset.setValue("removetosite", plusAOnOff.getString("removetosite"), 11L);
                }
                if (!plusAOnOff.isNull("removetolocation")) {
                    serialAsset.setValue("removetolocation", plusAOnOff.getString("removetolocation"), 11L);
                }
                if (!plusAOnOff.isNull("followonworktype")) {
                    serialAsset.setValue("followonworktype", plusAOnOff.getString("followonworktype"), 11L);
                }
                if (plusAOnOff.isNull("plusaremovaltype")) continue;
                serialAsset.setValue("plusaremovaltype", plusAOnOff.getString("plusaremovaltype"), 11L);
            }
        }
        return EVENT_HANDLED;
    }

    /**
     * Returns count lcns not used by any child active at asofdate. Each lcn is the build's lcn
     * followed by a zero-padded suffix as wide as lcnsuffix. Returns null when count is 0 or the
     * record is null, and an array of nulls when the record has no build.
     */
    private String[] getAvailableLCNs(MboRemote plusAOnOff, int count) throws MXException, RemoteException {
        if (plusAOnOff == null || count == 0) {
            return null;
        }
        String[] retLCN = new String[count];
        MboSetRemote acmBuildSet = plusAOnOff.getMboSet("PLUSACMBUILD");
        // Only the first build row of the record is used.
        PlusACMBuildRemote plusACMBuild = (PlusACMBuildRemote)acmBuildSet.getMbo(0);
        MboSetRemote childSer = plusAOnOff.getMboSet("$CHILDSERS", "PLUSASAONOFF", "parentassetid = :assetid and siteid=:siteid and ontime <= :asofdate and (offtime > :asofdate or offtime is null)");
        // In this case no lcns are searched, and the caller receives an array of count nulls.
        if (plusACMBuild == null || childSer == null) {
            return retLCN;
        }
        childSer.setOrderBy("lcn");
        childSer.reset();
        int countInStore = 0;
        int suffixNum = 1;
        String[] childrenLCN = new String[]{""};
        String lcnSuffix = plusACMBuild.getString("lcnsuffix");
        // childrenLCN keeps a single empty string when there are no children, so the contains
        // check below still works.
        int childSerCount = childSer.count();
        if (childSerCount > 0) {
            childrenLCN = new String[childSerCount];
            MboRemote midSer = null;
            int childSerNum = 0;
            while ((midSer = childSer.getMbo(childSerNum)) != null) {
                childrenLCN[childSerNum] = midSer.getString("lcn");
                ++childSerNum;
            }
        }
        // first suffix value beyond the suffix width (all nines plus one)
        int suffixNumMax = Integer.parseInt(PlusARap.LPad("9", '9', lcnSuffix.length())) + 1;
        // Example: lcn 12-3 and lcnsuffix 00 give a width of 2 and a limit of 100, so candidates
        // run from 12-301 to 12-399 in order. With children at 12-301 and 12-302 and a count of 2,
        // the result is 12-303 and 12-304. Suffix 0 is not tried, and slots stay null if the width
        // runs out first.
        while (countInStore < count && suffixNum < suffixNumMax) {
            String sNum = PlusARap.LPad(String.valueOf(suffixNum), '0', lcnSuffix.length());
            String tmpLCN = plusACMBuild.getString("lcn") + sNum;
            // The check is an exact, case-sensitive string match against the children's lcns.
            if (!Arrays.asList(childrenLCN).contains(tmpLCN)) {
                retLCN[countInStore] = tmpLCN;
                ++countInStore;
            }
            ++suffixNum;
        }
        return retLCN;
    }

    /**
     * Saves category edits made in the dialog. The asset takes the edited PLUSASAASSETCAT rows and
     * is saved with a transaction. Then the category rows themselves, the app record when on the
     * view tab, and the tree data source are saved, and the whole tree is refreshed.
     */
    public int updateAssetCat() throws MXException, RemoteException {
        MboRemote mbo = this.getMbo();
        if (mbo != null) {
            // getAsset hands back the app bean's own record when it is the same asset, so the
            // update lands on the record the app holds.
            PlusAAssetRemote asset = (PlusAAssetRemote)this.getAsset();
            if (asset != null) {
                asset.updateAssetCat(mbo.getMboSet("PLUSASAASSETCAT"));
                asset.getThisMboSet().save();
                asset.createTran();
            }
            // The category rows are saved after the asset, whether or not an asset was found.
            mbo.getMboSet("PLUSASAASSETCAT").save();
        }
        if (this.appOnViewTab()) {
            this.app.getAppBean().save();
        }
        // The tree data source is saved last, and then the whole tree refreshes.
        DataBean db = this.app.getDataBean("plusasaonoff_tree_datasrc");
        db.save();
        this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "refreshall", this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Discards unsaved category edits by resetting the set, then closes the dialog.
     */
    public int cancelAssetCat() throws MXException, RemoteException {
        MboRemote mbo = this.getMbo();
        if (mbo != null) {
            mbo.getMboSet("PLUSASAASSETCAT").reset();
        }
        this.clientSession.queueEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Saves the registration rows first through saveChanges. The asset then updates its
     * registration from them and is saved, before the app record and the tree data source.
     */
    public int updateAssetRegistration() throws MXException, RemoteException {
        MboRemote asset = this.saveChanges("PLUSASAEIREG");
        if (asset != null) {
            ((PlusAAssetRemote)asset).updateRegistration();
            asset.getThisMboSet().save();
        }
        if (this.appOnViewTab()) {
            this.app.getAppBean().save();
        }
        DataBean db = this.app.getDataBean("plusasaonoff_tree_datasrc");
        db.save();
        this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "refreshall", this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Discards unsaved registration edits and closes the dialog.
     */
    public int cancelAssetReg() throws MXException, RemoteException {
        MboRemote mbo = this.getMbo();
        if (mbo != null) {
            mbo.getMboSet("PLUSASAEIREG").reset();
        }
        this.clientSession.queueEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Follows the same order as updateAssetCat for serial rows. The asset is updated from
     * PLUSASAASSETSN and saved with a transaction. Then the serial rows, the app record on the
     * view tab, and the tree data source are saved.
     */
    public int updateAssetSerial() throws MXException, RemoteException {
        MboRemote mbo = this.getMbo();
        if (mbo != null) {
            PlusAAssetRemote asset = (PlusAAssetRemote)this.getAsset();
            if (asset != null) {
                asset.updateAssetSerial(mbo.getMboSet("PLUSASAASSETSN"));
                asset.getThisMboSet().save();
                asset.createTran();
            }
            mbo.getMboSet("PLUSASAASSETSN").save();
        }
        if (this.appOnViewTab()) {
            this.app.getAppBean().save();
        }
        DataBean db = this.app.getDataBean("plusasaonoff_tree_datasrc");
        db.save();
        this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "refreshall", this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Discards unsaved serial edits and closes the dialog.
     */
    public int cancelAssetSerial() throws MXException, RemoteException {
        MboRemote mbo = this.getMbo();
        if (mbo != null) {
            mbo.getMboSet("PLUSASAASSETSN").reset();
        }
        this.clientSession.queueEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Discards unsaved nonserialized install and removal edits, closes the dialog and refreshes
     * the whole tree.
     */
    public int cancelInsRemNonSerial() throws RemoteException, MXException {
        MboRemote mbo = this.getMbo();
        if (mbo != null) {
            mbo.getMboSet("PLUSASANONSERIAL").reset();
        }
        this.clientSession.queueEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
        this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "refreshall", this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Saves the named relationship set of the current record, then returns its related asset. The
     * asset is swapped for the app bean's record when both have the same unique id, so later
     * changes act on the record the app holds. Returns null when there is no current record or no
     * asset.
     */
    private MboRemote saveChanges(String mboset) throws MXException, RemoteException {
        MboRemote asset = null;
        MboRemote mbo = this.getMbo();
        MboRemote appbeanmbo = null;
        if (mbo != null) {
            mbo.getMboSet(mboset).save();
            asset = mbo.getMboSet("ASSET").getMbo(0);
            // The app bean record is fetched only when an asset exists, and is compared by unique
            // id.
            if (asset != null && (appbeanmbo = this.app.getAppBean().getMbo()).getUniqueIDValue() == asset.getUniqueIDValue()) {
                asset = appbeanmbo;
            }
        }
        return asset;
    }

    /**
     * Works like saveChanges without the save. It returns the current record's asset, or the app
     * bean's record when the unique ids match, or null.
     */
    private MboRemote getAsset() throws RemoteException, MXException {
        MboRemote asset;
        MboRemote mbo = this.getMbo();
        MboRemote appbeanmbo = null;
        if (mbo != null) {
            asset = mbo.getMboSet("ASSET").getMbo(0);
            if (asset != null && (appbeanmbo = this.app.getAppBean().getMbo()).getUniqueIDValue() == asset.getUniqueIDValue()) {
                asset = appbeanmbo;
            }
            return asset;
        }
        return null;
    }

    /**
     * Sets the app record's as-of date to the application server's date, closes the dialog and
     * refreshes the tree. Nothing happens without an app record.
     */
    public int bdistatusok() throws RemoteException, MXException {
        MboRemote app2Mbo = this.app.getAppBean().getMbo();
        if (app2Mbo != null) {
            app2Mbo.setValue("plusaasofdate", MXServer.getMXServer().getDate(), 11L);
            this.clientSession.queueEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
            this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "refreshall", this.clientSession));
        }
        return EVENT_HANDLED;
    }

    /**
     * Starts the map update only when there is a current record. updateMapLongOp does the asking
     * and the work.
     */
    public int updateMap() throws RemoteException, MXException {
        if (this.getMbo() != null) {
            this.updateMapLongOp();
        }
        return EVENT_HANDLED;
    }

    /**
     * Recomputes an asset's mapping. On the interactive first pass it asks which scope to use. The
     * block guarded by runLongOp records a PLUSAANTRAN row as in progress, runs the interpreter
     * for the chosen scope and marks the row complete or in error. Once the long operation has
     * completed, it reloads the configuration table.
     */
    public int updateMapLongOp() throws MXException, RemoteException {
        MboRemote updateMapMbo = this.getMbo();
        DataBean pageBean = this.app.getDataBean("plusabdist_asset_configuration");
        UserInfo userInfo = updateMapMbo.getUserInfo();
        // The question is asked only for an interactive user before the long operation starts. The
        // later call through runLongOp keeps the answer stored in updateMapCurrentConfig.
        if (userInfo.isInteractive() && !this.clientSession.hasLongOpStarted()) {
            this.updateMapCurrentConfig = false;
            // On NULL the question is raised by throwing. An answer of CANCEL returns without any change.
            // An answer of NO interprets only the record's model and configuration, and any other
            // answer checks all configurations.
            int userInput = MXApplicationYesNoCancelException.getUserInput("plusaUpdateMap", MXServer.getMXServer(), userInfo);
            if (userInput == MXApplicationYesNoCancelException.NULL) {
                throw new MXApplicationYesNoCancelException("plusaUpdateMap", "plusaasset", "bdiUpdateMapWarning");
            }
            if (userInput == MXApplicationYesNoCancelException.CANCEL) {
                return EVENT_HANDLED;
            }
            if (userInput == MXApplicationYesNoCancelException.NO) {
                this.updateMapCurrentConfig = true;
            }
        }
        // The method name passed here must match this method, because runLongOp calls it back by
        // that name.
        if (this.clientSession.runLongOp(this, "updateMapLongOp")) {
            // Nothing is updated when the record has no related asset.
            MboRemote assetMbo = updateMapMbo.getMboSet("ASSET").getMbo(0);
            if (assetMbo != null) {
                // The four option flags are read from the record and packed into a BitFlag for the
                // interpreter below.
                boolean checkConfig = updateMapMbo.getBoolean("checkconfig");
                boolean checkMP = updateMapMbo.getBoolean("checkmp");
                boolean createMissingPMs = updateMapMbo.getBoolean("createmissingpms");
                boolean createPmWOs = updateMapMbo.getBoolean("createpmwo");
                PlusABDIServiceRemote bdiService = (PlusABDIServiceRemote)MXServer.getMXServer().lookup("PLUSABDI");
                // The four status values are the external values of PLUSAANTRANSTATUS for these
                // internal codes, and are used for both the lookup and the updates.
                String statusInProgress = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAANTRANSTATUS", "INPROGRESS", null, null);
                String statusCompleted = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAANTRANSTATUS", "COMPLETE", null, null);
                String statusPending = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAANTRANSTATUS", "PENDING", null, null);
                String statusError = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAANTRANSTATUS", "ERROR", null, null);
                MboRemote parentAsset = null;
                // The top asset comes from PLUSATOPASSET when plusatopassetid is set. Otherwise
                // the asset counts as its own top.
                if (!assetMbo.isNull("plusatopassetid")) {
                    parentAsset = assetMbo.getMboSet("PLUSATOPASSET").getMbo(0);
                }
                if (parentAsset == null) {
                    parentAsset = assetMbo;
                }
                // Refuses with bdiInprogress when the BDI service is already processing this asset
                // or its top asset. When bidirectional text is enabled, the asset number is first
                // wrapped for the user's language.
                if (bdiService.isBDIProcessingAsset(assetMbo.getLong("assetid"), parentAsset.getLong("assetid"), assetMbo.getString("siteid"), userInfo)) {
                    Object[] paramArray = new Object[]{assetMbo.getString("assetnum")};
                    if (BidiUtils.isBidiEnabled()) {
                        paramArray[0] = BidiUtils.buildAndPush((String)paramArray[0], assetMbo.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusaasset", "bdiInprogress", paramArray);
                }
                // A pending transaction row for the asset at this site is reused, or a new one is
                // added. Its unique id becomes the status key that the interpreter and the queue
                // updates refer to.
                SqlFormat sqlf2 = new SqlFormat("assetid=:1 and siteid=:2 and status=:3");
                sqlf2.setLong(1, assetMbo.getLong("assetid"));
                sqlf2.setObject(2, "PLUSAANTRAN", "SITEID", assetMbo.getString("siteid"));
                sqlf2.setObject(3, "PLUSAANTRAN", "STATUS", statusPending);
                MboSetRemote antranSet = MXServer.getMXServer().getMboSet("PLUSAANTRAN", userInfo);
                antranSet.setWhere(sqlf2.format());
                antranSet.reset();
                MboRemote antranMbo = antranSet.getMbo(0);
                if (antranMbo == null) {
                    antranMbo = antranSet.add();
                }
                // The row is marked in progress, with the asset and top asset ids and numbers and
                // the current date.
                long statusKey = antranMbo.getUniqueIDValue();
                antranMbo.setValue("priority", 0, MboConstants.NOACCESSCHECK);
                antranMbo.setValue("assetid", assetMbo.getLong("assetid"), MboConstants.NOACCESSCHECK);
                antranMbo.setValue("topassetid", parentAsset.getLong("assetid"), MboConstants.NOACCESSCHECK);
                antranMbo.setValue("assetnum", assetMbo.getString("assetnum"), MboConstants.NOACCESSCHECK);
                antranMbo.setValue("topassetnum", parentAsset.getString("assetnum"), MboConstants.NOACCESSCHECK);
                antranMbo.setValue("status", statusInProgress, MboConstants.NOACCESSCHECK);
                antranMbo.setValue("changedate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
                antranMbo.setValue("startdate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
                antranMbo.setValue("siteid", assetMbo.getString("siteid"), MboConstants.NOACCESSCHECK);
                antranMbo.setValue("orgid", assetMbo.getString("orgid"), MboConstants.NOACCESSCHECK);
                antranSet.save();
                // The transaction row is saved and closed before interpreting starts, so the
                // in-progress mark is stored while the work runs.
                antranSet.close();
                try {
                    BitFlag flags = new BitFlag();
                    flags.setFlag(PlusABDIConstants.CHECK_CONFIGURATION, checkConfig);
                    flags.setFlag(PlusABDIConstants.CHECK_MAINTENANCE, checkMP);
                    flags.setFlag(PlusABDIConstants.CREATE_MISSING_PMS, createMissingPMs);
                    flags.setFlag(PlusABDIConstants.CREATE_PM_WORKORDERS, createPmWOs);
                    // True, from a NO answer, interprets only the record's model and configuration
                    // in mode U. Otherwise all configurations are checked through PlusABDIServer.
                    if (this.updateMapCurrentConfig) {
                        PlusABDIInterpreterInterface bdiInterpreter = bdiService.getBDIInterpreter();
                        bdiInterpreter.initialise(statusKey, updateMapMbo, updateMapMbo.getLong("modelid"), updateMapMbo.getLong("configid"), 'U', flags.getFlags());
                        bdiInterpreter.interpret();
                    } else {
                        this.checkAllConfigurations(statusKey, updateMapMbo, flags.getFlags());
                    }
                    // On success the row is marked complete. An MXException marks it as an error
                    // with the exception and is replaced by bdiErrorOccured naming the asset. The
                    // finally block processes queued assets in both cases.
                    bdiService.updateBDIQueue(statusKey, statusCompleted, userInfo);
                }
                catch (MXException ex) {
                    bdiService.updateBDIQueue(statusKey, statusError, ex, userInfo);
                    Object[] paramArray = new Object[]{assetMbo.getString("assetnum")};
                    if (BidiUtils.isBidiEnabled()) {
                        paramArray[0] = BidiUtils.buildAndPush((String)paramArray[0], assetMbo.getUserInfo().getLangCode());
                    }
                    throw new MXApplicationException("plusabdi", "bdiErrorOccured", paramArray);
                }
                finally {
                    bdiService.processQueuedAssets(userInfo);
                }
            }
        }
        // After completion the configuration table reloads and the app is told its data changed.
        if (this.clientSession.hasLongOpCompleted()) {
            pageBean.reloadTable();
            this.app.getAppBean().fireDataChangedEvent();
        }
        return EVENT_HANDLED;
    }

    /**
     * Reloads the tree's data bean and notifies the app once a long operation has completed.
     * Otherwise it only reads the set.
     */
    public int getUpdateVtree() throws MXException, RemoteException {
        DataBean bean = this.app.getDataBean(this.getDataSrcName());
        this.app.getDataBean(this.getDataSrcName()).getMboSet();
        if (this.clientSession.hasLongOpCompleted()) {
            bean.reloadTable();
            this.app.getAppBean().fireDataChangedEvent();
        }
        return EVENT_HANDLED;
    }

    /**
     * Runs convertToConfigLongOp directly; that method hands itself to runLongOp.
     */
    public int convertToConfig() throws RemoteException, MXException {
        this.convertToConfigLongOp();
        return EVENT_HANDLED;
    }

    /**
     * Makes the configuration row selected on the configuration page the current one, if it is not
     * already. It runs the interpreter in mode V with status key 0 and the record's option flags,
     * then sets the record's as-of date to now. After completion the app record is re-read and
     * reselected, the dialog closes and the app moves to the plusaview tab.
     */
    public int convertToConfigLongOp() throws MXException, RemoteException {
        MboRemote convertToConfigMbo = this.getMbo();
        DataBean pageBean = this.app.getDataBean("plusabdist_asset_configuration");
        if (this.clientSession.runLongOp(this, "convertToConfigLongOp")) {
            MboRemote mbo = pageBean.getMbo();
            // A row already marked currentconfig, or no row at all, leaves nothing to convert.
            if (mbo != null && !mbo.getBoolean("currentconfig")) {
                boolean checkConfig = convertToConfigMbo.getBoolean("checkconfig");
                boolean checkMP = convertToConfigMbo.getBoolean("checkmp");
                boolean createMissingPMs = convertToConfigMbo.getBoolean("createmissingpms");
                boolean createPmWOs = convertToConfigMbo.getBoolean("createpmwo");
                BitFlag flags = new BitFlag();
                flags.setFlag(PlusABDIConstants.CHECK_CONFIGURATION, checkConfig);
                flags.setFlag(PlusABDIConstants.CHECK_MAINTENANCE, checkMP);
                flags.setFlag(PlusABDIConstants.CREATE_MISSING_PMS, createMissingPMs);
                flags.setFlag(PlusABDIConstants.CREATE_PM_WORKORDERS, createPmWOs);
                PlusABDIServiceRemote bdiService = (PlusABDIServiceRemote)MXServer.getMXServer().lookup("PLUSABDI");
                PlusABDIInterpreterInterface bdiInterpreter = bdiService.getBDIInterpreter();
                // Unlike updateMapLongOp, no transaction row is created, so the status key is 0.
                bdiInterpreter.initialise(0L, convertToConfigMbo, mbo.getLong("modelid"), mbo.getLong("configid"), 'V', flags.getFlags());
                bdiInterpreter.interpret();
                // The as-of date moves to the server's current date so the views show the
                // converted state.
                convertToConfigMbo.setValue("asofdate", MXServer.getMXServer().getDate());
            }
        }
        if (this.clientSession.hasLongOpCompleted()) {
            AppBean appBean = this.app.getAppBean();
            // The id is taken before reset because reset drops the current position.
            // moveToUniqueId then returns to the same asset.
            long oldId = appBean.getMbo().getUniqueIDValue();
            appBean.reset();
            appBean.moveToUniqueId(oldId);
            this.clientSession.queueEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
            this.clientSession.queueEvent(new WebClientEvent("gototab", this.clientSession.getCurrentAppId(), "plusaview", this.clientSession));
        }
        return EVENT_HANDLED;
    }

    /**
     * Checks all configurations for the record through PlusABDIServer, with the given status key
     * and option flags.
     */
    private void checkAllConfigurations(long bdiId, MboRemote mbo, long configFlags) throws RemoteException, MXException {
        PlusABDIServer.checkConfigurations(bdiId, mbo, configFlags);
    }

    /**
     * Runs a full configuration check when the asset has no BDI status rows yet and returns true.
     * Otherwise it checks only the missing configurations and returns false.
     */
    private boolean checkConfigurations(long bdiId, MboRemote assetMbo, long configFlags) throws RemoteException, MXException {
        boolean first = false;
        MboSetRemote assetBDIStatusSet = assetMbo.getMboSet("PLUSAANBDISTATUS");
        if (assetBDIStatusSet.getMbo(0) == null) {
            first = true;
            PlusABDIServer.checkConfigurations(bdiId, assetMbo, configFlags);
        } else {
            PlusABDIServer.checkMissingConfigurations(bdiId, assetMbo, configFlags);
        }
        return first;
    }

    /**
     * Installs or removes a nonserialized asset at the current record's position, at its as-of
     * date. It then records a transaction on the app's asset and reloads siblings in the tree.
     */
    public int installRemoveNonSerialized() throws RemoteException, MXException {
        MboSetRemote onOffSet = this.getMboSet();
        PlusASAOnOffRemote onOff = null;
        if (onOffSet != null) {
            onOff = (PlusASAOnOffRemote)onOffSet.getMbo();
        }
        if (onOff != null) {
            onOff.setValue("transactiondate", onOff.getDate("asofdate"));
            // The previous assetnum value of this bean's record, compared with the current value
            // to tell a fresh or unchanged entry from a change.
            String previousAsset = ((Mbo)this.getMbo()).getMboValue("assetnum").getPreviousValue().asString();
            // Passes false when an assetnum is set and it is either new or unchanged ignoring
            // case, and true otherwise. No previous value and now A1 gives false; A1 to a1 gives
            // false; A1 to B2, or A1 to no value, gives true.
            if (!onOff.isNull("assetnum") && (previousAsset.isEmpty() || previousAsset.equalsIgnoreCase(onOff.getString("assetnum")))) {
                onOff.installRemoveNoSerializedAsset(false);
            } else {
                onOff.installRemoveNoSerializedAsset(true);
            }
            PlusAAssetRemote asset = (PlusAAssetRemote)this.app.getAppBean().getMbo();
            asset.createTran();
        }
        this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "reloadsiblings", this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Updates the offsets for counts on the current record and records a transaction on the app's
     * asset. Nothing is saved here.
     */
    public int editOffsets() throws RemoteException, MXException {
        PlusASAOnOffRemote onOff = (PlusASAOnOffRemote)this.getMbo();
        onOff.updateOffsetsForCounts();
        PlusAAssetRemote asset = (PlusAAssetRemote)this.app.getAppBean().getMbo();
        asset.createTran();
        return EVENT_HANDLED;
    }

    /**
     * After the base stores the value, a change to asofdate on this record resets the removal
     * fields. This happens when isAviationInstalled is true, PLUSAIRRESTRICT is on for the org or
     * site, and the new date is not empty. Only RemoteException is caught and printed; an
     * MXException from these steps reaches the caller.
     */
    @Override
    public void setValueFromComponent(BoundComponentInstance bcomponentinstance, WebClientEvent webclientevent, String value) throws MXException {
        super.setValueFromComponent(bcomponentinstance, webclientevent, value);
        try {
            if (this.clientSession.getCurrentEventHandler().getProperty("dataattribute").equalsIgnoreCase("asofdate")) {
                PlusASAOnOffRemote onOff = (PlusASAOnOffRemote)this.getMbo();
                boolean checkRemovalStatus = ((Mbo)onOff).getMboServer().getMaxVar().getBoolean("PLUSAIRRESTRICT", onOff.getOrgSiteForMaxvar("PLUSAIRRESTRICT"));
                if (PlusACMUtility.isAviationInstalled() && checkRemovalStatus && !onOff.isNull("asofdate")) {
                    // Looks for an asset-bearing on/off row at the same parent, lcn and alc that
                    // is on at the new as-of date.
                    MboSetRemote onOffSet = onOff.getMboSet("$THENONOFF", "PLUSASAONOFF", "parentassetid = :parentassetid and siteid = :siteid and assetid is not null and lcn = :lcn and alc = :alc and ontime <= :asofdate and (offtime is null or offtime > :asofdate)");
                    PlusASAOnOffRemote serialOnOff = (PlusASAOnOffRemote)onOffSet.getMbo(0);
                    // No such row, or a row of type G, leaves nothing to remove: removeasset is
                    // cleared and the removal fields turn read-only. Otherwise removeasset is
                    // forced on and locked, installasset is cleared and the removal fields open
                    // for input.
                    if (serialOnOff == null || serialOnOff != null && serialOnOff.getString("type").equalsIgnoreCase("G")) {
                        onOff.setValue("removeasset", false, MboConstants.NOACCESSCHECK);
                        onOff.setFieldFlag(new String[]{"removeasset", "removetosite", "removetolocation", "followonworktype", "plusaremovaltype"}, MboConstants.READONLY, true);
                        if (PlusACMUtility.isAviationInstalled()) {
                            onOff.setFieldFlag(new String[]{"plusmremovalstatus"}, MboConstants.READONLY, true);
                        }
                    } else {
                        onOff.setValue("removeasset", true, MboConstants.NOACCESSCHECK);
                        onOff.setValueNull("installasset");
                        onOff.setFieldFlag(new String[]{"removeasset"}, MboConstants.READONLY, true);
                        onOff.setFieldFlag(new String[]{"removetosite", "removetolocation", "followonworktype", "plusaremovaltype"}, MboConstants.READONLY, false);
                        if (PlusACMUtility.isAviationInstalled()) {
                            onOff.setFieldFlag(new String[]{"plusmremovalstatus"}, MboConstants.READONLY, false);
                        }
                    }
                }
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog entry for the first install and removal data source; the checks are in
     * installRemoveWOAsset.
     */
    public int plusainsre_dialog() throws MXException, RemoteException {
        return this.installRemoveWOAsset("plusainsre_grid1_tree1_datasrc");
    }

    /**
     * Dialog entry for the second data source, which also pre-fills the asset to install.
     */
    public int plusainsre1_dialog() throws MXException, RemoteException {
        return this.installRemoveWOAsset("plusainsre1_grid1_tree1_datasrc");
    }

    /**
     * Quantity dialog entry for the first data source.
     */
    public int plusairserqty_dialog() throws MXException, RemoteException {
        return this.plusairserqty_dialog("plusainsre_grid1_tree1_datasrc");
    }

    /**
     * Quantity dialog entry for the second data source.
     */
    public int plusairserqty_dialog1() throws MXException, RemoteException {
        return this.plusairserqty_dialog("plusainsre1_grid1_tree1_datasrc");
    }

    /**
     * Checks the current row of the named data source before the dialog opens. It throws
     * emptyDeleted when there is no row, nullParentAsset when the row has no parent asset, and
     * nonSerializedBuildPosition when it is nonserialized. A serialized-quantity row instead
     * queues the quantity dialog and returns 1; otherwise the method returns 2.
     */
    private int installRemoveWOAsset(String datasrc) throws MXException, RemoteException {
        MboRemote onOff = this.app.getDataBean(datasrc).getMbo();
        if (onOff == null) {
            throw new MXApplicationException("plusavtree", "emptyDeleted");
        }
        // This check runs before the parent and nonserialized checks, so a serialized-quantity row
        // opens the quantity dialog even without a parent asset.
        if (onOff != null && onOff.getBoolean("serializedqty")) {
            this.clientSession.queueEvent(new WebClientEvent("plusairserqty_dialog", this.app.getCurrentPageId(), null, this.clientSession));
            return 1;
        }
        if (onOff.isNull("parentassetid")) {
            throw new MXApplicationException("plusaasset", "nullParentAsset");
        }
        if (onOff.getBoolean("nonserialized")) {
            throw new MXApplicationException("plusaasset", "nonSerializedBuildPosition");
        }
        // For the second data source, the asset to install is fixed to the rotassetnum of the
        // record two owners up, and the field is locked.
        if (datasrc.equals("plusainsre1_grid1_tree1_datasrc")) {
            MboRemote asset = onOff.getOwner().getOwner();
            onOff.setValue("installasset", asset.getString("rotassetnum"), MboConstants.NOACCESSCHECK);
            onOff.setFieldFlag("installasset", MboConstants.READONLY, true);
        }
        return 2;
    }

    /**
     * When the named tree's current row is a serialized-quantity position, points that tree at the
     * parent on/off record's unique id. It then saves the data source, clears the as-of date on
     * this bean's record and refreshes the tree's table. Returns 2.
     */
    public int plusairserqty_dialog(String datasrc) throws RemoteException, MXException {
        PlusASAOnOffTreeBean plusairserqtytree = (PlusASAOnOffTreeBean)this.app.getDataBean(datasrc);
        PlusASAOnOffRemote onOff = (PlusASAOnOffRemote)plusairserqtytree.getMbo();
        if (onOff != null && !onOff.isNull("serializedqty") && onOff.getBoolean("serializedqty")) {
            String key = "" + onOff.parentSAOnOff().getUniqueIDValue();
            plusairserqtytree.updateDataSrc(key, datasrc);
        }
        this.setAsOfDateToNowAndRefreshVTree(datasrc);
        plusairserqtytree.refreshTable();
        return 2;
    }

    /**
     * Saves the named data bean, sets plusaasofdate on this bean's record to null and fires a data
     * change event for this bean.
     */
    public void setAsOfDateToNowAndRefreshVTree(String datasrc) throws MXException, RemoteException {
        DataBean insSerial = this.app.getDataBean(datasrc);
        insSerial.save();
        MboRemote mbo = this.getMbo();
        mbo.setValueNull("plusaasofdate");
        this.fireDataChangedEvent();
    }

    /**
     * Builds sample assets and replays sixteen install and removal sequences. It prints one line
     * at the start and stops at the first exception, which is printed. Names are the scenario name
     * in upper case plus 8: NtoNa2b creates the NTONA2B8A- and NTONA2B8B- trees and passes
     * NTONA2B8B-1 as parent and NTONA2B8A-2 and NTONA2B8B-2 as the children.
     */
    private void runInstallRemoveTests() {
        try {
            int CURRENT_TEST = 8;
            System.out.println(">>> runInstallRemoveTests test1");
            String currentTest = "";
            currentTest = "NtoNa2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "A-", "1/1/99");
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testNtoNa2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "A-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "NtoFa2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "A-", "1/1/99");
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testNtoFa2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "A-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "NtoBa2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "A-", "1/1/99");
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testNtoBa2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "A-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "NtoGa2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "A-", "1/1/99");
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testNtoGa2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "A-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "FtoNa2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "A-", "1/1/99");
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testFtoNa2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "A-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "FtoFa2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "A-", "1/1/99");
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testFtoFa2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "A-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "FtoBa2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "A-", "1/1/99");
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testFtoBa2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "A-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "FtoGa2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "A-", "1/1/99");
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testFtoGa2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "A-2", currentTest + CURRENT_TEST + "B-2");
            // From here on, each scenario creates only the B tree and passes B-2 as both children.
            currentTest = "NtoNb2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testNtoNb2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "B-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "NtoFb2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testNtoFb2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "B-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "NtoBb2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testNtoBb2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "B-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "NtoGb2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testNtoGb2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "B-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "FtoNb2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testFtoNb2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "B-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "FtoFb2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testFtoFb2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "B-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "FtoBb2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testFtoBb2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "B-2", currentTest + CURRENT_TEST + "B-2");
            currentTest = "FtoGb2b".toUpperCase();
            this.generateTestAsset("MODEL1", currentTest + CURRENT_TEST + "B-", "1/1/99");
            this.testFtoGb2b(currentTest + CURRENT_TEST + "B-1", currentTest + CURRENT_TEST + "B-2", currentTest + CURRENT_TEST + "B-2");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates one asset tree for a model from a new asset record. It looks up the model's parent
     * build, top configuration and that configuration's category, and adds a draft record. It then
     * saves, creates sub assets, saves, sets the record ACTIVE, saves, creates the asset and
     * saves. The set is re-queried by assetnum before each step, so every step works on the stored
     * row.
     */
    public void generateTestAsset(String itemnum, String assetnum, String receiptdate) throws MXException, RemoteException {
        long f = 11L;
        MXSession mxSession = this.getMXSession();
        MboSetRemote acmModelSet = mxSession.getMboSet("PLUSACMMODEL");
        SqlFormat modelWhere = new SqlFormat("model=:1");
        modelWhere.setObject(1, "PLUSACMMODEL", "MODEL", itemnum);
        acmModelSet.setWhere(modelWhere.format());
        acmModelSet.reset();
        MboRemote acmModelMbo = acmModelSet.getMbo(0);
        long buildid = acmModelMbo.getMboSet("PLUSACMPARENTBUILD").getMbo(0).getUniqueIDValue();
        MboRemote topConfig = acmModelMbo.getMboSet("PLUSATOPCONFIG").getMbo(0);
        long configid = topConfig.getUniqueIDValue();
        long catid = topConfig.getLong("catid");
        MboSetRemote newAssetSet = mxSession.getMboSet("PLUSANEWASSET");
        // A where clause that matches nothing gives an empty set to add the new record to.
        newAssetSet.setWhere("1=2");
        newAssetSet.reset();
        MboRemote newAsset = newAssetSet.add();
        // For assetnum NTONA2B8A- the record gets asset number NTONA2B8A-1, serial SNTONA2B8A-1
        // and registration RNTONA2B8A-1.
        newAsset.setValue("assetnum", assetnum + "1", f);
        newAsset.setValue("item", itemnum, f);
        newAsset.setValue("model", itemnum, f);
        newAsset.setValue("serialnum", "S" + assetnum + "1", f);
        newAsset.setValue("reg", "R" + assetnum + "1", f);
        newAsset.setValue("assetprefix", assetnum, f);
        newAsset.setValue("assetsuffix", "2", f);
        newAsset.setValue("serialprefix", "S" + assetnum, f);
        newAsset.setValue("serialsuffix", "2", f);
        newAsset.setValue("assetstatus", "OPERATING", f);
        newAsset.setValue("receiptdate", this.makeDate(receiptdate), f);
        newAsset.setValue("orgid", "EAGLENA", f);
        newAsset.setValue("siteid", "BEDFORD", f);
        newAsset.setValue("status", "DRAFT", f);
        newAsset.setValue("assetcreated", 0, f);
        newAsset.setValue("buildid", buildid, f);
        newAsset.setValue("configid", configid, f);
        newAsset.setValue("catid", catid, f);
        newAssetSet.save();
        SqlFormat assetWhere = new SqlFormat("assetnum=:1");
        assetWhere.setObject(1, "PLUSANEWASSET", "ASSETNUM", assetnum + "1");
        newAssetSet.setWhere(assetWhere.format());
        newAssetSet.reset();
        PlusANewAssetRemote plusANewAsset = (PlusANewAssetRemote)newAssetSet.getMbo(0);
        plusANewAsset.createSubAssets();
        newAssetSet.save();
        newAssetSet.setWhere(assetWhere.format());
        newAssetSet.reset();
        newAssetSet.getMbo(0).setValue("status", "ACTIVE", f);
        newAssetSet.save();
        newAssetSet.setWhere(assetWhere.format());
        newAssetSet.reset();
        plusANewAsset = (PlusANewAssetRemote)newAssetSet.getMbo(0);
        plusANewAsset.createAsset();
        newAssetSet.save();
    }

    /**
     * Parses day/month/year text, returning null and printing the error when it does not parse.
     * The four-letter year field reads a two-digit year literally, so 1/1/99 becomes 1 January of
     * year 99, while 1/1/2000 becomes 1 January 2000.
     */
    public Date makeDate(String dateStr) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("d/M/yyyy");
            return formatter.parse(dateStr);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the three assets by number and copies the first on/off row of child2 twice. It
     * replays two on events under the parent: child2 on and off on 1/1/2000, then child1 on and
     * off on 1/1/2003. Exceptions are printed and the method still returns EVENT_HANDLED.
     */
    public int testNtoNa2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession mxSession = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(mxSession.getUserInfo());
            MboSetRemote handleSet = mxSession.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = mxSession.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid1 = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            // Each event works on a copy of the same row, with type, parent, asset and both times
            // set before it goes to PlusASAHigher.
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2000"), f);
            plusAHigher.on(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid1, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.on(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays the same two events as testNtoNa2b, but with fixed asset ids and a fixed on/off
     * record id instead of looking them up by number.
     */
    public int testNtoNa2bOld() throws MXException {
        try {
            long f = 11L;
            long assetid1 = 1954L;
            long assetid2 = 1955L;
            long assetid3 = 1956L;
            PlusASAHigher plusAHigher = new PlusASAHigher(this.sessionContext.getUserInfo());
            MboSetRemote handleSet = this.getMXSession().getMboSet("PLUSASAONOFF");
            handleSet.setWhere("plusasaonoffid = 8160");
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", assetid2, f);
            handleMbo.setValue("assetid", assetid3, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2000"), f);
            plusAHigher.on(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", assetid2, f);
            handleMbo.setValue("assetid", assetid1, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.on(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays child2 as type F from 1/1/2000 to 1/1/2005 through off, then child1 as type N on and
     * off on 1/1/2003 through on.
     */
    public int testNtoFa2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid1 = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.off(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid1, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.on(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays child2 as type N from 2000 to 2005 through on, the same span as type F through off,
     * then child1 as type N on 1/1/2003 through on.
     */
    public int testNtoBa2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid1 = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.on(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.off(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid1, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.on(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays a single event: child1 as type N from 1/1/2003 to 1/1/2005 through on.
     */
    public int testNtoGa2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid1 = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid1, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.on(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays child2 as type N from 2000 to 2005 through on, then child1 as type F on 1/1/2005
     * through off.
     */
    public int testFtoNa2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid1 = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.on(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid1, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2005"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.off(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays child2 as type F from 2000 to 2005 through off, then child1 as type F on 1/1/2003
     * through off.
     */
    public int testFtoFa2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid1 = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.off(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid1, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.off(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays child2 as type N from 2000 to 2005 through on, then the same copy retyped F through
     * off, then child1 as type F on 1/1/2003 through off.
     */
    public int testFtoBa2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid1 = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.on(handleMbo);
            // The second event reuses the copy already passed to on, changing only the type.
            handleMbo.setValue("type", "F", f);
            plusAHigher.off(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid1, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.off(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays a single event: child1 as type F on 1/1/2003 through off.
     */
    public int testFtoGa2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid1 = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid1, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.off(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Single-tree variant. child1 is looked up, but only child2 is replayed: type N on 1/1/2000,
     * then type N on 1/1/2003, both through on.
     */
    public int testNtoNb2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2000"), f);
            plusAHigher.on(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.on(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays child2 as type F from 2000 to 2005 through off, then child2 as type N on 1/1/2003
     * through on.
     */
    public int testNtoFb2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.off(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.on(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays child2 as type N from 2000 to 2005 through on, as type F over the same span through
     * off, then as type N on 1/1/2003 through on.
     */
    public int testNtoBb2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.on(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.off(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.on(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays a single event: child2 as type N from 1/1/2003 to 1/1/2005 through on.
     */
    public int testNtoGb2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.on(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays child2 as type N from 2000 to 2005 through on, then child2 as type F on 1/1/2005
     * through off.
     */
    public int testFtoNb2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.on(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2005"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.off(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays child2 as type F from 2000 to 2005 through off, then child2 as type F on 1/1/2003
     * through off.
     */
    public int testFtoFb2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.off(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.off(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays child2 as type N from 2000 to 2005 through on, the same copy retyped F through off,
     * then child2 as type F on 1/1/2003 through off.
     */
    public int testFtoBb2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "N", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2000"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2005"), f);
            plusAHigher.on(handleMbo);
            handleMbo.setValue("type", "F", f);
            plusAHigher.off(handleMbo);
            handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.off(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * Replays a single event: child2 as type F on 1/1/2003 through off.
     */
    public int testFtoGb2b(String parent, String child1, String child2) throws MXException {
        try {
            long f = 11L;
            MXSession session = this.getMXSession();
            PlusASAHigher plusAHigher = new PlusASAHigher(session.getUserInfo());
            MboSetRemote handleSet = session.getMboSet("PLUSASAONOFF");
            MboSetRemote handleAssetSet = session.getMboSet("ASSET");
            SqlFormat assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", parent);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long parentAssetid = handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child1);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            handleAssetSet.getMbo(0).getLong("assetid");
            assetWhere = new SqlFormat("assetnum=:1");
            assetWhere.setObject(1, "ASSET", "ASSETNUM", child2);
            handleAssetSet.setWhere(assetWhere.format());
            handleAssetSet.reset();
            long assetid2 = handleAssetSet.getMbo(0).getLong("assetid");
            handleSet.setWhere("assetid = " + assetid2);
            handleSet.reset();
            MboRemote handleMbo = handleSet.getMbo(0).copy();
            handleMbo.setValue("type", "F", f);
            handleMbo.setValue("parentassetid", parentAssetid, f);
            handleMbo.setValue("assetid", assetid2, f);
            handleMbo.setValue("ontime", this.makeDate("1/1/2003"), f);
            handleMbo.setValue("offtime", this.makeDate("1/1/2003"), f);
            plusAHigher.off(handleMbo);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return EVENT_HANDLED;
    }

    /**
     * True when the first page on the app's page stack records plusaview, in any case, as its
     * current tab type. The update actions use it to decide whether to save the app record.
     */
    private boolean appOnViewTab() {
        PageInstance page = this.app.getPageStack().firstElement();
        if (page != null) {
            String currentTab = (String)page.get("currentapptabtype");
            return currentTab != null && currentTab.equalsIgnoreCase("plusaview");
        }
        return false;
    }

    /**
     * After the base update, when the tree data source is pointed at a numeric target and the bean
     * then holds no rows, asks the tree to refresh completely. Errors from count are printed.
     */
    @Override
    public void updateDataSrc(String target, String datasrcname) {
        super.updateDataSrc(target, datasrcname);
        if (datasrcname.equals("plusasaonoff_tree_datasrc") && this.isNumber(target)) {
            DataBean bean = this.clientSession.getDataBean(datasrcname);
            try {
                if (bean != null && bean.count() == 0) {
                    this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "refreshall", this.clientSession));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the alternate configuration choices by setting the run id to 0, setting an empty
     * selection map and resetting the tree bean. It then re-fetches the status list and refreshes
     * the tree.
     */
    public int resetConfig() throws RemoteException, MXException {
        PlusABDIAlternativeConfigTableTreeBean altConfigBean = (PlusABDIAlternativeConfigTableTreeBean)this.clientSession.getControlInstance("asset_alternateconfig_tree").getDataBean();
        altConfigBean.setLastRunID(0L);
        HashMap<String, HashMap<Long, Boolean>> altConfigMap = new HashMap<String, HashMap<Long, Boolean>>();
        altConfigBean.setSelectedPlusACMConfigs(altConfigMap);
        altConfigBean.reset();
        PlusABDIAlternativeConfigStatusBean altConfigListBean = (PlusABDIAlternativeConfigStatusBean)this.app.getDataBean("selected_plusaanbdistatus");
        altConfigListBean.setMboSetFetched(false);
        altConfigListBean.reset();
        altConfigListBean.reloadTable();
        altConfigListBean.refreshTable();
        this.clientSession.queueEvent(new WebClientEvent("refreshtree", "asset_alternateconfig_tree", "refreshall", this.clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Starts validation when there is a current record, clearing the cached tree bean first so the
     * long operation looks it up anew.
     */
    public int validateAltConfig() throws RemoteException, MXException {
        if (this.getMbo() != null) {
            this.altConfigTableTreeBean = null;
            this.validateAltConfigLongOp();
        }
        return EVENT_HANDLED;
    }

    /**
     * Inside the long operation, sends the selected alternate configurations to a site listener
     * for validation and keeps the run id from the reply. After completion it stamps the list
     * owner with database time, passes the run id to the tree when it is positive, and re-fetches
     * the status list. Errors inside the long operation are logged at debug level and rethrown.
     */
    public int validateAltConfigLongOp() throws RemoteException, MXException {
        if (this.altConfigTableTreeBean == null) {
            this.altConfigTableTreeBean = (PlusABDIAlternativeConfigTableTreeBean)this.clientSession.getControlInstance("asset_alternateconfig_tree").getDataBean();
        }
        if (this.clientSession.runLongOp(this, "validateAltConfigLongOp")) {
            try {
                MboRemote mbo = this.getMbo();
                if (this.altConfigTableTreeBean != null) {
                    this.runID = 0L;
                    HashMap<String, HashMap<Long, Boolean>> map = this.altConfigTableTreeBean.getSelectedPlusACMConfigs();
                    String ids = this.getSelectedConfigIDString(map);
                    // With nothing selected, no command is sent and runID stays 0.
                    if (ids.length() > 0) {
                        MboRemote revMbo = this.app.getDataBean("selected_plusaanbdistatus").getMbo();
                        // The revision is R unless the status row holds its revision, in which
                        // case that revision's number is sent.
                        String revision = "R";
                        if (revMbo != null && revMbo.getBoolean("holdrevision")) {
                            revision = "" + revMbo.getInt("revision");
                        }
                        // Command shape: asset id 1001, site S1, ids 9/5 and revision R give
                        // V8-Validate-Config:1001;S1;9/5;R. sendV8Command may add a tenant suffix.
                        String sendCommand = "V8-Validate-Config:" + mbo.getLong("assetid") + ";" + mbo.getString("siteid") + ";" + ids.toString() + ";" + revision;
                        String resultString = this.sendV8Command(mbo.getString("SITEID"), sendCommand);
                        if (resultString != null) {
                            // The run id is the text before the first semicolon, so a reply
                            // starting 42; sets runID to 42. A reply with no semicolon makes
                            // substring throw, which the catch logs and rethrows.
                            String params = resultString.substring(0, resultString.indexOf(59));
                            this.runID = Long.parseLong(params);
                        }
                    }
                }
            }
            catch (Exception e) {
                PlusALog.getInstance().debug(e);
                throw e;
            }
        }
        if (this.clientSession.hasLongOpCompleted()) {
            PlusABDIAlternativeConfigStatusBean altConfigListBean = (PlusABDIAlternativeConfigStatusBean)this.app.getDataBean("selected_plusaanbdistatus");
            // The as-of date is set on the owner of the status list's set, not on this bean's
            // record.
            MboRemote altConfigListMbo = altConfigListBean.getMboSet().getOwner();
            altConfigListMbo.setValue("asofdate", this.getDatabaseDateTime(), MboConstants.NOACCESSCHECK);
            if (this.runID > 0L) {
                this.altConfigTableTreeBean.setLastRunID(this.runID);
            }
            altConfigListBean.setMboSetFetched(false);
            altConfigListBean.reset();
            altConfigListBean.reloadTable();
            altConfigListBean.refreshTable();
        }
        return EVENT_HANDLED;
    }

    /**
     * Starts configuration validation when there is a current record.
     */
    public int validateConfig() throws RemoteException, MXException {
        if (this.getMbo() != null) {
            this.validateConfigLongOp();
        }
        return EVENT_HANDLED;
    }

    /**
     * Inside the long operation, refuses with bdiInprogress while the asset or its top asset is
     * being processed. It deletes a pending transaction row for the asset and sends
     * V8-Update-Config with config C and the revision; the reply is not read. After completion the
     * parent record's as-of date takes database time, and the current status set and bean are
     * reloaded.
     */
    public int validateConfigLongOp() throws RemoteException, MXException {
        DataBean bean = this.app.getDataBean("current_plusaanbdistatus");
        if (this.clientSession.runLongOp(this, "validateConfigLongOp")) {
            try {
                MboRemote altConfigListMbo = this.getMbo();
                MboRemote assetMbo = altConfigListMbo.getMboSet("ASSET").getMbo(0);
                if (assetMbo != null) {
                    UserInfo userInfo = altConfigListMbo.getUserInfo();
                    PlusABDIServiceRemote bdiService = (PlusABDIServiceRemote)MXServer.getMXServer().lookup("PLUSABDI");
                    MboRemote parentAsset = null;
                    if (!assetMbo.isNull("plusatopassetid")) {
                        parentAsset = assetMbo.getMboSet("PLUSATOPASSET").getMbo(0);
                    }
                    if (parentAsset == null) {
                        parentAsset = assetMbo;
                    }
                    if (bdiService.isBDIProcessingAsset(assetMbo.getLong("assetid"), parentAsset.getLong("assetid"), assetMbo.getString("siteid"), userInfo)) {
                        Object[] paramArray = new Object[]{assetMbo.getString("assetnum")};
                        if (BidiUtils.isBidiEnabled()) {
                            paramArray[0] = BidiUtils.buildAndPush((String)paramArray[0], assetMbo.getUserInfo().getLangCode());
                        }
                        throw new MXApplicationException("plusaasset", "bdiInprogress", paramArray);
                    }
                    String status = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAANTRANSTATUS", "PENDING", null, null);
                    SqlFormat sqlf2 = new SqlFormat("assetid=:1 and siteid=:2 and status=:3");
                    sqlf2.setLong(1, assetMbo.getLong("assetid"));
                    sqlf2.setObject(2, "PLUSAANTRAN", "SITEID", assetMbo.getString("siteid"));
                    sqlf2.setObject(3, "PLUSAANTRAN", "STATUS", status);
                    MboSetRemote antranSet = MXServer.getMXServer().getMboSet("PLUSAANTRAN", userInfo);
                    antranSet.setWhere(sqlf2.format());
                    antranSet.reset();
                    MboRemote antranMbo = antranSet.getMbo(0);
                    // Only the first pending row is deleted before the command goes out.
                    if (antranMbo != null) {
                        antranMbo.delete(MboConstants.NOACCESSCHECK);
                        antranSet.save();
                    }
                    antranSet.close();
                    MboRemote mbo = bean.getMbo();
                    String revision = "R";
                    if (mbo != null && mbo.getBoolean("holdrevision")) {
                        revision = "" + mbo.getInt("revision");
                    }
                    String sendCommand = "V8-Update-Config:" + altConfigListMbo.getLong("assetid") + ";" + altConfigListMbo.getString("siteid") + ";C;" + revision;
                    this.sendV8Command(altConfigListMbo.getString("SITEID"), sendCommand);
                }
            }
            catch (Exception e) {
                PlusALog.getInstance().debug(e);
                throw e;
            }
        }
        if (this.clientSession.hasLongOpCompleted()) {
            // The as-of date goes on the record of this bean's parent bean.
            MboRemote altConfigListMbo = bean.getParent().getMbo();
            altConfigListMbo.setValue("asofdate", this.getDatabaseDateTime(), MboConstants.NOACCESSCHECK);
            MboSetRemote altConfigStatusSet = altConfigListMbo.getMboSet("CURRENT_PLUSAANBDISTATUS");
            altConfigStatusSet.reset();
            bean.reset();
            bean.reloadTable();
            bean.refreshTable();
        }
        return EVENT_HANDLED;
    }

    /**
     * Sends the selected alternate configurations as a config update and reports success by
     * throwing configChangeSuccessful, so the user sees it as a message. The finally block runs
     * after success, after a validation error or after a cancel. It refreshes the selected status
     * list, the asset configuration table and the current status list, and sets the run id only
     * when one was parsed.
     */
    public int applyConfig() throws RemoteException, MXException {
        long oldRunId = 0L;
        PlusABDIAlternativeConfigTableTreeBean altConfigBean = (PlusABDIAlternativeConfigTableTreeBean)this.clientSession.getControlInstance("asset_alternateconfig_tree").getDataBean();
        try {
            MboRemote mbo = this.getMbo();
            if (altConfigBean != null) {
                HashMap<String, HashMap<Long, Boolean>> map = altConfigBean.getSelectedPlusACMConfigs();
                // This may throw for a missing or duplicate variant, a missing CHGOMP right, an
                // installed asset without a model, or a cancel. The refresh in the finally block
                // still runs.
                this.validateSelectedConfigs(map);
                String ids = this.getSelectedConfigIDString(map);
                if (ids.length() > 0) {
                    MboRemote revMbo = this.app.getDataBean("selected_plusaanbdistatus").getMbo();
                    String revision = "R";
                    if (revMbo != null && revMbo.getBoolean("holdrevision")) {
                        revision = "" + revMbo.getInt("revision");
                    }
                    String sendCommand = "V8-Update-Config:" + mbo.getLong("assetid") + ";" + mbo.getString("siteid") + ";" + ids + ";" + revision;
                    String oldRunStr = this.sendV8Command(mbo.getString("SITEID"), sendCommand);
                    if (oldRunStr != null) {
                        // As in validation, the run id is the text before the first semicolon of
                        // the reply.
                        String parsable = oldRunStr.substring(0, oldRunStr.indexOf(59));
                        oldRunId = Long.parseLong(parsable);
                    }
                    // This runs only when at least one id was selected. With none, the method
                    // returns EVENT_HANDLED after the refresh.
                    throw new MXApplicationException("plusaasset", "configChangeSuccessful");
                }
            }
        }
        finally {
            PlusABDIAlternativeConfigStatusBean altConfigListBean = (PlusABDIAlternativeConfigStatusBean)this.app.getDataBean("selected_plusaanbdistatus");
            MboRemote altConfigListMbo = altConfigListBean.getMboSet().getOwner();
            altConfigListMbo.setValue("asofdate", this.getDatabaseDateTime(), MboConstants.NOACCESSCHECK);
            if (oldRunId > 0L) {
                altConfigBean.setLastRunID(oldRunId);
            }
            altConfigListBean.setMboSetFetched(false);
            altConfigListBean.reset();
            altConfigListBean.reloadTable();
            altConfigListBean.refreshTable();
            PlusABDIAssetConfigTableBean assetConfigBean = (PlusABDIAssetConfigTableBean)this.app.getDataBean("plusabdistatus_asset_configuration");
            assetConfigBean.reset();
            assetConfigBean.reloadTable();
            assetConfigBean.refreshTable();
            DataBean bean = this.app.getDataBean("current_plusaanbdistatus");
            MboSetRemote altConfigStatusSet = altConfigListMbo.getMboSet("CURRENT_PLUSAANBDISTATUS");
            altConfigStatusSet.reset();
            bean.reset();
            bean.reloadTable();
            bean.refreshTable();
        }
        return EVENT_HANDLED;
    }

    /**
     * Joins the ids of selected configurations with slashes across all dimensions. A selected
     * VARIANT id goes in front once something is already listed, so OMP 5 and VARIANT 9 give 9/5
     * in either map order. Unselected ids are skipped, and an empty map gives an empty string.
     */
    public String getSelectedConfigIDString(HashMap<String, HashMap<Long, Boolean>> options) {
        Iterator<Map.Entry<String, HashMap<Long, Boolean>>> iterator = options.entrySet().iterator();
        StringBuilder ids = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, HashMap<Long, Boolean>> entry = iterator.next();
            String dimensionName = entry.getKey();
            HashMap<Long, Boolean> configs = entry.getValue();
            for (Map.Entry<Long, Boolean> config : configs.entrySet()) {
                Long configID = config.getKey();
                boolean selected = config.getValue();
                if (!selected) continue;
                // a selected variant goes to the front of the list
                if (dimensionName.equals("VARIANT") && ids.length() > 0) {
                    ids.insert(0, configID + "/");
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append("/");
                }
                ids.append(configID);
            }
        }
        return ids.toString();
    }

    /**
     * Works like bdistatusok, but stamps the app record with database time and also moves to the
     * plusaview tab before refreshing the tree.
     */
    public int plusabdistatusok() throws RemoteException, MXException {
        MboRemote app2Mbo = this.app.getAppBean().getMbo();
        if (app2Mbo != null) {
            Date date = this.getDatabaseDateTime();
            app2Mbo.setValue("plusaasofdate", date, 11L);
            this.clientSession.queueEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession));
            this.clientSession.queueEvent(new WebClientEvent("gototab", this.clientSession.getCurrentAppId(), "plusaview", this.clientSession));
            this.clientSession.queueEvent(new WebClientEvent("refreshtree", "plusasaonoff_tree", "refreshall", this.clientSession));
        }
        return EVENT_HANDLED;
    }

    /**
     * Throws before any command is sent in three cases: the asset is installed under a parent but
     * has no model; an OMP entry exists and the user lacks the CHGOMP option at the site; or the
     * number of selected VARIANT entries is not exactly one. Interactive users then confirm the
     * change.
     */
    public void validateSelectedConfigs(HashMap<String, HashMap<Long, Boolean>> options) throws MXException, RemoteException {
        PlusAAssetRemote asset = (PlusAAssetRemote)this.getAsset();
        // A PARENT value with no PLUSAMODELID blocks any change.
        if (!asset.isNull("PARENT") && asset.isNull("PLUSAMODELID")) {
            throw new MXApplicationException("plusaasset", "installedNoChangeConfig");
        }
        PlusAOMPRemote ompmbo = (PlusAOMPRemote)asset.getActiveOMP();
        if (ompmbo != null) {
            ompmbo.getOMPConfigDimension(asset.getLong("PLUSAMODELID"));
        }
        // Counts selected VARIANT entries. A count of 0 gives noVariantConfigurationSelected, and
        // 2 or more gives multipleVariantConfigurationSelected.
        int variantCount = 0;
        Iterator<Map.Entry<String, HashMap<Long, Boolean>>> iterator = options.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, HashMap<Long, Boolean>> entry = iterator.next();
            String dimensionName = entry.getKey();
            HashMap<Long, Boolean> configs = entry.getValue();
            for (Map.Entry<Long, Boolean> config : configs.entrySet()) {
                boolean selected = config.getValue();
                if (selected) {
                    if (dimensionName.equals("VARIANT")) {
                        ++variantCount;
                    }
                    if (!dimensionName.equals("OMP") || ((Mbo)asset).getMboServer().getProfile(asset.getUserInfo()).getAppOptionAuth(asset.getThisMboSet().getParentApp(), "CHGOMP", asset.getString("SITEID"))) continue;
                    throw new MXAccessException("plusaasset", "notAuthToChgOMP");
                }
                // Unselected entries reach this check too, so any OMP entry in the map, selected
                // or not, needs the CHGOMP right.
                if (!dimensionName.equals("OMP") || ((Mbo)asset).getMboServer().getProfile(asset.getUserInfo()).getAppOptionAuth(asset.getThisMboSet().getParentApp(), "CHGOMP", asset.getString("SITEID"))) continue;
                throw new MXAccessException("plusaasset", "notAuthToChgOMP");
            }
        }
        if (variantCount == 0) {
            throw new MXApplicationException("plusaasset", "noVariantConfigurationSelected");
        }
        if (variantCount > 1) {
            throw new MXApplicationException("plusaasset", "multipleVariantConfigurationSelected");
        }
        // On NULL the confirmation question is raised by throwing. An answer of CANCEL ends the change
        // with configChangeCancelled, and any other answer lets the change go ahead.
        if (asset.getUserInfo().isInteractive()) {
            int userInput = MXApplicationYesNoCancelException.getUserInput("plusAConfirmConfigChange", MXServer.getMXServer(), asset.getUserInfo());
            if (userInput == MXApplicationYesNoCancelException.NULL) {
                throw new MXApplicationYesNoCancelException("plusAConfirmConfigChange", "plusaasset", "confirmConfigChange");
            }
            if (userInput == MXApplicationYesNoCancelException.CANCEL) {
                throw new MXApplicationException("plusaasset", "configChangeCancelled");
            }
        }
    }

    /**
     * Reads the current date and time from the database using the configured expression, or
     * getDate() on platform value 2 and sysdate otherwise, selected from dummy_table. Falls back
     * to the application server's date when the query throws SQLException or returns no row.
     */
    public Date getDatabaseDateTime() throws MXException, RemoteException {
        String sysDate = MXServer.getMXServer().getProperty("mxe.db.systemdateformat");
        if (sysDate == null) {
            if (MXServer.getMXServer().getDBPlatform() == 2) {
                sysDate = "getDate()";
            } else {
                sysDate = "sysdate";
            }
        }
        Date date = null;
        Connection con = null;
        ResultSet rs = null;
        Statement stmt = null;
        ConnectionKey conKey = null;
        try {
            conKey = MXServer.getMXServer().getDBManager().getSystemConnectionKey();
            con = MXServer.getMXServer().getDBManager().getConnection(conKey);
            stmt = con.createStatement();
            // The expression is placed directly into the select text.
            SqlFormat sqlf = new SqlFormat("select " + sysDate + " from dummy_table");
            stmt.execute(sqlf.format());
            rs = stmt.getResultSet();
            // Only the first row's first column is read.
            if (rs.next()) {
                date = rs.getTimestamp(1);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (rs != null) {
                    rs.close();
                }
            }
            catch (Exception e) {
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            }
            catch (Exception e) {
            }
            try {
                if (con != null) {
                    // The connection is freed through its key after the result set and statement
                    // are closed. Errors while closing are ignored.
                    MXServer.getMXServer().getDBManager().freeConnection(conKey);
                }
            }
            catch (Exception e) {
            }
        }
        if (date == null) {
            date = MXServer.getMXServer().getDate();
        }
        return date;
    }

    /**
     * Sends one command line to each BDI listener registered for the site and returns the reply of
     * the last listener reached, or null when there is none. For each socket it sends the command,
     * reads one reply line, sends V8-Disconnect and closes.
     */
    public String sendV8Command(String siteId, String command) throws MXException, RemoteException {
        String output2 = null;
        PlusABDIServiceRemote bdiService = (PlusABDIServiceRemote)MXServer.getMXServer().lookup("PLUSABDI");
        Iterator iterator = bdiService.getBDIListenersForSite(siteId).iterator();
        while (iterator.hasNext()) {
            String host = "localhost";
            int port = 1608;
            // listener entries are "host:port"
            String key = (String)iterator.next();
            // An entry without a colon, or with one only at position 0, goes to localhost on port
            // 1608. hostA:1700 goes to hostA on port 1700, splitting at the last colon.
            int colon = key.lastIndexOf(58);
            if (colon > 0) {
                host = key.substring(0, colon);
                port = Integer.parseInt(key.substring(colon + 1));
            }
            try {
                Socket socket = null;
                try {
                    String cmd;
                    socket = new Socket(host, port);
                    InputStreamReader isr = new InputStreamReader(socket.getInputStream());
                    BufferedReader br = new BufferedReader(isr);
                    PrintWriter pw = new PrintWriter(socket.getOutputStream(), true);
                    int tenantid = this.clientSession.getUserInfo().getTenantID();
                    // A positive tenant id is appended, so tenant 3 sends the command followed by
                    // -tenant:3.
                    if (tenantid > 0) {
                        cmd = command + " -tenant:" + tenantid;
                        pw.println(cmd);
                    } else {
                        pw.println(command);
                    }
                    // readLine returns null at end of stream, so a listener that closes without
                    // replying leaves null, and callers then skip run id parsing.
                    output2 = br.readLine();
                    cmd = "V8-Disconnect";
                    pw.println(cmd);
                }
                finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
            catch (IOException e) {
                // A connection failure is skipped while more listeners remain. A failure on the
                // last listener raises v8ConnectFail even when an earlier one replied.
                if (!iterator.hasNext()) {
                    throw new MXApplicationException("plusaasset", "v8ConnectFail", e);
                }
            }
        }
        return output2;
    }
}
