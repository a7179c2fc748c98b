package psdi.plusa.webclient.beans.plusazone;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusa.app.plusazone.PlusAZoneRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

/**
 * Webclient Child Bean for the psdi.plusa.app.plusazone package.
 */ 
public  class PlusAZoneChildBean extends DataBean{
	
	/**
	 * Checks if the parent has unsaved work.
	 * Restricting actions at a child level if the parent has work that's not saved.
	 * 
	 */
	
	public int needssave() throws MXException, RemoteException {
        WebClientSession ws = clientSession;
        int result = 1;
        // Returns 2 when the parent has no unsaved work; returns 1 and shows a message when it
        // has.
        if( !(((PlusAZoneRemote)parent.getMbo()).toBeSaved()) ) //If the parent's mbo has no unsaved work.
        {
        	result = 2;
        }
        else //showing a message if the parent has some unsaved work.
        {
    		// The zone of this bean's current record fills the message placeholder.
    		String msg[] = { getString("ZONE") }; //Displaying zone field which is a display attribute in the message
    		ws.showMessageBox(ws.getCurrentEvent(), "plusazone", "UnsavedNoUsage", msg); //displaying error message
		}
        return result;
    }
	
	/**
	 * Refuses the status change when the child has no valid status to change to.
	 */
	
	public int plusazonechildstatus()
		    throws MXException, RemoteException
		  {
		    WebClientSession ws = this.clientSession;

		    // While the parent has unsaved work the status change stops here; needssave has
		    // already shown why.
		    if (needssave() == 1)
		      return EVENT_HANDLED;
		    else
		    {
		      // The row comes from the event, so the clicked child is checked, not the current
		      // one.
		      StatefulMboRemote mbo = (StatefulMboRemote)getMbo(ws.getCurrentEvent().getRow());

		      if (mbo != null) {
		        MboSetRemote status = mbo.getValidStatusList();
		        // An empty list of valid statuses gives a null first record, so the change is
		        // refused.
		        MboRemote valid = status.getMbo(0);
		        if( valid == null)
		        {
		        	throw new MXApplicationException("system", "StatusChangeNotAllowed");
		        }
		        
		      }
		      
		      return 2;
		    }
		    
		  }
}
