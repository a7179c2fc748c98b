package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.plusacm.PlusACMConfigRemote;
import psdi.plusa.app.plusacm.PlusACMConfigSetRemote;
import psdi.plusa.app.plusacm.PlusACMModelRemote;
import psdi.plusa.mbo.RapTreeSet;
import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.components.VTree;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * Handle features related to configuration/variation tree
 */
public class PlusACMConfigurationTreeBean extends PlusATreeControlBean
{
	/**
	 * These are column positions in dataattributes and in each row of getMboValueData, so they
	 * must stay in step with that array's order.
	 */
	private static int PLUSACMCONFIGID = 0;
	private static int ABSTRACT = 1;
	private static int VARIATION = 2;
	private static int DESCRIPTION = 3;
	private static int STATUS = 4;
	private static int COMMENTS = 5;
	private static String[] dataattributes = new String[] {"plusacmconfigid","abstract","variation","description","status","comments"};
	/**
	 * These arrays are static, so every instance shares them. getRoot fills them and
	 * processChildren reads them, so the root must be built before any children are.
	 */
	private static String[] labels = null;
    private static String[] sortfields = null;
    private static int[] widths = null;

    /**
     * Return the root node of the configuration tree
     * @return Tree node
     */
    @Override
	public VTreeNode getRoot()
    {
    	VTreeNode node = null;
    	try 
    	{
    		PlusACMConfigSetRemote rmtMboSet = (PlusACMConfigSetRemote)getMboSet();
    		PlusACMConfigRemote config = null;

    		if (rmtMboSet != null)
    			config = (PlusACMConfigRemote) getMbo();
    		if (config != null)
            {
    			// Labels cover the five display columns only; plusacmconfigid is used as the node
    			// id, not shown.
    			labels = new String[] { rmtMboSet.getMboValueInfoStatic("abstract").getTitle(), 
    					rmtMboSet.getMboValueInfoStatic("variation").getTitle(),
    					rmtMboSet.getMboValueInfoStatic("description").getTitle(),
    					rmtMboSet.getMboValueInfoStatic("status").getTitle(),
    					rmtMboSet.getMboValueInfoStatic("comments").getTitle()
            	};
            	sortfields = new String[] { dataattributes[ABSTRACT], dataattributes[VARIATION], 
            			dataattributes[DESCRIPTION], dataattributes[STATUS], dataattributes[COMMENTS]};
            	// These widths sum to 670, and processChildren adds 10 per column and 60 more,
            	// giving a filter bar 780 wide.
            	widths= new int[]{50,100,200,100,220};

           		// retrieve data
            	boolean abstractFlag = false;
               	abstractFlag = ((MboRemote)config).getBoolean("abstract"); 
                String abstractvalue = abstractFlag ? "table_cb_checked.gif" : "table_cb_unchecked.gif";

                String[] values = new String[] {abstractvalue,
                		((MboRemote)config).getString("variation"),
                		((MboRemote)config).getString("description"),
                		((MboRemote)config).getString("status"),
                		((MboRemote)config).getString("comments")};
                int numchildren = config.numberOfChildren();

                //create root node
             	node = new VTreeNode("rootsort",null);
             	node.makeSortBar(labels, sortfields, widths, null, true);

             	//create regular node
                VTreeNode childnode = new VTreeNode(((MboRemote)config).getString("plusacmconfigid"), //nodeid
                		null);  	//parent node
                String sortfield = dataattributes[VARIATION]; 
               	childnode.addImageWidget("VARSTATUS", 680, 17, 1, "nav_icon_changestatus.gif", 
            				clientSession.getMaxMessage("plusavtreemsg", "changeStatus").getMessage());
         		childnode.addImageWidget("deleteConfiguration", 700, 13, 1, "btn_garbage.gif", 
         				clientSession.getMaxMessage("plusavtreemsg", "deleteConfig").getMessage());
         		// Only the root row hides its delete widget; child rows keep theirs visible.
         		childnode.setWidgetStyleAdd("deleteConfiguration", "display:none;");
                // The child count lets the tree show an expand control before any children are
                // loaded.
                childnode.makeCheckboxNode("abstract", values, widths, numchildren, sortfield); //abstract is the property of the checkbox
                node.addSibling(childnode);
            }
    	} catch(Exception e) { e.printStackTrace(); }
		return node;
    }

