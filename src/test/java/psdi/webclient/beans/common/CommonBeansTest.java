/*
 * Tests the alternate-availability dialog and the extended drill-down tree beans through Runner
 * scripts. ALTERNATE sets up a scheduling project with two ALTAVAIL rows and a click source on row
 * 1 ahead of the dialog bean. TREE sets up EXTDRILLDOWN nodes for an asset, for a CI with an item,
 * and for a node with no value, plus two detail-section controls whose visibility the shown helper
 * reads.
 */
package psdi.webclient.beans.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.Runner;

class CommonBeansTest
{
    /**
     * The clicked row is row 1, the NIGHT shift row with item DRILL, which the dialog copies; the
     * project's start and end give its default dates.
     */
    static final String ALTERNATE = "app SKDALT SKDPROJECT com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailAppBean\n"
        + "record SKDPROJECT: PROJECTNAME=P1; STARTDATEACM=2026-01-01; ENDDATEACM=2026-03-31\n"
        + "record ALTAVAIL: PROJECTNAME=P1; CALNUM=C1; SHIFTNUM=DAY; CRAFT=ELECT; ORGID=EAGLENA\n"
        + "record ALTAVAIL: PROJECTNAME=P1; CALNUM=C1; SHIFTNUM=NIGHT; ITEMNUM=DRILL; ORGID=EAGLENA\n"
        + "control altrow: label=Row\nsource altrow click 1\n"
        + "bean c9d3089e080745d7aa0078caecb20e18 com.ibm.tivoli.maximo.skd.beans.SKDAlternateAvailSearchDataBean SKDPROJECT\n"
        + "bean 3070e3fff91b46d29eb1d3bb31ecfb5e psdi.webclient.beans.common.AlternateAvailsTableBean ALTAVAIL\n"
        + "bean altdialog psdi.webclient.beans.common.AlternateAvailDialogBean SKDOVERRIDEAVAIL\n";

    @Test
    void alternateAvailabilityStartsFromTheClickedRowForTheProjectsDatesAndIsStoredOnSave() throws Exception
    {
        Runner r = Runner.load(ALTERNATE);
        MboRemote alt = r.bean.getMbo();
        // Quantity defaults to 1, and the dates come from the project's STARTDATEACM and
        // ENDDATEACM.
        assertEquals("NIGHT DRILL 1 2026-01-01 00:00:00 2026-03-31 00:00:00", String.join(" ", alt.getString("shiftnum"), alt.getString("itemnum"),
            alt.getString("quantity"), alt.getString("startdate"), alt.getString("enddate")));
        // On savealternate the dialog reports ok and one SKDOVERRIDEAVAIL row is stored.
        assertTrue(r.fire("savealternate").contains("event dialogok"));
        assertEquals(1, r.server.getTable("SKDOVERRIDEAVAIL").size());
        assertFalse(alt.toBeSaved());
    }

    @Test
    void alternateAvailabilityRefusesANegativeOrPartialItemQuantityAndMissingOrReversedDates() throws Exception
    {
        // Each case sets one field and names the error key the save must report: a negative
        // quantity, a fractional quantity, an end date before the project start, and an empty
        // start date.
        String[][] cases = { { "quantity", "-1", "labor/quantitynegative" }, { "quantity", "2.5", "system/invalidnumberint [2.5]" },
                             { "enddate", "2025-12-31", "calendar/startenddate" }, { "startdate", "", "calendar/startEndDateNotNull" } };
        for (String[] c : cases)
        {
            // A fresh Runner for each case keeps one case's bad value from carrying into the next,
            // and no row may be stored.
            Runner r = Runner.load(ALTERNATE);
            r.bean.setValue(c[0], c[1]);
            assertTrue(r.fire("savealternate").contains("error " + c[2]), c[2]);
            assertTrue(r.server.getTable("SKDOVERRIDEAVAIL").isEmpty());
        }
    }

    /**
     * Asset A1 has id 501 and CI-9 has id 301; two EXTDRILLDOWN nodes point at them through
     * OBJECTVALUE, and the third CI node has none. The autokeys number work orders from 1001 and
     * service requests from 5001.
     */
    static final String TREE = "mboclass EXTDRILLDOWN psdi.app.common.virtual.ExtDrillDown\nautokey WORKORDER WONUM 1001\nautokey SR TICKETID 5001\n"
        + "app ASSET ASSET psdi.webclient.beans.asset.AssetAppBean\nrecord ASSET: ASSETID=501; ASSETNUM=A1; SITEID=BEDFORD\n"
        + "record CI: CIID=301; CINUM=CI-9\nrecord EXTDRILLDOWN: OBJECTNAME=ASSET; OBJECTVALUE=501\n  ASSET: ASSETNUM=A1\n"
        + "record EXTDRILLDOWN: OBJECTNAME=CI; OBJECTVALUE=301\n  ITEM: ITEMNUM=PUMP-100\nrecord EXTDRILLDOWN: OBJECTNAME=CI\n"
        + "control extended_drilldown_asset_details: label=Asset\ncontrol extended_drilldown_item_details: label=Item\ncontrol treectl: datasrc=tree\n";

