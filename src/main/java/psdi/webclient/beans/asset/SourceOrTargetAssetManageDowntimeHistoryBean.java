package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.app.asset.virtual.ModDowntimeHistSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The source/target counterpart to ManageDowntimeHistoryBean which does all of the 
 * ManageDowntimeHistoryBean does, but it also intelligently determines which the correct
 * Asset Mbo row within a container table currently selected by the user when this call is
 * made. Also see the SourceOrTargetAssetBean base class for more information on the overall 
 * intent of these kinds of beans.
 *
 */
public class SourceOrTargetAssetManageDowntimeHistoryBean extends SourceOrTargetAssetBean
{
	/**
	 * In the owner case, the app's asset set is refetched and the base execute does the work.
	 * Otherwise the downtime changes in mandwntime_view_assetstatus are applied here.
	 */
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		if (isOwnerSelectActionMenu)
		{
			// We have wound up with our base data bean class, so use base Owner functionality (.e.g. source Asset)
			forceRefetch(app.getAppBean().getMbo());
			app.getDataBean().fireDataChangedEvent();
			return super.execute();
		}
		else
		{
		  try
		  {
			// As a SourceOrTarget bean, select the proper Asset and update it before returning
			ModDowntimeHistSet downtimeMboSet = (ModDowntimeHistSet) app.getDataBean("mandwntime_view_assetstatus").getMboSet();
			downtimeMboSet.execute();
			MboSetRemote assetMboSet = downtimeMboSet.getOwner().getThisMboSet();
			// Saves the asset set that owns the downtime set, so the applied changes are stored.
			assetMboSet.save();
		  }
		  catch (Exception e){
			// Failures are printed and passed on, so the app bean is not saved or refreshed afterwards.
			e.printStackTrace();
			if (e instanceof MXException) throw (MXException) e;
			if (e instanceof RemoteException) throw (RemoteException) e;
			throw (RuntimeException) e;
		  }
			
		  saveAssetAppBean();
		  
		  // Force the app's Asset set to refetch its data so the selected Asset is shown.
		  forceRefetch(app.getAppBean().getMbo());
		  app.getDataBean().fireDataChangedEvent();
		  sessionContext.queueRefreshEvent();
		  return EVENT_HANDLED;
		}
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
	 * Forces a MboSetRemote's data to save+reset+moveTo the current row.
	 * @param mbo
	 * @throws RemoteException
	 * @throws MXException
	 */
	private void forceRefetch(MboRemote mbo) throws RemoteException, MXException
	{
	    // The position is read before reset discards the loaded rows. moveTo then goes back to the
	    // same index, which can hold a different record if the set's rows changed.
	    MboSetRemote msr = mbo.getThisMboSet();
	    int row = msr.getCurrentPosition();
	    msr.save();
	    msr.reset();
	    msr.moveTo(row);
	}

	
} // end class SourceOrTargetAssetManageDowntimeHistoryBean
