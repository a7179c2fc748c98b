/*
 * Multiselect dialog bean that runs the method named by an event on an owning data bean and then
 * shows the warnings of its own set.
 */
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
	  * The owner is resolved in order: getParent(), then the bean named by the datasrc of the
	  * source control or of the creator's parent instance, then the app bean.
	  */
	 public int callMethod(WebClientEvent event, Class parameterTypes[], Object arguments[])
     throws MXException, RemoteException
 { 
     String methodName = event.getValueString();
     int result = 1;
     DataBean parent = getParent();
     if(parent == null)
     {
         ControlInstance controlinstance = creatingEvent.getSourceControlInstance();
         if(controlinstance == null)
         {
             controlinstance = (ControlInstance)creator.getParentInstance();
         }
         String dataSrcName = controlinstance.getProperty("datasrc");
         parent = clientSession.getDataBean(dataSrcName);
     }
     
     if(parent == null)
     {
         parent = app.getAppBean();
     }  
     
     result = findAndCallMethod(event, parent, methodName, parameterTypes, arguments);
     // User input is cleared after the call so the dialog's pending entries are not applied again.
     clientSession.clearUserInput();
     clientSession.addMXWarnings(mboSetRemote.getWarnings());        
     clientSession.handleMXWarnings();
     return result;
 }

}
