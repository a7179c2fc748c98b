/*
 * Adds fuel, oil and other replenishments to the flight record that owns this table, and keeps
 * replenishments in date order on delete and undelete. The three add handlers refuse to run while
 * the owner's owner is new and unsaved. Each calls the matching add method on the owner, then
 * reloads the table. When PLUSAFLBINV is true for the organization, delete and undelete compare
 * minute-truncated certified dates against the owner's oil or other set.
 */
package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusaflb.PlusAFlightDataRemote;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAFLBReplenishmentsBean extends DataBean {

	public PlusAFLBReplenishmentsBean() {
	}

	public int ADDFUEL() throws RemoteException, MXException
	{
		MboSetRemote mboReplen = getMboSet();
		MboRemote parentRecord = mboReplen.getOwner();
		// Adding is blocked only when the grandparent record is both new and pending save.
		if ( parentRecord != null && parentRecord.getOwner() != null && 
			parentRecord.getOwner().isNew() && parentRecord.getOwner().toBeSaved())
		{
			throw new MXApplicationException("plusafltdata", "onlyAddStatusActive");
		}
		((PlusAFlightDataRemote)parentRecord).addReplenFuel();
		// reload the table since addFuel will not fire the event
		reloadTable();
    	return 2;
	}

	public int ADDOIL() throws RemoteException, MXException
	{
		MboSetRemote mboReplen = getMboSet();
		MboRemote parentRecord = mboReplen.getOwner();
		if ( parentRecord != null && parentRecord.getOwner() != null && 
			parentRecord.getOwner().isNew() && parentRecord.getOwner().toBeSaved())
		{
			throw new MXApplicationException("plusafltdata", "onlyAddStatusActive");
		}
		((PlusAFlightDataRemote)parentRecord).addReplenOil();
		// reload the table since addOil will not fire the event
		reloadTable();
		return 2;
	}

	public int ADDOTHER() throws RemoteException, MXException
	{
		MboSetRemote mboReplen = getMboSet();
		MboRemote parentRecord = mboReplen.getOwner();
		if ( parentRecord != null && parentRecord.getOwner() != null && 
			parentRecord.getOwner().isNew() && parentRecord.getOwner().toBeSaved())
		{
			throw new MXApplicationException("plusafltdata", "onlyAddStatusActive");
		}
		((PlusAFlightDataRemote)parentRecord).addReplenOther();
		// reload the table since the button will not fire the event
		reloadTable();
		return 2;
	}

	@Override
	public synchronized void delete(int row) throws MXException, RemoteException {
		
		// A missing set or a negative row makes delete return without even calling the inherited
		// delete.
		if (mboSetRemote == null || row < 0) return;

		// With PLUSAFLBINV off, the ordering check is skipped and the row is deleted directly.
		if (this.getFlbInvFlag()) {
			MboRemote replenRecord = getMbo(row);
			boolean replenInOrder = false;
			MboRemote parentRecord = getMboSet().getOwner();
			// Seconds and milliseconds are cleared, so entries certified in the same minute count
			// as equal: 10:15:59 is not after 10:15:02.
			Date replenDate = zeroSecs(replenRecord.getDate("certifieddate"));
			Date modDate;
			MboRemote modMbo;

			// fueloilother 2 = oil
			if (replenRecord.getInt("fueloilother") == 2) {
				// Only codes 2 and 3 are checked; any other fueloilother value leaves
				// replenInOrder false and the delete proceeds.
				MboSetRemote replenOilSet = parentRecord.getMboSet("PLUSAFLBREPLENISHMENTOIL");
				for (int j = 0; !replenInOrder && (modMbo = replenOilSet.getMbo(j)) != null; j++) {
					modDate = zeroSecs(modMbo.getDate("certifieddate"));
					// Entries already marked for deletion or without a date never block. For
					// example, deleting a 09:00 entry while a live 11:00 entry exists throws
					// DelReplenInOrder. The row itself never blocks, since its date is not after
					// its own.
					if (!modMbo.toBeDeleted() && modDate != null && replenDate != null && modDate.after(replenDate)) {
						replenInOrder = true;
					}
				}
			}
			// fueloilother 3 = other
			if (replenRecord.getInt("fueloilother") == 3) {
				MboSetRemote replenOtherSet = parentRecord.getMboSet("PLUSAFLBREPLENISHMENTOTHER");
				for (int j = 0; !replenInOrder && (modMbo = replenOtherSet.getMbo(j)) != null; j++) {
					modDate = zeroSecs(modMbo.getDate("certifieddate"));
					if (!modMbo.toBeDeleted() && modDate != null && replenDate != null && modDate.after(replenDate)) {
						replenInOrder = true;
					}
				}
			}

			// a later replenishment that is not deleted blocks the delete
			if (replenInOrder) {
				throw new MXApplicationException("plusaflb", "DelReplenInOrder");
			}
		}
		
		//If then can delete either way, then finish with normal delete event.
		super.delete(row);
	}
	
	@Override
	public synchronized void undelete(int row) throws MXException, RemoteException {
		
		if (mboSetRemote == null || row < 0) return;

		if (this.getFlbInvFlag()) {
			MboRemote replenRecord = getMbo(row);
			boolean replenInOrder = false;
			MboRemote parentRecord = getMboSet().getOwner();
			Date replenDate = zeroSecs(replenRecord.getDate("certifieddate"));
			Date modDate;
			MboRemote modMbo;

			// fueloilother 2 = oil
			if (replenRecord.getInt("fueloilother") == 2) {
				MboSetRemote replenOilSet = parentRecord.getMboSet("PLUSAFLBREPLENISHMENTOIL");
				for (int j = 0; !replenInOrder && (modMbo = replenOilSet.getMbo(j)) != null; j++) {
					modDate = zeroSecs(modMbo.getDate("certifieddate"));
					// This mirrors the delete rule: an earlier entry still marked for deletion
					// blocks. For example, undeleting 11:00 while 09:00 is deleted throws. The row
					// itself is marked for deletion but is not before its own date, so it never
					// blocks.
					if (modMbo.toBeDeleted() && modDate != null && replenDate != null && modDate.before(replenDate)) {
						replenInOrder = true;
					}
				}
			}
			// fueloilother 3 = other
			if (replenRecord.getInt("fueloilother") == 3) {
				MboSetRemote replenOtherSet = parentRecord.getMboSet("PLUSAFLBREPLENISHMENTOTHER");
				for (int j = 0; !replenInOrder && (modMbo = replenOtherSet.getMbo(j)) != null; j++) {
					modDate = zeroSecs(modMbo.getDate("certifieddate"));
					if (modMbo.toBeDeleted() && modDate != null && replenDate != null && modDate.before(replenDate)) {
						replenInOrder = true;
					}
				}
			}

			// an earlier replenishment that is still deleted blocks the undelete
			if (replenInOrder) {
				throw new MXApplicationException("plusaflb", "DelReplenInOrder");
			}
		}
		
		//If then can undelete either way, then finish with normal undelete event.
		super.undelete(row);
	}

	/**
	 * Any failure in the lookup, including a null current record, prints the stack trace and
	 * yields false, which turns the ordering checks off.
	 */
	private boolean getFlbInvFlag() {
		boolean result = false;
		
		try {
			MaxVarServiceRemote mxvarServer = (MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
			// The flag is read per organization, using the orgid of the bean's current record, not
			// of the row being deleted.
			result = mxvarServer.getBoolean("PLUSAFLBINV", this.getMbo().getString("orgid"));
		} catch (Exception e) {
			 e.printStackTrace();
			 result = false;
		}
		
		return result;
	}
	
	/**
	 * Returns null for null input, which the callers treat as no date. The Calendar works in the
	 * default time zone.
	 */
	private Date zeroSecs(Date date) {
		Date result = null;
		
		if (date != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.set(Calendar.MILLISECOND,0);
			cal.set(Calendar.SECOND,0);
			result = cal.getTime();
		}

		return result;
	}
}
