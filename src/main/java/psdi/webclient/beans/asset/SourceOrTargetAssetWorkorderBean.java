package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.Asset;
import psdi.app.asset.AssetRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.ControlInstance;

/**
 * A bean which is used to get dynamic Asset soruce/target data for related Workorders.
 * These source target beans are used by various portlet to provide different images and different selections based on the Asset
 * on which they were spawned.  This is a source/target counterpart to WorkorderBean. 
 */
public class SourceOrTargetAssetWorkorderBean extends WorkorderBean
{
	// If the expected Asset number was not found, then assume the Owner bean is to be used (.e.g. main Asset attribute data)
	private boolean isOwnerSelectActionMenu = false;

	// The Asset Mbo from which this bean will retrieve its data.
	private AssetRemote selectedAsset = null;
	
	// The Workorder MboSet which will be returned from this bean.
	private MboSetRemote workorder = null;

	/**
	 * Method to create and return MboSetRemote from the source control.
	 * @returns MboSetRemote - the new MboSetRemote containing data from the source control.
	 * @throws RemoteException - if a problem occurs.
	 * @throws MXException - if application based problem occurs.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		// Cached after the first lookup, so the work order set stays bound to the first asset
		// resolved.
		if (workorder != null)
		{
			return workorder;
		}
		ControlInstance sourceControl = clientSession.getCurrentEvent().getSourceControlInstance();
		String srcDataAttribute = sourceControl.getProperty("dataattribute");
		if (srcDataAttribute != null && !srcDataAttribute.equals(""))
		{
			String assetNumber = DynamicAssetUtil.getAssetNumFromEvent(clientSession.getCurrentEvent());
			MboSetRemote assetMboSet = DynamicAssetUtil.getAssetRemoteForAssetNum(clientSession, assetNumber);
			// selectedAsset is set only on this branch. createNewWorkorder and saveWorkorder rely
			// on it whenever isOwnerSelectActionMenu is false.
			selectedAsset = (AssetRemote)assetMboSet.getMbo(0);
	        workorder = selectedAsset.getMboSet(parentRelationship);
	        // Marks the related work order set as belonging to the ASSET app.
	        workorder.setApp("ASSET");
	        return workorder;
		}
		else
		{
			// set Boolean to indicate that the base Owners getMboSetRemote() data will be used
			isOwnerSelectActionMenu = true;
			workorder = super.getMboSetRemote();
			return workorder;
		}
	}

	/**
	 * Depends on getMboSetRemote having run. Before that the flag is false and no asset is
	 * selected.
	 */
	@Override
	protected void createNewWorkorder() throws RemoteException, MXException
    {
		if (isOwnerSelectActionMenu)
		{
			// We have wound up with our base data bean class, so use base Owner functionality
			super.createNewWorkorder();
		}
		else
		{
			// Create the work order from the selected Asset
			selectedAsset.createWO(workorder.getMbo());
		}
	}

	@Override
	protected void saveWorkorder() throws MXException, RemoteException
	{
		if (isOwnerSelectActionMenu)
		{
			// We have wound up with our base data bean class, so use base Owner functionality
			super.saveWorkorder();
		}
		else
		{
			// Save through the selected Asset
			((Asset)selectedAsset).save();
		}
	}

	
} // end class SourceOrTargetAssetWorkorderBean
