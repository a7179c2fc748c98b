package psdi.plusa.webclient.beans.workpackage;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.workpackage.PlusAWorkPackageContentSetRemote;
import psdi.plusa.app.workpackage.PlusAWorkPackageRemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

/**
 * Work Package App Bean Class, to be used for Main tab related
 * actions
 */
public class PlusAWorkPackageAppBean extends AppBean {

    public PlusAWorkPackageAppBean() {
    }
    
    /**
     * Carries the answer from the open-WO prompt into the long-op pass. It is cleared after work
     * orders are generated so the next run starts false.
     */
    private boolean addExisting = false;

    public void initializeApp()
        throws MXException, RemoteException {
        if(!app.inAppLinkMode())
        {
	        DataBean mainTableBean = (DataBean)app.getResultsBean();
	        // Outside app-link mode the list opens filtered to records whose historyflag is No.
	        mainTableBean.setQbe("historyflag", MXFormat.getDisplayNoValue(clientSession.getLocale()));
	        mainTableBean.reset();
        }
        super.initializeApp();
    }    
    
    public int POPULATEWP() throws MXException, RemoteException {
    	((PlusAWorkPackageRemote)getMbo()).populate();
    	SAVE();
    	return EVENT_HANDLED;
    }
        
    public int GENWOS() throws MXException, RemoteException {
    	generateWOsLongOp();
    	return EVENT_HANDLED;
    }
    
    /**
     * Runs twice under the same name: first interactively, prompting before the long op starts,
     * then again through runLongOp. An answer of NULL means none is recorded yet, so throwing asks
     * the question and the method runs again with the answer. An answer of CANCEL returns 2 without
     * generating anything. YES sets addExisting and NO clears it.
     */
    public int generateWOsLongOp() throws MXException, RemoteException
    {
    	PlusAWorkPackageRemote parent = ((PlusAWorkPackageRemote)getMbo());
    	if(parent.getUserInfo().isInteractive() && !clientSession.hasLongOpStarted())
    	{
	    	if(!PlusACMUtility.isAviationInstalled())
	    	{
				/** Check if any of the PMs has any open WO, if yes show validation message */
				MboSetRemote pm = parent.getMboSet("PM");
				MboRemote pmItr = null;
				// Only the latest active event that has a work order is checked for each PM. The
				// loop stops at the first PM answered with YES.
				for (int i = 0; (pmItr = pm.getMbo(i)) != null; i++)
				{
					MboSetRemote events = pmItr.getMboSet("$ACTIVE_PLUSALFEVENT", "PLUSALFEVENT", "pmuid=:pmuid and inactivedate is null and workorderid is not null");
					events.setOrderBy("activedate desc");
					events.reset();
					
					MboRemote lastActiveEvent = events.getMbo(0);
					if (lastActiveEvent != null)
					{
						MboSetRemote wos = lastActiveEvent.getMboSet("PLUSAWORKORDER");
						MboRemote wo = wos.getMbo(0);
						if (wo != null)
						{
							// No prompt when the open WO's parent is already this package's wonum.
							if (!(parent.isNull("wonum")) && (parent.getString("wonum").equals(wo.getString("parent"))))
							{
								// already part of this work package's work order
							}
							else
							{
								int userInput = MXApplicationYesNoCancelException.getUserInput("existingWOExistsForPM", MXServer.getMXServer(), parent.getUserInfo());
								switch (userInput)
								{
									case MXApplicationYesNoCancelException.NULL: 
										throw new MXApplicationYesNoCancelException("existingWOExistsForPM", "plusaworkpackage", "existingWOExistsForPM");
									case MXApplicationYesNoCancelException.CANCEL: 
										return 2;
									case MXApplicationYesNoCancelException.YES: 
										addExisting = true; 
										break;
									case MXApplicationYesNoCancelException.NO: 
										addExisting = false; 
										break;
								}
							}
						}
						if(addExisting)
							break;
					}
				}
	    	} else {
				/** Check if any of the PMs has any open WO, if yes show validation message */
				PlusAWorkPackageContentSetRemote wpcs = (PlusAWorkPackageContentSetRemote)parent.getMboSet("PLUSAWRKPCKGCONTENT_PM");
				wpcs.resetQbe();
				wpcs.reset();
				MboRemote wpcItr = null;
				for (int i = 0; (wpcItr = wpcs.getMbo(i)) != null; i++)
				{
					MboRemote pm = wpcItr.getMboSet("PM").getMbo(0);
					if (pm != null)
					{						
						MboSetRemote events = pm.getMboSet("$ACTIVE_PLUSALFEVENT", "PLUSALFEVENT", "pmuid=:pmuid and inactivedate is null and workorderid is not null");
						events.setOrderBy("activedate desc");
						events.reset();
						
						MboRemote lastActiveEvent = events.getMbo(0);
						if (lastActiveEvent != null)
						{
							MboSetRemote wos = lastActiveEvent.getMboSet("PLUSAWORKORDER");
							MboRemote wo = wos.getMbo(0);
							if (wo != null) 
							{
								// Here the link is plusareferenceid, not parent. A null reference
								// also counts as a WO outside this package.
								if (wo.isNull("plusareferenceid") || (!wo.isNull("plusareferenceid") 
										&& !(wo.getString("plusareferenceid").equalsIgnoreCase(parent.getString("wonum")))))
								{
									int userInput = MXApplicationYesNoCancelException.getUserInput("existingWOExistsForPM", MXServer.getMXServer(), parent.getUserInfo());
									switch (userInput)
									{
										case MXApplicationYesNoCancelException.NULL: 
											throw new MXApplicationYesNoCancelException("existingWOExistsForPM", "plusaworkpackage", "existingWOExistsForPM");
										case MXApplicationYesNoCancelException.CANCEL: 
											return 2;
										case MXApplicationYesNoCancelException.YES: 
											addExisting = true; 
											break;
										case MXApplicationYesNoCancelException.NO: 
											addExisting = false; 
											break;
									}
								}
							}
							if(addExisting)
								break;
						}
					}
				}
	    	}
    	}
		// The work orders are generated only in the long-op pass, using the remembered answer.
		if(clientSession.runLongOp(this, "generateWOsLongOp"))
		{
			try
			{
				parent.generateWorkOrders(addExisting);
		    	parent.getThisMboSet().save();
			}
			finally
			{
		    	addExisting = false; 
			}
		}
		
    	// The app bean save runs only once the long op has completed.
    	if(clientSession.hasLongOpCompleted())
    	{
    		SAVE();		
    	}
    	return EVENT_HANDLED;
    }
    
    public int REVWP()throws RemoteException, MXException
	{
		((PlusAWorkPackageRemote)getMbo()).canReviseWP();
		// This only runs the revise checks; no revision is made here.
		return 2;
	}
}
