/*
 * Exercises the asset dialog beans through Runner, which builds an application session from a
 * line-based script of record classes, apps, records, controls and beans. r.bean holds the bean
 * the test drives, and fire sends it an event, or sends the event to a named bean or control when
 * the event carries a prefix. Each test loads a fresh Runner, drives row selection and events, and
 * then checks the event report that fire returns or the records reachable from the app bean's
 * current record. ASSETS and SELECT are script fragments shared by several setups, and ASSET_APP
 * adds a two-asset app used by the later tests.
 */
package psdi.webclient.beans.asset;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class AssetBeansTest
{
    /**
     * Three assets at one site: A1 and A2 are OPERATING and A3 is DECOMMISSIONED, so a
     * status-filtered list holds only A1 and A2, as the doRefresh check in the move-dialog test
     * expects.
     */
    static final String ASSETS = "mboclass ASSET psdi.app.asset.Asset psdi.app.asset.AssetSet\n"
        + "record ASSET: ASSETNUM=A1; SITEID=BEDFORD; STATUS=OPERATING\nrecord ASSET: ASSETNUM=A2; SITEID=BEDFORD; STATUS=OPERATING\n"
        + "record ASSET: ASSETNUM=A3; SITEID=BEDFORD; STATUS=DECOMMISSIONED\n";
    /**
     * Declares the select-more-assets bean over ASSET; each setup that uses it appends it last,
     * and the unprefixed events in those tests then act on it.
     */
    static final String SELECT = "bean selmore psdi.webclient.beans.asset.SelectMoreAssetsMoveBean ASSET\n";

    /**
     * Walks the set by index until getMbo returns null and joins each assetnum with single spaces,
     * so rows A1 and A3 give "A1 A3" and an empty set gives the empty string.
     */
    static String assetnums(MboSetRemote set) throws Exception
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; set.getMbo(i) != null; i++)
            s.append(set.getMbo(i).getString("assetnum")).append(" ");
        return s.toString().trim();
    }

    @Test
    void assetsPickedForAWorkOrderBecomeItsMultiAssetRecords() throws Exception
    {
        // Work order 1001 owns the MULTIASSETLOCCI table bean, and the picked assets are expected
        // to land there rather than in the ASSET set the dialog lists.
        Runner r = Runner.load("mboclass WORKORDER psdi.app.workorder.WO\napp WOTRACK WORKORDER psdi.webclient.system.beans.AppBean\n"
            + "record WORKORDER: WONUM=1001\n" + ASSETS + "bean work_multiassetlocci_table psdi.webclient.system.beans.DataBean rel:MULTIASSETLOCCI\n" + SELECT);
        // Toggling rows 0 and 2 picks A1 and A3; A2 in between stays unpicked, which the expected
        // "A1 A3" confirms.
        r.fire("toggleselectrow=0");
        r.fire("toggleselectrow=2");
        // The execute report must contain a refresh so the table shows the new rows.
        assertTrue(r.fire("execute").contains("refresh"));
        assertEquals("A1 A3", assetnums(r.app.getAppBean().getMbo().getMboSet("MULTIASSETLOCCI")));
    }

    @Test
    void assetsPickedInTheMoveDialogJoinItsSetAndTheListShowsOperatingAssetsOfTheClassification() throws Exception
    {
        // Under the asset app the target is the MOVEASSET set of bean ma, not a relationship of
        // the app record.
        Runner r = Runner.load("app ASSET ASSET psdi.webclient.beans.asset.AssetAppBean\n" + ASSETS
            + "bean ma psdi.webclient.system.beans.DataBean MOVEASSET\n" + SELECT);
        r.fire("toggleselectrow=1");
        r.fire("execute");
        assertEquals("A2", assetnums(r.app.getDataBean("ma").getMboSet()));
        SelectMoreAssetsMoveBean bean = (SelectMoreAssetsMoveBean) r.bean;
        // An updateClassstructure call with an empty string followed by setQbe on the hierarchy
        // path is expected to leave that path out of the set's QBE, as the null check shows.
        bean.updateClassstructure("");
        bean.setQbe("CLASSSTRUCTURE.HIERARCHYPATH", "PUMPS");
        assertNull(bean.getMboSet().getQbe("CLASSSTRUCTURE.HIERARCHYPATH"));
        // After the refresh only the OPERATING assets A1 and A2 are listed, and no class-ancestor
        // filter is set yet.
        r.fire("doRefresh");
        assertEquals("A1 A2", assetnums(bean.getMboSet()));
        assertNull(bean.getQbeAttributes().get("CLASSANCESTOR.ancestor"));
        // A second updateClassstructure call before a refresh does set the ancestor filter, to the
        // empty string, and that refresh reports a refresh event.
        bean.updateClassstructure("");
        assertTrue(r.fire("doRefresh").contains("refresh"));
        assertEquals("", bean.getQbeAttributes().get("CLASSANCESTOR.ancestor"));
    }

    @Test
    void assetsPickedForAnIssueGoToTheFirstIssueLineOnly() throws Exception
    {
        // Inventory PUMP-100 has two ISSUEITEMTOASSET lines, and both the main table bean and the
        // ISSUEMULTI bean point at that relationship.
        Runner r = Runner.load("mboclass INVENTORY psdi.app.inventory.Inventory\napp INVENTOR INVENTORY psdi.webclient.system.beans.AppBean\n"
            + "record INVENTORY: ITEMNUM=PUMP-100\n  ISSUEITEMTOASSET: LINE=1\n  ISSUEITEMTOASSET: LINE=2\n" + ASSETS
            + "bean main_assetissuedto_table psdi.webclient.system.beans.DataBean rel:ISSUEITEMTOASSET\n"
            + "bean ISSUEMULTI psdi.webclient.system.beans.DataBean rel:ISSUEITEMTOASSET\n" + SELECT);
        r.fire("toggleselectrow=0");
        r.fire("execute");
        MboSetRemote lines = r.app.getAppBean().getMbo().getMboSet("ISSUEITEMTOASSET");
        assertEquals("A1", assetnums(lines.getMbo(0).getMboSet("ISSUEASSET")));
        assertTrue(lines.getMbo(1).getMboSet("ISSUEASSET").isEmpty());
    }

    @Test
    void statusListIsTheOrgsOwnStatusesAndTheOrglessOnesItDoesNotDefineWhenRestricted() throws Exception
    {
        // Site BEDFORD belongs to org EAGLENA; the synonym rows give OPERATING both without an org
        // and for EAGLENA, BROKEN without an org, and DOWN only for another org.
        String data = "app ASSET ASSET psdi.webclient.beans.asset.AssetAppBean\nservice SITE psdi.app.site.SiteService\nsetting insertsite BEDFORD\n"
            + "record SITE: SITEID=BEDFORD; ORGID=EAGLENA\n" + ASSETS
            + "record SYNONYMDOMAIN: DOMAINID=LOCASSETSTATUS; VALUE=OPERATING\nrecord SYNONYMDOMAIN: DOMAINID=LOCASSETSTATUS; VALUE=OPERATING; ORGID=EAGLENA\n"
            + "record SYNONYMDOMAIN: DOMAINID=LOCASSETSTATUS; VALUE=BROKEN\nrecord SYNONYMDOMAIN: DOMAINID=LOCASSETSTATUS; VALUE=DOWN; ORGID=OTHER\n" + SELECT;
        // Without the restrictAssetMoveModify setting, getList returns null for STATUS.
        assertNull(Runner.load(data).bean.getList(0, "STATUS"));
        // With the setting at 1 the list holds exactly two rows: EAGLENA's own OPERATING and the
        // org-less BROKEN. The org-less OPERATING is left out because EAGLENA defines that value,
        // and DOWN belongs to another org.
        MboSetRemote list = Runner.load(data + "setting mxe.app.asset.restrictAssetMoveModify 1\n").bean.getList(0, "STATUS");
        assertEquals("OPERATING/EAGLENA BROKEN/", list.getMbo(0).getString("value") + "/" + list.getMbo(0).getString("orgid") + " "
            + list.getMbo(1).getString("value") + "/" + list.getMbo(1).getString("orgid"));
        assertNull(list.getMbo(2));
    }

    /**
     * A1 has parent A2, and each asset has one VIEWWOPMS work order, W-1 or W-2. Control
     * parentfield binds the parent attribute while control more is only a label, so a parentfield
     * source points at A2 and a more source falls back to the app's own A1.
     */
    static final String ASSET_APP = "mboclass ASSET psdi.app.asset.Asset psdi.app.asset.AssetSet\napp ASSET ASSET psdi.webclient.beans.asset.AssetAppBean\n"
        + "record ASSET: ASSETNUM=A1; SITEID=BEDFORD; PARENT=A2\n  VIEWWOPMS: WONUM=W-1\nrecord ASSET: ASSETNUM=A2; SITEID=BEDFORD\n  VIEWWOPMS: WONUM=W-2\n"
        + "control parentfield: dataattribute=parent\ncontrol more: label=More\n";

    @Test
    void sourceOrTargetBeansFollowTheAssetTheControlShowsElseTheAppsAsset() throws Exception
    {
        // With parentfield as the source, the target bean's set is owned by A2 and the view bean
        // shows A2's work order W-2.
        Runner r = Runner.load(ASSET_APP + "source parentfield\nbean target psdi.webclient.beans.asset.SourceOrTargetAssetBean rel:SPAREPART\n"
            + "bean views psdi.webclient.beans.asset.SourceOrTargetViewWorkDetailsBean\n");
        assertEquals("A2", r.app.getDataBean("target").getMboSet().getOwner().getString("assetnum"));
        assertEquals("W-2", r.bean.getMbo().getString("wonum"));
        // With a label control as the source, the bean falls back to the app's current asset A1.
        r = Runner.load(ASSET_APP + "source more\nbean target psdi.webclient.beans.asset.SourceOrTargetAssetBean rel:SPAREPART\n");
        assertEquals("A1", r.bean.getMboSet().getOwner().getString("assetnum"));
        // An empty PARENT leaves no asset to follow, so the bean ends up with no set at all.
        r = Runner.load(ASSET_APP.replace("PARENT=A2", "PARENT=") + "source parentfield\nbean target psdi.webclient.beans.asset.SourceOrTargetAssetBean rel:SPAREPART\n");
        assertNull(r.bean.getMboSet());
    }

    @Test
    void ticketsAndWorkOrdersAddedFromTheShownAssetAreMadeFromItAndSaved() throws Exception
    {
        // Both beans follow parentfield, so their new rows are expected to take A2.
        Runner r = Runner.load(ASSET_APP + "source parentfield\nbean tickets psdi.webclient.beans.asset.SourceOrTargetAssetTicketBean rel:TICKET\n"
            + "bean wos psdi.webclient.beans.asset.SourceOrTargetAssetWorkorderBean rel:WORKORDER\n");
        r.fire("tickets.addrow");
        r.fire("wos.addrow");
        MboRemote ticket = r.app.getDataBean("tickets").getMbo();
        MboRemote wo = r.app.getDataBean("wos").getMbo();
        // Both new rows carry A2, and the work order's set reports ASSET as its app.
        assertEquals("A2 A2 ASSET", ticket.getString("assetnum") + " " + wo.getString("assetnum") + " " + wo.getThisMboSet().getApp());
        // addrow also saves both rows, so neither is left pending.
        assertFalse(ticket.toBeSaved() || wo.toBeSaved());
        r = Runner.load(ASSET_APP + "source more\nbean tickets psdi.webclient.beans.asset.SourceOrTargetAssetTicketBean rel:TICKET\n");
        r.fire("addrow");
        assertEquals("A1", r.bean.getMbo().getString("assetnum"));
    }

    @Test
    void downtimeDialogsRecordTheChangeOnTheShownAssetAndSaveIt() throws Exception
    {
        String downtime = "mboclass MODDOWNTIMEHIST - psdi.app.asset.virtual.ModDowntimeHistSet\nmboclass DOWNTIMEREPORT - psdi.app.asset.virtual.DowntimeReportSet\n";
        // A2's VIEWWOPMS child is replaced by one MODDOWNTIMEHIST row with ISRUNNING=0 and one
        // DOWNTIMEREPORT row with ISRUNNING=1.
        Runner r = Runner.load(downtime + ASSET_APP.replace("  VIEWWOPMS: WONUM=W-2", "  MODDOWNTIMEHIST: ISRUNNING=0; CHANGEDATE=2026-03-01\n  DOWNTIMEREPORT: ISRUNNING=1; CHANGEDATE=2026-03-02")
            + "source parentfield\nbean mandwntime_view_assetstatus psdi.webclient.beans.asset.SourceOrTargetAssetManageDowntimeHistoryBean rel:MODDOWNTIMEHIST\n"
            + "bean report psdi.webclient.beans.asset.SourceOrTargetAssetReportDowntimeBean rel:DOWNTIMEREPORT\n"
            + "bean ok psdi.webclient.beans.asset.SourceTargetExecute\n");
        MboRemote a2 = r.app.getDataBean("report").getMboSet().getOwner();
        // Executing the manage-history dialog applies the not-running row to A2, so isrunning
        // reads N.
        assertTrue(r.fire("mandwntime_view_assetstatus.execute").contains("refresh"));
        assertEquals("N", a2.getString("isrunning"));
        r.fire("report.execute");
        // The report dialog then marks A2 running and leaves two DOWNTIME records on it, and A2 is
        // left with nothing to save.
        assertEquals("Y 2", a2.getString("isrunning") + " " + a2.getMboSet("DOWNTIME").count());
        assertFalse(a2.toBeSaved());
        // The OK event of SourceTargetExecute closes the dialog.
        assertTrue(r.fire("ok.executeOK").contains("event dialogclose"));
    }

    @Test
    void sparePartRowWaitsForTheParentsSaveAndAnAssetChangeRequeriesTheApp() throws Exception
    {
        // Control spareasset binds assetnum on the spare-parts bean rather than on the app.
        Runner r = Runner.load(ASSET_APP + "control spareasset: dataattribute=assetnum; datasrc=spare\nbean spare psdi.webclient.beans.asset.SparePartsBean rel:SPAREPART\n");
        // The unsaved description change makes A1 dirty before the spare row is added.
        r.app.getAppBean().getMbo().setValue("description", "changed");
        r.fire("addrow");
        // After addrow the parent no longer needs saving and the spare set holds one row.
        assertFalse(r.app.getAppBean().getMbo().toBeSaved());
        assertEquals(1, r.bean.getMboSet().count());
        // From A2, setting a new spare part's asset to PUMP-9 is expected to requery the app,
        // which lands back on A1.
        r.app.getAppBean().getMboSet().moveTo(1);
        r.fire("addrow");
        r.fire("spareasset.setvalue=PUMP-9");
        assertEquals("A1", r.app.getAppBean().getMbo().getString("assetnum"));
    }

    @Test
    void aLaterChangeOfAnotherSparePartFieldKeepsTheAssetShown() throws Exception
    {
        Runner r = Runner.load(ASSET_APP + "control spareasset: dataattribute=assetnum; datasrc=spare\ncontrol spareqty: dataattribute=quantity; datasrc=spare\n"
            + "bean spare psdi.webclient.beans.asset.SparePartsBean rel:SPAREPART\n");
        r.app.getAppBean().getMboSet().moveTo(1);
        r.fire("addrow");
        r.fire("spareasset.setvalue=PUMP-9");
        // The app is moved back to A2 before the quantity change, and a quantity change must not
        // requery, so A2 stays current.
        r.app.getAppBean().getMboSet().moveTo(1);
        r.fire("spareqty.setvalue=3");
        assertEquals("A2", r.app.getAppBean().getMbo().getString("assetnum"));
    }
}
