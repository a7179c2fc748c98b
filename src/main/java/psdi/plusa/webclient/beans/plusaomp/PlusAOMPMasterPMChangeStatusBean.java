package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

public class PlusAOMPMasterPMChangeStatusBean extends ChangeStatusBean {
	public PlusAOMPMasterPMChangeStatusBean() {
	}
	
	public int execute() throws MXException, RemoteException
	{
		// The status change is saved at once. The parent row position is kept across the reload,
		// and EVENT_HANDLED is returned whatever the superclass returned.
		super.execute();
		
		int parentRow = parent.getCurrentRow();
		
		parent.save();
		
		parent.refreshTable();
		parent.reloadTable();

		parent.setCurrentRow(parentRow);
		
		return EVENT_HANDLED;
	}
}
