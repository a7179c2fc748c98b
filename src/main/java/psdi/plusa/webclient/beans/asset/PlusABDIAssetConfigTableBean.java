package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusasa.PlusASAOnOffRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * PlusABDIAssetConfigTableBean
 */
public class PlusABDIAssetConfigTableBean extends DataBean
{
    public PlusABDIAssetConfigTableBean()
    {
        super();
    }

    /**
     * This is the initialize method on an application bean, which is called
     * when the bean is created.
     */
    @Override
    public void initialize()
            throws MXException, RemoteException
    {
        super.initialize();
    }//initialize

    /**
     * Gets the mbo set for the current object
     */
    @Override
    public MboSetRemote getMboSet()
            throws MXException, RemoteException
    {        
        // Use the current configuration of the asset, or a zombie set if there is none
        PlusASAOnOffRemote assetMbo = (PlusASAOnOffRemote)this.parent.getMbo();
        if (assetMbo != null) 
        {
            this.mboSetRemote = assetMbo.getCurrentConfiguration();
        }
        else
        {
            // Without an asset an empty zombie set is used, so the table renders with no rows
            // instead of failing.
            this.mboSetRemote = this.parent.getZombie().getMboSet("$ZOMBIE_PLUSACMCONFIG", "PLUSACMCONFIG");
        }
        return mboSetRemote;
    }//getMboSet

    /**
     * Performs a reset Config.
     * 
     * @return int
     */
    public int resetConfig()
    {
    	return EVENT_HANDLED;
    }//resetConfig
}//PlusABDIAssetConfigTableBean
