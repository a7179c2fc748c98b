package psdi.plusa.webclient.beans.plusacm;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMBuild;
import psdi.plusa.app.plusacm.PlusACMModel;
import psdi.plusa.app.plusacm.PlusACMModelRemote;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * Table-tree that shows the current perspective as a single root node, with its system builds as
 * children.
 */
public class PlusAPerspectiveHierarchyTableTreeBean extends PlusATableTreeControlBean{
	private int selNodeIndenture = 0; //selected node indenture
	private MboRemote selectedPlusACMSysBuild = null;
	private MboSetRemote perspectiveSysBuild = null; //the set that holds selectedPlusACMSysBuild

	/**
	 * Queues a full rebuild of the perspective_tree control. The tree then reloads through
	 * getRootSet.
	 */
	public void perspectiveChange(){
		clientSession.queueEvent( new WebClientEvent("refreshtree", "perspective_tree", "refreshall", clientSession));
	}
	
	/**
	 * Builds exactly one root row with id "-1" and three columns. Failures are only printed, so
	 * the client can get a partly filled jsonObject.
	 */
	public void getRootSet(String reqId, JSONObject jsonObject) {

		try {
			jsonObject.put("childcount", 0);

			JSONArray rows = new JSONArray();
			JSONArray row = new JSONArray();

			// getChildSet treats "-1" as the root and loads it through the control's relationship.
			JSONObject newrow = ttreeControl.getNewRow(jsonObject, "-1", 1);
			JSONArray data = new JSONArray();

			jsonObject.put("nofilter", new Boolean(true));
			jsonObject.put("nolabels", new Boolean(true));
			JSONArray columns = (JSONArray) jsonObject.get("columns");
			// The old columns are dropped so that the three columns line up with the three entries
			// added to data below.
			columns.clear();
			columns.add(ttreeControl.createCol("EXPAND", null, null, null, new Integer(30), null, null,
					null, null, null, null, null, null, null, null, null));
			columns.add(ttreeControl.createCol("TEXT", null, null, null, new Integer(100), null, null,
					null, null, null, null, null, null, null, null, null));
			columns.add(ttreeControl.createCol("TEXT", null, null, null, new Integer(300), null, null,
					null, null, null, null, null, null, null, null, null));

			MboSetRemote msr;//systems under perspective
			MboRemote mboPerspective = app.getDataBean().getMbo();
			// quotes in the perspective name are doubled so they stay inside the SQL literal
			msr = mboPerspective.getMboSet("$PERSPECTIVES","PLUSACMCONFIG","((type in (:&synonymlist&_plusaconfigtype"+"["+"SYSTEM"+"])" + " and buildid in (select plusacmbuildid from plusacmbuild where modelid = :plusacmmodelid and indenture = 1)) or base = 1)"+ " and variation = '" +mboPerspective.getString("perspective").replace("'", "''") +"'");
			// Only the first matching record is used. If none matches, the root row shows two
			// empty texts.
			MboRemote mboPlusAPerspective = msr.getMbo(0);//only one perspective

			String rootrelvalue="";
			String rootrelvalue_desc="";

			if( mboPlusAPerspective != null ) {
				rootrelvalue = mboPlusAPerspective.getString("variation");
				rootrelvalue_desc = mboPlusAPerspective.getString("description");
			}

			// The first entry is empty because it fills the EXPAND column.
			data.add("");
			data.add(rootrelvalue);//set variation name
			data.add(rootrelvalue_desc);
			newrow.put("data", data);
			rows.add(newrow);
			jsonObject.put("rows", rows);
			jsonObject.put("columns", columns);

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method will be invoked during a lazy-load action for a tree node. It retrieves the record
	 * set (MboSet) of children for the selected node from which the next level of nodes will be
	 * displayed.
	 * 
	 * @param String key : The control key identifier
	 * @param JSONObject tree: The JSONObject that defines the control
	 * @param String uniqueid: The unique ID value of the currently selected node
	 */
	public void getChildSet(String key, JSONObject tree, String uniqueid) {
		try {
			MboSetRemote mboSet = null;

			if (uniqueid.equals("-1")) {
				String relationship = ttreeControl.getProperty("relationship");
				mboSet = getRootMboSet(relationship);
			} else {
				mboSet = getChildMboSet(key, uniqueid);
			}

			if (mboSet != null) {
				getRows(tree, mboSet);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			// Only a circular reference error is shown to the user. Every other error is just
			// printed.
			if (e.getErrorGroup().equals("plusaasset") && e.getErrorKey().equals("circularRefDetected")) {
				clientSession.showMessageBox(e);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Set the currently selected MBO. The currently selected MBO is identified by its unique ID.
	 */
	public MboRemote setSelectedNode(String key,String uniqueId) throws MXApplicationException{
		try{
			if( uniqueId != null ) { //may be -1, check for null only
				// Tree rows carry plusacmsysbuildid, but the base class selects by build id, so
				// the id is mapped through PLUSACMSYSBUILD here.
				// The set of the node selected before is closed; the new one stays open while its
				// record is the selection.
				if (perspectiveSysBuild != null) perspectiveSysBuild.close();
				perspectiveSysBuild = MXServer.getMXServer().getMboSet("PLUSACMSYSBUILD", treeSelBean.getMboSet().getUserInfo());
				perspectiveSysBuild.setQbe("plusacmsysbuildid", "=" + uniqueId);
				perspectiveSysBuild.reset();
				MboRemote mbo = perspectiveSysBuild.getMbo(0);
				// Cleared first, so that when no record is found, super receives null. In that
				// case the indenture also goes back to 0.
				uniqueId = null;
				selectedPlusACMSysBuild = mbo;
				if(mbo != null) {
					uniqueId = new Long (mbo.getLong("buildid")).toString();
					selNodeIndenture = mbo.getInt("indenture");
				}
				else
					selNodeIndenture=0;
			}
		}
		catch (RemoteException e){
			// On any failure the base class is asked to select null.
			uniqueId = null;
			e.printStackTrace();
		}
		catch (MXException e1){
			uniqueId = null;
			e1.printStackTrace();
		}

		MboRemote mbo = super.setSelectedNode(key,uniqueId);

		try{
			if( mbo != null ) {
				MboRemote mBuild =mbo.getOwner();
				// Only a build owned by a model becomes that model's current build. A
				// RemoteException here is ignored.
				if (mBuild != null && mbo != null && mbo instanceof PlusACMBuild && mBuild instanceof PlusACMModel){
					((PlusACMModelRemote) mBuild).setCMBuild(mbo);
				}
			}
		} catch (RemoteException e) { 
		}

		return mbo;
	}


	/**
	 * This method gets a selected (current) build hierarchy indenture level.
	 * @return indenture
	 */
	public int getCurNodeIndenture() {
		return selNodeIndenture;
	}
	/**
	 * This method is invoked when a handleRowIconClick event occurs.
	 * Handle post-processing after a handleRowIconClick event occurs.   
	 * @param JSONObject tree
	 * @param JSONObject row
	 * @param String rowId
	 * @Param String iconId
	 */
	public JSONObject   handleRowIconClick(JSONObject  tree, JSONObject row, String rowId, String iconId) throws MXApplicationException {
		if (iconId.equals("deleteRecord"))	{
			MboSetRemote set = null;
			try {
				// The id comes from rowFetchEvent. The delete is saved at once and is not held
				// until the application save; the whole tree is then refreshed.
				set = getMXSession().getMboSet("PLUSACMSYSBUILD");
				MboRemote mbo = set.getMboForUniqueId(( Long)row.get("plusacmsysbuildid"));
				if (mbo != null)
				{
					mbo.delete();
					set.save();
					ttreeControl.refreshTreeAll();
				}
			} 
			catch (MXException e){
				clientSession.showMessageBox(e);
				e.printStackTrace();
			} 
			catch (RemoteException e){
				e.printStackTrace();
			}
			finally {
				if (set != null) {
					try {
						set.close();
					} catch (MXException e) {
						e.printStackTrace();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return tree;
	}

	/**
	 *  This method notifies the bean that a row is about to be fetched and added to the table-tree. 
	 *  This event is intended for extending classes to function on, in order to add more information to the current row.
	 *  
	 *  @param tree The full JSON representation of the current state of the table-tree.
	 *  @param mbo The current row's MBO.
	 *  @param row The current row. If changes to the current row are to be reflected in the client's display, changes must be made to this JSONObject.
	 */
	public void rowFetchEvent(JSONObject tree, MboRemote mbo, JSONObject row) throws MXException, RemoteException {
		// Kept on the row so that handleRowIconClick can find the record to delete.
		row.put("plusacmsysbuildid", mbo.getLong("plusacmsysbuildid"));				
	}

	public MboRemote getSelectedPlusACMSysBuild(){
		return selectedPlusACMSysBuild;
	}

}
