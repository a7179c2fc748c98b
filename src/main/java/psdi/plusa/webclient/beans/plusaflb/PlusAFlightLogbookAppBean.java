package psdi.plusa.webclient.beans.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusaflb.PlusAFlightDataRemote;
import psdi.plusa.app.plusaflb.PlusAFlightDataSetRemote;
import psdi.plusa.app.plusaflb.PlusAFlightLogBook;
import psdi.plusa.app.plusaflb.PlusAFlightLogBookRemote;
import psdi.plusa.app.plusaflb.PlusAFlightLogBookSetRemote;
import psdi.plusa.app.plusaflb.virtual.PlusAFLBNextPMSet;
import psdi.plusa.app.plusasa.PlusASAOnOffRemote;
import psdi.plusa.app.workorder.PlusAWORemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * This class controls the flight log book application.
 * This sets the initial status filter on the qbe so
 * inactive flight log books are excluded.
 */
public class PlusAFlightLogbookAppBean extends AppBean
{
	// indicates that a refresh is pending
	private boolean refreshRequired = false;

	/**
	* Warns about a configuration mismatch between the asset and the
	* flight log book setup when a record is inserted.
	* @param mbo
	* @exception MXException A general exception
	* @exception RemoteException A network error occurred.
	*/
	protected void setCurrentRecordData(MboRemote mbo) throws MXException, RemoteException
	{
		// The base class sets the current record before the configuration check.
		super.setCurrentRecordData(mbo);
		if ( mbo instanceof PlusAFlightLogBook)
		{
			MboRemote assetmbo = mbo.getMboSet("ASSET").getMbo(0);
			MboRemote flbsetupmbo = mbo.getMboSet("PLUSAFLBSETUP").getMbo(0);
			// Warns only when both records exist, the setup has a configid and it differs from the
			// asset's plusaconfigid.
			if ( assetmbo != null && flbsetupmbo != null && !flbsetupmbo.isNull("configid")
						&& flbsetupmbo.getLong("configid") != assetmbo.getLong("plusaconfigid"))
			{
				String apptype = (String) app.getApplicationPage().get("currentapptabtype");
				// This happens only while the tab is in insert mode.
				if (apptype != null &&  apptype.equalsIgnoreCase("insert"))
				{
					// The event is kept so the queued showwarnings event targets the same control
					// and value.
					WebClientEvent tmpCe = clientSession.getCurrentEvent();
					clientSession.addWarning(new MXApplicationWarningException("plusaflb", "configMismatch"));
					clientSession.queueEvent(new WebClientEvent("showwarnings", tmpCe.getTargetId(), tmpCe.getValue(), clientSession));
				}
			}
		}
	}


	/**
	 * Every event routed here is reported as handled without calling the target method.
	 */
	public int callMethod(WebClientEvent event, Class[] argtypes, Object[] arguments)
			throws MXException, RemoteException
	{
		// skips the default method dispatch
		return (EVENT_HANDLED);
	}

	/**
	 * Refresh the schedule list when the user changes the forecast settings
	 */
	public int forecastChanged() throws MXException, RemoteException
	{
		DataBean schedInspInfo =
			clientSession.getCurrentApp().getDataBean("acstatus_inspectinfo_table");
		// Null when the app has no such table; then nothing is refreshed.
		if (schedInspInfo != null)
		{
			schedInspInfo.reset();
		}
		return EVENT_HANDLED;
	}

