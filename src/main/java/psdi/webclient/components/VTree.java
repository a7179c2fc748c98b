/*
 * Keeps a tree control in step with a PlusATreeControlBean that supplies linked VTreeNode objects
 * (childNode, nextSibling, parentNode). getNodeKeyList applies any pending refresh request,
 * re-checks the root, then walks only the expanded part of the tree in display order and refills
 * the nodes table. The per-row getters and every event handler look nodes up in that table. Each
 * client event value first goes through setScroll, which removes the four scroll positions. The
 * handlers then set selectedNode and point the bean's "selectednodedatasrc" data source at it.
 */
package psdi.webclient.components;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.util.MXException;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.session.WebClientSession;

public class VTree extends ComponentInstance
{
	/**
	 * Visible nodes keyed by node id, as found by the last getNodeKeyList pass; cleared and
	 * refilled on every pass, so ids not shown then are absent.
	 */
	private Hashtable<String, VTreeNode> nodes = new Hashtable<String, VTreeNode>();
	/**
	 * Id of the selected node; comparisons against it ignore case.
	 */
	private String selectedNode="";
	private VTreeNode rootNode;
	/**
	 * Unique id of the bean's first record when the root was built; 0 when there is no record, so
	 * any later record counts as a change.
	 */
	private long rootNodeID=0;
	/**
	 * Pixel size used as the default spacing and scroll position, and added once to the tree area
	 * height.
	 */
	private int baseScrollDim = 18;
	private int nodeVerticalSpacing = baseScrollDim;
	private int nodeIndentSpacing = baseScrollDim;
	
	/**
	 * Scroll positions kept as CSS pixel strings; setScroll overwrites them from client events and
	 * initializeTree resets them when the root changes.
	 */
	private String vScrollPos=""+baseScrollDim+"px";
	private String vtreeTopPos="0px";
	private String hScrollPos=""+baseScrollDim+"px";
	private String vtreeLeftPos="0px";;
	
  
	/**
	 * Set to null whenever selection or expansion changes, so menus are fetched again.
	 */
	private String [][] menus=null;
	private Hashtable<String, String[][]> menuElements;

	public void initialize() 
	{
		
	}
	
	/**
	 * Links the bean to this component and drops the cached root when the bean's first record
	 * differs from the one the tree was built from. When no root is cached, it takes one from the
	 * bean, or a placeholder "root" node, and picks an initial selection.
	 */
	public void initializeTree()
	{
		PlusATreeControlBean vtreeBean = (PlusATreeControlBean)((psdi.webclient.controls.VTree)this.getControl()).getDataBean();
		if(vtreeBean != null)
		{
			try 
			{
				//ensure we have a reference to this client instance in the control bean
				vtreeBean.vtreeComp = this;
				
				//make sure we have a new root node if the root has changed, 
				if(vtreeBean.getMbo(0) != null)
				{
					// Example: if the first record's id changes from 100 to 200, rootNode is
					// discarded and scrolling resets, so the block below rebuilds the tree for the
					// new record.
					if(rootNodeID != vtreeBean.getMbo(0).getUniqueIDValue())
					{
						rootNodeID = vtreeBean.getMbo(0).getUniqueIDValue();
						rootNode=null;
						//reset scroll bars when the user gets to a different datasource
						vScrollPos=""+baseScrollDim+"px";
						vtreeTopPos="0px";
						hScrollPos=""+baseScrollDim+"px";
						vtreeLeftPos="0px";						
					}
				}
				if(vtreeBean.getMbo(0) == null)
				{
					rootNodeID=0;
					rootNode=null;
					//reset scroll bars when the user gets to a datasource we don't have
					vScrollPos=""+baseScrollDim+"px";
					vtreeTopPos="0px";
					hScrollPos=""+baseScrollDim+"px";
					vtreeLeftPos="0px";																	
				}
	        } 
			catch (RemoteException e) 
			{
				e.printStackTrace();
	        } 
			catch (MXException e)
	        {
				e.printStackTrace();
	        }
		}
		if(rootNode == null)
		{
			//	set the rootNode of the tree if we haven't already
			
			rootNode = vtreeBean.getRoot();
			if(rootNode == null)
			{
				rootNode = new VTreeNode("root",null);
			}
			
	        
			//	process all the unselectable entries at the top
			VTreeNode curNode = rootNode;
			
			// Selection defaults to the root; the loop only follows nextSibling, so it searches
			// the top-level chain. Example: root and A unselectable, B selectable gives B. If none
			// is selectable, the root id stays.
			selectedNode = rootNode.nodeId;
			while (curNode != null && curNode.selectable == false) 
			{
				curNode = curNode.nextSibling;
				if (curNode != null && curNode.selectable) 
				{
					selectedNode = curNode.nodeId;
				}
			}

			// The bean's data source follows the chosen node before anything is drawn.
			vtreeBean.updateDataSrc(selectedNode, this.getControl().getProperty("selectednodedatasrc"));
		}
		vtreeBean.treeDisplayed();
	}
	   
