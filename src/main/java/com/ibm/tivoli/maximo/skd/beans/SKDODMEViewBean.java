/*
 * Lists optimization run records for the scheduling app and lets the user abort one run or clear
 * completed runs. On the list tab, rows are narrowed to projects that share the current project's
 * usewith value, or to all rows when no project is current. On other tabs, rows are narrowed to
 * projects with the current project's name. refresh applies the same filter to the odmeview bean
 * and redraws it, while abort and clearcompleted confirm with the user before calling the
 * OPTIMIZATION service and refreshing. moveTo records the selected run as current on both the
 * project and the app bean, and SKDODMERunReportBean reads that ID to pick its run.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.optimization.service.OptimizationServiceRemote;
import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDODMEViewBean extends DataBean {

    /**
     * Looked up in initialize, and again by abort or clearcompleted if it is still null.
     */
    OptimizationServiceRemote optimServ = null;
    
    
    @Override
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        optimServ = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
    }
    
    
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote mboSet = super.getMboSetRemote();


        MboRemote skdproject = this.app.getAppBean().getMbo();
        
        if(this.app.onListTab())
        {
        	// With no current project, the clause 1=1 matches every run.
        	if(skdproject == null)
        		mboSet.setWhere("1=1" );
        	else
        	{
        		// For example, a current project whose usewith is SCHEDMAX lists the runs of every
        		// SCHEDMAX project.
        		SqlFormat sqf = new SqlFormat("skdprojectid in (select skdprojectid from skdproject where usewith=:1)");
        		sqf.setObject(1, "SKDPROJECT", "USEWITH", skdproject.getString("usewith"));
        		mboSet.setWhere(sqf.format());
        	}
        }
        else
        {
        	// Off the list tab, a current project is required, and the name match takes the runs
        	// of every project with that name.
        	SqlFormat sqf = new SqlFormat("skdprojectid in (select skdprojectid from skdproject where name=:1)");
        	sqf.setObject(1, "SKDPROJECT", "NAME", skdproject.getString("name"));
        	mboSet.setWhere(sqf.format());
        }
        
        mboSet.reset();


        return mboSet;
    }   
    
    public int refresh() throws MXException, RemoteException 
    {
        // Works on the bean registered as odmeview and repeats getMboSetRemote's filter, so both
        // lists stay in step.
        MboSetRemote ODMERunSet = this.app.getDataBean("odmeview").getMboSet();

        MboRemote skdproject = this.app.getAppBean().getMbo();

        if(this.app.onListTab())
        {
        	if(skdproject == null)
        		ODMERunSet.setWhere("1=1" );
        	else
        	{
        		SqlFormat sqf = new SqlFormat("skdprojectid in (select skdprojectid from skdproject where usewith=:1)");
        		sqf.setObject(1, "SKDPROJECT", "USEWITH", skdproject.getString("usewith"));
        		ODMERunSet.setWhere(sqf.format());
        	}
        }
        else
        {
        	SqlFormat sqf = new SqlFormat("skdprojectid in (select skdprojectid from skdproject where name=:1)");
        	sqf.setObject(1, "SKDPROJECT", "NAME", skdproject.getString("name"));
        	ODMERunSet.setWhere(sqf.format());
        }
        
        ODMERunSet.reset();
        // The reload and refresh redraw the odmeview table from the reset set.
        this.app.getDataBean("odmeview").reloadTable();
        this.app.getDataBean("odmeview").refreshTable();

        this.fireDataChangedEvent();
        sessionContext.queueRefreshEvent();

        return EVENT_HANDLED;
    }    

    
    public int abort() throws MXException, RemoteException 
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        // On the first pass there is no answer yet, so the question is thrown, and the handler
        // runs again with the user's answer.
        if ( msgRet < 0 ) {
            throw new MXApplicationYesNoCancelException("AbortOptimizationWarning", "scheduler", "AbortOptimization");
        }
        if ( msgRet == MXApplicationYesNoCancelException.CANCEL || msgRet == MXApplicationYesNoCancelException.NO ) {
             return EVENT_HANDLED;
        }

        
        if(optimServ == null)
            optimServ = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
        
        
        // The run ID comes from this row's skdodmerunid, so the run aborted is the one selected in
        // the list.
        optimServ.finishSKDODMERUN(this.getMbo().getLong("skdprojectid") , "ABORTING" , this.getMbo().getLong("skdodmerunid") );
        
        optimServ.ODMEaddRunMsg(this.getMbo().getLong("skdprojectid"), this.getMbo().getUserInfo(), "terminatedbyuser" , true );
                
    	refresh();
		   
		return EVENT_HANDLED;
    	  
   }
    

    public int clearcompleted() throws MXException, RemoteException {

        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if ( msgRet < 0 ) {
            throw new MXApplicationYesNoCancelException("ClearCompletedWarning", "scheduler", "ClearCompleted");
        }
        // A Cancel or No answer ends without clearing. Any other answer goes on.
        if ( msgRet == MXApplicationYesNoCancelException.CANCEL || msgRet == MXApplicationYesNoCancelException.NO) {
             return EVENT_HANDLED;
        }

        if(optimServ == null)
            optimServ = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
    	
    	
        // No project or run ID is passed to this call; the list is refreshed afterwards.
        optimServ.ODMEclearCompleted();
        

        this.refresh();
        

        return EVENT_HANDLED;


    }

    @Override
    protected synchronized boolean moveTo(int i) throws MXException, RemoteException {
        // The parent moves first, so getMbo below returns the newly selected row.
        boolean result = super.moveTo(i);
        SKDProjectAppBean appBean = (SKDProjectAppBean)app.getAppBean();
        SKDProjectRemote skdProject = (SKDProjectRemote) appBean.getMbo();
        MboRemote skdODMERun = this.getMbo();
        long skdODMERunID = skdODMERun.getUniqueIDValue();
        if(skdProject != null) {
            // The project record gets the ID only when a project is current, but the app bean
            // always gets it, so SKDODMERunReportBean can narrow to that run.
            skdProject.setCurrentSkdODMERunId(skdODMERunID);
        }
        appBean.setCurrentSkdODMERunID(skdODMERunID);
        return result;
    }
}
