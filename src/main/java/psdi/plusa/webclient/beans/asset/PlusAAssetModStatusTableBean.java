/*
 * Table bean that, after the standard initialization, casts the app bean to PlusAAssetAppBean and
 * calls its refreshView.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAAssetModStatusTableBean extends DataBean{

	public PlusAAssetModStatusTableBean(){
		super();
	}

	
	protected void initialize() throws MXException, RemoteException {

		super.initialize();
		PlusAAssetAppBean appBean = (PlusAAssetAppBean) app.getAppBean();
		appBean.refreshView();
	}
}