	/**
	 * Returns visible node ids in display order (node, then its expanded children, then siblings)
	 * and rebuilds the nodes table the row getters use.
	 */
	public String[] getNodeKeyList()
	{
		//process any pending refresh requests before rebuilding the visible node list
		if(this.rootNode != null)
		{
			// Pending refreshes only apply once a root exists, so the first render skips them.
			checkForToDos();
		}
		// Cleared before initializeTree so a root change cannot leave stale entries.
		nodes.clear();
		initializeTree();
		ArrayList<String> retVal = new ArrayList<String> ();
		
		
		VTreeNode curNode = rootNode;
		while(curNode != null)
		{
			retVal.add(curNode.nodeId);
			nodes.put(curNode.nodeId,curNode);
			// Repoints the data source each time the selected node is reached, so it tracks the
			// selection after every rebuild.
			if(curNode.nodeId.equalsIgnoreCase(selectedNode))
			{				
				PlusATreeControlBean vtreeBean = (PlusATreeControlBean)((psdi.webclient.controls.VTree)this.getControl()).getDataBean();
				vtreeBean.updateDataSrc(selectedNode, this.getControl().getProperty("selectednodedatasrc"));				
			}
			// Descends only into expanded nodes whose children are loaded. Example: root expanded
			// with children A (expanded, child A1) and B yields root, A, A1, B.
			if(curNode.expanded == true && curNode.childNode != null)
			{
				curNode = curNode.childNode;
			}
			else
			{
				curNode = getNextSiblingToGo(curNode);
			}
			
		}
		String[] strArray = new String[retVal.size()];
		strArray = retVal.toArray(strArray);
		return strArray;
	}
	
	/**
	 * Climbs parentNode links until a node with a next sibling is found and returns that sibling.
	 * Returns null after the last row, when a top-level node has no next sibling.
	 */
	private VTreeNode getNextSiblingToGo(VTreeNode curNode)
	{
		while(curNode.nextSibling == null)
		{
			if(curNode.parentNode != null)
			{
				curNode = curNode.parentNode;
			}
			if(curNode.nextSibling != null)
			{
				break;
			}
			if(curNode.parentNode == null && curNode.nextSibling == null)
			{
				return null;
			}
		}
		return curNode.nextSibling;
	}
	/**
	 * The row getters and setters below pass through to the node in the nodes table, so the id
	 * must come from the latest getNodeKeyList.
	 */
	public int getRowWidgetCount(String nodeId)
	{
		return nodes.get(nodeId).widgets.size();
	}
	
	public String getRowWidgetType(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetType(widgetIndex);
	}
	
	public String getRowWidgetKey(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetKey(widgetIndex);
	}	
	
	
	public int getRowWidgetLeft(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetLeft(widgetIndex);
	}	
	
	public int getRowWidgetWidth(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetWidth(widgetIndex);
	}	
	
	
	public int getRowWidgetHeight(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetHeight(widgetIndex);
	}	
	
	public int getRowWidgetTop(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetTop(widgetIndex);
	}	
	
