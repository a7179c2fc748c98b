/*
 * Tree-control bean whose tree hooks (root, children, menus, save, display) do nothing or return a
 * blank root or null, while it handles paging, sorting, filtering and text-field commands from
 * tree widgets by changing the parent node's rowIndex or properties and then calling
 * processChildren on that parent. Before paging and sorting it calls updateDataSrc, which points
 * the selected-node data source at the record whose unique id equals the node id, or at id -1 when
 * the id is not numeric. The data source name is cached in selNodeDataSrc by getDataSrcName, which
 * reads it from the current event handler or the tree control, but only once vtreeComp has been
 * set.
 */
package psdi.plusa.webclient.beans.common;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Hashtable;

import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.TreeControlBean;
import psdi.webclient.components.VTree;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusATreeControlBean extends TreeControlBean
{

	public VTree vtreeComp = null;
	protected String selNodeDataSrc = null;

	/**
	 * Each call builds a new node with id "blank"; no children are attached here.
	 */
	public VTreeNode getRoot() {
		return new VTreeNode("blank", null);
	}

	/**
	 * Does nothing in this class, so the paging and sort commands in handleWidgetClick only change
	 * node state unless a subclass overrides it.
	 */
	public void processChildren(VTreeNode vtreenode, WebClientSession webclientsession) {
	}

	public String[][] getMenus(String s, String s1, String s2) {
		return null;
	}
	
	public Hashtable<String, String[][]> getMenuLines(String s) {
		return null;
	}

	public void dealWithSave() throws MXException, RemoteException {
	}

	public void treeDisplayed() {
	}

	public void contextmenu(String menuHandlerId, String controlId, VTree vtree,
			WebClientSession webclientsession) {
		@SuppressWarnings("unchecked")
		java.util.Hashtable<String, Object> hashtable = new Hashtable<String, Object>();
		// The menu type is "VTREE" plus the upper-cased control id, e.g. control id "tree1" gives
		// "VTREETREE1"; the tree component is passed along in the same event value.
		hashtable.put("menutype", "VTREE" + controlId.toUpperCase());
		hashtable.put("component", vtree);
		webclientsession.queueEvent(new WebClientEvent("showmenu", menuHandlerId,
				hashtable, webclientsession));
	}

	public VTreeNode handleMenuClick(VTreeNode vtreenode, String action,
			WebClientSession webclientsession) {
		// Queues the action name as an event aimed at the application's current page id, with no
		// event value, and returns null.
		clientSession.queueEvent(new WebClientEvent(action, this.app
				.getCurrentPageId(), null, this.clientSession));
		return null;
	}
	
	/**
	 * Each recognized command except text blur returns the parent node's id after its children are
	 * processed again; text blur and unknown commands return null.
	 */
	public String handleWidgetClick(VTreeNode vtreenode, String command,
			WebClientSession webclientsession) {
		// The four paging commands follow one pattern: point the data source at the parent node,
		// shift the parent's rowIndex by 1 or by getPageSize(), then process the parent's
		// children.
		if (command.equals("fwdone")) {
			this.updateDataSrc(vtreenode.parentNode.nodeId, selNodeDataSrc);
			vtreenode.parentNode.rowIndex++;
			processChildren(vtreenode.parentNode, webclientsession);
			return vtreenode.parentNode.nodeId;
		} else if (command.equals("backone")) {
			this.updateDataSrc(vtreenode.parentNode.nodeId, selNodeDataSrc);
			vtreenode.parentNode.rowIndex--;
			processChildren(vtreenode.parentNode, webclientsession);
			return vtreenode.parentNode.nodeId;
		} else if (command.equals("fwdpage")) {
			this.updateDataSrc(vtreenode.parentNode.nodeId, selNodeDataSrc);
			// getPageSize returns 10, so a rowIndex of 20 becomes 30 here, or 10 on backpage.
			vtreenode.parentNode.rowIndex += this.getPageSize();
			processChildren(vtreenode.parentNode, webclientsession);
			return vtreenode.parentNode.nodeId;
		} else if (command.equals("backpage")) {
			this.updateDataSrc(vtreenode.parentNode.nodeId, selNodeDataSrc);
			vtreenode.parentNode.rowIndex -= this.getPageSize();
			processChildren(vtreenode.parentNode, webclientsession);
			return vtreenode.parentNode.nodeId;
		} else if (command.indexOf("sort ") == 0) {
			this.updateDataSrc(vtreenode.parentNode.nodeId, selNodeDataSrc);
			// For "sort DESCRIPTION" the field is "DESCRIPTION"; sorting the same field again
			// flips sortasc, and a new field starts ascending.
			String sortField = command.substring("sort ".length());
			String currentSortField = (String) (vtreenode.parentNode.properties.get("sortfield"));
			if (sortField.equals(currentSortField)) {
				Boolean sortAscending = (Boolean) (vtreenode.parentNode.properties
						.get("sortasc"));
				vtreenode.parentNode.properties.put("sortasc", new Boolean(
						!sortAscending.booleanValue()));
			} else {
				vtreenode.parentNode.properties.put("sortfield", sortField);
				vtreenode.parentNode.properties.put("sortasc", new Boolean(true));
			}
			processChildren(vtreenode.parentNode, webclientsession);
			return vtreenode.parentNode.nodeId;
		} else if (command.equals("filter")) {
			// The filter toggle flips the Boolean under "filter" and, unlike paging and sorting,
			// does not call updateDataSrc first.
			Boolean filterOn = (Boolean) (vtreenode.parentNode.properties.get("filter"));
			vtreenode.parentNode.properties.put("filter", new Boolean(!filterOn
					.booleanValue()));
			processChildren(vtreenode.parentNode, webclientsession);
			return vtreenode.parentNode.nodeId;
		} 
		else if( command.indexOf("textblur~!~") == 0 )
		{
			// propagate the change to properties.
			String[] parts = command.toString().split("\\~\\!\\~");
			// Splitting "textblur~!~NAME~!~abc" on the literal ~!~ gives three parts, so NAME is
			// set to "abc"; "textblur~!~NAME" or "textblur~!~NAME~!~" gives two parts and stores
			// an empty string.
			if( parts.length > 1 )
			{
				vtreenode.parentNode.properties.put(parts[1],parts.length == 3? parts[2]:"");
			}
		}
		else if( command.indexOf("textenter~!~") == 0 )
		{
			// propagate the change to properties.
			command = command.replaceAll("&#037;", "%");
			// Parsed the same way as text blur, after the percent entity is turned back into %;
			// here the children are processed at once, so Enter applies the value while blur only
			// records it.
			String[] parts = command.toString().split("\\~\\!\\~");
			
			if( parts.length > 1 )
				vtreenode.parentNode.properties.put(parts[1],parts.length == 3? parts[2]:"");
			processChildren(vtreenode.parentNode, webclientsession);
			return vtreenode.parentNode.nodeId;
		}
		return null;
	}
	
	// Points the selected-node data source at the record identified by the node id.
	public void updateDataSrc(String nodeId, String sSelNodeDataSrc) 
	{
		
		// A null argument falls back to getDataSrcName(); a null or empty result makes the method
		// do nothing.
		if( sSelNodeDataSrc == null )
			sSelNodeDataSrc = getDataSrcName();
		if (sSelNodeDataSrc != null && !sSelNodeDataSrc.equals(""))
		{
			
			DataBean dsData = this.clientSession.getDataBean(sSelNodeDataSrc);
			try 
			{
				
				if (isNumber(nodeId))
				{
					if ((dsData.getCompleteWhere() != null && !dsData.getCompleteWhere().equals("")) && dsData.count() > 0) {
					}
					// In a locale with comma grouping, a node id of "1,234" parses to 1234 and the
					// query value becomes "1234".
					String wo = NumberFormat.getInstance().parse(nodeId).toString();
					// The data source's set takes this bean's set owner, then the QBE on its
					// unique id column narrows it to that record and reset runs the query.
					dsData.getMboSet().setOwner(getMboSet().getOwner());
					dsData.setQbe(dsData.getUniqueIdName(), wo);
					
					dsData.reset();
					// set to first row if data exists.
					if (dsData.count() > 0) dsData.setCurrentRow(0);
				} 
				else 
				{
					// Non-numeric ids, such as "blank" from getRoot, query for unique id -1
					// instead.
					dsData.setQbe(dsData.getUniqueIdName(), "-1");
					dsData.reset();
				}
			} catch (Exception e) 
			{
				// Exceptions are printed and not rethrown, so callers go on with the data source
				// in whatever state it reached.
				e.printStackTrace();
			}
			
			
		}
	}
	public boolean isNumber(String value) {
		try {
			// Only commas are removed, so "12.5", "" and values beyond the long range return
			// false, while a leading sign is accepted.
			Long.parseLong(value.replaceAll(",", ""));
			return true;
		} catch (NumberFormatException num) {
			return false;
		}
	}
	// The page size is fixed at 10; the MAXVARS service is looked up but not queried.
	public int getPageSize() {
		MaxVarServiceRemote varservice;
		int pagesize = 10;
		// A failed lookup is only printed; the result stays 10 either way.
		try {
			varservice = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
		} catch (MXException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return pagesize;
	}
	/**
	 * <p> Returns the selected-node data source name. It is read first from the
	 * current event handler and, if not set there, from the tree control.
	 * </p> 
	 * @return selNodeDataSrc
	 */
	public String getDataSrcName()
	{
		if( vtreeComp != null )
		{
			// Once the cached name is non-empty it is returned without rereading; while vtreeComp
			// is null the field is returned as is, possibly null.
			if( selNodeDataSrc == null || selNodeDataSrc.equals("") )
			{
				selNodeDataSrc = clientSession.getCurrentEventHandler().getProperty("selectednodedatasrc");
				if( selNodeDataSrc == null || selNodeDataSrc.equals("") )
					selNodeDataSrc = vtreeComp.getControl().getProperty("selectednodedatasrc");
			}
		}
		return selNodeDataSrc;
	}
}
