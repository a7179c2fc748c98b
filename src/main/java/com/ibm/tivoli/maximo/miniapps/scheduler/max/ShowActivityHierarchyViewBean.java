/*
 * Serves a scheduler view that shows the activity hierarchy around one activity, whose id is read
 * from the session attribute ACTIVITYID. The three fields share one helper: ui builds the layout
 * and modelSerializer builds the data, and both read UI options through the supplier.
 * createUIOptions turns off the pager and info rows and sets the toolbar, sync and expand-level
 * options.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.MXPropertyUtil;

import java.util.Properties;

import psdi.webclient.system.session.WebClientSession;

public class ShowActivityHierarchyViewBean extends SchedulerMaxWorkView {

	MaxSerializationHelper helper = new HierarchySerializationHelper(this);
	UISerializer ui = new UISerializer(uiOptionsSupplier(),beanSupplier());
	ModelSerializer modelSerializer = new ModelSerializer(uiOptionsSupplier(),helper);
	
	@Override
	@MXEvent(
			value="async_load_gantt_project_ui",
			produces = "text/json")
	public JSONObject getLayoutUI(
			WebClientSession sess, 
			@MXEventParam("appname" ) String appName, @MXEventParam("projectid" ) String projectId) throws Exception {
    	// The event parameters are not used; the layout comes from the current schedule and the
    	// hierarchy helper.
    	Schedule schedule = getSchedule();
        return ui.buildUI(schedule,helper);
	}

	@MXEvent(
			value="async_load_gantt_project",
			produces = "text/json")
	public JSONObject loadSchedulerProject(WebClientSession sess) throws Exception  {
		String activityID = (String) sess.getAttribute("ACTIVITYID");
    	Schedule schedule = getSchedule();
    	JSONObject result = modelSerializer.serializeHierarchy(schedule, activityID);
    	return result;
    }

	@Override
	public UIOptions createUIOptions(String projectId) {
		
		Schedule schedule = getSchedule();
		
		// The schedule properties serve as defaults for the new Properties, so the two overrides
		// below replace their schedule values while every other key still falls back to the
		// schedule.
		Properties props = new Properties(schedule.getProperties());
		props.setProperty("gsmax.pagerrow.enabled", "false");
		props.setProperty("gsmax.inforow.enabled", "false");
		UIOptions opts = new UIOptions(props);
		opts.cfgId = CfgId("SHOWHIERARCHY_"+projectId);
		
		opts.toolbarVisible = true;
		opts.searchVisible = false;
		opts.filterToggleVisible = false;
		addFilterToggle(opts);
		opts.gridTitle =schedule.getNonEmptyTitleForProject();
		opts.syncEnabled = true;
		opts.syncId = "schedmax_sync";
		
		opts.resizeOptions = 1;
		
		opts.infoRowEnbled= MXPropertyUtil.getBoolean(opts.getBooleanProperty("gsmax.inforow.enabled", false));
		opts.infoRowTextTemplate = label("skd.inforow.gslp","Start {{start}} / End {{end}} / {{rows}} Rows / {{pages}} Pages / {{pagesize}} Rows per Page {{pc:percentcomplete,/ [pc]% Complete}}");
		
		// With gslp.expandlevels set to 3, tree icons appear in the header with at least 3 levels;
		// a value of 0 or no value leaves the header unchanged.
		if (opts.getIntProperty("gslp.expandlevels", 0 ) > 0) {
			opts.treeIconsInHeader = 1;
			opts.minTreeIconsInHeader = opts.getIntProperty("gslp.expandlevels", 0);
		}
		
		return opts;
	}
	
	
}
