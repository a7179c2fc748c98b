/*
 * Handles events for a table of deferral rows whose parent bean holds the owning record. needssave
 * only checks whether the parent has pending changes and shows a message if it does. The two
 * status handlers save a changed parent first, make the same row current again by its unique ID,
 * and then block the change when the clicked row has no valid statuses.
 */
package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Saves the parent record, if it has pending changes, before a status change
 * is started on a deferral row.
 */

public class PlusADeferralTableBean extends DataBean {

public int needssave() throws MXException, RemoteException {

	int retValue = 1;
	
	MboRemote mboRemote = parent.getMbo();
	
	// The result stays 1 when the parent has unsaved changes, after the message is shown, and
	// becomes 2 when there is nothing to save.
	if ( !mboRemote.toBeSaved() )
		retValue = 2;
	else
		clientSession.showMessageBox(clientSession.getCurrentEvent(),"workorder","UnsavedNoUsage",null);
	
	return retValue;
}

public int plusadefstatus() throws MXException, RemoteException {
	
	
	MboRemote parentMbo = parent.getMbo();
	
	if ( parentMbo.toBeSaved() ) {
		// The unique ID is read before the save so that the same row can be found again afterwards
		// and made current.
		long orgmboid = getMbo().getUniqueIDValue();
		parentMbo.getThisMboSet().save();

		/*
		 * now get the mbo based on the uid
		 */
		int rowindex = 0 ;
		// Scans rows from index 0 until getMbo returns null; if no row matches, the current row is
		// left unchanged.
		for( MboRemote foundMbo = null ; (foundMbo = mboSetRemote.getMbo(rowindex)) != null ; rowindex++ ){
			if ( foundMbo.getUniqueIDValue() == orgmboid ){
				setCurrentRow(rowindex);
				break;
			}
		}
		
	}

	StatefulMboRemote smbo = (StatefulMboRemote) getMbo(clientSession.getCurrentEvent().getRow());
	
	// An empty valid-status list, where the first entry is null, stops the change with an error.
	if ( smbo != null && smbo.getValidStatusList().getMbo(0) == null )
		throw new MXApplicationException("system","StatusChangeNotAllowed");	
	
	return 2;
}


public int plusadefextstatus() throws MXException, RemoteException {
	
	
	MboRemote parentMbo = parent.getMbo();
	
	if ( parentMbo.toBeSaved() ) {
		long orgmboid = getMbo().getUniqueIDValue();
		parentMbo.getThisMboSet().save();

		/*
		 * now get the mbo based on the uid
		 */
		int rowindex = 0 ;
		for( MboRemote foundMbo = null ; (foundMbo = mboSetRemote.getMbo(rowindex)) != null ; rowindex++ ){
			if ( foundMbo.getUniqueIDValue() == orgmboid ){
				setCurrentRow(rowindex);
				break;
			}
		}
		
	}

	StatefulMboRemote smbo = (StatefulMboRemote) getMbo(clientSession.getCurrentEvent().getRow());
	
	if ( smbo != null && smbo.getValidStatusList().getMbo(0) == null )
		throw new MXApplicationException("system","StatusChangeNotAllowed");	
	
	return 2;
}

}
