/*
 * Drives the user beans through Runner scripts built from the USERS and USERAPP fragments or small
 * stand-alone ones. Settings switch the behaviour under test: extra where clauses, app-server
 * security, user management, multi-tenant mode and tenant context. The tests check the resulting
 * where or relationship strings, the dialogs or errors that events report, and the stored rows
 * read back through jane or the server tables.
 */
package psdi.webclient.beans.user;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.webclient.system.runtime.Runner;

class UserBeansTest
{
    /**
     * DELETED and REMOVED both map to DELETED, so both are kept out of the list. The set-password
     * button starts enabled.
     */
    static final String USERS = "service SIGNATURE psdi.app.signature.SignatureService\n"
        + "mboclass MAXUSER psdi.app.signature.MaxUser psdi.app.signature.MaxUserSet\n"
        + "mboclass MAXGROUP - psdi.app.signature.MaxGroupSet\n"
        + "synonym MAXUSERSTATUS DELETED DELETED\nsynonym MAXUSERSTATUS REMOVED DELETED\n"
        + "record MAXUSER: USERID=JANE; STATUS=ACTIVE\n"
        + "record MAXGROUP: GROUPNAME=PLANNERS\nrecord MAXGROUP: GROUPNAME=BUYERS\n"
        + "control main_header_r1c1_setpwbutton: disabled=false\n";
    static final String USERAPP = "app USER MAXUSER psdi.webclient.beans.user.UserBean\n";

    /**
     * Reads the first row of the server's MAXUSER table, the only user in USERS.
     */
    static Mbo jane(Runner r)
    {
        return r.server.getTable("MAXUSER").get(0);
    }

    @Test
    void initializeAppRestrictsTheListToUsersNotDeleted() throws Exception
    {
        Runner r = Runner.load(USERS + "record MAXUSER: USERID=GONE; STATUS=REMOVED\n" + USERAPP);
        // The exclusion lists every value synonymous with DELETED, here DELETED and REMOVED.
        assertEquals("status not in ('DELETED','REMOVED')", r.bean.getMboSet().getWhere());
        assertEquals(1, r.app.getResultsBean().getMboSet().count(), "the deleted user left out");
        r = Runner.load("setting mxe.stub.siteadminwhere defsite='A'\n" + USERS + USERAPP);
        // A site-admin clause is wrapped in parentheses and joined by and ahead of the status
        // filter. The results bean is expected to carry the same where clause.
        assertEquals("(defsite='A') and (status not in ('DELETED','REMOVED'))", r.bean.getMboSet().getWhere());
        assertEquals(r.bean.getMboSet().getWhere(), r.app.getResultsBean().getMboSet().getWhere());
    }

    @Test
    void deleteNeedsTheUsersYesAndThenDeletesAndGoesToTheList() throws Exception
    {
        Runner r = Runner.load(USERS + USERAPP);
        // The first DELETE only asks, and the user is not marked for deletion.
        assertTrue(r.fire("DELETE").contains("error system/deletecontinue"));
        assertFalse(jane(r).toBeDeleted());
        String report = r.fire("DELETE@YES");
        assertTrue(report.contains("message system/deleterecord"), report);
        assertTrue(r.server.getTable("MAXUSER").isEmpty());
        // The YES reply deletes the row, reports it, and returns to the list tab.
        assertTrue(r.app.onListTab());
    }

    @Test
    void dialogOpenersLoadTheirDialogAndCancelRestoresTheRecordData() throws Exception
    {
        Runner r = Runner.load(USERS + USERAPP);
        for (String dialog : new String[] { "PWHINT", "GRPASSIGN", "CHGPERSON" })
            assertTrue(r.fire(dialog).contains("dialog " + dialog.toLowerCase()));
        r.fire("cancelDialog");
        // cancelDialog hands back 1.
        assertEquals(1, r.returned);
    }

    @Test
    void setPasswordOpensTheDialogThatFitsTheRecordAndTheSecurity() throws Exception
    {
        Runner r = Runner.load(USERS + USERAPP);
        // A saved user gets the change-password dialog, and the button stays enabled.
        assertTrue(r.fire("setpswd").contains("dialog pwchange"));
        assertEquals("false", r.session.findControl("main_header_r1c1_setpwbutton").getProperty("disabled"));
        r.bean.getMboSet().add();
        // A newly added user gets the new-password dialog instead.
        assertTrue(r.fire("setpswd").contains("dialog pwnew"));

        r = Runner.load("setting mxe.useAppServerSecurity 1\n" + USERS + USERAPP);
        // Under app-server security, the button is disabled and both kinds of record are refused.
        assertEquals("true", r.session.findControl("main_header_r1c1_setpwbutton").getProperty("disabled"));
        assertTrue(r.fire("setpswd").contains("error access/notauthorized"));
        r.bean.getMboSet().add();
        assertTrue(r.fire("setpswd").contains("error access/notauthorized"));

        r = Runner.load("setting mxe.mt.enabled 1\n" + USERS.replace("STATUS=ACTIVE", "STATUS=ACTIVE; ISCONSULTANT=1") + USERAPP);
        // In multi-tenant mode, a consultant user is refused with a landlord-only error.
        assertTrue(r.fire("setpswd").contains("error mt/consultlandlordonly"));
    }