	public String getRowWidgetBGColor(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetBGColor(widgetIndex);
	}	
	public String getRowWidgetFGColor(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetFGColor(widgetIndex);
	}	
	
	public String getRowWidgetContents(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetContents(widgetIndex);
	}	
	
	public String getRowWidgetStyleAdd(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetStyleAdd(widgetIndex);
	}	
	public String getRowWidgetHelpText(String nodeId, int widgetIndex)
	{
		return nodes.get(nodeId).getWidgetHelpText(widgetIndex);
	}	
	
	public void setRowWidgetContents(String nodeId, int widgetIndex, String newContents)
	{
		nodes.get(nodeId).setWidgetContents(widgetIndex, newContents);
	}	
	
	public void setRowWidgetStyeAdd(String nodeId, int widgetIndex, String newStyleAdd)
	{
		nodes.get(nodeId).setWidgetStyleAdd(widgetIndex, newStyleAdd);
	}	
	
	/**
	 * Width of a row's widgets is the rightmost edge, the largest left+width. Example: widgets at
	 * 0 with width 16 and at 20 with width 100 give 120; a row with no widgets gives 0.
	 */
	private int getRowWidgetsWidth(String nodeId)
	{
		int widgetCount = getRowWidgetCount(nodeId);
		int nodeWidth=0;
		int rowIndent=0;
		
		for(int iWidget= 0; iWidget< widgetCount; iWidget++)
		{
			int widgetWidth = this.getRowWidgetLeft(nodeId,iWidget)+this.getRowWidgetWidth(nodeId,iWidget);
			if(widgetWidth > nodeWidth)
			{nodeWidth = widgetWidth;}
		}
		
		return nodeWidth;		
	}
	
	public int getNodeLevel(String nodeId)
	{
		return nodes.get(nodeId).level;
	}
	
	public boolean getNodeSelectable(String nodeId)
	{
		return nodes.get(nodeId).selectable;
	}
	
	/**
	 * Returns 2 when no children are loaded and hasChildren is false, 1 when expanded, otherwise
	 * 0.
	 */
	public int getExpandState(String nodeId)
	{
		int retVal=0;
		VTreeNode curNode = nodes.get(nodeId);
		if(curNode.childNode == null && curNode.hasChildren == false)
		{
			retVal=2;
		}
		else if(curNode.expanded)
		{
			retVal=1;
		}
		return retVal;
	}
	public boolean isSelectedNode(String nodeId)
	{
		return selectedNode.equalsIgnoreCase(nodes.get(nodeId).nodeId);
	}

	
	public String[][] getControlMenus()
	{
		return menus;
	}

	public String[][] getControlMenuElements(String menuid)
	{
		return menuElements.get(menuid);
	}

	public String getVScrollPos()
	{
		return vScrollPos;
	}
	public String getVTreeTopPos()
	{
		return vtreeTopPos;
	}
	
	public String getHScrollPos()
	{
		return hScrollPos;
	}
	public String getVTreeLeftPos()
	{
		return vtreeLeftPos;
	}
	
	public int getBaseScrollDim()
	{
		return baseScrollDim;
	}
	
	public int getNodeVerticalSpacing()
	{
		return nodeVerticalSpacing;
	}
	
	public void setNodeVerticalSpacing(int vSpacing)
	{
		nodeVerticalSpacing = vSpacing;
	}
	public int getNodeIndentSpacing()
	{
		return nodeIndentSpacing;
	}	
	/**
	 * One spacing per visible row plus baseScrollDim. Example: 10 rows at 18 give 198.
	 */
	public int getVTreeAreaHeight()
	{
		return nodeVerticalSpacing * nodes.size()+baseScrollDim;
	}
	
	public String getSelectedNode()
	{
		return selectedNode;
	}
	
	/**
	 * Only stores the id; selectNode also updates the data source.
	 */
	public void setSelectedNode(String newSelectedNodeId)
	{
		selectedNode = newSelectedNodeId;
	}
	
	public void selectNode(String selectedNodeId)
	{
		selectedNode = selectedNodeId;
		reSelectNode();
	}
	
