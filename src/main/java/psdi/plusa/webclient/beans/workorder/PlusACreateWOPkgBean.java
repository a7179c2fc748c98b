/*
 * Creates a new top-level work order and places chosen work orders under it. initialize refuses to
 * open for a record that has a parent or no asset. Otherwise it adds an unsaved work order,
 * copying the record's worktype, and fills the dialog row with the record's ids and that new work
 * order's wonum. execute acts only when the dialog's createwopkg flag is set. It names and
 * approves the new top, saves it, then sets parent and APPR status on each selected work order and
 * saves each one. The confirmation appears only when the top was actually saved.
 */
package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Dialog that creates a new Work Order hierarchy for the current Work Order
 */
public class PlusACreateWOPkgBean extends DataBean
{
	
	/**
	 * Unsaved new work order created in initialize; execute names, approves and saves it.
	 */
	protected MboRemote topWO = null;
	
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		MboRemote mbo = app.getAppBean().getMbo();
		if (mbo != null)
		{
			//check if the WO has already a wo hierarchy defined and if so show an error and do not allow to continue
			if (!mbo.isNull("parent"))
			{
				// Throwing from initialize stops the dialog from opening for a record already in a
				// hierarchy.
				throw new MXApplicationException("plusawo", "woAlreadyHasHierarchy");
			}
			
			
			//only continue if an asset is defined
			if ((mbo!=null) && (!mbo.isNull("assetnum")))
			{
				// The "1=2" set loads nothing, so add starts the top in an empty set that execute
				// later saves through getThisMboSet.
				MboSetRemote parentWoSet = MXServer.getMXServer().getMboSet("WORKORDER" , mbo.getUserInfo());
				parentWoSet.setWhere("1=2");
				topWO = parentWoSet.add();
				topWO.setValue("worktype", mbo.getString("worktype"));
				
				MboRemote myMbo = getMbo();
				myMbo.setValue("wonum", mbo.getString("wonum"));
				myMbo.setValue("siteid", mbo.getString("siteid"));
				myMbo.setValue("assetnum", mbo.getString("assetnum"));
				// wopkgnum shows the new record's initial wonum; execute copies the dialog value
				// back onto the top, so an edited number takes effect.
				myMbo.setValue("wopkgnum", topWO.getString("wonum"));				
			}
			else
			{
				throw new MXApplicationException("plusawo", "noAssetForWOPkg");
			}
		}
		else
		{
			throw new MXApplicationException("plusawo", "noAssetForWOPkg");
		}
	}

	public int doRefresh() throws MXException, RemoteException
	{
		DataBean wopkgDB = app.getDataBean("plusawopkg_table");
		wopkgDB.reloadTable();
		return EVENT_HANDLED;
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		int parentIncluded;
		boolean hierarchyCreated = false;
		
		//get the flag in the selection dialog to see if a WO hierarchy shall be created
		if (getMbo().getBoolean("createwopkg"))
		{
			DataBean wopkgDB = app.getDataBean("plusawopkg_table");
			MboSetRemote wopkgTable = wopkgDB.getMboSet();
			if (wopkgTable.isEmpty()) 
			{   throw new MXApplicationException("plusawo", "noLFEventForWOPkg"); 
			}
			
			if (topWO != null) 
			{
				MboRemote mbo = app.getAppBean().getMbo();
				MboSetRemote woPkgTab = app.getDataBean("plusawopkg_table").getMboSet();
				// The top gets its number and description from the dialog row, then moves to APPR
				// dated at the server's current date.
				topWO.setValue("wonum", getMbo().getString("wopkgnum"));
				topWO.setValue("description", getMbo().getString("wopkgdesc"));
				
				//approve the new top level work order
				StatefulMboRemote topWO_c = (StatefulMboRemote) topWO;
				topWO_c.changeMaxStatus("APPR", MXServer.getMXServer().getDate(), null, 2);
				
				Vector wopkgList = woPkgTab.getSelection();
				Vector<Long> addedList = new Vector<Long>();
				parentIncluded = 0;
				int i = wopkgList.size();
				// An empty selection throws here, after the top has been renamed and approved in
				// memory but before it is saved.
				if (i <= 0) {
					throw new MXApplicationException("plusawo", "emptySelWOHierarchy");					
				}
				else
				{
					// The top is saved before any child is linked, so every parent value set below
					// names a saved work order.
					topWO.getThisMboSet().save();
					hierarchyCreated = true;
										
					for (MboRemote wopkgRow: (Vector<MboRemote>) wopkgList)
					{
						if (wopkgRow.getLong("workorderid") != mbo.getUniqueIDValue())
						{
							MboSetRemote workOrderSet = MXServer.getMXServer().getMboSet("WORKORDER" , mbo.getUserInfo());
							MboRemote workOrder = workOrderSet.getMboForUniqueId(wopkgRow.getLong("workorderid"));
							if (workOrder != null) {
								Long workOrderId = wopkgRow.getLong("workorderid");
								if (!addedList.contains(workOrderId))
								{
									addedList.add(workOrderId);
									// Unlike adding to an existing hierarchy, a selected work
									// order that already has a parent is still processed: its
									// parent is kept but its status is set to APPR.
									if (workOrder.isNull("parent")) {
										workOrder.setValue("parent", topWO.getString("wonum"));
									}
									workOrder.setValue("status", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("WOSTATUS","APPR", workOrder), 11);
									workOrderSet.save();
								}																
							}
							// Each work order gets its own set, closed after the row is handled.
							workOrderSet.close();
						}
						else
						{
							// The current record is processed after the loop, where it gets the
							// new top as parent if it has none and the APPR status.
							parentIncluded = 1;//the current work order is part of the selection
						}
					}
				}
				if (parentIncluded==1)
				{
					if (mbo.isNull("parent")) {
						mbo.setValue("parent", topWO.getString("wonum"));
					}
					mbo.setValue("status", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("WOSTATUS","APPR", mbo), 11);
				}
			}
		}

		super.execute();
		app.getAppBean().save();
		// Without the flag, or without a top, execute only runs the base logic and saves, with no
		// message.
		if (hierarchyCreated)
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "plusawo", "woHierarchyCreated", null);
		}
		return EVENT_HANDLED;
	}
}