    /**
     * Specify child nodes - first level in tree should be variation tree and any subsequence levels
     * should show children
     */
    @Override
	public void processChildren(VTreeNode node, WebClientSession session)
    {
    	// Run query
    	MboSetRemote mboSet = null;
    	try 
    	{
    		// The parent is the current record of variations_tree_datasrc; the node passed in
    		// supplies only its properties and paging window.
    		MboSetRemote ms = app.getDataBean("variations_tree_datasrc").getMboSet();
    		MboRemote config = null;
    		if (ms != null)
    		{
        		config = ms.getMbo();
    		}
    		if (config != null)
            {
            	node.clearOldChilren();
            	long parentnodeid = config.getLong("plusacmconfigid");
            	// query the database for the children - 
            	mboSet = getNodeChildren(ms, parentnodeid,dataattributes,node.properties);
            	// get total number of children first
            	int numchildren = ((PlusACMConfigRemote) config).numberOfChildren(); 
            	// if rowIndex (window index) is more than the number of total children, 
            	// move window index to last child
            	if (node.rowIndex > (numchildren-1))
            		node.rowIndex = numchildren-1;
              	// if rowindex is less than 0 then move it to 0
              	if (node.rowIndex < 0)
               		node.rowIndex = 0;
              	((PlusACMConfigSetRemote) mboSet).setInitRap(false);
              	// query window of records
              	MboValueData[][] data = mboSet.getMboValueData(node.rowIndex, getPageSize(),dataattributes);
            	// create header bar
            	// if we have rows then we should create header bars
            	String sortfield = dataattributes[VARIATION]; 
        		// With 0 children, rowIndex is first clamped to -1 and then to 0, and no header
        		// bars are built.
        		if (numchildren > 0)
        		{
        			// For example, rowIndex 20, page size 20 and 33 children give the label range
        			// 21 to 33 of 33.
        			int upperrow = node.rowIndex + getPageSize(); 
        			if (upperrow > numchildren)
        				upperrow = numchildren;
        			Object[] pms = new Object[] {Integer.toString(node.rowIndex + 1), 
        					Integer.toString(upperrow), Long.toString(numchildren)};
        			String label = session.getMaxMessage("plusavtreemsg", "filterbarreccount").getMessage(pms);
          	        // node.properties must hold Boolean "filter" and "sortasc" entries, or
          	        // unboxing fails and the exception is only printed.
          	        boolean filterbar = (Boolean)node.properties.get("filter");
          	        // create filterbar
       	 			VTreeNode filterbarnode = new VTreeNode(node.nodeId+"fb", node);
       	 			int wdth = 10*widths.length; for(int i=0;i<widths.length; i++) { wdth+=widths[i]; }// calculate width
       	 			filterbarnode.makeFilterbar(label, wdth+60, filterbar, session);
       	 			node.addChild(filterbarnode);
                	VTreeNode childnode = null;
          	        // create sort bar
     	        	childnode = new VTreeNode(node.nodeId+"sort", node);
          	        // Unlike the root, this sort bar shows the node's current sort field and
          	        // direction.
          	        sortfield = (String)node.properties.get("sortfield");
     	        	childnode.makeSortBar(labels, sortfields, widths, sortfield, (Boolean)node.properties.get("sortasc"));
     	        	node.addChild(childnode);
          	        // create filter bar
           	        if (filterbar)
         	        {
         	        	VTreeNode filterbar1 = new VTreeNode(node.nodeId+"filter", node);
         	        	// add filter textboxes
         	        	filterbar1.makeTextFilter(sortfields, widths, new int[] {0,13,26,13,26});
         	        	node.addChild(filterbar1);
         	        }
        		}              
        		// put in children information
          		// now lets create a row of columns for each row
          		boolean abstractFlag = false;
          		String abstractvalue = "table_cb_unchecked.gif";
                for(int i=0;i<data.length; i++) 
                {
               		MboValueData[] rowdata = data[i];
               		// create a new child
               		VTreeNode childnode = new VTreeNode(rowdata[PLUSACMCONFIGID].getData(), node);
               		// check if child has children
                	MboRemote rc = mboSet.getMboForUniqueId(rowdata[PLUSACMCONFIGID].getDataAsLong());
                	int numofchildren = 0;
                	if (rc != null)
                		numofchildren = ((PlusACMConfigRemote) rc).numberOfChildren();
                	// add widget
                   	abstractFlag = rc.getBoolean("abstract"); 
                    // if abstract flag is true and image should be checked version.
                    abstractvalue = abstractFlag ? "table_cb_checked.gif" : "table_cb_unchecked.gif";
                	String[] values = new String[] {abstractvalue,
                			rowdata[VARIATION].getData(),
                			rowdata[DESCRIPTION].getData(),
                			rowdata[STATUS].getData(),
                			rowdata[COMMENTS].getData()
                			};
                  	// state widgets
                   	childnode.addImageWidget("VARSTATUS", 700, 17, 1, "nav_icon_changestatus.gif", 
                				clientSession.getMaxMessage("plusavtreemsg", "changeStatus").getMessage());
             		childnode.addImageWidget("deleteConfiguration", 750, 13, 1, "btn_garbage.gif", 
             				clientSession.getMaxMessage("plusavtreemsg", "deleteConfig").getMessage());
                   	childnode.makeCheckboxNode("abstract", values, widths, numofchildren, sortfield); //abstract is the property of the checkbox
                	node.addChild(childnode);
                }
            }
    	} catch(Exception e) { e.printStackTrace(); }
    	finally
    	{
    		try { if (mboSet != null) mboSet.close(); } catch(Exception e) { e.printStackTrace(); }
    	}
    }
    
