/*
 * Tests the event application beans through a Runner loaded from text scripts. The tests save and
 * delete events, switch administration mode, open the install/remove and findings dialogs, create
 * a work order, submit a configuration and run searches. Each then checks the event, its actions,
 * the stored on/off rows and the messages returned. onOff() reads a stored on/off row back so a
 * test can see what the beans did to it.
 */
package psdi.plusa.webclient.beans.ticket;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.webclient.system.runtime.Runner;

class EventAppBeanTest
{
    static final String P = "psdi.plusa.webclient.beans.ticket.";
    /**
     * On/off 10 holds asset 2 under asset 1 with label L1 from 2020-01-01. On/off 11 holds asset 3
     * from 2019-01-01 to 2021-01-01 with label L2. The event actions refer to these rows by asset
     * and label.
     */
    static final String CLASSES = "mboclass PLUSAEVENT psdi.plusa.app.ticket.PlusAEvent\nmboclass PLUSASAACTION psdi.plusa.app.ticket.PlusASAAction\n"
        + "mboclass PLUSASAONOFF psdi.plusa.app.plusasa.PlusASAOnOff psdi.plusa.app.plusasa.PlusASAOnOffSet\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=10; ASSETID=2; PARENTASSETID=1; LABEL=L1; ONTIME=2020-01-01; TYPE=N; SITEID=S1\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=11; ASSETID=3; PARENTASSETID=1; LABEL=L2; ONTIME=2019-01-01; OFFTIME=2021-01-01; TYPE=B; SITEID=S1\n";
    static final String APP = "app PLUSAEVENT PLUSAEVENT " + P + "PlusAEventAppBean\n";
    /** Event E1 on AC1 installed ENG1 (on/off 10) and removed FAN1 (on/off 11). */
    static final String DATA = CLASSES + "setting insertsite S1\n"
        + "record PLUSAEVENT: TICKETID=E1; TICKETUID=100; ASSETNUM=AC1; SITEID=S1; ASSETSITEID=S1\n"
        + "  ASSET: ASSETID=1; ASSETNUM=AC1; SITEID=S1; PLUSACATID=7\n"
        + "  PLUSASAACTION: ACTION=INSTALLATION; ACTIONDATE=2020-01-01; ASSETID=2; ROOTASSETID=1; ACTIONUIN=L1; TICKETUID=100\n"
        + "  PLUSASAACTION: ACTION=REMOVAL; ACTIONDATE=2021-01-01; ASSETID=3; ROOTASSETID=1; ACTIONUIN=L2; TICKETUID=100\n"
        + "    ROOTASSET: ASSETNUM=AC1\n" + APP + "bean actions_table " + P + "PlusAEventDeleteRowDataBean rel:PLUSASAACTION\n";

    /**
     * Scans the stored PLUSASAONOFF rows for the given id and returns null when none matches,
     * which is how the tests see that a row was deleted.
     */
    static Mbo onOff(long id) throws Exception
    {
        for (Mbo m : MXServer.getMXServer().getTable("PLUSASAONOFF"))
            if (m.getLong("PLUSASAONOFFID") == id)
                return m;
        return null;
    }

    @Test
    void savingTheEventUndoesDeletedActionsAndMovesChangedDatesOnTheOnOffs() throws Exception
    {
        Runner r = Runner.load(DATA);
        // Deletes the installation that matches on/off 10 and moves the removal for on/off 11 from
        // 2021-01-01 to 2021-06-01.
        r.bean.getMbo(0).delete();
        r.bean.getMbo(1).setValue("ACTIONDATE", "2021-06-01");
        r.fire("plusaevent.SAVE");
        assertEquals(Integer.valueOf(1), r.returned);
        // Undoing the installation removes on/off 10, and the new removal date becomes on/off 11's
        // OFFTIME.
        assertNull(onOff(10));
        assertEquals("2021-06-01 00:00:00", onOff(11).getString("OFFTIME"));
    }

    @Test
    void afterTheSynchronizationDialogTheSaveLeavesTheOnOffsAndTakesTheFlagDown() throws Exception
    {
        Runner r = Runner.load(DATA + "bean plusasync_dialog_table2 psdi.webclient.system.beans.DataBean PLUSASAONOFF\n"
            + "bean synch " + P + "PlusAEventsSynchDialogBean -\n");
        // After mergeSync, deleting the installation and saving leaves on/off 10 in place, and the
        // DELETEMERGE_SYNCDIALOG flag is down after the save.
        r.fire("synch.mergeSync");
        r.app.getDataBean("actions_table").getMbo(0).delete();
        r.fire("plusaevent.SAVE");
        assertNotNull(onOff(10));
        assertFalse(MXServer.getBulletinBoard().isPosted("DELETEMERGE_SYNCDIALOG", r.session.getUserInfo()));
    }

