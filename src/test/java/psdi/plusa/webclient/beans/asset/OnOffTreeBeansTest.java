/*
 * Exercises the asset on/off tree beans and their alternative-configuration, status and history
 * beans through a `Runner` built from a text script. Most tests load `DATA`, which adds `CONFIGS`
 * and several bean and control lines to `AssetAppBeansTest.DATA`. They then either pick rows with
 * `setSelected` or fire bean events by name. Each test checks three kinds of result: the events'
 * reported output, the rows left in the server tables, and the bean state. `withListener` adds a
 * `plusa.bdi.listeners` setting naming a local port, and the tests that queue runs or interpret
 * configurations use it.
 */
package psdi.plusa.webclient.beans.asset;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.runtime.Runner;

class OnOffTreeBeansTest
{
    static final String P = AssetAppBeansTest.P;
    /**
     * Two synonym lines plus three configuration records: 7 and 8 are VARIANT, 12 is OMP. The
     * selection tests depend on that mix of types.
     */
    static final String CONFIGS = "synonym PLUSACONFIGTYPE VARIANT VARIANT\nsynonym PLUSAANTRANSTATUS INPROG INPROGRESS\n"
        + "record PLUSACMCONFIG: PLUSACMCONFIGID=7; TYPE=VARIANT\nrecord PLUSACMCONFIG: PLUSACMCONFIGID=8; TYPE=VARIANT\n"
        + "record PLUSACMCONFIG: PLUSACMCONFIGID=12; TYPE=OMP\n";
    /**
     * Defines the alternative-configuration tree bean and the status beans on top of the shared
     * asset data. Several tests edit this text with `String.replace`. `String.replace` returns the
     * text unchanged when the target is absent, so rewording these lines can silently turn those
     * edits into no-ops.
     */
    static final String DATA = AssetAppBeansTest.DATA + CONFIGS
        + "bean altconfig " + P + "PlusABDIAlternativeConfigTableTreeBean PLUSACMCONFIG\n"
        + "control asset_alternateconfig_tree: datasrc=altconfig\n"
        + "bean selected_plusaanbdistatus " + P + "PlusABDIAlternativeConfigStatusBean PLUSAANBDISTATUS\n"
        + "bean plusabdistatus_asset_configuration " + P + "PlusABDIAssetConfigTableBean - parent=plusasaonoff_tree_datasrc\n"
        + "bean plusabdist_asset_configuration psdi.webclient.system.beans.DataBean rel:PLUSACMCONFIG parent=plusasaonoff_tree_datasrc\n"
        + "bean current_plusaanbdistatus psdi.webclient.system.beans.DataBean rel:CURRENT_PLUSAANBDISTATUS parent=plusasaonoff_tree_datasrc\n";

