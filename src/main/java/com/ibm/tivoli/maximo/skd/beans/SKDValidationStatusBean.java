/*
 * Dialog bean that lists the validation async jobs of the application's project record. When the
 * set is built, each job's MAXASYNCJOBPARAM child set is limited to the VALIDATIONTAB parameter.
 * refreshStatus queries the project's job set again and reloads the table. dook closes the dialog
 * and, when validation is no longer in progress, calls the project data change handling.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Bean to show the status of the Validation job
 */
public class SKDValidationStatusBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getMboSetRemote();
		IterableMboSet iterator = new IterableMboSet(mboSet);

		for(MboRemote mbo : iterator) {
			// Only the VALIDATIONTAB parameter of each job is kept for display.
			MboSetRemote paramSet = mbo.getMboSet("MAXASYNCJOBPARAM");
			paramSet.setWhere("name = 'VALIDATIONTAB'");
			paramSet.reset();
		}
		return mboSet;
	}


	public int refreshStatus() throws MXException, RemoteException {
		MboRemote skdProject = this.app.getAppBean().getMbo();
		// Resetting the project's MAXASYNCJOB set makes reloadTable show the current job states.
		skdProject.getMboSet("MAXASYNCJOB").reset();
		this.reloadTable();
		return EVENT_HANDLED;
	}

	public int dook() throws MXException, RemoteException {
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
