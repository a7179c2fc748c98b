/*
 * Adds the current item to many storerooms at once, using the rows the user selected in the
 * storeroom search grid. BEFORE_EX asks for confirmation when the grid runs synchronously, then
 * calls execute. execute enforces the MAXCREATEDITEMS limit for synchronous runs, validates the
 * parent's bulk inventory set, and hands the work to the search set's addItemsToStorerooms. It
 * closes the dialog whether or not rows were processed. The INVENTORY set it opens is closed in a
 * finally block on every exit path.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;
import java.util.HashSet;

import psdi.app.inventory.InventorySetRemote;
import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.app.item.virtual.StoreroomSearchSet;
import psdi.app.location.LocationServiceRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class AddItemsBeanBulk extends DataBean
{
	protected void initialize() throws MXException, RemoteException {

		super.initialize();
		setApp();
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		MboSetRemote mboSetRemote = null;
		// Rows come from the parent's bulk inventory set, so the parent must be a
		// SelectStoreroomBean.
		if( parent != null )
			mboSetRemote = ((SelectStoreroomBean) parent).getInventorySetBulk();

		return mboSetRemote;
	}	
	public void BEFORE_EX() throws MXException, RemoteException
	{
		HashSet<Long> selStoreroomIds = new HashSet<Long>();
		StoreroomSearchSet storeRoomSerachSet = (StoreroomSearchSet)(app.getDataBean("additemsbulksrch_grid1").getMboSet());
		// The selected storeroom IDs are derived from the parent's bulk inventory set. Only the
		// size of this set is used, as the count shown in the confirmation.
		selStoreroomIds = storeRoomSerachSet.getSelectedIds((InventorySetRemote) ((SelectStoreroomBean) parent).getInventorySetBulk());

		if (!app.getDataBean("additemsbulksrch_grid1").getBoolean("async")) 
	        {
	    		// A synchronous run stops quietly when confirmUpdateValidInvLines returns false.
	    		// An asynchronous run skips the confirmation and always goes straight to execute.
	    		if (!storeRoomSerachSet.confirmUpdateValidInvLines(selStoreroomIds.size())) {
	    			return;
	    		}
	    		else this.execute();
	        }
		else this.execute();
		
	}
	LocationServiceRemote locService = null;
	ItemSetRemote kitComponentsToAddToStore = null;

	public int execute() throws MXException, RemoteException {

		MboSetRemote inventorySet = MXServer.getMXServer().getMboSet("INVENTORY", getMXSession().getUserInfo());

		try {
		if(!app.getDataBean("additemsbulksrch_grid1").getBoolean("async"))
	     {
	      // A synchronous run is refused when the selection reaches MAXCREATEDITEMS for the
	      // profile's default org. For example, with a limit of 100, selecting 100 rows throws
	      // runinthebackground. The limit is read from the server's max variables.
	      if(((SelectStoreroomBean) parent).getInventorySetBulk().getSelection().size() >= MXServer.getMXServer().getMaxVar().getInt("MAXCREATEDITEMS",inventorySet.getProfile().getDefaultOrg())) 
		   {
		   throw new MXApplicationException("item", "runinthebackground");
		  }
	    }
		
		MboRemote currentMbo = null;
		int toBeDeletedCount = 0;
		int mboCount = 0;
		// Counts all rows and the rows marked deleted. If every row is marked deleted, including
		// the case of no rows, the generic handling runs instead of the bulk add.
		for (int i = 0; (currentMbo = getMbo(i)) != null; i++) {
			mboCount++;
			if (currentMbo.toBeDeleted()) {
				toBeDeletedCount++;
			}
		}
        if(toBeDeletedCount == mboCount)
        {
        	return super.execute();
        }

        // When the search set rejects the bulk inventory set, execute returns without closing the
        // dialog, so the user can correct the selection.
        if( !((StoreroomSearchSet)(app.getDataBean("additemsbulksrch_grid1").getMboSet())).validateInventorySet((InventorySetRemote) ((SelectStoreroomBean) parent).getInventorySetBulk()) ){
        	return EVENT_HANDLED;
        }
        
        // The first record of the application bean is the item added. The returned flag decides
        // whether the refresh work below runs.
        boolean processed = ((StoreroomSearchSet)(app.getDataBean("additemsbulksrch_grid1").getMboSet())).addItemsToStorerooms((ItemRemote)app.getAppBean().getMboSet().getMbo(0),(InventorySetRemote) ((SelectStoreroomBean) parent).getInventorySetBulk());
        // An asynchronous run only tells the user that the work continues in the background. The
        // dialog is still closed below.
        if (app.getDataBean("additemsbulksrch_grid1").getBoolean("async"))
        {
        	clientSession.showMessageBox(clientSession
        			.getCurrentEvent(), "item",
        			"addtomultiplestoreroomsbackground", (Object[]) null);
        }
        // Only a processed run saves, resets the storeroom inventory table bean and fires a
        // structure change. The dialog is closed on both paths.
        if (processed) {
			inventorySet.save();
            DataBean storeroomDataBean = app.getDataBean("storeroom_inventorytable");
            if (null != storeroomDataBean)
            {
                storeroomDataBean.reset();
            }
            app.getAppBean().fireStructureChangedEvent();
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
			return EVENT_HANDLED;
		}
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
		return EVENT_HANDLED;
		} finally {
			inventorySet.close();
		}
	}
	

	/**
	 * Uses the same batching as the single-item bean: the first save comes after 251 copies, and
	 * each later one after 250. Here the closing of the INVENTORY set sits in a finally block, so
	 * it also runs when a copy or save throws.
	 */
	public void addtoInventory(MboSetRemote invSetRemote)
	throws MXException, RemoteException	{
		
		int i = 0;
		int j = 0;
		MboSetRemote inventorySet = MXServer.getMXServer().getMboSet("INVENTORY", getMXSession().getUserInfo());
		try {
		while (i < invSetRemote.count()) {
			if (invSetRemote.getMbo(i).toBeDeleted()) {
				i++;
				continue;
			}
			invSetRemote.getMbo(i).copy(inventorySet);	
			if( j == 250 )
			{
				inventorySet.save();
				j = 0;
			}
			j++;
			i++;
		}
		inventorySet.save();
		invSetRemote.reset();
		} finally {
			inventorySet.close();
		}
	}
}
