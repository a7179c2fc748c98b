/*
 * Chooses which related set of the parent work order feeds this table, based on the
 * includechildren flag and on whether includeasset has a value.
 */
package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.workorder.virtual.PlusACreateWOPkgSet;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusALFEventBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,RemoteException 
	{
		MboRemote woMbo = parent.getMbo();

		boolean isPRNumSelected = woMbo.getBoolean("includechildren");
		boolean isAssetNumSelected = !woMbo.isNull("includeasset");
		
		
		String setName = PlusACreateWOPkgSet.PLUSALFEVENTCHILDWPOK;
 
		// With includechildren true, the child set is kept unless an asset is given; with it
		// false, the plain or asset variant is chosen.
		if(isPRNumSelected)
		{
			if(isAssetNumSelected)
			{
				setName = PlusACreateWOPkgSet.PLUSALFEVENTCHILDREN_INCLUDE_ASSET;
			}
			
		}
		else
		{
			if(isAssetNumSelected)
			{
				setName = PlusACreateWOPkgSet.PLUSALFEVENT_INCLUDE_ASSET;
			}
			else
			{
			
				setName = PlusACreateWOPkgSet.PLUSALFEVENT;
			}
		}
		
		
		MboSetRemote lfEventMboSet = woMbo.getMboSet(setName);

		// Listeners are told that the structure changed, because the chosen set can differ on each
		// call.
		structureChangedEvent(this);
		
		fireChildChangedEvent();
		
		return lfEventMboSet;

	}

}
