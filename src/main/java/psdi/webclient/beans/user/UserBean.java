package psdi.webclient.beans.user;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.signature.MaxUser;
import psdi.app.signature.MaxUserRemote;
import psdi.app.signature.SignatureServiceRemote;
import psdi.mbo.MboData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class UserBean
    extends AppBean
{
	/**
	 * Stays false when app server security is on without mxe.AllowUserMgmt=1. It controls setpswd
	 * for saved users and the set-password button.
	 */
	private boolean authForPWChange = false;
    /**
     * initializeApp
     *
     * Common routine to set initial values.  Send on to super.
     *
     */
    public void initializeApp() throws MXException, RemoteException
    {
  	
        try
	    {
            MXSession s = getMXSession();
            // With no session, the method returns before any where clause is set or
            // super.initializeApp() runs.
            if (s == null) { return; }
            MboSetRemote thisSet = getMboSet();
            String controlWhere = appWhere;
            
	        // In certain cases we should not authorize access to the PWCHANGE option
	        if (!MXServer.getMXServer().getMXServerInfo().useAppServerSecurity() || "1".equals(MXServer.getMXServer().getProperty("mxe.AllowUserMgmt")))
	        	authForPWChange = s.getProfile().getAppOptionAuth(thisSet.getApp(), "PWCHANGE", null);
        
            // Restrict the user to the restrictions associated with this group
            if (!gotAdminWhere)
            {
                SignatureServiceRemote sigServ = ((SignatureServiceRemote)s.lookup("SIGNATURE"));
                String [] array = sigServ.getSiteAdminWhere(thisSet, "USER");
                adminWhereMain  = array[0];
                adminWhereSiteSubselect = array[1];

    			// The external values of the DELETED status are excluded, so deleted users never
    			// appear in the lists.
    			String status = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList("MAXUSERSTATUS","DELETED");
    			userStatusRestriction="status not in (" + status + ")";

    		    gotAdminWhere = true;
            }
            if (adminWhereMain != null)
            {
                // Example: admin where "siteid='A'" with control where "type='X'" gives
                // "(siteid='A') and (status not in (...)) and (type='X')".
                adminWhereMain="("+adminWhereMain+") and ("+userStatusRestriction+")";
                if (controlWhere != null && !controlWhere.equals(""))
                    adminWhereMain += " and ("+controlWhere+")";
                 // The same clause goes to the main set, the results bean and quick find, so all
                 // three show the same users.
                 setAppWhere(adminWhereMain);
                 reset();
                if (resultsBean != null)
                {
                    resultsBean.setAppWhere(adminWhereMain);
                    resultsBean.reset();
                }
                if (quickFindRemote != null)
                {
                    quickFindRemote.setAppWhere( adminWhereMain);
                    quickFindRemote.reset();
                }
            }
            else
            {
                if (controlWhere != null && !controlWhere.equals(""))
                    userStatusRestriction += " and ("+controlWhere+")";
                setAppWhere(userStatusRestriction);
                reset();
                if (resultsBean != null)
                {
                    resultsBean.setAppWhere(userStatusRestriction);
                    resultsBean.reset();
                }
                if (quickFindRemote != null)
                {
                    quickFindRemote.setAppWhere(userStatusRestriction);
                    quickFindRemote.reset();
                }
            }
	 	    super.initializeApp();
	    }
        catch(MXException e)
        {
            // The error is shown in a message box instead of being thrown. super.initializeApp()
            // is then skipped.
            clientSession.showMessageBox(clientSession.getCurrentEvent(), e);
        }
    }

    /**
     * We want to make sure the user answers the question,
     * otherwise it might be a long call
     */
    private boolean hasUserAnsweredYesNoCancelQuestion() throws RemoteException
    {
    	// -1 means no answer has been recorded yet for MaxUserDeleteThisUser.
    	return MXApplicationYesNoCancelException.getUserInput("MaxUserDeleteThisUser", MXServer.getMXServer(), getMXSession().getUserInfo()) != MXApplicationYesNoCancelException.NULL;
    }

    /**
     *	This is a custom delete method that deletes the user once the
     *	user has answered the delete question.
     */
    public int DELETE() throws MXException, RemoteException
    {
        MaxUserRemote userMbo = (MaxUserRemote)getMbo();
        if (userMbo != null)
        {
            // Can we delete this user?  If we can't we're done
            userMbo.maxUserCanDelete();

            WebClientEvent event = clientSession.getCurrentEvent();
            int msgRet = event.getMessageReturn();
        	if (msgRet < 0)
		    {
		    	// A negative message return stops here, before anything is deleted.
		    	throw new MXApplicationException("system", "deletecontinue");
		    }

            // does user want to delete the user
		    if (msgRet == MXApplicationYesNoCancelException.YES || hasUserAnsweredYesNoCancelQuestion())
            {
                boolean deleted = false;			      
                // A record that is not yet saved has nothing to delete on the server, so only the
                // results bean is cleared.
                if  (userMbo.toBeAdded())
                {
            	     // Don't really want to be adding this mbo
            		 deleted = true;
            		 // about the only thing we can do in the client 
            		 // is clear the bean
            		 resultsBean.clearBean();
        		}
                else
                {
                    deleted = userMbo.deleteThisUser();
                    if (deleted)
                    {
                        // ask for esig for the DELETE option
                        checkESigAuthenticated("DELETE");    
                        this.save();
                    }
                }
                if (deleted)
                {
                    Object [] params = new Object[0];
          	  	    clientSession.showMessageBox(clientSession.getCurrentEvent(), "system", "deleterecord", params);

          	  	    // The record is gone, so the user is sent back to the list tab.
          	  	    gotoTab(clientSession, "list");
                }
            }
        }
        else
        {
            return EVENT_HANDLED;
        }
        return EVENT_HANDLED;
    }

    String userStatusRestriction = null;
    String adminWhereMain = null;
    String adminWhereSiteSubselect = null;
    boolean gotAdminWhere = false;
    /**
     * Each dialog opener replaces the map, so a cancel can only restore the dialog opened most
     * recently.
     */
    HashMap<String, MboData> dialogStates = new HashMap<String, MboData>();

    /**
     * Open the password hint dialog.  Remember the current state of this MboData
     * object so it can be cancelled later.
     */
    public int PWHINT() throws MXException, RemoteException
    {
        dialogStates = new HashMap<String, MboData>();
        dialogStates.put("pwhint", this.currentRecordData);
        ((MaxUserRemote)this.getMbo()).openMainRecordDialog("pwhint");
        clientSession.loadDialog("pwhint");
        return EVENT_HANDLED;
    }

    /**
	 *  Resets the native e-signature key and shows a message
	 */
	public int RESESIG() throws MXException, RemoteException
	{

	    WebClientEvent event = clientSession.getCurrentEvent();
	    
	  	((MaxUser)this.getMbo()).resetNativeEsigKey();
		String[] params = {this.getMbo().getString("userid")};
		// Saved straight away, so the reset key is committed without a separate Save.
		SAVE();
		clientSession.showMessageBox(event, "signature", "resesigmsg", params);

		return EVENT_HANDLED;
	}

    /**
     * Open the dialog to set the user's roles and groups.  Remember the current
     * state of this MboData object so it can be cancelled later.
     */
    public int GRPASSIGN() throws MXException, RemoteException
    {
        dialogStates = new HashMap<String, MboData>();
        dialogStates.put("grpassign", this.currentRecordData);
        ((MaxUserRemote)this.getMbo()).openMainRecordDialog("grpassign");
        clientSession.loadDialog("grpassign");
        return EVENT_HANDLED;
    }

    /**
     * Open the lookup to set the user to be another person.  Remember the
     * current state of this MboData object so it can be cancelled later.
     */
    public int CHGPERSON() throws MXException, RemoteException
    {
        dialogStates = new HashMap<String, MboData>();
        dialogStates.put("chgperson", this.currentRecordData);
        ((MaxUserRemote)this.getMbo()).openMainRecordDialog("chgperson");
        clientSession.loadDialog("chgperson");
        return EVENT_HANDLED;
    }

    /**
	 *	verify the record was saved then show history
	 */
	public int VIEWHIST() throws RemoteException, MXException
	{
		//Don't perform view history 
		//of an None existing history record.
		if(this.getMbo().toBeAdded())
		{
			 // A record that is not yet saved has no history to show.
			 throw new MXApplicationException("inventory","savecontinue");
		}

		return 2;
	}

    /**
     * Restore data to the state it was in when the dialog was opened much
     * like a undo (e.g. chgperson, pwhint, and grpassign).
     */
    public int cancelDialog() throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        // Lowercased to match the keys pwhint, grpassign and chgperson.
        String id = event.getTargetId().toLowerCase();
        // currentRecordData may not have been set (since we are not in a table,
        // which is where this is usually set), so if its NULL, just let it
        // route to super for processing
        if (this.getMbo() == null)
            return super.cancelDialog();
        (((MaxUserRemote)this.getMbo())).cancelMainRecordDialog(id);
        if (dialogStates.containsKey(id))
        {
            // Restores the data captured when the dialog opened. IDs not in the map keep the
            // current data.
            this.currentRecordData = dialogStates.get(id);
        }
        return EVENT_HANDLED;
    }

    public int setpswd() throws MXException, RemoteException
    {
        MaxUserRemote userMbo = ((MaxUserRemote)this.getMbo());
        // In multi-tenant mode, a consultant's password can be set only when the tenant context is
        // 2.
        if (MXServer.isMTEnabled() && (MXServer.getTenantContext() != 2)
            && userMbo.getBoolean("isconsultant"))
            throw new MXApplicationException("mt", "consultlandlordonly");
    
        // New users get the pwnew dialog. Saved users need authForPWChange and get pwchange.
        if (userMbo.toBeAdded())
        {
            // cannot set password unless using psdi securit and AllowUserMgmt flag is set (for on-the-fly user mgmt)
            if (MXServer.getMXServer().getMXServerInfo().useAppServerSecurity() && (!"1".equals(MXServer.getMXServer().getProperty("mxe.AllowUserMgmt"))))
                throw new MXApplicationException("access", "notauthorized");
            
            // open a dialog to allow setting the password
            clientSession.loadDialog("pwnew");
        }
        else
        {
            // Only need to authorize the access the new password change screen
            if ( ! authForPWChange )
                throw new MXApplicationException("access", "notauthorized");

    		// open a dialog to confirm changing the password
	        clientSession.loadDialog("pwchange");
        }
        return EVENT_HANDLED;
    }

    public int cancelpwnew() throws MXException, RemoteException
    {
        MaxUserRemote userMbo = ((MaxUserRemote)this.getMbo());
        // Cancelling drops the generated password and puts emailpswd and forceexpiration back to
        // true where they can be edited.
        userMbo.clearGenPswdInfo();
        if (!userMbo.getMboValueData("emailpswd").isReadOnly())
            userMbo.setValue("emailpswd", true);
        if (!userMbo.getMboValueData("forceexpiration").isReadOnly())
            userMbo.setValue("forceexpiration", true);
    	structureChangedEvent(this);
        WebClientRuntime.sendEvent(this.clientSession, app.getCurrentPageId() , "dialogcancel" , "");
        return EVENT_HANDLED;
    }

    public int genpswd() throws MXException, RemoteException
    {
        MaxUserRemote userMbo = ((MaxUserRemote)this.getMbo());
        userMbo.generatePassword();
    	structureChangedEvent(this);
        return EVENT_HANDLED;
    }

    /**
     * When Manage Sessions dialog is ok'd, save any sessions that might have been edited.
     */
    public int savesessions() throws MXException, RemoteException
    {
        // Saved, then reset, so the table shows the sessions as stored.
        app.getDataBean("session_table").save();
        app.getDataBean("session_table").reset();
        WebClientRuntime.sendEvent(this.clientSession, app.getCurrentPageId() , "dialogok" , "");
        return EVENT_HANDLED;
    }

    protected void setCurrentRecordData(MboRemote mbo) throws MXException, RemoteException
    {
        // The button is enabled for new records or authorized users. If the control is not on the
        // page, this step is skipped.
        ControlInstance sourceControl = clientSession.findControl("main_header_r1c1_setpwbutton");
        if(sourceControl != null)
        {
        	if ( mbo.toBeAdded() || authForPWChange )
        	{
        		sourceControl.setProperty("disabled", "false");
        	}
        	else
        	{
        		sourceControl.setProperty("disabled", "true");
        	}
        }
    	super.setCurrentRecordData(mbo);
    }
}
