/*
 * Dialog bean whose execute saves the pending rows of the import_file_files_table set and
 * refreshes and reloads maintenance_plan_table. It then finishes with the standard dialog execute.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAAssetImportFileDialogBean extends DataBean {

	public PlusAAssetImportFileDialogBean(){
		super();
	}	

	public void initialize() throws MXException, RemoteException{
		super.initialize();
	}
	
	/**
	 * Synchronized, so for one bean instance the save and the refresh never interleave with
	 * another execute call.
	 */
	public synchronized int execute() throws MXException, RemoteException
	{
		MboSetRemote mboSet = app.getDataBean("import_file_files_table").getMboSet();
		mboSet.save();
		DataBean bean = app.getDataBean("maintenance_plan_table");
		bean.refreshTable();
		bean.reloadTable();
		return super.execute();
	}
	
	

}
