/*
 * Picking a model row in the duplicate dialog first checks that no zone hierarchy exists for that
 * model and item set, then closes the dialog and queues a duplicateZone event that carries the
 * picked row to the app bean.
 */
package psdi.plusa.webclient.beans.plusazone;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusAZoneDuplicateBean extends DataBean 
{
	@Override
	public int selectrecord() throws MXException, RemoteException 
	{
		  MboRemote mbo;
		  WebClientEvent clientEvent = clientSession.getCurrentEvent();
		  int row = getRowIndexFromEvent(clientEvent);		
          try
          {
        	 mbo = this.getMbo(row);
        	 // A nonzero count means a zone already exists with this row's model and itemsetid, so
        	 // duplication is refused and both values go into the message.
        	 if ( mbo.getMboSet("$ZONEHIERARCHYEXISTS", "plusazone", "model=:model and " +
        	 		"itemsetid=:itemsetid" ).count() != 0 )
        		 throw new MXApplicationException("plusazone", "hierarchyalreadyexists",
        									new Object[] { mbo.getString("model"), mbo.getString("itemsetid") } );
        	 /* Close the dialog and let the app bean duplicate the zone for the selected model */
        	 WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));        	
        	 // The picked row becomes the event value, which duplicateZone reads as the model
        	 // record.
        	 clientSession.queueEvent(new WebClientEvent("duplicateZone", app.getCurrentPageId(), mbo, clientSession)) ;
          }
          catch(RemoteException re)
          {
          	// Remote failures are rewrapped so callers only see MXException.
          	throw new MXSystemException("system","remoteexception", re);
          }
		return EVENT_HANDLED;
	}
	
	
}
