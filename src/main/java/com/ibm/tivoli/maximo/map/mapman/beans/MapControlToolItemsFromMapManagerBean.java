package com.ibm.tivoli.maximo.map.mapman.beans;

import java.rmi.RemoteException;

import psdi.app.designer.virtual.Control;
import psdi.app.designer.virtual.MapControlToolItemMboSet;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.serviceability.Level;

/**
 * Keeps the app's tool list in the CONFIGMAPTOOLS bean in step with row selection in this table.
 */
public class MapControlToolItemsFromMapManagerBean extends DataBean {

	/**
	 * Capture row selection as it takes place
	 */
	@Override
	public int toggleselectrow() throws MXException, RemoteException {
		// super applies the selection first, so the matrix written afterwards reflects it.
		int toggleselectrow = super.toggleselectrow();
		this.updateBeanToolSet();
		return toggleselectrow;
	}
	
	/**
	 * Capture select all as it takes place
	 */
	@Override
	public int toggleselectallrows() throws MXException {
		int toggleselectallrows = super.toggleselectallrows();
		this.updateBeanToolSet();
		return toggleselectallrows;
	}

	/**
	 * Capture and store any updates to the tool set for the selected application.
	 * 
	 * @throws MXException
	 */
	public void updateBeanToolSet() throws MXException{
		try {
			// The app name comes from the grandparent bean's current row, and the control from the
			// parent's.
			String appInstanceName =  this.getParent().getParent().getMbo().getString("app");
			MapControlToolItemMboSet mapControlToolItemMboSet = (MapControlToolItemMboSet) ((Control)(getParent().getMbo())).getMapControlToolItemMboSet();
			String javascriptMatrix = mapControlToolItemMboSet.writeToJavascriptMatrix();
			// writes the javascript tool matrix to the Managed Map Tools UI bean.
			((ConfigureMapToolsDialogBean) app.getDataBean("CONFIGMAPTOOLS")).updateAppToolItemsMap(appInstanceName, javascriptMatrix);
		} catch (RemoteException e) {
			e.printStackTrace();
			clientSession.serviceability.logger.log(Level.ERROR, LOG_CATEGORY,
					e);
		}
	}
}
