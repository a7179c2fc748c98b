/*
 * The status-change dialog for items. It runs in one of three modes. The first is a single record
 * from the main tab. The second is a long operation on the first results row when flag 32768 of
 * the results table state is set. The third is a long operation that selects every results row and
 * saves through the first. A move to OBSOLETE first asks the user through a yes/no/cancel
 * exception; a NO answer returns without saving. After a save, a success message is added only if
 * the item set holds no warnings. checkESigAuthenticated counts e-signature checks on the status
 * options, and that count decides whether the prompt marks the e-signature as validated.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;
import psdi.webclient.system.controller.Utility;

public class ItemChangeStatusBean extends ChangeStatusBean
{

	public int execute() throws MXException, RemoteException
	{
		MboRemote itemChangeStatus = null;
		// The item number is the message parameter. With bidirectional text enabled, it is first
		// wrapped for the user's language.
		Object[] params ={ getString("ITEMNUM")};
		if (BidiUtils.isBidiEnabled()) 
			params[0] = BidiUtils.buildAndPush(getMboName(), "ITEMNUM", (String)params[0], getMXSession().getUserInfo().getLangCode());
		
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		String status = translate.toInternalString("ITEMSTATUS",getString("status"));
		
		if (!app.onListTab()) 
		{
			try
			{
				if (status.equalsIgnoreCase("OBSOLETE"))
		        {
					UserInfo userInfo = getMbo().getUserInfo();
					if (userInfo.isInteractive()) {
					// No answer yet throws the question and ends this run. NO leaves without
					// saving. Any other answer falls through to the save.
					int userInput =MXApplicationYesNoCancelException.getUserInput("ObsoleteStatusId", MXServer.getMXServer(), userInfo); 	 
		            switch(userInput){
		            case MXApplicationYesNoCancelException.NULL: // no answer yet, ask the user
						if (esigStatusTimes > 0 )
							setEsigValidated(true);
		            	throw new MXApplicationYesNoCancelException("ObsoleteStatusId", "item", "ObsoleteStatus");
		            case MXApplicationYesNoCancelException.NO:
		            	return EVENT_HANDLED;
					}
					}
		        }

				save();
				// Warnings already on the owner's set suppress the StatusChangeSuccess message, so
				// only one kind of feedback is shown.
				boolean containsWarnings = getMbo().getOwner().getThisMboSet()
	            .hasWarnings();
			    if (!containsWarnings){
				MXApplicationException exe[] = {new MXApplicationException("item", "StatusChangeSuccess", params)}; 
				Utility.addMXWarnings(sessionContext, exe); 
			    }
			}
			catch(MXApplicationYesNoCancelException mxyesno)
		    {
				throw mxyesno;
		    }
			catch(MXException mxe)
		    {
				throw mxe;
		    }

		} else if (app.getResultsBean().getTableStateFlags().isFlagSet(32768L))
	       {
		   	if (app.getResultsBean().hasRecordsForAction()) { 
	        
	        // The question is asked only before the long operation starts, because execute is
	        // entered again when runLongOp runs it.
	        if ((!clientSession.hasLongOpStarted()) && status.equalsIgnoreCase("OBSOLETE"))
	        {
	        	UserInfo userInfo = getMbo().getUserInfo();
			    if (userInfo.isInteractive()) {
				int userInput =MXApplicationYesNoCancelException.getUserInput("ObsoleteStatusId", MXServer.getMXServer(), userInfo);  
			    switch(userInput){
			    case MXApplicationYesNoCancelException.NULL: // no answer yet, ask the user
			    	if (esigStatusTimes > 0 )
			    		setEsigValidated(true);
			    	throw new MXApplicationYesNoCancelException("ObsoleteStatusId", "item", "ObsoleteStatus");
			    case MXApplicationYesNoCancelException.NO:
			    	return EVENT_HANDLED;
			    }
			    }
	        } 
			// runLongOp is passed this bean and the method name "execute". When it returns true,
			// the first results row is saved and the results bean is reset.
			if (clientSession.runLongOp(this, "execute")) {
	            
				itemChangeStatus = app.getResultsBean().getMbo(0);
				save(itemChangeStatus);
				app.getResultsBean().reset();
	        }
			// The success message and the table refresh wait until the long operation reports
			// completion.
			if (clientSession.hasLongOpCompleted())
			{
	      
			boolean containsWarnings = getMbo().getOwner().getThisMboSet()
		            .hasWarnings();
		    if (!containsWarnings){
            MXApplicationException exe[] = {new MXApplicationException("item", "StatusChangeSuccess", params)}; 
            Utility.addMXWarnings(sessionContext, exe);
		    }
   		    
		    if(app.onListTab())
            {
   		    	app.getResultsBean().refreshTable();
            }
	        }
	      } 

	    } else {
		    
		     if ((!clientSession.hasLongOpStarted()) && status.equalsIgnoreCase("OBSOLETE"))
		        {
		        	UserInfo userInfo = getMbo().getUserInfo();
				    if (userInfo.isInteractive()) {
					int userInput =MXApplicationYesNoCancelException.getUserInput("ObsoleteStatusId", MXServer.getMXServer(), userInfo);  
					switch(userInput){
				    case MXApplicationYesNoCancelException.NULL: // no answer yet, ask the user
				    	if (esigStatusTimes > 0 )
				    		setEsigValidated(true);
				    	throw new MXApplicationYesNoCancelException("ObsoleteStatusId", "item", "ObsoleteStatus");
				    case MXApplicationYesNoCancelException.NO:
				    	return EVENT_HANDLED;
				    }
				    }
		        }
		
			if (clientSession.runLongOp(this, "execute")) 
		        {
					// Every results row is selected first. The save is then made through the first
					// row, and only if that row exists.
					for (int i = 0; (itemChangeStatus = app.getResultsBean().getMbo(i)) != null; i++)
					{
						itemChangeStatus.select();
					}	
		            if(app.getResultsBean().getMbo(0) != null)
		                save(app.getResultsBean().getMbo(0));
					app.getResultsBean().reset();
		        }
			if (clientSession.hasLongOpCompleted())
		       {
				boolean containsWarnings = getMbo().getOwner().getThisMboSet()
			            .hasWarnings();
			    if (!containsWarnings){
	            MXApplicationException exe[] = {new MXApplicationException("item", "StatusChangeSuccess", params)}; 
	            Utility.addMXWarnings(sessionContext, exe);
			    }
	   		    
			    if(app.onListTab())
	            {
	   		    	app.getResultsBean().refreshTable();
	            }
		       }
	  }
		// Every path that reaches this point queues a page refresh. The paths that return earlier
		// skip it.
		sessionContext.queueRefreshEvent();
		
		return EVENT_HANDLED;
	}
     /**
      * Counts the e-signature checks for the status options made while the e-signature was not yet
      * validated. Any count above zero makes the OBSOLETE prompt mark the e-signature as validated
      * before it asks.
      */
     int esigStatusTimes = 0; 
	public synchronized void checkESigAuthenticated(String option) 
	throws MXException, RemoteException {   
		
	if((option.equalsIgnoreCase("status") || option.equalsIgnoreCase("list_status")) && (!esigvalidated)){
		esigStatusTimes++; 
	}
	super.checkESigAuthenticated(option);
	}
}
