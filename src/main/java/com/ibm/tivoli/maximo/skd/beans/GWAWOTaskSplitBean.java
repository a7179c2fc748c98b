/*
 * Splits a work order or task into two parts inside a scheduling project. getMboSetRemote reads
 * the request's selection and unique id and looks the record up in WOACTIVITY, or in WORKORDER
 * when it is not a task. It duplicates the record and keeps the same parent and task flag, with a
 * new task id for tasks. The copy starts at the original's scheduled finish, has the same
 * estimated duration and loses its planned materials, services and, under licence, fee charges.
 * execute fills missing scheduled finishes, saves, refreshes the project and removes duplicate
 * constraints. updateAllHours recalculates planned labor and tool hours on both parts.
 * getMboSetRemote must run first because it sets taskMbo and newTaskMbo.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.app.common.DateUtility;
import psdi.app.workorder.virtual.ShowPlanLaborSet;
import psdi.app.workorder.virtual.ShowPlanToolSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.CommonUtil;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

public class GWAWOTaskSplitBean extends DataBean {
	
	/**
	 * Stays -1 when the request carries no uniqueid parameter.
	 */
	long uniqueId = -1L;
	String selection = "";
	String[] selectedRecords = null;
	
	String skdProjectId = null;
	
	MboRemote taskMbo = null;
	MboRemote newTaskMbo = null;
	MboSetRemote skdConstraintPrecSet;
	MboSetRemote newSkdConstraintPrecSet;
	MboSetRemote	skdConstraintMboSet;
	
	
	List<String[]> constraintKeys = new ArrayList<String[]>();
	List<String> constraintFromToKey = new ArrayList<String>();
	
	Map<String, MboRemote> workOrderByID = new HashMap<String, MboRemote>();

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {  
		
		selection = clientSession.getRequestParameter("selection");
		// Drops the first and last character before splitting, so "[12,34]" becomes "12,34" and
		// then {"12","34"}.
		selection = selection.substring(1, selection.length() - 1);
		selectedRecords = selection.split(",");
		
		// check for null unique ID
		skdProjectId = String.valueOf(app.getAppBean().getMbo().getLong("skdprojectid"));
		boolean istask  = true;
		MXServer server = MXServer.getMXServer();
		MboRemote parentWO = null;
		 
	   	if(!WebClientRuntime.isNull(clientSession.getRequestParameter("uniqueid")))
	   	{
	   		uniqueId = Long.parseLong(clientSession.getRequestParameter("uniqueid"));
	   	}
	   
	   	MboSetRemote woActivityMboSet = server.getMboSet("WOACTIVITY", clientSession.getUserInfo());
	   	if(woActivityMboSet != null){
	   		taskMbo = woActivityMboSet.getMboForUniqueId(uniqueId);
	   	}
	   
	   	// A record that is not found as a task, or is not flagged as one, is looked up in
	   	// WORKORDER by the same unique id and treated as a non-task, so it gets no new task id.
	   	if(taskMbo == null || !taskMbo.getBoolean("istask"))
		{
		   	woActivityMboSet = server.getMboSet("WORKORDER", clientSession.getUserInfo());
		   	taskMbo = woActivityMboSet.getMboForUniqueId(uniqueId);
		   	istask = false;
		}
	   	 
	   	newTaskMbo = taskMbo.duplicate();
		newTaskMbo.setValue("parent", taskMbo.getString("parent"),66L);
		newTaskMbo.setValue("istask", taskMbo.getString("istask"),66L);
		if(istask)
		{		
			parentWO = taskMbo.getMboSet("PARENT").getMbo(0);
			// The highest TASKID among the parent's tasks feeds CommonUtil, which derives the next
			// id from the TASKSEED and TASKINTERVAL settings for the record's org/site.
			int maxTask = (int) parentWO.getMboSet("WO_TASKS").max("TASKID");
			int nextTask  = CommonUtil.getNextTaskID(maxTask,
	                "TASKSEED", "TASKINTERVAL", taskMbo.getOrgSiteForMaxvar("TASKSEED"));
			newTaskMbo.setValue("taskid",nextTask,66L);
		}
		//Scheduling dates
		newTaskMbo.setValueNull("schedfinish",66L);
		if(!taskMbo.isNull("schedfinish"))
		{
		newTaskMbo.setValue("schedstart",taskMbo.getString("schedfinish"),66L);  
		}    										        
		newTaskMbo.setValue("inctasksinsched",true,66L);
		 
		//Planned dates and hours
		newTaskMbo.setValue("estdur",taskMbo.getString("estdur"),66L);			    				 
										    					
		//Delete activity level planned resources
		newTaskMbo.getMboSet("SHOWPLANMATERIAL").deleteAll();
		newTaskMbo.getMboSet("SHOWPLANSERVICE").deleteAll();
		// Checking the license
		if (SKDAppService.isLicensePresent("AVIATIONMRO")){
			newTaskMbo.getMboSet("PLUSPSHOWPLANFEECHARGE").deleteAll();
		}
		
	   	int row = woActivityMboSet.getCurrentPosition();
		woActivityMboSet.moveTo(row); //Return to the same object
	   
		return woActivityMboSet; 
	} 
	 
	@Override
	/**
	 *Split Activity
	 */
	public int execute() throws MXException, RemoteException {  
		
		//update schedule dates
		if (!taskMbo.isNull("schedstart") && taskMbo.isNull("schedfinish")) {
			// Example: estdur 1.5 hours becomes 90 minutes added to schedstart. The int cast drops
			// fractional minutes, so 0.01 hours adds 0.
			int estdueminutes = (int) (taskMbo.getDouble("estdur") * 60);
			taskMbo.setValue("schedfinish", DateUtility.addMinutes(
					taskMbo.getDate("schedstart"), estdueminutes),
					66L);
		}
		//New WO
		//update schedule dates
		if (newTaskMbo.isNull("schedstart")) {
			 
				// Covers an original that had no finish when the copy was made, using the finish
				// that may have just been computed above.
				newTaskMbo.setValue("schedstart", taskMbo.getString("schedfinish"),
						66L);
			
		}
		if (!newTaskMbo.isNull("schedstart") && newTaskMbo.isNull("schedfinish")) {
			int estdueminutes = (int) (newTaskMbo.getDouble("estdur") * 60);
			newTaskMbo.setValue("schedfinish", DateUtility.addMinutes(
					newTaskMbo.getDate("schedstart"), estdueminutes),
					66L);
		}
		// Only the original's set is saved. The copy made by duplicate belongs to that same set,
		// so this save writes both parts.
		taskMbo.getThisMboSet().save();
		// refresh view
		((SKDProjectAppBean)app.getAppBean()).REFRESH();
		// get rid of duplicate rows
		deleteDuplicateRows();
	    return EVENT_HANDLED;
	} 

	//Update planned labor/tool Hours/Quantity 
	public int  updateAllHours() throws MXException, RemoteException
	{
		// The casts rely on these relationships returning the virtual show-plan set types, whose
		// updateHours recalculates the planned hours.
		ShowPlanLaborSet planLaborSet= (ShowPlanLaborSet)taskMbo.getMboSet("SHOWPLANLABOR"); 
		planLaborSet.updateHours();			
		ShowPlanToolSet planToolset = (ShowPlanToolSet)taskMbo.getMboSet("SHOWPLANTOOL");
		planToolset.updateHours();
		
		ShowPlanLaborSet newplanLaborSet= (ShowPlanLaborSet)newTaskMbo.getMboSet("SHOWPLANLABOR"); 
		newplanLaborSet.updateHours();			
		ShowPlanToolSet newplanToolset = (ShowPlanToolSet)newTaskMbo.getMboSet("SHOWPLANTOOL");
		newplanToolset.updateHours();
		
		//Refresh the MboSet
		DataBean wplaborDataBean = app.getDataBean("plans_plans_labor_labor_table_res");
		DataBean wpToolDataBean = app.getDataBean("plans_plans_tools_tool_table_res");
		
		// Redraws the labor and tool tables so both parts show the recalculated values.
		wplaborDataBean.refreshTable();
		wpToolDataBean.refreshTable();
		return EVENT_HANDLED;
	}

	/**
	 * Get rid of all duplicate constraints
	 */
	private void deleteDuplicateRows() throws RemoteException, MXException {
		// get the id for the project
		long skdProjectID = app.getAppBean().getMbo().getLong("skdprojectid");
		// get the parent scheduler service
		SKDAppService skdService = (SKDAppService)MXServer.getMXServer().lookup("SCHEDULER");	

		// call update method
		skdService.deleteUncommitedDuplicateConstraints(skdProjectID, clientSession.getUserInfo());
	}	
	
}