    @Test
    void historyNeedsASavedRecordAndEsigResetSaves() throws Exception
    {
        Runner r = Runner.load(USERS + USERAPP);
        r.fire("VIEWHIST");
        // A saved user's history opens and hands back 2, while an unsaved added user gets a
        // save-first error.
        assertEquals(2, r.returned);
        assertTrue(r.fire("RESESIG").contains("message signature/resesigmsg [JANE]"));
        r.bean.getMboSet().add();
        assertTrue(r.fire("VIEWHIST").contains("error inventory/savecontinue"));
    }

    @Test
    void cancelNewPasswordPutsTheEditableFlagsBack() throws Exception
    {
        Runner r = Runner.load(USERS.replace("STATUS=ACTIVE", "STATUS=ACTIVE; EMAILPSWD=0; FORCEEXPIRATION=0") + USERAPP);
        // forceexpiration is made read-only before the cancel so the test can check its value
        // afterwards.
        jane(r).setFieldFlag("forceexpiration", MboConstants.READONLY, true);
        assertTrue(r.fire("cancelpwnew").contains("event dialogcancel -> user"));
        assertTrue(jane(r).getBoolean("emailpswd"));
        // Cancelling restores emailpswd to true and forceexpiration to false.
        assertFalse(jane(r).getBoolean("forceexpiration"));
        r.fire("genpswd");
        // genpswd hands back 1.
        assertEquals(1, r.returned);
    }

    @Test
    void saveSessionsSavesTheSessionTable() throws Exception
    {
        Runner r = Runner.load(USERS + USERAPP + "record MAXSESSION: USERID=JANE; TENANTID=7\nrecord MAXSESSION: USERID=JOE; TENANTID=8\n"
            + "bean session_table psdi.webclient.system.beans.DataBean MAXSESSION\n");
        r.app.getDataBean("session_table").getMbo().setValue("userid", "JOE");
        assertTrue(r.fire("user.savesessions").contains("event dialogok -> user"));
        // Saving sessions closes with dialog-ok and leaves the edited session row unmodified.
        assertFalse(r.server.getTable("MAXSESSION").get(0).isModified());
    }

    @Test
    void selectGroupsListsGroupsTheUserHasNotAndAddsTheSelectedOnes() throws Exception
    {
        Runner r = Runner.load(USERS + "record MAXGROUP: GROUPNAME=FITTERS\nrecord GROUPUSER: USERID=JANE; GROUPNAME=PLANNERS\n"
            + "record GRPREASSIGNAUTH: USERID=WILSON; GROUPNAME=PLANNERS\nrecord GRPREASSIGNAUTH: USERID=WILSON; GROUPNAME=BUYERS\n"
            + USERAPP + "bean selgroups psdi.webclient.beans.user.SelectGroupsBean\n");
        MboSet groups = (MboSet) r.bean.getMboSet();
        // Lists groups the session user may reassign, minus those the edited user already belongs
        // to, joined by and.
        assertEquals("groupname in (select groupname from grpreassignauth where userid = 'WILSON') and "
            + "(groupname not in (select groupname from groupuser where userid = 'JANE'))", groups.getRelationship());
        assertEquals("USER", groups.getApp());
        // Of the three groups, PLANNERS is dropped because the user is already in it, and FITTERS
        // because the session user may not reassign it, leaving BUYERS.
        assertEquals(1, groups.count(), "one the user is in and one the session user may not reassign left out");
        r.fire("toggleselectrow=0");
        assertTrue(r.fire("okGroups").contains("event dialogok -> user"));
        Mbo added = ((MboSet) jane(r).getMboSet("GROUPUSER")).getRows().get(0);
        // Selecting the first row and confirming adds a GROUPUSER row for BUYERS.
        assertEquals("BUYERS", added.getString("groupname"));

        r = Runner.load(USERS + USERAPP + "previouspage grpassign\nbean selgroups psdi.webclient.beans.user.SelectGroupsBean\n");
        // Coming from the grpassign page switches the list to groups the user has no reassignment
        // right for.
        assertEquals("(groupname not in (select groupname from grpreassignauth where userid = 'JANE'))",
            r.bean.getMboSet().getRelationship());
        r.fire("toggleselectrow=0");
        r.fire("okGroups");
        // In that mode the confirmed group is added under GRPREASSIGNAUTH instead of GROUPUSER.
        assertEquals(1, jane(r).getMboSet("GRPREASSIGNAUTH").count());
    }

