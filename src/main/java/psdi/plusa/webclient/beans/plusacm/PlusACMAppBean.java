/*
 * Backs a model-management web screen: it limits the listed models to those the user's groups may
 * see, keeps the build, variations and per-tab trees in step with saves, and runs commands that
 * add, move and re-status build and configuration nodes. SAVE first asks each tree control bean in
 * dealWithSaveBeans to write its pending edits, then saves the main record and its child tables,
 * then queues tree and table refreshes. The duringSave and duringRefresh flags stop SAVE and
 * refreshNodes from calling each other in a loop. duringInit lets find skip its build alignment
 * once after initializeApp. Commands read the selected node from a tree control's ttreeBean, and
 * several refuse to run while the model has unsaved changes.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMBuildRemote;
import psdi.plusa.app.plusacm.PlusACMBuildSetRemote;
import psdi.plusa.app.plusacm.PlusACMModelRemote;
import psdi.plusa.webclient.beans.common.PlusATableTreeControlBean;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.controls.PlusATableTree;
import psdi.webclient.controls.Tab;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Application bean for the model screen, holding flags that several event handlers share across
 * calls.
 */
public class PlusACMAppBean extends AppBean
{
	
	/**
	 * True while SAVE runs its tree, bean and refresh steps. refreshNodes checks it so that a
	 * refresh started from inside SAVE only queues an event and does not call SAVE again.
	 */
	private boolean duringSave = false;
	/**
	 * True while refreshNodes runs. SAVE checks it and skips its tree and table reload block, so a
	 * save started by a refresh does not queue refreshes of every tree.
	 */
	private boolean duringRefresh = false;

	// set at the end of initializeApp so the first find after init is skipped
	private boolean duringInit = false;

	// to save changes from tree to db
	public Hashtable<String, PlusATableTreeControlBean> dealWithSaveBeans = new Hashtable<String, PlusATableTreeControlBean>();

	

