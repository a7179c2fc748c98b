package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.plusa.app.plusaomp.PlusAOMPRemote;
import psdi.plusa.util.PlusAString;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPAppBean extends AppBean
{
	public PlusAOMPAppBean()
	{
		super();
	}

	/**
	 * Outside of app link mode, the result list only shows records that are not history.
	 */
	@Override
	public void initializeApp() throws MXException, RemoteException
	{
		if (!this.app.inAppLinkMode())
		{
			DataBean resultsDb = this.app.getResultsBean();
			resultsDb.setQbe("historyflag", MXFormat.getDisplayNoValue(this.clientSession
					.getLocale()));
			resultsDb.reset();
		}

		super.initializeApp();
	}

	/**
	 * The result of canReviseOMP is not used; the revision goes ahead unless that call throws.
	 */
	public int REVOMP() throws RemoteException, MXException
	{

		PlusAOMPRemote ompRemote = (PlusAOMPRemote) this.getMbo();

		ompRemote.canReviseOMP();

		return (2);
	}

	/**
	 * Master PM records can only be created while the OMP is in draft or pending revision status
	 * and has at least one model.
	 */

	public int CREATEMPM() throws RemoteException, MXException
	{
		MboRemote mbo = this.getMbo();

		// The displayed status is turned into its internal value so that synonym statuses also
		// match DRAFT or PNDREV.
		String status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString(
				"PLUSAOMPSTATUS", mbo.getString("STATUS"), mbo);

		if (!"DRAFT".equals(status) && !"PNDREV".equals(status))
		{
			throw new MXApplicationException("plusaomp", "ompStatusNeedToBeDraftOrPendingRev");
		}

		if (mbo.getMboSet("PLUSAOMPMODEL").count() == 0)
		{
			throw new MXApplicationException("plusaomp", "ompNeedAtleastOneModel");
		}

		return (2);
	}

	@Override
	public int SAVE() throws MXException, RemoteException
	{

		// Only a real SAVE event asks the user to confirm; other paths that save only run the
		// aircraft check.
		boolean isEventSave = "SAVE".equalsIgnoreCase(clientSession.getCurrentEvent().getType());

		if (canSaveWithCurrentAssetModelState(isEventSave))
		{
			return (super.SAVE());
		}

		// Returning EVENT_HANDLED ends the event without saving, which happens when the user cancels the
		// confirmation.
		return (EVENT_HANDLED);
	}

	/**
	 * Returns false only when the user cancels the confirmation. Aircraft selected without a model
	 * always block the save with an error.
	 */
	protected boolean canSaveWithCurrentAssetModelState(boolean askConfirmation)
			throws MXException, RemoteException
	{
		PlusAOMPRemote prMbo = (PlusAOMPRemote) getMbo();

		// If a control is not on the page, its table is treated as having flag 256 set.
		boolean isAssetTablePaged = clientSession.getControlInstance("models_models") == null ? true
				: clientSession.getControlInstance("models_models").getDataBean()
						.isTableStateFlagSet(256L);

		boolean isModelTablePaged = clientSession.getControlInstance("effectivity_assets") == null ? true
				: clientSession.getControlInstance("effectivity_assets")
						.getDataBean().isTableStateFlagSet(256L);

		Collection aircraftWithoutModelSet = prMbo
				.getAssetsSerialnumWithoutModel(isModelTablePaged, isAssetTablePaged);

		if (aircraftWithoutModelSet != null && !aircraftWithoutModelSet.isEmpty())
		{
			// OMP can not be Saved.The following Aircraft has been selected without Model
			throw new MXApplicationException("plusaomp", "aircraftSelectedWithoutModel",
					new Object[] { PlusAString.join(aircraftWithoutModelSet, ",") });
		}
		else if (askConfirmation)
		{
			// NULL means the user has not answered yet. The exception below shows the question, and
			// the answer comes back through this same switch.
			switch (MXApplicationYesNoCancelException.getUserInput("confirmSaveModelNoAsset",
					MXServer.getMXServer(), this.clientSession.getUserInfo()))
			{
			case MXApplicationYesNoCancelException.NULL:

				Collection modelsWithoutAsset = prMbo
						.getModelsWithoutAsset(isModelTablePaged, isAssetTablePaged);

				if (modelsWithoutAsset != null && !modelsWithoutAsset.isEmpty())
				{
					// ask the user to confirm saving models that have no aircraft
					throw new MXApplicationYesNoCancelException("confirmSaveModelNoAsset", "plusaomp",
							"confirmSaveModelNoAsset", new Object[] {
									PlusAString.join(modelsWithoutAsset, ",") });
				}

				// Also reached when every model has aircraft, so the save then goes ahead without
				// a question.
				break;

			case MXApplicationYesNoCancelException.YES:
				return true;

			case MXApplicationYesNoCancelException.CANCEL:
				return false;
			}
		}

		return true;

	}

	public int applymsneffchg() throws RemoteException, MXException
	{
		return 2;
	}

	/**
	 * Revision Planning Tasks
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws MXException
	 */
	public int createompwp() throws RemoteException, MXException
	{
		// With no current record, nothing is added and no error is raised.
		PlusAOMPRemote mbo = (PlusAOMPRemote) this.getMbo();

		if (mbo != null)
		{
			DataBean taskDb = this.app.getDataBean("revplanning_tasks");
			DataBean assetDb = this.app.getDataBean("revplanning_assets");

			Vector selectedRevTasks = taskDb.getSelection();

			if (selectedRevTasks.isEmpty())
			{
				throw new MXApplicationException("plusaomp", "noRevPlanTasksSelected");
			}
			else
			{
				// The selected tasks are added for the current row of the aircraft table.
				mbo.addTasksToWorkPackage(assetDb.getMbo(), selectedRevTasks);
			}

			// After adding the tasks, refresh the tasks table and the aircraft table.

			taskDb.reset();
			taskDb.fireDataChangedEvent();
			taskDb.fireStructureChangedEvent();
			taskDb.reloadTable();

			assetDb.reset();
			assetDb.fireDataChangedEvent();
			assetDb.fireStructureChangedEvent();
			assetDb.reloadTable();

		}

		return (EVENT_HANDLED);

	}

	/**
	 * Generate Revision Information
	 * 
	 * @return
	 * @throws MXException
	 */
	public int generaterevplaninfo() throws MXException, RemoteException
	{

		return generaterevplaninfoLongOp();
	}

	/**
	 * This method runs more than once. The first pass asks for confirmation, runLongOp then calls
	 * it again by this exact name, and the completed pass refreshes the tables.
	 */
	public int generaterevplaninfoLongOp() throws RemoteException, MXException
	{

		PlusAOMPRemote mbo = (PlusAOMPRemote) this.getMbo();

		if (mbo.getUserInfo().isInteractive() && !clientSession.hasLongOpStarted())
		{
			Vector assetBeansVector = this.app.getDataBean("revplanning_assets").getSelection();
			if (assetBeansVector == null || assetBeansVector.isEmpty())
			{
				switch (MXApplicationYesNoCancelException.getUserInput("ompConfirmRevPlanForAll",
						MXServer.getMXServer(), mbo.getUserInfo()))
				{
				// With no aircraft selected, the user must agree before the plan runs for all of
				// them. Cancel aborts and Yes falls through.
				case MXApplicationYesNoCancelException.NULL:
					// no aircraft selected: confirm running for all revision planning aircraft
					throw new MXApplicationYesNoCancelException("ompConfirmRevPlanForAll",
							"plusaomp", "confirmRevPlanForAll");
				case MXApplicationYesNoCancelException.CANCEL:
					throw new MXApplicationException("plusamel", "savecancelled");

				default:
					break;
				}
			}
		}

		if (clientSession.runLongOp(this, "generaterevplaninfoLongOp"))
		{
			if (mbo != null)
			{
				// validations:
				if (mbo.isNull("PROPACTIVATIONDATE"))
				{
					throw new MXApplicationException("plusaomp", "propActivationDateRequired");
				}
				else if (mbo.getDate("PROPACTIVATIONDATE").before(MXServer.getMXServer().getDate()))
				{
					throw new MXApplicationException("plusaomp", "propActivationDateNotInFuture");
				}

				// collect the selected aircraft, skipping rows without an asset.

				Vector assetBeansVector = this.app.getDataBean("revplanning_assets").getSelection();

				// This stays null when no row is selected, and null is what is passed after the
				// user agreed to run for all aircraft.
				ArrayList<Long> assetUniqueIds = null;
				MboRemote AssetMbo;

				for (Object object : assetBeansVector)
				{
					if (assetUniqueIds == null)
					{
						assetUniqueIds = new ArrayList<Long>();
					}

					// Only the first related asset of each row is used.
					AssetMbo = ((MboRemote) object).getMboSet("ASSET").getMbo(0);

					if (AssetMbo != null)
					{
						assetUniqueIds.add(AssetMbo.getUniqueIDValue());
					}
				}

				mbo.generateRevisionPlanningInformation(assetUniqueIds);
			}
		}

		if (clientSession.hasLongOpCompleted())
		{

			// refresh the Revision Planning Tasks.
			DataBean taskDb = this.app.getDataBean("revplanning_tasks");
			taskDb.reset();
			taskDb.fireDataChangedEvent();
			taskDb.fireStructureChangedEvent();
			taskDb.reloadTable();

			// refresh the table.
			DataBean assetDb = this.app.getDataBean("revplanning_assets");

			assetDb.reset();
			assetDb.fireDataChangedEvent();
			assetDb.fireStructureChangedEvent();
			assetDb.reloadTable();

		}

		return (EVENT_HANDLED);

	}
}
