/*
 * With editenabled set, SAVE runs validateEOs and opens the editactive dialog instead of saving;
 * an exception from validateEOs stops before the dialog. Otherwise the normal save runs.
 */
package psdi.plusa.webclient.beans.plusatr;

import java.rmi.RemoteException;

import psdi.plusa.app.plusatr.PlusATRRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PlusATRAppBean extends AppBean
{

	public PlusATRAppBean(){
		
	}
	
	//Check edit enabled on Save event
	public int SAVE() throws MXException, RemoteException{
		PlusATRRemote planningRecord = (PlusATRRemote)getMbo();
		if(planningRecord != null && planningRecord.getBoolean("editenabled")){
			planningRecord.validateEOs();
			clientSession.loadDialog("editactive");
			return EVENT_HANDLED;
		}else{
			return super.SAVE();
		}
	}

}
