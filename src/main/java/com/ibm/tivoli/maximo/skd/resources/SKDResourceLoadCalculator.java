/*
 * Builds per-resource available-hours and load-hours data sets for a scheduler project by walking
 * its Gantt resource tree. calculateLaborHrs gets a Future of the project's model from the
 * SCHEDULER service with a fresh per-project cache, deletes the project's skdlaborhrs rows, then
 * waits for the model. Starting at the root, processChildResoures goes down to each leaf and
 * passes it to applyLoadAndAvail, which fills a ListDataSets from the ResourceData cached on the
 * resource. loadProject sets the userInfo and projectId fields that the delete and the leaf
 * handling read, so it has to run first.
 */
package com.ibm.tivoli.maximo.skd.resources;

import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data.AlternateAvailHashMap;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data.ResourceData;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.common.util.DateTimeUtility;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceCache;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.skd.util.SchedulerException;
import com.ibm.tivoli.maximo.util.buckets.IDataSet;

import ilog.views.gantt.IlvResource;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.iface.mic.MicUtil;
import psdi.mbo.DBShortcut;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SKDResourceLoadCalculator {

	private SKDProject skdProject = null;
	private String projectId = null;
	private UserInfo userInfo = null;

	public SKDResourceLoadCalculator(SKDProject skdProject) {
		this.skdProject = skdProject;
	}

	/**
	 * Returns the id as decimal text of its long value, for example 1234 gives "1234". It returns
	 * null when the attribute has no value data or reading it throws.
	 */
	private String getCurrentProjectId(SKDProject skdProject) {
		try {
			MboValueData mvd = skdProject.getMboValueData("skdprojectid");
			if (mvd != null) {
				return String.valueOf(mvd.getDataAsLong());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Future<MXGanttModel> loadProject() {
		try {
			SKDAppService skdService = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
			// This local shadows the field: the service and cache get the attribute's string,
			// while the field gets the long-based text used in the delete statement.
			String projectId = skdProject.getString("SKDPROJECTID");
			userInfo = skdProject.getUserInfo();
			this.projectId = getCurrentProjectId(skdProject);
			// A new cache is created on every load, keyed by the project id string.
			SKDAppServiceCache appCache=new SKDAppServiceCache(projectId);
			Future<MXGanttModel> model = skdService.getFutureModel(userInfo, projectId, appCache);
			return model;
		} catch (RemoteException | MXException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Walks the resource tree depth-first, and only leaves get data sets. Each child call's return
	 * becomes result for the next sibling; a COSTTYPE subtree is skipped and passes result on.
	 */
	private List<ListDataSets> processChildResoures(MXResource parentResource, MXGanttModel model, SKDProject skdProject, List<ListDataSets> result) {
		if("COSTTYPE".equals(parentResource.getProperty("_DATAGROUPNAME" ))) {
			return result;
		}
		
		// Example: root has children A and C, where A has leaves a1 and a2 and C is COSTTYPE. The
		// walk adds data for a1 and then a2, and nothing for C.
		int count = model.getChildCount(parentResource);
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				result = processChildResoures((MXResource) model.getChildResource(parentResource, i), model, skdProject, result);
			}

		} else {
			try {
				// The project options are copied onto the shared model at each leaf, just before
				// that leaf's data sets are built; a read failure returns null for this subtree.
				model.setResourceDisplay( this.skdProject.getString( "RESOURCEDISPLAY" ) );
				model.setWeekday( this.skdProject.getString( "STARTWEEKDAY" ) );
				model.setAlternateAvail( this.skdProject.getBoolean( "alternateavail" ) );
				model.setAllowPastLoad( this.skdProject.getBoolean( "allowpastload" ) );

			} catch (RemoteException | MXException e) {
				e.printStackTrace();
				return null;
			}
			result.add(applyLoadAndAvail(parentResource, model, userInfo, skdProject));
		}

		return result;
	}

	/**
	 * Caches one ResourceData per resource under the CHARTDATA key, so repeated calls for the same
	 * resource reuse the same object and its shiftDatesList.
	 */
	private ResourceData getResourceChartData(IMXResource res) {
		ResourceData chartData = (ResourceData) res.getUserData("CHARTDATA");
		if (chartData == null) {
			chartData = new ResourceData();
			res.setUserData("CHARTDATA", chartData);
		}

		return chartData;
	}

	/**
	 * Always returns a map. It is filled from the database only when enabled; if loading fails,
	 * the map is switched to disabled and a warning is logged, so the caller still gets a usable
	 * but disabled map.
	 */
	private AlternateAvailHashMap getAlternateAvailHashMap(String projectId, ConnectionKey connectionKey,
			boolean isEnabled) {
		AlternateAvailHashMap alternateAvailHashMap = new AlternateAvailHashMap(projectId);
		alternateAvailHashMap.setEnabled(isEnabled);
		if (alternateAvailHashMap.isEnabled()) {
			try {
				alternateAvailHashMap.populateFromDd(connectionKey);
			} catch (MXApplicationException | SQLException | RemoteException e) {
				alternateAvailHashMap.setEnabled(false);
				Log.warn("Could not load alternate availability information", new Object[] { e });
			}
		}

		return alternateAvailHashMap;
	}

	private boolean useOverlappingAvails() {
		boolean ret = false;
		try {
			ret = MicUtil.getBooleanProperty("skd.avail.overlap", false);
		} catch (MXApplicationException e) {
		}

		return ret;
	}

	/**
	 * Runs one update on a pooled connection for the key and commits it. Any failure rolls back
	 * and is rethrown as a SchedulerException; the connection is freed in every case.
	 */
	private void executeStatement(String sqlStatement, ConnectionKey connectionKey)
			throws MXException, RemoteException {
		MXServer mxServer = MXServer.getMXServer();

		DBManager dbManager = mxServer.getDBManager();

		Connection connection = dbManager.getConnection(connectionKey);
		Statement stmt = null;

		try {
			stmt = connection.createStatement();

			long initTime = System.currentTimeMillis();

			stmt.executeUpdate(sqlStatement);

			System.out.println("[SQL] " + sqlStatement + " - Time: " + (System.currentTimeMillis() - initTime));

			// The statement is set to null after closing, so the finally block does not close it a
			// second time.
			stmt.close();
			stmt = null;

			connection.commit();
		} catch (Exception ex) {

			try {
				if (connection != null)
					connection.rollback();
			} catch (Exception e) {
			}

			throw new SchedulerException("failedtopopulateactivities", ex);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception e) {
			}
			if (connection != null)
				dbManager.freeConnection(connectionKey);
		}
	}

	/**
	 *    Delete all entries from SKDLABORHRS for a specified project
	 *
	 * @param SKDProjectId  ID of Project for which the records need to be deleted
	 *                      from SKDLABORHRS table
	 *
	 */
	public void deleteSKDLaborHrs(long SKDProjectId, ConnectionKey connectionKey) throws MXException, RemoteException {

		// The id is appended as a number, for example 42 gives "delete from skdlaborhrs where
		// skdprojectid=42".
		String deleteSKDCost = "delete from skdlaborhrs where skdprojectid=" + SKDProjectId;

		executeStatement(deleteSKDCost, connectionKey);
	}

	/**
	 * A class containing the load/avail data of the a resource that is to be
	 * processed on the server.
	 */
	public class ResourceLoadAndAvailResult {
		public String resourceName = null;

		public List<IDataSet> load = null;
		public List<IDataSet> avails = null;
	}

	/**
	 * Returns null if the server date cannot be read, and the caller adds that null to the list.
	 * Otherwise availability uses the alternate-availability map for the model's project, and load
	 * comes from the same cached ResourceData.
	 */
	private ListDataSets applyLoadAndAvail(MXResource res, MXGanttModel m, UserInfo userInfo, SKDProject skdProject) {

		Map<Date, String> resourcePrimaryCrew = new HashMap<Date, String>();
		Map<Date, String> resourceAlternateCrew = new HashMap<Date, String>();
		// res is an IMXResource
		ResourceData chartData = getResourceChartData(res);

		Date now = null;
		try {
			now = MXServer.getMXServer().getDate(userInfo.getLocale(), userInfo.getTimeZone());
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
		now = DateTimeUtility.trimToDay(now);

		String group = "common";

		AlternateAvailHashMap alternateAvailHashMap = getAlternateAvailHashMap(m.getProjectName(), userInfo.getConnectionKey(),
				m.isAlternateAvailEnabled());

		// Availability is computed before load, and both read the shiftDatesList that is copied
		// from chartData below.
		ListAvailDataSets listAvailDataSets = chartData.getAvailableHoursData(m, res, userInfo, alternateAvailHashMap);

		ListLoadDataSets loadDataSet = chartData.getLoadHoursData(m, res, userInfo);

		ListDataSets result = new ListDataSets();
		result.listAvailDataSets = listAvailDataSets;
		result.shiftDatesList = chartData.shiftDatesList;
		result.listLoadDataSets = loadDataSet;

		// The name is taken from the CRAFT property and stays null when the resource has none.
		if (res.getProperty("CRAFT") != null) {
			result.resourceName = res.getProperty("CRAFT").toString();
		}
		return result;

	}

	/**
	 * Call order matters: loadProject fills userInfo and projectId, the delete relies on both, and
	 * only then is the future awaited. It returns null if the delete or the wait fails.
	 */
	public List<ListDataSets> calculateLaborHrs() {
		Future<MXGanttModel> model = loadProject();
		MXGanttModel m = null;
		try {
			// Delete SKDLABOR HRS
			deleteSKDLaborHours();

			// Calculate
			m = model.get();

		} catch (InterruptedException | ExecutionException | RemoteException | MXException e) {
			e.printStackTrace();
			return null;
		}

		// The walk starts at the model's root resource and collects into one shared list.
		IlvResource res = m.getRootResource();
		List<ListDataSets> result = new ArrayList<ListDataSets>();
		result = processChildResoures((MXResource) res, m, skdProject, result);

		return result;

	}

	public void deleteSKDLaborHours() throws MXException, RemoteException {
		// The SQL uses the projectId field set by loadProject, and the statement is committed
		// before the shortcut is closed.
		String deleteSKDCost = String.format("delete from skdlaborhrs where skdprojectid=%s", this.projectId);
		DBShortcut dbs = new DBShortcut();
		dbs.connect(userInfo.getConnectionKey());
		try {
			dbs.execute(new SqlFormat(deleteSKDCost));
			dbs.commit();
		} finally {
			dbs.close();
		}
	}
}