    /** E1's actions are stored apart from it; E2 has one of its own. */
    static final String STORED = CLASSES
        + "record PLUSASAACTION: ACTION=REMOVAL; ACTIONDATE=2021-01-01; ASSETID=3; ROOTASSETID=1; ACTIONUIN=L2; TICKETUID=100\n"
        + "record PLUSASAACTION: ACTION=INSTALLATION; ACTIONDATE=2020-01-01; ASSETID=2; ROOTASSETID=1; ACTIONUIN=L1; TICKETUID=100\n"
        + "record PLUSASAACTION: ACTION=INSTALLATION; ACTIONDATE=2020-01-01; ASSETID=2; ROOTASSETID=1; ACTIONUIN=L1; TICKETUID=200\n"
        + "record PLUSAEVENT: TICKETID=E1; TICKETUID=100\n" + APP;

    @Test
    void deletingTheEventDeletesItsActionsAndUndoesThemOnTheOnOffsOnceConfirmed() throws Exception
    {
        Runner r = Runner.load(STORED + "answer deletecontinueid NO\n");
        // A NO keeps all three stored actions.
        assertTrue(r.fire("DELETE").contains("question deletecontinueid system/deletecontinue (answered 16)"));
        assertEquals(3, r.server.getTable("PLUSASAACTION").size());
        r = Runner.load(STORED + "answer deletecontinueid YES\n");
        // With YES, the event and both of its actions with TICKETUID 100 go and the action with
        // TICKETUID 200 stays. On/off 10 is deleted and on/off 11's OFFTIME is cleared.
        r.fire("DELETE");
        assertTrue(r.server.getTable("PLUSAEVENT").isEmpty());
        assertEquals(200, r.server.getTable("PLUSASAACTION").get(0).getLong("TICKETUID"));
        assertEquals(1, r.server.getTable("PLUSASAACTION").size());
        assertNull(onOff(10));
        assertEquals("", onOff(11).getString("OFFTIME"));
    }

    @Test
    void administrationModeGoesToTheEventOnItsMainTabAndToTheActionOnTheActionsTab() throws Exception
    {
        // On the main tab, SETADMIN and RESETADMIN set and clear ADMINMODE on the event. On the
        // actions tab it goes on the current action only; on the findings tab, on neither.
        Runner r = Runner.load(DATA + "tab insert\n");
        r.fire("plusaevent.SETADMIN");
        assertTrue(r.app.getAppBean().getMbo().getBoolean("ADMINMODE"));
        r.fire("plusaevent.RESETADMIN");
        assertFalse(r.app.getAppBean().getMbo().getBoolean("ADMINMODE"));
        r = Runner.load(DATA + "tab tab_actions\n");
        r.fire("plusaevent.SETADMIN");
        assertTrue(r.bean.getMbo().getBoolean("ADMINMODE"));
        assertTrue(r.app.getAppBean().getMbo().isNull("ADMINMODE"));
        r = Runner.load(DATA + "tab tab_findings\n");
        r.fire("plusaevent.SETADMIN");
        assertTrue(r.bean.getMbo().isNull("ADMINMODE") && r.app.getAppBean().getMbo().isNull("ADMINMODE"));
    }

    @Test
    void theInstallRemoveDialogOpensOnlyForAStoredInstallOrRemovalNotYetDoneAtTheUsersSite() throws Exception
    {
        Runner r = Runner.load(DATA + "tab insert\n");
        assertTrue(r.fire("plusaevent.INSTREMOVE").contains("error plusaeventmanager/cannotOpenInstRemDialog"));
        r = Runner.load(DATA + "tab tab_actions\n");
        // Row 1 is the stored removal of 2021-01-01; opening the dialog copies that date to the
        // root asset's PLUSAASOFDATE.
        r.fire("actions_table.highlightrow=1");
        r.fire("plusaevent.INSTREMOVE");
        assertEquals(Integer.valueOf(2), r.returned);
        assertEquals("2021-01-01 00:00:00", r.bean.getMbo().getMboSet("ROOTASSET").getMbo(0).getString("PLUSAASOFDATE"));
        // With FKID set, the dialog is refused with configOccurred.
        r.bean.getMbo().setValue("FKID", "1");
        assertTrue(r.fire("plusaevent.INSTREMOVE").contains("error plusaevent/configOccurred"));
        // A default insert site S2 that differs from the action's S1 is refused with both sites
        // named. An asset with no PLUSACATID is refused as well.
        r = Runner.load(DATA.replace("insertsite S1", "insertsite S2") + "tab tab_actions\n");
        assertTrue(r.fire("plusaevent.INSTREMOVE").contains("error plusaeventmanager/wrongDefaultInsertSite [S2, S1]"));
        r = Runner.load(DATA.replace("; PLUSACATID=7", "") + "tab tab_actions\n");
        assertTrue(r.fire("plusaevent.INSTREMOVE").contains("error plusawo/noCMAssetForWO"));
    }

