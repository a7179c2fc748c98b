/*
 * Lists the crews available for one assignment. When a crew is chosen, it writes the crew and its
 * start time onto that assignment, saves it and updates the scheduler view. getMboSetRemote loads
 * the assignment and keeps it and its unique id in fields. selectRecord, reached from
 * AvailableCrewListBean, writes to that same record, so it relies on getMboSetRemote having run
 * first in this bean.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.amcrew.app.workorder.virtual.AssignCrewSet;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class AvailableCrewBean extends DataBean
{ 
	long uniqueId;
	MboRemote assignment;
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
    {
       UserInfo ui = this.app.getAppBean().getMbo().getUserInfo();
       uniqueId = this.clientSession.getCurrentEvent().getUniqueId(); 
       // A non-positive event id falls back to the parent's current record.
       if(uniqueId <= 0)
       {
           uniqueId = getParent().getMbo().getUniqueIDValue();
       }
       assignment = MXServer.getMXServer().getMboSet("ASSIGNMENT", ui).getMboForUniqueId(uniqueId);
       AssignCrewSet mboSetRemote = (AssignCrewSet)assignment.getMboSet("ASSIGNCREW");
       mboSetRemote.setFromSKD(true);
       
       return mboSetRemote;
    }
    
    public int refreshCrewList() throws MXException, RemoteException
    {
        this.fireStructureChangedEvent();
        this.sessionContext.queueRefreshEvent();
        
        return EVENT_HANDLED;
    }
    
    private String buildResourceID(MboRemote assignMbo) throws MXException, RemoteException
    {
       // Crew, crew type and org id are joined by underscores, so crew C1 of type T1 in org ORG1
       // gives C1_T1_ORG1. That id is searched among the model's resources.
       return assignMbo.getString("amcrew") + "_" + assignMbo.getString("amcrewtype") + "_" + assignMbo.getString("orgid"); 
    }
    
    /**
     * Assigns the crew chosen in the dialog to the current assignment and refreshes the Gantt model.
     * 
     * @param crewAssign the chosen crew record
     * @return 1
     * @throws MXException
     * @throws RemoteException
     */
    public int selectRecord( MboRemote crewAssign) throws MXException, RemoteException 
    {
        MboRemote assignMbo = assignment;
        assignMbo.setValue("amcrew", crewAssign.getString("amcrew"), MboConstants.NOVALIDATION);
        assignMbo.setValue("scheduledate", crewAssign.getString("starttime"), MboConstants.NOACCESSCHECK);
        assignMbo.getThisMboSet().save();
        
      // For rlassign the Gantt model is updated in place. Unlike the labor dialog, Moved and
      // Parent are always sent and no resource name properties are set.
      if ( this.app.getId().equalsIgnoreCase( "rlassign" ) )
      {
         Map<String, Object> updatedProperties = new HashMap<String, Object>();
         SKDRefreshModelFromDialogAction refresher = new SKDRefreshModelFromDialogAction( this.app, this.clientSession,
               this.uniqueId, false );
         String resourceID = buildResourceID( assignMbo );

         //Now, we need to build the updated properties so we can pass them to the model connector to update the 
         //model dynamically
         updatedProperties.put( "Changed", 1 );
         updatedProperties.put( "Moved", 1 );
         updatedProperties.put( "Parent", resourceID );
         updatedProperties.put( "STATUS", "ASSIGNED" );
         updatedProperties.put( "_INTERNALSTATUS", "ASSIGNED" );

         MXResource res = GanttUtil.findResourceById( resourceID, (MXGanttModel) refresher.getModel() );

         // Prev and Next are added only when the selected activity has such a neighbour on the
         // crew resource.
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
         GWAProjectAppBean appbean = (GWAProjectAppBean) this.parent;
         appbean.REFRESH();
      }
      else
      {
         // Applications other than rlassign and gworkassign expect an RLASNProjectAppBean as the
         // parent and reload through its REFRESH.
         RLASNProjectAppBean appbean = (RLASNProjectAppBean) this.parent;
         appbean.REFRESH();
      }
        
      // The dialog is closed whichever branch ran; no refresh event is queued here.
      WebClientRuntime.sendEvent( new WebClientEvent("dialogclose", this.app.getCurrentPageId(), null, this.clientSession) );
        return EVENT_HANDLED;
    }  
}
