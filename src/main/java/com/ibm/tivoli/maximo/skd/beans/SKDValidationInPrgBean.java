/*
 * Dialog bean that shows the progress messages of the async job on the application's current
 * record. When it starts and on each refreshStatus, it reads the MAXASYNCJOBMSG rows for the
 * record's jobnum in sequence order. It joins them into one text block and stores it in
 * VALMSGSTATUS. dook closes the dialog and, when the application bean reports that validation is
 * no longer in progress, calls its project data change handling.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDValidationInPrgBean extends DataBean{
	
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		refreshStatus();
	}
	
	public int refreshStatus() throws MXException, RemoteException{
		
		MboRemote appMbo = this.app.getAppBean().getMbo();
		String jobNum= appMbo.getString("jobnum");
		
		StringBuffer asyncMsgs = new StringBuffer();
		MboRemote maxAsyncMsgMbo = null;
		// Both the relationship where clause and the QBE limit the messages to this job, and the
		// sequence order keeps the lines in the order they were logged.
		MboSetRemote maxAsyncMsgSet= appMbo.getMboSet("$asyncjobmessages", "MAXASYNCJOBMSG", "jobnum=:jobnum");
		maxAsyncMsgSet.setQbe("jobnum", jobNum);
		maxAsyncMsgSet.setOrderBy("sequence");
		maxAsyncMsgSet.reset();
		
		
		if(!maxAsyncMsgSet.isEmpty()) {
			int count= maxAsyncMsgSet.count();
			for(int i=0; i<count; i++) {
				maxAsyncMsgMbo = maxAsyncMsgSet.getMbo(i);
				String msg = maxAsyncMsgMbo.getString("message");
				String msgdate = maxAsyncMsgMbo.getString("msgdate");
				// Each line has the form "msgdate   message": the date, three spaces, the message,
				// and then a newline.
				asyncMsgs.append(msgdate);
				asyncMsgs.append(" ");
				asyncMsgs.append(" ");
				asyncMsgs.append(" ");
				asyncMsgs.append(msg);
				asyncMsgs.append('\n');
			}
		}
		
	
		
		// Written without access checks. When the job has no messages the value is an empty
		// string.
		setValue("VALMSGSTATUS", asyncMsgs.toString(), MboConstants.NOACCESSCHECK);
		return EVENT_HANDLED;
	}
	
	public int dook() throws MXException, RemoteException
	{
		// The dialog is closed first, and then the application bean is checked.
		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, clientSession));
		DataBean appBean = this.app.getAppBean();
		boolean isValidationCompleted= ((SKDProjectDMAppBean) appBean).isValidationInProgress();
		// skdProjectDataChange runs only when isValidationInProgress returns false.
		if(!isValidationCompleted) {
			((SKDProjectDMAppBean) appBean).skdProjectDataChange();
		}
		
		return EVENT_HANDLED;
	}

}