	/**
	 * Requires selectedNode to be in the nodes table. Unselectable nodes keep the id but neither
	 * update the data source nor mark the component changed.
	 */
	public void reSelectNode()
	{
		VTreeNode curNode = nodes.get(selectedNode);
		menus = (String[][])null;
		if(curNode.selectable)
		{
			PlusATreeControlBean vtreeBean = (PlusATreeControlBean)((psdi.webclient.controls.VTree)this.getControl()).getDataBean();
			vtreeBean.updateDataSrc(curNode.nodeId, this.getControl().getProperty("selectednodedatasrc"));
			this.setChangedFlag();
		}
	}	
	/**
	 * Widest visible row: level times indent plus widget width. Example: level 2, indent 18 and
	 * widgets 120 give 156.
	 */
	public int getVTreeAreaWidth()
	{
		int maxWidth = 0;
		int arrayWidth = 0;
		int curWidth=0;
		Enumeration nodeEnum = nodes.keys();
		while(nodeEnum.hasMoreElements())
		{
			String nodeId = (String)nodeEnum.nextElement();
			int level = getNodeLevel(nodeId);
			curWidth = arrayWidth + (level*nodeIndentSpacing)+getRowWidgetsWidth(nodeId);
			if (curWidth > maxWidth)
			{
				maxWidth=curWidth;
			}
			arrayWidth=0;
		}
		return maxWidth;
	}
	/**
	 * The first event field after the scroll values is the node id. Expanding toggles it; children
	 * are loaded lazily on the first expand.
	 */
	public int expand()
	{
		String datasrcForChildren = this.getControl().getProperty("selectednodedatasrc");
		selectedNode = setScroll(this.getWebClientSession().getCurrentEvent().getValue())[0];
		VTreeNode curNode = nodes.get(selectedNode);
		//	toggle the expanded state
		if(curNode.expanded)
			curNode.expanded=false;
		else
			curNode.expanded=true;
		//null out any menus so new ones can be obtained
		menus = (String[][])null;
		
		if(curNode.expanded)
		{
			if(curNode.childNode == null && curNode.hasChildren)
			{
				PlusATreeControlBean vtreeBean = (PlusATreeControlBean)((psdi.webclient.controls.VTree)this.getControl()).getDataBean();
				// The data source points at the node before processChildren runs.
				vtreeBean.updateDataSrc(curNode.nodeId, datasrcForChildren);
				vtreeBean.processChildren(curNode,getWebClientSession());
				// If loading gave no children, hasChildren is cleared so getExpandState reports
				// the node as 2.
				if(curNode.childNode == null)
				{
					curNode.hasChildren=false;
				}
			}
		}
		this.setChangedFlag();
		return 1;
	}

	/**
	 * The node becomes selectedNode even when unselectable; only selectable nodes update the data
	 * source.
	 */
	public int click()
	{
		//set the focus on the vtree control
		((psdi.webclient.controls.VTree)this.getControl()).setFocus();
		selectedNode = setScroll(this.getWebClientSession().getCurrentEvent().getValue())[0];
		VTreeNode curNode = nodes.get(selectedNode);
		//null out any menus so new ones can be obtained
		menus = (String[][])null;
		if(curNode.selectable)
		{
			PlusATreeControlBean vtreeBean = (PlusATreeControlBean)((psdi.webclient.controls.VTree)this.getControl()).getDataBean();
			vtreeBean.updateDataSrc(curNode.nodeId, this.getControl().getProperty("selectednodedatasrc"));
			this.setChangedFlag();
		}
		return 1;
	}
	/**
	 * Acts only when exactly three fields remain after the scroll values; the first is the node
	 * id.
	 */
	public int contextmenu()
	{
		WebClientSession currentWebclientSession;
		String menuHandlerId;
 		String [] parms = setScroll(this.getWebClientSession().getCurrentEvent().getValue());

		if(parms.length == 3)
		{
			selectedNode = parms[0];
			VTreeNode curNode = nodes.get(selectedNode);
			
			if (curNode.selectable)
			{
				currentWebclientSession = this.getWebClientSession();
				menuHandlerId = this.getControl().getPage().getMenuHandlerId();

				PlusATreeControlBean vtreeBean = (PlusATreeControlBean)((psdi.webclient.controls.VTree)this.getControl()).getDataBean();
				vtreeBean.updateDataSrc(curNode.nodeId, this.getControl().getProperty("selectednodedatasrc"));
				vtreeBean.contextmenu(menuHandlerId, this.getControl().getId(), this, currentWebclientSession); 
				this.setChangedFlag();
			}
		}
		
		return 1;
	}

