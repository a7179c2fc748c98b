package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.plusa.app.plusaflb.PlusAFlightLogBookSetRemote;
import psdi.plusa.app.plusaflb.virtual.PlusAFLBChangeFLBTypeSet;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class controls the plusaflightlogbook change flb type confirmation window.
 * It handles both the list and non list case
 *
 */
public class PlusAFlightChangeFLBTypeBean extends DataBean
{
	public PlusAFlightChangeFLBTypeBean()
	{
		// Constructor
	}

	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		// "0" tells the dialog it applies to the list results; "1" means the single record on the
		// main tab.
		if (app.onListTab())
		{
			setValue("SINGLEFLB", "0");
		}
		else
		{
			setValue("SINGLEFLB", "1");
		}
	}

	public int execute() throws MXException, RemoteException
	{
		boolean list = false;
		PlusAFlightLogBookSetRemote flbmboset = null;
		if (!app.onListTab())
		{
			flbmboset = (PlusAFlightLogBookSetRemote)app.getAppBean()
					.getMboSet();
		}
		else
		{
			flbmboset = (PlusAFlightLogBookSetRemote)app.getResultsBean().getMboSet();
			list = true;
		}
		if (flbmboset != null)
		{
			// process this dialog confirmation
			// get values from the dialog
			String flbtype = null;
			String revnum = null;
			String memo = null;
			Date asof = null;
			// If the dialog set is not the change set, all four values stay null and are passed on
			// as null.
			if (mboSetRemote instanceof PlusAFLBChangeFLBTypeSet)
			{
				flbtype = mboSetRemote.getString("flbtype");
				revnum = mboSetRemote.getString("revisionnum");
				memo = mboSetRemote.getString("memo");
				asof = mboSetRemote.getDate("asofdate");
			}

			flbmboset.changeFLBType(flbtype, revnum, memo, asof);
			// The same bean whose set was changed is saved.
			if (list)
			{
				// save list values
				app.getResultsBean().save();
			}
			else
			{
				// save non list values
				app.getAppBean().save();
			}
		}
		// This redraw happens even when no set was found.
		app.getAppBean().fireStructureChangedEvent();
		return EVENT_HANDLED;
	}
}