	/**
	 * Checks that install/remove may run: the flight log book must be
	 * active, the asset must have discrepancies and there must be an
	 * active flight data record.
	 */
	public int PLUSAINSRE() throws MXException, RemoteException
	{
		int discrepCount = 0;

		PlusAFlightLogBookRemote maintPlusAFlightLogBookMbo =
					(PlusAFlightLogBookRemote) getMbo();

		if (maintPlusAFlightLogBookMbo != null)
		{
			String intstat = maintPlusAFlightLogBookMbo.getInternalStatus();

			// A null internal status passes this check.
			if (intstat != null && !intstat.equalsIgnoreCase("ACTIVE"))
			{
				throw (new MXApplicationException("plusaflb",
						"NoIntRemActStatus"));
			}

			// the asset needs discrepancies to associate
			MboSetRemote plusAAllDiscrepSet =
						maintPlusAFlightLogBookMbo.getMboSet("PLUSAALLFLBDFOR"
								+ "ASSETINSTREM");

			if (plusAAllDiscrepSet.notExist())
			{
				throw (new MXApplicationException("plusaflb",
						"noDiscrepancy"));
			}

			// look for an active flight data record
			PlusAFlightDataRemote plusAFltDataMbo = null;
			PlusAFlightDataSetRemote plusAFlightDataSet =
						(PlusAFlightDataSetRemote) maintPlusAFlightLogBookMbo.getMboSet("PLUSAFLTDATA");

			// The loop ends at the first null record, or at the first active one found.
			for (int i = 0; (plusAFltDataMbo =
						(PlusAFlightDataRemote) plusAFlightDataSet.getMbo(i)) != null; i++)
			{
				String status = plusAFltDataMbo.getInternalStatus();

				if (status != null && status
																						.equalsIgnoreCase("ACTIVE") == true)
				{
					discrepCount++;
					break;
				}
			}

			// The count is 0 or 1 and counts active flight data records, not discrepancies.
			if (discrepCount == 0)
			{
				throw (new MXApplicationException("plusaflb",
						"NoIntRemFltDataActStatus"));
			}
		}
		return (2);
	}

	/**
	 * Change the Forecast days or hours based on the new settings set by the user
	 */
	public int CHGFORECAST() throws MXException, RemoteException
	{
		MboRemote _owner = getMbo();
		PlusAFLBNextPMSet _mb =
			(PlusAFLBNextPMSet)(_owner.getMboSet("PLUSAFLBNEXTPM"));
		// The forecast is recalculated first; then the dialog is closed by queueing dialogcancel.
		_mb.setup();
		clientSession
				.queueEvent(new WebClientEvent("dialogcancel", clientSession
						.getCurrentPageId(), clientSession.getCurrentEvent(),
						clientSession));
		return EVENT_HANDLED;
	}

	/**
	 * Controls the installremove action.
	 * On the first dialog the user chooses the discrepancy to
	 * associate; on the second dialog the install/remove is run
	 * and the dialog is closed.
	 */
	public int installRemoveGo() throws RemoteException, MXException
	{
		// The current page decides the step: the first dialog chooses discrepancies, and the
		// second runs the install or remove.
		if (app.getCurrentPageId().equals("plusainsre_dialog"))
		{
			chooseDiscrepancyToAssociate();
		} else if (app.getCurrentPageId().equals("plusainsre1_dialog"))
		{
			PlusASAOnOffRemote installRemoveMbo =
				(PlusASAOnOffRemote) app
					.getDataBean("plusainsre1_grid1_tree1_datasrc").getMbo();
			installRemoveMbo.installRemove();
			clientSession.queueEvent(new WebClientEvent("dialogclose",
					"plusainsre1", null, clientSession));
		}
		return (EVENT_HANDLED);
	}

	private void chooseDiscrepancyToAssociate()
			throws RemoteException, MXException
	{
		MboRemote owner = getMbo();
		UserInfo ui = owner.getUserInfo();
		MXServer mx = MXServer.getMXServer();
		// On the first pass there is no answer, so the open-discrepancy check runs. The reply
		// comes back as YES or NO.
		int userInput =
					MXApplicationYesNoCancelException.getUserInput(
							"askIfWantToUseClosedDiscrepancy", mx, ui);
		// yes, they want closed discrepancies too
		if (userInput == MXApplicationYesNoCancelException.YES)
		{
			clientSession.loadDialog("allflbdforassetinstallremove");
		}
		// no they dont want closed
		else if (userInput == MXApplicationYesNoCancelException.NO)
		{
			throw (new MXApplicationException("plusaflb", "noDiscrepancy"));
		}
		// if there is no open discrepency then ask whether to use closed ones
		else if (owner.getMboSet("PLUSAOPENFLBDFORASSETINSTREM").notExist() == true)
		{
			// Throwing asks the question; the action reruns with the reply.
			throw (new MXApplicationYesNoCancelException(
					"askIfWantToUseClosedDiscrepancy", "plusaflb","noOpenDiscrepancy"));
		}
		// if there is an open one then just load open dialog
		else
		{
			clientSession.loadDialog("openflbdforassetinstallremove");
		}
	}

