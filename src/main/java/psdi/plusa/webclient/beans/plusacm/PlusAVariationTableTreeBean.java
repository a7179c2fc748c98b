/*
 * Drives the variations table-tree. The root level has a header row for variant configurations (id
 * -1) and, when present, group rows for system, role and OMP configurations (ids -2, -3, -4), and
 * getChildSet turns those ids into the matching relationship sets. Delete-icon clicks toggle a
 * deletion mark on the configuration table and record it in deletedListTT, so rowFetchEvent can
 * gray the row and dealWithSave can refresh the tree and clear the list. Selecting a node makes
 * that configuration current on the owning model and queues a reload of the build tree.
 */
package psdi.plusa.webclient.beans.plusacm;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translator;
import psdi.plusa.app.plusacm.PlusACMConfig;
import psdi.plusa.app.plusacm.PlusACMConfigRemote;
import psdi.plusa.app.plusacm.PlusACMModel;
import psdi.plusa.app.plusacm.PlusACMModelRemote;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.controls.PlusATableTree;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAVariationTableTreeBean extends PlusATableTreeControlBean {
	/**
	 * Indexed first by configuration type (row 0 for non-VARIANT, row 1 for VARIANT), then by the
	 * abstract flag (column 0 when abstract is true, column 1 when false). For example, a VARIANT
	 * with abstract false gives IMAGES[1][1], "table_cb_unchecked.gif".
	 */
	private String[][] IMAGES = {
		    {"table_cb_checkedreadonly.gif",   "table_cb_uncheckedreadonly.gif"},
		    {"table_cb_checked.gif", "table_cb_unchecked.gif"},
		};
	private static final int READONLY = 0;
	private static final int EDITABLE = 1;
	
	private static final int CHECKED = 0;
	private static final int UNCHECKED = 1;
	
	/**
	 * Filled lazily by getGroupHeaders. Maps an internal configuration type value to its domain
	 * description.
	 */
	private HashMap<String, String> groupHeaders = null;	
	/**
	 * Keyed by the row's unique id as a string, with the same id as a Long as the value.
	 * handleDelete adds and removes entries, rowFetchEvent reads them, and dealWithSave clears
	 * them.
	 */
	public Hashtable<String,Long> deletedListTT = new Hashtable<String,Long>();
	
	protected void initialize() throws MXException, RemoteException {
		super.initialize();		
	}
	
	/**
	 * Every fetched row is treated as a configuration, because the mbo is cast to
	 * PlusACMConfigRemote for the icon update.
	 */
	public void rowFetchEvent(JSONObject tree, MboRemote mbo, JSONObject row)	{	  
		try {
			
			updateDataForAbstractAttribute(tree, (PlusACMConfigRemote)mbo, row);
			Long key = new Long(mbo.getUniqueIDValue());
			
			// The string form of the unique id matches the rowId string that handleDelete stores,
			// so a marking survives when the rows are fetched again.
			if (deletedListTT.get(key.toString())!= null) {
				row.put("deleted", true);
				row.put("fgcolor", "gray");								
			}
				
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e1) {
			e1.printStackTrace();
		}
			
	}

	protected void updateDataForAbstractAttribute(JSONObject tree, PlusACMConfigRemote mbo, JSONObject row) {
		// If the tree has no column bound to the abstractIcon event key, the row is left
		// unchanged.
		Integer indx = ttreeControl.getColumnIndexForEventKey(tree, "abstractIcon");
		if (indx != null)  {
			String icon = getNodeImage(mbo);			
			((JSONArray)row.get("data")).set(indx, icon);
		}
	}
	
	/**
	 * Returns "" if reading the type or the abstract flag throws, so the icon cell is then set to
	 * an empty name.
	 */
	protected String getNodeImage(PlusACMConfigRemote configMbo) {
		String iconName = "";
		
		try {
			int idx1 = READONLY;
			if (configMbo.isConfigTypeEqualsTo("VARIANT"))	{
				idx1 = EDITABLE ;
			}
			int idx2 = READONLY;
			if (!((MboRemote)configMbo).getBoolean("abstract")) {
				idx2 = EDITABLE ;				
			}
			iconName = IMAGES[idx1][idx2];			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		return iconName;
	}

	/**
	 * The three icon ids are checked independently. The abstract toggle also needs a selected
	 * record, while the status and delete branches do not.
	 */
	public JSONObject handleRowIconClick(JSONObject tree, JSONObject row, String rowId, String iconId)
			throws MXApplicationException {
		MboRemote mbo = getSelectedMbo();

		if (mbo != null && iconId.equalsIgnoreCase("abstractIcon"))
		{
			try {
				// The abstract flag can only be toggled on VARIANT configurations, and clicks on
				// other types are ignored.
				if (((PlusACMConfig)mbo).isConfigTypeEqualsTo("VARIANT"))	{
					boolean value = mbo.getBoolean("abstract");
					DataBean dataBean = this.app.getDataBean();
					// Marks the application's main record as modified so the toggle is treated as
					// a pending change.
					dataBean.getMbo().setModified(true);
					mbo.setValue("abstract", !value, 11L);
					// Only the first comma-separated segment of the tooltip is replaced, with the
					// attribute title and its new value. For example, "x,y,z" becomes "<title>
					// <value>,y,z". Because split drops trailing empty strings, a trailing comma
					// is lost.
					String toolTip = (String)tree.get("tooltip");					
					if (toolTip!= null) {
						String [] strVEC = toolTip.split(",");
						strVEC[0] = mbo.getMboValueInfoStatic("abstract").getTitle() + " " + mbo.getString("abstract");
						String newToolTip = "";
						for (int i = 0; i < strVEC.length; i++) {
							newToolTip += strVEC[i] + (i < strVEC.length -1 ? "," : "");
						}
						tree.put("tooltip", newToolTip);
					}
					// The data source is refreshed before the icon is recomputed from the updated
					// record.
					refreshSelDataSrc();
					this.updateDataForAbstractAttribute(tree, (PlusACMConfigRemote)mbo, row);
				}
			}
			catch (RemoteException e) {
				e.printStackTrace();
			} catch (MXException e) {e.printStackTrace();	}
		}
		if (iconId.equalsIgnoreCase("changeConfigStatus"))  {
			// Status changes are passed on as a VARSTATUS event to the current page.
			this.clientSession.queueEvent(new WebClientEvent("VARSTATUS", this.app.getCurrentPageId(), null, this.clientSession));
		}
		if (iconId.equals("deleteConfig"))	{
			tree = handleDelete(tree, row, rowId);
		}
		return tree;
	}
	
	/**
	 * Toggles the deleted flag of a configuration row and marks or unmarks the record for deletion.
	 */
	private JSONObject handleDelete(JSONObject tree, JSONObject row, String rowId) throws MXApplicationException {
		//set Deleted flag for the selected row 
		boolean deleted = !(Boolean)row.get("deleted");
		// The row must already carry a Boolean deleted flag, which is flipped below once the mark
		// has been applied. Every click toggles between deleted and restored.
		String deletedColor = !deleted ? "black" : "gray";
			     //mark or unmark the record for deletion
			try {
				// The tree's owner must be a model. If the model is still new, a savecontinue
				// error stops the delete before anything is marked.
				MboRemote mboPlusACMModel = this.getMbo().getOwner();
				if (mboPlusACMModel != null && mboPlusACMModel instanceof PlusACMModelRemote) {

					if (mboPlusACMModel.toBeAdded()) {
						// throw exception to indicate that model should be saved before
						throw new MXApplicationException("inventory", "savecontinue");
					}

					MboSetRemote set = mboPlusACMModel.getMboSet("PLUSACMCONFIG");
					MboRemote mbo = set.getMboForUniqueId( Long.valueOf(rowId));
					// The actual delete or undelete runs on the data bean of control
					// new_table_cn_1, not on the PLUSACMCONFIG set fetched above, which is used
					// only to find the record and check its type.
					DataBean tabBean = this.clientSession.getControlInstance("new_table_cn_1").getDataBean();

					if (mbo != null && tabBean != null)	{
						// OMP and ROLE configurations throw here, before any marking is done.
						validateConfigType(mbo);
						
						if (deleted)	{
							// The table bean is moved to the clicked record only when it is not
							// already current. reset repositions it so that dependent data
							// refreshes.
							if (tabBean.getMbo().getUniqueIDValue() != Long.valueOf(rowId).longValue())	{
								tabBean.getMboForUniqueId( Long.valueOf(rowId));
								tabBean.reset();//need to position for MERPS data to refresh properly
							}
							tabBean.delete();
							
							DataBean dataBean = this.app.getDataBean();
							dataBean.getMbo().setModified(true);
							
						}
						else {
							if (tabBean.getMbo().getUniqueIDValue() != Long.valueOf(rowId).longValue())	{
								tabBean.getMboForUniqueId( Long.valueOf(rowId));
								tabBean.reset();//need to position for MERPS data to refresh properly
							}
							tabBean.undelete();
							
							DataBean dataBean = this.app.getDataBean();
							dataBean.getMbo().setModified(true);
							
						}						
						// Tells listeners of the table bean that its data changed after the mark
						// or unmark.
						tabBean.fireDataChangedEvent();						
					}
				}
			}
			catch ( MXApplicationException e ) {
				// Application errors, including savecontinue and the type checks, are rethrown
				// unchanged, which leaves deletedListTT and the row untouched. Other failures
				// become a generic unknownerror.
				throw e; }
			catch ( MXException e ) {
				e.printStackTrace();
				throw new MXApplicationException("system", "unknownerror"); }
			catch ( RemoteException e1 )	{
				e1.printStackTrace();
				throw new MXApplicationException("system", "unknownerror"); }
			
			// Reached whenever nothing was thrown, including when the owner, the record or the
			// table bean lookup came back empty. In that case the row flag still flips.
			if (deleted)
				deletedListTT.put(rowId, new Long(rowId));
			else 
				deletedListTT.remove(rowId);
			
			row.put("deleted", new Boolean (deleted));
			row.put("fgcolor", deletedColor);
			
		return tree;
	}
	
	/**
	 * Converts the external TYPE value to its internal PLUSACONFIGTYPE value through the record's
	 * translator. OMP and ROLE throw different messages, and every other type passes.
	 */
	private void validateConfigType(MboRemote mbo) throws MXException, RemoteException, MXApplicationException {
		String type = null;
		if (mbo != null) {
			Translator tr = ((Mbo)mbo).getTranslator();
			type=tr.toInternalString("PLUSACONFIGTYPE",mbo.getString("TYPE"),mbo);
			if ("OMP".equals(type)) {
				throw new MXApplicationException("plusacm", "operationNotAllowedForOMPType");				
			}
			if ("ROLE".equals(type)) {
				throw new MXApplicationException("plusacm", "operationNotAllowedForRoleType");				
			}
		}
	}


	/**
	 * Does nothing unless delete marks are pending. If the selected child table records an
	 * ancestor, the parent node is selected again and its table is popped back to its stored page
	 * index. Then a full refresh of variations_tree is queued and the pending marks are cleared.
	 */
	public void dealWithSave() throws MXException, RemoteException {
		if (this.deletedListTT.size() > 0) {				
			JSONObject tChild = ttreeControl.getSelectedTable();

			if (tChild != null){
				Object childParentIndex = tChild.get("ancestorindex");		
				Object childParentId = tChild.get("ancestor");

				if (childParentIndex != null && childParentId != null) 	{
					ttreeControl.selectNode(childParentIndex.toString(), childParentId.toString());
					JSONObject tParentTable = ttreeControl.getSelectedTable();
					if (tParentTable != null){
						ttreeControl.popTable(tParentTable, (Integer)tParentTable.get("pageindex"));
					}

				}
			}

			//Refresh the whole tree
			this.clientSession.queueEvent(new WebClientEvent("refreshtree", "variations_tree", "refreshall", this.clientSession));
			this.deletedListTT.clear();
		}
	}

	/**
	 * An empty data source name is ignored. Otherwise the first record of that data bean becomes
	 * the current configuration of its owning model. Any failure is only printed.
	 */
	protected void updateDataSrc(String dataSrc) {
		if (!dataSrc.equals(""))
		{
			DataBean dataBean = this.clientSession.getDataBean(dataSrc);
			try {
				MboRemote mbo = dataBean.getMbo(0);
				if (mbo != null)					{
					MboRemote mboOwner  = mbo.getOwner();
					if( mboOwner != null ) {
					if (mboOwner != null && mboOwner instanceof PlusACMModelRemote) {
						((PlusACMModelRemote) mboOwner).setCMConfig(mbo);
					}
				}
				}
			} catch (Exception e)	{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Set the currently selected MBO. The currently selected MBO is identified by its unique ID.
	 */
	public MboRemote setSelectedNode(String key,String uniqueId) throws MXApplicationException {	
		// The base class selects the node first. The result may be null, and setInputmodeFromType
		// skips null.
		MboRemote mbo =  super.setSelectedNode(key,uniqueId)  ; 	
		// Makes the configuration table read-only unless the selected configuration is a VARIANT.
		setInputmodeFromType(this.clientSession.getControlInstance("new_table_cn_1"), (PlusACMConfig) mbo);
		
		try {
			if (mbo != null)	{				
				MboRemote mboOwner = mbo.getOwner();
				if( mboOwner != null ){
					if (mbo != null  && mbo instanceof PlusACMConfig && mboOwner instanceof PlusACMModel)	{
						try	{
							((PlusACMModelRemote)mboOwner).setCMConfig(mbo);
							
							//reload the build tree for the newly selected configuration
							this.clientSession.queueEvent(new WebClientEvent("refreshtree", "build_tree", "reloadchildrenexpand", this.clientSession));
							
							// Assumes the parent bean is the application bean, which gets a
							// data-changed event so dependent controls refresh.
							final PlusACMAppBean appBean = (PlusACMAppBean) this.getParent();
							appBean.fireDataChangedEvent();
						}
						catch( MXException me ) {
							throw new MXApplicationException("system", "unknownerror", me);
						}
					} 
				}
			}
		} catch (RemoteException e)	{}
		return mbo;	
	}

	protected void setInputmodeFromType(ControlInstance field, PlusACMConfig mbo) throws MXApplicationException {
		try {
			if (mbo != null) {
				if (!mbo.isConfigTypeEqualsTo("VARIANT")) {
					field.setProperty("inputmode", "readonly");
				} else {
					field.removeProperty("inputmode");
				}
			}
		} catch (RemoteException e ) {
			throw new MXApplicationException("system", "unknownerror", e);
		} catch (MXException e1) {
			throw new MXApplicationException("system", "unknownerror", e1);
		}
	}

	/**
	 * The selected record is read from the bean of control variations_tree, not from this bean.
	 * With no such control or bean, the click is ignored. With no selection, the base handling
	 * runs.
	 */
	public void handleMenuClick(JSONObject tree, String menuId) throws MXApplicationException {		
		PlusATableTree tableTree = (PlusATableTree)this.clientSession.getControlInstance("variations_tree");
		if (tableTree != null) {
			PlusATableTreeControlBean ttBean = tableTree.ttreeBean;
			if (ttBean != null) {
				MboRemote mbo = ttBean.getSelectedMbo();					
				if( mbo == null ){
					super.handleMenuClick(tree, menuId);
					return;
				}
				String type =null;
				try {
					// If translation fails, type stays null and no branch below matches, so the
					// menu click does nothing.
					type = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PLUSACONFIGTYPE", mbo.getString("TYPE"));
				} catch (MXException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if( "VARIANT".equals( type ) )	{
					super.handleMenuClick(tree, menuId);
				}			
				else if( "OMP".equals( type ) ){
					throw new MXApplicationException("plusacm", "addChildSibNotAllowedOMPType");
				}
				else if( "SYSTEM".equals( type ) ){
					throw new MXApplicationException("plusacm", "addChildSibNotAllowedSYSType");
				}
				else if( "ROLE".equals( type ) ){
					throw new MXApplicationException("plusacm", "addChildSibNotAllowedROLEType");
				}
			}			
		}		
	}
	
	/**
	 * The base class builds the default root first. The three relationship sets are read from the
	 * owner of the first root record, and the grouped layout replaces the default root only when
	 * at least one of them is non-empty.
	 */
	public void getRootSet(String reqId, JSONObject jsonObject)	{	
		super.getRootSet(reqId,  jsonObject);
			
		
		try {
			HashMap<String, String> headers = getGroupHeaders();
			MboSetRemote ompConfigSet = this.rootSet.getMbo(0).getOwner().getMboSet("PLUSACMCONFIG_OMPS");
			MboSetRemote sysConfigSet = this.rootSet.getMbo(0).getOwner().getMboSet("PLUSACMCONFIG_SYSTEMS");
			MboSetRemote roleConfigSet = this.rootSet.getMbo(0).getOwner().getMboSet("PLUSACMCONFIG_ROLES");
			
			boolean sysROLEnOMPSPresent =  (!ompConfigSet.isEmpty() || !sysConfigSet.isEmpty() || !roleConfigSet.isEmpty());
			
			if (sysROLEnOMPSPresent) {
				jsonObject.put("childcount", 2);
				
				JSONArray rows = new JSONArray();
				JSONArray row = new JSONArray();
	
				// The variant header row is created with a child count of 1. Each group row
				// carries the count of its own set.
				JSONObject newrow = ttreeControl.getNewRow(jsonObject, "-1", 1);  
				JSONArray data = new JSONArray();
				
				jsonObject.put("nofilter", new Boolean(true));
				jsonObject.put("nolabels", new Boolean(true));
				JSONArray columns = (JSONArray) jsonObject.get("columns");
				columns.clear();
				columns.add( ttreeControl.createCol("EXPAND", null, null, null, new Integer (30), null, null, null, null, null, null, null, null, null, null, null) );
				columns.add( ttreeControl.createCol("TEXT", null, null, null, new Integer(100), null, null, null, null, null, null, null, null, null, null, null));
				data.add("");
				data.add(headers.get("VARIANT"));
				newrow.put("data", data);
	            rows.add(newrow);
	            
	            if ( !sysConfigSet.isEmpty()  ) {            	            
	            	JSONObject newrow1 = ttreeControl.getNewRow(jsonObject, "-2", sysConfigSet.count());
	            	JSONArray data1 = new JSONArray();
	            	data1.add("");
	            	data1.add(headers.get("SYSTEM"));
	            	newrow1.put("data", data1);
	            	rows.add(newrow1);
	            }
	            
	            if ( !roleConfigSet.isEmpty()  ) {
		            JSONObject newrow1 = ttreeControl.getNewRow(jsonObject, "-3", roleConfigSet.count());
		            JSONArray data1 = new JSONArray();
		            data1.add("");
		            data1.add(headers.get("ROLE"));
		            newrow1.put("data", data1);
		            rows.add(newrow1);
	            }
	            
	            if ( !ompConfigSet.isEmpty()  ) {
		            
		            JSONObject newrow1 = ttreeControl.getNewRow(jsonObject, "-4", ompConfigSet.count());
		            JSONArray data1 = new JSONArray();
		            data1.add("");
		            data1.add(headers.get("OMP"));
		            newrow1.put("data", data1);
		            rows.add(newrow1);
	            }				
								
				// childcount is recomputed from the rows actually added. For example, with 3
				// systems, 0 roles and 2 OMPs the rows are -1, -2 and -4, so childcount is 3 and
				// the earlier value of 2 is replaced.
				jsonObject.put("rows", rows);				
				jsonObject.put("childcount", rows.size());
			}
																							
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
	}

	public void getChildSet(String key, JSONObject tree, String uniqueid) {
		try {
			MboSetRemote mboSet = null;

			
			// The variant header expands to the root set itself. The group ids load their
			// relationship from the unique id of the first root record, and any other id is a real
			// record loaded through key.
			if (uniqueid.equals("-1")) {
				String relationship = "" + this.rootSet.getMbo(0).getUniqueIDValue();
				mboSet = this.rootSet;
			} else if (uniqueid.equals("-2")) {
				// group node of the SYSTEM configurations
				mboSet = getChildMboSet("PLUSACMCONFIG_SYSTEMS", "" + this.rootSet.getMbo(0).getUniqueIDValue());
			} else if (uniqueid.equals("-3")) {
				// group node of the ROLE configurations
				mboSet = getChildMboSet("PLUSACMCONFIG_ROLES", "" + this.rootSet.getMbo(0).getUniqueIDValue());
			} else if (uniqueid.equals("-4")) {
				// group node of the OMP configurations
				mboSet = getChildMboSet("PLUSACMCONFIG_OMPS", "" + this.rootSet.getMbo(0).getUniqueIDValue());
			} else {
				mboSet = getChildMboSet(key, uniqueid);
			}

			if (mboSet != null) {
				getRows(tree, mboSet);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			// Only the circular-reference error is shown to the user. Every other error is just
			// printed.
			if (e.getErrorGroup().equals("plusaasset") && e.getErrorKey().equals("circularRefDetected")) {
				clientSession.showMessageBox(e);
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Built once per bean instance, so later changes to the domain are not seen. If several
	 * synonym rows share a MAXVALUE, the later row's description overwrites the earlier one.
	 */
	public HashMap<String, String> getGroupHeaders() throws MXException,	RemoteException	{
		if (this.groupHeaders == null) {
	    	this.groupHeaders = new  HashMap<String, String>();
	    	MboSetRemote domSet = MXServer.getMXServer().getMboSet("SYNONYMDOMAIN", this.rootSet.getMbo(0).getUserInfo());
	    	domSet.setWhere("domainid='PLUSACONFIGTYPE'");    	
		    MboRemote domain = null;
		    int i = 0;
		    // Walks the set by index until getMbo returns null, then closes it.
		    while ((domain = domSet.getMbo(i)) != null)  {					
		    	String domID = domain.getString("MAXVALUE");
		    	this.groupHeaders.put(domID, domain.getString("DESCRIPTION"));
		    	i++;
		   }
		    domSet.close();
		}
		return this.groupHeaders;
	}
}
