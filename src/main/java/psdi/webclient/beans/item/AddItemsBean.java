/*
 * A dialog bean that copies the pending inventory rows of the parent storeroom-selection bean into
 * the INVENTORY table for the item open in the application. getMboSetRemote binds the bean's rows
 * to the parent's inventory set. execute validates the rows, adds any missing kit components to
 * the storeroom through the LOCATION service, and then calls addtoInventory to copy and save the
 * rows. Afterwards it resets the related beans and queues a refresh. The two fields cache the
 * service and the kit component set, so a second execute on the same bean reuses them.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;
import java.util.Hashtable;

import psdi.app.inventory.InventorySetRemote;
import psdi.app.item.ItemRemote;
import psdi.app.item.ItemSetRemote;
import psdi.app.location.LocationServiceRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class AddItemsBean extends DataBean
{
	protected void initialize() throws MXException, RemoteException {

		super.initialize();
		setApp();
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		// The result stays null when there is no parent. A parent that is not a
		// SelectStoreroomBean fails the cast.
		MboSetRemote mboSetRemote = null;
		if( parent != null )
			mboSetRemote = ((SelectStoreroomBean) parent).getInventorySet();

		return mboSetRemote;
	}

	LocationServiceRemote locService = null;
	ItemSetRemote kitComponentsToAddToStore = null;
	public int execute() throws MXException, RemoteException {

		MboRemote currentMbo = null;
		int toBeDeletedCount = 0;
		int mboCount = 0;
		// The loop counts rows until getMbo returns null, and counts the rows marked for deletion
		// along the way.
		for (int i = 0; (currentMbo = getMbo(i)) != null; i++) {
			mboCount++;
			if (currentMbo.toBeDeleted()) {
				toBeDeletedCount++;
			}
		}
        // If every row is marked deleted, the generic DataBean handling runs and nothing is
        // copied. Zero rows also take this path, because 0 equals 0.
        if(toBeDeletedCount == mboCount)
        {
        	return super.execute();
        }
        ItemSetRemote itemSet = (ItemSetRemote)app.getAppBean().getMboSet();
        // The item that receives the inventory is the first record of the application bean's set.
        ItemRemote item = (ItemRemote)itemSet.getMbo(0);
        String storeroom = parent.getString("addToStoreLoc");
        String siteId = parent.getString("addToStoreSiteId");

		/* Maximo validation of MBO */	
		validateMbo();
		
		if (item.isKit()) {
			
	 		WebClientEvent event = sessionContext.getCurrentEvent();	        
	        // A negative message return means the componentsNotInStore question has not been
	        // answered yet. Any non-negative answer lets the components be added.
	        int msgRet = event.getMessageReturn();
	        MXSession mxs = getMXSession();	        
	        if(locService==null)
	        	locService = (LocationServiceRemote)mxs.lookup("LOCATION");
	        	        
	        if(kitComponentsToAddToStore == null)
	        {
	        	// The bins come from this bean's own rows, so kit components added to the store
	        	// can get the bin already chosen for the same item number.
	        	Hashtable defaultBins = getDefaultBins();
	        	kitComponentsToAddToStore = 
	        		(ItemSetRemote) locService.getKitComponentsNotYetInStore(sessionContext.getMXSession().getUserInfo(), item,storeroom, siteId,defaultBins);
	        }
	        
	        if( (kitComponentsToAddToStore != null) && !kitComponentsToAddToStore.isEmpty())
	        {
	        	if( msgRet < 0 )
	            {
	        		Object param[] = {storeroom};
	        		// The storeroom is passed as the message parameter. The user's reply re-runs
	        		// execute, which then reuses the cached component set.
	        		throw new MXApplicationException("item", "componentsNotInStore", param );
	            }
	        	
	        		 locService.addItemsToStoreroom(sessionContext.getMXSession().getUserInfo(),
				 kitComponentsToAddToStore,storeroom,siteId, true);
	        }
	        
		}
		item.setLotTypeReadOnly(true);
		// Inventory rows are read again from the parent, not through getMboSetRemote, and then
		// copied.
		InventorySetRemote invSetRemote = (InventorySetRemote) ((SelectStoreroomBean) parent).getInventorySet();
		invSetRemote.addItemsWarning();
		addtoInventory(invSetRemote);
		itemSet.reset();
		
        DataBean storeroomDataBean = app.getDataBean("storeroom_inventorytable");
        if (null != storeroomDataBean)
        {
            storeroomDataBean.reset();
        }
		app.getAppBean().fireStructureChangedEvent();
		sessionContext.queueRefreshEvent();
		// The application name picks between the tool wording and the item wording for the final
		// warning.
		if (app.getApp().equalsIgnoreCase("tool"))
			invSetRemote.addToolstoStorewarning();
		else
			invSetRemote.addItemstoStorewarning();
		return EVENT_HANDLED;

	}
	 /**
	  * Builds a map from item number to bin number over the bean's rows. If an item number appears
	  * twice, the bin of the later row wins.
	  */
	 private Hashtable getDefaultBins() throws MXException, RemoteException
	    {   	    	 
	      MboSetRemote inventorySet = getMboSetRemote();
	      
	      MboRemote inventory = null; 
	      
	      Hashtable hash_o_Bins = new Hashtable();    
	      
	      for(int u = 0; (inventory = inventorySet.getMbo(u)) != null; u++)
	      {
	    	  hash_o_Bins.put(inventory.getString("itemnum"), inventory.getString("binnum"));
	      }

	      return hash_o_Bins;
	    }

	/**
	 * Copies each row not marked for deletion into a fresh INVENTORY set. The loop condition calls
	 * count() again on every pass. The check on j runs before the increment, so the first save
	 * happens after 251 copies and each later save after 250 more. For example, 600 rows save at
	 * copies 251 and 501, and the final save stores the last 99.
	 */
	public void addtoInventory(MboSetRemote invSetRemote)
	throws MXException, RemoteException 
	{
		
		int i = 0;
		int j = 0;
		MboSetRemote inventorySet = MXServer.getMXServer().getMboSet("INVENTORY", getMXSession().getUserInfo());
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
		// This save stores the rows left over after the last full batch. Closing releases the set,
		// and resetting the source set drops the rows that were just copied.
		inventorySet.save();
		inventorySet.close();
		invSetRemote.reset();
	}
}
