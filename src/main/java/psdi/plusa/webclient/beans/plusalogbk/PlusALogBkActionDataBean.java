package psdi.plusa.webclient.beans.plusalogbk;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.webclient.beans.ticket.PlusAEventDeleteRowDataBean;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
* Extends the PlusAEventDeleteRowDataBean and filters the actions by the
* problem selected in the logprob_table. It then ensures new actions added will
* be saved back to the problem that is selected.
*/

public class PlusALogBkActionDataBean extends PlusAEventDeleteRowDataBean
{
	public PlusALogBkActionDataBean()
	{
	}

	/**
	 * Filters the actions by the problem selected in logprob_table. If that bean, its set or its
	 * current row is absent, no filter is applied here.
	 */
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		DataBean logProbTableDB = app.getDataBean("logprob_table");
		if(logProbTableDB != null)
		{
			MboSetRemote logProbSet = logProbTableDB.getMboSet();
			if(logProbSet != null)
			{
				MboRemote logProbMbo = logProbSet.getMbo();
				if(logProbMbo != null)
				{
					long ticketUid = logProbMbo.getLong("ticketuid");
					filterActionTable(ticketUid);
				}
			}
		}
	}

	public void filterActionTable(long ticketUid) throws MXException,
			RemoteException
	{
		MboSetRemote mboSet = this.getMboSet();

		// ticketUid is a long, so the clause only ever contains digits, e.g.
		// "plusaproblemticketuid = 1042".
		String where = "plusaproblemticketuid = " + ticketUid;

		/* Set where clause */
		mboSet.setWhere(where);
		/* Reset the Mboset */
		reset(); 
		/* Refresh Table */
		refreshTable();
	}

	/*
	* On adding an action, assign it to the current problem.
	*/
	@Override
	public int addrow() throws MXException
	{
		// The row is added first so that getMbo returns the new action.
		super.addrow();

		try
		{
			MboRemote role = this.getMbo();

			MboRemote logProbMbo = app.getDataBean("logprob_table").getMboSet()
					.getMbo();
			if(logProbMbo != null)
			{
				role.setValue("plusaproblemticketuid",
						logProbMbo.getLong("ticketuid"));
			}
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		// Returns EVENT_HANDLED whatever the superclass returned.
		return EVENT_HANDLED;
	}
}
