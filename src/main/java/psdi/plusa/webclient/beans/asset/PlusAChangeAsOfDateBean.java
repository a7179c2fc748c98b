package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * PlusAChangeAsOfDateBean
 * Sets the as-of date of PlusAAssetAppBean to now and reloads the VTree.
 */
public class PlusAChangeAsOfDateBean extends DataBean
{
    public PlusAChangeAsOfDateBean()
    {
        super();
    }

    
    public int plusanow() throws MXException, RemoteException
    {
		// The app bean must be a PlusAAssetAppBean, or the cast throws ClassCastException;
		// returning EVENT_HANDLED marks the event handled.
		PlusAAssetAppBean appBean = ((PlusAAssetAppBean)this.app.getAppBean());
		appBean.setAsOfDateToNowAndRefreshVTree();
		return EVENT_HANDLED;
    }
}
