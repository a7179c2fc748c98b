package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.Asset;
import psdi.app.asset.AssetRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.ControlInstance;

/**
 * A bean which is used to get dynamic Asset soruce/target data for related Tickets.
 * These source target beans are used by various portlet to provide different images and different selections based on the Ticket
 * on which they were spawned.  This is a source/target counterpart to TicketBean. 
 */
public class SourceOrTargetAssetTicketBean extends TicketBean
{
	// If the expected Asset number was not found, then assume the Owner bean is to be used (.e.g. main Asset attribute data)
	private boolean isOwnerSelectActionMenu = false;

	// The Asset Mbo from which this bean will retrieve its data.
	private AssetRemote selectedAssetRemote = null;
	
	// The Ticket MboSet which will be returned from this bean.
	private MboSetRemote ticketMboSet = null;

	/**
	 * Method to create and return MboSetRemote from the source control.
	 * @returns MboSetRemote - the new MboSetRemote containing data from the source control.
	 * @throws RemoteException - if a problem occurs.
	 * @throws MXException - if application based problem occurs.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		// Cached after the first lookup, so the ticket set stays bound to the first asset
		// resolved.
		if (ticketMboSet != null)
		{
			return ticketMboSet;
		}
		ControlInstance sourceControl = clientSession.getCurrentEvent().getSourceControlInstance();
		String srcDataAttribute = sourceControl.getProperty("dataattribute");
		if (srcDataAttribute != null && !srcDataAttribute.equals(""))
		{
			String assetNumber = DynamicAssetUtil.getAssetNumFromEvent(clientSession.getCurrentEvent());
			MboSetRemote assetMboSet = DynamicAssetUtil.getAssetRemoteForAssetNum(clientSession, assetNumber);
			// selectedAssetRemote is set only on this branch. createNewTicket and saveNewTicket
			// rely on it whenever isOwnerSelectActionMenu is false.
			selectedAssetRemote = (AssetRemote)assetMboSet.getMbo(0);
	        ticketMboSet = selectedAssetRemote.getMboSet(parentRelationship);
	        return ticketMboSet;
		}
		else
		{
			// set Boolean to indicate that the base Owners getMboSetRemote() data will be used
			isOwnerSelectActionMenu = true;
			ticketMboSet = super.getMboSetRemote();
			return ticketMboSet;
		}
	}

	/**
	 * Depends on getMboSetRemote having run. Before that the flag is false and no asset is
	 * selected.
	 */
	@Override
	protected void createNewTicket() throws RemoteException, MXException
    {
		if (isOwnerSelectActionMenu)
		{
			// We have wound up with our base data bean class, so use base Owner functionality
			super.createNewTicket();
		}
		else
		{
			// Create the ticket from the selected Asset
			selectedAssetRemote.createTicket(ticketMboSet.getMbo());
		}
	}

	@Override
	protected void saveNewTicket() throws RemoteException, MXException
	{
		if (isOwnerSelectActionMenu)
		{
			// We have wound up with our base data bean class, so use base Owner functionality
			super.saveNewTicket();
		}
		else
		{
			// Save through the selected Asset
			((Asset)selectedAssetRemote).save();
		}
	}
	
} // end class SourceOrTargetAssetTicketBean
