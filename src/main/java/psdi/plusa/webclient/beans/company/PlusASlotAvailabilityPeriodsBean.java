/*
 * Data bean for slot availability periods. addrow refuses a new row when the application's current
 * record has unsaved changes or has no slot, and otherwise uses the normal row creation;
 * updateWorkPackageDates asks the current period to update the scheduled dates of its work
 * packages.
 */
package psdi.plusa.webclient.beans.company;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.company.PlusASlotAvailabilityPeriodRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

public class PlusASlotAvailabilityPeriodsBean extends DataBean
{
	public PlusASlotAvailabilityPeriodsBean()
	{
	}

	@Override
	public int addrow() throws MXException
	{
		try
		{
			MboRemote owner = app.getAppBean().getMbo();
			
			// A null owner skips both checks and the row is added.
			if (owner != null  &&  owner.toBeSaved())
				throw new MXApplicationException("plusafleul", "tobesaved"); // the owner record has to be saved first
			// Only the first slot is read, so one slot is enough to allow the new period.
			if (owner != null  &&  owner.getMboSet("PLUSASLOT").getMbo(0) == null)
				throw new MXApplicationException("plusaslot", "availPeriodCanNotBeAdded");
		} 
		catch (RemoteException e)
		{
			// Remote failures are wrapped in an MXSystemException, so callers see only
			// MXException.
			throw new MXSystemException("system", "remoteexception", e);
		}
		return super.addrow();
	}
	
	/**
	 * Acts only when the current row is an availability period. Returns EVENT_HANDLED in every case that does
	 * not throw.
	 */
	public int updateWorkPackageDates() throws MXException
	{
		try
		{
			MboRemote mbo = this.getMbo();
			if (mbo instanceof PlusASlotAvailabilityPeriodRemote)
			{
				((PlusASlotAvailabilityPeriodRemote)mbo).updateWorkPackageScheduledDates();
			}
		} 
		catch (RemoteException e)
		{
			throw new MXSystemException("system", "remoteexception", e);
		}
		return EVENT_HANDLED;
	}
	
}
