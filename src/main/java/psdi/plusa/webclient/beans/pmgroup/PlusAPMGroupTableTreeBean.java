/*
 * Builds the JSON rows of a PM group table-tree and answers its context menu. Each display element
 * stores a "type" property that the methods share. getRootSet tags root rows as GPM. getChildSet
 * expands a node according to its type: groups get Members and Actions rows, Members lists
 * references, Actions lists distinct action types, and an action type lists its actions. Built
 * rows go through getRows and processRow, and the record-based rowFetchEvent retypes reference
 * rows. contextmenu picks a menu from the type, and the menu and copy handlers change references,
 * rebuild the parent's children and queue a tree refresh.
 */
package psdi.plusa.webclient.beans.pmgroup;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.pmgroup.PlusAPMGroupRemote;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.components.PlusATableTree;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusAPMGroupTableTreeBean extends PlusATableTreeControlBean
{

	/**
	 * Fills the root rows through the base call first, then tags the root and each of its rows as
	 * GPM. Each row is marked as having children with childcount 2, matching the Members and
	 * Actions rows that getChildSet adds for GPM nodes. The tree can therefore show an expander
	 * before any child has been fetched.
	 */
	@Override
	public void getRootSet(String uid,JSONObject dataStructure)
	{		
		super.getRootSet(uid, dataStructure);
		JSONObject props = (JSONObject) dataStructure.get("properties");
		props.put("type", "GPM");
		JSONArray rows = (JSONArray) dataStructure.get("rows");
		// When the base call returns no rows array, only the root's own type is set.
		if (rows != null)
			for(int i =0; i < rows.size(); i++){
				JSONObject row = (JSONObject) rows.get(i);
				Integer rowIndex = (Integer) row.get("index");
				// A row's "index" leads to its own display element, which holds the type that
				// getChildSet later reads.
				JSONObject ds = ttreeControl.getDisplayElement(rowIndex);
				JSONObject props2 = (JSONObject) ds.get("properties");
				props2.put("type", "GPM");
				row.put("hasChildren", true);
				ds.put("childcount", 2);
			}
	}

	 /**
	  * Chooses the children from the parent's type and writes them into displayElement through
	  * getRows. setSelectedNode runs first so that the relationships below resolve against this
	  * node's record. RemoteException and MXException are printed and not rethrown.
	  */
	 @Override	
	public void getChildSet(String name, JSONObject displayElement, String uid)	
	{
		JSONObject properties = (JSONObject) displayElement.get("properties");
		// A node with no type makes the first equals throw NullPointerException, which the catch
		// clauses below do not handle.
		String type = (String) properties.get("type");
		JSONArray rows = new JSONArray();
		try
		{
			MboRemote mbo = setSelectedNode(displayElement.get("index").toString(), uid);
			// Root groups (GPM) and nested groups (ACTGROUP) get the same two fixed rows. Each row
			// carries the parent uid and the size of its related set as count.
			if (type.equals("GPM") || type.equals("ACTGROUP"))
			{
				//add two nodes
				JSONObject row = new JSONObject();
				row.put("type", "MEM");
				row.put("uid", uid);
				row.put("plusapmgroup.groupnum", "Members");
				row.put("count", mbo.getMboSet("PLUSAREFMEMBERS").count());
				rows.add(row);
				JSONObject row2 = new JSONObject();
				row2.put("type", "ACTS");
				row2.put("uid", uid);
				row2.put("plusapmgroup.groupnum", "Actions");
				row2.put("count", mbo.getMboSet("PLUSAREFACTIONS").count());
				rows.add(row2);
				getRows(displayElement, rows);
			}
			// Members expand into the reference records themselves; rowFetchEvent sets each one's
			// type from the record.
			if (type.equals("MEM"))
			{
				MboSetRemote set = mbo.getMboSet("PLUSAREFMEMBERS");
				String childType = "SPM";
				if (set.getName().equalsIgnoreCase("pm"))
					childType = "SPM";
				else
					childType = "MPM";
				getRows(displayElement, set);
			}
			if (type.equals("ACTS"))
			{
				MboSetRemote set = mbo.getMboSet("PLUSAREFACTIONS");
				// al remembers the action types already emitted. For example, three ACTIVATE
				// actions and one COMPLETE yield two rows, ACTIVATE then COMPLETE, in first-seen
				// order, each labelled in plusapmgroup.groupnum.
				ArrayList al = new ArrayList();
				for(int i = 0; i < set.count(); i++ )
				{
					MboRemote amb = set.getMbo(i);
					String v = amb.getString("plusapmactiontype");
					if (!al.contains(v))
					{
						
						JSONObject ac = new JSONObject();
						ac.put("type", "ACTION");
						ac.put("uid", uid);
						ac.put("plusapmgroup.groupnum", v);
						// Every action-type row under one group gets the same count, the size of
						// the group record's PLUSAREFCHILDREN set.
						ac.put("count", mbo.getMboSet("PLUSAREFCHILDREN").count());
						rows.add(ac);
						al.add(v);
					}
				}
				getRows(displayElement, rows);
			}
			// The action type is not stored on the ACTION display element itself. It is read back
			// from the label of the matching row in the ancestor's rows.
			if (type.equals("ACTION"))
			{
				String parentIndex = displayElement.get("index").toString();
				String parentAncestor = displayElement.get("ancestor").toString();
				String actiontype = null;
				Integer ancestorIndex = (Integer) displayElement.get("ancestorindex");
				JSONObject ds2 = ttreeControl.getDisplayElement(ancestorIndex);
				JSONArray ancestorRows = (JSONArray) ds2.get("rows");
				for(int i = 0; i < ancestorRows.size(); i++ )
				{
					JSONObject arow = (JSONObject) ancestorRows.get(i);
					String uid2 = (String) arow.get("uid");
					String rowIndex = arow.get("index").toString();
					// A row matches only when both the ancestor uid and the row index agree, so
					// rows from different groups with the same index are not confused.
					if (parentAncestor.equalsIgnoreCase(uid2) && parentIndex.equalsIgnoreCase(rowIndex))
					{
						JSONArray data = (JSONArray) arow.get("data");
						//attribute position hardcoded
						actiontype = (String) data.get(2);
						break;
					}
				}
				MboSetRemote set = mbo.getMboSet("PLUSAREFACTIONS");
				// escape quotes so the value stays a SQL literal
				String safeActiontype = actiontype == null ? null : actiontype.replace("'", "''");
				// The filter narrows the related set to a single action type before getRows reads
				// it; ON-ACTIVATE gives plusapmactiontype='ON-ACTIVATE'.
				set.setWhere("plusapmactiontype='"+ safeActiontype+"'");
				getRows(displayElement, set);
			}
		}catch(RemoteException r)
		{
			r.printStackTrace();
		}catch(MXException m)
		{
			m.printStackTrace();
		}
	}
	/**
	 * Pages a list held in memory. childcount gets the full size, and only the slice from
	 * pageindex up to pageindex+pagesize becomes rows, replacing "rows". With 7 rows, pageindex 5
	 * and pagesize 5, pn is 10 and is clipped to 7, so rows 5 and 6 are shown while childcount
	 * stays 7. A missing pageindex or pagesize throws when it is unboxed.
	 */
	private void getRows(JSONObject ds, JSONArray rows )throws RemoteException, MXException
	{
		JSONArray colstuff = (JSONArray) ds.get("columns");
		ds.put("childcount",rows.size());
		Integer pis = (Integer) ds.get("pageindex");
		Integer pd = (Integer) ds.get("pagesize");
		JSONArray allrows = new JSONArray();
		int rcount = rows.size();
		int pn = pis + pd;
		if ( pn > rcount)
			pn = rcount;
		for( int i = pis;i<pn;i++)
		{
			JSONObject ms2 = (JSONObject) rows.get(i);
			processRow(ds, ms2, colstuff, allrows);

		}
		ds.put("rows", allrows);
	}
	
	/**
	 * Asks the tree control for a new child row under node, using rowData's uid and count, and
	 * copies rowData's type onto that row's display element. Data values follow column order. A
	 * column without a dataattribute holds an icon name for icon columns (blank.gif when rowData
	 * has none) and an empty string otherwise. Calc columns take getCalculatedField, and the rest
	 * take rowData's attribute value or "". A null rowData adds nothing and returns null.
	 */
	private JSONObject processRow(JSONObject node, JSONObject rowData, JSONArray columnArray, JSONArray rows) throws RemoteException, MXException
	{
		if (rowData != null)
		{
			String auid2 = (String) rowData.get("uid");
			JSONObject finalRow = ttreeControl.getNewRow(node, auid2,(Integer) rowData.get("count"));
			Integer rowIndex = (Integer) finalRow.get("index");
			JSONObject ds2 = ttreeControl.getDisplayElement(rowIndex);
			JSONObject rprops = (JSONObject) ds2.get("properties");
			rprops.put("type", rowData.get("type"));
			JSONArray data1 = new JSONArray();
			if (columnArray != null)
			{
				for( int p = 0; p < columnArray.size(); p++)
				{
					JSONObject a = (JSONObject) columnArray.get(p);
					String attr = (String) a.get("dataattribute");
					String type = (String) a.get("type");
					if (attr == null)
					{
						String trimg = "";
						if (type != null && type.equalsIgnoreCase("icon"))
						{
							String icn = (String) rowData.get("icon");
							if (icn == null)
								icn = "blank.gif";
							trimg = icn;
						}
						data1.add(trimg);
					}
					else
					{
						if (type != null && type.equalsIgnoreCase("calc"))
						{	
							String val = getCalculatedField(rowData,attr);	
							data1.add(val);
							continue;
						}
						String val = (String) rowData.get(attr);
						if (val == null)
							val = "";
						data1.add(val);
					}
				}
				// When there are no columns the row gets no data array, but it still passes
				// through rowFetchEvent and is appended.
				finalRow.put("data",data1);
			}
			rowFetchEvent(node, rowData, finalRow);
			rows.add(finalRow);
			return finalRow;
		}
		return null;
	}
	/**
	 * Hook for calc columns; in this class every calculated value is an empty string.
	 */
	public String getCalculatedField(JSONObject rowData,String dataAttribute)
	{
		return "";
	}
	/**
	 * Hook called for each built row after its data is set; it does nothing in this class.
	 */
	public void rowFetchEvent(JSONObject node, JSONObject rowData, JSONObject finalRow)
	{
		
	}
	
	 /**
	  * Acts only on PLUSAPMGROUPREF records and tags each row's display element with the
	  * reference's relatedrectype, which contextmenu and getChildSet later read. Exceptions are
	  * printed and not rethrown.
	  */
	 @Override
	public void rowFetchEvent(JSONObject node, MboRemote mbo, JSONObject row)
	{
		try
		{
			if (mbo != null)
			{
				String setname = mbo.getName();
				if ( setname.equalsIgnoreCase("PLUSAPMGROUPREF"))
				{		
					String relatedType = mbo.getString("relatedrectype");
					if (relatedType.equals("GPM"))
					{
						Integer rowIndex = (Integer) row.get("index");
						JSONObject ds2 = ttreeControl.getDisplayElement(rowIndex);
						JSONObject rprops = (JSONObject) ds2.get("properties");
						rprops.put("type", "ACTGROUP");
						row.put("hasChildren",true);
						ds2.put("childcount", 2);
					}
					// SPM and MPM rows show the referenced PM's number and description in the
					// groupnum and description columns, replacing the reference's own values.
					if (relatedType.equals("SPM"))
					{
						ttreeControl.setDataForDataattribute(node, row, "plusapmgroup.groupnum", mbo.getString("plusapm.pmnum"));
						ttreeControl.setDataForDataattribute(node, row, "plusapmgroup.description", mbo.getString("plusapm.description"));
					}
					if (relatedType.equals("MPM"))
					{
						ttreeControl.setDataForDataattribute(node, row, "plusapmgroup.groupnum", mbo.getString("plusamasterpm.masterpmnum"));
						ttreeControl.setDataForDataattribute(node, row, "plusapmgroup.description", mbo.getString("plusamasterpm.description"));
					}
					// This step runs for every related type, so the stored type ends up as
					// relatedrectype itself. A GPM reference is therefore typed GPM, and
					// getChildSet still gives it the two group rows.
					Integer rowIndex = (Integer) row.get("index");
					JSONObject ds2 = ttreeControl.getDisplayElement(rowIndex);
					JSONObject rprops = (JSONObject) ds2.get("properties");
					rprops.put("type", relatedType);
				}
			}
		}catch(RemoteException re)
		{
			re.printStackTrace();
		}catch(MXException re)
		{
			re.printStackTrace();
		}
	}
	 /**
	  * Picks a menu from the selected node's type. For MEM the menu also depends on the group
	  * type. When the type is unknown or no display element is selected, no event is queued. The
	  * queued event carries the tree as "component". Any exception is printed.
	  */
	 @Override	
	public void contextmenu(String nodename, String nodetype, PlusATableTree tree, WebClientSession ct)
	{
		try
		{
			Hashtable ht = new Hashtable();
			JSONObject displayElement = ttreeControl.getDisplayElement(new Integer(ttreeControl.getSelectedNodeIndex()));
			boolean sendit = false;
			if(displayElement!=null)
			{
				JSONObject properties = (JSONObject) displayElement.get("properties"); 
				String type = (String) properties.get("type");
				if (type.equals("MEM"))
				{
					if(validateIfPMTree())
					{
						ht.put("menutype", "VTREEPMGROUP_MEMBER_SPM");
					}
					else if(validateIfMasterPMTree())
					{
						ht.put("menutype", "VTREEPMGROUP_MEMBER_MPM");
					}
					else
					{
						ht.put("menutype", "VTREEPMGROUP_MEMBER");
					}
					sendit=true;
				}
				else if (type.equals("ACTS"))
				{
					ht.put("menutype", "VTREEPMGROUP_ACTION");
					sendit=true;
				}
				else if (type.equals("ACTION"))
				{
					ht.put("menutype", "VTREEPMGROUP_ACTITEM");
					sendit=true;
				}
				else if (type.equals("ACTGROUP"))
				{
					ht.put("menutype", "VTREEPMGROUP_ACTGROUP");
					sendit=true;
				}
				else if (type.equals("SPM") || type.equals("MPM") || type.equals("GPM"))
				{
					ht.put("menutype", "VTREEPMGROUP_MEMITEM");
					sendit=true;
				}
				if(sendit)
				{
				ht.put("component", tree);
				ct.queueEvent(new WebClientEvent("showmenu", nodename, ht, ct));
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Reads the group type from the app's current main record and returns true only for SPM, so a
	 * null or other value gives false.
	 */
	protected boolean validateIfPMTree() throws MXException, RemoteException, MXApplicationException {
		PlusAPMGroupRemote rem = (PlusAPMGroupRemote)app.getDataBean().getMbo();
		String groupType=rem.getGroupType();
		if(groupType!=null && groupType.equals("SPM"))
			return true;
		return false;
	}
	/**
	 * Same check as validateIfPMTree, but true only for MPM.
	 */
	protected boolean validateIfMasterPMTree() throws MXException, RemoteException, MXApplicationException {
		PlusAPMGroupRemote rem = (PlusAPMGroupRemote)app.getDataBean().getMbo();
		String groupType=rem.getGroupType();
		if(groupType!=null && groupType.equals("MPM"))
			return true;
		return false;
	}
	 /**
	  * Compares menuitem with each fixed name in turn. Dialog items open the named dialog, create
	  * items pass the internal action value to addAction, and deleteNode changes records. An
	  * unknown name does nothing, and exceptions are printed.
	  */
	 @Override	
	public void handleMenuClick(JSONObject n1, String menuitem)
	{
		try
		{
			if (menuitem.equals("addCreateGPMChild"))
			{
				clientSession.loadDialog("plusaAddGPM");
			}
			if (menuitem.equals("createGPMChild"))
			{
				clientSession.loadDialog("plusaSelectGPM");
			}
			if (menuitem.equals("createMPMChild"))
			{
				
				clientSession.loadDialog("plusaSelectMPM");
			}
			if (menuitem.equals("createSPMChild"))
			{
				clientSession.loadDialog("plusaSelectSPM");
			}
			if (menuitem.equals("viewActionTree"))
			{
				clientSession.loadDialog("plusaViewActionTree");
			}
			if (menuitem.equals("createACTIVATE"))
			{
				addAction(n1,"ACTIVATE");
			}
			if (menuitem.equals("createCOMPLETE"))
			{
				addAction(n1,"COMPLETE");
			}
			if (menuitem.equals("createCREATEWO"))
			{
				addAction(n1,"CREATE WO");
			}
			if (menuitem.equals("createDEACTIVATE"))
			{
				addAction(n1,"DEACTIVATE");
			}
			if (menuitem.equals("createOFFACTIVATE"))
			{
				addAction(n1,"OFF-ACTIVATE");
			}
			if (menuitem.equals("createOFFDEACTIVATE"))
			{
				addAction(n1,"OFF-DEACTIVATE");
			}
			if (menuitem.equals("createONACTIVATE"))
			{
				addAction(n1,"ON-ACTIVATE");
			}
			if (menuitem.equals("createONDEACTIVATE"))
			{
				addAction(n1,"ON-DEACTIVATE");
			}
			if (menuitem.equals("deleteNode"))
			{
				// An ACTION node detaches every child of the group with the node's action type by
				// nulling its parent link and action type, and the child records remain. A GPM
				// reference is detached the same way, and any other reference is deleted.
				MboSetRemote thisMboSet = MXServer.getMXServer().getMboSet("PLUSAPMGROUPREF",this.getMbo().getUserInfo());
				// A separate PLUSAPMGROUPREF set is opened for the current user; it is saved after
				// a non-ACTION change and closed after the deletion branch.
				MboRemote selMbo = getSelectedMbo();
				// When the node has no type, toString throws, and the outer catch leaves the tree
				// unchanged.
				Object a = ((JSONObject) n1.get("properties")).get("type");
				String type = a.toString();
				if (selMbo != null && type != null)
				{
					if (type.equals("ACTION"))
					{
						// The action type is read from the selected row's groupnum column, where
						// getChildSet put the action-type label.
						String actiontype = ttreeControl.getDataForDataattribute(n1, ttreeControl.getSelectedRow(), "plusapmgroup.groupnum");
						if (actiontype != null && !actiontype.equals(""))
						{
							//Detach all the child actions of the same type
							MboSetRemote children = selMbo.getMboSet("PLUSAREFCHILDREN");
							for(int aa = 0; aa < children.count(); aa++)
							{
								MboRemote ch = children.getMbo(aa);
								String auu = ch.getString("plusapmactiontype");
								if (actiontype.equals(auu))
								{
									ch.setValueNull("parentgrouprefid");
									ch.setValueNull("plusapmactiontype");
								}
							}
							children.save();
						}
					}
					else
					{
						if (selMbo.getString("relatedrectype").equals("GPM"))
						{
							selMbo.setValueNull("parentgrouprefid");
							selMbo.setValueNull("plusapmactiontype");
						}
						else
						{
							selMbo.delete();
						}
						thisMboSet.save();
					}
					// After either change, the parent display element found through ancestorindex
					// is rebuilt with its own ancestor uid, and a reloadsiblings refresh is queued
					// so the client redraws it.
					JSONObject parentDS = ttreeControl.getDisplayElement((Integer) n1.get("ancestorindex"));
					getChildSet(null, parentDS,parentDS.get("ancestor").toString());
					clientSession.queueEvent(new WebClientEvent("refreshtree", "pmgroup_tree", "reloadsiblings", clientSession));

				}
				thisMboSet.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Adds an action-type row under n3 in the tree only; no record is changed. valType is the
	 * external value of the internal type in the PLUSAPMACTIONTYPE domain. Existing rows are
	 * rebuilt as ACTION entries that keep their labels, uids and child counts. A new row with
	 * count 0 is appended only when no label already equals valType, so a second ACTIVATE click
	 * adds nothing. getRows then repages the rows, and n3's row in the ancestor is marked as
	 * having children.
	 */
	public void addAction(JSONObject n3, String type)
	{
		try
		{
			String valType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAPMACTIONTYPE",type);
			JSONArray allrows = (JSONArray) n3.get("rows");
			if (allrows == null)
				allrows = new JSONArray();
			JSONArray allrows1 = new JSONArray();
			boolean go = false;
			for(int jj = 0; jj < allrows.size(); jj++)
			{
				JSONObject n4 = (JSONObject) allrows.get(jj);
				String val = ttreeControl.getDataForDataattribute(n3, n4, "plusapmgroup.groupnum");
				JSONObject nr = new JSONObject();
				nr.put("type","ACTION" );
				nr.put("uid", n4.get("uid"));
				nr.put("plusapmgroup.groupnum",val);
				Integer rowIndex = (Integer) n4.get("index");
				JSONObject ds2 = ttreeControl.getDisplayElement(rowIndex);
				nr.put("count", ds2.get("childcount"));
				allrows1.add(nr);
				if (val != null && val.equals(valType))
					go = true;
			}
			if (!go)
			{
				JSONObject nr = new JSONObject();
				nr.put("type","ACTION" );
				// The new row takes n3's ancestor uid, because there is no existing row to copy
				// one from.
				nr.put("uid", n3.get("ancestor"));
				nr.put("plusapmgroup.groupnum",valType);
				nr.put("count", 0);
				allrows1.add(nr);
			}
			getRows(n3, allrows1);
			Integer ancestorIndex = new Integer(n3.get("ancestorindex").toString());
			JSONObject ds0 = ttreeControl.getDisplayElement(ancestorIndex);
			JSONArray ancestorRows = (JSONArray) ds0.get("rows");
			for( int kk=0;kk<ancestorRows.size();kk++)
			{
					JSONObject aRow = (JSONObject) ancestorRows.get(kk);
					String pIndex = aRow.get("index").toString();
					if(pIndex.equals(n3.get("index").toString()))
					{
						aRow.put("hasChildren",new Boolean(true));
					}
			}
			// Marks the control as changed once the rebuilt rows are in place.
			ttreeControl.setChangedFlag();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Walks from nd's first child along the nextSibling chain and returns true at the first child
	 * whose nodeId equals nodeid.
	 */
	public boolean doesChildExist(VTreeNode nd,String nodeid)
	{
		VTreeNode temp=nd.childNode;
		while(temp!=null){
			if(temp.nodeId.equals(nodeid))
				return true;
			else
				temp=temp.nextSibling;
		}
		return false;
	}
	/**
	 * Adds a gray horizontal line widget to nd at vertical offset -13.
	 */
	public void addTreeLines(VTreeNode nd)
	{
		int starty = -13;
		nd.addTextWidget("horiLine",starty,15,1,9,"gray",null,null,null);
		VTreeNode temp = nd.parentNode;
		starty = starty - 18;
		while(temp!=null)
		{
			if(temp.nextSibling!=null)
			{
			}
			temp=temp.parentNode;
			starty = starty - 18;
		}
	}
	/**
	 * Creates a group in the app's main set from the dialog fields and saves it before linking,
	 * since the link uses the new record. The tree is reloaded even when no group record is found.
	 * The method always returns EVENT_HANDLED.
	 */
	public int addGPMToPMGroupRef(MboRemote newMbo) throws MXException, RemoteException 
	{
		MboRemote selectedMbo = getSelectedMbo();
		if (selectedMbo != null)
		{
			MboSetRemote mboset = selectedMbo.getMboSet("PLUSAPMGROUP");
			PlusAPMGroupRemote mbo = (PlusAPMGroupRemote) mboset.getMbo(0);
			JSONObject node = ttreeControl.getSelectedTable();
			if (mbo != null)
			{
					// The new group is added to the set behind the app's main data bean and saved.
					// Its number and description come from newMbo's newpmgroupnum and
					// newpmgroupdesc.
					MboSetRemote pmgroupSet = app.getDataBean().getMbo().getThisMboSet();
					MboRemote creMbo = pmgroupSet.add();
					creMbo.setValue("groupnum", newMbo.getString("newpmgroupnum"));
					creMbo.setValue("description", newMbo.getString("newpmgroupdesc"));
					pmgroupSet.save();
					handleGroupInclude(node,mbo,creMbo,selectedMbo);		
			}
			getChildSet(null, node,node.get("ancestor").toString());
			 // Unlike the copy methods, this queues refreshall, so the whole tree is redrawn.
			 clientSession.queueEvent(new WebClientEvent("refreshtree", "pmgroup_tree", "refreshall", clientSession));
		}
		return EVENT_HANDLED;
	}
	/**
	 * Links creMbo under the selected reference through copyOneGPMToPMGroupRef. When the selected
	 * node is an ACTION node with a nonblank label, that label goes in as the action type, so the
	 * group joins that action. Otherwise the call without an action type is used. A node with no
	 * type throws NullPointerException.
	 */
	private void handleGroupInclude(JSONObject n3,PlusAPMGroupRemote mbo,MboRemote creMbo,MboRemote selectedMbo) throws RemoteException, MXException
	{
		String type = (String) ((JSONObject) n3.get("properties")).get("type");
		if (!type.equals("ACTION"))
		{
			mbo.copyOneGPMToPMGroupRef(selectedMbo.getLong("plusapmgrouprefid"), creMbo);
		}
		else
		{
			JSONObject row = ttreeControl.getSelectedRow();
			String val = ttreeControl.getDataForDataattribute(n3, row, "plusapmgroup.groupnum");	
			if (val != null && !val.equals(""))
				mbo.copyOneGPMToPMGroupRef(selectedMbo.getLong("plusapmgrouprefid"), creMbo, val);
			else
				mbo.copyOneGPMToPMGroupRef(selectedMbo.getLong("plusapmgrouprefid"), creMbo);
		}
	}
	/**
	 * Collects the ids of all selected records first, then fetches each one by id and links it
	 * with handleGroupInclude. The refresh is queued only when the group record exists.
	 */
	public int copyGPMToPMGroupRef(MboSetRemote selectionSet) throws MXException, RemoteException 
	{
		MboRemote selectedMbo = getSelectedMbo();
		JSONObject node = ttreeControl.getSelectedTable();
		if (selectedMbo != null)
		{
			MboSetRemote mboset = selectedMbo.getMboSet("PLUSAPMGROUP");
			PlusAPMGroupRemote mbo = (PlusAPMGroupRemote) mboset.getMbo(0);
			if (mbo != null)
			{
				ArrayList al = new ArrayList();
				MboRemote mo = selectionSet.getMbo(0);
				// The first getMbo(0) only tests that the set is not empty. The loop then checks
				// each index until getMbo returns null, which marks the end of the set.
				for(int k=0;mo!=null;k++)
				{
					mo = selectionSet.getMbo(k);
					if(mo!=null && mo.isSelected())
						al.add(new Long(mo.getLong("plusapmgroupid")));
					
				}
				for(int j=0;j<al.size();j++)
				{
					MboRemote fm = selectionSet.getMboForUniqueId((Long) al.get(j));
					if(fm!=null)
						handleGroupInclude(node,mbo,fm,selectedMbo);
				}
				getChildSet(null, node,node.get("ancestor").toString());
				clientSession.queueEvent(new WebClientEvent("refreshtree", "pmgroup_tree", "reloadsiblings", clientSession));
			}
		}
		return EVENT_HANDLED;
	}
	/**
	 * Takes the selected reference from the first record of treeSelBean rather than from
	 * getSelectedMbo. Each selected master PM is linked under that reference's id, and the node is
	 * rebuilt and refreshed only when the group record exists.
	 */
	public int copyMPMToPMGroupRef(MboSetRemote selectionSet) throws MXException, RemoteException 
	{
		MboRemote selectedMbo = this.treeSelBean.getMboSet().getMbo(0);
		if (selectedMbo != null)
		{
			MboSetRemote mboset = selectedMbo.getMboSet("PLUSAPMGROUP");
			PlusAPMGroupRemote mbo = (PlusAPMGroupRemote) mboset.getMbo(0);
			if (mbo != null)
			{
				JSONObject node = ttreeControl.getSelectedTable();
				for(int i=0;i<selectionSet.count();i++)
				{
					MboRemote kmbo = selectionSet.getMbo(i);
					if(kmbo!=null && kmbo.isSelected())
					{
						mbo.copyOneMPMToPMGroupRef(selectedMbo.getLong("plusapmgrouprefid"), kmbo);
					}
				}
				getChildSet(null, node,node.get("ancestor").toString());
				clientSession.queueEvent(new WebClientEvent("refreshtree", "pmgroup_tree", "reloadsiblings", clientSession));
			}
		}
		return EVENT_HANDLED;
	}

	/**
	 * Same flow as copyMPMToPMGroupRef, but each selected PM is linked with copyOnePMToPMGroupRef,
	 * and no action type is passed.
	 */
	public int copyPMToPMGroupRef(MboSetRemote selectionSet) throws MXException, RemoteException 
	{
		MboRemote selectedMbo = this.treeSelBean.getMboSet().getMbo(0);
		if (selectedMbo != null)
		{
			MboSetRemote mboset = selectedMbo.getMboSet("PLUSAPMGROUP");
			PlusAPMGroupRemote mbo = (PlusAPMGroupRemote) mboset.getMbo(0);
			if (mbo != null)
			{
				JSONObject node = ttreeControl.getSelectedTable();
				for(int i=0;i<selectionSet.count();i++)
				{
					MboRemote kmbo = selectionSet.getMbo(i);
					if(kmbo!=null && kmbo.isSelected())
						mbo.copyOnePMToPMGroupRef(selectedMbo.getLong("plusapmgrouprefid"), kmbo);
				}
				getChildSet(null, node,node.get("ancestor").toString());
				clientSession.queueEvent(new WebClientEvent("refreshtree", "pmgroup_tree", "reloadsiblings", clientSession));
			}
		}
		return EVENT_HANDLED;
	}
}