    /**
     * Binding to port 0 makes the OS hand out an unused port, and try-with-resources closes the
     * socket before the number is returned. The port is therefore free to be named in the listener
     * setting, though nothing reserves it afterwards.
     */
    static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0))
        {
            return s.getLocalPort();
        }
    }

    static Runner withListener() throws Exception
    {
        // The listener setting is placed ahead of `DATA`, so it is part of the script when the
        // runner loads.
        return AssetAppBeansTest.at(Runner.load("setting plusa.bdi.listeners 127.0.0.1:" + freePort() + "\n" + DATA), "A");
    }

    /**
     * Looks the bean up again on each call rather than caching it, so the tests always see the
     * instance the app currently holds.
     */
    static PlusABDIAlternativeConfigTableTreeBean altConfig(Runner r)
    {
        return (PlusABDIAlternativeConfigTableTreeBean) r.app.getDataBean("altconfig");
    }

    @Test
    void choosingAVariantDropsTheOtherAndTheIdsPutTheVariantFirst() throws Exception
    {
        Runner r = withListener();
        // Selecting 12, then 7, then 8 shows two rules at once. Choosing 8 deselects the other
        // variant, 7. The OMP entry 12 survives, and the ID string orders the variant ahead of it,
        // giving "8/12" rather than "12/8".
        altConfig(r).setSelected(12L, true);
        altConfig(r).setSelected(7L, true);
        altConfig(r).setSelected(8L, true);
        assertFalse(altConfig(r).isSelected(7L));
        PlusASAOnOffTreeBean tree = (PlusASAOnOffTreeBean) r.app.getDataBean("plusasaonoff_tree_datasrc");
        assertEquals("8/12", tree.getSelectedConfigIDString(altConfig(r).getSelectedPlusACMConfigs()));
    }

    @Test
    void validatingAlternativesRunsThemOnTheListenerAndShowsTheRunsStatuses() throws Exception
    {
        Runner r = withListener();
        altConfig(r).setSelected(7L, true);
        // Validation assigns a positive run ID. It also leaves exactly one status row, whose
        // narrative starts with that run ID followed by the fixed text and configuration 7.
        r.fire("plusasaonoff_tree_datasrc.validateAltConfig");
        long run = altConfig(r).getLastRunID();
        assertTrue(run > 0);
        MboSetRemote statuses = r.app.getDataBean("selected_plusaanbdistatus").getMboSet();
        assertEquals(1, statuses.count());
        assertEquals(run + ";V8-Validate-Config 7", statuses.getMbo(0).getString("narrative"));
        // `resetConfig` clears the remembered run, so `getLastRunID` falls back to 0.
        r.fire("plusasaonoff_tree_datasrc.resetConfig");
        assertEquals(0, altConfig(r).getLastRunID());
    }

    @Test
    void applyingAConfigurationAsksThenMakesItCurrentOnTheListener() throws Exception
    {
        Runner r = withListener();
        // With only the OMP entry selected, `applyConfig` refuses. Only after a variant is added
        // does it ask the confirmation question.
        altConfig(r).setSelected(12L, true);
        assertTrue(r.fire("plusasaonoff_tree_datasrc.applyConfig").contains("error plusaasset/noVariantConfigurationSelected"));
        altConfig(r).setSelected(7L, true);
        assertTrue(r.fire("plusasaonoff_tree_datasrc.applyConfig").contains("question plusAConfirmConfigChange"));
        // Stores answer 8 for the confirmation question, so the next fire proceeds past it to the
        // success message and a positive run ID.
        r.session.setAnswer("plusAConfirmConfigChange", 8);
        assertTrue(r.fire("plusasaonoff_tree_datasrc.applyConfig").contains("error plusaasset/configChangeSuccessful"));
        assertTrue(altConfig(r).getLastRunID() > 0);
        // Counts rows flagged `currentconfig` across the whole status table. Both the selected
        // variant and the program row must end up current, hence 2.
        int current = 0;
        for (Mbo status : r.server.getTable("PLUSAANBDISTATUS"))
            current += status.getBoolean("currentconfig") ? 1 : 0;
        assertEquals(2, current, "the variant and the program");
        assertFalse(AssetAppBeansTest.current(r, "plusasaonoff_tree_datasrc").isNull("asofdate"));
    }

    @Test
    void theAlternativesTreeOfTheTopPositionHeadsItsVariants() throws Exception
    {
        // Rewrites `DATA` in three ways. It gives on/off record 100 a top asset of 10. It adds
        // variant 22 under the Aircraft record. It makes `altconfig` a child of the tree data
        // source, shown by a `PlusATableTree` with filter and node children. Row 0 must then
        // report one child, the single variant.
        Runner r = Runner.load(DATA.replace("PLUSASAONOFFID=100;", "PLUSASAONOFFID=100; TOPASSETID=10;").replace("NAME=Aircraft\n", "NAME=Aircraft\n  PLUSACMCONFIG: PLUSACMCONFIGID=22; TYPE=VARIANT\n")
            .replace("PLUSACMCONFIG\ncontrol asset_alternateconfig_tree: datasrc=altconfig\n", "PLUSACMCONFIG parent=plusasaonoff_tree_datasrc\n"
                + "control asset_alternateconfig_tree psdi.webclient.controls.PlusATableTree: datasrc=altconfig; relationship=PLUSACMCONFIG; childrel=PLUSACMCONFIG; selectednodedatasrc=plusabdist_asset_configuration\n"
                + "control af plusatabletreefilter parent=asset_alternateconfig_tree\ncontrol an plusatabletreenode parent=asset_alternateconfig_tree: nolabels=false; nofilter=false; showfilter=true\n"));
        assertTrue(r.fire("asset_alternateconfig_tree.getRowInfo=0").contains("\"childcount\":1"));
    }

    @Test
    void aNoAnswerToUpdateMapInterpretsTheRecordsOwnConfigurationAndCompletesTheQueue() throws Exception
    {
        Runner r = withListener();
        // Without a stored answer, `updateMap` stops at the warning question and does nothing
        // else.
        assertTrue(r.fire("plusasaonoff_tree_datasrc.updateMap").contains("question plusaUpdateMap plusaasset/bdiUpdateMapWarning (not answered)"));
        // With answer 4 stored, the second fire must leave the transaction table empty, which is
        // the "cancelled" case.
        r.session.setAnswer("plusaUpdateMap", 4);
        r.fire("plusasaonoff_tree_datasrc.updateMap");
        assertTrue(r.server.getTable("PLUSAANTRAN").isEmpty(), "cancelled");
        // A fresh runner preloaded with a NO answer. The record's own model 3 and configuration 7
        // are set before firing, so the interpretation must use them.
        r = AssetAppBeansTest.at(Runner.load("answer plusaUpdateMap NO\n" + DATA), "A");
        MboRemote onOff = AssetAppBeansTest.current(r, "plusasaonoff_tree_datasrc");
        onOff.setValue("modelid", 3);
        onOff.setValue("configid", 7);
        r.fire("plusasaonoff_tree_datasrc.updateMap");
        MboRemote queued = r.server.getTable("PLUSAANTRAN").get(0);
        // The queued transaction is expected to complete immediately and carry the top asset 10,
        // and the status row it writes carries configuration 7.
        assertEquals("COMPLETE 10", queued.getString("status") + " " + queued.getString("topassetid"));
        assertEquals("7", r.server.getTable("PLUSAANBDISTATUS").get(0).getString("configid"));
        // Putting the queued transaction back to INPROG makes the next `updateMap` refuse with the
        // in-progress error, which names asset AC1.
        queued.setValue("status", "INPROG");
        assertTrue(r.fire("plusasaonoff_tree_datasrc.updateMap").contains("error plusaasset/bdiInprogress [AC1]"));
    }

    @Test
    void theTreeShowsThePositionsOnAtTheAsOfDateAndTheToggleAddsNonSerializedOnes() throws Exception
    {
        // Adds record 102 (asset 12, non-serialized, on since 2021) and record 103 (asset 13, on
        // only from 2025). It also adds category and serial rows, including rows for asset 99,
        // plus non-serialized quantities of 3 in 2021 and 4 in 2025, and a `VTree` control pair.
        Runner r = Runner.load(DATA + "record PLUSASAONOFF: PLUSASAONOFFID=102; ASSETID=12; PARENTASSETID=10; SITEID=BEDFORD; ONTIME=2021-01-01; LCN=A02; "
            + "NONSERIALIZED=1; NONTRACKED=0\nrecord PLUSASAONOFF: PLUSASAONOFFID=103; ASSETID=13; PARENTASSETID=10; SITEID=BEDFORD; "
            + "ONTIME=2025-01-01; NONSERIALIZED=0; NONTRACKED=0\nrecord PLUSACACAT: PLUSACACATID=6; ITEM=ENGINE\n"
            + "record PLUSASAASSETCAT: ASSETID=99; SITEID=BEDFORD; CATID=5\nrecord PLUSASAASSETCAT: ASSETID=11; SITEID=BEDFORD; TRANSTIME=2021-01-01; CATID=6\n"
            + "record PLUSASAASSETSN: ASSETID=99; SITEID=BEDFORD; SERIAL=X\n"
            + "record PLUSASANONSERIAL: ASSETID=12; TRANSTIME=2021-01-01; QUANTITY=3\nrecord PLUSASANONSERIAL: ASSETID=12; TRANSTIME=2025-01-01; QUANTITY=4\n"
            + "control vt psdi.webclient.controls.VTree: datasrc=plusasaonoff_tree_datasrc; selectednodedatasrc=plusasaonoff_tree_datasrc\n"
            + "control vt_c psdi.webclient.components.VTree parent=vt\n");
        // A fixed prefix the tree events expect before their argument. It is kept identical for
        // both expand and widget clicks.
        String scroll = "=0px~?~0px~?~0px~?~0px~?~";
        r.fire("vt_c.getNodeKeyList");
        r.fire("vt_c.expand" + scroll + "100");
        r.fire("vt_c.getNodeKeyList");
        // After expanding 100, neither 102 (non-serialized) nor 103 is listed; only 101 sits under
        // the sort node.
        assertEquals("[rootsort, 100, 100fb, sort100, 101]", java.util.Arrays.toString((Object[]) r.result));
        // Clicking the `nonser` widget on the `100fb` node turns on non-serialized entries, so 102
        // joins 101 in the key list.
        r.fire("vt_c.widgetclick" + scroll + "100fb~?~nonser");
        r.fire("vt_c.getNodeKeyList");
        assertTrue(java.util.Arrays.asList((Object[]) r.result).containsAll(java.util.Arrays.asList("101", "102")));
        psdi.webclient.components.VTree tree = (psdi.webclient.components.VTree) r.controls.get("vt_c");
        // Expects an empty serial and ENGINE for row 101. For row 102 it expects 3.0, the 2021
        // quantity, rather than the 4 recorded for 2025.
        assertEquals("/ENGINE/3.0", tree.getRowWidgetContents("101", 6) + "/" + tree.getRowWidgetContents("101", 8) + "/" + tree.getRowWidgetContents("102", 7),
                     "the engine's own serial (none) and category, the quantity at the as-of date");
    }

    @Test
    void installOrRemoveAtTheAsOfDateGivesTheAssetItsParent() throws Exception
    {
        Runner r = AssetAppBeansTest.at(Runner.load(DATA), "A01");
        MboRemote onOff = AssetAppBeansTest.current(r, "plusasaonoff_tree_datasrc");
        // With the as-of date cleared, `installRemove` reports the required-field error for
        // ASOFDATE instead of acting.
        onOff.setValueNull("asofdate");
        assertTrue(r.fire("plusasaonoff_tree_datasrc.installRemove").contains("error system/null [ASOFDATE, PLUSASAONOFF]"));
        onOff.setValue("asofdate", "2024-02-01");
        onOff.setValue("assetnum", "ENG1");
        onOff.setValue("parent", "AC1");
        // A successful install fires the `refreshtree` event that reloads siblings. It writes AC1
        // as the parent of the second ASSET row and stamps the transaction date with the as-of
        // date.
        assertTrue(r.fire("plusasaonoff_tree_datasrc.installRemove").contains("event refreshtree -> plusasaonoff_tree = reloadsiblings"));
        assertEquals("AC1", r.server.getTable("ASSET").get(1).getString("parent"));
        assertTrue(onOff.getString("transactiondate").startsWith("2024-02-01"));
    }

    @Test
    void categoryChangeGoesToTheAppsAssetAndCancelDropsUnsavedRows() throws Exception
    {
        Runner r = AssetAppBeansTest.at(Runner.load(DATA), "A");
        MboSetRemote categories = AssetAppBeansTest.current(r, "plusasaonoff_tree_datasrc").getMboSet("PLUSASAASSETCAT");
        // A new category row with `catid` 9 is copied onto the app's main asset by
        // `updateAssetCat`, not onto the tree row.
        categories.add().setValue("catid", "9");
        r.fire("plusasaonoff_tree_datasrc.updateAssetCat");
        assertEquals("9", r.app.getAppBean().getMbo().getString("plusacatid"));
        // A second, unsaved row is added. Cancelling must close the dialog and bring the count
        // back to 1.
        categories.add();
        assertTrue(r.fire("plusasaonoff_tree_datasrc.cancelAssetCat").contains("event dialogclose"));
        assertEquals(1, categories.count());
    }

    @Test
    void statusTableRunsTheInterpreterForTheDialogsConfigurationOrRefuses() throws Exception
    {
        // Inserts a non-current configuration 8 for model 3 and a status row under asset AC1. It
        // also defines a status table bean over that relationship.
        String data = DATA.replace("  ASSET: ASSETID=10; ASSETNUM=AC1; PLUSAISENDITEM=N\n", "  ASSET: ASSETID=10; ASSETNUM=AC1; PLUSAISENDITEM=N\n"
            + "  PLUSACMCONFIG: MODELID=3; CONFIGID=8; CURRENTCONFIG=N\n  PLUSAANBDISTATUS: STATUS=SEO\n")
            + "bean statuses " + P + "PlusAANBDIStatusTableBean rel:PLUSAANBDISTATUS parent=plusasaonoff_tree_datasrc\n";
        Runner r = AssetAppBeansTest.at(Runner.load(data), "A");
        // `updateStatus` queues a transaction that completes at once. The status row keeps
        // configuration 8 and stays non-current.
        r.fire("statuses.updateStatus");
        assertEquals("COMPLETE", r.server.getTable("PLUSAANTRAN").get(0).getString("status"));
        MboRemote status = r.server.getTable("PLUSAANBDISTATUS").get(0);
        assertEquals("8 N", status.getString("configid") + " " + status.getString("currentconfig"));
        // An in-progress transaction blocks a second `updateStatus` with the same error
        // `updateMap` gives.
        r.server.getTable("PLUSAANTRAN").get(0).setValue("status", "INPROG");
        assertTrue(r.fire("statuses.updateStatus").contains("error plusaasset/bdiInprogress [AC1]"));
    }

    @Test
    void bdiListsReloadAndTheAssetConfigurationIsThePositionsCurrentOne() throws Exception
    {
        Runner r = AssetAppBeansTest.at(Runner.load(DATA + "bean list_plusabdist_asset_configuration psdi.webclient.system.beans.DataBean PLUSACMCONFIG\n"
            + "bean plusabdistatus_table_bdiactions psdi.webclient.system.beans.DataBean PLUSAANBDISTATUS\n"
            + "bean bdilist " + P + "PlusAListBDIStatusBean PLUSASAONOFF\nbean bdiactions " + P + "PlusABDIActionsBean -\n"
            + "bean altconfigdialog " + P + "PlusABDIAlternativeConfigBean PLUSACMCONFIG\n"), "A");
        // Each of the three list actions reports returning 1.
        assertTrue(r.fire("bdilist.updateMap").contains("returned 1"));
        assertTrue(r.fire("bdilist.convertToConfig").contains("returned 1"));
        assertTrue(r.fire("bdiactions.REFRESHLIST").contains("returned 1"));
        // `assertSame` checks identity: the configuration bean must use the very set held by the
        // current on/off record's PLUSACMCONFIG relationship, not a copy.
        assertSame(AssetAppBeansTest.current(r, "plusasaonoff_tree_datasrc").getMboSet("PLUSACMCONFIG"),
            r.app.getDataBean("plusabdistatus_asset_configuration").getMboSet());
        // The dialog's set holds three rows, as many configuration records as `CONFIGS` declares.
        assertEquals(3, r.app.getDataBean("altconfigdialog").getMboSet().count());
    }

    @Test
    void historyRowsCannotBeEditedWhileAnotherRowHasChanges() throws Exception
    {
        Runner r = Runner.load(DATA + "bean history " + P + "PlusASAOnOffTableBean PLUSASAONOFF\n");
        PlusASAOnOffTableBean history = (PlusASAOnOffTableBean) r.app.getDataBean("history");
        // Edits row 0 twice with no validation flags. Row 0 is then the one row with pending
        // changes.
        history.setValue(0, "offtime", "2023-01-01", MboConstants.NONE);
        history.setValue(0, "name", "Airframe", MboConstants.NONE);
        // While row 0 is unsaved, editing or deleting row 1 throws `MXException` with key
        // `cancelactionsave`. Row 1 must stay unchanged, with name Engine and not marked for
        // deletion.
        assertEquals("cancelactionsave", assertThrows(MXException.class, () -> history.setValue(1, "name", "Motor", MboConstants.NONE)).getErrorKey());
        assertEquals("cancelactionsave", assertThrows(MXException.class, () -> history.delete(1)).getErrorKey());
        assertTrue(history.getMbo(1).getString("name").equals("Engine") && !history.getMbo(1).toBeDeleted());
    }
}
