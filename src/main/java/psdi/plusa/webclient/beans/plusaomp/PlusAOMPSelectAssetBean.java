/*
 * Adds one PLUSAOMPASSET row to the application's current record for each asset picked in this
 * selection dialog, copying ASSETNUM, SITEID and ORGID.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAOMPSelectAssetBean extends DataBean {
	public PlusAOMPSelectAssetBean() {}

	public int execute() throws MXException, RemoteException
	{
		MboSetRemote PlusAOMPAssetSet = app.getAppBean().getMbo().getMboSet("PLUSAOMPASSET");
		
		//copy selected ac names to the related asset set mbo for a ac table
    MboRemote selectedAssets[] = (MboRemote[]) this.getSelection().toArray(new MboRemote[0]);
    
    // An empty selection adds no rows; the rows are added but not saved here.
    for (int i = 0; i < selectedAssets.length; i++) 
    {
    	MboRemote selectedAsset = selectedAssets[i];
    	MboRemote assetMbo = PlusAOMPAssetSet.add(MboConstants.NOACCESSCHECK); 
      
    	// ASSETNUM is set with field validation switched off, before SITEID and ORGID are filled
    	// in.
    	assetMbo.setValue("ASSETNUM", selectedAsset.getString("ASSETNUM"), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION);
    	assetMbo.setValue("SITEID", selectedAsset.getString("SITEID"), MboConstants.NOACCESSCHECK);
    	assetMbo.setValue("ORGID", selectedAsset.getString("ORGID"), MboConstants.NOACCESSCHECK);
    }
		
		return EVENT_HANDLED;
	}
}