    /**
     * Query children of parent variation set for mbo set
     * @param parentmboset Parent MBO set
     * @param plusacmconfigid Parent of children returned
     * @param attrs Attributes searching by
     * @param props Node properties holding sort and filter values
     * @return Child attributes in variation set
     * @throws MXException
     * @throws RemoteException
     */
    public MboSetRemote getNodeChildren(MboSetRemote parentmboset, long plusacmconfigid, String[] attrs, Hashtable props) throws MXException, RemoteException
    {
        String[] values = new String[attrs.length];
        String sortfield = (String) props.get("sortfield");
        // props must hold a Boolean "sortasc"; a missing entry throws here.
        boolean sortasc = ((Boolean) props.get("sortasc")).booleanValue();

        for(int i=0; i<attrs.length; i++) { values[i] = (String) props.get(attrs[i]); }

       	// create sql format for getting all children for this parentid
       	SqlFormat findWherePAth = new SqlFormat("nhconfigid = :1"); 
       	findWherePAth.setLong(1, plusacmconfigid);
       	// create empty mboset
       	MXServer mxs = MXServer.getMXServer();
       	// A fresh PlusACMConfig set is built so the parent set's own query and position are left
       	// untouched.
       	MboSetRemote mboSet = mxs.getMboSet("PlusACMConfig", parentmboset.getUserInfo());
       	RapTreeSet trs = (RapTreeSet)mboSet;
       	// The tree set is initialised and tagged with "Sub" and this bean before the where clause,
       	// sort and filters are applied.
       	trs.initConstruction();
       	trs.set("Sub");
       	trs.set(this);
       	// add where and sort
       	mboSet.setWhere(findWherePAth.format());
       	// For example, field VARIATION sorted descending gives "variation desc".
       	mboSet.setOrderBy(sortfield.toLowerCase() + (sortasc ? "" : " desc"));
       	// add filters
    	for(int i=0; i<attrs.length; i++)
            if (values[i] != null && !values[i].equals(""))
                   mboSet.setQbe(attrs[i], values[i]);
      	// Reset runs after the where clause, sort and QBE filters are set, so the query uses all
      	// of them. Null or empty filter values add no condition.
      	mboSet.reset();
       	// The children share the parent set's owner, which updateDataSrc relies on when it checks
       	// for a PlusACMModelRemote owner.
       	mboSet.setOwner(parentmboset.getOwner()); // set owner
       	return mboSet;
    }

