/*
 * Drives the crew assignment project screen. SAVE asks for a full refresh when the project reports
 * that it needs one. The three-week steps, the view toggle and go-to-today each save pending
 * edits, change the project and save again. Each crew menu action checks a signature option of the
 * AMCREW application against the org of the first selected crew, then returns 2.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.runtime.WebClientRuntime;

@SuppressWarnings("serial")
public class CASNProjectAppBean extends SKDProjectAppBean
{
	public CASNProjectAppBean()
	{
		super();
	}

	protected static final String SEPARATOR_TOKEN = "§";
	
	public void initializeApp() throws MXException, RemoteException
	{
		super.initializeApp();		
	}	
	
	
	public int SAVE() throws MXException, RemoteException
	{
		/* if current project is dirty then make scheduler refresh project because items below need to be refreshed  */
		SKDProject skdProject = (SKDProject)getMbo();
		// The refresh flag must be set before super.SAVE runs, so that this same save triggers the
		// full reload.
		if ( skdProject.needRefreshProject() )
			this.setRefreshAll(true);

		int result = super.SAVE();
		
		return result;
	}
	
	/**
	 * Navigate to next three weeks.
	 * 
	 */
	public int NEXT3WKS() throws MXException, RemoteException
	{

		// Pending edits are saved first, so the second SAVE carries only the date shift.
		if (toBeSaved())
			SAVE();

		SKDProject skdProject = (SKDProject)getMbo();

		// true steps forward; PRE3WKS passes false to step back.
		skdProject.setProjectAssignDate(true);

		return SAVE();

	}
	
	/**
	 * Navigate to previous three weeks.
	 * 
	 */
	public int PRE3WKS() throws MXException, RemoteException
	{

		if (toBeSaved())
			SAVE();

		SKDProject skdProject = (SKDProject)getMbo();

		skdProject.setProjectAssignDate(false);

		return SAVE();
	}
	
	//Crew Options
	public int MDAVAILCW() throws MXException, RemoteException
	{
        checkCrewActionAccess("MDAVAILCW");
		
		return 2;
	}

	public int CREWSTATUS() throws MXException, RemoteException
	{
        // The option checked is STATUS, not the method's own name.
        checkCrewActionAccess("STATUS");
		
		return 2;
	}
	
	public int CREWASSIGN() throws MXException, RemoteException
	{
        checkCrewActionAccess("CREWASSIGN");
		
		return 2;
	}
	
	public int LIST_STATUS() throws MXException, RemoteException
	{
		// Delegates to the inherited STATUS without any crew access check.
		return this.STATUS();
	}	

	
	public int ACTHIST() throws MXException, RemoteException
	{
        checkCrewActionAccess("ACTHIST");
		
		return 2;
	}
    
	public int ASSIGNHIST() throws MXException, RemoteException
	{
        checkCrewActionAccess("ASSIGNHIST");
		
		return 2;
	}
	
	public int VIEWLABOR() throws MXException, RemoteException
	{
        checkCrewActionAccess("VIEWLABOR");
		
		return 2;
	}
	
	public int VIEWWO() throws MXException, RemoteException
	{
        checkCrewActionAccess("VIEWWO");
		
		return 2;
	}
	
	public void checkCrewActionAccess(String sigoption) throws MXException, RemoteException
	{

		MboSetRemote crewSet = MXServer.getMXServer().getMboSet("AMCREW", getMbo().getUserInfo());
		try
		{
		// The parameter looks like "[1162,1163]"; stripping the brackets and splitting on commas
		// gives the unique IDs. If it is empty, selectedRecords keeps the IDs it already held.
		String selection = this.clientSession.getRequestParameter("selection");
		if ( selection.length() > 0 )
		{
			// remove opening and trailing square brackets, e.g. "[1162]" or "[1162,1163]"
			selection = selection.substring(1, selection.length() - 1);
			selectedRecords = selection.split(",");
		}
		
		// Only the first selected crew's org decides access, even when several crews are selected.
		AMCrewRemote crewMbo = (AMCrewRemote) crewSet.getMboForUniqueId(Long.parseLong(selectedRecords[0], 10));		
		String orgId = crewMbo.getString("orgid");
		this.appsSigOptionAccessAuthorized("AMCREW",sigoption, orgId);
		}
		finally
		{
			// Closing in finally releases the crew set even when the lookup or the access check
			// throws.
			crewSet.close();
		}
		
		
		
	}
	
	public void checkCrewActionAccess(String sigoption, MboRemote mboRemote) throws MXException, RemoteException
	{
		// Same check, for a crew record the caller already holds.
		String orgId = mboRemote.getString("orgid");
		this.appsSigOptionAccessAuthorized("AMCREW",sigoption, orgId);
	}
	
	/**
	 * Toggle the project's VIEWTYPE flag.
	 * 
	 */
	public int TOGGLEVIEW() throws MXException, RemoteException
	{

		if (toBeSaved())
			SAVE();
		
		SKDProjectRemote skdProject = (SKDProjectRemote)getMbo();
		
		// Inverts VIEWTYPE between the two saves.
		if(skdProject.getBoolean("VIEWTYPE")) 
		{
			skdProject.setValue("VIEWTYPE", false);
		}	
		else 
		{
			skdProject.setValue("VIEWTYPE", true);
		}
		return SAVE();

	}	
	
	/**
	 * Go to Today 
	 * 
	 */
	public int GOTODAY() throws MXException, RemoteException
	{
		String gotoday = "";
		// Without a gotoday parameter, the empty default is what reaches gotoAssignDate.
		if (!WebClientRuntime.isNull(this.clientSession.getRequestParameter("gotoday")))
			   gotoday = this.clientSession.getRequestParameter("gotoday");

		if (toBeSaved())
			SAVE();

		SKDProject skdProject = (SKDProject)getMbo();
		if ( gotoday != null )
			skdProject.gotoAssignDate( gotoday );

		return SAVE();

	}
	
}
