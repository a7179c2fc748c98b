/*
 * Provides the task relation records for the SCHEDDM app, with a save that reloads the schedule's
 * constraint data and a filter by validation message. The relationship where clause is captured
 * when the set is fetched. filterByError uses it as the base that it extends or restores.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.virtual.SKDWOTaskRelationValSetRemote;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import java.rmi.RemoteException;
import java.util.concurrent.Future;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Reloads the schedule after the Work Order Task Relations are saved.
 */
public class SKDWOTaskRelationRecordsBean extends SKDBaseRecordsBean {

	/**
	 * Stays null if the constructor lookup failed; save then fails inside its try block and only
	 * prints the trace.
	 */
	private SKDAppService scheduler;
	private String relationshipWhere;

	public SKDWOTaskRelationRecordsBean() {
		try {
			this.scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		MboSetRemote mboSet = super.getMboSetRemote();
		mboSet.setApp("SCHEDDM");
		relationshipWhere = mboSet.getRelationship();
		return mboSet;
	}

	@Override
	public MboSetRemote getRemoteForDownload() throws RemoteException, MXException {
		MboRemote projectMbo = this.app.getAppBean().getMbo();
		// The download set is seeded from the records shown here through preSetValues before
		// setup.
		SKDWOTaskRelationValSetRemote result = (SKDWOTaskRelationValSetRemote) MXServer.getMXServer().getMboSet("SKDWOTASKRELATIONVAL", projectMbo.getUserInfo());
		result.preSetValues(getMboSet());
		result.setup();
		return result;
	}

	/**
	 * Saves, then reloads the schedule's constraint data.
	 */
	@Override
	public synchronized void save() throws MXException {
		// The relations are saved before the reload, and get() blocks until the schedule is
		// loaded. Any failure after the save is printed, not thrown, so the save itself still
		// stands.
		super.save();
		try {
			String projectID = this.app.getAppBean().getMbo().getString("SKDPROJECTID");
			Future<Schedule> schedule = this.scheduler.loadScheduleMax(projectID, new IProjectManagerCallback() {
				// Gives the scheduler the user of this bean's set, or null if the set cannot be
				// read.
				public UserInfo getUserInfo() {
					try {
						return getMboSet().getUserInfo();
					} catch (Exception e) {
						return null;
					}
				}
			});
			schedule.get().getPagingManager().getConstraintDataManager().populateDataObjects(this.app.getAppBean().getMbo(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Allows for records to be filtered by a given error type.
	 * @param valMsg
	 *            - The error type
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void filterByError(String valMsg) throws RemoteException, MXException {

		// Handles the scenario when an error is passed
		if (valMsg != null && valMsg.length() != 0) {
			// For example, valMsg X gives the base clause plus a subquery matching relations that
			// have a validation result whose valmsg is X; a null or empty valMsg restores the base
			// clause.
			StringBuilder where = new StringBuilder(relationshipWhere);
			where.append(" and wotaskrelationid in (select objectid from skddatavalresult where valmsg = :1)");
			SqlFormat sqf = new SqlFormat(where.toString());
			sqf.setObject(1, "ALN", valMsg);
			mboSetRemote.setRelationship(sqf.format());

			// Listeners learn of the changed structure before reset fetches the rows again.
			fireStructureChangedEvent();
			reset();
		}
		// Handles the scenario where no error is passed
		else {
			mboSetRemote.setRelationship(relationshipWhere);
			fireStructureChangedEvent();
			reset();
		}
	}
}
