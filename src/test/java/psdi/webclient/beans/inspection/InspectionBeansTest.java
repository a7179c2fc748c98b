/*
 * Tests creating inspection results from a form, linking a form to assets, and the form lookup
 * that feeds the create dialog or a work order. ASSETS sets result numbering to start at 1001,
 * adds a synonym row for the result status, two assets and form F-7 with revision 3. CREATE and
 * ASSOCIATE declare the two dialogs. Outcomes are read from the event reports and from the server
 * tables INSPECTIONRESULT and INSPFORMUSEWITH.
 */
package psdi.webclient.beans.inspection;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.webclient.system.runtime.Runner;

class InspectionBeansTest
{
    static final String ASSETS = "autokey INSPECTIONRESULT RESULTNUM 1001\nsynonym INSPRESULTSTATUS WAITING PENDING\n"
        + "app ASSET ASSET psdi.webclient.system.beans.AppBean\n"
        + "record ASSET: ASSETNUM=P'1; SITEID=BEDFORD; ORGID=EAGLENA\nrecord ASSET: ASSETNUM=P2; SITEID=BEDFORD; ORGID=EAGLENA\n"
        + "record INSPFORM: INSPFORMNUM=F-7; DUEDATE=2026-12-31\n  INSPECTIONFORM: INSPFORMNUM=F-7; REVISION=3\n";
    static final String CREATE = "bean CREATEINSP psdi.webclient.beans.inspection.CreateInspectionBean INSPFORM\n";
    static final String ASSOCIATE = "bean associnsp psdi.webclient.beans.inspection.AssociateInspectionBean INSPFORM\n";

    @Test
    void createForTheCurrentAssetGivesOnePendingResultNamedInTheMessage() throws Exception
    {
        Runner r = Runner.load(ASSETS + CREATE);
        assertTrue(r.fire("execute").contains("message asset/inspectionCreated [1001]"));
        List<Mbo> results = r.server.getTable("INSPECTIONRESULT");
        assertEquals(1, results.size());
        Mbo result = results.get(0);
        // The result takes revision 3 from the form's INSPECTIONFORM child, and the bean shows the
        // new number 1001.
        assertEquals("P'1 ASSET WAITING 3 WILSON 1001", String.join(" ", result.getString("asset"), result.getString("referenceobject"),
            result.getString("status"), result.getString("revision"), result.getString("createdby"), r.bean.getString("resultnum")));
        // The quote in P'1 is doubled inside the where clause.
        assertEquals("inspformnum='F-7' and siteid='BEDFORD' and orgid='EAGLENA' and referenceobject='ASSET' and asset='P''1'",
            r.bean.getMbo().getMboSet("$InspResults").getRelationship());
    }

    @Test
    void createWithAFormThatHasNoRevisionStillGivesTheResult() throws Exception
    {
        // With the INSPECTIONFORM child removed there is no revision, yet a result is still made
        // for F-7.
        Runner r = Runner.load(ASSETS.replace("  INSPECTIONFORM: INSPFORMNUM=F-7; REVISION=3\n", "") + CREATE);
        assertTrue(r.fire("execute").contains("message asset/inspectionCreated [1001]"));
        assertEquals("F-7", r.server.getTable("INSPECTIONRESULT").get(0).getString("inspformnum"));
    }

    @Test
    void createOnTheListTabMakesOneResultForEachSelectedAssetOrRefuses() throws Exception
    {
        // On the list tab with no rows selected, the dialog reports an error as it loads.
        assertTrue(Runner.load(ASSETS + "tab list\n" + CREATE).loadReport.contains("error jspmessages/table_noselectedrows"));
        // Selecting rows 0 and 1 gives one result per asset, in row order.
        Runner r = Runner.load(ASSETS + "tab list\nselect 0 1\n" + CREATE);
        assertTrue(r.fire("execute").contains("message asset/inspectionsCreated"));
        assertEquals(2, r.server.getTable("INSPECTIONRESULT").size());
        assertEquals("P2", r.server.getTable("INSPECTIONRESULT").get(1).getString("asset"));
    }

    @Test
    void createForALocationRefersToTheLocation() throws Exception
    {
        // Swapping in a location app and record makes the result refer to L1 as a LOCATION.
        Runner r = Runner.load(ASSETS.replace("app ASSET ASSET", "app LOCATION LOCATIONS").replace("record ASSET: ASSETNUM=P'1", "record LOCATIONS: LOCATION=L1")
            + CREATE);
        r.fire("execute");
        Mbo result = r.server.getTable("INSPECTIONRESULT").get(0);
        assertEquals("L1 LOCATION", result.getString("location") + " " + result.getString("referenceobject"));
    }

    @Test
    void associateLinksTheFormOnceForEachSelectedAsset() throws Exception
    {
        Runner r = Runner.load(ASSETS + "tab list\nselect 0 1\n" + ASSOCIATE);
        assertTrue(r.fire("execute").contains("message asset/inspectionAdded [F-7]"));
        // The second execute adds no new link, so each selected asset is linked only once.
        r.fire("execute");
        List<Mbo> links = r.server.getTable("INSPFORMUSEWITH");
        assertEquals(2, links.size());
        assertEquals("P'1 ASSET F-7 BEDFORD", String.join(" ", links.get(0).getString("objectid"), links.get(0).getString("objectname"),
            links.get(0).getString("inspformnum"), links.get(0).getString("siteid")));
        assertEquals("P2", links.get(1).getString("objectid"));
        assertTrue(Runner.load(ASSETS + "tab list\n" + ASSOCIATE).loadReport.contains("error jspmessages/table_noselectedrows"));
    }

    @Test
    void formLookupPassesThePickedFormToTheCreateDialogAndCloses() throws Exception
    {
        Runner r = Runner.load(ASSETS + "record INSPFORM: INSPFORMNUM=F-9\n" + CREATE
            + "bean lookup psdi.webclient.beans.inspection.InspectionFormLookupBean INSPFORM\n");
        // Picking row 1, F-9, closes the lookup back to the asset dialog and sets inspformnum on
        // CREATEINSP.
        assertTrue(r.fire("selectrecord=1").contains("event dialogclose -> asset"));
        assertEquals("F-9", r.app.getDataBean("CREATEINSP").getString("inspformnum"));
    }

    @Test
    void formLookupUnderAWorkOrderPassesTheFormToTheWorkOrder() throws Exception
    {
        // Under a work order app, the form picked in the lookup is written to the stored work
        // order.
        Runner r = Runner.load("app WOTRACK WORKORDER psdi.webclient.beans.workorder.WOAppBean\n"
            + "record WORKORDER: WONUM=1001\n  INSPFORM: INSPFORMNUM=F-3\n"
            + "bean lookup psdi.webclient.beans.inspection.InspectionFormLookupBean rel:INSPFORM\n");
        r.fire("selectrecord=0");
        assertEquals("F-3", r.server.getTable("WORKORDER").get(0).getString("inspformnum"));
    }
}