	public int installRemoveGoWithDiscrepancySelected()
				throws RemoteException, MXException
	{
		PlusASAOnOffRemote installRemoveMbo =
			(PlusASAOnOffRemote) app.getDataBean("plusainsre_grid1_tree1_datasrc").getMbo();
		installRemoveMbo.installRemove();
		clientSession.queueEvent(new WebClientEvent("dialogclose", "plusainsre", null, clientSession));
		return (EVENT_HANDLED);
	}

	@Override
	public void initializeApp() throws MXException, RemoteException
	{
		DataBean results = (DataBean)app.getResultsBean();
		PlusAFlightLogBookSetRemote mboSet = (PlusAFlightLogBookSetRemote)results.getMboSet();
		// The qbe is set and the results reset before the base initialization, so the first list
		// already excludes inactive log books.
		results.setQbe("status", this.getStatusList(mboSet));
		results.reset();
		super.initializeApp();
	}

	public String getStatusList(PlusAFlightLogBookSetRemote mboset) throws MXException, RemoteException
	{
		// Set the status qbe so it excludes every inactive status
		String statusList = mboset.
				getExternalValues("PLUSAFLBSTATUS", "INACTIVE", null, null).replaceAll(",", ",!=");
		// For example, external values "A,B" become "!=A,!=B".
		statusList = "!=" + statusList;
		return statusList;
	}

	/**
	 * Controls the AppBean change flb type action.
	 * The action executes a dialog which lets the user modify the flb type and revision number of one or many flbs.
	 * On the list tab it asks the user to confirm changing all records when none are selected.
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int CHGFLBTYPE() throws MXException, RemoteException
	{
		// A negative value means no confirmation reply yet.
		int actionID = clientSession.getCurrentEvent().getMessageReturn();
		if  (app.onListTab())
		{

			if ( actionID < 0)
			{
				// they have not picked all or selected yet so ask if they want to change
				int sizeofresultset = app.getResultsBean().count();

				// Any selection goes ahead without asking.
				if ( app.getResultsBean().getSelection().size() > 0)
				{
					return 2;
				}

				// The question shows how many records the whole result set holds.
				throw (new MXApplicationYesNoCancelException("ConfirmListActionId",
						"jspmessages", "ConfirmListAction", new String[] {Integer.toString(
								sizeofresultset)}));
			}

			else if ( actionID == 2)
			{
				// A reply of 2 continues; any other reply ends the action.
				return 2;
			}
			else
			{
				return EVENT_HANDLED;
			}
		}
		// On the main tab the action always goes ahead.
		return 2;
	}

	public int EDITHIST() throws MXException, RemoteException
	{
		// The e-signature check runs before any change is made.
		checkESigAuthenticated("EDITHIST");

		MboRemote owner = getMbo();
		// A record that is not saved yet has no history to edit.
		if (owner.isNew())
		{
			throw (new MXAccessException("plusaflb", "NoEditHist"));
		}

		DataBean db = app.getDataBean("common_flight_data_table");

		if (db != null)
		{
			// just get the current record and kick the method
			PlusAFlightDataRemote mbo = (PlusAFlightDataRemote) db.getMbo();
			mbo.editHistory();
			this.app.getAppBean().fireDataChangedEvent();
		}
		return (EVENT_HANDLED);
	}

	public boolean isRefreshRequired()
	{
		return refreshRequired;
	}

	public void setRefreshRequired(boolean refreshRequired)
	{
		this.refreshRequired = refreshRequired;
	}

	/**
	 * continues the event when returning from an application link
	 */
	public int applinkreturn()
	{
		return (2);
	}

