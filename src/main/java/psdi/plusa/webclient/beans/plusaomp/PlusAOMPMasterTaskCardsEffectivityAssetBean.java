/*
 * Blocks the effectivity asset selection while the asset list of the plan two owners up has
 * unsaved changes.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusaomp.PlusAOMPRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPMasterTaskCardsEffectivityAssetBean extends DataBean {
	public PlusAOMPMasterTaskCardsEffectivityAssetBean() {
	}

	public int selectplusaomplinkac() throws RemoteException, MXException
	{
		PlusAOMPRemote theAppBean;
		MboSetRemote effectivityAssetSet = null;
		
		// The owner of this set's owner is cast to the plan; if it is null, the set stays null and
		// no check is made.
		theAppBean = (PlusAOMPRemote) this.getMboSet().getOwner().getOwner();
		
		if ( theAppBean != null )
		{
			effectivityAssetSet = theAppBean.getMboSet("PLUSAOMPASSET");
		}
	
		// Pending changes in PLUSAOMPASSET raise SaveIsRequired, so the user must save first.
		if ( effectivityAssetSet != null && effectivityAssetSet.toBeSaved() == true )
		{
			throw new MXApplicationException("plusaflb", "SaveIsRequired");
		}
		
		return 2;
	}
}
