/*
 * Backs the run monitor and progress dialogs for a project's optimization run. Each handler finds
 * the project from the parent bean's record, or from its owner when that record is a
 * SKDPROJECTSCENARIO, and passes that project's ID to the OPTIMIZATION service. On the odmerunmon
 * or odmerunprg page, initialize starts listening to the run and shows its status. execute and
 * cancelDialog stop listening before the dialog closes. refreshStatus, abort and clearLog check,
 * stop or clear the run's messages and then redraw the dialog.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.optimization.service.OptimizationServiceRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDODMERunStatusBean extends DataBean 
{
    /**
     * Looked up in initialize; each handler looks it up again if it is null.
     */
    OptimizationServiceRemote optimServ=null;
	
	
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		optimServ = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
		
		
	// Listening starts only on these two pages; other pages that open this bean do not register
	// with the service.
	if(this.app.getCurrentPageId().equals("odmerunmon") || this.app.getCurrentPageId().equals("odmerunprg") ) 
	{
		MboRemote parentmbo = this.getParent().getMbo();
		// A scenario record holds no project of its own here, so its owner supplies skdprojectid.
		if ((parentmbo!=null) && parentmbo.isBasedOn("SKDPROJECTSCENARIO") )
			parentmbo=parentmbo.getOwner();
		// The true flag starts listening; execute and cancelDialog pass false to stop it.
		optimServ.listenToODMERun(this.getMbo(), true, parentmbo.getLong("skdprojectid"));
		this.refreshStatus();
	}
	
	}
	
	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
        if(optimServ==null)
        	optimServ = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
		
        MboRemote parentmbo = this.getParent().getMbo();
		if ((parentmbo!=null) && parentmbo.isBasedOn("SKDPROJECTSCENARIO") )
			parentmbo=parentmbo.getOwner();
		
		optimServ.listenToODMERun(this.getMbo(), false, parentmbo.getLong("skdprojectid"));
		
		return super.execute();
	}
	
	
	 @Override
	 public int cancelDialog() throws MXException, RemoteException {
	        if(optimServ==null)
	        	optimServ = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
			
	        MboRemote parentmbo = this.getParent().getMbo();
			if ((parentmbo!=null) && parentmbo.isBasedOn("SKDPROJECTSCENARIO") )
				parentmbo=parentmbo.getOwner();

			optimServ.listenToODMERun(this.getMbo(), false, parentmbo.getLong("skdprojectid"));
			
			return  super.cancelDialog();
	    }
	

	public int refreshStatus() throws MXException, RemoteException 
	{
         
        if(optimServ==null)
        	optimServ = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
		

        MboRemote parentmbo = this.getParent().getMbo();
		if ((parentmbo!=null) && parentmbo.isBasedOn("SKDPROJECTSCENARIO") )
			parentmbo=parentmbo.getOwner();
		
        // When the service reports the project as not running, the user is told the optimization
        // is done; the redraw below happens either way.
        if(!optimServ.ODMEIsRunning(parentmbo.getLong("skdprojectid")))
        {
        	Utility.showMessageBox(sessionContext.getCurrentEvent(), "scheduler", "OptimizationDone", null);

        }

        this.getMbo().getString("status");

        this.fireDataChangedEvent();
        // Queuing a refresh event makes the client redraw after this request ends.
        sessionContext.queueRefreshEvent();
        		   
        		   
		return EVENT_HANDLED;
	}
	
    public int abort() throws MXException, RemoteException 
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        // This uses the same confirmation protocol as the other abort handlers: negative asks, 4
        // cancels and No declines.
        if ( msgRet < 0 ) {
            throw new MXApplicationYesNoCancelException("AbortOptimizationWarning", "scheduler", "AbortOptimization");
        }
        if ( msgRet == MXApplicationYesNoCancelException.CANCEL || msgRet == MXApplicationYesNoCancelException.NO ) {
             return EVENT_HANDLED;
        }

        
        if(optimServ == null)
            optimServ = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");

        MboRemote parentmbo = this.getParent().getMbo();
		if ((parentmbo!=null) && parentmbo.isBasedOn("SKDPROJECTSCENARIO") )
			parentmbo=parentmbo.getOwner();
		
    	// Only the project ID is passed here, while the view and report beans also pass a run ID.
    	optimServ.finishSKDODMERUN(parentmbo.getLong("skdprojectid") , "ABORTING");

        optimServ.ODMEaddRunMsg(parentmbo.getLong("skdprojectid"), parentmbo.getUserInfo(), "terminatedbyuser" , true );

    	// refreshStatus follows so the dialog shows the new state, and it also shows the done
    	// message if the service no longer reports the project as running.
    	refreshStatus();

    	return EVENT_HANDLED;
    	  
   }
   
    
    public int clearLog() throws MXException, RemoteException {
        if(optimServ==null)
        	optimServ = (OptimizationServiceRemote) MXServer.getMXServer().lookup("OPTIMIZATION");
		
        MboRemote parentmbo = this.getParent().getMbo();
		if ((parentmbo!=null) && parentmbo.isBasedOn("SKDPROJECTSCENARIO") )
			parentmbo=parentmbo.getOwner();
		
        // Clears the run messages kept for the project, then redraws the same way refreshStatus
        // does but without the done check.
        optimServ.ODMEclearRunMsg(parentmbo.getLong("skdprojectid"));
           
        this.getMbo().getString("status");

        this.fireDataChangedEvent();
        sessionContext.queueRefreshEvent();
        		   
        		   
		return EVENT_HANDLED;
      	   }
}
