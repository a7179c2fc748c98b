/*
 * Backs a dialog that shows one optimization run record together with its status, KPI, alert and
 * conflict lists. getMboSetRemote narrows the set to the run ID that the project app bean holds as
 * current, which SKDODMEViewBean.moveTo sets when a run row is picked. opjobrefresh rereads the
 * run and keeps any unsaved refresh settings, and opjobstop asks for confirmation before aborting
 * the run through the OPTIMIZATION service. Once the run is no longer running, cancelDialog brings
 * the owning project up to date according to its usewith value.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.optimization.service.OptimizationServiceRemote;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;

import java.rmi.RemoteException;
import java.util.concurrent.Future;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDODMERunReportBean extends DataBean 
{
    /**
     * Looked up once in initialize; opjobstop looks it up again if it is still null.
     */
    OptimizationServiceRemote optimizationService = null;
    /**
     * Used by cancelDialog to reload the schedule model after a run.
     */
    SKDAppService skdService = null;
	
	@Override
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        optimizationService = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
        skdService = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");  
    }
    
	@Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {

        SKDProjectAppBean appBean = (SKDProjectAppBean)app.getAppBean();
        long currentSkdODMERunId = appBean.getCurrentSkdODMERunID();

        MboSetRemote skdODMERunSet = super.getMboSetRemote();
        // A zero or negative ID leaves the inherited where clause in place, so no single run is
        // picked.
        if(currentSkdODMERunId > 0) {
            SqlFormat sqf = new SqlFormat("skdodmerunid=:1");
            sqf.setLong(1, currentSkdODMERunId);
            skdODMERunSet.setWhere(sqf.format());
            skdODMERunSet.reset();
            return skdODMERunSet;
        }

	    return skdODMERunSet;
    }

	public int opjobrefresh() throws MXException, RemoteException 
	{

	     MboRemote skdODMERun = getMbo();
	     boolean updateFields = false;
	     
	      int refreshInterval = 0;
	      boolean autoRefresh = false;
	     
	     // Captures the user's refresh settings before the reset below throws away unsaved
	     // changes, so they can be applied again afterwards.
	     if (skdODMERun != null && (skdODMERun.isModified("refreshinterval") || skdODMERun.isModified())) 
	     {
	         updateFields = true;
	         refreshInterval = skdODMERun.getInt("refreshinterval");
	         autoRefresh = skdODMERun.getBoolean("autorefresh");
	     }
		
		
       getMboSetRemote();
       skdODMERun = getMbo();
       if (skdODMERun != null) 
       {
    	   // Resetting the set reads the run again from the database, which picks up changes made
    	   // outside this session.
    	   skdODMERun.getThisMboSet().reset();
       
       if(updateFields)
       {
            skdODMERun = getMbo();
            // The captured values are written onto the freshly read record and saved, so a later
            // refresh does not lose the interval or the auto-refresh choice.
            skdODMERun.setValue("refreshinterval", refreshInterval, MboConstants.NOACCESSCHECK);
            skdODMERun.setValue("autorefresh", autoRefresh, MboConstants.NOACCESSCHECK);
    		save();
    		reloadTable();
            refreshTable();
       }
       reloadTable();
       refreshTable();
       
       // Each related set is reset, so the status, KPI, alert and conflict tables show rows
       // fetched again rather than cached ones.
       MboSetRemote statusSet = skdODMERun.getMboSet("SKDOPASCPSSTATUS");
       statusSet.reset();
       MboSetRemote kpiSet = skdODMERun.getMboSet("SKDOPASCPSKPI");
       kpiSet.reset();
       MboSetRemote alertSet = skdODMERun.getMboSet("SKDOPASCPSALERT");
       alertSet.reset();
       MboSetRemote conflictSet = skdODMERun.getMboSet("SKDOPASCPSCONFLICT");
       conflictSet.reset();
    		   
    		 
       this.structureChangedEvent(this);
       this.fireDataChangedEvent();
       this.fireStructureChangedEvent();

              
       
       
       // A FAILED run opens the odmerunprg dialog.
       if(skdODMERun.getString("status").equals("FAILED")) 
       {

    	   this.clientSession.loadDialog("odmerunprg");
       }


       }
        	return EVENT_HANDLED;
	}
	
    public int opjobstop() throws MXException, RemoteException 
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        // On the first click there is no answer yet, so the abort question is thrown to the user,
        // and the handler runs again once the user answers.
        if ( msgRet < 0 ) {
            throw new MXApplicationYesNoCancelException("AbortOptimizationWarning", "scheduler", "AbortOptimization");
        }
        // A Cancel or No return leaves the run untouched. Any other answer stops it.
        if ( msgRet == MXApplicationYesNoCancelException.CANCEL || msgRet == MXApplicationYesNoCancelException.NO ) {
             return EVENT_HANDLED;
        }

        
        if(optimizationService == null)
            optimizationService = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
        
        MboRemote skdODMERun = getMbo();
        if(skdODMERun!=null)
        {
        	// Marks the current run ABORTING by project and run ID, then logs a terminatedbyuser
        	// message for the project.
        	optimizationService.finishSKDODMERUN(skdODMERun.getLong("skdprojectid") , "ABORTING", skdODMERun.getUniqueIDValue() );

        	optimizationService.ODMEaddRunMsg(skdODMERun.getLong("skdprojectid"), skdODMERun.getUserInfo(), "terminatedbyuser" , true );

        	fireStructureChangedEvent();
        }

        return EVENT_HANDLED;
   }
   

   	   @Override
   	   public int cancelDialog() throws MXException, RemoteException {
   		   
   		   // The inherited close runs first, and its result is returned unchanged after the
   		   // project work below.
   		   int result = super.cancelDialog();
   		   
   		   SKDProjectAppBean appBean = (SKDProjectAppBean)app.getAppBean();
   		   MboRemote skdODMERun = getMbo();
   		   SKDProject project = (SKDProject) appBean.getMbo();
   		   if(skdODMERun != null) {
   		       // Acts only when the shown run belongs to the project open in the app and the run
   		       // is no longer RUNNING.
   		       if(project != null && skdODMERun.getLong("SKDPROJECTID") == project.getUniqueIDValue()) {
       		       if("SCHEDMAX".equals(project.getString("usewith")) &&
       		               skdODMERun != null && skdODMERun.getBoolean("RUNNING") == false) {
       		           // For SCHEDMAX projects, the activity dates are updated and saved. The
       		           // schedule model is then loaded and its paging cache invalidated, so views
       		           // read it again.
       		           project.updateActivityDates();
       		           project.getThisMboSet().save();
       		           
       		        final UserInfo userInfo = clientSession.getUserInfo();
       	            String projectId = String.valueOf(project.getUniqueIDValue());
       	            // The callback gives the loader the current user's identity. model.get waits
       	            // until loading ends, and any failure there is swallowed, so closing the
       	            // dialog still succeeds.
       	            Future<Schedule> model = skdService.loadScheduleMax(projectId,
    						new IProjectManagerCallback() {
    							@Override
    							public UserInfo getUserInfo() {
    								return userInfo;
    							}
    						});
       	            
       	            try {
        	            Schedule schedule = model.get();
        	            schedule.getPagingManager().invalidate();
       	            }catch(Exception ex) {
       	            }

       		           
       		           // With RECALCOPTZ set, the summaries are recomputed. This requires the app
       		           // bean to be a GSMaxProjectAppBean, or the cast throws.
       		           if(project.getBoolean("RECALCOPTZ") == true) {
                           GSMaxProjectAppBean gsMaxAppBean = (GSMaxProjectAppBean)appBean;
       		                gsMaxAppBean.UPDSUMMARY_LONGOP();
       		           }
       		       }
       		       else if(("SCHEDACM".equals(project.getString("usewith")) ||
       		               "RLASSIGN".equals(project.getString("usewith")))  &&
                           skdODMERun != null && skdODMERun.getBoolean("RUNNING") == false) {
       		           // For SCHEDACM and RLASSIGN projects, a plain app refresh is done.
       		           appBean.REFRESH();
       		       }
   		       }
   		   }
           return result;
   	   }
   
   
}
