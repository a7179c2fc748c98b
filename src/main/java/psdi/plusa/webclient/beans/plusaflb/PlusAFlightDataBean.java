/*
 * Handles actions on the flight data table under a flight log book: the status action runs only
 * when the parent log book has no unsaved changes and the clicked row has a valid next status,
 * while the replenishment actions pass to the current flight data record.
 */
package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusa.app.plusaflb.PlusAFlightDataRemote;
import psdi.plusa.app.plusaflb.PlusAFlightLogBookRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.Utility;

/**
* Overriden PlusAFlightDataBean is a bean that handles table user interface links to
* PlusAFlightData mbo
*
*/
public class PlusAFlightDataBean extends DataBean
{

    public PlusAFlightDataBean()
    {
        // constructor
    }

    /**
     * Returns 1 and shows the UnsavedNoUsage message while the parent log book has changes to
     * save, otherwise 2; flightdatastatus stops on 1.
     */
    public int needssave() throws MXException, RemoteException
    {
        SessionContext sessionContext = this.sessionContext;
        int ret =  1;
		PlusAFlightLogBookRemote mbo = (PlusAFlightLogBookRemote) this.parent.getMbo();

		if (!mbo.toBeSaved())
		{
			ret = 2;
		}
		else
		{
			Utility.showMessageBox(sessionContext.getCurrentEvent(), "plusafltdata", "UnsavedNoUsage", null);
		}

        return (ret);
    }

    public int flightdatastatus() throws MXException, RemoteException
    {
		// check for unsaved changes
		int actioncode = needssave();
        if (actioncode == 1)
		{
			return (EVENT_HANDLED);
		}

		// now check for valid status, if none pop up the no valid status for this flight data record
		StatefulMboRemote mbo = (StatefulMboRemote) this.getMbo(this.clientSession.getCurrentEvent().getRow());
		if (mbo != null)
		{
			MboSetRemote statusMboSet = mbo.getValidStatusList();

			// No valid status means the current status allows no change, so the action is refused.
			if (statusMboSet.getMbo(0) == null)
			{
				throw new MXApplicationException("system", "StatusChangeNotAllowed");
			}
		}
		return (2);
    }

	public int ADDFUEL() throws RemoteException, MXException
	{
		PlusAFlightDataRemote mbo = (PlusAFlightDataRemote) getMbo();

		mbo.addReplenFuel();
		return (2);
	}

	public int ADDOIL() throws RemoteException, MXException
	{
		PlusAFlightDataRemote mbo = (PlusAFlightDataRemote) getMbo();

		mbo.addReplenOil();
		return (EVENT_HANDLED);
	}

	public int ADDOTHER() throws RemoteException, MXException
	{
		PlusAFlightDataRemote mbo = (PlusAFlightDataRemote) getMbo();

		mbo.addReplenOther();
		return (EVENT_HANDLED);
	}

    public int addrow() throws MXException
    {
        return (super.addrow());
    }

}
