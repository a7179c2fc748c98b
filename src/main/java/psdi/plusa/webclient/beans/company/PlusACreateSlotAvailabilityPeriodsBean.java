/*
 * Dialog bean that creates slot availability periods from a period range. initialize asks the
 * owning slot to check that calendar and shift are filled, and execute asks the first row of its
 * set to create the periods, saves the application bean when it has changes, and shows a
 * confirmation message.
 */
package psdi.plusa.webclient.beans.company;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.company.PlusASlotRemote;
import psdi.plusa.app.company.virtual.PlusASlotAvailabilityPeriodRangeRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class PlusACreateSlotAvailabilityPeriodsBean extends DataBean
{

	public PlusACreateSlotAvailabilityPeriodsBean()
	{
	}

	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		MboRemote mbo = this.getMbo();
		MboRemote owner = mbo.getOwner();
		
		// Only a slot owner triggers the check; any other owner type skips it.
		if ( owner instanceof PlusASlotRemote )
		{
			((PlusASlotRemote)owner).validateIfCalendarAndShiftAreFilled();
		}
	}

	@Override
	public int execute() throws MXException, RemoteException
	{
		DataBean appBean = this.app.getAppBean();
		MboSetRemote mboSet =  this.getMboSet();
		// Only row 0 is used; when the set is empty it is null and nothing is created or saved.
		MboRemote mbo = mboSet.getMbo(0);

		if (mbo != null && mbo instanceof PlusASlotAvailabilityPeriodRangeRemote)
		{
			((PlusASlotAvailabilityPeriodRangeRemote)mbo).createAvailabilityPeriods();
			
			// Save the application bean if it has pending changes.
			if (appBean.toBeSaved()) appBean.save();
			
			Utility.showMessageBox( sessionContext.getCurrentEvent(), "plusaslot", "avPeriodsCreated", null );
		}
		// Returns EVENT_HANDLED whether or not periods were created.
		return EVENT_HANDLED;
	}
}
