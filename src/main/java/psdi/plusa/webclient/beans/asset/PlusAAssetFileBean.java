/*
 * Table bean for asset files. refreshFileTable resets the set, refreshes and reloads the table,
 * and fires a data changed event so the display shows fresh rows. processFile and LOADFILE only
 * return fixed codes.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAAssetFileBean extends DataBean {

	public PlusAAssetFileBean(){
		super();
	}
	
	public int refreshFileTable() throws MXException, RemoteException{
		reset();
		refreshTable();
		reloadTable();
		fireDataChangedEvent();
		return EVENT_HANDLED;
	}
	
	public int processFile() throws MXException, RemoteException{
		return EVENT_HANDLED;
	}
	
public int LOADFILE() throws MXException, RemoteException{
		return 2;
	}

}
