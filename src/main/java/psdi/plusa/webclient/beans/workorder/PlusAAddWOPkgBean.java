/*
 * Adds chosen work orders to the hierarchy of the current work order. initialize looks for the
 * hierarchy's top: the record's parent, or else the record itself when another work order names it
 * as parent. It fills the dialog row from the record and that top. execute requires a non-empty
 * table and selection. It links each selected work order that has no parent to the top and sets it
 * to the APPR external status, saving each through its own set. It then saves the app and shows a
 * confirmation.
 */
package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Dialog that handles linking Work Orders to the hierarchy of the current Work Order
 */
public class PlusAAddWOPkgBean extends DataBean
{
	
	/**
	 * Top of the hierarchy. It stays null when the record has no asset or belongs to no hierarchy,
	 * and execute then links nothing.
	 */
	protected MboRemote topWO = null;
	
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		MboRemote mbo = app.getAppBean().getMbo();
		if (mbo != null)
		{
			//only continue if an asset is defined
			if ((!mbo.isNull("assetnum")))
			{
				//check if the WO has already a wo hierarchy defined and if so use that for grouping
				topWO = mbo.getMboSet("$topWO", "WORKORDER", "(wonum=:parent and siteid=:siteid)").getMbo(0);
				// Fallback: the record itself is the top when at least one work order at the same
				// site has it as parent.
				if (topWO == null) {
					topWO = mbo.getMboSet("$topWOself", "WORKORDER", "wonum=:wonum and siteid=:siteid and exists (select 1 from workorder c where c.parent=workorder.wonum and c.siteid=workorder.siteid)").getMbo(0);
				}
				
				if (topWO != null) {
					MboRemote myMbo = getMbo();
					myMbo.setValue("wonum", mbo.getString("wonum"));
					myMbo.setValue("siteid", mbo.getString("siteid"));
					myMbo.setValue("assetnum", mbo.getString("assetnum"));
					myMbo.setValue("wopkgnum", topWO.getString("wonum"));
					myMbo.setValue("wopkgdesc", topWO.getString("description"));
				}
			}
		}
	}

	public int doRefresh() throws MXException, RemoteException
	{
		DataBean wopkgDB = app.getDataBean("plusaaddwopkg_table");
		wopkgDB.reloadTable();
		return EVENT_HANDLED;
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		int parentIncluded;
		
		DataBean wopkgDB = app.getDataBean("plusaaddwopkg_table");
		MboSetRemote wopkgTable = wopkgDB.getMboSet();
		if (wopkgTable.isEmpty()) 
		{   throw new MXApplicationException("plusawo", "noLFEventForWOPkg"); 
		}
		
		// With no top found, the linking step is skipped, but the app is still saved and the
		// confirmation still shown.
		if (topWO != null) 
		{
			MboRemote mbo = app.getAppBean().getMbo();
			Vector wopkgList = wopkgDB.getMboSet().getSelection();
			Vector<Long> addedList = new Vector<Long>();
			parentIncluded = 0;
			int i = wopkgList.size();
			if (i <= 0) {
				throw new MXApplicationException("plusawo", "emptySelWOHierarchy");					
			}
			else
			{
				for (MboRemote wopkgRow: (Vector<MboRemote>) wopkgList)
				{
					// Rows other than the current record are loaded fresh by unique id, in a set
					// that is closed in finally after each row.
					if (wopkgRow.getLong("workorderid") != mbo.getUniqueIDValue())
					{
						MboSetRemote workOrderSet = MXServer.getMXServer().getMboSet("WORKORDER" , mbo.getUserInfo());
						try {
						MboRemote workOrder = workOrderSet.getMboForUniqueId(wopkgRow.getLong("workorderid"));
						if (workOrder != null) {
							// Work orders that already have a parent are skipped entirely, so
							// neither their parent nor their status changes; addedList stops a
							// work order from being handled twice.
							if (workOrder.isNull("parent"))
							{
								Long workOrderId = wopkgRow.getLong("workorderid");
								if (!addedList.contains(workOrderId))
								{
									addedList.add(workOrderId);
									if (workOrder.isNull("parent")) {
										workOrder.setValue("parent", topWO.getString("wonum"), 9);
									}
									workOrder.setValue("status", MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("WOSTATUS","APPR", workOrder), 11);
									workOrderSet.save();
								}
							}																					
						}
						} finally {
							workOrderSet.close();
						}
					}
					else if (mbo.getUniqueIDValue() != topWO.getUniqueIDValue())
					{
						parentIncluded = 1;//if the parent is the top level in the $topWO 
						//hierarchy it has already been updated to status APPR, so shall be skipped to perform further status update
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

		super.execute();
		// The app record is flagged modified before the save; work orders changed above were
		// already saved through their own sets.
		app.getAppBean().getMbo().setModified(true);        
		app.getAppBean().save();
		clientSession.showMessageBox(clientSession.getCurrentEvent(), "plusawo", "woAddedToHierarchy", null);
		return EVENT_HANDLED;
	}
}
