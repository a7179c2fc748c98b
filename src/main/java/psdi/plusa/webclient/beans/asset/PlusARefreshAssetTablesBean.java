package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.plusa.app.asset.PlusAAssetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.beans.asset.RefreshAssetTablesBean;

/**
 * <P>
 * This class extends the RefreshAssetTablesBean class and refuses to move or modify
 * assets that are linked to a catalog id and have a parent.
 */
public class PlusARefreshAssetTablesBean extends RefreshAssetTablesBean
{
    public PlusARefreshAssetTablesBean()
    {
    }
    
    public void initialize() throws MXException, RemoteException
    {
        super.initialize();

        // An asset linked to a catalog id that has a parent cannot be moved or modified
        for (PlusAAssetRemote asset = (PlusAAssetRemote)mboSetRemote.moveFirst(); asset != null; asset = 
                (PlusAAssetRemote)mboSetRemote.moveNext()) {            
            // One asset with both a plusacatid and a parent stops the dialog from opening,
            // whatever the other assets in the set are.
            if (!asset.isNull("plusacatid") && !asset.isNull("parent")) 
                throw new MXApplicationException("plusaasset", "cannotMoveModifyAsset");
                
        }
    } 
}
