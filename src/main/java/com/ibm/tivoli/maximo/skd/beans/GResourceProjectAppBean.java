/*
 * Application bean for a resource scheduling project that keeps the SCHEDULER service's cached
 * data in step with the record. REFRESH and SAVE both clear the service's work-in-progress where
 * clause and drop the cached model for the session user and the project id read from skdprojectid.
 * REFRESH also pushes a refresh event to the resource Gantt mini app and shows a message.
 * loadSchedule blocks for the project's schedule and returns null when it cannot get one.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.rmi.RemoteException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueData;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

public class GResourceProjectAppBean extends SKDProjectAppBean implements
		IProjectManagerCallback {
	SKDAppService scheduler;

	public GResourceProjectAppBean() {
		try {
			scheduler = (SKDAppService) MXServer.getMXServer().lookup(
					"SCHEDULER");
		} catch (Throwable t) {
			Log.error("Unable to load SCHEDULER service", t);
		}
	}

	@Override
	public int REFRESH() throws MXException, RemoteException {
		MboValueData mvd = getMboValueData("skdprojectid");
		String projectId = null;
		if (mvd != null) {
			// The numeric id becomes text, for example 42 becomes "42".
			projectId = String.valueOf(mvd.getDataAsLong());
			// Looked up again because the constructor leaves the field null when its lookup fails.
			if (scheduler == null)
				scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
			// clear the work in progress data objects where
			scheduler.clearPopulateDataObjectsWhere();
			// remove cached model
			scheduler.removeFutureModel(getUserInfo(), projectId);
		}
		// Without a project id the cache steps are skipped, but the mini app event, message and
		// structure change still happen.
		String miniappId = "viewerng_resourcetabs_rshb_gantt";
		MiniAppControl.pushClientEvent(clientSession, miniappId,
				"skd.refreshResource", null);
		WebClientEvent event = clientSession.getCurrentEvent();
		clientSession.showMessageBox(event, "scheduler", "refreshproject", null);

		fireStructureChangedEvent();

		return EVENT_HANDLED;
	}

	@Override
	public int SAVE() throws MXException, RemoteException {
		MboValueData mvd = getMboValueData("skdprojectid");
		String projectId = null;
		if (mvd != null) {
			projectId = String.valueOf(mvd.getDataAsLong());
		}

		// Unlike REFRESH, the cache is cleared even when skdprojectid gave no value, with
		// projectId then null; all of this runs before super.SAVE.
		if (scheduler == null)
			scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		// clear the work in progress data objects where
		scheduler.clearPopulateDataObjectsWhere();
		// remove cached model
		scheduler.removeFutureModel(getUserInfo(), projectId);

		int result = super.SAVE();
		return result;
	}

	@Override
	public void save() throws MXException {
		super.save();
	}

	public GRSchedule loadSchedule() throws RemoteException, MXException {
		MboValueData mvd = getMboValueData("skdprojectid");
		String projectId = null;
		if (mvd != null) {
			projectId = String.valueOf(mvd.getDataAsLong());
		}

		// Anonymous callback that gives the scheduler the session user; this path goes through
		// getSKDAppService, not the scheduler field.
		IProjectManagerCallback helper = new IProjectManagerCallback() {
			public UserInfo getUserInfo() {
				return clientSession.getUserInfo();
			}
		};

		Future<GRSchedule> schedule = getSKDAppService()
				.loadScheduleGR(projectId, helper);

		// A null future, interruption or a failed load all give null; the last two also print a
		// stack trace.
		if (schedule != null) {
			try {
				return schedule.get();
			} catch (InterruptedException | ExecutionException e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;

	}
	
	/**
	 * Builds a two-key JSON object holding the record's project id and scenario name as strings.
	 */
	public static JSONObject toJsonObject(MboRemote mbo) throws RemoteException, MXException{
		JSONObject jo = new JSONObject();
		jo.put("skdprojectid", mbo.getString("skdprojectid"));
		jo.put("scenarioname", mbo.getString("scenarioname"));
		return jo;
	}

	public UserInfo getUserInfo() {
		return clientSession.getUserInfo();
	}
}
