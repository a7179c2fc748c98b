/*
 * Dialog bean listing scheduler projects that can serve as a source, and creating a new project
 * copied from the chosen one. getMboSetRemote filters the list, dupsched inserts a new app record
 * and copies the selection into it, and cancelDialog sends the app to its results view.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDGAProjectBean extends DataBean
{
    public SKDGAProjectBean() { }

    public MboSetRemote getMboSetRemote () throws MXException, RemoteException
    {
		app.getId();
		String useWithClause = "";
		// Limits the list to projects whose usewith is RLASSIGN.
		useWithClause = " and (usewith='RLASSIGN')";
		MboSetRemote mboSet = super.getMboSetRemote();
		// Keeps the user's own projects plus public ones, and only default scenarios that are
		// shared; :1 is bound on the next line to the login user name.
		SqlFormat sqf = new SqlFormat("(createby=:1 or (ispublic=:YES))" + 
			useWithClause + " and dfltscenario=1 and shareproject=1");
		sqf.setObject(1, "SKDPROJECT", "CREATEBY", getMXSession().getUserInfo().getUserName());
		mboSet.setWhere(sqf.format());
		// reset re-queries with the new where clause.
		mboSet.reset();
		return mboSet;
    }

    public int dupsched () throws MXException, RemoteException
    {
        DataBean appbean = app.getAppBean();
        MboRemote project = appbean.getMbo();
        // The selection is captured before INSERT, because INSERT replaces the app bean's current
        // record.
        MboRemote selected = getMboSet().getMbo();

        ((GWAProjectAppBean) appbean).INSERT();
        // Re-read so project is the newly inserted record and not the one shown before.
        project = appbean.getMbo();

        // If either record is missing, no copy happens, but the dialog still closes.
        if (project != null && selected != null)
            ((SKDProject) project).dupSchedulerProject(selected);

        Utility.sendEvent(new WebClientEvent("dialogclose", sessionContext.getCurrentPageId(), null, sessionContext));
        sessionContext.queueRefreshEvent();
        // Closes the dialog, queues a page refresh and signals a structure change so the new
        // project is shown.
        appbean.fireStructureChangedEvent();
        return EVENT_HANDLED;
    }

    public int cancelDialog () throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        // Sets the event's message return (16, id "savecontinueid") before RESULTS is called.
        event.setMessageReturn(16);
        event.setMessageReturnId("savecontinueid");
        app.getAppBean().RESULTS();
        return super.cancelDialog();
    }
}
