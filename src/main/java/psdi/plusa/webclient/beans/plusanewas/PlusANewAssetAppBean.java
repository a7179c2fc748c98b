/*
 * Application bean for the new-asset screen, wiring dialog and toolbar actions to the new-asset
 * record. Meter and sub-assembly creation call the record and show a message only when the related
 * set ends up non-empty. Asset creation runs warnings and validations first, may divert to an
 * existing-assets dialog, and then runs createAssetLongOp, which rechecks every proposed
 * sub-assembly against existing assets before creating, saving and reporting.
 */
package psdi.plusa.webclient.beans.plusanewas;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.plusanewas.PlusANewAssetRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.common.StatefulAppBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusANewAssetAppBean extends StatefulAppBean {

	public int createMeters() throws MXException {

		try {
			((PlusANewAssetRemote) getMbo()).createMeters();
			// The message and the data-changed event happen only if the record now has meter rows.
			if (!getMbo().getMboSet("PLUSANEWASSETMETER").isEmpty()) {
				clientSession.showMessageBox(clientSession.getCurrentEvent(),
						"plusanewas", "assetmeterscreated", null);
				fireDataChangedEvent();
			}
		} catch (RemoteException rexcp) {
			handleRemoteException(rexcp);
		}

		return EVENT_HANDLED;

	} // createMeters() ends.

	public int createSubAssets() throws MXException, RemoteException {
		createSubAssetsLongOp();

		return EVENT_HANDLED;
	}

	public int createSubAssetsLongOp() throws MXException, RemoteException {
		// The creation block runs only when runLongOp returns true for this method; the
		// data-changed event below fires only after the long operation reports completion.
		if (clientSession.runLongOp(this, "createSubAssetsLongOp")) {
			((PlusANewAssetRemote) getMbo()).createSubAssets();

			if (!getMbo().getMboSet("PLUSANEWSUB").isEmpty()) {
				WebClientEvent event = clientSession.getCurrentEvent();
				if (PlusACMUtility.isAviationInstalled())
					clientSession.showMessageBox(event, "plusanewas",
							"AircEquipSubCreated", null);
				else
					clientSession.showMessageBox(event, "plusanewas",
							"submeterscreated", null);

			}
		}
		// Firing the data-changed event only after completion keeps the screen from redrawing
		// before the sub-assemblies exist.
		if (clientSession.hasLongOpCompleted()) {
			fireDataChangedEvent();

		}
		return EVENT_HANDLED;

	} // createSubAssetsLongOp() ends.

	public int createAsset() throws MXException, RemoteException {
		try {
			PlusANewAssetRemote assetRemote = (PlusANewAssetRemote) getMbo();
			// The warnings and validations run only before the long operation starts, so a later
			// call during the running operation goes straight to createAssetLongOp.
			if (!clientSession.hasLongOpStarted()) {
				if (assetRemote != null) {
					StringBuffer message = assetRemote.getNAAWarningMessages();
					if (message != null && message.length() > 0) {
						showNewAssetAssyWarningMessage(assetRemote, message);
					}
				}

				// Any validation exception here stops creation before the existing-asset check or
				// the long operation.
				assetRemote.validateAssetCreation(); // Validate Organization
														// for Create Asset

				assetRemote.validateForDuplicateAssets();// Check if duplicate
															// assets being
															// created

				if (assetRemote.existInAsset()) {
					// When matching assets already exist the existingAssets dialog is shown and
					// creation stops here; confirmAssetCreation resumes it.
					clientSession.loadDialog("existingAssets");
					return EVENT_HANDLED;
				}
			}
			createAssetLongOp();
		} catch (RemoteException rexcp) {
			handleRemoteException(rexcp);
		}
		return EVENT_HANDLED;
	}

	/**
	 * NULL means there is no answer yet, so the exception asks the question with the warnings. 2
	 * continues and CANCEL cancels creation.
	 */
	protected void showNewAssetAssyWarningMessage(
			PlusANewAssetRemote assetRemote, StringBuffer message)
			throws RemoteException, MXApplicationYesNoCancelException,
			MXApplicationException {
		// The caller passes only non-empty messages, so dropping the last character below cannot
		// go out of range; "A, B," becomes "A, B".
		String errMsg = message.toString();
		int userInput = MXApplicationYesNoCancelException.getUserInput(
				"NewAssetNotCompleteRel", MXServer.getMXServer(),
				assetRemote.getUserInfo());
		if (userInput == MXApplicationYesNoCancelException.NULL) {
			throw new MXApplicationYesNoCancelException(
					"NewAssetNotCompleteRel", "plusanewas",
					"NewAssetNotCompleteRel", new String[] { errMsg.substring(
							0, errMsg.length() - 1) });
		}

		if (userInput == 2) {
			return;
		}

		// Any answer other than those tested returns normally and creation goes on.
		if (userInput == MXApplicationYesNoCancelException.CANCEL) {
			throw new MXApplicationException("plusanewas", "CreateAssetCancel");
		}
	}

	public int createAssetLongOp() throws MXException, RemoteException {
		PlusANewAssetRemote assetRemote = (PlusANewAssetRemote) getMbo();
		// The checks and creation run only when runLongOp returns true; the save and messages
		// below wait for completion.
		if (clientSession.runLongOp(this, "createAssetLongOp")) {
			MboSetRemote plusANewSubSet = assetRemote
					.getMboSet("plusanewas");
			MboRemote plusANewSubRemote = null;
			// Rows are read by index until getMbo returns null, so an empty set skips straight to
			// creation.
			for (int i = 0; (plusANewSubRemote = plusANewSubSet.getMbo(i)) != null; i++) {
				MboSetRemote assetSet = plusANewSubRemote.getMboSet(
						"$Existing_Asset", "ASSET",
						"assetnum=:assetnum and siteid=:siteid");
				MboRemote existingAssetForProposedSub = assetSet.getMbo(0);
				// A proposed sub-assembly is checked only when an asset with the same number and
				// site exists and has a plusacatid.
				if (existingAssetForProposedSub != null
						&& !existingAssetForProposedSub.isNull("plusacatid")) {
					boolean isAssetValid = true;
					// If the existing asset has the same number as the asset being created, it is
					// rejected only when it already has a parent.
					if (assetRemote.getString("assetnum").equals(
							existingAssetForProposedSub.getString("assetnum"))) {
						if (!existingAssetForProposedSub.isNull("parent")) {
							throw new MXApplicationException("plusanewas",
									"existingCMAssetWithParent",
									new String[] {
											existingAssetForProposedSub
													.getString("assetnum"),
											existingAssetForProposedSub
													.getString("parent") });
						}
					} else {
						// For other numbers, the proposed sub-assembly row of this new asset with
						// the same ASSETNUM and SITEID is found, with its values bound into :1 and
						// :2.
						SqlFormat sqf = new SqlFormat(assetRemote,
								"newassetid=:plusanewassetid "
										+ "and assetnum=:1 and siteid=:2");
						sqf.setObject(1, "PLUSANEWSUB", "ASSETNUM",
								plusANewSubRemote.getString("ASSETNUM"));
						sqf.setObject(2, "PLUSANEWSUB", "SITEID",
								plusANewSubRemote.getString("SITEID"));
						if (assetRemote.getMboSet("$Existing_SubAssembly",
								"PLUSANEWSUB", sqf.format()).getMbo(0) != null) {
							MboRemote existingSubAssembly = assetRemote
									.getMboSet("$Existing_SubAssembly",
											"PLUSANEWSUB", sqf.format())
									.getMbo(0);
							// A differing parent marks the existing asset invalid; for example,
							// proposed parent A-100 against existing parent B-200 raises
							// existingCMAsset, while no matching row leaves the asset valid.
							if (!existingSubAssembly.getString("parent")
									.equals(existingAssetForProposedSub
											.getString("parent"))) {
								isAssetValid = false;
							}
						}
					}
					if (!isAssetValid) {
						throw new MXApplicationException("plusanewas",
								"existingCMAsset",
								new String[] { existingAssetForProposedSub
										.getString("assetnum") });
					}
				}
			}
			// All proposed sub assemblies passed the checks: create the asset.
			assetRemote.createAsset();
		}
		// On completion the record is saved, the dialog is closed, and the message is shown on the
		// event current after that close.
		if (clientSession.hasLongOpCompleted()) {
			SAVE();
			WebClientEvent event = new WebClientEvent("dialogclose",
					app.getCurrentPageId(), null, clientSession);

			WebClientRuntime.sendEvent(event);
			event = clientSession.getCurrentEvent();
			if (PlusACMUtility.isAviationInstalled())
				clientSession.showMessageBox(event, "plusanewas",
						"AircEquipCreated", null);
			else
				clientSession.showMessageBox(event, "plusanewas",
						"assetcreated", null);

			fireDataChangedEvent();
		}
		return EVENT_HANDLED;
	}

	/**
	 * Calls createAssetLongOp directly, skipping the warnings, validations and existing-asset
	 * check that createAsset performs.
	 */
	public int confirmAssetCreation() throws MXException, RemoteException {
		try {
			createAssetLongOp();
		} catch (RemoteException rexcp) {
			handleRemoteException(rexcp);
		}

		return EVENT_HANDLED;
	}

	public int ADDEXTRAS() throws MXException, RemoteException {

		PlusANewAssetRemote assetRemote = (PlusANewAssetRemote) getMbo();

		// Returns 2 only when both model and variation are filled in; otherwise it throws
		// modelConfigurationRequired.
		if (!assetRemote.isNull("model") && !assetRemote.isNull("variation")) {
			return 2;
		}
		throw new MXApplicationException("plusanewas",
				"modelConfigurationRequired");

	}

}
