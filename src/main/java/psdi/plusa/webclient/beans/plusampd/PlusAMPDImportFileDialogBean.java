/*
 * Dialog bean whose OK action saves the pending rows of the import_mpd_mpdfiles_table data bean,
 * then refreshes and reloads the mpd_taskcard table before the default dialog execute runs.
 */
package psdi.plusa.webclient.beans.plusampd;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAMPDImportFileDialogBean extends DataBean {

	public PlusAMPDImportFileDialogBean() {
	}

	@Override
	public void initialize() throws MXException, RemoteException {

		super.initialize();
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException {
		
		MboSetRemote mboSet = app.getDataBean("import_mpd_mpdfiles_table").getMboSet(); 
		mboSet.save();	
		app.getDataBean("mpd_taskcard").refreshTable();
		app.getDataBean("mpd_taskcard").reloadTable();
		return super.execute();
	}
}
