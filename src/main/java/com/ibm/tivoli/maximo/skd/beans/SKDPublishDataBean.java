/*
 * Publishing marks the app's current project as published and not a scenario, then commits. It
 * then updates the project data of the default scenario with the same name when that is a
 * different record.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDPublishDataBean extends DataBean {

	public SKDPublishDataBean() {
		super();
	}

	public int execute() throws MXException, RemoteException{
		SKDProjectRemote skdProject = (SKDProjectRemote) app.getAppBean().getMbo();
		skdProject.setPublishFlag(true);
		skdProject.setScenarioFlag(false);
		super.execute();
		// The parent must be an SKDProjectAppBean; committing before the lookup means the default
		// scenario is found after the publish has been saved.
		SKDProjectAppBean appBean = (SKDProjectAppBean) parent;
		appBean.COMMIT(false);
		long uid = skdProject.getDefaultScenarioUniqueId(skdProject.getString("name"));
		MboSetRemote skdProjectSet = skdProject.getMboSet("SKDPROJECTRESULT");
		SKDProjectRemote skdProjectMain = (SKDProjectRemote) skdProjectSet.getMboForUniqueId(uid);
		if(uid != skdProject.getUniqueIDValue())
			skdProjectMain.updateProjectData();
		return EVENT_HANDLED;
	}
}
