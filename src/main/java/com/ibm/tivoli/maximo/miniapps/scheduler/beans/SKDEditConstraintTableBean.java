package com.ibm.tivoli.maximo.miniapps.scheduler.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This bean is the data bean for the table in the dialog  which assists the
 * user in editing Constraints.
 */
public class SKDEditConstraintTableBean extends DataBean {

	private static final String DIALOG_BEAN_ID = "editconstraints";
	
	/**
	 * The table shares the dialog bean's set, so its rows are the same records the dialog edits.
	 */
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		DataBean editConstraintDialogBean = app.getDataBean(DIALOG_BEAN_ID);
		mboSetRemote = editConstraintDialogBean.getMboSet();
		return mboSetRemote;
	}

	public void fireStructureChangedEvent(DataBean speaker) {
		super.fireStructureChangedEvent(speaker);
		DataBean editConstraintDialogBean = app.getDataBean(DIALOG_BEAN_ID);
		try {
			// This keeps the dialog's current row on the row selected in the table. Errors are
			// swallowed, leaving the previous row.
			editConstraintDialogBean.setCurrentRow(speaker.getMboSet().getCurrentPosition());
		} catch (RemoteException e) {
		} catch (MXException e) {
		}
		
	}//fireStructureChangedEvent

	


}
