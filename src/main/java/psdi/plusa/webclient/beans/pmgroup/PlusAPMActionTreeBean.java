/*
 * Builds a lazily expanded tree of PM and master PM members and the action types that link them to
 * other members. getRoot picks the root member by app id (from the selected node of the
 * pmgroup_tree control in plusapmgrp, otherwise the app's current record) and turns it into a
 * MEMITEM node. processChildren expands a MEMITEM into one ACTITEM per action type, found on the
 * member's own action records and on action refs up its group-ref parent chain, and stores a
 * refId-to-type table on the MEMITEM that its ACTITEM children later read. getRoot must run first,
 * because the lookup methods open server sets with rootMem's user info.
 */
package psdi.plusa.webclient.beans.pmgroup;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.session.WebClientSession;

public class PlusAPMActionTreeBean extends PlusATreeControlBean
{
	/**
	 * Set in getRoot to the data bean behind the plusaViewActionTree_tree control.
	 */
	PlusAPMActionTreeBean actionBean = null;
	/**
	 * Member at the tree root; its user info is reused for every server-side set the lookup
	 * methods open, so it must be non-null before any expansion.
	 */
	MboRemote rootMem = null;
	/**
	 * Next id for a member node, starting at 1 and incremented once per node, so ids are unique
	 * only within this bean instance.
	 */
	Long nodeIdx = 1L;	

	public PlusAPMActionTreeBean()
	{
		
	}
	
	/**
	 * The row argument is ignored; the result is always the first PLUSAPMGROUPREF record of the
	 * app bean's current record.
	 */
	public synchronized MboRemote getMbo(int row) throws MXException, RemoteException
	{
		return app.getAppBean().getMbo().getMboSet("PLUSAPMGROUPREF").getMbo(0);
	}
	