    /**
     * Tree datasrc bean read straight from the PLUSASAONOFF table.
     */
    static final String TREE = "bean plusainsre_grid1_tree1_datasrc psdi.webclient.system.beans.DataBean PLUSASAONOFF\n";

    /** The tree's node picked is the on/off of the data given after the event's (the third). */
    static Runner tree(String data) throws Exception
    {
        Runner r = Runner.load(data);
        r.fire("plusainsre_grid1_tree1_datasrc.highlightrow=2");
        return r;
    }

    @Test
    void theTreeDialogDoesTheInstallAndTheActionTakesTheTreesAsset() throws Exception
    {
        // Asset ENG1 is asset 2. Its new on/off places it under asset 1, AC1, with label L7 in
        // position P1; each run either keeps or drops ASSETID 5.
        String onOff = "record ASSET: ASSETID=2; ASSETNUM=ENG1; SITEID=S1\n"
            + "record PLUSASAONOFF: ASSETNUM=ENG1; ASSETID=5; PARENTASSETID=1; PARENT=AC1; INSTALLASSET=ENG1; LABEL=L7; POSITION=P1\n";
        // In run one the current action is the installation, so REMOVEASSET is false and the
        // transaction date comes from the action's 2020-01-01. installRemoveAction then fills the
        // action from the tree's on/off and sets ENG1's PARENT to AC1.
        Runner r = tree(DATA + onOff.replace("ASSETID=5; ", "") + TREE + "page PLUSAINSTREMOVEDIALOG\n");
        assertTrue(r.fire("plusaevent.PLUSAINSTREMOVEDIALOG").contains("returned 2"));
        assertFalse(r.app.getDataBean("plusainsre_grid1_tree1_datasrc").getMbo().getBoolean("REMOVEASSET"));
        r.fire("plusaevent.openPlusainsreDialog");
        assertEquals("2020-01-01 00:00:00", r.app.getDataBean("plusainsre_grid1_tree1_datasrc").getMbo().getString("TRANSACTIONDATE"));
        assertTrue(r.fire("plusaevent.installRemoveAction").contains("event dialogclose"));
        MboRemote action = r.app.getDataBean("actions_table").getMbo();
        assertEquals("1 2 1 L7 P1", action.getString("FKID") + " " + action.getString("ASSETID") + " " + action.getString("ROOTASSETID") + " "
            + action.getString("ACTIONUIN") + " " + action.getString("POSITION"));
        assertEquals("AC1", r.server.getTable("ASSET").get(0).getString("PARENT"));
        // Run two keeps ASSETID 5 and picks the removal, which takes asset 5 from the tree node.
        r = tree(DATA + onOff + TREE);
        r.fire("actions_table.highlightrow=1");
        assertTrue(r.fire("plusaevent.PLUSAINSTREMOVEDIALOG").contains("returned 2"));
        assertTrue(r.app.getDataBean("plusainsre_grid1_tree1_datasrc").getMbo().getBoolean("REMOVEASSET"));
        r.fire("plusaevent.installRemoveAction");
        assertEquals(5, r.app.getDataBean("actions_table").getMbo().getLong("ASSETID"));
        // Run three drops PARENTASSETID, and the dialog refuses the node.
        r = tree(DATA + onOff.replace("PARENTASSETID=1; ", "") + TREE);
        r.fire("actions_table.highlightrow=1");
        assertTrue(r.fire("plusaevent.PLUSAINSTREMOVEDIALOG").contains("error plusaasset/nullParentAsset"));
    }

    @Test
    void aRemovalWithNoTreeNodePickedAsksForOne() throws Exception
    {
        // Bound by relationship, the tree datasrc has no node picked, so the removal asks for one.
        Runner r = Runner.load(DATA + TREE.replace(" PLUSASAONOFF", " rel:PLUSASAONOFF"));
        r.fire("actions_table.highlightrow=1");
        assertTrue(r.fire("plusaevent.PLUSAINSTREMOVEDIALOG").contains("error eventticket/selectedNodeEmpty"));
    }

