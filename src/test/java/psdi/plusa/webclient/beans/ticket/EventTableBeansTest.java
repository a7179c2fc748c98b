/*
 * Checks the event table beans and the findings navigator by loading fixtures into a Runner and
 * firing control events. DATA adds meters and controls to EventAppBeanTest.DATA to test three
 * things: delete clicks shared between tables, the guard between a meter's new count and an
 * action's rework level, and refetching when an action date changes. FINDINGS builds an event on a
 * cataloged aircraft. With it the tests check how the navigator prefills its search filter, moves
 * picked catalogue rows into a selection and returns them as findings to the tab that opened it.
 */
package psdi.plusa.webclient.beans.ticket;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.Runner;

class EventTableBeansTest
{
    /**
     * Same bean class prefix as EventAppBeanTest.
     */
    static final String P = EventAppBeanTest.P;
    /**
     * Extends the base fixture with two meters shown by PlusAEventDeleteRowDataBean and an asset
     * source under actions_table. It also adds three controls whose setvalue events write
     * REWORKLEVEL, PLUSANEWCOUNT and ACTIONDATE.
     */
    static final String DATA = EventAppBeanTest.DATA + "mboclass ASSETMETER psdi.plusa.app.asset.PlusAAssetMeter\n"
        + "record ASSETMETER: METERNAME=HOURS; PLUSANEWCOUNT=0\nrecord ASSETMETER: METERNAME=CYCLES\n"
        + "bean action_asset_src psdi.webclient.system.beans.DataBean rel:ASSET parent=actions_table\n"
        + "bean meter_table " + P + "PlusAEventDeleteRowDataBean ASSETMETER\n"
        + "control rework: datasrc=actions_table; dataattribute=REWORKLEVEL\ncontrol count: datasrc=meter_table; dataattribute=PLUSANEWCOUNT\n"
        + "control date: datasrc=actions_table; dataattribute=ACTIONDATE\n";

    @Test
    void aDeleteClickedInAnotherTableIsNotDoneAgainByTheActionsTable() throws Exception
    {
        Runner r = Runner.load(DATA);
        DataBean actions = r.app.getDataBean("actions_table");
        r.fire("meter_table.toggledeleterow=1");
        assertTrue(r.bean.getMbo(1).toBeDeleted());
        // The first delete click on actions_table after one in meter_table is taken as that same
        // click and ignored; only the second click marks the action.
        r.fire("actions_table.toggledeleterow=0");
        assertFalse(actions.getMbo(0).toBeDeleted());
        r.fire("actions_table.toggledeleterow=0");
        assertTrue(actions.getMbo(0).toBeDeleted());
        // Leaves a pending meter click in this session before a second session loads. The last
        // check then shows that a click in one session does not swallow a click in another.
        r.fire("meter_table.toggledeleterow=0");
        Runner other = Runner.load(DATA);
        other.fire("actions_table.toggledeleterow=0");
        assertTrue(other.app.getDataBean("actions_table").getMbo(0).toBeDeleted(), "another session's click is its own");
    }

    @Test
    void aNewCountAndAReworkLevelAreNotChangedTogether() throws Exception
    {
        Runner r = Runner.load(DATA);
        // Either value blocks the other. Once the count is 12, the rework level is refused with
        // reworkMRerror and stays null; in the reverse order the count keeps its 0.
        r.fire("count.setvalue=12");
        assertTrue(r.fire("rework.setvalue=2").contains("error plusaevent/reworkMRerror"));
        assertTrue(r.app.getDataBean("actions_table").getMbo().isNull("REWORKLEVEL"));
        r = Runner.load(DATA);
        r.fire("rework.setvalue=2");
        assertTrue(r.fire("count.setvalue=12").contains("error plusaevent/reworkMRerror"));
        assertEquals("0", r.bean.getMbo().getString("PLUSANEWCOUNT"));
    }

    @Test
    void aNewActionDateRefetchesTheActionsAssetUnlessTheInstallIsNotYetDone() throws Exception
    {
        Runner r = Runner.load(DATA);
        Object meters = r.bean.getMboSet();
        // FKID is still empty, so the new date is stored but the meter set stays the same object.
        r.fire("date.setvalue=2020-03-01");
        assertSame(meters, r.bean.getMboSet());
        assertEquals("2020-03-01", r.app.getDataBean("actions_table").getMbo().getString("ACTIONDATE"));
        // Once FKID is set, the next date change replaces the set with a new one.
        r.app.getDataBean("actions_table").getMbo().setValue("FKID", "1");
        r.fire("date.setvalue=2020-04-01");
        assertNotSame(meters, r.bean.getMboSet());
    }

