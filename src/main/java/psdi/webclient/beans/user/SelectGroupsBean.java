/*
 * Backs the multiselect dialog for picking groups to give a user. The candidate MAXGROUP set is
 * built from the app bean's current user and the page the dialog was opened from: from the
 * grpassign page it lists groups the user may not yet reassign, otherwise groups the user may
 * reassign but does not yet belong to. okGroups uses the same page test to choose the
 * GRPREASSIGNAUTH or GROUPUSER relationship for the selected groups, refreshes both beans and
 * closes the dialog.
 */
package psdi.webclient.beans.user;

import java.rmi.RemoteException;

import psdi.app.signature.MaxGroupSetRemote;
import psdi.app.signature.MaxUserRemote;
import psdi.app.signature.MaxUserSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

/**
 * This class is invoked when a person wants find groups to associate
 * with a user.
 *
 */
public class SelectGroupsBean extends MultiselectDataBean
{
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        // Only a set with no app yet is tagged; a MAXGROUP-based set is marked as a lookup and
        // given the upper-cased app id.
        if (mboSetRemote != null && mboSetRemote.getApp() == null )
        {
            String appName = this.app.getId();
            if (appName != null && mboSetRemote.isBasedOn("MAXGROUP"))
            {
                ((MaxGroupSetRemote)mboSetRemote).setIsLookup(true);
                mboSetRemote.setApp( appName.toUpperCase() );
            }
        }
    }
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        // The mboset most be based on MAXGROUP.  Also we don't want groups
        // which are already associated with the user.
        DataBean db = (DataBean) app.getAppBean();
        MboRemote userMbo = db.getMboSet().getMbo();
        String subTable = "groupuser";
        String sql = "";
        // Opening from grpassign switches the target from memberships to reassignment rights.
        if (app.getPreviousPage().getPageId().equals("grpassign"))
            subTable = "grpreassignauth";
        if (subTable.equals("groupuser"))
        {
            // The access check on adding to the user's GROUPUSER set runs before the query is
            // built.
            userMbo.getMboSet("GROUPUSER").checkMethodAccess("add"); // Can we add these?
            sql += "groupname in (select groupname from grpreassignauth where userid = :USER) and ";
        }
        // For example, from the grpassign page the clause becomes "(groupname not in (select
        // groupname from grpreassignauth where userid = :1))"; from any other page it is prefixed
        // with the grpreassignauth membership test and excludes groupuser rows instead.
        sql += "(groupname not in (select groupname from "+subTable+" where userid = :1))";
        
        if ( subTable.equals("groupuser"))
        {
        	// The group-admin restriction applies only to the membership case and is appended only
        	// when non-empty.
        	String groupRestriction = ((MaxUserSetRemote)userMbo.getThisMboSet()).getMaxGroupAdminWhereMain();
        	if (groupRestriction != null && groupRestriction.length() > 0 )
        	    sql += " and (" + groupRestriction + ")";
        }

        SqlFormat sqf = new SqlFormat(userMbo.getUserInfo(), sql);
        // Binds :1 to the current user's id, so groups already linked to that user are excluded.
        sqf.setObject(1, "GRPREASSIGNAUTH", "USERID", userMbo.getString("userid"));
        // The relationship name includes the user id, so each user gets a distinct named set of
        // candidates.
        return userMbo.getMboSet("$grpreassmulti"+userMbo.getString("userid"), "MAXGROUP", sqf.format());
    }
    /**
     * Assign the roles/groups to the user based on the selections
     * and close the dialog.
     *
     * @exception  MXException, RemoteException
     */
    public int okGroups() throws MXException, RemoteException
    {

        DataBean db = (DataBean) app.getAppBean();
        MaxUserRemote userMbo = (MaxUserRemote) db.getMboSet().getMbo();
        String fromPageId = app.getPreviousPage().getPageId();
        // The same page test as in getMboSetRemote, so selections go to the relationship that the
        // candidate list was filtered against.
        String relName = fromPageId.equals("grpassign") ? "GRPREASSIGNAUTH" : "GROUPUSER";

   		userMbo.authorizeGroups(this.getMboSet(), relName );
        this.fireDataChangedEvent();
        this.fireStructureChangedEvent();

       // The page that opened the dialog is refreshed so its table shows the newly assigned
       // groups.
       app.getPreviousPage().getDataBean().fireDataChangedEvent();
       app.getPreviousPage().getDataBean().fireStructureChangedEvent();
       app.getPreviousPage().getDataBean().refreshTable();

        // Queues dialogok so the dialog closes after the assignment.
        sessionContext.queueEvent(new WebClientEvent("dialogok", sessionContext.getCurrentPageId(), "", sessionContext));
        return EVENT_HANDLED;
    }
}
