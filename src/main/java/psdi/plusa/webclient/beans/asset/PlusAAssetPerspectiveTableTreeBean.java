/*
 * Table-tree bean that answers the asset perspective tree's JSON requests. getRootSet returns a
 * single root row showing the variation and description of the configuration matching the current
 * record's perspective. getChildSet loads the next level from PLUSASAONOFF, deriving the indenture
 * from the node's ancestor chain and narrowing by the parent row's LCN. It then flags each child
 * with whether a further level exists. getChildMboSet builds the where clause used both for
 * loading rows and for the has-children checks, and perspectiveChange queues a refresh of the
 * whole tree.
 */
package psdi.plusa.webclient.beans.asset;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAAssetPerspectiveTableTreeBean extends PlusATableTreeControlBean {

    private int selNodeIndenture = 0;

    public PlusAAssetPerspectiveTableTreeBean() {
    }

    /**
     * Asks the asset_perspective_tree control to reload all nodes through a queued refreshtree
     * event.
     */
    public void perspectiveChange() {
        clientSession.queueEvent(new WebClientEvent("refreshtree", "asset_perspective_tree", "refreshall", clientSession));
    }

    public void getRootSet( String treeName, JSONObject obj )
    {
        try
        {
            // set node count to 0 to indicate that we're retrieving rows
            obj.put("childcount",0 );

            JSONArray rows = new JSONArray();
            JSONArray data = new JSONArray();

            // The root row gets uid -1, which getChildSet treats as the request for the first
            // level below the root.
            JSONObject ob = ttreeControl.getNewRow(obj,"-1",1);

            JSONArray rarray = new JSONArray();

            obj.put("nofilter", new Boolean(true));
            obj.put("nolabels", new Boolean(true));

            // The request's columns are replaced by three: an expand column of width 30, then text
            // columns of widths 100 and 300, one per entry added to rarray below.
            JSONArray cols = (JSONArray) obj.get("columns");
            cols.clear();
            cols.add(ttreeControl.createCol("EXPAND", null, null, null, new Integer(30), null, null, null, null, null, null, null, null, null, null, null));
            cols.add(ttreeControl.createCol("TEXT", null, null, null, new Integer(100), null, null, null, null, null, null, null, null, null, null, null));
            cols.add(ttreeControl.createCol("TEXT", null, null, null, new Integer(300), null, null, null, null, null, null, null, null, null, null, null));

            MboRemote aMbo = app.getDataBean().getMbo();
            // Only the first matching configuration is shown; when none matches, the root row's
            // two text cells stay empty.
            MboSetRemote assetSet = aMbo.getMboSet("$PERSPECTIVES", "PLUSACMCONFIG", "((type in (:&synonymlist&_plusaconfigtype[SYSTEM]) and buildid in (select plusacmbuildid from plusacmbuild where modelid = :plusamodelid and indenture = 1)) or base = 1) and variation = :plusaperspective");
            MboRemote assetMbo = assetSet.getMbo(0);
            String currentConfig = "";
            String desc = "";
            if( assetMbo != null )
            {
                currentConfig = assetMbo.getString("variation");
                desc = assetMbo.getString("description");
            }

            rarray.add("");
            rarray.add(currentConfig);
            rarray.add(desc);
            ob.put("data", rarray);
            rows.add(ob);
            obj.put("rows", rows);

            obj.put("columns",cols);
        }
        catch( RemoteException e )
        {
            e.printStackTrace();
        }
        catch( MXException e )
        {
            e.printStackTrace();
        }

    }

    public MboSetRemote getChildMboSet(MboRemote parent, String mboSetName, int indenture, String lcn) throws MXException, RemoteException {


        StringBuilder whereClause = new StringBuilder();


        // Rows must belong to the current top asset and site and be active at the as-of date,
        // meaning switched on at or before it and either never switched off or switched off after
        // it.
        whereClause.append("curtopasset = :assetid and siteid=:siteid and ontime <= :plusaasofdate and (offtime is null or offtime > :plusaasofdate)");
        whereClause.append(" and lcn in (select distinct cb.lcn from plusacmsysbuild csb, plusacmsysbuild psb, plusacmbuild pb, plusacmbuild cb where csb.modelid = :plusamodelid");
        // The subquery keeps child build LCNs at the requested indenture for the current model and
        // perspective whose system build LCN starts with a parent system build LCN.
        whereClause.append(" and csb.indenture = :1 and csb.configid in (select plusacmconfigid from plusacmconfig where variation = :plusaperspective) ");
        whereClause.append(" and csb.buildid=cb.plusacmbuildid");
        whereClause.append(" and psb.buildid=pb.plusacmbuildid");
        // For platform code 2 the pattern is built with +, for any other platform with ||; either
        // way it is the parent LCN followed by a % wildcard.
        String concatOp = (MXServer.getMXServer().getDBPlatform() == 2 ? "+ '%'" : "|| '%'");
        whereClause.append(" and csb.lcn like psb.lcn "+concatOp);
        // When lcn is given, the parent system builds are limited to those whose build LCN equals
        // it. Without it, any parent build can supply the prefix.
        if(lcn!=null)
            whereClause.append(" and pb.lcn=:2");
        whereClause.append(")");

        SqlFormat sf = new SqlFormat( parent, whereClause.toString() );
        sf.setInt(1,indenture);
        if(lcn!=null)
            sf.setObject(2,"PLUSACMBUILD", "LCN", lcn);
        // The set is a related set of the parent record named by mboSetName, so each node uid gets
        // its own set. reset makes it run the new clause.
        MboSetRemote ms = parent.getMboSet(mboSetName, "PLUSASAONOFF", sf.format() );
        ms.reset();
        return ms;
    }


    public void getChildSet(String treeName, JSONObject nodeObj, String uid) {
        try {
            MboRemote aMbo = app.getDataBean().getMbo();

            // Indenture is 2 for the root's children; otherwise it is 1 plus the length of the
            // node's ancestor chain. For example, a node whose chain has two ancestors gives 3.
            int indenture = 1;

            String mboSetExtension = null;
            String lcn = null;
            if( uid.equals("-1") )
            {
                mboSetExtension = "$PT1";
                indenture = 2;
            }
            else
            {
                    mboSetExtension = "$PTX:"+uid;

                    Integer ancestorIndex = (Integer) nodeObj.get("ancestorindex");

                    while(ancestorIndex!=null)
                    {
                        indenture++;

                        JSONObject ancestorObj = ttreeControl.ttNodeList.get(ancestorIndex);

                        ancestorIndex = (Integer)ancestorObj.get("ancestorindex");
                    }

                    // lcn of the selected node, used to restrict its children
                    MboSetRemote tempSet = MXServer.getMXServer().getMboSet("PLUSASAONOFF", aMbo.getUserInfo());
                    // The node uid is the unique id of a PLUSASAONOFF row; its LCN narrows the
                    // children to that branch and stays null if no row is found.
                    MboRemote parentMbo = tempSet.getMboForUniqueId(new Long(uid));
                    if(parentMbo!=null)
                        lcn = parentMbo.getString("LCN");
                    tempSet.close();
            }

            MboSetRemote assetSet = getChildMboSet(aMbo, mboSetExtension, indenture, lcn);

            if (assetSet != null)
            {

                getRows(nodeObj, assetSet);

                JSONArray array = (JSONArray) nodeObj.get("rows");

                // For each returned row, the same query one level deeper sets hasChildren, so the
                // tree knows which rows can be expanded.
                for( int cnt = 0; cnt < array.size(); cnt++ )
                {
                    JSONObject tempObj = (JSONObject) array.get(cnt);
                    String guid = (String)tempObj.get("uid");

                    // get the lcn of the row to check whether it has children on the next level
                    MboSetRemote tempSet = MXServer.getMXServer().getMboSet("PLUSASAONOFF", aMbo.getUserInfo());
                    MboRemote parentMbo = tempSet.getMboForUniqueId(new Long(guid));

                    String parentLcn = null;
                    if(parentMbo!=null)
                      parentLcn = parentMbo.getString("LCN");
                    tempSet.close();

                    tempObj.put("hasChildren", !getChildMboSet(aMbo, "$PTX:" + guid, indenture+1, parentLcn).isEmpty());
                }

            }

        }
        catch( RemoteException e )
        {
            e.printStackTrace();
        }
        catch( MXException e )
        {
            // A circularRefDetected error from the plusaasset group is shown to the user in a
            // message box; every caught error is also printed.
            if (e.getErrorGroup().equals("plusaasset") && e.getErrorKey().equals("circularRefDetected"))
            {
                clientSession.showMessageBox(e);
            }
            e.printStackTrace();
        }
    }

    public MboRemote setSelectedNode(String treeId, String branchId) throws MXApplicationException {
        MboRemote ret = super.setSelectedNode(treeId, branchId);
        return ret;
    }


}
