/*
 * Serves the resource-hours compare view, which sets two schedules side by side in one TreeGrid.
 * The constructor looks up the scheduler service. loadCompareUI loads the first schedule and
 * builds the grid layout. loadCompareData loads both schedules and streams rows through
 * CompareMaxResourceModelHelper and CompareMaxResourceHoursModelTGEmitter. getTooltipForDate maps
 * a row back to its schedule. modelFuture is shared state: loadCompareUI sets it and
 * getCalculatedProjectMinMax reads it, so the date range comes from the superclass until a layout
 * has been loaded.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare.max;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.compare.CompareViewBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewUIHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGGsonStreamWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridColumn;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.service.DataManagerThreadLocalMapProvider;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.Range;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletResponse;

import psdi.mbo.Mbo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class CompareMaxResourceHoursBean extends CompareViewBean {
	SKDAppService scheduler;
	Future<? extends IMXGanttModel> modelFuture;

	public CompareMaxResourceHoursBean() {
		try {
			// If the lookup throws, the stack trace is printed and scheduler stays null.
			scheduler = (SKDAppService) MXServer.getMXServer()
					.lookup("SCHEDULER");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	@Override
	public Range<Date> getCalculatedProjectMinMax() {
		try {
			// Before loadCompareUI runs, modelFuture is null, so this throws NullPointerException
			// and the catch falls back to the superclass range; a failed or interrupted load falls
			// back the same way.
			return modelFuture.get().getCalculatedProjectMinMax();
		} catch (Exception e) {
			return super.getCalculatedProjectMinMax();
		}
	}
	
	@Override
	protected UIOptions createUIOptions(String id) throws MXException, IOException {
		UIOptions opts = new UIOptions(getSchedulerProperties());
		opts.cfgId = CfgId("SCHCVRESV_"+id);
		opts.isSelectionEnabled = false;
		opts.canEdit = false;
		opts.filterVisible = false;
		// Compare rows are rebuilt on every data load, so none of expansion, selection, values,
		// filters or search is saved.
		opts.saveExpanded = false;
        opts.saveSelected = false;
        opts.saveValues = false;
        opts.saveFilters = false;
        opts.saveSearch = false;
        opts.wrapSearchAtEnd = true;
        
        // Add Internal __midx to all Compare Models.
        opts.addColumn(TreeGridColumn.newInternalColumn("__midx"));
        // The header for the scenario-name column is taken from the scenarioname attribute of the
        // app's main record set; the emitter fills that column on model rows only, not on the
        // shared group row.
        String title = ((Mbo) app.getAppBean().getMbo()).getThisMboSet().getMboSetInfo()
        		.getMboValueInfo("scenarioname").getTitle();
		opts.addColumn(TreeGridColumn.newVisibleColumn("__scenarioname", title, true));

		addQuickSearch(opts);
		UIOptions.ToolbarOptions.ToolBarItem ti = null;
		// Toolbar items are print, column chooser, and expand and collapse all, followed by the
		// goto and zoom items.
		ti = opts.toolbar.addItem("Print");
		ti = opts.toolbar.addItem("Columns");
		ti = opts.toolbar.addItem("ExpandAll");
		ti = opts.toolbar.addItem("CollapseAll");
		addGotoToolbarOptions(opts);
		
		opts.zoomToFit = false;
		addZoomToToolbarOptions(opts);

		return opts;
	}

	@Override
	@MXEvent(value="async_load_compare_ui", produces="text/json")
	public void loadCompareUI(WebClientSession sess, @MXEventParam("appname") String appName,
			@MXEventParam("compare") JSONObject compareJsonData) throws Exception {

		Log.debug("BEGIN load_compare_ui: {}", compareJsonData);
		JSONArray compareItems = (JSONArray) compareJsonData.get("compare");

		// Only the first compare entry is used to build the layout, and an empty compare array
		// makes this call throw.
		JSONObject firstObject = (JSONObject) compareItems.get(0);
		// Kept in the field so later date-range calls can reuse the same loaded model.
		modelFuture = getScheduleFuture(
				(String) firstObject.get("skdprojectid"));
		SKDUIInfo skdUIInfo = loadSKDUIInfo();
		JSONObject reply = ResourceHoursViewUIHelper.getLayoutUI(sess, this, getUIOptions(), skdUIInfo,
				modelFuture);
		
		// Don't leave a Paging control on this TreeGrid
		((UIBuilder) reply).Cfg().put("NoPager", 1);
		
		String data = reply.serialize(true);
		HttpServletResponse resp = sess.getResponse();
		resp.setContentType("text/json");
		// The length is counted in bytes of the response encoding, not in characters; for example
		// "é" is one char but two bytes in UTF-8, so data.length() would be too short.
		resp.setContentLength(data.getBytes(resp.getCharacterEncoding()).length);
		Writer writer = sess.getResponse().getWriter();
		writer.write(data);
		writer.flush();
		Log.debug("END load_compare_ui: {}", compareJsonData);
	}

	@Override
	@MXEvent(value="async_load_compare_data", produces="text/json")
	public void loadCompareData(WebClientSession sess, @MXEventParam("compare") JSONObject compareJsonData)
			throws Exception {

		Log.debug("BEGIN COMPARE RESOURCE HOURS load_compare_data: {}",
				compareJsonData);
		String mid1, mid2;
		JSONArray compareItems = (JSONArray) compareJsonData.get("compare");
		// At least two compare entries are required, and any entries after the second are ignored.
		mid1 = (String) ((JSONObject) compareItems.get(0)).get("skdprojectid");
		mid2 = (String) ((JSONObject) compareItems.get(1)).get("skdprojectid");

		// get() blocks until each schedule has loaded, and a load failure propagates to the caller
		// as ExecutionException.
		Schedule model1 = (Schedule) getScheduleFuture(mid1).get();
		Schedule model2 = (Schedule) getScheduleFuture(mid2).get();

		// Both models take the same start weekday from the app record, so their time buckets line
		// up.
		model1.setWeekday(app.getAppBean().getString("STARTWEEKDAY"));
		model2.setWeekday(app.getAppBean().getString("STARTWEEKDAY"));

		HttpServletResponse resp = sess.getResponse();

		resp.setContentType("text/json");
		/* Now write our stuff */
		PrintWriter pw = sess.getResponse().getWriter();
		TGJsonWriter jsonWriter = TGGsonStreamWriter.create(pw);
		StreamingDataBuilder builder = new StreamingDataBuilder(jsonWriter,
				getSerializationHelper());
		

		 // Don't rely on the data manager to calculate these.
        Map<Object,Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
        dataManagerMap.remove("RotatingToolResourceDataManager-ToolData");
        dataManagerMap.remove("PLUSAZONE_CACHEKEY_RESOURCEZONEDATA");
        dataManagerMap.remove("RotatingToolResourceDataManager-ToolDataLoaded");
        dataManagerMap.remove("PLUSAZONE_CACHEKEY_RESOURCEZONEDATA_LOADED");

		// Every row written by the emitter falls between beingBody and endBody, and the writer is
		// flushed only after the body is closed.
		builder.beingBody();
		CompareMaxResourceHoursModelTGEmitter modelWriter = new CompareMaxResourceHoursModelTGEmitter(
				builder, sess.getUserInfo(), getUIOptions());

		// processModels calls back into modelWriter for each pair, which writes rows straight into
		// builder.
		CompareMaxResourceModelHelper modelHelper = new CompareMaxResourceModelHelper(
				model1, model2, new ResourceMaxModelHelper(this));
		modelHelper.setNodeEmitter(modelWriter);

		modelHelper.processModels();

		builder.endBody();
		pw.flush();
		Log.debug("END load_compare_data: {}", compareJsonData);

	}

	// async_get_tooltip_for_date
	@Override
	@MXEvent("async_get_tooltip_for_date")
	public DynamicTooltip getTooltipForDate(WebClientSession sess, 
			@MXEventParam("projectid") String projectid,
			@MXEventParam("col") String col, 
			@MXEventParam("id") String id,
			@MXEventParam("date") long date) throws MXException,
			RemoteException, InterruptedException, ExecutionException {
		Date d;
		try {
			d = TreeGridUtil.toMaximoDate(date);
			Log.debug(
					"Fetching Resource Hours ToolTip for Date: {}, for Row: {}",
					d, id);
			CompareID cmpId = new CompareID(id);
			// Row index 0 (shared group) and 1 (left) map to the first project, and 2 (right) maps
			// to the second; for example, a right-hand row resolves to getProjectId(1). The
			// projectid request parameter is overwritten.
			if (cmpId.modelIndex < 2)
				projectid = getProjectId(0);
			else
				projectid = getProjectId(1);
			
			
			Future<? extends IMXGanttModel> model = getScheduleFuture(projectid);
			return ResourceHoursViewUIHelper.getTooltipForDate(this,
					model.get(), cmpId.nodeId, d);
		} catch (IOException e) {
			// Only IOException is caught here, and the method then returns null; other exceptions
			// reach the caller.
			Log.error("Failed to create Tooltip", e);
		}
		return null;
	}

	
	protected Future<? extends IMXGanttModel> getScheduleFuture(String projectId) {
		// Each call asks the service for the schedule and passes a callback that supplies this
		// bean's user, so the load runs as the current session user.
		return scheduler.loadScheduleMax(projectId, new IProjectManagerCallback() {
			@Override
			public UserInfo getUserInfo() {
				return CompareMaxResourceHoursBean.this.getUserInfo();
			}
		});
	}

}
