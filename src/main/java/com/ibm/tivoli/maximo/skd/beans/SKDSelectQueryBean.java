package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDSelectQueryBean extends MultiselectDataBean {
	@Override
	protected psdi.mbo.MboSetRemote getMboSetRemote() throws psdi.util.MXException, java.rmi.RemoteException {

		MboSetRemote mboSet = super.getMboSetRemote();

		MboRemote appMbo = app.getAppBean().getMbo();
		// Quotes are doubled so the name can be used inside a SQL string literal
		String userName = String.valueOf(appMbo.getUserInfo().getUserName()).replace("'", "''");

		WebClientEvent event = clientSession.getCurrentEvent();
		String targetId = event.getTargetId();

		// Limit the saved queries to the scheduler object of the target control,
		// owned by the user or public
		if (targetId.equals("activityqryrelated_activity")) {
			mboSet.setWhere(
					"APP in (select A.APP from MAXAPPS A, SKDOBJECT Y WHERE A.MAINTBNAME=Y.OBJECTNAME and Y.SKDOBJECTNAME='SKDACTIVITY') and (OWNER = '"
							+ userName + "' or  ispublic = 1)");
		} else if (targetId.equals("resourceqryrelated_activity")) {
			mboSet.setWhere(
					"APP in (select A.APP from MAXAPPS A, SKDOBJECT Y WHERE A.MAINTBNAME=Y.OBJECTNAME and Y.SKDOBJECTNAME='SKDRESOURCE') and (OWNER = '"
							+ userName + "' or  ispublic = 1)");
		}
		else if (targetId.equals("labor_resources")) {
			mboSet.setWhere(
					"APP in (select A.APP from MAXAPPS A, SKDOBJECT Y WHERE A.MAINTBNAME=Y.OBJECTNAME and Y.SKDOBJECTNAME='SKDAVAILABILITY') and (OWNER = '"
							+ userName + "' or ispublic = 1)");
		}
		return mboSet;
	}
}