	// Constructor
	public PlusACMAppBean()
	{
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.webclient.system.beans.AppBean#initializeApp()
	 */
	public void initializeApp() throws MXException, RemoteException
	{
		// only show models without security restriction or restricted to one of the user's groups
		String userName = clientSession.getUserInfo().getUserName();
		if (userName != null)
		{
			// escape quotes for the SQL literal
			userName = userName.replace("'", "''");
		}

		DataBean tdb = app.getResultsBean();
		// Models with secrestr 0 are open to everyone. A model with secrestr 1 is listed only when
		// plusamdlrestrict names it for a group that holds the upper-cased user id. For example, a
		// user in group ENG sees every unrestricted model plus the restricted models assigned to
		// ENG.
		String appwhere = "(secrestr = 0 or (secrestr = 1 and model in (select model from plusamdlrestrict where groupname in (select groupname from groupuser where userid=upper('"
				+ userName + "')))))";
		// The same where clause goes on both the results bean and the app bean. Each bean is reset
		// so its query reruns with the clause before the superclass initializes the app.
		tdb.setAppWhere(appwhere);
		tdb.reset();

		DataBean bean = app.getAppBean();
		bean.setAppWhere(appwhere);
		bean.reset();		

		// The flag is set only after the superclass call returns. Any find run during
		// initialization therefore still does its full work, and only the next find afterwards is
		// skipped.
		super.initializeApp();
		//this is so i can tell the first set of get / init are done 
		duringInit = true;

	}
	
	
	/**
	 * Clears the init flag so the next find runs its build alignment. saveYesNoCheck clears the
	 * flag in the same way.
	 */
	public void setInitCompleted()
	{
		duringInit = false;
	}
	
	/**
	 * Does nothing when the named control is not in the session, so callers can name tabs that the
	 * current page lacks.
	 */
	private void updateControlProperty(String controlName, String property, String value)
	{
		ControlInstance control = clientSession.getControlInstance(controlName);
		if(control != null)
		{
			control.setProperty(property,value);
		}		
	}

	/**
	 * A new record has its four main tabs hidden. SAVE and a confirmed saveYesNoCheck show them
	 * again.
	 */
	public int INSERT() throws MXException, RemoteException
	{

		// hide the tabs (set display=false) until the new record is saved
		updateControlProperty("config","display","false");
		updateControlProperty("build","display","false");
		updateControlProperty("mel","display","false");
		updateControlProperty("advanced","display","false");
		
		return super.INSERT();
	}

	public int SAVE() throws MXException, RemoteException
	{
		// show the tabs again (set display=true)
		updateControlProperty("config","display","true");
		updateControlProperty("build","display","true");
		updateControlProperty("mel","display","true");
		updateControlProperty("advanced","display","true");
	
		// remember the current items row so it can be restored after the save
		int buildrowb4 = getCMItemRow();

		// set tthis to true so can check in setvalue to not save
		duringSave = true;
		int returnValue;
		// If a tree write or super.SAVE throws, duringSave is cleared before the rethrow so that
		// later refreshes can still save.
		try
		{
		// figure out what beans to tell to write changes from trees to db
		Enumeration beanKeys = dealWithSaveBeans.keys();
		PlusATableTreeControlBean controlbean = null;

		while (beanKeys.hasMoreElements())
		{
			controlbean = dealWithSaveBeans.get(beanKeys.nextElement());
			if (controlbean != null)
			{
				// Tree edits are written before super.SAVE so they are part of what the main save
				// commits.
				controlbean.dealWithSave();
			}
		}

		//save the changes in the bean
		returnValue = super.SAVE();
		}
		catch (MXException e)
		{
			duringSave = false;
			throw e;
		}
		catch (RemoteException e)
		{
			duringSave = false;
			throw e;
		}

		//and now, the kids...
		DataBean tThisBeanArray;
		// The three child tables are saved after the main record, without checking for changes.
		// Each bean that is absent from the app is skipped.
		tThisBeanArray = app.getDataBean("spare_parts_table_1");
		if (tThisBeanArray != null)
		{
			tThisBeanArray.save();
		}

		tThisBeanArray = app.getDataBean("condmon_table_measurepoints");
		if (tThisBeanArray != null)
		{
			tThisBeanArray.save();
		}

		tThisBeanArray = app.getDataBean("warranty_table_1");
		if (tThisBeanArray != null)
		{
			tThisBeanArray.save();
		}

		
		// When refreshNodes calls SAVE, duringRefresh is true and this whole block is skipped. The
		// refreshNodes calls inside the block run while duringSave is still true, so they only
		// queue events.
		if (!duringRefresh)
		{
			// only do this if not during a refresh...

			PageInstance inst = (PageInstance) ((Vector) app.getPageStack()).firstElement();
			if (inst != null)
			{
				// The tab type is read from the first page on the page stack. The trees reload
				// only when that page is showing the build-hierarchy tab.
				String apptabtype = (String) inst.get("currentapptabtype");

				if (apptabtype != null && apptabtype.equalsIgnoreCase("buildhierarchy"))
				{
					// make sure all related trees are refreshed

					if (clientSession.getControlInstance("position_sysonsys_vtree") != null)
					{
						// Because duringSave is true here, refreshNodes does not save again. It
						// only queues a reloadchildren event for this tree.
						refreshNodes("position_sysonsys_vtree", "reloadchildren");
					}

					if (clientSession.getControlInstance("position_variations_tree") != null)
					{
						refreshNodes("position_variations_tree", "reloadchildren");
					}

					if (clientSession.getControlInstance("items_sysonsys_vtree") != null)
					{
						refreshNodes("items_sysonsys_vtree", "reloadchildren");
					}

					if (clientSession.getControlInstance("items_variations_tree") != null)
					{
						refreshNodes("items_variations_tree", "reloadchildren");
					}
					
					if (clientSession.getControlInstance("xitem_vtree") != null)
					{
						refreshNodes("xitem_vtree", "reloadchildren");
					}

					if (clientSession.getControlInstance("pm_sysonsys_vtree") != null)
					{
						refreshNodes("pm_sysonsys_vtree", "reloadchildren");
					}

					if (clientSession.getControlInstance("pm_variations_tree") != null)
					{
						refreshNodes("pm_variations_tree", "reloadchildren");
					}
					if (clientSession.getControlInstance("formulas_sysonsys_vtree") != null)
					{
						refreshNodes("formulas_sysonsys_vtree", "reloadchildren");
					}

					if (clientSession.getControlInstance("formulas_variations_tree") != null)
					{
						refreshNodes("formulas_variations_tree", "reloadchildren");
					}

					if (clientSession.getControlInstance("labels_sysonsys_vtree") != null)
					{
						refreshNodes("labels_sysonsys_vtree", "reloadchildren");
					}
					if (clientSession.getControlInstance("labels_variations_tree") != null)
					{
						refreshNodes("labels_variations_tree", "reloadchildren");
					}

					// restore the items row
					setCMItemRow(buildrowb4);
				}
			}

			// new_table_5 is reloaded on every save that is not part of a refresh, whichever tab
			// is open.
			DataBean dbean = app.getDataBean("new_table_5");
			if (dbean != null)
			{
				dbean.reloadTable();
			}

			dbean = app.getDataBean("mel_table_1");
			if (dbean != null)
			{
				// The MEL table bean is reset, its change events are fired and it is reloaded. A
				// refresh event is then queued so the client redraws it.
				AppInstance tapp = clientSession.getCurrentApp();
				tapp.getDataBean("mel_table_1").reset();
				tapp.getDataBean("mel_table_1").fireDataChangedEvent();
				tapp.getDataBean("mel_table_1").fireStructureChangedEvent();
				tapp.getDataBean("mel_table_1").refreshTable();
				tapp.getDataBean("mel_table_1").reloadTable();
				clientSession.queueEvent(new WebClientEvent("refresh", "mel_table_1", clientSession.getCurrentEvent(),
						clientSession));
			}
		}

		// The flag is cleared before the last two refreshes. These two trees refresh on every
		// successful save, including saves started by refreshNodes.
		duringSave = false;

		//refresh the variations and build tree
		if (clientSession.getControlInstance("variations_tree") != null)
		{
			clientSession.queueEvent(new WebClientEvent("refreshtree", "variations_tree",
					"reloadchildrenexpand", clientSession));
		}

		if (clientSession.getControlInstance("build_tree") != null)
		{
			clientSession.queueEvent(new WebClientEvent("refreshtree", "build_tree",
					"refreshall", clientSession));
		}
				
		// The result is always the value from super.SAVE. Child bean saves and queued refreshes do
		// not change it.
		return returnValue;

	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.webclient.system.beans.DataBean#save()
	 */
	public synchronized void save() throws MXException
	{
		// The main save runs first. The variations tree bean is then saved, reset and moved to row
		// 0 when it has rows, so the tree shows its first node. The build tree bean is only saved.
		super.save();

		PlusATableTree variationsTree = null, buildTree = null;

		variationsTree = (PlusATableTree) clientSession.getControlInstance("variations_tree");

		if (variationsTree != null)
		{
			DataBean variationsBean = variationsTree.ttreeBean;
			if (variationsBean != null)
			{
				variationsBean.save();
				variationsBean.reset();
				try
				{
					// A count of 0 leaves the bean without a current row.
					if (variationsBean.count() > 0)
					{
						variationsBean.setCurrentRow(0);
					}
				}
				catch (RemoteException e)
				{
					// A RemoteException from count is printed, and the data-changed event below is
					// still fired.
					e.printStackTrace();
				}
				variationsBean.fireDataChangedEvent();
			}

		}

		buildTree = (PlusATableTree) clientSession.getControlInstance("build_tree");
		if (buildTree != null)
		{
			DataBean buildBean = buildTree.ttreeBean;
			if (buildBean != null)
			{
				buildBean.save();
			}
		}

		ControlInstance test = clientSession.getControlInstance("new_table_cn_1");
		if (test != null)
		{
			DataBean newTableBean = test.getDataBean();
			if (newTableBean != null)
			{
				newTableBean.save();
				newTableBean.reset();
				newTableBean.fireDataChangedEvent();
			}
		}

		DataBean tThisBeanArray;
		tThisBeanArray = app.getDataBean("spare_parts_table_1");
		// Unlike SAVE, this path saves each child table only when it reports pending changes.
		if (tThisBeanArray != null && tThisBeanArray.toBeSaved())
		{
			tThisBeanArray.save();
		}

		tThisBeanArray = app.getDataBean("condmon_table_measurepoints");
		if (tThisBeanArray != null && tThisBeanArray.toBeSaved())
		{
			tThisBeanArray.save();
		}

		tThisBeanArray = app.getDataBean("warranty_table_1");
		if (tThisBeanArray != null && tThisBeanArray.toBeSaved())
		{
			tThisBeanArray.save();
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.webclient.system.beans.DataBean#toBeSaved()
	 */
	public boolean toBeSaved() throws MXException
	{
		try
		{
			// With no current record, the superclass answer is returned and the child tables are
			// not consulted.
			if (getMbo() == null)
			{
				return super.toBeSaved();
			}
		}
		catch (RemoteException e)
		{
			// After a RemoteException the method falls through and still checks the child tables.
			e.printStackTrace();
		}

		DataBean tThisBeanArray;
		boolean sparepart = false;

		tThisBeanArray = app.getDataBean("spare_parts_table_1");
		if (tThisBeanArray != null)
		{
			sparepart = tThisBeanArray.toBeSaved();
		}

		boolean measurepoints = false;

		tThisBeanArray = app.getDataBean("condmon_table_measurepoints");
		if (tThisBeanArray != null)
		{
			measurepoints = tThisBeanArray.toBeSaved();
		}

		boolean warranty = false;

		tThisBeanArray = app.getDataBean("warranty_table_1");
		if (tThisBeanArray != null)
		{
			warranty = tThisBeanArray.toBeSaved();
		}

		// The app counts as unsaved when the main bean or any child table has changes. For
		// example, one edited warranty row alone makes this return true.
		return (super.toBeSaved() || sparepart || measurepoints || warranty);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.webclient.system.beans.AppBean#canExit()
	 */
public boolean canExit() throws MXException, RemoteException
{
	// When the build tree data source has pending changes, the current record is flagged modified
	// so the exit check prompts about unsaved work.
	setTreeDatasrcModified("build_tree_datasrc");
	
	return super.canExit();
}
	
public boolean saveYesNoCheck() throws MXException
{
	//set the tree datasrc as modified so that it can be saved
	
	setTreeDatasrcModified("build_tree_datasrc");
	// The tab and tree resets below run only when the superclass returns true. The same result is
	// returned to the caller.
	boolean doIt = super.saveYesNoCheck();
	if(doIt)
	{
		//make the tabs visible.
		updateControlProperty("config","display","true");
		updateControlProperty("build","display","true");
		updateControlProperty("mel","display","true");
		updateControlProperty("advanced","display","true");
			
		duringInit = false;
		
		//reset the tree queries
		PlusATableTree tree = null;
		
		tree = (PlusATableTree) clientSession.getControlInstance("build_tree");
		if (tree != null)
		{
			DataBean buildTreeData = tree.ttreeBean;
			if (buildTreeData != null)
			{
				// The build tree bean is filtered on plusacmbuildid 0 and reset, so its query
				// reruns with that filter. The variations tree below is handled in the same way on
				// plusacmconfigid.
				buildTreeData.setQbe("plusacmbuildid", "0");													 
				buildTreeData.reset();
			}
		}
		

		tree = (PlusATableTree) clientSession.getControlInstance("variations_tree");
		if (tree != null)
		{
			DataBean buildTreeData = tree.ttreeBean;
			if (buildTreeData != null)
			{
				buildTreeData.setQbe("plusacmconfigid", "0");													 
				buildTreeData.reset();
			}
		}
	}
	
	return doIt;
}

/**
 * Marks the app's current record modified, not the record in the data source, when the named data
 * source has changes. A missing bean or a bean with no changes leaves the record untouched. A
 * RemoteException is printed and ignored.
 */
private void setTreeDatasrcModified(String datasrcname) throws MXException	
{
	DataBean dataSrc = app.getDataBean(datasrcname);
	if (dataSrc != null && dataSrc.toBeSaved())
	{
		try 
		{
			MboRemote mbo = app.getDataBean().getMbo();
			if(mbo != null)
			{
				mbo.setModified(true);
			}
		}
		catch (RemoteException e) 
		{
			e.printStackTrace();
		}
	}	
}

	/*
	 * (non-Javadoc)
	 * 
	 * @see psdi.webclient.system.beans.AppBean#find()
	 */
	public int find() throws MXException, RemoteException
	{
		// The superclass find runs first. Its result is returned unchanged on every path that does
		// not throw.
		int findresult = super.find();
		if  (duringInit)
		{
			// skip the first find after init
			duringInit = false;
			return findresult;
		}
		

		PlusACMModelRemote mbo = null;
		
		try
		{
			mbo = (PlusACMModelRemote) getMbo();
			if (mbo != null)
			{
				// point the model at the build tree's build when it belongs to another model
				PlusATableTree bldtree = null;

				bldtree = (PlusATableTree) clientSession.getControlInstance("build_tree");
				if (bldtree != null)
				{
					DataBean bldbean = bldtree.ttreeBean;
					if (bldbean != null)
					{
						MboRemote mbobld = bldbean.getMbo();
						if (mbobld != null)
						{
							// setCMBuild is called only when the selected build's modelid differs
							// from the current model's unique id. For example, a build of model 12
							// selected while model 15 is current triggers the call.
							if (mbobld.getLong("modelid") != mbo.getUniqueIDValue())
							{										
								mbo.setCMBuild(bldbean.getMbo());
							}							
						}
					}
				}				
				
			}
			
			DataBean dbean = app.getDataBean("new_table_5");
			if(dbean != null)
			{
				dbean.reloadTable();
			}										
		}
		catch (Exception e)
		{
			// MXException and RemoteException are rethrown with their own type. Any other
			// exception, such as a failed cast of the current record, is printed and find returns
			// normally.
			if (e instanceof MXException)
			{
				throw (MXException) e;
			}
			if (e instanceof RemoteException)
			{
				throw (RemoteException) e;
			}
			e.printStackTrace();
		}

		return findresult;
	}
	
	
	/**
	 * Returns EVENT_HANDLED and takes no other action.
	 */
	public int completeCreateAsset() throws RemoteException, MXException
	{
		return EVENT_HANDLED;
	}
	
	/**
	 * Each refresh command saves first, unless a save is already running, and then queues an event
	 * for the named tree.
	 */
	public int refreshBuildNodes() throws RemoteException, MXException
	{
		refreshNodes("build_tree","reloadchildrenexpand");
		return EVENT_HANDLED;
	}
	
	public int refreshConfigurationNodes() throws RemoteException, MXException
	{
		refreshNodes("variations_tree","reloadchildrenexpand");
		return EVENT_HANDLED;
	}
	
	public int refreshConfigurationNodeSiblings() throws RemoteException, MXException
	{
		refreshNodes("variations_tree","reloadsiblings");
		return EVENT_HANDLED;
	}
	
	/**
	 * The finally block clears duringRefresh even when SAVE throws, so later saves still run their
	 * tree reloads.
	 */
	private void refreshNodes(String treename, String action) throws RemoteException, MXException
	{
		duringRefresh = true;
		try
		{
			if (!duringSave)
			{
				SAVE();
			}
			// The refresh event is queued even during a save. It is handled after the current
			// event finishes.
			clientSession.queueEvent(new WebClientEvent("refreshtree", treename, action, clientSession));
		}
		finally
		{
			duringRefresh = false;
		}
	}

	public int createBuildChild() throws RemoteException, MXException
	{
		createBuild(0);
		return 2;
	}

	/**
	 * Runs only checks. Both the model and the current variations tree record must have no unsaved
	 * changes, or a savecontinue error is thrown.
	 */
	public int newAssetAssem() throws RemoteException, MXException
	{
		PlusACMModelRemote mbo = (PlusACMModelRemote) getMbo();

		if (mbo != null)
		{
			if (mbo.toBeSaved())
			{
				throw new MXApplicationException("inventory", "savecontinue");
			}
		}

		// the variations tree must not have unsaved changes either
		if (app.getDataBean("variations_tree_datasrc") != null)
		{
			MboRemote mboTree = app.getDataBean("variations_tree_datasrc").getMbo();

			if (mboTree != null)
			{
				if (mboTree.toBeSaved())
				{
					throw new MXApplicationException("inventory", "savecontinue");
				}
			}
		}
		return 2;
	}

	public int createBuildSibling() throws RemoteException, MXException
	{
		createBuild(1);
		return 2;
	}

	// siblingOrChild: 0 creates a child of the selected build, 1 a sibling
	private void createBuild(int siblingOrChild) throws RemoteException, MXException
	{

		PlusACMModelRemote mbo = (PlusACMModelRemote) getMbo();
		// The model must be fully saved before a new build is created.
		if (mbo.toBeSaved())
		{
			throw new MXApplicationException("inventory", "savecontinue");
		}
		
		MboRemote parentBuild = null;

		PlusATableTree tree = (PlusATableTree) clientSession.getControlInstance("build_tree");
		if (tree != null)
		{
			PlusATableTreeControlBean dBean = tree.ttreeBean;

			if (dBean != null)
			{
				parentBuild = dBean.getSelectedMbo();
			}
		}

		// A build at indenture 1 may get children but not siblings. For example, a selected build
		// at indenture 1 with siblingOrChild 1 throws cannotCreateBaseSibling.
		if ((1 == parentBuild.getInt("indenture")) && (1 == siblingOrChild))
		{
			throw new MXApplicationException("plusacm", "cannotCreateBaseSibling");
		}
		
		// A new row is added to PLUSANEWBUILD. The PLUSACMBUILD set then places it next to or
		// under the selected build, using the model's lcnstructure.
		MboSetRemote tNewBuildSet = mbo.getMboSet("PLUSANEWBUILD");
		MboRemote newBuild = tNewBuildSet.add();
		
		PlusACMBuildSetRemote buildSet = (PlusACMBuildSetRemote)mbo.getMboSet("PLUSACMBUILD");
		
		buildSet.setupNewBuild(parentBuild, newBuild, siblingOrChild, mbo.getString("lcnstructure"));				

	}

	/**
	 * Every move command first refuses when assets already exist for the model. moveUp and
	 * moveDown pass indent false, while pushUp and pushDown pass true.
	 */
	public int moveUp() throws RemoteException, MXException
	{
        hasAssetsCreated();        
        return doMove( true, false);
	}
        
	public int moveDown() throws RemoteException, MXException
	{
        hasAssetsCreated();           
		return doMove( false, false);
	}

	public int pushUp() throws RemoteException, MXException
	{
        hasAssetsCreated();           
		return doMove( true, true);
	}

	public int pushDown() throws RemoteException, MXException
	{
        hasAssetsCreated();           
		return doMove( false, true);
	}

	private int doMove(boolean moveUp, boolean indent) throws RemoteException, MXException
	{
		if (getMbo().toBeSaved())
		{
			throw new MXApplicationException("inventory", "savecontinue");
		}

		MboSetRemote mboSet = getMbo().getMboSet("PLUSACMBUILD");
		// This value is replaced by moveFirst below before it is used.
		MboRemote mbo = mboSet.getMbo();
				
		// going for the actually selected node, not first one
		MboRemote buildToMove = null;

		PlusATableTree tree = (PlusATableTree) clientSession.getControlInstance("build_tree");
		if (tree != null)
		{
			PlusATableTreeControlBean dBean = tree.ttreeBean;

			if (dBean != null)
			{
				buildToMove = dBean.getSelectedMbo();
			}
		}
		
		if (buildToMove == null) 
		{
			throw new MXApplicationException("plusacm", "nullBuild");
		}
		
		// Walks the build set until the record's unique id matches the selected build, so the move
		// acts on the set's own copy of that record.
		mbo = mboSet.moveFirst();
		
		while( mbo != null && buildToMove.getUniqueIDValue() != mbo.getUniqueIDValue())
		{
			mbo = mboSet.moveNext();
		}

		// Each build's LCN is recorded before the change. rollBackLCN in the catch below can then
		// restore the values from before this move.
		resetLCNs(mboSet);
	
	
		try
		{
			((PlusACMBuildRemote)mbo).changePosition(moveUp, indent);			
			mboSet.save();
		}
		catch (MXException mxe)
		{
			// roll back the LCNs of all builds in the set
			int i = 0;			
			// On failure, the rollback walks the set by index until getMbo returns null, restoring
			// each loaded build, and then rethrows.
			mbo = mboSet.getMbo( i );
			while(mbo != null)
			{
				((PlusACMBuildRemote)mbo).rollBackLCN();
				i++;
				mbo = mboSet.getMbo( i );
			}				
			throw mxe;
		}

		// On success a confirmation message is shown, and the siblings of the build tree are
		// reloaded.
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "plusacm",
				"buildPositionMoved", null);

		clientSession.queueEvent(new WebClientEvent("refreshtree", "build_tree",
				"reloadsiblings", clientSession));
		return 1;
	}
	
	/**
	 * Walks the set by index and stops at the first null, calling resetOldLCN on each build.
	 */
	private void resetLCNs(MboSetRemote mboSet) throws RemoteException, MXException
	{
		PlusACMBuildRemote mbo = null;
		int i = 0; 
		mbo = (PlusACMBuildRemote)mboSet.getMbo( i );	
		while(mbo != null)
		{
			mbo.resetOldLCN();
			i++;
			mbo = (PlusACMBuildRemote)mboSet.getMbo( i );
		}			
	}

	public int createConfigChild() throws RemoteException, MXException
	{
		createConfiguration(0);
		return 2;
	}

	public int createConfigSibling() throws RemoteException, MXException
	{
		createConfiguration(1);
		return 2;
	}

	// siblingOrChild: 0 creates a child of the selected configuration, 1 a sibling
	private void createConfiguration(int siblingOrChild) throws RemoteException, MXException
	{

		PlusACMModelRemote mbo = (PlusACMModelRemote) getMbo();
		if (mbo.toBeSaved())
		{
			throw new MXApplicationException("inventory", "savecontinue");
		}

		MboRemote parentConfig = null;

		PlusATableTree tree = (PlusATableTree) clientSession
				.getControlInstance("variations_tree");
		if (tree != null)
		{
			PlusATableTreeControlBean dBean = tree.ttreeBean;

			if (dBean != null)
			{
				parentConfig = dBean.getSelectedMbo();
			}
		}

		// A configuration with a null nhconfigid has no parent. It may get children but not
		// siblings.
		if (parentConfig.isNull("nhconfigid") && (1 == siblingOrChild))
		{
			throw new MXApplicationException("plusacm", "cannotCreateBaseConfigSibling");
		}

		MboSetRemote tNewAssetSet = mbo.getMboSet("PLUSANEWCONFIG");
		MboRemote newAmp = tNewAssetSet.add();

		// A child points at the selected configuration, and a sibling points at that
		// configuration's own parent. For example, if the selected config has id 40 and nhconfigid
		// 7, a child gets 40 and a sibling gets 7.
		if (siblingOrChild == 0)
		{
			newAmp.setValue("nhconfigid", parentConfig.getUniqueIDValue());
		}
		else
		{
			// going to sibling, take parents nhconfig
			newAmp.setValue("nhconfigid", parentConfig.getLong("nhconfigid"));
		}
	}
	
	/**
	 * Discards every pending row in PLUSANEWCONFIG before the dialog is closed.
	 */
	public int removeConfig() throws MXException, RemoteException
	{
		MboRemote mbo = getMbo();		
		mbo.getMboSet("PLUSANEWCONFIG").deleteAll();
		// close the popup
		clientSession.queueEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		return EVENT_HANDLED;
	}
	
	/**
	 * apply the pending new status on the selected config node, save it and
	 * refresh the variations tree
	 */
	public int changeConfigStatus() throws MXException, RemoteException
	{
		MboRemote mbo = getMbo();
		// Only a record that has never been saved is blocked here. Unlike the other commands,
		// edits to an existing record do not stop the status change.
		if(mbo.toBeAdded()) {
           throw new MXApplicationException("inventory", "savecontinue");
		}

		MboRemote parentConfig = null;
		PlusATableTreeControlBean dBean = null;

		PlusATableTree tree = (PlusATableTree) clientSession
				.getControlInstance("variations_tree");
		if (tree != null)
		{
			dBean = tree.ttreeBean;

			if (dBean != null)
			{
				parentConfig = dBean.getSelectedMbo();
			}
		}
		// The pending newstatus is copied into status when it is set. newstatus is then always
		// cleared, and the node's own set is saved rather than the app bean.
		if (!parentConfig.isNull("newstatus"))
		{
			String _newstatus = parentConfig.getString("newstatus");
			parentConfig.setValue("status", _newstatus, 11L);
		}

		Long selmbo = null;
		parentConfig.setValueNull("newstatus", 11L);
		selmbo = (Long) parentConfig.getUniqueIDValue();
		parentConfig.getThisMboSet().save();

		// needed for details page
		if (dBean != null)
		{
			dBean.fireDataChangedEvent();
		}

		if (selmbo != null)
		{
			clientSession.queueEvent(new WebClientEvent("refreshtree", "variations_tree", null, clientSession));
		}
		return EVENT_HANDLED;
	}
	
	public int VARSTATUS() throws MXException, RemoteException
	{
		String currentTabType = "";
		// The command runs only on the configuration-hierarchy tab. Otherwise the label of that
		// tab is looked up in maintabs so the error can name it. The label stays empty when no
		// such tab exists.
		PageInstance page = app.getApplicationPage();
		currentTabType = (String)page.get("currentapptabtype");	
		
		if(!currentTabType.equalsIgnoreCase("confighierarchy")) {
			
			ControlInstance tabGroup = page.getControlInstance("maintabs");
			String tabLabel = "";
			for(Object obj: tabGroup.getChildren()) {
				if(obj instanceof Tab) {
					Tab tab = (Tab) obj;
					String type = tab.getProperty("type");
					if(type.equals("confighierarchy")){
						tabLabel = tab.getProperty("label");
						break;
					}
				}
			}
			
			String[] params = {tabLabel};
		    throw new MXApplicationException("plusacm", "configtabonly", params);
			
		}
		
		// On the right tab, the selected configuration is checked for a blocked type before the
		// command is handled.
		validateConfigType();
		
		return 2;
	}
	
	protected void validateConfigType() throws MXException, RemoteException, MXApplicationException{
		MboRemote configSelected = getSelectedCMConfig();
		if(configSelected != null) {
			// The stored TYPE is converted to its internal value, so the OMP and ROLE checks hold
			// whatever external value is stored for them.
			String value = ((Mbo)configSelected).getTranslator().toInternalString("PLUSACONFIGTYPE", configSelected.getString("TYPE"), configSelected);
			if("OMP".equals(value)) {
				throw new MXApplicationException("plusacm", "operationNotAllowedForOMPType");
			}
			else if("ROLE".equals(value)) {
				throw new MXApplicationException("plusacm", "operationNotAllowedForRoleType");
			}
		}
	}
	
	/**
	 * Returns null when the variations tree or its bean is not present in the session.
	 */
	protected MboRemote getSelectedCMConfig() {
		MboRemote parentConfig = null;
		PlusATableTreeControlBean dBean = null;

		PlusATableTree tree = (PlusATableTree) clientSession
				.getControlInstance("variations_tree");
		if (tree != null) {
			dBean = tree.ttreeBean;

			if (dBean != null) {
				parentConfig = dBean.getSelectedMbo();
			}
		}
		return parentConfig;
	}
	
	protected int getCMItemRow() throws MXException, RemoteException
	{
		// needed cuz the items page always resets to 0 on a save...
		DataBean bldItems = app.getDataBean("items_table");
		if (bldItems != null)
		{
			return bldItems.getCurrentRow();
		}
		// Returns -1 when there is no items table. setCMItemRow ignores negative rows, so the
		// restore in SAVE then does nothing.
		return -1;
	}
	
	protected void setCMItemRow(final int RowToSet) throws MXException, RemoteException
	{
		DataBean bldItems = app.getDataBean("items_table");
		if (bldItems != null && RowToSet >= 0)
		{
			bldItems.setCurrentRow(RowToSet);
		}
	}
	
	/**
	 * After the superclass sets the value, a change to revisioncontext queues a full refresh of
	 * the build tree.
	 */
	public synchronized void setValue(String attribute, MboRemote mbo) throws MXException
	{
		super.setValue(attribute, mbo);
		if(attribute.equalsIgnoreCase("revisioncontext"))
		{
			if (clientSession.getControlInstance("build_tree") != null)
			{
				clientSession.queueEvent(new WebClientEvent("refreshtree", "build_tree", "refreshall", clientSession));
			}
		}
	}
	
	/**
	 * The property name comes from the request and defaults to dataattribute. The current event
	 * handler's value for that property decides whether the build tree is refreshed.
	 */
	public int setvalue() throws MXException, RemoteException
	{
		super.setvalue();
	  
	    //Default to the "dataattribute" as the property name 
	    String sProperty = clientSession.getRequest().getParameter("property");
	    if (WebClientRuntime.isNull(sProperty))
	        sProperty = "dataattribute";

	    if(clientSession.getCurrentEventHandler().getProperty(sProperty).equalsIgnoreCase("revisioncontext"))
	    {
	    	if (clientSession.getControlInstance("build_tree") != null)
	    	{
				clientSession.queueEvent(new WebClientEvent("refreshtree", "build_tree", "refreshall", clientSession));				
	    	}	
	    }
	    
		return EVENT_HANDLED;
	}
	
	/**
	 * Override method on webclient for perspective tree
	 * -added code to handle the Perspective change event
	 * 
	 */
	public synchronized void setValue(int recordIndex, String attribute, MboRemote mbo) throws MXException
	{
		// For a perspective change, the tree bean is told before the superclass stores the new
		// value.
		if(attribute.equalsIgnoreCase("perspective"))
		{
			PlusATableTree tree = (PlusATableTree) clientSession.getControlInstance("perspective_tree");
			if (tree != null)
			{
				PlusAPerspectiveHierarchyTableTreeBean treeBean = (PlusAPerspectiveHierarchyTableTreeBean)tree.ttreeBean;
				if(treeBean != null) {
					treeBean.perspectiveChange();
				}
			}
		}
		super.setValue(recordIndex, attribute, mbo);
	}
	
	// builds cannot be moved once assets exist for the model
	public void hasAssetsCreated() throws MXException, RemoteException
	{
		// Builds a set of ASSET rows whose PLUSAMODELID equals this model's PLUSACMMODELID. A
		// single row blocks the move.
		MboSetRemote test = getMbo().getMboSet("$ASSETS_FOR_MODEL",
				"ASSET", "PLUSAMODELID=:PLUSACMMODELID");
		if (!test.isEmpty())
		{
			throw new MXApplicationException("plusacm", "assetsExist");
		}		
	}
	
	/**
	 * Runs only the unsaved-changes check and creates nothing.
	 */
	public void createSystem() throws RemoteException, MXException
	{
		PlusACMModelRemote mbo = (PlusACMModelRemote) getMbo();
		if (mbo.toBeSaved())
		{
			throw new MXApplicationException("inventory", "savecontinue");
		}
	}
	
	public int createNewSystemConfiguration() throws RemoteException, MXException
	{

		MboRemote mbo = getMbo();

		// For each system selected in PLUSACMNEWMODELSYSTEM, a new SYSTEM-type configuration is
		// added under the first PLUSATOPCONFIG row. It copies that row's BUILDID and CATID and
		// deletes the first PLUSACACAT row of the new configuration.
		MboSetRemote newSystemMboSet = mbo.getMboSet("PLUSACMNEWMODELSYSTEM");
		MboSetRemote newConfigurationMboSet = mbo.getMboSet("PLUSACMCONFIG");
		
		MboSetRemote topConfigMboSet = mbo.getMboSet("PLUSATOPCONFIG");
		MboRemote topConfig = topConfigMboSet.getMbo(0);
		
		// With no top configuration, or with an empty selection, nothing is added, but the
		// variations tree is still refreshed.
		if(topConfig != null) {
			Vector<MboRemote> selectedSystems = newSystemMboSet.getSelection();
			
			for(int index=0; index<selectedSystems.size(); index++) {
				MboRemote selectedSystem = selectedSystems.get(index);
				MboRemote newConfig = newConfigurationMboSet.add(MboConstants.NOACCESSCHECK);
				
				String translatedSysType = ((Mbo)newConfig).getTranslator().toExternalDefaultValue("PLUSACONFIGTYPE", "SYSTEM", newConfig);
				newConfig.setValue("VARIATION", selectedSystem.getString("SYSTEM"), MboConstants.NOACCESSCHECK);
				newConfig.setValue("DESCRIPTION", selectedSystem.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK);
				newConfig.setValue("TYPE",translatedSysType, MboConstants.NOACCESSCHECK);
				newConfig.setValue("ABSTRACT",false, MboConstants.NOACCESSCHECK);
				newConfig.setValue("BASE",false, MboConstants.NOACCESSCHECK);
				newConfig.setValue("NHCONFIGID",topConfig.getUniqueIDValue(), MboConstants.NOACCESSCHECK);
				newConfig.setValue("BUILDID", topConfig.getLong("BUILDID"), MboConstants.NOACCESSCHECK);
				newConfig.setValue("CATID", topConfig.getLong("CATID"), MboConstants.NOACCESSCHECK);
				
				MboSetRemote catConfig = newConfig.getMboSet("PLUSACACAT");
				MboRemote cat = catConfig.getMbo(0);
				if(cat != null) {
				   cat.delete(MboConstants.NOACCESSCHECK);
				}
				
			}
		}
		// refreshNodes saves the new configurations, unless a save is already running, and then
		// reloads the variations tree.
		refreshNodes("variations_tree","reloadchildrenexpand");
		return EVENT_HANDLED;
	}
	
	/**
	 * Follows the same steps as createNewSystemConfiguration, adding one configuration under the
	 * top configuration for each selected system.
	 */
	public int addPerspectiveNodes() throws RemoteException, MXException
	{

		MboRemote mbo = getMbo();

		MboSetRemote newSystemMboSet = mbo.getMboSet("PLUSACMNEWMODELSYSTEM");
		MboSetRemote newConfigurationMboSet = mbo.getMboSet("PLUSACMCONFIG");
		
		MboSetRemote topConfigMboSet = mbo.getMboSet("PLUSATOPCONFIG");
		MboRemote topConfig = topConfigMboSet.getMbo(0);
		
		if(topConfig != null) {
			Vector<MboRemote> selectedSystems = newSystemMboSet.getSelection();
			
			for(int index=0; index<selectedSystems.size(); index++) {
				MboRemote selectedSystem = selectedSystems.get(index);
				MboRemote newConfig = newConfigurationMboSet.add(MboConstants.NOACCESSCHECK);
				
				String translatedSysType = ((Mbo)newConfig).getTranslator().toExternalDefaultValue("PLUSACONFIGTYPE", "SYSTEM", newConfig);
				newConfig.setValue("VARIATION", selectedSystem.getString("SYSTEM"), MboConstants.NOACCESSCHECK);
				newConfig.setValue("DESCRIPTION", selectedSystem.getString("DESCRIPTION"), MboConstants.NOACCESSCHECK);
				newConfig.setValue("TYPE",translatedSysType, MboConstants.NOACCESSCHECK);
				newConfig.setValue("ABSTRACT",false, MboConstants.NOACCESSCHECK);
				newConfig.setValue("BASE",false, MboConstants.NOACCESSCHECK);
				newConfig.setValue("NHCONFIGID",topConfig.getUniqueIDValue(), MboConstants.NOACCESSCHECK);
				newConfig.setValue("BUILDID", topConfig.getLong("BUILDID"), MboConstants.NOACCESSCHECK);
				newConfig.setValue("CATID", topConfig.getLong("CATID"), MboConstants.NOACCESSCHECK);
				
				MboSetRemote catConfig = newConfig.getMboSet("PLUSACACAT");
				MboRemote cat = catConfig.getMbo(0);
				if(cat != null) {
				   cat.delete(MboConstants.NOACCESSCHECK);
				}
				
			}
		}
		refreshNodes("variations_tree","reloadchildrenexpand");
		return EVENT_HANDLED;
	}
	
	public int buildTreeAdvSearch() throws RemoteException, MXException
	{
		incThese(0,0);
		return 2;
	}
	
	private void incThese(int a , int b)
	{
		a++;
		b++;		
	}
	
	
}