	/**
	 * The event value is the menu action, applied to the current selection rather than to a node
	 * named in the event.
	 */
	public int menuclick()
	{
		String action = (String)this.getWebClientSession().getCurrentEvent().getValue();
		VTreeNode curNode = nodes.get(selectedNode);
		PlusATreeControlBean vtreeBean = (PlusATreeControlBean)((psdi.webclient.controls.VTree)this.getControl()).getDataBean();

		vtreeBean.handleMenuClick(curNode, action, getWebClientSession());
		this.setChangedFlag();
		return 1;
	}

	/**
	 * Expects two fields, node id and widget key. A non-null id returned by the bean becomes the
	 * new selection; null leaves it unchanged.
	 */
	public int widgetclick()
	{
		//set the focus on the vtree control
		((psdi.webclient.controls.VTree)this.getControl()).setFocus();
		String [] parms = setScroll(this.getWebClientSession().getCurrentEvent().getValue());
		//null out any menus so new ones can be obtained
		menus = (String[][])null;
		if(parms.length==2)
		{
			VTreeNode curNode = nodes.get(parms[0]);
			PlusATreeControlBean vtreeBean = (PlusATreeControlBean)((psdi.webclient.controls.VTree)this.getControl()).getDataBean();

			String newSelectedNodeId = vtreeBean.handleWidgetClick(curNode, parms[1], getWebClientSession());
			if(newSelectedNodeId != null)
			{
				selectedNode = newSelectedNodeId;
				this.setChangedFlag();
			}
		}
		
		return 2;
	}	

	/**
	 * Runs the bean's widget handling for the current selection, passing nodeId as the widget
	 * argument.
	 */
	public void widgetClickDirect(String nodeId)
	{
		VTreeNode curNode = nodes.get(selectedNode);
		PlusATreeControlBean vtreeBean = (PlusATreeControlBean)((psdi.webclient.controls.VTree)this.getControl()).getDataBean();

		String newSelectedNodeId = vtreeBean.handleWidgetClick(curNode, nodeId, getWebClientSession());
		if(newSelectedNodeId != null)
		{
			selectedNode = newSelectedNodeId;
			this.setChangedFlag();
		}
	}
	
	
//	This parses out the scroll positions from the event value
	//and returns the remaining event parameters
	public String[]  setScroll(Object eventValue)
	{
		// Splits on the literal "~?~". Up to three fields are returned unchanged and leave
		// scrolling alone. With more, the first four are stored as scroll positions and the rest
		// returned. Example: "18px~?~0px~?~18px~?~0px~?~n5~?~w2" returns {"n5","w2"}.
		String[] vals = eventValue.toString().split("\\~\\?\\~");
		if(vals.length <= 3)
		{
			return vals;
		}
		if(vals.length > 3)
		{
			vScrollPos=vals[0];
			if(vals.length>1)
			{
				vtreeTopPos=vals[1];
			}
			if(vals.length>2)
			{
				hScrollPos=vals[2];
			}
			if(vals.length>3)
			{
				vtreeLeftPos=vals[3];
			}	
		}
		String[] portedArray = new String[vals.length-4];
		for(int ivals =4;ivals < vals.length;ivals++)
		{
			portedArray[ivals-4]=vals[ivals];
		}
		
		return portedArray;
	}
	