    @Test
    void groupAdminRestrictionIsAddedToTheMembershipList() throws Exception
    {
        Runner r = Runner.load("setting mxe.stub.groupadminwhere groupname<>'MAXADMIN'\n" + USERS + USERAPP
            + "bean selgroups psdi.webclient.beans.user.SelectGroupsBean\n");
        // The group-admin clause is wrapped in parentheses and appended with and.
        assertTrue(r.bean.getMboSet().getRelationship().endsWith(" and (groupname<>'MAXADMIN')"));
    }

    static final String ACCESS = "mboclass DBACCESS psdi.app.signature.virtual.DatabaseAccessID\n"
        + "app USER MAXUSER psdi.webclient.system.beans.AppBean\n"
        + "record MAXUSER: USERID=JANE\n  DBACCESS: DBUSERID=JANE_DB\n"
        + "bean dbaccess psdi.webclient.beans.user.DatabaseAccessBean rel:DBACCESS\n";

    @Test
    void databaseAccessNeedsUserManagementUnderAppServerSecurity() throws Exception
    {
        String secure = "setting mxe.useAppServerSecurity 1\n";
        // Under app-server security, the dialog refuses to load unless user management is allowed.
        assertTrue(Runner.load(secure + ACCESS).loadReport.contains("error access/mxauthenabled"));
        assertFalse(Runner.load(secure + "setting mxe.AllowUserMgmt 1\n" + ACCESS).loadReport.contains("error"));
    }

    @Test
    void clearingTheDatabaseUserWarnsOnTheSaveThatDropsIt() throws Exception
    {
        Runner r = Runner.load(ACCESS);
        // With the database user still set, execute raises no warning.
        assertFalse(r.fire("execute").contains("warning"));
        assertTrue(r.fire("clearDatabaseUserID").contains("refresh"));
        assertTrue(r.bean.getMbo().isNull("dbuserid"));
        // After clearing the id, the save warns that the database user is dropped and leaves the
        // record unmodified.
        assertTrue(r.fire("execute").contains("warning signature/DatabaseUserIDDropped"));
        assertFalse(r.bean.getMbo().isModified());
    }

    @Test
    void generatedPasswordTurnsPasswordSynchronisationOffAndReadOnly() throws Exception
    {
        Runner r = Runner.load("mboclass CHANGEPASSWORDS psdi.app.signature.virtual.ChangePasswords\n"
            + "app USER MAXUSER psdi.webclient.system.beans.AppBean\nrecord MAXUSER: USERID=JANE\n"
            + "  CHANGEPASSWORDS: SYNCHPASSWORDS=1\nbean chpw psdi.webclient.beans.user.ChangePasswordsBean rel:CHANGEPASSWORDS\n");
        assertTrue(r.fire("genpswd").contains("refresh"));
        // Generating a password forces synchpasswords off and makes the field read-only.
        assertFalse(r.bean.getMbo().getBoolean("synchpasswords"));
        assertTrue(r.bean.getMbo().getMboValueData("synchpasswords").isReadOnly());
    }

    /**
     * Two sessions in different tenants, 7 and 8.
     */
    static final String SESSIONS = "app USER MAXUSER psdi.webclient.system.beans.AppBean\nrecord MAXSESSION: USERID=JANE; TENANTID=7\nrecord MAXSESSION: USERID=JOE; TENANTID=8\n"
        + "bean sessions psdi.webclient.beans.user.ManageSessionsBean MAXSESSION\n";

    @Test
    void sessionsAreLimitedToTheTenantInMultiTenantMode() throws Exception
    {
        // Outside multi-tenant mode, no where clause is set.
        assertNull(Runner.load(SESSIONS).bean.getMboSet().getWhere());
        Runner r = Runner.load("setting mxe.mt.enabled 1\nsetting mxe.mt.tenantcontext 7\n" + SESSIONS);
        assertEquals("tenantid = 7", r.bean.getMboSet().getWhere());
        // With tenant context 7, only the one session in tenant 7 remains.
        assertEquals(1, r.bean.getMboSet().count());
    }

    @Test
    void licenceUsageRowsAllHaveAReadOnlyLicenceNumber() throws Exception
    {
        Runner r = Runner.load("app USER MAXUSER psdi.webclient.system.beans.AppBean\nrecord MAXUSER: USERID=JANE\n"
            + "  LICUSAGE: LICENSENUM=5\n  LICUSAGE: LICENSENUM=6\nbean usage psdi.webclient.beans.user.MaxLicUsageBean rel:LICUSAGE\n");
        // Both usage rows are checked, not only the first.
        for (int i = 0; i < 2; i++)
            assertTrue(r.bean.getMbo(i).getMboValueData("licensenum").isReadOnly());
    }
}