    /**
     * Gives the visibility of the asset and item detail sections as text such as "true false".
     */
    static String shown(Runner r) throws Exception
    {
        return r.session.findControl("extended_drilldown_asset_details").isVisible() + " " + r.session.findControl("extended_drilldown_item_details").isVisible();
    }

    @Test
    void treeMakesAWorkOrderOrServiceRequestForThePointedRecordAndGoesToItOnYes() throws Exception
    {
        // The scripted answers are yes to the work order question and no to the service request
        // question.
        Runner r = Runner.load(TREE + "answer extDrilldownCreateWO YES\nanswer extDrilldownCreateSR NO\n"
            + "bean tree psdi.webclient.beans.common.AssetLocCIDojoTreeBean EXTDRILLDOWN\n");
        String report = r.fire("createWorkOrder=wotrack");
        Mbo wo = r.server.getTable("WORKORDER").get(0);
        assertTrue(report.contains("question extDrilldownCreateWO extdrilldown/WOCreated [1001]"));
        // The yes answer switches to the wotrack app at the new work order's unique id.
        assertTrue(report.contains("event changeapp -> ASSET = wotrack #" + wo.getUniqueIDValue()));
        assertEquals("A1", wo.getString("assetnum"));
        report = r.fire("createServiceRequest=sr");
        // The no answer keeps the user in place: the created message appears but no app change.
        assertTrue(report.contains("extdrilldown/SRCreated [5001]") && !report.contains("changeapp"));
        // Node 2 has no OBJECTVALUE, so no record can be resolved and creation is refused.
        r.bean.getMboSet().moveTo(2);
        assertTrue(r.fire("createWorkOrder").contains("error extdrilldown/selectAssetOrLocationOrCI"));
    }

    @Test
    void treeRefusesAWorkOrderOrServiceRequestForAPmNodeInsteadOfGoingToAnEarlierOne() throws Exception
    {
        // A PM node is added as row 3. The first two events create records from node 0, which
        // shows that the refusal on the PM node does not reuse that earlier node.
        Runner r = Runner.load(TREE + "record PM: PMID=401; PMNUM=PM-1\nrecord EXTDRILLDOWN: OBJECTNAME=PM; OBJECTVALUE=401\n"
            + "answer extDrilldownCreateWO YES\nanswer extDrilldownCreateSR YES\nbean tree psdi.webclient.beans.common.AssetLocCIDojoTreeBean EXTDRILLDOWN\n");
        r.fire("createWorkOrder=wotrack");
        r.fire("createServiceRequest=sr");
        r.bean.getMboSet().moveTo(3);
        assertTrue(r.fire("createWorkOrder=wotrack").contains("error extdrilldown/selectAssetOrLocationOrCI"));
        assertTrue(r.fire("createServiceRequest=sr").contains("error extdrilldown/selectAssetOrLocationOrCI"));
        // Only the work order made from node 0 exists.
        assertEquals(1, r.server.getTable("WORKORDER").size());
    }

    @Test
    void treeShowsTheSectionOfTheNodesRecordAndDrillsIntoACiFromThePlainTreeControl() throws Exception
    {
        // Both tree variants must behave the same way.
        for (String tree : new String[] { "AssetLocCIDojoTreeBean", "AssetLocCIItemDojoTreeBean" })
        {
            Runner r = Runner.load(TREE + "bean tree psdi.webclient.beans.common." + tree + " EXTDRILLDOWN\n");
            r.bean.fireStructureChangedEvent();
            // Node 0 is an asset, so the asset section shows; node 1 is a CI with an item, so the
            // item section shows.
            assertEquals("true false", shown(r));
            r.bean.getMboSet().moveTo(1);
            r.bean.fireDataChangedEvent();
            assertEquals("false true", shown(r));
            // Executing the plain tree control on the CI node opens the ci app at CI id 301.
            assertTrue(r.fire("treectl.execute").contains("event changeapp -> ASSET = ci #301"));
        }
    }
}
