/*
 * Gates child status changes on the capability definition. needssave returns 1 and shows the
 * UnsavedNoUsage message when the parent record has unsaved changes, and 2 otherwise. chldstatus
 * stops at 1. Otherwise it takes the row the event came from and follows PLUSACMCAPABILITY to that
 * row's first capability.
 */
package psdi.plusa.webclient.beans.plusarolca;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusACMCapabilityDefinitionBean extends DataBean
{

	public PlusACMCapabilityDefinitionBean() {
	}
	
	public int needssave()
        throws MXException, RemoteException
    {
        int i;
        if(!parent.getMbo().toBeSaved()){
             i = 2;
        }else{
             i = 1;
             clientSession.showMessageBox(clientSession.getCurrentEvent(), "workorder", "UnsavedNoUsage", null);
        }
        return i;
    }
	
	 public int chldstatus()
        throws MXException, RemoteException
    {
        if(needssave() == 1){
        	return EVENT_HANDLED;
        }else{
        	MboRemote mbo = getMbo(sessionContext.getCurrentEvent().getRow());
      		MboRemote capability = mbo.getMboSet("PLUSACMCAPABILITY").getMbo(0);
      		if(capability != null){
      			StatefulMboRemote statusMboRemote = (StatefulMboRemote)capability;
      			// An empty valid-status list makes getMbo(0) null, so a capability with no next
      			// status is refused with StatusChangeNotAllowed.
      			if(statusMboRemote != null && statusMboRemote.getValidStatusList().getMbo(0) == null){
      				throw new MXApplicationException("system", "StatusChangeNotAllowed");
      			}
      		}
      		
      		return 2;            	
        }
    }
    		
}
