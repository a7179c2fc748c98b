package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.virtual.DowntimeReportSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

/**
 * The source/target counterpart to ReportDownTimeBean which does all of the ReportDownTimeBean
 * does, but it also intelligently determines which the correct Asset Mbo row within a container
 * table currently selected by the user when this call is made. Also see the SourceOrTargetAssetBean
 * base class for more information on the overall intent of these kinds of beans. 
 *  
 *
 */
public class SourceOrTargetAssetReportDowntimeBean extends DataBean
{
	// If the expected Asset number was not found, then assume the Owner bean is to be used (.e.g. main Asset attribute data)
	protected boolean isOwnerSelectActionMenu = false;

	/**
	 * Cached after the first lookup and returned unchanged on later calls.
	 */
	private MboSetRemote downtime = null;
	
    /**
     * Sets up our container portlet's parent Asset data so it can be used via
     * our own attributes' getMboSetRemote() method.
     */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
    	if (downtime != null)
    	{
    		return downtime;
    	}
    	
        // A control bound to a dataattribute gets the asset from the event. Any other control uses
        // the owner's data.
        ControlInstance sourceControl = clientSession.getCurrentEvent().getSourceControlInstance();
        String srcDataAttribute = sourceControl.getProperty("dataattribute");
        if (srcDataAttribute != null && !srcDataAttribute.equals(""))
        {
	        // Grab associated container portlet asset number from the current event.
			String assetNumber = DynamicAssetUtil.getAssetNumFromEvent(clientSession.getCurrentEvent());
	        // Grab associated Asset data based on full database retrieval using the data we got from getAssetNumFromEvent. 
	        MboSetRemote assetMboSet = DynamicAssetUtil.getAssetRemoteForAssetNum(clientSession, assetNumber);
	        // Grab our portlet parent relationship for this data bean component's get list.
	        downtime = assetMboSet.getMbo(0).getMboSet(parentRelationship);
            // The app bean is saved in both branches before the downtime set is returned.
            saveAssetAppBean();
        }
        else
        {
        	// set Boolean to indicate that the base Owners getMboSetRemote() data will be used
        	isOwnerSelectActionMenu = true;
            saveAssetAppBean();
            // The save runs first, so the base set is built after the owner's changes are stored.
            downtime = super.getMboSetRemote();
        }
        return downtime;
    }

	/**
	 * Physically performs the save of the AssetAppBean's MBO.
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void saveAssetAppBean() throws RemoteException, MXException
	{
	    ((AssetAppBean)app.getAppBean()).SAVE();
	}

	
	/**
	 * The flag is set only by getMboSetRemote, so it stays false until the set has been resolved.
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		if (isOwnerSelectActionMenu)
		{
			// We have wound up with our base data bean class, so use base Owner functionality (.e.g. source Asset)
			return super.execute();
		}
		else
		{
			// Handle the target Asset table selected row page action
			save();
			// The set is fetched through the bean registered under this bean's own id. It is saved
			// before execute, so execute runs on saved rows.
			DowntimeReportSet mos = (DowntimeReportSet) app.getDataBean(getId()).getMboSet();
			mos.save();
			mos.execute();
			return EVENT_HANDLED;
		}
	}
	
} // end class SourceOrTargetAssetReportDowntimeBean