	public VTreeNode getRoot()
	{
		VTreeNode vRoot = null;
		
		try
		{
			actionBean = (PlusAPMActionTreeBean)clientSession.getControlInstance("plusaViewActionTree_tree").getDataBean();
			
			if(app.getId().equals("plusapmgrp"))
			{
				PlusATreeControlBean ptb = (PlusAPMGroupTreeBean)clientSession.getControlInstance("pmgroup_tree").getDataBean();
				
				// Assigned before the ref lookup because getRefForId takes its user info from
				// rootMem; the value is then replaced by the ref's member.
				rootMem = ptb.getMbo();
				// The selected node id is parsed as a Long; a non-numeric id throws, is caught
				// below, and leaves the root null.
				MboRemote ref = getRefForId(new Long(ptb.vtreeComp.getSelectedNode()));
				rootMem = getMemberForRef(ref);
			}	
			
			if(app.getId().equals("plusapm"))
			{
				rootMem = app.getDataBean().getMbo();
			}
			
			if(app.getId().equals("plusamaspm"))
			{
				rootMem = app.getDataBean().getMbo();
			}
			
			
			// A null parent makes this the root node; if rootMem is null no node is built, the
			// next line throws, and null is returned.
			vRoot = addMemberNode(null, rootMem);
			
			// Replaces the unconditional true set when the node was built, so the expand handle
			// shows only when something can expand.
			vRoot.hasChildren = checkChildren(rootMem);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return vRoot;
	}
	
	/**
	 * True when the member has its own action records; otherwise true as soon as one of its group
	 * refs has an ancestor ref carrying actions.
	 */
	private boolean checkChildren(MboRemote mem) throws RemoteException, MXException
	{
		boolean hasChildren = false;
		
		// A PM reads PLUSASAPMACTION keyed primarypmuid = pmuid; any other object name is treated
		// as a master PM, read from PLUSALFPMACTION keyed primarypmid = masterpmid.
		String asRel = mem.getName().equals("PM")?"PLUSASAPMACTION":"PLUSALFPMACTION";
		String memIdField = mem.getName().equals("PM")?"pmuid":"masterpmid";
		String primaryIdField = mem.getName().equals("PM")?"primarypmuid":"primarypmid";
		
		MboSetRemote memSet = MXServer.getMXServer().getMboSet(asRel, mem.getUserInfo());
		memSet.setWhere(primaryIdField + " = " + mem.getLong(memIdField));
		memSet.reset();
		
		boolean hasOwnActs = !memSet.isEmpty();
		memSet.close();
		if(hasOwnActs)
		{
			hasChildren = true;
		}
		else
		{
			MboSetRemote refSet = mem.getMboSet("PLUSAPMGROUPREF");
			MboRemote ref = null;

			int i = 0;
			// getMbo returns null past the last row, which ends the scan.
			while ((ref = refSet.getMbo(i)) != null) 
			{
				hasChildren = checkParentRefsForActions(ref);
				
				if(hasChildren)
				{
					break;
				}
				i++;
			}
		}
		return hasChildren;
	}
	
	/**
	 * Walks PLUSAREFPARENT upward and stops at the first parent whose PLUSAREFACTIONS is
	 * non-empty; for A -> B (no actions) -> C (actions) the result is true. A ref with an action
	 * type is itself an action and yields false, as does reaching a ref with no parent.
	 */
	private boolean checkParentRefsForActions(MboRemote ref) throws RemoteException, MXException
	{
		boolean hasChildren = false;
		
		if(!ref.isNull("plusapmactiontype"))
		{
			return hasChildren;
		}
		
		MboSetRemote parentSet = ref.getMboSet("PLUSAREFPARENT");
		MboRemote parentRef = parentSet.getMbo(0);
		
		if(parentRef != null)
		{
			MboSetRemote actionSet = parentRef.getMboSet("PLUSAREFACTIONS");
			
			if(!actionSet.isEmpty())
			{
				hasChildren = true;
			}
			else
			{
				hasChildren = checkParentRefsForActions(parentRef);
			}
		}
		
		return hasChildren;
	}
	
	/**
	 * Opens a new PLUSAPMGROUPREF set filtered on the id and returns its first record, or null
	 * when none matches; processChildren closes that set through getThisMboSet.
	 */
	private MboRemote getRefForId(Long id)  throws RemoteException, MXException
	{
		if(id == null)
		{
			return null;
		}
		
		MboSetRemote refSet = MXServer.getMXServer().getMboSet("PLUSAPMGROUPREF", rootMem.getUserInfo());
		refSet.setWhere("plusapmgrouprefid = " + id);
		refSet.reset();
		MboRemote ref = refSet.getMbo(0);
			
		return ref;
	}
	
	/**
	 * SPM maps to PM and any other ref type to MASTERPM, then the record is fetched by its unique
	 * id.
	 */
	private MboRemote getMemberForId(String reftype, Long id)  throws RemoteException, MXException
	{
		if(id == null)
		{
			return null;
		}
		
		MboRemote mem = null;
		String mboName = reftype.equals("SPM")?"PM":"MASTERPM";
		
		mem =  MXServer.getMXServer().getMboSet(mboName, rootMem.getUserInfo()).getMboForUniqueId(id);
		
		return mem;
	}
	
	
	/**
	 * SPM refs resolve through PLUSAPM and every other related type through PLUSAMASTERPM, taking
	 * the first record.
	 */
	public MboRemote getMemberForRef(MboRemote ref) throws RemoteException, MXException
	{
		if(ref == null)
		{
			return null;
		}
		if(ref.getString("relatedrectype").equals("SPM"))
		{
			return ref.getMboSet("PLUSAPM").getMbo(0);
		}
		else
		{
			return ref.getMboSet("PLUSAMASTERPM").getMbo(0);
		}
	}
	
	/**
	 * A MEMITEM node expands into one ACTITEM child per distinct action type. An ACTITEM node
	 * expands into the secondary members of its parent member's own actions of that type, then
	 * the members of the matching action refs, which are looked up in its parent's ACTIONREFIDS.
	 */
	public void processChildren(VTreeNode curNode, WebClientSession sess)
	{
		try
		{
		// Used only by the MEMITEM branch but closed at the end for both node types.
		MboSetRemote refSet = MXServer.getMXServer().getMboSet("PLUSAPMGROUPREF", rootMem.getUserInfo());
		String nodeType = (String)curNode.properties.get("nodetype");
		
		if(nodeType.equals("MEMITEM"))
		{
			String reftype = (String)curNode.properties.get("reftype");
			Long refId = (Long)curNode.properties.get("memId");
			
			// Selects every group ref that points at this member, so actions are gathered from
			// each group it belongs to.
			refSet.setWhere("relatedrectype = '" + reftype + "' and relatedrecid = " + refId);
			refSet.reset();
			
			Hashtable memActs = new Hashtable();
			
			Hashtable refActs = getMemChildActs(refSet, memActs);
			
			// Kept on the node so each ACTITEM child can find its matching refs without querying
			// again.
			curNode.properties.put("ACTIONREFIDS", refActs);
			
			// One ACTITEM per distinct type; the order is whatever the Hashtable enumeration
			// yields.
			for(Enumeration en = memActs.elements(); en.hasMoreElements();)
			{
				addAction(curNode, (String)en.nextElement());
			}
		}
		
		if(nodeType.equals("ACTITEM"))
		{
			String actType = (String)curNode.properties.get("actiontype");
			
			// The member's own actions of this type are added before the members reached through
			// group action refs.
			addSoloMembers(curNode, actType, (String)curNode.parentNode.properties.get("reftype"), (Long)curNode.parentNode.properties.get("memId"));
			
			Hashtable refIds = (Hashtable)curNode.parentNode.properties.get("ACTIONREFIDS");
			
			for(Enumeration en = refIds.keys(); en.hasMoreElements();)
			{
				Long refId = (Long)en.nextElement();
			
				String value = (String)refIds.get(refId);
				
				// With a table of 101 -> A and 102 -> B, an A node expands only ref 101.
				if(actType.equals(value))
				{
					MboRemote ref = getRefForId(refId);
					
					createMembersForAction(ref, curNode);
					// Closes the set getRefForId opened; a missing ref throws here, which the
					// catch below turns into a partly filled node.
					ref.getThisMboSet().close();
				}
			}
		}
		refSet.close();
		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * GPM members are nested groups and are recursed into, so their members appear flat under the
	 * action node; every other member gets its own node and child check.
	 */
	private void createMembersForAction(MboRemote ref, VTreeNode curNode) throws RemoteException, MXException
	{
		MboSetRemote memSet = ref.getMboSet("PLUSAREFMEMBERS");
		MboRemote mem = null;
		
		int i = 0;
		while ((mem = memSet.getMbo(i)) != null) 
		{
			if(mem.getString("relatedrectype").equals("GPM"))
			{
				createMembersForAction(mem, curNode);
			}
			else
			{
				MboRemote realMem = getMemberForRef(mem);
				VTreeNode memNode = addMemberNode(curNode,  realMem);
				memNode.hasChildren = checkChildren(realMem);
			}
		
			i++;
		}
	}
	
	/**
	 * Fills actIds with the action types found and returns a table of action ref id to action type
	 * for the refs inherited from parent refs.
	 */
	private Hashtable getMemChildActs(MboSetRemote refSet, Hashtable actIds) throws RemoteException, MXException
	{
		MboRemote ref = null;
		Hashtable allActs = new Hashtable();
		
		int i = 0;
		while ((ref = refSet.getMbo(i)) != null) 
		{
			//Collect the member's own actions
			MboRemote mem = getMemberForRef(ref);
			
			getMemActs(mem, actIds);
			
			
			//Collect the actions of the parent refs
			getParentRefActions(ref, actIds, allActs);
			
			
			i++;
		}
		
		return allActs;
	}
	
	private void getMemActs(MboRemote mem, Hashtable actsHash) throws RemoteException, MXException
	{
			String asRel = mem.getName().equals("PM")?"PLUSASAPMACTION":"PLUSALFPMACTION";
			String memIdField = mem.getName().equals("PM")?"pmuid":"masterpmid";
			String primaryIdField = mem.getName().equals("PM")?"primarypmuid":"primarypmid";
			
			MboSetRemote memSet = MXServer.getMXServer().getMboSet(asRel, mem.getUserInfo());
			memSet.setWhere(primaryIdField + " = " + mem.getLong(memIdField));
			memSet.reset();
			
			MboRemote act = null;
			int i = 0;
			while ((act = memSet.getMbo(i)) != null) 
			{
				String type = act.getString("actiontype");
			
				// Keys and values are the same string here, so checking values has the same effect
				// as checking keys.
				if(!actsHash.contains(type))
				{
					actsHash.put(type, type);
				}
			
				i++;
			}
			memSet.close();
	}
	
	/**
	 * Recurses up PLUSAREFPARENT, recording every action on each ancestor; it stops at an action
	 * ref or at a ref with no parent.
	 */
	private void getParentRefActions(MboRemote ref, Hashtable actIds, Hashtable allActs) throws RemoteException, MXException
	{
		Long refId = 0L;
		if(!ref.isNull("plusapmactiontype"))
		{
			return;
		}
		
		String type = "";
		
		
		MboSetRemote pRefSet = ref.getMboSet("PLUSAREFPARENT");
		MboRemote pRef = pRefSet.getMbo(0);
		
		if(pRef != null)
		{
			
			MboSetRemote actSet = pRef.getMboSet("PLUSAREFACTIONS");
			MboRemote act = null;
			int i = 0;
			while ((act = actSet.getMbo(i)) != null) 
			{
				type = act.getString("plusapmactiontype");
				refId = act.getLong("plusapmgrouprefid");
				
				// put replaces an existing entry with an equal key, so each ref id is stored only
				// once.
				if(!allActs.contains(refId))
				{
					allActs.put(refId, type);
				}
				
				if(!actIds.contains(type))
				{
					actIds.put(type, type);
				}
				
				i++;
			}
			
			getParentRefActions(pRef, actIds, allActs);
		}
	}

	public VTreeNode addMemberVTreeNode(MboRemote mbo, VTreeNode parentNode, String icon, String imagePath) 
	{
		VTreeNode newRootNode = null;
		try 
		{
			
			// PM rows use pmnum, pmuid and reftype SPM; any other object uses masterpmnum,
			// masterpmid and MPM.
			String memnumField = mbo.getName().equals("PM")?"pmnum":"masterpmnum";
			String idField = mbo.getName().equals("PM")?"pmuid":"masterpmid";
			String reftype = mbo.getName().equals("PM")?"SPM":"MPM";
			
			Long uniqueId = nodeIdx++;
			String nodeId = uniqueId.toString();
			newRootNode = new VTreeNode(nodeId, parentNode);
			newRootNode.addExpandHandleWidget(0, 15);
			newRootNode.addSelectionAreaWidget(15, 10);
			// The row is laid out left to right: icon at 15, number at 40 (100 wide), description
			// at 150 (300 wide).
			int x = 15;
			newRootNode.addImageWidget("reficon", x,	16, 0, icon, imagePath);
			x = x + 25;
			newRootNode.addTextWidget(null, x, 100, 0, 3, null, null, mbo.getString(memnumField), null);
			x = x + 110;
			newRootNode.addTextWidget(null, x, 300, 0, 3, null, null, mbo.getString("description"), null);
			x = x + 310;
			newRootNode.properties.put("reftype", reftype);
			newRootNode.properties.put("nodetype", "MEMITEM");
			// reftype and memId are what processChildren and addSoloMembers read to find this
			// member again.
			newRootNode.properties.put("memId", mbo.getLong(idField));
			
			newRootNode.hasChildren = true;
			// Stretches the selection area from its start at 15 to the far right of the row.
			newRootNode.getWidgetByKey("selection").width = newRootNode.getFarRight() - 15;
			// Always true here; callers that know better overwrite it with checkChildren.
			newRootNode.hasChildren = true;

			// The root has no parent and is returned unattached.
			if (parentNode != null) 
			{
				parentNode.addChild(newRootNode);
			}
		} catch (Exception ex) 
		{
			ex.printStackTrace();
		}
		return newRootNode;
	}
	
	/**
	 * Recolours only text widgets, leaving the icon unchanged.
	 */
	private VTreeNode changeTextColor(VTreeNode node, String color)
	{
		for(VTreeNode.rowWidget child: node.widgets)
		{
			if(child.type.equals("text"))
			{
				child.foregroundColor = color;
			}
		}
		
		return node;
	}
	
	private VTreeNode addMemberNode(VTreeNode parentNode, MboRemote mem)
	{
		VTreeNode rootMemNode = null;
		try
		{
			if(mem != null)
			{
				String asRel = mem.getName().equals("PM")?"PLUSASAPMACTION":"PLUSALFPMACTION";
				String iconName = mem.getName().equals("PM")?"menu_icon_addnewfile.gif":"menu_icon_defaultinfo.gif";
				rootMemNode = addMemberVTreeNode(mem, parentNode, iconName, "");

				MboSetRemote memActSet = mem.getMboSet(asRel);
				MboRemote memAct = memActSet.getMbo(0);

				// A member without action records is shown in gray.
				if(memAct == null)
				{
					rootMemNode = changeTextColor(rootMemNode, "gray");
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return rootMemNode;
	}
	
	/**
	 * Same as addMemberNode but marks action-less members in blue, and callers leave hasChildren
	 * true.
	 */
	private VTreeNode addSoloMemberNode(VTreeNode parentNode, MboRemote mem)
	{
		VTreeNode rootMemNode = null;
		try
		{
			if(mem != null)
			{
				String asRel = mem.getName().equals("PM")?"PLUSASAPMACTION":"PLUSALFPMACTION";
				String iconName = mem.getName().equals("PM")?"menu_icon_addnewfile.gif":"menu_icon_defaultinfo.gif";
				rootMemNode = addMemberVTreeNode(mem, parentNode, iconName, "");

				MboSetRemote memActSet = mem.getMboSet(asRel);
				MboRemote memAct = memActSet.getMbo(0);

				if(memAct == null)
				{
					rootMemNode = changeTextColor(rootMemNode, "blue");
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return rootMemNode;
	}

	public VTreeNode addAction(VTreeNode parentNode, String value)
	{
		VTreeNode refNode = null;
		
		try
		{
			int w = 100;
			int[] widths = new int[] { w };

			// The label is the external value of the PLUSAPMACTIONTYPE domain, while the internal
			// value is what gets stored and compared.
			String actType = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAPMACTIONTYPE", value);
			String[] cols = new String[] { actType };
			// The id joins the parent's id and the internal value, so parent 3 gives "3-" followed
			// by the value.
			String refNodeId = parentNode.nodeId + "-" + value ;
			refNode = new VTreeNode(refNodeId, parentNode);
			refNode.makeTextOnlyNode(cols, widths, 0, "");
			
			refNode.properties.put("nodetype", "ACTITEM");
			refNode.properties.put("actiontype", value);
			
			refNode.hasChildren = true;
			parentNode.addChild(refNode);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return refNode;
	}
	
	
	/**
	 * Adds each action type of the member's own actions that is not yet a key and returns the same
	 * table; if no member is found it comes back unchanged.
	 */
	public Hashtable<String, String> getSoloActions(String itemType, Long itemId, Hashtable<String, String> memActs) 
		throws RemoteException, MXException 
	{
		String type = itemType.equals("SPM")?"PM":"MASTERPM";
		
		MboRemote mem = MXServer.getMXServer().getMboSet(type, rootMem.getUserInfo()).getMboForUniqueId(itemId);
		
		if(mem != null)
		{
			String asRel = mem.getName().equals("PM")?"PLUSASAPMACTION":"PLUSALFPMACTION";
			
			MboSetRemote memActSet = mem.getMboSet(asRel);
			
			for(int i = 0; i < memActSet.count(); i++)
			{
				String actType = memActSet.getMbo(i).getString("actiontype");
				
				if(memActs.get(actType) == null)
				{
					memActs.put(actType, actType);
				}
			}
		}
		
		return memActs;
	}


	/**
	 * Adds the first secondary member of each own action of the given type that has no
	 * plusapmgrouprefid, which excludes actions coming from group refs.
	 */
	public void addSoloMembers(VTreeNode parentNode, String actType, String reftype, Long refId) 
		throws RemoteException, MXException {
		
		String memType = reftype.equals("SPM")?"PM":"MASTERPM";
		
		MboSetRemote memSet = MXServer.getMXServer().getMboSet(memType, rootMem.getUserInfo());
		MboRemote mem = memSet.getMboForUniqueId(refId);
		
		if(mem != null)
		{
			String asRel = mem.getName().equals("PM")?"PLUSASAPMACTION":"PLUSALFPMACTION";
			String secMemRel = mem.getName().equals("PM")?"SECONDARYPM":"SECONDARYMASTERPM";
			
			MboSetRemote memActSet = mem.getMboSet(asRel);
			
			for(int i = 0; i < memActSet.count(); i++)
			{
				MboRemote act = memActSet.getMbo(i);
				String type = act.getString("actiontype");
				
				if(type.equals(actType) && act.isNull("plusapmgrouprefid"))
				{
					MboRemote secMem = act.getMboSet(secMemRel).getMbo(0);
					
					if(secMem != null)
					{
						addSoloMemberNode(parentNode, secMem);
					}
				}
			}
		}
		memSet.close();
	}

}
