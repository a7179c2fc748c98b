/*
 * Dialog for creating inherited master PMs from a reference master PM. initialize refuses to open
 * unless the application record has PLUSAREFMPM set. It then limits the list to rows whose
 * plusacmfleetid is not already used by a master PM whose plusarefmasterpmnum is the current
 * masterpmnum. callMethod sends the dialog's events to a data bean taken from the parent, from the
 * opening control's datasrc, or from the application bean. It then clears user input and shows
 * warnings.
 */
package psdi.plusa.webclient.beans.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusACreateInheritedMasterPMBean extends MultiselectDataBean
{

	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		MboRemote application = app.getAppBean().getMbo();
		this.validateIfCreateInheritedMPMCanBeCalled(application);
		
		// SqlFormat binds masterpmnum as parameter 1, formatted by the
		// MASTERPM.PLUSAREFMASTERPMNUM attribute rather than pasted into the text. The subquery's
		// not-null test matters because a NOT IN list that contains null matches no row.
		SqlFormat sqlFormat = new  SqlFormat(application.getUserInfo(),"plusacmfleetid not in (select plusacmfleetid from masterpm where plusarefmasterpmnum=:1 and plusacmfleetid is not null)");
		sqlFormat.setObject(1, "MASTERPM", "PLUSAREFMASTERPMNUM", application.getString("masterpmnum"));
		this.setUserWhere(sqlFormat.format());
	}
	
	/**
	 * Throws an application error if the current record is not a reference master PM.
	 * 
	 * @throws MXException
	 * @throws MXApplicationException
	 * @throws RemoteException
	 */
	protected void validateIfCreateInheritedMPMCanBeCalled(MboRemote application) throws MXException,
			 RemoteException, MXApplicationException {
		// A null record passes without error.
		if(application != null){
			if(!application.getBoolean("PLUSAREFMPM")){
				throw new MXApplicationException("plusafleetmngmt","createInheritedMPMDialogCanBeCalled");
			}
		}	
	}

	@Override
	public int callMethod(WebClientEvent event, Class[] parameterTypes, Object[] arguments)
	        throws MXException, RemoteException
	{
	    String methodName = event.getValueString();
	    int result = 1;
	    
	    DataBean dataSource = getParent();
	    
	    if (dataSource == null)
	    {
	        // find the data bean through the control that opened the dialog
	        ControlInstance initiatingControl = creatingEvent.getSourceControlInstance();
	        
	        if (initiatingControl == null)
	        {
	            initiatingControl = (ControlInstance) creator.getParentInstance();
	        }
	            
	        String datasourceId = initiatingControl.getProperty("datasrc");
	            dataSource = clientSession.getDataBean(datasourceId);
	      
	            
	    }
	    
	    if (dataSource == null)
	    {
	        // fall back to the application bean
	        dataSource = app.getAppBean();
	    }
	    
	    result = findAndCallMethod(event, dataSource, methodName, parameterTypes, arguments);
	    clientSession.clearUserInput();

	    clientSession.addMXWarnings(mboSetRemote.getWarnings());
	    clientSession.handleMXWarnings();

	    return result;
	}
}
