/*
 * Lists the labor available for one assignment. When a labor row is chosen, it writes that row's
 * labor code and start time onto the assignment, saves it and refreshes the scheduler view.
 * getMboSetRemote must run first: it stores the assignment's unique id in uniqueId, which
 * selectrecord uses to reload the assignment. AssignLaborLaborBean reaches selectrecord through
 * this parent bean. How the view is refreshed depends on the application id.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.workorder.virtual.AssignLaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AssignLaborBean extends DataBean
{	long uniqueId ;
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
	{
	   UserInfo ui = app.getAppBean().getMbo().getUserInfo();
	   // The event's unique id is used when it is positive; otherwise the parent's current record
	   // supplies it.
	   uniqueId = clientSession.getCurrentEvent().getUniqueId(); 
	   if(uniqueId <= 0)
	   {
		   uniqueId = getParent().getMbo().getUniqueIDValue();
	   }
	   MboRemote assignment = MXServer.getMXServer().getMboSet("ASSIGNMENT", ui).getMboForUniqueId(uniqueId);
	   AssignLaborSetRemote mboSetRemote = (AssignLaborSetRemote)assignment.getMboSet("ASSIGNLABOR");
	   mboSetRemote.setFromSKD(true);

	   return mboSetRemote;
	}
	
	public int refreshlabor() throws MXException, RemoteException
	{
		fireStructureChangedEvent();
		sessionContext.queueRefreshEvent();

		return EVENT_HANDLED;
	}

	public int selectrecord( MboRemote laborassign) throws MXException, RemoteException 
	{
		UserInfo ui = app.getAppBean().getMbo().getUserInfo();
		MboSetRemote assignSet = MXServer.getMXServer().getMboSet( "ASSIGNMENT", ui );
		// The assignment is reloaded by the stored uniqueId in a new ASSIGNMENT set, which is
		// closed on both return paths.
		MboRemote assignMbo = assignSet.getMboForUniqueId( uniqueId );

		// A row with no start time returns EVENT_CONTINUE and leaves the assignment unchanged.
		if ( laborassign.isNull( "starttime" )  )
		{
			assignSet.close();
			return EVENT_CONTINUE;
		}
		
		assignMbo.setValue("laborcode", laborassign.getString("laborcode"));
		assignMbo.setValue("scheduledate", laborassign.getString("starttime"));
		assignMbo.getThisMboSet().save();

      // For rlassign the Gantt model is patched in place rather than reloaded. The properties
      // below mark the activity as changed and assigned, and Moved and Parent are added only when
      // the work view tab is not selected.
      if ( this.app.getId().equalsIgnoreCase( "rlassign" ) )
      {
         Map<String, Object> updatedProperties = new HashMap<String, Object>();
         SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction( this.app, this.clientSession,
               this.uniqueId, false );
         // Labor code and org id are joined with an underscore, so labor 1001 in org ORG1 gives
         // 1001_ORG1. That id is then looked up among the model's resources.
         String resourceID = buildResourceID( assignMbo );

         //Now, we need to build the updated properties so we can pass them to the model connector to update the 
         //model dynamically
         updatedProperties.put( "Changed", 1 );
         if ( !refresher.isGAWorkViewTabSelected() )
         {
            updatedProperties.put( "Moved", 1 );
            updatedProperties.put( "Parent", resourceID );
         }
         updatedProperties.put( "STATUS", "ASSIGNED" );
         updatedProperties.put( "_INTERNALSTATUS", "ASSIGNED" );

         MXResource res = GanttUtil.findResourceById( resourceID, (MXGanttModel) refresher.getModel() );
         updatedProperties.put( "_Resources", res.getString( "name" ) );//We will have only one resource
         updatedProperties.put( "Resources", res.getString( "name" ) );//We will have only one resource

         // Prev and Next hold the ids of the selected activity's neighbours on that resource and
         // are added only when such a neighbour exists.
         MXActivity previous = GanttUtil.getRelatedActivity( (MXGanttModel) refresher.getModel(),
               (MXActivity) refresher.getSelectedActivity(), res, GanttUtil.NodeDirection.PREVIOUS );
         MXActivity next = GanttUtil.getRelatedActivity( (MXGanttModel) refresher.getModel(), (MXActivity) refresher
               .getSelectedActivity(), res, GanttUtil.NodeDirection.NEXT );
         if ( previous != null )
            updatedProperties.put( "Prev", GanttUtil.getID( previous ) );
         if ( next != null )
            updatedProperties.put( "Next", GanttUtil.getID( next ) );

         refresher.refreshModel( updatedProperties );
      }
      else if ( this.app.getId().equalsIgnoreCase( "gworkassign" ) )
      {
         // Other applications reload through the parent app bean, cast to the type that the
         // application id implies.
         GWAProjectAppBean appbean = (GWAProjectAppBean) this.parent;
         appbean.REFRESH();
      }
      else
      {
         RLASNProjectAppBean appbean = (RLASNProjectAppBean) this.parent;
         appbean.REFRESH();
      }
        
      Utility.sendEvent( new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.sessionContext));
		sessionContext.queueRefreshEvent();
		assignSet.close();
		return EVENT_HANDLED;
				
	}
   
   private String buildResourceID(MboRemote assignMbo) throws MXException, RemoteException
   {
      return assignMbo.getString("laborcode") + "_" + assignMbo.getString("orgid");
   }
}
