/*
 * Prepares the depreciation schedule view for the owning item. When a saved depreciation record
 * exists, it fires refresh events on the application bean; otherwise it closes the dialog and
 * warns noDepreciationRecord.
 */
package psdi.webclient.beans.item;

import psdi.app.item.ItemRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class ViewDepreciationScheduleBean extends DataBean {
	
	public ViewDepreciationScheduleBean()
	{
	}
    
	@Override
	public void setupBean(WebClientSession wcs) {
		super.setupBean(wcs);
		try {
			ItemRemote mbo = (ItemRemote) getMboSet().getOwner();
			MboSetRemote depreciationMboSet = mbo.getMboSet("DEPRECIATION");
			
			//if there is not any saved depreciation record then display a warning and close this dialog
			depreciationMboSet.reset();
			// A row that is new and unsaved, such as one created by the manage dialog, counts as
			// no record.
			if (depreciationMboSet.isEmpty() || depreciationMboSet.getMbo(0) == null || depreciationMboSet.getMbo(0).isNew()) {
				WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",app.getCurrentPageId(), null,clientSession));
				clientSession.addWarning(new MXApplicationException("item",	"noDepreciationRecord"));
			} else {
				app.getAppBean().fireDataChangedEvent();
				app.getAppBean().fireChildChangedEvent();
				app.getAppBean().fireStructureChangedEvent();

			}

		} catch (Exception e) {
			// Any failure, including a RemoteException, is rethrown unchecked because setupBean
			// declares no exceptions.
			throw new RuntimeException(e);
		}
	}
}
