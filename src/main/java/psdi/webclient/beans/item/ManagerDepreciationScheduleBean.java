/*
 * Backs the depreciation dialog for a rotating item. setupBean closes the dialog with a warning
 * when the item is not rotating, and otherwise makes sure a DEPRECIATION row exists. When deletion
 * is flagged, OK_ACTION runs twice: the first pass throws a message, and the second acts on the
 * yes/no answer carried by the event. generatePreview builds the schedule preview from the first
 * DEPRECIATION row.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.app.asset.DepSchedRemote;
import psdi.app.asset.DepreciationRemote;
import psdi.app.item.ItemRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class ManagerDepreciationScheduleBean extends DataBean
{

	public ManagerDepreciationScheduleBean()
	{
	}
    private static final String FIELD_ITEM_ROTATING = "ROTATING";

    public void setupBean(WebClientSession wcs)
	{
		super.setupBean(wcs);
		try {
			ItemRemote mbo = (ItemRemote) getMboSet().getOwner();
			
			// A null ROTATING value falls through to the else branch; only an explicit false
			// closes the dialog.
			if (!mbo.isNull(FIELD_ITEM_ROTATING) && !mbo.getBoolean(FIELD_ITEM_ROTATING)) {
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(), null,clientSession));
				clientSession.addWarning(new MXApplicationException("item",	"invalidRotating"));
			} else {
				MboSetRemote depreciationMboSet = mbo.getMboSet("DEPRECIATION");
				
				if(depreciationMboSet.isEmpty())
				{
					// Creates the row that OK_ACTION and generatePreview later read with
					// getMbo(0).
					mbo.createNewDepreciation();
				}

				app.getAppBean().fireDataChangedEvent();
				app.getAppBean().fireChildChangedEvent();
				app.getAppBean().fireStructureChangedEvent();

			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}	
	
	public synchronized int OK_ACTION() throws MXException, RemoteException
	{
		WebClientEvent event = clientSession.getCurrentEvent();
		int msgRet = event.getMessageReturn();
		ItemRemote mbo = (ItemRemote) getMboSet().getOwner();
		MboSetRemote depreciationMboSet = mbo.getMboSet("DEPRECIATION");
		DepreciationRemote depreciation = (DepreciationRemote)depreciationMboSet.getMbo(0);
		
		// A negative message return means the event carries no answer to an earlier message.
		if (msgRet < 0) 
		{
			if (depreciation.getBoolean("DELETEDEPRECIATION"))
			{
				throw new MXApplicationException("system", "deletecontinue");
			} 
			else
			{	
				depreciation.validateAndClearStartDateByItem();
				
				// ROTATING stays read-only while a depreciation record is kept; the YES branch
				// below clears this flag after deleting the rows.
				mbo.setFieldFlag(FIELD_ITEM_ROTATING, MboConstants.READONLY, true);
			}
			
		} 
		else if( msgRet == MXApplicationYesNoCancelException.YES) 
		{
			depreciationMboSet.deleteAll();
			mbo.setFieldFlag(FIELD_ITEM_ROTATING, MboConstants.READONLY, false);
		}
		else if( msgRet == MXApplicationYesNoCancelException.NO)
		{
			// NO returns without running execute or closing the dialog, so the user stays in it.
			return 2;
		}
		
		int result = super.execute();
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(), null,clientSession));
		return result;


	}
	
	public int generatePreview() throws RemoteException, MXException
    {
		ItemRemote mbo = (ItemRemote) getMboSet().getOwner();
		MboSetRemote depreciationMboSet = mbo.getMboSet("DEPRECIATION");
		DepreciationRemote depreciation = (DepreciationRemote)depreciationMboSet.getMbo(0);
		// When there are no DEPSCHEDULE rows, the method only returns EVENT_HANDLED.
		if(!depreciation.getMboSet("DEPSCHEDULE").isEmpty())
		{
			depreciation.generateDepreciationSchedulePreviewByItem();
			DepSchedRemote depSchedule = (DepSchedRemote)depreciation.getMboSet("DEPSCHEDULE").getMbo();
			app.getAppBean().fireStructureChangedEvent();
			app.getAppBean().fireChildChangedEvent();
			app.getAppBean().fireDataChangedEvent();
			// Marks the current schedule row in the table after the refresh events have fired.
			depSchedule.select();
		}
        return EVENT_HANDLED;
    }
}
