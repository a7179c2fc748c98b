/*
 * Revises the capability behind a child link row. The first PLUSACMCAPABILITY record is revised,
 * and the link row takes the new REVISIONNUM. The parent then saves, is repositioned on the new
 * revision by unique ID, and its table is refreshed and reloaded.
 */
package psdi.plusa.webclient.beans.plusarolca;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusacmcapability.PlusACMCapabilityRemote;
import psdi.plusa.app.plusacmcapability.PlusACMCapabilitySetRemote;
import psdi.plusa.app.plusacmcapability.PlusACMXCapRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusACMReviseChildCapabilityBean extends DataBean
{

	public PlusACMReviseChildCapabilityBean()
	{

	}

	public int execute() 
		throws MXException, RemoteException
	{
		// The READONLY flag is cleared on the application record and on the capability before revising. With
		// no capability, nothing is revised and EVENT_HANDLED is still returned.
		app.getAppBean().getMbo().setFlag(MboConstants.READONLY, false);
		PlusACMXCapRemote childCap = (PlusACMXCapRemote)parent.getMbo();
		PlusACMCapabilitySetRemote mboset	= (PlusACMCapabilitySetRemote)childCap.getMboSet("PLUSACMCAPABILITY");
		PlusACMCapabilityRemote mbo	= (PlusACMCapabilityRemote)mboset.getMbo(0);
		MboRemote newMbo;
		if (mbo != null)
		{
			mbo.setFlag(MboConstants.READONLY, false);
			newMbo = (PlusACMCapabilityRemote)mbo.reviseCapability();
			long uniqueidvalue = ((PlusACMCapabilityRemote)newMbo).getUniqueIDValue();
			// NOACCESSCHECK lets REVISIONNUM be written even where access checks on the link row
			// would block it, keeping the row in step with the new revision.
			childCap.setValue("REVISIONNUM", newMbo.getInt("REVISIONNUM"), MboConstants.NOACCESSCHECK);
			parent.save();
			// Uses the ID captured before the save.
			parent.getMboForUniqueId(uniqueidvalue);
			parent.refreshTable();
			parent.reloadTable();
		}
		return EVENT_HANDLED;
	}

}
