/*
 * Serves a scheduler view of a circular dependency path, read from the session attribute
 * CIRCULARPATH, and lets the user delete constraints along that path. getLayoutUI adjusts the
 * layout built by the shared UISerializer: it styles work order rows, adds a parent work order
 * column and hides every column outside showColumns. async_upload_changes parses the grid's change
 * list and passes each real change to processChange, which diffs an activity's dependency string
 * through updateConstraints. processDeletedConstraints marks each removed link and merges it into
 * the schedule, and the changed constraints are then saved and committed to the project's
 * SKDCONSTRAINT set.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.constraint.ConstraintUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.Dependency;
import com.ibm.tivoli.maximo.miniapps.treegrid.ReplyBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Constraint;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.MXPropertyUtil;
import com.ibm.tivoli.maximo.skd.util.Log;

import ilog.views.gantt.IlvConstraintType;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutionException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.HTML;
import psdi.util.MXException;
import psdi.webclient.system.session.WebClientSession;

public class ShowCircularDependenciesViewBean extends SchedulerMaxWorkView {

	MaxSerializationHelper helper = new CircularDependenciesSerializationHelper(this);
	UISerializer ui = new UISerializer(uiOptionsSupplier(),beanSupplier());
	ModelSerializer modelSerializer = new ModelSerializer(uiOptionsSupplier(),helper);
	/**
	 * Names of the columns that getLayoutUI leaves visible; every other column is hidden,
	 * including any column added later unless it is listed here.
	 */
	private static List<String> showColumns = new ArrayList<String>();
	
	static {
		
		showColumns.add("id");
		showColumns.add("startTime");
		showColumns.add("endTime");
		showColumns.add("name");
		showColumns.add("WONUM");
		showColumns.add("_PARENT_WONUM");
		showColumns.add("TASKID");
		showColumns.add("_TG_DESENDANTS"); //Constraints
		showColumns.add("_GCAL");
		showColumns.add("_NWPARTS");
		showColumns.add("_TG_DESENDANTS_EnforceLeadLag");
		showColumns.add("_resizer");
		
		
	}
	
	@Override
	@MXEvent(
			value="async_load_gantt_project_ui",
			produces = "text/json")
	public JSONObject getLayoutUI(
			WebClientSession sess, 
			@MXEventParam("appname" ) String appName, @MXEventParam("projectid" ) String projectId) throws Exception {
    	Schedule schedule = getSchedule();
		JSONObject data = ui.buildUI(schedule,helper);
		
		// The layout is expected to carry Cfg, Def, Cols and Header entries; Def rows named WO get
		// Gantt icons and the SKDSummary bar class.
		JSONObject cfg = (JSONObject)data.get("Cfg");
		JSONArray def = (JSONArray)data.get("Def");
		for (int i = 0; i < def.size(); i++) {
			JSONObject defItem = (JSONObject)def.get(i);
			if (defItem.get("Name") != null && defItem.get("Name").equals("WO") ) {
				defItem.put("GGanttIcons", 1);
				defItem.put("GGanttClass", "SKDSummary");
			}
		}
		cfg.put("ZIndex", 10002);
		cfg.put("ExpandAllLevels", "2");
		
		JSONArray cols = (JSONArray)data.get("Cols");
		// The header text and the tooltip of the parent column share the parentWonum label, and
		// because _PARENT_WONUM is in showColumns, the loop below leaves this column visible.
		JSONObject parentColumn = new JSONObject();
		
		JSONObject header = (JSONObject)data.get("Header");
			
		parentColumn.put("Name", "_PARENT_WONUM");
		
		String columnDescription = label("parentWonum");
		
		parentColumn.put("_PARENT_WONUMTip", columnDescription);
		header.put("_PARENT_WONUM", columnDescription);
		parentColumn.put("CanPrint", 1);
		parentColumn.put("CanHide", 1);
		parentColumn.put("CanEdit", 0);
		parentColumn.put("CanGroup", 0);
		parentColumn.put("Type", "Text");
		parentColumn.put("CanExport", 1);
		parentColumn.put("CanSort", 1);
		parentColumn.put("CanMove", 1);
		parentColumn.put("CanFilter", 1);
		parentColumn.put("Visible", 1);
		parentColumn.put("Hidden", 0);
		
		cols.add(parentColumn);
		
		// Hide every column that is not in the shown list
		Iterator iterator = cols.iterator();
		while (iterator.hasNext()) {
			JSONObject column = (JSONObject) iterator.next();
			// Membership is checked against the Name value, so a column without a Name is hidden
			// too.
			if (!showColumns.contains(column.get("Name"))) {
				column.put("Visible", 0);
				column.put("Hidden", 1);
			}
		}
		
        return data;
	}
	
	@MXEvent(
			value="async_load_gantt_project",
			produces = "text/json")
	public JSONObject loadSchedulerProject(WebClientSession sess) throws Exception  {
		
		// The session attribute is cast unchecked to a list of strings and passed as-is to
		// serializeCircularDependencies.
		List<String> circularPath = (List<String>) sess.getAttribute("CIRCULARPATH");
		
    	Schedule schedule = getSchedule(); 
    	JSONObject result = modelSerializer.serializeCircularDependencies(schedule, circularPath);
    	return result;
    }

	@Override
	public UIOptions createUIOptions(String projectId) {
		
		Schedule schedule = getSchedule();
		
		Properties props = new Properties(schedule.getProperties());
		props.setProperty("gsmax.pagerrow.enabled", "false");
		props.setProperty("gsmax.inforow.enabled", "false");
		UIOptions opts = new UIOptions(props);
		opts.cfgId = CfgId("SHOWHIERARCHY_"+projectId);
		
		opts.toolbarVisible = true;
		opts.searchVisible = false;
		opts.filterToggleVisible = false;
		
		// Besides the filter toggle, this view adds a columns button and a hierarchy toggle, which
		// the hierarchy view does not have.
		addFilterToggle(opts);
		addShowHideColumns(opts);
		addToggleHierarchy(opts);
		
		opts.gridTitle =schedule.getNonEmptyTitleForProject();
		opts.syncEnabled = true;
		opts.syncId = "schedmax_sync";
		
		opts.resizeOptions = 1;
		
		opts.infoRowEnbled= MXPropertyUtil.getBoolean(opts.getBooleanProperty("gsmax.inforow.enabled", false));
		opts.infoRowTextTemplate = label("skd.inforow.gslp","Start {{start}} / End {{end}} / {{rows}} Rows / {{pages}} Pages / {{pagesize}} Rows per Page {{pc:percentcomplete,/ [pc]% Complete}}");
		
		
		return opts;
	}
		
	private void addShowHideColumns(UIOptions opts) {
		opts.toolbar.addItem("Columns");
	}
	
	private void addToggleHierarchy(UIOptions opts) {
		// A two-state button whose checked and unchecked states send ShowHierarchy and
		// HideHierarchy.
		UIOptions.ToolbarOptions.ToolBarItem ti = opts.toolbar.addItem("TOGGLEHIERARCHY");
		ti.type = "Button"; 
		ti.onCheck = "ShowHierarchy"; 
		ti.onUnCheck = "HideHierarchy";
		ti.tooltip = label("tb_toggle_hierarchy");
		ti.icon = "miniapps/scheduler/ac28_togglehier_off.png";
		ti.iconChecked = "miniapps/scheduler/ac28_togglehier_on.png";
		ti.Height = 28;
		ti.width = 30;
		ti.Switch = 1;
		ti.value = 1;
	}
	
	@MXEvent(
			value="async_upload_changes",
			produces = "text/json")
	@Override
	public ReplyBuilder async_upload_changes(		 
			WebClientSession sess
		) {
		ReplyBuilder reply = new ReplyBuilder();
		// The Data parameter is HTML-decoded before it is parsed as JSON.
		String data = sess.getRequest().getParameter("Data");
		data = HTML.decode(data);
		if (Log.isDebug())
			Log.debug("[{}]Handling TreeGrid Changes: {}",new Object[]{creator.getId(),data});
		try {
			System.out.println ("Data Received: "+data);
			Schedule schedule = getSchedule();
			JSONObject jo = JSONObject.parse(data);
			JSONArray changes = (JSONArray)jo.get("Changes");
			if (changes != null && changes.size() > 0) {
				boolean changed = false;
				// The changes are walked from last to first.
				for (int i = changes.size()-1; i >= 0; i--) {
					JSONObject change = (JSONObject)changes.get(i);
					
					// Check to see if we can skip this or not
					if(change.size() <= 2 && change.get("id") != null && change.get("Changed") != null) {
						Log.debug("Skipping Empty Change: {}",new Object[]{change});
					} else {
						// Only added, changed or deleted entries without a RUN key reach
						// processChange.
						if ((change.get("Changed") != null || change.get("Deleted") != null || change.get("Added") != null) 
								&& change.get("RUN") == null) {
							processChange(change,sess,reply);
							changed = true;
						}
					}
				}
				
				// Saving and committing run once after the loop, and only when at least one change
				// was processed, so the constraint removals merged by processDeletedConstraints
				// are written together to the project's SKDCONSTRAINT set.
				if (changed) {
	        		schedule.saveChangedConstraints();
	    			MboRemote skdProject = app.getAppBean().getMbo();
	    			MboSetRemote skdConstraintSet = skdProject.getMboSet("SKDCONSTRAINT");
	    			schedule.getPagingManager().getConstraintDataManager().commitChanges( skdProject, skdConstraintSet, null);
				}
			}
		} catch (Throwable e) {
			// Any failure, including a parse error, is turned into an error in the reply instead
			// of being thrown, so the client always gets a reply.
			populateErrorReply(reply,e);
		}
		
		if (Log.isDebug())
			Log.debug("[{}]Change Response : {}",new Object[]{creator.getId(),reply});
		
		return reply;
	}
	
	
	@Override
	public void processChange(JSONObject change, WebClientSession sess, ReplyBuilder reply) throws Exception {
		// A missing change, id or activity returns without adding anything to the reply.
		if (change == null)
			return;
        String id = (String)change.get("id");

        if (id == null)
        	return;
        Schedule schedule = getSchedule();

        Activity activity = (Activity)schedule.getPagingManager().getItemById(id);
        
        
		if (activity == null) {
			return;
		}
		
		if (change.get("Changed") != null) {
			// Only the dependency column of a changed row is handled here; added or deleted rows
			// and other fields just get the info row and the merge below.
			if (change.containsKey("_TG_DESENDANTS")) { //constraint
				updateConstraints((String)change.get("_TG_DESENDANTS"),activity,schedule,reply, false);
			}
			
		}
		
		// Every handled change adds a new INFO entry with the current info row text.
		JSONObject info = reply.addChange("INFO");
		info.put("INFO", GanttUtil.getInfoRowText(schedule, getUIOptions()));
		
		//Apply the changes to our memory model
		schedule.mergeChangedActivity(activity);
		
        
	}
	
	@Override
	protected void addDependencyInfo(Map<String, Object> values, String fromId,String depInfo, Schedule schedule ) throws InterruptedException, ExecutionException {
		// The dependency string names the target row and the type; both ends are looked up in the
		// paging manager and their ids are put into values.
		Dependency dep = Dependency.parseOne(depInfo);
		Activity aFrom = (Activity) schedule.getPagingManager().getItemById(fromId);
		Activity aTo = (Activity) schedule.getPagingManager().getItemById(dep.getRow());
		values.put("depFrom", aFrom.getId());	
		values.put("depTo", aTo.getId());
		values.put("depType", dep.getType());
	}
	
	protected void updateConstraints(String treeGridDescendents, Activity from, Schedule schedule, ReplyBuilder reply, boolean forceUpdate) throws RemoteException, MXException, IOException {
		
		List<Dependency> newDeps = Dependency.parseAll(treeGridDescendents); 
		
		// The old dependency string must be read before the new one is stored on the activity, or
		// the diff would find no deletions.
		String currentCPM = (String)from.get("_TG_DESENDANTS");
		List<Dependency> oldDeps = Dependency.parseAll(currentCPM);
		
		// Only dependencies missing from the new list lead to constraint work here, after which
		// the new string replaces the stored one.
		List<Dependency> deletedDeps = ConstraintUtil.getDeletedDependencies(oldDeps, newDeps);
		processDeletedConstraints(deletedDeps, from, schedule);
		
		from.put("_TG_DESENDANTS", treeGridDescendents); 
		
		
		
	}
	
	private void processDeletedConstraints(List<Dependency> deletedDeps, Activity from, Schedule schedule) throws RemoteException, MXException, IOException {
		// An empty list returns at once.
		if(deletedDeps.size() == 0) return;
		
		for(Dependency dep : deletedDeps) {
			Activity to = (Activity) schedule.getPagingManager().getItemById(dep.getRow());

			// A target row that the paging manager cannot find is logged and skipped, and the
			// remaining dependencies are still handled.
			if(to == null) {
				Log.debug("DELETED: Failed to find Dependency Row for {}", new Object[]{dep});
				continue;
			}

			Constraint constraint = new Constraint();
			
			if (from != null) {
				constraint.setFromActivity(from);
			}
			if (to != null) {
				constraint.setToActivity(to);
			}

			// The two-letter codes map as follows: fs to END_START, ff to END_END, sf to START_END
			// and ss to START_START; any other code leaves the type null.
			IlvConstraintType type = null;
			if (dep.getType().equals("fs")) {
				type = IlvConstraintType.END_START;
			} else if (dep.getType().equals("ff")) {
				type = IlvConstraintType.END_END;
			} else if (dep.getType().equals("sf")) {
				type = IlvConstraintType.START_END;
			} else if (dep.getType().equals("ss")) {
				type = IlvConstraintType.START_START;
			}
			constraint.setType(type);

			// The constraint is attached to both activities, marked CONSTRAINTREMOVED and merged
			// into the schedule's changed constraints before it is removed, so the merged record
			// is in place when async_upload_changes calls saveChangedConstraints.
			constraint.addConstraintToActivity(schedule, from, to);
			
			Log.debug("Deleting Constraint for {}", new Object[]{dep});
			constraint.put("OPERATION", "CONSTRAINTREMOVED");
			schedule.mergeChangedConstraint(constraint);
			constraint.remove(schedule);
		}
	}	
}
