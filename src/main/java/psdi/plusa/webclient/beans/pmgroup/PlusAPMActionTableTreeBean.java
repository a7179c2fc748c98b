/*
 * Feeds a table-tree of PM group members and the actions they take part in. getRootSet picks the
 * root group ref from the current app and adds it as a MEMITEM row. Expanding a MEMITEM in
 * getChildSet gathers action types from the member's PM action rows and its parent refs, records
 * which ref holds each type under the node's index, and adds one ACTITEM row per type. Expanding
 * an ACTITEM reads that record back and adds the members of each matching ref, descending through
 * GPM refs. rootMem supplies the user info for the sets this class opens, so getRootSet must run
 * before any expansion.
 */
package psdi.plusa.webclient.beans.pmgroup;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusAPMActionTableTreeBean extends PlusATableTreeControlBean{		 
	/**
	 * Root group ref chosen in getRootSet; it keeps its previous value when the app id matches
	 * none of the known ones.
	 */
	private MboRemote rootMem = null;
	/**
	 * Keyed by a MEMITEM row's index, it maps each action ref id to its action type. Entries are
	 * added when a member expands and read when one of its ACTITEM children expands; nothing here
	 * removes them.
	 */
	private Hashtable<Integer,Hashtable<Long,String>> propActionRefIds = new Hashtable<Integer,Hashtable<Long,String>>();
	public PlusAPMActionTableTreeBean(){
		super();
	}	

	@Override
	public void getRootSet(String idKey, JSONObject jsonData) {
		try {
			// In the group app the root is the tree datasource's current row. In the PM and master
			// PM apps it is the first PLUSAPMGROUPREF of the current record, which can be null, in
			// which case no row is added.
			if(this.app.getId().equals("plusapmgrp"))
			 rootMem = this.clientSession.getControlInstance("tree_datasrc").getDataBean().getMbo();
			if(this.app.getId().equals("plusapm") || this.app.getId().equals("plusamaspm"))
			 rootMem = this.app.getDataBean().getMbo().getMboSet("PLUSAPMGROUPREF").getMbo(0);
			if(rootMem != null)
	           addMemberNode(jsonData, rootMem);			
		} catch (Exception e) {
			e.printStackTrace();
		}		 		 
	}

	@Override
	public MboSetRemote getRootMboSet(String idKey) {		
		try {
			// Uses the same app id choice as getRootSet but returns the whole set; on an exception
			// the error is only printed and the previous rootSet is returned.
			if(this.app.getId().equals("plusapmgrp"))
				rootSet = this.clientSession.getControlInstance("tree_datasrc").getDataBean().getMboSet();
			if(this.app.getId().equals("plusapm") || this.app.getId().equals("plusamaspm"))
				rootSet = this.app.getDataBean().getMbo().getMboSet("PLUSAPMGROUPREF");			
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		return rootSet;
	}
	 
	@Override
	public void getChildSet(String idKey, JSONObject jsonData, String rowID) {
		try{
			JSONObject jProps = (JSONObject) (jsonData).get("properties");
			String nodeType = (String) jProps.get("nodetype");
			// A fresh PLUSAPMGROUPREF set is opened for each expansion and closed at the end of
			// the method.
			MboSetRemote memSet = MXServer.getMXServer()
							.getMboSet("PLUSAPMGROUPREF",rootMem.getUserInfo()); 
			if(nodeType.equals("MEMITEM")){
				String memType = (String) jProps.get("reftype");
				Long memId = (Long) jProps.get("memId");
				// Matches every group ref pointing at this member's type and record id, so a
				// member that sits in several groups contributes actions from all of them.
				memSet.setWhere("relatedrectype = "+"'"+memType+"' and relatedrecid = "+memId);
				memSet.reset();
				Hashtable<String,String> actions = new Hashtable<String,String>();
				Hashtable<Long,String> childActions = getMemChildActs(memSet,actions);
				// Stored under this node's index so that its ACTITEM children, which carry that
				// index as ancestorindex, can find their refs.
				propActionRefIds.put((Integer) (jsonData).get("index"), childActions);
				// Adds one ACTITEM row per distinct type, and because Hashtable order is
				// unspecified the row order may vary.
				for(String act : actions.values())
				this.addAction(jsonData,act);
			}
			if(nodeType.equals("ACTITEM")){
				String actType = (String) jProps.get("actiontype");
				Hashtable<Long,String> actions =  propActionRefIds.get((Integer) (jsonData).get("ancestorindex"));
				for(Enumeration<Long> e = actions.keys();e.hasMoreElements();){
					Long actRef = e.nextElement();
					// Only refs holding the expanded action type contribute members, and each such
					// ref's set is closed once its members are added.
					if(actType.equals(actions.get(actRef))){
						MboRemote refMbo = getRefForId(actRef);
						this.createMembersForAction(refMbo,jsonData);
						if(refMbo != null)
							refMbo.getThisMboSet().close();
					}
				}
			}
			memSet.close();
		}catch(RemoteException e){
			e.printStackTrace();
		}catch(MXException e){
			e.printStackTrace();
		}		 
	}
	
	/**
	 * Collects the action types of the members' PMs and of their parent refs into actions
	 * 
	 * @param memSet the member refs to consider
	 * @param actions filled with the action types found
	 * @return the parent ref ids mapped to their action type */
	 
	private Hashtable<Long,String> getMemChildActs(MboSetRemote memSet, Hashtable<String,String> actions) throws RemoteException, MXException{
		// SPM refs resolve through PLUSAPM and every other type through PLUSAMASTERPM. Each member
		// adds its PM's own action types, then the action refs found up its parent chain.
		Hashtable<Long,String> refActions = new Hashtable<Long,String>();
		MboRemote memMbo = null;
		int index = 0;
		while(((memMbo = memSet.getMbo(index)) != null)){
			String pm = memMbo.getString("relatedrectype").equals("SPM")?"PLUSAPM":"PLUSAMASTERPM";
			MboRemote pmInfo = memMbo.getMboSet(pm).getMbo(0);
			getMemActs(pmInfo,actions);
			getParentRefActions(memMbo,actions,refActions);
			++index;
		}
		return refActions;
	}
	
	/**Loads the PM action types of the given member
	 *
	 * @param pmMbo that is the child member
	 * Load the action data for the pm specified
	 */
	private void getMemActs(MboRemote pmMbo, Hashtable<String,String> actions) throws RemoteException, MXException {		
		// An Mbo named PM selects the PM action object and its uid columns; any other name is
		// treated as a master PM.
		String actionRel = pmMbo.getName().equals("PM")?"PLUSASAPMACTION":"PLUSALFPMACTION";
		String member = pmMbo.getName().equals("PM")?"pmuid":"masterpmid";
		String primaryPM = pmMbo.getName().equals("PM")?"primarypmuid":"primarypmid";
		MboSetRemote memActionSet = MXServer.getMXServer().getMboSet(actionRel,pmMbo.getUserInfo());
		memActionSet.setWhere(primaryPM+" = " +pmMbo.getLong(member));				
		//Get the action rows for this pm
		memActionSet.reset();
		MboRemote act = null;
		int index = 0;
		while(((act = memActionSet.getMbo(index)) != null)){
			// actions maps each type to itself, so the value check below acts as a key check and
			// each type is stored once.
			String actionType = act.getString("actiontype");
			if(!actions.contains(actionType))
				actions.put(actionType,actionType);
			++index;
		}
		memActionSet.close();
	}
	
	private void getParentRefActions(MboRemote member, Hashtable<String,String> actions, Hashtable<Long,String> refActions) throws RemoteException, MXException{
		
		//Climb the parent refs while plusapmactiontype is empty, collecting the actions of each parent ref
		if(!member.isNull("plusapmactiontype"))
			return;
		MboSetRemote parentMboSet = member.getMboSet("PLUSAREFPARENT");
     	MboRemote parent = parentMboSet.getMbo(0);
		if(parent != null){
			MboSetRemote refActionMboSet = parent.getMboSet("PLUSAREFACTIONS");
			MboRemote refAction = null;
			int index = 0;
			while(((refAction = refActionMboSet.getMbo(index))!= null)){
				String actionType = refAction.getString("plusapmactiontype");
				// Each action ref id is recorded with its type so that expanding the matching
				// ACTITEM can reach that ref.
				Long actionRef = refAction.getLong("plusapmgrouprefid");
				if(!refActions.contains(actionRef))
					refActions.put(actionRef,actionType);			
				if(!actions.contains(actionType))
					actions.put(actionType,actionType);	
				++index;
			}
			// Example: a member with an empty type sits under P1, also empty, which sits under a
			// typed P2. P1's action refs are collected first, the call on P1 collects P2's, and
			// the call on P2 returns at once because P2 carries a type.
			getParentRefActions(parent,actions,refActions);
		}
	}
	
	private MboRemote getRefForId(Long actRef) throws RemoteException, MXException{
		// A null id gives null; otherwise the method returns the first ref with that id, or null,
		// from a new set that the caller closes through the returned row.
		if(actRef == null)
			return null;
		MboSetRemote refMboSet = MXServer.getMXServer()
		.getMboSet("PLUSAPMGROUPREF",rootMem.getUserInfo()); 			
		refMboSet.setWhere("plusapmgrouprefid = "+actRef);
		refMboSet.reset();
		MboRemote refMbo = refMboSet.getMbo(0);
		return refMbo;
	}
	
	public void addAction(JSONObject jsonData,String actionType) {
		 try {
				JSONObject tableRow = null;
				//tree node data
				String rowNum = String.valueOf((jsonData).get("ancestor"));
				// ancestor was set by addMemberNode to the member ref's unique id, and it becomes
				// the parent index of the new action row.
				String parentIndex = rowNum.toString();
				//children rows
				int memRows = 1000;
				//create a new blank row - must match the number of visible columns
				tableRow = ttreeControl.getNewRow(jsonData, parentIndex, memRows);
				JSONArray columns = (JSONArray) (jsonData).get("columns");
				JSONArray colValues = new JSONArray();
				 for(int i = 0;i<columns.size();++i)
					 colValues.add("");
				 tableRow.put("data", colValues);
				 //blank icon for action rows
				 ttreeControl.setDataForEventKey(jsonData, tableRow, "memIcon", "blank.gif");
				//the action type for mboattribute, see setDataForDataattribute method
				 ttreeControl.setDataForDataattribute(jsonData, tableRow, "plusapm.pmnum", actionType);
				//add the row 
				JSONArray rows = (JSONArray) (jsonData).get("rows");
				if (rows == null) {
					rows = new JSONArray();
					jsonData.put("rows", rows);
				}
				rows.add(tableRow);
				JSONObject jProps = (JSONObject)ttreeControl.getTableForRow(tableRow).get("properties");
				// getChildSet reads these two properties when this row is expanded.
				jProps.put("nodetype", "ACTITEM");
				jProps.put("actiontype", actionType);
			}catch (Exception e) {
				e.printStackTrace();
			}
	 	}
	
	private void createMembersForAction(MboRemote actRef,JSONObject jsonData) throws RemoteException, MXException{
		MboSetRemote memRefSet = actRef.getMboSet("PLUSAREFMEMBERS");		
		MboRemote memRef = null;
		int memCnt = 0;
		// GPM refs are not shown themselves; their own PLUSAREFMEMBERS are expanded recursively,
		// and only refs of other types become rows.
		while((memRef = memRefSet.getMbo(memCnt)) != null){
			if(memRef.getString("relatedrectype").equals("GPM"))
				createMembersForAction(memRef,jsonData);
			else
			addMemberNode(jsonData,memRef);			
			++memCnt;
		}					
	}
	
	/**Grab the member object based off the ref type*/
	public MboRemote getMemberForRef(MboRemote memRef) throws RemoteException, MXException{
		if(memRef == null)
			return null;
		// An SPM ref gives its PLUSAPM row and any other type gives its PLUSAMASTERPM row, and
		// either may be null.
		if(memRef.getString("relatedrectype").equals("SPM")){
			return memRef.getMboSet("PLUSAPM").getMbo(0);
		}
		return memRef.getMboSet("PLUSAMASTERPM").getMbo(0);
	}
		
	private void addMemberNode(JSONObject jsonData, MboRemote memRef){
		try{
			if(memRef != null){
				JSONArray columns = (JSONArray) (jsonData).get("columns");
				JSONArray rows = (JSONArray) (jsonData).get("rows");
				if (rows == null) {
						rows = new JSONArray();
					jsonData.put("rows", rows);
				}
				// The ref's unique id is stored as ancestor so that addAction can attach action
				// rows under it. The same type and id properties go on both the request data and
				// the new row's display element, for getChildSet to read.
				jsonData.put("ancestor", memRef.getUniqueIDValue());
				JSONObject jProps = (JSONObject)jsonData.get("properties");
				jProps.put("nodetype", "MEMITEM");
				jProps.put("reftype",memRef.getString("relatedrectype"));
				jProps.put("memId",memRef.getLong("relatedrecid"));
				JSONObject memRow = processRow(jsonData, memRef, columns,rows);
				JSONObject memProps = (JSONObject)ttreeControl.getDisplayElement((Integer) memRow.get("index")).get("properties");
				memProps.put("nodetype", "MEMITEM");
				memProps.put("reftype",memRef.getString("relatedrectype"));
				memProps.put("memId",memRef.getLong("relatedrecid"));
				MboRemote memMbo = getMemberForRef(memRef);
				// Both the icon and the action relation depend on whether the member is a PM or a
				// master PM.
				String actionRel = memMbo.getName().equals("PM")?"PLUSASAPMACTION":"PLUSALFPMACTION";
				String iconType = memMbo.getName().equals("PM")?"menu_icon_addnewfile.gif":"menu_icon_defaultinfo.gif";
				ttreeControl.setDataForEventKey(jsonData, memRow, "memIcon", iconType);
				//Gray out the member in the tree if it has no actions
				if(memMbo.getMboSet(actionRel).getMbo(0) == null)
					memRow.put("fgcolor", "gray");				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean checkChildren(MboRemote memMbo) throws RemoteException, MXException{
		// Returns true when the PM has action rows of its own, or else when any of its group refs
		// finds actions up its parent chain.
		String actionRel = memMbo.getName().equals("PM")?"PLUSASAPMACTION":"PLUSALFPMACTION";
		String member = memMbo.getName().equals("PM")?"pmuid":"masterpmid";
		String primaryPM = memMbo.getName().equals("PM")?"primarypmuid":"primarypmid";
		MboSetRemote memActionSet = MXServer.getMXServer().getMboSet(actionRel,memMbo.getUserInfo());
		memActionSet.setWhere(primaryPM+" = " +memMbo.getLong(member));	
		memActionSet.reset();
		if(!memActionSet.isEmpty())
			return true;
		MboSetRemote refSet = memMbo.getMboSet("PLUSAPMGROUPREF");
		int index = 0;
		MboRemote refMbo = null;
		while(((refMbo = refSet.getMbo(index)) != null)){
			if(checkParentRefsForActions(refMbo))
				return true;
			++index;
		}
		return false;
	}
	
	/**Recurse up the parent set to determine if the memRef is associated to an action stop at the first action node */
	private boolean checkParentRefsForActions(MboRemote refMbo) throws RemoteException, MXException{
		boolean hasActions = false;
		// A ref with a type is an action node itself and yields false. Otherwise the parent's
		// action refs decide, and only an empty result climbs further.
		if(!refMbo.isNull("plusapmactiontype"))
			return hasActions;
		MboSetRemote parentMboSet = refMbo.getMboSet("PLUSAREFPARENT");
     	MboRemote refParent = parentMboSet.getMbo(0);
		if(refParent != null){
			hasActions = !refParent.getMboSet("PLUSAREFACTIONS").isEmpty();
			if(!hasActions)
				hasActions = checkParentRefsForActions(refParent);
		}
		return hasActions;
	}
	
	@Override
	public int getChildCount(MboRemote mboRemote, String idKey){
		 // Every row reports 1000 children, the same figure addAction passes to getNewRow.
		 return 1000;
	}
	
	@Override
	public void rowFetchEvent(JSONObject jsonData,MboRemote rowData,JSONObject rowJson){
		// Rows of other types keep the values the control already filled in, and exceptions are
		// only printed.
		try{			
			/*Master PM rows show the master PM number and description*/
			if(rowData.getString("relatedrectype").equals("MPM")){
				ttreeControl.setDataForDataattribute(jsonData, rowJson, "plusapm.pmnum", rowData.getString("plusamasterpm.masterpmnum"));
				ttreeControl.setDataForDataattribute(jsonData, rowJson, "plusapm.description", rowData.getString("plusamasterpm.description"));
				return;
			}
		}catch(RemoteException r){
			r.printStackTrace();
		}catch(MXException m){
			m.printStackTrace();
		}
	}		
}
