/*
 * Backs a dialog that starts a workflow process on one or more work orders picked in a scheduling
 * view. Setup parses the selected unique ids from the request and takes the session's workflow
 * director; getMboSetRemote then builds the initiate-workflow set, marking it for multi-record use
 * when more than one id came in. execute starts the process in one of two ways: through the
 * workflow service once per work order, gathering its warnings, or, for a single work order,
 * through the director. The director's directions then drive directorinput, selectrecord and
 * cancelDialog. getWorkflowDirections reloads the parent table before each direction is handled.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;
import psdi.workflow.DirectorInput;
import psdi.workflow.WFAssignmentRemote;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WorkFlowService;
import psdi.workflow.WorkflowDirector;
import psdi.workflow.virtual.InitiateWorkflowMboSetRemote;

public class SKDWorkflowBean extends DataBean
{
    /**
     * Session workflow director shared by the single-record start, the dialog inputs and error
     * recovery; set in setupBean.
     */
    WorkflowDirector director;
    String selection = "";
    /**
     * Work order unique ids parsed from the selection parameter; its length picks the multi-record
     * path in execute and getMboSetRemote, so setupBean must run before either.
     */
    String selectedRecords[] = null;
    MboSetRemote workflowSet;

    public void setupBean(WebClientSession ws)
    {
        super.setupBean(ws);
        String selection = clientSession.getRequestParameter("selection");
        // Drops the first and last characters, then splits on commas: "[101, 102]" gives "101" and
        // " 102", which execute trims before parsing.
        selection = selection.substring(1, selection.length() - 1);
        selectedRecords = selection.split(",");
        director = clientSession.getWorkflowDirector();
        // The first workflow set comes from the director; getMboSetRemote later replaces it with
        // the initiate-workflow set.
        workflowSet = director.getWfSet();
    }    
    
    public void setupBean(SessionContext sc)
    {
        // Delegates with the master instance's session, so both entry points set up the same
        // state.
        setupBean(sc.getMasterInstance());
    }
    
    protected void pageCheck() throws MXException
    {
        if(director != null)
            getWorkflowDirections(director);
    }
    
    /**
     * Returns EVENT_HANDLED on success; an MXException thrown outside the per-record loop is
     * shown, the dialog closed, the app bean, director and parent set reset, and EVENT_CONTINUE
     * returned.
     */
    public synchronized int execute() throws MXException, RemoteException
    {
        MboSetRemote mboSet = null;
        try {
	    Vector<Object> warningList = new Vector<Object>();
            String processName = getString("processname");
	    // Messages meant for the user are attached to the initiate-workflow set behind this
	    // dialog.
	    InitiateWorkflowMboSetRemote thisSet = (InitiateWorkflowMboSetRemote)getMbo().getThisMboSet();
	    MboRemote woMbo = null;
	    // One WORKORDER set, opened under the dialog record's user, serves the lookup for every
	    // selected id.
	    mboSet = MXServer.getMXServer().getMboSet("WORKORDER", this.getMbo().getUserInfo());
	    // Two or more ids call the workflow service directly, once per work order; a single id
	    // goes through the director so its interactive directions can follow.
	    if (selectedRecords.length > 1) {
                for (int i=0; i < selectedRecords.length; i++) {
		    // A failure on one work order is added as a warning and the loop moves on to the next
		    // id.
		    try {
			long id = Long.parseLong(selectedRecords[i].trim());		
			woMbo = mboSet.getMboForUniqueId(id);
			WorkFlowService wfs = (WorkFlowService)MXServer.getMXServer().lookup("WORKFLOW");
			wfs.initiateWorkflow(processName, woMbo);
			MXException warning = null;
			// The warnings the service left on the work order's set are rewritten as skdworkflow
			// messages that carry the process name and the work order number, so each started or
			// already running instance can be told apart. They are cleared once read, so the next
			// work order reads only its own.
			if(mboSet.hasWarnings()) {
			    MXException[] warnings = mboSet.getWarnings();
			    mboSet.clearWarnings();
			    for (int x=0; x<warnings.length; x++) {
				// process started
				if(warnings[x].getErrorGroup()!= null && warnings[x].getErrorGroup().equalsIgnoreCase("workflow") && warnings[x].getErrorKey()!= null && warnings[x].getErrorKey().equalsIgnoreCase("ProcessStarted")) {
					warning = new MXApplicationException("skdworkflow", "ProcessStarted", new Object[] {processName, woMbo.getString("wonum")});
				    warningList.add(warning);
				}
				else if (warnings[x].getErrorGroup() != null && warnings[x].getErrorGroup().equalsIgnoreCase("workflow") && warnings[x].getErrorKey() != null && warnings[x].getErrorKey().equalsIgnoreCase("InstanceAlready")) {
					warning = new MXApplicationException("skdworkflow", "InstanceAlready", new Object[] {processName, woMbo.getString("wonum")});
					warningList.add(warning);
				}
			    }
			}
		    } catch (MXException e) {
			thisSet.addWarning(e);
		    }
                }
		// Closed only after every id has been tried, since each lookup reads from it.
		mboSet.close();
		
            } else {
		// When the dialog's own set is non-persistent, it is executed before the director starts.
		if (mboSetRemote != null && mboSetRemote instanceof NonPersistentMboSetRemote) {
		    (((NonPersistentMboSetRemote)mboSetRemote)).execute();
		}
		long id = Long.parseLong(selectedRecords[0].trim());		
		woMbo = mboSet.getMboForUniqueId(id);
		// The director needs auto-init allowed and the process name set before startInput;
		// getWorkflowDirections then handles whatever step it reaches.
		director.allowAutoInit();
		director.setProcessName(processName);
		director.startInput(clientSession.getCurrentApp().getId(), woMbo, DirectorInput.workflow);
		getWorkflowDirections(director);
            }
	    // The rewritten start messages are added after the loop, joining any per-record failures
	    // already on the set.
	    if (warningList.size() > 0) {
		Iterator i = warningList.iterator();
		while (i.hasNext()) {
		    thisSet.addWarning((MXException)i.next());
		}
	    }
            return EVENT_HANDLED;
        }
        catch(MXException mxe)
        {
            clientSession.showMessageBox(mxe);
            // The dialog is closed and the director's warnings passed to the session before the
            // app bean returns to its first row and the director is reset, so the next start has
            // no pending director state.
            WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
	    clientSession.addMXWarnings(director.getWorkflowWarnings());
            app.getAppBean().reset();
            app.getAppBean().setCurrentRow(0);
            director.reset();
            if (mboSet != null)
                mboSet.close();
	    // The parent's set is reset and listeners are told, so the view reloads after the failed
	    // start.
	    parent.getMbo().getThisMboSet().reset();
            fireDataChangedEvent();
            return EVENT_CONTINUE;
        }
    }
    
    /**
     * Reads objectname and uniqueid from the request to find the record the workflow starts on;
     * with no objectname it returns null, and with no uniqueid the id stays 0.
     */
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {

	long uniqueid = 0;
	String objectname = "";
	InitiateWorkflowMboSetRemote iwSet = null;

	if (!WebClientRuntime.isNull(clientSession.getRequestParameter("uniqueid")))
		uniqueid = Long.parseLong(clientSession.getRequestParameter("uniqueid"));
	if (!WebClientRuntime.isNull(clientSession.getRequestParameter("objectname")))
		objectname = clientSession.getRequestParameter("objectname");

	MboRemote mbo = null;
	MboSetRemote womsr = null;
	if (objectname.length() == 0) 
		return null;
	womsr = MXServer.getMXServer().getMboSet(objectname, clientSession.getUserInfo());
	if (womsr != null) {
		mbo = womsr.getMboForUniqueId(uniqueid);
	}

        // The initiate-workflow set is given the found record as controlee; mbo stays null when
        // the object set is null.
        iwSet = (InitiateWorkflowMboSetRemote)getMXSession().getMboSet("INITIATEWORKFLOW");
	iwSet.setControlee(mbo);
	workflowSet = iwSet;
	// Flags the set when several work orders were selected, matching the service-driven loop in
	// execute.
	if (selectedRecords.length > 1) {
	    ((InitiateWorkflowMboSetRemote)workflowSet).setSKDMultiRecordSelected(true);
	}
	return workflowSet;
    }

    /**
     * Selects the clicked row of the dialog's set, starts the workflow through execute, then
     * closes the dialog whatever execute returned.
     */
    public int selectrecord()
        throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        int row = getRowIndexFromEvent(event);
        MboRemote mboRemote = mboSetRemote.getMbo(row);
        if(mboRemote != null)
            mboRemote.select();
        execute();
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        return EVENT_HANDLED;
    }

    /**
     * Sends cancel to the director, closes the dialog and hands the director's warnings to the
     * session before returning the app bean to its first row.
     */
    public int cancelDialog()
        throws MXException, RemoteException
    {
        director.input(DirectorInput.cancel);
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
	clientSession.addMXWarnings(director.getWorkflowWarnings());
        app.getAppBean().reset();
        app.getAppBean().setCurrentRow(0);
        return EVENT_HANDLED;
    }
    
    /**
     * Maps the event's value to a director input; the row-based choices select the clicked row and
     * pass it as the assignment or instance first. Any non-null value, even an unknown one, is
     * followed by pageCheck and a dialog close; a null event or value does nothing.
     */
    public int directorinput()
        throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        if(event != null)
        {
            String value = event.getValueString();
            if(value != null)
            {
                if(value.equals("reassign"))
                    director.input(DirectorInput.reassign);
                else
                if(value.equals("reassignfromlist"))
                {
                    int row = getRowIndexFromEvent(event);
                    MboRemote mboRemote = mboSetRemote.getMbo(row);
                    if(mboRemote != null)
                        mboRemote.select();
                    director.setAssignment((WFAssignmentRemote)mboRemote);
                    director.input(DirectorInput.reassign);
                } else
                if(value.equals("list"))
                    director.input(DirectorInput.list);
                else
                if(value.equals("initiate"))
                    director.input(DirectorInput.initiate);
                else
                if(value.equals("complete"))
                {
                    int row = getRowIndexFromEvent(event);
                    MboRemote mboRemote = mboSetRemote.getMbo(row);
                    if(mboRemote != null)
                        mboRemote.select();
                    director.setAssignment((WFAssignmentRemote)mboRemote);
                    director.input(DirectorInput.complete);
                } else
                if(value.equals("stopinstance"))
                {
                    int row = getRowIndexFromEvent(event);
                    MboRemote mboRemote = mboSetRemote.getMbo(row);
                    if(mboRemote != null)
                        mboRemote.select();
                    director.setInstance((WFInstanceRemote)mboRemote);
                    director.input(DirectorInput.stopinstance);
                }
                pageCheck();
                WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
            }
        }
        return EVENT_HANDLED;
    }
    /**
     * Reloads the parent table before the standard handling so it reflects the workflow's latest
     * effect on the records.
     */
    protected void getWorkflowDirections(WorkflowDirector wfdirector) throws MXException
    {
        getParent().reloadTable();
        super.getWorkflowDirections(wfdirector);
    }
    
}