    @Test
    void theFindingsNavigatorOpensFromTheFindingsTabOnly() throws Exception
    {
        assertTrue(Runner.load(DATA + "tab tab_findings\n").fire("plusaevent.FNAVIGATOR").contains("event INITDLG"));
        assertTrue(Runner.load(DATA + "tab insert\n").fire("plusaevent.FNAVIGATOR").contains("error plusaeventmanager/cannotOpenFNavDialog"));
    }

    @Test
    void aWorkOrderIsMadeFromTheEventAndItsNumberShown() throws Exception
    {
        // WORKORDER numbers start at 1000. E2 follows E1 in the data, and the app bean must still
        // be on E1 after the work order is made.
        Runner r = Runner.load("autokey WORKORDER WONUM 1000\n" + DATA.replace(APP, "record PLUSAEVENT: TICKETID=E2; TICKETUID=101\n" + APP));
        assertTrue(r.fire("plusaevent.CREATEWO").contains("message ticket/WOCreated [1000]"));
        assertEquals("E1", r.server.getTable("WORKORDER").get(0).getString("ORIGRECORDID"));
        assertEquals("E1", r.app.getAppBean().getString("ticketid"), "the user stays on the event");
    }

    @Test
    void aConfigurationIsSubmittedOnce() throws Exception
    {
        Runner r = Runner.load(DATA);
        r.fire("plusaevent.SBMTCONFIG");
        // A second submit only reports that the event was already submitted, and one
        // PLUSAANEVENTTRAN row remains.
        assertTrue(r.fire("plusaevent.SBMTCONFIG").contains("message plusaevent/eventSubmittedForConfig"));
        assertEquals(1, r.app.getAppBean().getMbo().getMboSet("PLUSAANEVENTTRAN").count());
    }

    @Test
    void withRestrictedAttributesTheListShowsOnlyTheEventsTheUsersGroupsMaySee() throws Exception
    {
        // A security-restricted attribute on PLUSAEVENT limits the list's where clause to events
        // the session user's groups may see. Without it, no where clause is set.
        String restricted = "record PLUSACMATTR: PLUSACMATTRID=1; SECRESTR=1\nrecord MAXATTRIBUTE: OBJECTNAME=PLUSAEVENT; ATTRIBUTENAME=TICKETID\n";
        Runner r = Runner.load(restricted + DATA);
        assertTrue(r.app.getAppBean().getMboSet().getWhere().contains("where groupname in (select groupname from groupuser where userid=upper('WILSON'))"));
        assertNull(Runner.load(DATA).app.getAppBean().getMboSet().getWhere());
        // A quick search for E'9 doubles the quote in the user where clause and finds no record,
        // while E1 is found without error.
        r = Runner.load(restricted + DATA + "control quicksearch: datasrc=plusaevent; quicksearchvalue=E'9\n");
        assertTrue(r.fire("quicksearch.find").contains("error system/norecord"));
        assertTrue(r.app.getResultsBean().getMboSet().getUserWhere().endsWith(" and ticketid = 'E''9'"));
        r = Runner.load(restricted + DATA + "control quicksearch: datasrc=plusaevent; quicksearchvalue=E1\n");
        assertFalse(r.fire("quicksearch.find").contains("error"));
    }

    @Test
    void aNewReportDateOrAssetRefetchesTheAssetAndClearsItsLifeWhenThereIsNone() throws Exception
    {
        // Without an ASSET under the event, a new report date is still stored and makes
        // life_at_event take a fresh MboSet.
        Runner r = Runner.load(DATA.replace("  ASSET: ASSETID=1; ASSETNUM=AC1; SITEID=S1; PLUSACATID=7\n", "")
            + "bean asset_src psdi.webclient.system.beans.DataBean rel:ASSET\nbean life_at_event psdi.webclient.system.beans.DataBean ASSETLIFE\n"
            + "control reportdate: datasrc=plusaevent; dataattribute=REPORTDATE\n");
        Object life = r.app.getDataBean("life_at_event").getMboSet();
        r.fire("reportdate.setvalue=2020-05-01");
        assertEquals("2020-05-01", r.app.getAppBean().getString("REPORTDATE"));
        assertNotSame(life, r.app.getDataBean("life_at_event").getMboSet());
    }
}
