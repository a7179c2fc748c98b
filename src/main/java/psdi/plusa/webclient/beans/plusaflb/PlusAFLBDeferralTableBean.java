package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAFLBDeferralTableBean extends DataBean {

	public PlusAFLBDeferralTableBean() {
	}


	/**
	 * Returns 2 when the parent record has no pending changes. Otherwise it shows the
	 * unsaved-changes message and returns 1.
	 */
	public int needssave() throws MXException, RemoteException 
	{
		int rc = 1;

		//check if there are any unsaved rows
		MboRemote mbo = parent.getMbo();

		if ( !mbo.toBeSaved() )
		{
			rc = 2;
		}
		else
		{
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"workorder",
					"UnsavedNoUsage",
					null);
		}
		return rc;
	}

	/**
	 * The plusadef_table status change needs special handling.  PMAN assumes that you need
	 * to be saving the table that you are doing status changes from, but in the case of the 
	 * AC Tails we are doing it from another table saving and then reloading the current table
	 *   
	 */
	public int plusadefstatus() throws MXException, RemoteException 
	{
		long mboId = -1;
		MboRemote currentRecord = parent.getMbo();

		if (currentRecord.toBeSaved())
		{
			// The id is read before the save so the same row can be found again after the table is
			// reset.
			mboId = getMbo().getUniqueIDValue();
			currentRecord.getThisMboSet().save();

			DataBean plusaflb_deferral_table = app.getDataBean( "plusadef_table" );
			plusaflb_deferral_table.fireDataChangedEvent();
			plusaflb_deferral_table.reset();

			MboRemote mbo = null;
			// Scans until getMbo returns null. If no row matches, setCurrentRow is never called.
			for ( int i = 0; ( mbo = mboSetRemote.getMbo( i ) ) != null; i++ )
			{
				if ( mbo.getUniqueIDValue() == mboId )
				{
					setCurrentRow( i );
					break;
				}
			}
		}

		StatefulMboRemote mbo = (StatefulMboRemote) getMbo( clientSession.getCurrentEvent().getRow() );

		// An empty valid-status list means the record has no status it may move to, so the status
		// dialog is refused.
		if ( mbo != null && mbo.getValidStatusList().getMbo( 0 ) == null )
		{
			// throw MX exception since no valid status can be changed from beneath
			throw new MXApplicationException("system","StatusChangeNotAllowed");
		}

		return 2;
	}

	public int plusadefextstatus() throws MXException, RemoteException 
	{
		long mboId = -1;
		// Unlike plusadefstatus, the dirty check and the save apply to the owner of the parent's
		// record.
		MboRemote currentRecord = parent.getMbo().getOwner();

		if (currentRecord.toBeSaved())
		{
			mboId = getMbo().getUniqueIDValue();
			currentRecord.getThisMboSet().save();

			DataBean plusaflb_deferral_table = app.getDataBean( "plusadefext_table" );
			plusaflb_deferral_table.fireDataChangedEvent();
			plusaflb_deferral_table.reset();

			MboRemote mbo = null;
			for ( int i = 0; ( mbo = mboSetRemote.getMbo( i ) ) != null; i++ )
			{
				if ( mbo.getUniqueIDValue() == mboId )
				{
					setCurrentRow( i );
					break;
				}
			}
		}

		StatefulMboRemote mbo = (StatefulMboRemote) getMbo( clientSession.getCurrentEvent().getRow() );

		if ( mbo != null && mbo.getValidStatusList().getMbo( 0 ) == null )
		{
			// throw MX exception since no valid status can be changed from beneath
			throw new MXApplicationException("system","StatusChangeNotAllowed");
		}

		return 2;
	}
}