    /** Event E1 on AC1 (series 3, model 7, configuration 9) with its finding F0; findings of model 7 and 8 in the catalogue. */
    static final String FINDINGS = "mboclass PLUSACMVL psdi.plusa.app.plusacm.PlusACMVL\n"
        + "mboclass SELECTEDVL - psdi.plusa.app.plusacm.virtual.PlusACMVLNonPerSet\n"
        + "record ASSET: ASSETID=1; ASSETNUM=AC1; SITEID=S1; PLUSASERIESID=3; PLUSAMODELID=7; PLUSACONFIGID=9\n"
        + "record PLUSACMVL: PLUSACMVLID=41; TYPE=FINDINGS; VALUE=Crack; MODELID=7\n"
        + "record PLUSACMVL: PLUSACMVLID=42; TYPE=FINDINGS; VALUE=Dent; MODELID=8\n"
        + "record PLUSACMVL: PLUSACMVLID=43; TYPE=CONDITIONS; VALUE=Worn; MODELID=7\n"
        + "record PLUSAEVENT: TICKETID=E1; REPORTDATE=2020-01-01\n  ASSET: ASSETID=1; SITEID=S1\n"
        + "  PLUSASAACTION: ACTION=INSTALLATION\n"
        + "app PLUSAEVENT PLUSAEVENT " + P + "PlusAEventAppBean\n"
        + "bean actions_table psdi.webclient.system.beans.DataBean rel:PLUSASAACTION\n"
        + "bean findings_table psdi.webclient.system.beans.DataBean rel:PLUSASAFINDING\n"
        + "bean search_filter psdi.webclient.system.beans.DataBean PLUSAFINDSEARCH\n"
        + "bean all_findings_tor psdi.webclient.system.beans.DataBean PLUSACMVL\n"
        + "bean selected_findings psdi.webclient.system.beans.DataBean SELECTEDVL\n"
        + "bean fnavigator " + P + "PlusAFindingsNavigatorDialogBean -\n";

    @Test
    void theNavigatorFindsTheFindingsOfTheAssetsModelAndAddsThePickedOnesToTheEvent() throws Exception
    {
        Runner r = Runner.load(FINDINGS + "tab tab_findings\n");
        // Loading onto tab_findings already fires INITDLG, as the load report shows.
        assertTrue(r.loadReport.contains("event INITDLG"), r.loadReport);
        r.fire("fnavigator.INITDLG");
        MboRemote filter = r.app.getDataBean("search_filter").getMbo();
        // The filter is prefilled from AC1's series, model and configuration.
        assertEquals("3 7 9", filter.getString("SERIESID") + " " + filter.getString("MODELID") + " " + filter.getString("CONFIGID"));
        filter.setValueNull("SERIESID");
        filter.setValueNull("CONFIGID");
        // Clearing series and configuration leaves model 7, so only catalogue row 41 matches: 42
        // is of model 8 and 43 is of type CONDITIONS.
        r.fire("SRCHFIND");
        DataBean found = r.app.getDataBean("all_findings_tor");
        assertEquals(1, found.count());
        found.getMbo(0).select();
        // Moving the same row twice leaves one entry in the selection, and each move clears the
        // row's selected mark.
        r.fire("MOVSEL");
        found.getMbo(0).select();
        r.fire("MOVSEL");
        DataBean selected = r.app.getDataBean("selected_findings");
        assertEquals(1, selected.count());
        assertFalse(found.getMbo(0).isSelected());
        // Returning closes the dialog, refreshes findings_table and adds one new PLUSASAFINDING
        // for Crack with id 41.
        String returned = r.fire("RETURN");
        assertTrue(returned.contains("event dialogcancel") && returned.contains("event refresh -> findings_table"));
        assertTrue(returned.contains("PLUSASAFINDING (new) {FINDING=Crack, FINDINGID=41}"), returned);
        r.fire("REMOVES");
        assertTrue(selected.isEmpty());
    }

    @Test
    void onTheActionsTabTheFindingsGoToTheActionAndOnOtherTabsTheDialogCloses() throws Exception
    {
        Runner r = Runner.load(FINDINGS + "tab tab_actions\n");
        // The pick is added straight to the selection, so 42 is returned even though it belongs to
        // model 8.
        r.app.getDataBean("selected_findings").getMboSet().add().setValue("PLUSACMVLID", "42");
        String returned = r.fire("fnavigator.RETURN");
        assertTrue(returned.contains("event refresh -> action_findings_table") && returned.contains("FINDINGID=42"), returned);
        // On the insert tab the dialog is cancelled while loading.
        assertTrue(Runner.load(FINDINGS + "tab insert\n").loadReport.contains("event dialogcancel"));
    }
}