    /**
     * This copies one window of rows; for example, index 10 and size 5 copy result rows 10 to 14
     * into data[0] to data[4]. SQL nulls become empty strings. If fewer rows remain, the trailing
     * array rows stay null.
     */
    public String[][] getRowsFromRS(ResultSet rs, int rapwindowindex, int rapwindowsize, int attrs) throws SQLException
    {
    	String[][] data = new String[rapwindowsize][attrs];
    	int outerindex = 0;
    	String value = "";
    	int rsindex = 0;
		while(rs.next() && rsindex < rapwindowindex + rapwindowsize)
		{
			if (rsindex++ >= rapwindowindex) //this is the first record
			{
				for(int i=0; i<attrs; i++)
				{
					value = rs.getString(i+1);
					data[outerindex][i] = (value == null ? "" : value);
				}
				outerindex++;
			}
		}
    	return data;
    }

    /**
     * Handle widget click event
     * @param node Node clicked on
     * @param widgetName Name of widget clicked
     * @param session User's session
     * @return Id of the node to refresh
     */
	@Override
	public String handleWidgetClick(VTreeNode node, String widgetName, WebClientSession session)
	{
		// The superclass handles the click first; its result is returned unless a branch below
		// replaces it.
		String retStr = super.handleWidgetClick(node, widgetName, session);
		
		// toggle abstract 
    	if (widgetName.equals("abstract"))
    	{
    		// updated data source
    		 updateDataSrc(node.nodeId, "variations_tree_datasrc");
        	 // updateDataSrc has just pointed this data source at the clicked node, so the toggle
        	 // and save apply to that record.
        	 DataBean myBean = clientSession.getDataBean("variations_tree_datasrc");
        	 if (myBean != null) 
        	 {
        		 try 
        		 {
        			 MboRemote mbo = myBean.getMbo();
        			 if (mbo != null) 
        			 {
        				 boolean value = mbo.getBoolean("abstract"); 
        				 // The checkbox image shows the new value, the opposite of the one just
        				 // read, before the value is flipped and saved.
        				 String newvalue = (!value ? "table_cb_checked.gif":"table_cb_unchecked.gif");
        				 node.setWidgetContents("abstract", newvalue);
                         mbo.setValue("abstract", !value, 11L); 
                         MboSetRemote mboset = mbo.getThisMboSet();
                         mboset.save();
                         // All three trees showing configurations are reloaded so they reflect the
                         // saved flag.
                         refreshVTree("variations_tree", "reloadchildren");
                         refreshVTree("position_sysonsys_vtree", "reloadchildren");
                         refreshVTree("position_variations_tree", "reloadchildren");
                         
                         // If the data bean or its record is missing, or the save throws, control
                         // falls through and the superclass result is returned.
                         return node.nodeId;
        			 }
        		 } catch (RemoteException e) { e.printStackTrace(); }
        		 catch(MXException e) { e.printStackTrace(); }
           	 }
    	}
    	// handle image widgets a click on an image widget on node causes a menu to popup
    	if (widgetName.equals("VARSTATUS"))
    	{
    		// set dataSourceName
    		updateDataSrc(node.nodeId, "variations_tree_datasrc");
    		// open menu
    		handleMenuClick(node, widgetName, session); 
    		retStr = node.nodeId;
    	}
    	if (widgetName.equals("deleteConfiguration"))
    	{
    		// set dataSourceName
    		updateDataSrc(node.nodeId, "variations_tree_datasrc");
    		// open menu
    		handleMenuClick(node, widgetName, session); 
    		// The parent is refreshed because the clicked node is the one being deleted.
    		retStr = node.parentNode.nodeId;
    	}
		return retStr;
	}

	@Override
	public VTreeNode handleMenuClick(VTreeNode vtn,
			String menuItemName, WebClientSession session)
	{
		// The widget or menu name becomes the event name, queued on the current page; the tree
		// node is never returned.
		clientSession.queueEvent(new WebClientEvent(menuItemName,
				app.getCurrentPageId(), null, clientSession));
		return null;
	}
	
