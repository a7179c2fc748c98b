/*
 * Completes or abandons the renewal dialog for an approval-history record. execute copies the
 * history values back to the qualification record, saves, resets the parent bean and queues a
 * screen refresh. cancel deletes the pending history record and closes the dialog.
 */
package psdi.plusa.webclient.beans.qual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.qual.PlusALocQualApprHistRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * This class is an extension of {@link psdi.webclient.system.beans.DataBean}.
 * 
 */
public class PlusALocQualRenewApprBean extends DataBean{
			
	@Override
	public int execute() throws MXException, RemoteException {
		// Copying details from the ApprHis Mbo to PlusALocQual Mbo
		PlusALocQualApprHistRemote mboPlusALocQualHis = (PlusALocQualApprHistRemote) getMbo();
		mboPlusALocQualHis.copyToPlusALocQual();
		// Saving follows the copy so the copied values are stored, and the parent is reset
		// afterwards so it reloads the saved data.
		save();
		parent.reset();
		sessionContext.queueRefreshEvent();
        return EVENT_HANDLED;
    }

    public int cancel() throws MXException, RemoteException {
    	MboRemote mboPlusALocQualHis = getMbo();    	
        // The row is marked deleted before the dialogclose event goes to the current page.
        mboPlusALocQualHis.delete();
        Utility.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.sessionContext));
        return EVENT_HANDLED;
    }

}
