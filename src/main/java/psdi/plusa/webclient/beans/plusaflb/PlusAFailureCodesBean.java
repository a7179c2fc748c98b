package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusaflb.PlusAFLBDiscrepancyRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This class controls the failure list code dialog bean.
 * It queries the failure list of the discrepancy. When a failure
 * is selected the values from the dialog are
 * copied into the failure report of the discrepancy.
 */
public class PlusAFailureCodesBean extends DataBean
{
	public PlusAFailureCodesBean()
	{
	}

	// overridden to return failurelist for this discrepency
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		PlusAFLBDiscrepancyRemote flbDiscRemote = null;
		MboSetRemote failSearchMbo = null;
		try
		{
			// get the Discrepancy MBO for this bean
			flbDiscRemote = getDiscrep();

			// use the failure list specific to this discrepancy
			failSearchMbo = flbDiscRemote.getFailListForReport();
		} catch (MXException e)
		{
			// On an MXException the message is shown and null is returned, so the dialog gets no
			// set.
			clientSession.showMessageBox(clientSession.getCurrentEvent(), e);
		}

		return (failSearchMbo);
	}

	/**
	 * This is filled on the first lookup and reused for the life of this bean.
	 */
	PlusAFLBDiscrepancyRemote flbDiscrep = null;

	/**
	 * helper function to get the discrepency that owns the failure report
	 */
	private PlusAFLBDiscrepancyRemote getDiscrep() throws MXException, RemoteException
	{
		if (flbDiscrep == null)
		{
			// get discrepancy we want to copy to
			PlusAFLBDiscrepancyRemote plusADiscrepMbo =
						(PlusAFLBDiscrepancyRemote) app
									.getDataBean("failrep_failure_report").getMboSet().getOwner();
			flbDiscrep = plusADiscrepMbo;
		}
		return (flbDiscrep);
	}

	/**
	 * selects/copies the failure code attributes from the Failure List
	 * to the failure report mbo
	 */
	public int selectrecord() throws MXException
	{
		// Every exception, including RemoteException, is swallowed here and reported as 1.
		try
		{
			return SELECT();
		} catch (Exception e)
		{
			return EVENT_HANDLED;
		}
	}

	/**
	 *  copy the values from the current row of the dialog table to
	 *  the failure report of the discrepency.
	 */
	public int SELECT() throws MXException, RemoteException
	{
		int iSelect = selectfail();
		structureChangedEvent(this);

		// This is checked after the copy, so selecting the last remaining entry closes the dialog.
		if (isEmpty())
		{
			// the failure list is empty so close the dialog
			// and refresh the main table
			WebClientRuntime.sendEvent(clientSession, app.getCurrentPageId(),
					"dialogok", (Object) null);
			DataBean _dbsource = app.getDataBean("acinspandmaint_table");
			_dbsource.fireStructureChangedEvent();
		} else
			// refresh the failurecodes dialog
		{
			DataBean failDB = clientSession.getDataBean("listfailurecodes");

			failDB.sendRefreshTable();
		}
		return (iSelect);
	}

	/**
	 * this is the same as select but it
	 * always closes the dialog.
	 */
	public int SELECTRETURN() throws MXException, RemoteException
	{
		// The dialog is closed whether or not entries remain.
		int iSelect = selectfail();
		WebClientRuntime.sendEvent(clientSession, app.getCurrentPageId(),
				"dialogok", (Object) null);
		DataBean _dbsource = app.getDataBean("acinspandmaint_table");
		_dbsource.fireStructureChangedEvent();
		return (iSelect);
	}

	/**
	 * called on the close action, closes the dialog dont copy values
	 */
	public int CLSDIA() throws MXException, RemoteException
	{
		WebClientRuntime.sendEvent(clientSession, app.getCurrentPageId(),
				"dialogok", (Object) null);
		DataBean _dbsource = app.getDataBean("acinspandmaint_table");
		_dbsource.fireStructureChangedEvent();
		// Nothing is copied; the dialog closes and the main table is redrawn.
		return (EVENT_HANDLED);
	}

	/**
	 *  gets the attributes of the most recently selected
	 *  row and copies them to the current discrepancy
	 */
	private int selectfail() throws MXException, RemoteException
	{
		// This stays 1 on every path.
		int iMaxSubmit = 1;
		DataBean _app = app.getAppBean();

		int rowIndex = getRowIndexFromEvent(clientSession.getCurrentEvent());

		if (_app != null)
		{
			PlusAFLBDiscrepancyRemote plusADiscrepMbo = getDiscrep();

			MboRemote failMbo = getMboSet().getMbo(rowIndex);

			// The copy below runs whether or not a row was found at the event's index.
			if (failMbo != null)
			{
				failMbo.select();
			} else
			{
				iMaxSubmit = 1;
			}

			try
			{
				plusADiscrepMbo.copyFailListToReportSet(failMbo);
			} catch (MXException ex)
			{
				// Copy errors are shown but not rethrown, so the caller still gets 1.
				clientSession.showMessageBox(clientSession.getCurrentEvent(), ex);
			}
		}
		return (iMaxSubmit);
	}
}
