package psdi.plusa.webclient.beans.plusanewas;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusanewas.PlusANewSubRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

public class PlusANewAssetSubAssemblyBean extends DataBean {

	@Override
	public int toggledeleterow() throws MXException {
		try {
			PlusANewSubRemote subAssembly = (PlusANewSubRemote) getMbo();

			if (subAssembly.isFlagSet(MboConstants.READONLY)) {
				// Flag set: fall back to the default toggle
				return super.toggledeleterow();
			}

			// For delete, CANCEL cancels, YES removes the whole hierarchy, and NO removes only direct
			// children and returns at once. Other answers fall through.
			if (!subAssembly.toBeDeleted()) {
				int userInput = MXApplicationYesNoCancelException
						.getUserInput("subAssembDeletionConfirmation",
								MXServer.getMXServer(), getMbo()
										.getUserInfo());

				switch (userInput) {
				case MXApplicationYesNoCancelException.NULL:
					// No answer yet: ask the user
					throw new MXApplicationYesNoCancelException(
							"subAssembDeletionConfirmation", "plusanewas",
							"subAssembDeletionConfirmation");
				case MXApplicationYesNoCancelException.CANCEL:
					return EVENT_HANDLED;
				case MXApplicationYesNoCancelException.YES:
					// Delete Sub Assembly with hierarchy
					subAssembly.removeSubAssemblyHierarchy();
					break;
				case MXApplicationYesNoCancelException.NO:
					subAssembly.removeDirectChildren();
					refreshTable();
					return EVENT_HANDLED;
				default:
					break;
				}
			} else {
				// Already marked for deletion: undelete the hierarchy
				if(subAssembly.getMboSet("PLUSACMBUILD").getMbo(0) == null) {
					throw new MXApplicationException("plusanewas", "subAssemblyNoDelete");
				} else {
					if (isParentToBeDeleted(subAssembly)) {
						// Parent subAssembly is marked for deletion
						throw new MXApplicationException("plusanewas", "parentToBeDeleted");
					}
					subAssembly.resetParentOnChildren();
					subAssembly.unDeleteSubAssemblyHierarchy();
				}
			}
		} catch (RemoteException rexcp) {
			throw new MXSystemException("system", "remoteexception", rexcp);
		}
		// After delete or undelete, it refreshes and notifies, then the base toggle flips this
		// row's own delete mark.
		refreshTable();
		fireDataChangedEvent(this);
		super.toggledeleterow();
		return EVENT_HANDLED;
	}

	/**
	 * Whether the parent of the given sub assembly is marked for deletion in
	 * the same set.
	 */
	private boolean isParentToBeDeleted(MboRemote remote) throws MXException, RemoteException {
		// Scans the row's own set until getMbo returns null, matching ASSETNUM against this row's
		// PARENT.
		MboSetRemote subAssemblySet = remote.getThisMboSet();
		int count = 0;
		MboRemote subAssemblyMbo = subAssemblySet.getMbo(count);
		while (subAssemblyMbo != null) {
			if (subAssemblyMbo.getString("ASSETNUM").equals(remote.getString("PARENT")) && subAssemblyMbo.toBeDeleted()) {
				return true;
			}
			subAssemblyMbo = subAssemblySet.getMbo(++count);
		}
		return false;
	}
}
