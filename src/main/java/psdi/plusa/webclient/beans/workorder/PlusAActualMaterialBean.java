package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ActualMaterialBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.Utility;

public class PlusAActualMaterialBean extends ActualMaterialBean
{
	/**
	 * Returns EVENT_HANDLED to stop while the work order has unsaved changes. Returns 2 only when the material
	 * row has a rotating asset with plusacatid set; otherwise it throws.
	 */
	public int plusainsre1() throws MXException, RemoteException
	{
		if (needssave() == 1)
			return EVENT_HANDLED;
		if (getMbo() == null) 
			throw new MXApplicationException("plusawo", "noMaterialForWO"); 
		MboSetRemote mboSet = getMbo().getMboSet("ROTATINGASSET");
		if (mboSet.isEmpty())
			throw new MXApplicationException("plusawo", "noCMAssetForMat");
		if (mboSet.getMbo(0).isNull("plusacatid"))
			throw new MXApplicationException("plusawo", "noCMAssetForMat");
		return 2;
	}

	/**
	 * Returns 2 when the parent work order has nothing to save; otherwise shows the
	 * unsaved-changes message and returns 1.
	 */
	public int needssave() throws MXException, RemoteException
	{
		SessionContext clientSession = this.sessionContext;
		int saveProceed = 1; 
		if (!((WORemote)parent.getMbo()).toBeSaved())
		{
			saveProceed = 2;// nothing unsaved, ok to proceed
		}
		else
		{
			String[] arrayOfString = { getString("WONUM") };
			Utility.showMessageBox(clientSession.getCurrentEvent(), "workorder", "UnsavedNoUsage", arrayOfString);
		}
		return saveProceed;
	}
}
