package psdi.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.ViewWOPMsBeanAsset;

/**
 * 
 * An owner-like bean intended to encapsulate a data dependency to a parent Asset data but execute its commandfunction calls 
 * based on a relationship from that parent Asset.
 */
public class SourceOrTargetViewWorkDetailsBean extends ViewWOPMsBeanAsset
{
	private MboSetRemote assetRemote = null;
	private MboSetRemote viewWOPMSRemote = null;
	
	/**
	 * Overriding to handle configuration of our related Asset which will be our source to find relationships from.
	 */
    @Override
    protected void setupOwner() throws RemoteException, MXException
    {
        // The owner is resolved only once; later events keep the first asset found.
        if (owner == null)
        {
        	String assetNumber = DynamicAssetUtil.getAssetNumFromEvent(clientSession.getCurrentEvent());
        	assetRemote = DynamicAssetUtil.getAssetRemoteForAssetNum(clientSession, assetNumber);
            owner = assetRemote.getMbo(0);
            try
            {
                // Any Throwable here, such as a missing source component, falls back to the app
                // bean.
                ownerBean = clientSession.getCurrentEvent().getSourceComponentInstance().getDataBean();
            }
            catch (Throwable t)
            {
                ownerBean = clientSession.getCurrentApp().getAppBean();
            }
        }
    }
	
    /**
     * Returns the VIEWWOPMS set of the Asset resolved from the current event.
     */
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        // Runs first so the owner and its asset set are in place before the relationship is read.
        setupOwner();
        if (viewWOPMSRemote == null)
        {
        	// VIEWWOPMS is fetched once from the first asset row and then cached.
        	viewWOPMSRemote = assetRemote.getMbo(0).getMboSet("VIEWWOPMS");
        }
        return viewWOPMSRemote;
    }

	
} // end class SourceOrTargetViewWorkDetailsBean
