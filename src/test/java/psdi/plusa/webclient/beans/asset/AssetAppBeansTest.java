/*
 * Drives the asset app beans against a scripted aircraft AC1 with an engine ENG1 placed in a
 * position tree. at() moves the tree's data source to a position chosen by LCN, and current()
 * reads the current mbo of a named bean. Together they let a test pick a position, edit its mbo,
 * fire an event and then check error or warning keys, queued events, returned codes or stored
 * rows. Variants of DATA are built by string replacement, by appending beans and settings, or by
 * cutting the script before its first control line.
 */
package psdi.plusa.webclient.beans.asset;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class AssetAppBeansTest
{
    /**
     * Package prefix for the bean classes named in the scripts; AssetDialogBeansTest reuses it.
     */
    static final String P = "psdi.plusa.webclient.beans.asset.";
    /** An aircraft AC1 with an engine ENG1 installed on it. */
    static final String DATA = "setting mxe.plusa.instremdefaultonow 0\nmboclass ASSET psdi.plusa.app.asset.PlusAAsset\n"
        + "mboclass PLUSASAONOFF psdi.plusa.app.plusasa.PlusASAOnOff psdi.plusa.app.plusasa.PlusASAOnOffSet\n"
        + "service PLUSABDI psdi.plusa.util.PlusABDIService\nservice MAXVARS psdi.server.MaxVarService\n"
        + "record ASSET: ASSETID=10; ASSETNUM=AC1; SITEID=BEDFORD; PLUSACATID=5; PLUSAISENDITEM=Y; PLUSAASOFDATE=2024-01-01; "
        + "PLUSASOACTIVE=Y; PLUSASOFULEMB=N; PLUSASOPAREMB=Y; PLUSASONOTAP=N\n"
        + "record ASSET: ASSETID=11; ASSETNUM=ENG1; SITEID=BEDFORD; SERIALNUM=SN1\nrecord PLUSACACAT: PLUSACACATID=5; ITEM=AIRFRAME\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=100; ASSETID=10; SITEID=BEDFORD; ONTIME=2020-01-01; LCN=A; ASOFDATE=2024-01-01; LABEL=AC; POSITION=P0; NAME=Aircraft\n"
        + "  ASSET: ASSETID=10; ASSETNUM=AC1; PLUSAISENDITEM=N\n"
        + "record PLUSASAONOFF: PLUSASAONOFFID=101; ASSETID=11; PARENTASSETID=10; SITEID=BEDFORD; ONTIME=2021-01-01; ASOFDATE=2024-01-01; LCN=A01; NONSERIALIZED=0; NONTRACKED=0; LABEL=E1; POSITION=P1; NAME=Engine\n"
        + "app PLUSAASSET ASSET " + P + "PlusAAssetAppBean\n"
        + "bean plusasaonoff_tree_datasrc " + P + "PlusASAOnOffTreeBean PLUSASAONOFF\n"
        + "bean plusasaonoff_tree " + P + "PlusAViewTableTreeBean PLUSASAONOFF\n"
        + "control plusasaonoff_tree psdi.webclient.controls.PlusATableTree: datasrc=plusasaonoff_tree; relationship=PLUSAROOTSAONOFF; selectednodedatasrc=plusasaonoff_tree_datasrc\n"
        + "control tf plusatabletreefilter parent=plusasaonoff_tree\ncontrol tn plusatabletreenode parent=plusasaonoff_tree: nolabels=false; nofilter=false; showfilter=true\n"
        + "control c1 plusatabletreecolumn parent=tn: type=text; dataattribute=LCN\n";

    /**
     * Reads the current mbo of the named data bean, which tests then edit before firing an event.
     */
    static MboRemote current(Runner r, String bean) throws Exception
    {
        return r.app.getDataBean(bean).getMbo();
    }

    /** The tree's data source is moved to the position of that LCN. */
    static Runner at(Runner r, String lcn) throws Exception
    {
        // Scans by index until getMbo returns null and calls moveTo on each match, so with
        // duplicate LCNs the last match wins, and an unknown LCN leaves the position where it was.
        MboSetRemote positions = r.app.getDataBean("plusasaonoff_tree_datasrc").getMboSet();
        for (int i = 0; positions.getMbo(i) != null; i++)
            if (positions.getMbo(i).getString("lcn").equals(lcn))
                positions.moveTo(i);
        return r;
    }

    @Test
    void treeActionsNeedAPositionWithAnAssetAndRegistrationAnEndItem() throws Exception
    {
        // Position A is the aircraft, and its nested ASSET record marks AC1 with PLUSAISENDITEM=N.
        Runner r = at(Runner.load(DATA), "A");
        // PLUSACHITE returns 2, but PLUSACHREG refuses because the position's asset is no end
        // item, while PLUSAVWREG, which follows the app's asset, returns 2.
        assertTrue(r.fire("PLUSACHITE").contains("returned 2"));
        assertTrue(r.fire("PLUSACHREG").contains("error plusaasset/notEndItem"), "the position's asset is no end item");
        r.fire("PLUSAVWREG");
        assertEquals(2, r.returned, "the app's asset is one");
        // With the position's assetid cleared, PLUSAVWSER reports nullAsset.
        current(r, "plusasaonoff_tree_datasrc").setValueNull("assetid");
        assertTrue(r.fire("PLUSAVWSER").contains("error plusaasset/nullAsset"));
        assertTrue(r.fire("PLUSARULES").contains("error plusaasset/actionOnlyAllowedViewTab"));
        // Cutting DATA before the first control line drops the tree controls, and PLUSACHSER then
        // reports nullSAOnOff.
        assertTrue(Runner.load(DATA.substring(0, DATA.indexOf("control")))
            .fire("PLUSACHSER").contains("error plusaasset/nullSAOnOff"));
    }

    @Test
    void installAndRemoveChecksThePositionKind() throws Exception
    {
        // A01 is the engine position, whose NONSERIALIZED value is 0.
        Runner r = at(Runner.load(DATA), "A01");
        // At A01, PLUSAINSRE returns 2, PLUSAINRNS refuses a position that is not a non-serialized
        // build position, and PLUSAEDINR reports lifeOffsets.
        r.fire("PLUSAINSRE");
        assertEquals(2, r.returned);
        assertTrue(r.fire("PLUSAINRNS").contains("error plusaasset/notNonSerializedBuildPosition"));
        assertTrue(r.fire("PLUSAEDINR").contains("error plusaasset/lifeOffsets"));
        // With serializedqty set, PLUSAINSRE hands over to the PLUSAIRSERQTY event, which then
        // refuses once an offtime makes the position not current.
        current(r, "plusasaonoff_tree_datasrc").setValue("serializedqty", true);
        assertTrue(r.fire("PLUSAINSRE").contains("event PLUSAIRSERQTY"));
        current(r, "plusasaonoff_tree_datasrc").setValue("offtime", "2023-01-01");
        assertTrue(r.fire("PLUSAIRSERQTY").contains("error plusaasset/instRemSerMustBeCurrent"));
        // Position A has no parent, so PLUSAEDINR reports nullParentAsset.
        assertTrue(at(r, "A").fire("PLUSAEDINR").contains("error plusaasset/nullParentAsset"));
    }

    @Test
    void bdiStatusOnTheListTabTakesOneSelectedCmAsset() throws Exception
    {
        Runner r = Runner.load(DATA + "tab list\n");
        r.app.getResultsBean().getTableStateFlags().setFlag(32768L, true);
        // With both assets selected, PLUSABDIST reports oneRecord; ENG1 alone, which has no
        // PLUSACATID, gets cmAsset; AC1 alone proceeds and returns 2.
        r.server.getTable("ASSET").get(0).select();
        r.server.getTable("ASSET").get(1).select();
        assertTrue(r.fire("PLUSABDIST").contains("error plusaasset/oneRecord"));
        r.server.getTable("ASSET").get(0).unselect();
        assertTrue(r.fire("PLUSABDIST").contains("error plusaasset/cmAsset"));
        r.server.getTable("ASSET").get(1).unselect();
        r.server.getTable("ASSET").get(0).select();
        r.fire("PLUSABDIST");
        assertEquals(2, r.returned);
    }

    @Test
    void viewFiltersTheModificationStatusesByTheBoxesTicked() throws Exception
    {
        // Two status rows are scripted, but only one of them belongs to asset 10.
        Runner r = Runner.load(DATA + "bean modstatus_table_children psdi.webclient.system.beans.DataBean PLUSATRASSETSTATUS\n"
            + "bean modstatus_table " + P + "PlusAAssetModStatusTableBean PLUSATRASSETSTATUS\n"
            + "record PLUSATRASSETSTATUS: ASSETID=10; SITEID=BEDFORD; STATUS=ACTIVE\nrecord PLUSATRASSETSTATUS: ASSETID=99; SITEID=BEDFORD; STATUS=ACTIVE\n");
        String where = r.app.getDataBean("modstatus_table").getMboSet().getUserWhere();
        // The two boxes set to Y in DATA give the two statuses in the list, and the asset id and
        // site come from the app's asset.
        assertEquals("assetid='10' and siteid='BEDFORD' and status in ('ACTIVE','PARTIAL')", where);
        assertEquals(1, r.app.getDataBean("modstatus_table").getMboSet().count(), "another asset's status left out");
        // The children bean walks the hierarchy with a connect by clause.
        assertTrue(r.app.getDataBean("modstatus_table_children").getMboSet().getUserWhere().contains("connect by prior assetid = parentassetid"));
        MboRemote asset = r.app.getAppBean().getMbo();
        // Clearing both ticked boxes leaves none set, which refreshView refuses.
        asset.setValue("plusasoactive", false);
        asset.setValue("plusasoparemb", false);
        assertTrue(r.fire("refreshView").contains("error plusaasset/NoSelectOptionMod"));
    }

    @Test
    void viewWithNoBoxTickedAsksForOneAndAnAssetWithoutPositionsHasNoChildren() throws Exception
    {
        String beans = "bean modstatus_table_children psdi.webclient.system.beans.DataBean PLUSATRASSETSTATUS\n"
            + "bean modstatus_table " + P + "PlusAAssetModStatusTableBean PLUSATRASSETSTATUS\n";
        // With the Y flags removed from the script, no box is ticked at load, and the error is
        // already in the load report.
        assertTrue(Runner.load(DATA.replace("PLUSASOACTIVE=Y; ", "").replace("PLUSASOPAREMB=Y; ", "") + beans).loadReport.contains("error plusaasset/NoSelectOptionMod"));
        // The aircraft's position is moved to asset 20, so AC1 has no positions and the children
        // filter begins with an empty in-list.
        Runner r = Runner.load("setting mxe.db.platform 3\n" + DATA.replace("ASSETID=10; SITEID=BEDFORD; ONTIME", "ASSETID=20; SITEID=BEDFORD; ONTIME") + beans);
        assertTrue(r.app.getDataBean("modstatus_table_children").getMboSet().getUserWhere().startsWith("assetid in (null)"));
    }

    @Test
    void theSoftwareFilterShowsEveryPositionWhenOnAndHidesSoftwareWhenOff() throws Exception
    {
        Runner r = Runner.load(DATA);
        // With software unset, the position matches both "<=1" and "0"; once software is set, "0"
        // no longer matches.
        PlusAViewTableTreeBean tree = (PlusAViewTableTreeBean) r.app.getDataBean("plusasaonoff_tree");
        MboRemote position = current(r, "plusasaonoff_tree_datasrc");
        assertTrue(tree.directEvalQBEMatch(position, "software", "<=1") && tree.directEvalQBEMatch(position, "software", "0"));
        position.setValue("software", true);
        assertFalse(tree.directEvalQBEMatch(position, "software", "0"));
    }

    @Test
    void quickSearchWarnsOfTheAssetSearchedForWhenItIsNotCataloged() throws Exception
    {
        // The quicksearch control is appended with the searched value completing its last line.
        String find = DATA + "control quicksearch: datasrc=plusaasset; quicksearchvalue=";
        // ENG1 has no PLUSACATID and draws the NotACMAsset warning, while AC1 has one and does
        // not.
        assertTrue(Runner.load(find + "ENG1\n").fire("quicksearch.find").contains("warning plusaasset/NotACMAsset"));
        assertFalse(Runner.load(find + "AC1\n").fire("quicksearch.find").contains("NotACMAsset"));
    }

    @Test
    void activeDateReviewAsksThenMarksTheEventsReviewed() throws Exception
    {
        // Nests one maintenance event under AC1 and binds the event bean to its PLUSALFEVENT
        // relation.
        String data = DATA.replace("PLUSASONOTAP=N\n", "PLUSASONOTAP=N\n  PLUSALFEVENT: EVENTNUM=1; SITEID=BEDFORD\n")
            + "bean maintenance_plan_table " + P + "PlusAMaintenanceEventBean rel:PLUSALFEVENT\n";
        Runner r = Runner.load(data);
        // NEXT moves to ENG1, which has no events, and PREVIOUS returns to AC1 before the review.
        r.fire("NEXT");
        assertEquals(0, r.app.getDataBean("maintenance_plan_table").count(), "the events follow the asset shown");
        r.fire("PREVIOUS");
        assertTrue(r.fire("ACTDATEREV").contains("question activedaterevcontinue plusaasset/activedaterev"));
        // An answer of 4 leaves activedatereviewed null, and an answer of 2 sets it to Y.
        r.fire("ACTDATEREV@4");
        assertTrue(r.app.getAppBean().getMbo().getMboSet("PLUSALFEVENT").getMbo(0).isNull("activedatereviewed"));
        r.fire("ACTDATEREV@2");
        assertEquals("Y", r.app.getAppBean().getMbo().getMboSet("PLUSALFEVENT").getMbo(0).getString("activedatereviewed"));
    }

    @Test
    void saveTakesDeletedHistoryOutAndUndoesItsAssetTransactions() throws Exception
    {
        // Two move transactions to AC1 are scripted, one for FAN1 and one for ENG1.
        String data = DATA + "record ASSETTRANS: ASSETNUM=FAN1; SITEID=BEDFORD; TOPARENT=AC1; TRANSTYPE=MOVED; DATEMOVED=2021-01-01\n"
            + "record ASSETTRANS: ASSETNUM=ENG1; SITEID=BEDFORD; TOPARENT=AC1; TRANSTYPE=MOVED; DATEMOVED=2021-01-01\n"
            + "bean parent_history_table psdi.webclient.system.beans.DataBean PLUSASAONOFF\n";
        Runner r = at(Runner.load(data), "A");
        MboSetRemote history = r.app.getDataBean("parent_history_table").getMboSet();
        // The engine row is picked by its LCN, so the order of the history set does not matter.
        MboRemote engine = history.getMbo(0).getString("lcn").equals("A01") ? history.getMbo(0) : history.getMbo(1);
        // The deleted row gets an ASSET child numbered ENG1, and after SAVE only ENG1's
        // transaction is gone.
        engine.getMboSet("ASSET").add().setValue("assetnum", "ENG1");
        engine.delete();
        String report = r.fire("SAVE");
        assertTrue(report.contains("event refreshtree -> plusasaonoff_tree = refreshall"), report);
        // One position row remains after the save.
        assertEquals(1, r.server.getTable("PLUSASAONOFF").size());
        assertEquals("[FAN1]", r.server.getTable("ASSETTRANS").stream().map(m -> m.getValue("ASSETNUM")).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    void asOfDateNowClearsTheDateAndRefreshesTheTree() throws Exception
    {
        // The as-of-date bean has no set, and plusanow clears the app asset's date and queues a
        // tree refresh.
        Runner r = Runner.load(DATA + "bean asofdate " + P + "PlusAChangeAsOfDateBean -\n");
        assertTrue(r.fire("plusanow").contains("event refreshtree -> plusasaonoff_tree = refreshall"));
        assertTrue(r.app.getAppBean().getMbo().isNull("plusaasofdate"));
    }
}
