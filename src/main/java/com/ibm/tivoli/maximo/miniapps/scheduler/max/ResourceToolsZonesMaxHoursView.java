/*
 * Builds a scheduler resource view that lists rotating tools and, when the AVIATIONMRO license is
 * present, zones as group rows, with load and availability for each resource. createUIOptions and
 * addShowHideNumbersForResource set up the toolbar. getOptions adds the project name and dates
 * read from the app bean's current record. getProjectData clears this thread's cached tool and
 * zone data before delegating to the parent loader. processResoures fills the tree grid rows
 * beneath the group rows it creates.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewModelHelper;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataRow;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.service.DataManagerThreadLocalMapProvider;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.Range;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import psdi.server.MXServer;
import psdi.util.MXException;

public class ResourceToolsZonesMaxHoursView extends ResourceMaxHoursView  {
	
	/**
	 * The options are keyed by the project id, so project 1001 gets a cfgId built from
	 * "RHVM_1001".
	 */
	@Override
	protected UIOptions createUIOptions(String projectId) throws IOException, MXException {
		
		UIOptions opts = new UIOptions(getSchedulerProperties()); 
		opts.mode = UIOptions.UIMode.Resources; 
		opts.cfgId = CfgId("RHVM_"+projectId);
		opts.syncEnabled = true;
		opts.syncId = "";
		opts.toolbarVisible = true; 
		opts.resizeOptions = 1; 
		opts.ganttCanHide = false;
		
		opts.toolbar.addItem("Print");
		this.addPrintPDFAction(opts);
		opts.toolbar.addItem("Columns");
		opts.toolbar.addItem("ExpandAll");
		opts.toolbar.addItem("CollapseAll");
		addRefreshResource(opts);
		addShowHideNumbersForResource(opts);
		
		// A failure to apply the print header is only logged, so the view still opens with the
		// other options in place.
		try {
			setGanttPrintHeader(opts);
		} catch (RemoteException | MXException e) {
			Log.error("Failed to Apply Printing Header configuration", e);
		}
		
		return opts;
	}
	
	/**
	 * Adds a two-state button whose checked and unchecked states call the client-side show and
	 * hide actions for the load and availability numbers, with a separate icon for each state.
	 */
	@Override
	protected void addShowHideNumbersForResource(UIOptions opts) {
		UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("SHOW_HIDE_NUMBERS");
		ti.type = "Button"; 
		ti.onCheck = "this._showLoadAvailNumbersAction()"; 
		ti.onUnCheck = "this._hideLoadAvailNumbersAction()"; 
		ti.tooltip = label("show_hide_load_avail_numbers");
		ti.icon = "miniapps/scheduler/btn_toggle_zone_loadavail_numbers_off.gif";
		ti.iconChecked = "miniapps/scheduler/btn_toggle_zone_loadavail_numbers_on.gif";
		ti.Height = 28;
		ti.width = 30;
		ti.Switch = 1; 
		ti.value = 1; 
	}
	
	@Override
	public Map<String, ?> getOptions() {
		// The parent's map is cast to accept Object values so the extra keys can be added to it in
		// place, and the dates are converted to tree grid UTC form.
		Map<String,?> options = super.getOptions();
		try {
			((Map<String,Object>)options).put("projectName", app.getAppBean().getMbo().getString("NAME"));
			((Map<String,Object>)options).put("startDate", GanttUtil.toTreeGridUTCDate(app.getAppBean().getMbo().getDate("STARTDATEACM")));
			((Map<String,Object>)options).put("endDate", GanttUtil.toTreeGridUTCDate(app.getAppBean().getMbo().getDate("ENDDATEACM")));
			((Map<String,Object>)options).put("_showResourceValuesInHours", Boolean.FALSE);
		} catch (RemoteException | MXException e) {
			// If reading the record fails, the error is printed and the map is returned with
			// whatever keys were put before the failure.
			e.printStackTrace();
		}
		return options;
	}
	
    @Override
	@MXEvent(
    		value = "async_load_project_data",
    		produces = "text/json"
    	)

    public JSONObject getProjectData(@MXEventParam("start")long start, @MXEventParam("end")long end) throws Exception {
		
		// Drop cached tool and zone data so it is reloaded for this request
		Map<Object,Object> dataManagerMap = DataManagerThreadLocalMapProvider.get();
		dataManagerMap.remove("RotatingToolResourceDataManager-ToolData");
		dataManagerMap.remove("PLUSAZONE_CACHEKEY_RESOURCEZONEDATA");
		
		// The loaded markers are cleared as well as the data entries, so neither the tools nor the
		// zones count as already loaded on this thread.
		dataManagerMap.remove("RotatingToolResourceDataManager-ToolDataLoaded");
		dataManagerMap.remove("PLUSAZONE_CACHEKEY_RESOURCEZONEDATA_LOADED");
		
		return super.getProjectData(start, end);
    }
        
    
	@Override
	protected void processResoures(DataRow parentNode, final Schedule model, Range<Date> dateRange) throws IOException, MXException {
		// The visible range is set on the model before resources are fetched, and load is later
		// computed for that same range.
		model.setCurrentVisibleRange(dateRange );
		
		List<String> objectNames = GanttUtil.getResourceObjectNames(1);
		Iterator<IMXResource> resources = model.getResourceManager().getResources(model, dateRange, objectNames, false ).iterator();
		// Display, alternate availability, start weekday and past-load settings are copied from
		// the app bean into the model before applyLoadAndAvail writes any load below.
		model.setResourceDisplay(MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("RESOURCEDISPLAY", app.getAppBean().getString("RESOURCEDISPLAY")));
		
		model.setAlternateAvail(app.getAppBean().getBoolean("ALTERNATEAVAIL"));
		model.setWeekday(app.getAppBean().getString("STARTWEEKDAY"));
		model.setAllowPastLoad(app.getAppBean().getBoolean("allowpastload"));
		
		Map<String, DataRow> dataGroupRows = new HashMap<String, DataRow>();
		// Group rows are kept in dataGroupRows under their _DATAGROUPNAME so each resource can be
		// nested under its group; rotating tools always get a group row, zones only with the
		// AVIATIONMRO license.
		DataRow rotatingToolsRow = parentNode.addRow();
		rotatingToolsRow.setValue("id", "ROTTOOLS");
		rotatingToolsRow.setValue("name", "Rotating Tools");
		rotatingToolsRow.setValue("_DATAGROUPNAME", "ROTTOOLS");
		dataGroupRows.put("ROTTOOLS", rotatingToolsRow);
		
		if (SKDAppService.isLicensePresent( "AVIATIONMRO" )) {

			DataRow zoneRow = parentNode.addRow();
			zoneRow.setValue("id", "ZONE");
			zoneRow.setValue("name", "Zones");
			zoneRow.setValue("_DATAGROUPNAME", "ZONE");
			dataGroupRows.put("ZONE", zoneRow);
		}
		
		while (resources.hasNext()) {
			
			IMXResource resource = resources.next();
			
			// Resources in the COSTTYPE group get no row at all.
			if ("COSTTYPE".equals(resource.getProperty("_DATAGROUPNAME"))) {
				continue;
			}
			
			DataRow row;
			// A resource with a group name is added under the matching group row, so the name is
			// expected to be ROTTOOLS, or ZONE when that row exists; a resource without a group
			// goes straight under parentNode.
			if (resource.getProperty("_DATAGROUPNAME") != null) {
				DataRow dataGroupRow = dataGroupRows.get(resource.getProperty("_DATAGROUPNAME"));
				row = dataGroupRow.addRow();
			} else {
				row = parentNode.addRow();
			}
			// Each resource row uses the CRAFT row definition.
			row.put("Def", "CRAFT");
			
			TGJsonWriter writer = new TGIBMJsonWriter(row);
			// Properties are written first, then load and availability for the model's visible
			// range, both through the same writer on the row.
			ResourceHoursViewModelHelper.applyResourceProperties(writer, resource, getSerializationHelper(), true);
			ResourceHoursViewModelHelper.applyLoadAndAvail(writer, resource, model, clientSession.getUserInfo(), getSerializationHelper(), getUIOptions());
			
		}
	}
	
}
