/*
 * Results bean for choosing target storerooms that shows its set without a site filter or a
 * rebuild.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.ResultsBean;

public class SelectTargetStoreroomBean extends ResultsBean {
	public SelectTargetStoreroomBean() {
	}

	/**
	 * Left empty so that no site query-by-example is applied.
	 */
	@Override
	public void setQueryBySiteQbe() throws psdi.util.MXException, java.rmi.RemoteException
	{
	}
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		return mboSetRemote;
	}
}
