/*
 * Moves a location under a new parent in a location hierarchy tree. initialize reads the copied
 * and target records from the opening tree bean and, when both are based on LOCHIERARCHY, writes
 * the target's LOCATION into the copied row's NEWPARENT. execute then re-parents the mbo sets,
 * runs the base execute, hands warnings back to the tree and queues a showPathToTop event for it.
 */
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.app.location.LocHierarchySet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class AssetLocMoveBean extends DataBean
{
    /**
     * Data bean of the control that opened this dialog; both methods act on it only when it is an
     * AssetLocDojoTreeBean.
     */
    private DataBean parent;
	
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        return super.getMboSetRemote();
    }
    
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        
        parent = clientSession.getCurrentEvent().getSourceControlInstance().getDataBean();
        
        if (parent instanceof AssetLocDojoTreeBean)
        {
        	MboRemote mboToMove = ((AssetLocDojoTreeBean)parent).getCopiedMbo();
        	MboRemote targetMbo = ((AssetLocDojoTreeBean)parent).getTargetMbo();
        	
        	boolean moveLocationToLocation = mboToMove.isBasedOn("LOCHIERARCHY") && 
        									 targetMbo.isBasedOn("LOCHIERARCHY"); 

        	if (moveLocationToLocation)
        	{
        		MboRemote locationToMove = getMboForUniqueId(mboToMove.getUniqueIDValue());
        		
    			setCurrentRow(0);
    			locationToMove.setValue("NEWPARENT", targetMbo.getString("LOCATION"));
        	}
        }
    }
    
    public synchronized int execute() throws MXException, RemoteException
    {
        // save the moved locations
    	MboRemote lochierarchy = getMbo();
    	MboRemote locationMbo = lochierarchy.getMboSet("LOCATIONS").getMbo(0);
    	
    	// The LOCATIONS set is detached from its owner and the hierarchy set is made owned by that
    	// location, before super.execute runs.
    	locationMbo.getThisMboSet().setOwner(null);
    	lochierarchy.getThisMboSet().setOwner(locationMbo);
    	
    	super.execute();
        
        if (parent instanceof AssetLocDojoTreeBean)
	      {
	          // copy all the warnings/messages that happened during the save and transfer them to the tree's mboset.
	          LocHierarchySet locations = (LocHierarchySet)getMboSet();
	          // Warnings go to the tree's set and are cleared here, so they are not kept on this
	          // set too.
	          parent.getMboSet().addWarnings(locations.getWarnings());
	          locations.clearWarnings();
	
	          MboRemote drilldown = parent.getMbo();
	          
	          // The tree's current record gets the moved row's unique id and object name, giving
	          // the queued showPathToTop event its target.
	          drilldown.setValue("OBJECTVALUE", getMbo().getUniqueIDValue());
	          drilldown.setValue("OBJECTNAME", getMbo().getThisMboSet().getMboSetInfo().getObjectName());
	          
	          WebClientEvent event = new WebClientEvent("showPathToTop", parent.getId(), null, clientSession);
	          
	          clientSession.queueEvent(event);
	      }
	            
        return EVENT_HANDLED;
    }
}