	/**
	 * Reads the "refreshtreeevent" property and sets it to "false" at once, so each request is
	 * handled on one pass only.
	 */
	public void checkForToDos()
	{
		//get the event
		PlusATreeControlBean vtreeBean = (PlusATreeControlBean)((psdi.webclient.controls.VTree)this.getControl()).getDataBean();
		String toDo=this.getControl().getProperty("refreshtreeevent");
		this.getControl().setProperty("refreshtreeevent", "false");
		if (toDo == null)
		{
			return;
		}
		VTreeNode curNode;
		if(toDo.equalsIgnoreCase("refreshall"))
		{
			//if we are refreshing all, then refresh every node that should be updated
			//refresh all node data
			rootNode = vtreeBean.getRoot();
			curNode = rootNode;
			String indentBuffer="";
			while(nodes.size() > 0 && curNode != null)
			{
				
				VTreeNode cachedNode=nodes.get(curNode.nodeId);
				if(cachedNode != null)
				{
					if(cachedNode.expanded)
					{
						expandAgain(curNode,vtreeBean);
					}
				}
				curNode = curNode.nextSibling;				
			}
			return;
		}
		else if(toDo.equalsIgnoreCase("root"))
		{
			// "root" becomes the root's id; if that id is in the table, the sibling reload below
			// fetches the root again.
			toDo = rootNode.nodeId;
		}
		// A visible node id selects that node and reloads it with its siblings.
		if (nodes.containsKey(toDo))
		{
			selectedNode = toDo;
			toDo="reloadsiblings";
		}
	    // Marks the selected node expanded, then continues as a plain children reload.
	    if(toDo.equalsIgnoreCase("reloadchildrenexpand"))	
	    {
	    	nodes.get(selectedNode).expanded=true;
	    	toDo = "reloadchildren";
	    }
		if(toDo.equalsIgnoreCase("reloadchildren"))	
		{
			vtreeBean.processChildren(nodes.get(selectedNode),getWebClientSession());
		}
		if(toDo.equalsIgnoreCase("reloadsiblings"))	
		{
			curNode= nodes.get(selectedNode);
			if(curNode == null)
			{
				return;
			}
			// A top-level node's siblings are the top-level chain, so the whole root is fetched
			// again and selected. Otherwise the parent is selected and its children reloaded.
			if(curNode.parentNode == null)
			{
				//get the root
				rootNode = vtreeBean.getRoot();
				selectedNode=rootNode.nodeId;
				vtreeBean.updateDataSrc(selectedNode, this.getControl().getProperty("selectednodedatasrc"));
			}
			else//requery the parent to get the updated children and display them
			{
				selectedNode = curNode.parentNode.nodeId;
				vtreeBean.updateDataSrc(selectedNode, this.getControl().getProperty("selectednodedatasrc"));
				vtreeBean.processChildren(nodes.get(selectedNode),getWebClientSession());
			}
		}
	}
	
	/**
	 * Restores expansion after a refresh. The old table tells which ids were expanded; the
	 * matching new node is expanded, its children loaded, and the function recurses into those
	 * that were open. Nodes stay open only if their ids are unchanged.
	 */
	public void expandAgain(VTreeNode passedCurNode, PlusATreeControlBean vtreeBean)
	{
		VTreeNode curNode = nodes.get(passedCurNode.nodeId);
		if(curNode != null)
		{
			if(curNode.expanded)
			{
				passedCurNode.expanded=true;
				vtreeBean.updateDataSrc(passedCurNode.nodeId, this.getControl().getProperty("selectednodedatasrc"));
				vtreeBean.processChildren(passedCurNode,getWebClientSession());

				//get the children
				VTreeNode curSubNode = passedCurNode.childNode;
			
				while (curSubNode != null)
				{
					VTreeNode cachedSubNode=nodes.get(curSubNode.nodeId);
					if(cachedSubNode != null)
					{
						if(cachedSubNode.expanded)
						{
							expandAgain(curSubNode,vtreeBean);
						}
					}
					curSubNode=curSubNode.nextSibling;
				}
			}
		}
	}
	/**
	 * Returns the table itself, so callers see and change the live lookups.
	 */
	public Hashtable<String, VTreeNode> getNodes()
	{
		return nodes;	
	}
}