	/*
	 * This overridden method saves and then copies the failure code, problem, cause
	 * and remedy of the current discrepancy to its work order when they were changed.
	 * @see psdi.webclient.system.beans.AppBean#SAVE()
	 */
	public int SAVE() throws MXException, RemoteException
	{
		DataBean maintTabBean =
									app.getDataBean("acinspandmaint_table");
		MboRemote curflbdiscrepMbo = null;
		PlusAWORemote currworkordMbo = null;
		MboSetRemote failrepMboSet = null;
		boolean copyfailure = false;

		if (maintTabBean != null)
		{
			// get the mbo of the main table
			curflbdiscrepMbo = maintTabBean.getMbo();
			if (curflbdiscrepMbo != null)
			{
				currworkordMbo = (PlusAWORemote)
							curflbdiscrepMbo.getMboSet("PLUSAWORKORDER").getMbo(0);
			}
			if (currworkordMbo != null)
			{
				failrepMboSet = curflbdiscrepMbo.getMboSet("FAILUREREPORT");

				// Change flags are read before saving, since the save clears them.
				if (curflbdiscrepMbo.isModified("failurecode")
							|| failrepMboSet.toBeSaved())
				{
					copyfailure = true;
				}
			}
		}
		int retval = super.SAVE();
		if (curflbdiscrepMbo != null && currworkordMbo != null && copyfailure)
		{
			// suspend the work order failure report handling while copying
			currworkordMbo.setSaveFLBFR(false);
			try
			{
			// The failure code is cleared first, so a null code on the discrepancy also clears it
			// on the work order. Problem, fr1 and fr2 are only copied when set, never cleared.
			currworkordMbo.setValueNull("failurecode");
			if (!curflbdiscrepMbo.isNull("failurecode"))
			{
				currworkordMbo.setValue("failurecode",
					curflbdiscrepMbo.getString("failurecode"),
					3L);
			}
			// do the same thing for problem cause and remedy
			if (!curflbdiscrepMbo.isNull("problemcode"))
			{
				currworkordMbo.setValue("problemcode",
					curflbdiscrepMbo.getString("problemcode"),
					MboConstants.NOACCESSCHECK);
			}
			if (!curflbdiscrepMbo.isNull("fr1code"))
			{
				currworkordMbo.setValue("fr1code",
					curflbdiscrepMbo.getString("fr1code"),
					MboConstants.NOACCESSCHECK);
			}
			if (!curflbdiscrepMbo.isNull("fr2code"))
			{
				currworkordMbo.setValue("fr2code",
					curflbdiscrepMbo.getString("fr2code"),
					MboConstants.NOACCESSCHECK);
			}
			currworkordMbo.getThisMboSet().save(MboConstants.NOACCESSCHECK);
			}
			finally
			{
				// restarts the failure report handling
				currworkordMbo.setSaveFLBFR(true);
			}
		}
		return retval;
	}

	/**
	 * Refreshes the inspection and maintenance table so
	 * its drop downs are populated.
	 */
	public int refreshFail() throws MXException, RemoteException
	{
		DataBean _db =
			app.getDataBean("acinspandmaint_table");

		if (_db != null)
		{
			_db.fireStructureChangedEvent();
			_db.reset();
		}
		return EVENT_HANDLED;
	}

	/**
	 * Saves, then cancels the most recent flight data record that is not
	 * cancelled and saves the flight log book.
	 */
	public int CANFLIGHT() throws MXException, RemoteException
	{
		// Pending changes are saved first; the SAVE result is not checked.
		SAVE();
		PlusAFlightDataSetRemote plusAFlightDataNotCancelSet = null;
		PlusAFlightLogBookRemote maintPlusAFlightLogBookMbo =
					(PlusAFlightLogBookRemote) getMbo();
		if (maintPlusAFlightLogBookMbo != null)
		{
			String intstat = maintPlusAFlightLogBookMbo.getInternalStatus();
			if (intstat != null && intstat
																									.equalsIgnoreCase("ACTIVE") == true)
			{
				// get the flight data records for the current
				// flbnum whose status is not canceled

				SqlFormat sqf =
					new SqlFormat(maintPlusAFlightLogBookMbo,
									"flbnum=:flbnum and siteid=:siteid and status not in "
												+ "(:&synonymlist&_plusafltdtstatus[CANCEL])");
				plusAFlightDataNotCancelSet = (PlusAFlightDataSetRemote) maintPlusAFlightLogBookMbo.getMboSet("$FLTDATA_NOTCANCEL",
															"PLUSAFLTDATA", sqf.format());

					// sort the returned flight data set by their
					// flight date and put the most recent the top of the set
					plusAFlightDataNotCancelSet.setOrderBy("dateflt desc, flightnum desc");
					plusAFlightDataNotCancelSet.reset();
					PlusAFlightDataRemote mostrecentflightdata = (PlusAFlightDataRemote)
											plusAFlightDataNotCancelSet.getMbo(0);

					// Only the single most recent record that is not cancelled is cancelled.
					if (mostrecentflightdata != null)
					{
						mostrecentflightdata.cancelFlightData();
					}

					maintPlusAFlightLogBookMbo.getThisMboSet().save();

			}
		}

		return EVENT_HANDLED;
	}
}
