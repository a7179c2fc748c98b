/*
 * Tests the log book beans: the app bean, the problem and action data beans, and the results bean.
 * TRIP nests trip T1 with problems 101 and 102 under event E1. The logprob_table bean takes trip
 * as its parent, and the action rows shown follow the problem picked in it. Other tests cover the
 * defaults set on insert and the values copied on save, opening the navigator dialog on the main
 * tab, and the install action from the list.
 */
package psdi.plusa.webclient.beans.plusalogbk;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.Runner;

class LogBookBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusalogbk.";
    /**
     * Asset 2 has a current install record and an earlier, closed one. The earlier on time is the
     * one a saved entry takes as its report date.
     */
    static final String CLASSES = "mboclass PLUSAEVENT psdi.plusa.app.ticket.PlusAEvent\nmboclass PLUSASAACTION psdi.plusa.app.ticket.PlusASAAction\n"
        + "mboclass PLUSASAONOFF psdi.plusa.app.plusasa.PlusASAOnOff psdi.plusa.app.plusasa.PlusASAOnOffSet\n"
        + "mboclass PLUSALOGTRIP psdi.plusa.app.plusalogs.PlusALogEntry\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=10; ASSETID=2; PARENTASSETID=1; LABEL=L1; ONTIME=2020-03-01; SITEID=S1\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=11; ASSETID=2; PARENTASSETID=1; LABEL=L1; ONTIME=2019-05-01; OFFTIME=2020-01-01; SITEID=S1\n";
    /** Trip T1 has problems 101 and 102; the actions of both are stored. */
    static final String TRIP = CLASSES
        + "record PLUSASAACTION: ACTION=INSTALLATION; PLUSAPROBLEMTICKETUID=101\nrecord PLUSASAACTION: ACTION=REMOVAL; PLUSAPROBLEMTICKETUID=102\n"
        + "record PLUSAEVENT: TICKETID=E1\n  PLUSALOGTRIP: TRIPNUM=T1\n    LOGPROB: TICKETUID=101\n    LOGPROB: TICKETUID=102\n"
        + "app PLUSALOGBK PLUSAEVENT " + P + "PlusALogBkAppBean\n"
        + "bean trip psdi.webclient.system.beans.DataBean rel:PLUSALOGTRIP\n"
        + "bean actions_table " + P + "PlusALogBkActionDataBean PLUSASAACTION\n"
        + "bean logprob_table " + P + "PlusALogBkProblemDataBean rel:LOGPROB parent=trip\n";

    @Test
    void theActionsShownAreThoseOfTheProblemPickedAndNewOnesBelongToIt() throws Exception
    {
        Runner r = Runner.load(TRIP);
        DataBean actions = r.app.getDataBean("actions_table");
        // With the first problem current, only its INSTALLATION action is shown.
        assertEquals(1, actions.count());
        assertEquals("INSTALLATION", actions.getMbo(0).getString("ACTION"));
        // Highlighting problem row 1 reloads the actions for ticket 102.
        r.fire("logprob_table.highlightrow=1");
        assertEquals("REMOVAL", actions.getMbo(0).getString("ACTION"));
        assertEquals(1, actions.count());
        r.fire("actions_table.addrow");
        // A new action takes the ticket uid of the problem that is current.
        assertEquals(102, actions.getMbo().getLong("PLUSAPROBLEMTICKETUID"));
        r.fire("logprob_table.addrow");
        // A new problem takes its trip number from the trip bean.
        assertEquals("T1", r.bean.getMbo().getString("PLUSATRIPNUM"));
    }

    @Test
    void aNewLogBookEntryIsFinishedNowAndTakesItsLogsIdAssetAndFirstOnTimeWhenSaved() throws Exception
    {
        Runner r = Runner.load(CLASSES + "synonym PLUSAEVENTTYPE OPS OPERATIONAL\napp PLUSALOGBK PLUSAEVENT " + P + "PlusALogBkAppBean\n");
        r.fire("INSERT");
        MboRemote entry = r.bean.getMbo();
        // Insert fills ACTUALFINISH at once, before any save.
        assertFalse(entry.isNull("ACTUALFINISH"));
        MboRemote log = entry.getMboSet("PLUSALOGS").getMbo(0);
        log.setValue("LOGID", "L9");
        log.setValue("ASSETNUM", "ENG1");
        log.setValue("SITEID", "S1");
        MboRemote asset = log.getMboSet("ASSET").add();
        asset.setValue("ASSETID", "2");
        asset.setValue("SITEID", "S1");
        asset.setValue("DESCRIPTION", "Engine");
        r.fire("SAVE");
        // On save the log id becomes the ticket id of both the log and the entry. The entry copies
        // the asset number and the asset's description and site, and gets event type OPS and
        // category BASIC. Its report date is the earliest on time among asset 2's install records,
        // not that of the current one.
        assertEquals("L9 L9 ENG1 Engine OPS BASIC S1 2019-05-01 00:00:00", log.getString("TICKETID") + " " + entry.getString("TICKETID") + " "
            + entry.getString("ASSETNUM") + " " + entry.getString("DESCRIPTION") + " " + entry.getString("PLUSAEVENTTYPE") + " "
            + entry.getString("PLUSACATEGORY") + " " + entry.getString("ASSETSITEID") + " " + entry.getString("REPORTDATE"));
        entry.setValue("DESCRIPTION", "changed");
        r.fire("SAVE");
        // A description changed after the first save is not overwritten by the next save.
        assertEquals("changed", entry.getString("DESCRIPTION"));
    }

    @Test
    void onTheLogBooksMainTabTheActionsTabsDialogsOpen() throws Exception
    {
        String data = TRIP + "tab insert\n";
        // In insert mode on the log book app the navigator dialog opens, while under PLUSAEVENTS
        // the same event is refused.
        assertTrue(Runner.load(data).fire("plusalogbk.FNAVIGATOR").contains("event INITDLG"));
        assertTrue(Runner.load(data.replace("app PLUSALOGBK", "app PLUSAEVENTS")).fire("plusaevents.FNAVIGATOR").contains("error plusaeventmanager/cannotOpenFNavDialog"));
    }

    @Test
    void theListsInstallTakesTheInstalledAssetsNumberOntoTheAction() throws Exception
    {
        // The replace puts an install record for ENG1, with an empty INSTALLASSET and label L7,
        // ahead of the first stored one.
        String first = "record PLUSASAONOFF: PLUSASAONOFFID=10;";
        Runner r = Runner.load(TRIP.replace(first, "record PLUSASAONOFF: ASSETNUM=ENG1; INSTALLASSET=; PARENTASSETID=1; LABEL=L7\n" + first)
            + "bean plusainsre_grid1_tree1_datasrc psdi.webclient.system.beans.DataBean PLUSASAONOFF\n"
            + "bean results " + P + "PlusALogBkResultsBean PLUSAEVENT\n");
        r.fire("results.installRemoveAction");
        assertEquals(Integer.valueOf(1), r.returned);
        MboRemote action = r.app.getDataBean("actions_table").getMbo();
        // The new action holds ENG1 as asset, 1 as FKID and the label L7 as ACTIONUIN.
        assertEquals("ENG1 1 L7", action.getString("ASSETNUM") + " " + action.getString("FKID") + " " + action.getString("ACTIONUIN"));
    }
}