	/**
	 * Update the data source name when using certain nodes
	 * @param nodeId The node to look for
	 * @param name The name of the data source
	 */
	@Override
	public void updateDataSrc(String nodeId, String name)
	{
		if (name == null) name = getDataSrcName(); // a page or sort click names no data source: the tree's own
		super.updateDataSrc(nodeId, name);
		// An empty name skips the model update; otherwise the first record of the data source
		// becomes the model's current configuration when its owner is a PlusACMModelRemote.
		if (!name.equals(""))
		{		
			DataBean myBean = clientSession.getDataBean(name);
			try {
				MboRemote mbo = myBean.getMbo(0);
				if (mbo != null) {
					MboRemote amboset = mbo.getOwner();
					if (amboset != null && amboset instanceof PlusACMModelRemote) {
						((PlusACMModelRemote)amboset).setCMConfig(mbo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Toggle the abstract flag of the current variation and save it
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void setAbstractVtree() throws RemoteException, MXException
	{
		PlusACMConfigSetRemote rmtMboSet = (PlusACMConfigSetRemote)getMboSet();
		PlusACMConfigRemote config = null;

		if (rmtMboSet != null)
			config = (PlusACMConfigRemote) getMbo();
    	if (config != null)
        {
         	// This node is built only to receive the new checkbox image; it is not added to any
         	// tree.
         	VTreeNode node = new VTreeNode(((MboRemote)config).getString("plusacmconfigid"), null);  //create parent node
         	DataBean myBean = clientSession.getDataBean("variations_tree_datasrc");
        	if(myBean != null)
        	{
            	try {
					MboRemote mbo = myBean.getMbo();
					if(mbo != null)
					{
                        boolean abstractFlag = mbo.getBoolean("abstract"); 
                        // if abstract flag is true and image should be checked version.
                        String abstractvalue = (!abstractFlag ? "table_cb_checked.gif":"table_cb_unchecked.gif");
                         
                        node.setWidgetContents("abstract", abstractvalue);
                        mbo.setValue("abstract", !abstractFlag, 11L); 
                        MboSetRemote mboset = mbo.getThisMboSet();
                        mboset.save();                         
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (MXException e) {
					e.printStackTrace();
				}
            }
        }
	}

	/**
	 * Menus for the node
	 * @param nodeId The current node
	 * @param label Menu label
	 * @param target Menu target
	 */
	@Override
	public String[][] getMenus(String nodeId, String label, String target)
	{
		// The single menu id "cmbuild" must match the key used in getMenuLines.
		return new String[][] {{ "cmbuild", "40", "100", label, target,nodeId }};
	}

    /**
     * Menuline description
     * @param nodeid The current node clicked on
     */
    @Override
    public Hashtable<String, String[][]> getMenuLines(String nodeid)
    {
    	Hashtable<String, String[][]> hash = new Hashtable();
    	// Fill menu name/menuline hashtables
		String childlabel = clientSession.getMaxMessage("plusavtreemsg", "newChild").getMessage();
		String siblabel = clientSession.getMaxMessage("plusavtreemsg", "newSibling").getMessage();
		// Each line gives a label, the event it raises, and a vertical offset of 0 or 20.
		hash.put("cmbuild", new String[][]{
											{"line", childlabel,"createConfigChild", "0", "black"},
		        		   					{"line", siblabel,"createConfigSibling", "20", "black"}
		        		   				});
    	return hash;
    }
    
    /**
     * Set the specified tree attribute to specified value
     * @param attribute The attribute being set
     * @param value The value of the attribute
     */
    @Override
    public synchronized void setValue(java.lang.String attribute, java.lang.String value) throws MXException
    {
        // The abstract attribute is routed through the tree's widget click, so it takes the same
        // toggle-and-save path as a checkbox click.
        if(attribute.equalsIgnoreCase("abstract"))
        {
        	VTree tree = (VTree) clientSession.getCurrentApp().getCurrentPage().getComponentInstance("variations_tree-vtree_mytree");
        	tree.widgetClickDirect("abstract");
        }
        else
        { super.setValue(attribute, value); }
    	// The three refresh events are queued for every attribute, including abstract.
    	clientSession.queueEvent(new WebClientEvent("refreshtree", "variations_tree", "reloadchildren", clientSession));
    	clientSession.queueEvent(new WebClientEvent("refreshtree", "position_sysonsys_vtree", "reloadchildren", clientSession));
    	clientSession.queueEvent(new WebClientEvent("refreshtree", "position_variations_tree", "reloadchildren", clientSession));
    }
    
    /**
     * The first argument names the tree to refresh, not a node within it.
     */
    private void refreshVTree(String nodeId, String action) throws RemoteException, MXException
    {
    	clientSession.queueEvent(new WebClientEvent("refreshtree", nodeId, action, clientSession));
    }
}
