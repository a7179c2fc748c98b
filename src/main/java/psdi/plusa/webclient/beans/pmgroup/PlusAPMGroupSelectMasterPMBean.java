package psdi.plusa.webclient.beans.pmgroup;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAPMGroupSelectMasterPMBean extends MultiselectDataBean {

	public PlusAPMGroupSelectMasterPMBean() {
	}
	
	 /**
	  * Finds the target bean: its own parent first, then the bean named by the datasrc of the
	  * control that opened the dialog, then the app bean. It calls the event's method on that
	  * bean, then clears input and reports this set's warnings.
	  */
	 public int callMethod(WebClientEvent event, Class aclass[], Object aobj[])
     throws MXException, RemoteException
 { 
     String s = event.getValueString();
     int j = 1;
     DataBean parent = getParent();
     if(parent == null)
     {
         ControlInstance controlinstance = creatingEvent.getSourceControlInstance();
         if(controlinstance == null)
         {
             controlinstance = (ControlInstance)creator.getParentInstance();
         }
         String s1 = controlinstance.getProperty("datasrc");
         parent = clientSession.getDataBean(s1);
     }
     
     if(parent == null)
     {
         parent = app.getAppBean();
     }  
     
     j = findAndCallMethod(event, parent, s, aclass, aobj);
     clientSession.clearUserInput();
     clientSession.addMXWarnings(mboSetRemote.getWarnings());        
     clientSession.handleMXWarnings();
     return j;
 }

}
