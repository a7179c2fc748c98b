package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.StringUtility;
import psdi.util.logging.FixedLoggers;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * A bean which is used to retrieve a dynamic source/target Asset based on the control from which it is invoked.
 * These source target beans are used by various portlet to provide different images and different selections based on theasset on which they were spawned.
 *
 */
public class SourceOrTargetAssetBean extends DataBean
{
	// If the expected Asset number was not found, then assume the Owner bean is to be used (.e.g. main Asset attribute data)
	protected boolean isOwnerSelectActionMenu = false;
	
	// The Remote from which this bean will retrieve its data.
	private MboSetRemote selectedAssetRemote = null;

	/**
	 * Resolves the selected Asset from the current event, or from the app's current Asset,
	 * and returns it or its related set for the parent relationship.
	 */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		// The set is resolved once and cached; later calls return it even after the current event
		// has changed.
		if (selectedAssetRemote != null)
		{
			return selectedAssetRemote;
		} 
		
		String selectedAssetNumber = null;
		// A failure while reading the asset number is logged and treated as no number.
		try
		{
			selectedAssetNumber = DynamicAssetUtil.getAssetNumFromEvent(clientSession.getCurrentEvent());
		}
		catch (Exception e)
		{
			FixedLoggers.APPLOGGER.warn("SourceOrTargetAssetBean.getMboSetRemote(): Failed during DynamicAssetUtil.getAssetNumFromEvent()", e);
		}
		if (StringUtility.isEmpty(selectedAssetNumber))
		{
			ControlInstance sourceControl = clientSession.getCurrentEvent().getSourceControlInstance();
			String srcDataAttribute = sourceControl.getProperty("dataattribute");
			// Only a source control without a dataattribute falls back to the app's current asset.
			// A bound control that yields no asset number ends in a warning and a null set.
			if (srcDataAttribute == null || srcDataAttribute.equals(""))
			{
				// It is likely that the MORE: action-menu(owner bean) has been selected and so we 
				// get the current Mbo actually displayed in this app and attempt to resolve the selected Asset
				// value from this app.
				
				// set Boolean to indicate that the base Owner's getMboSetRemote() data will be used
				isOwnerSelectActionMenu = true;
		
				// The cast requires the app bean to be an AssetAppBean.
				AssetAppBean assetBean = (AssetAppBean)app.getAppBean();
				MboRemote assetMBO = assetBean.getMbo();
				selectedAssetNumber = assetMBO.getString("assetnum");
			}
		}
		if (!StringUtility.isEmpty(selectedAssetNumber))
		{
			// Only the first asset row is used to follow the parent relationship.
			selectedAssetRemote = DynamicAssetUtil.getAssetRemoteForAssetNum(clientSession, selectedAssetNumber);
			// Grab our portlet parent relationship for this data bean component's get list.
			if (!WebClientRuntime.isNull(parentRelationship))
			{
			    selectedAssetRemote = selectedAssetRemote.getMbo(0).getMboSet(parentRelationship);
			}
		}
		else
		{
			// The method returns null in this case.
			FixedLoggers.APPLOGGER.warn("SourceOrTargetAssetBean.getMboSetRemote(): Failed to get a assetnum.");
		}

		return selectedAssetRemote;
	}
	
} // end class SourceOrTargetAssetBean
