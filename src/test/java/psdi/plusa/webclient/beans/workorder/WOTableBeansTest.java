/*
 * Checks the work order's table and dialog beans by loading a text script of records, beans and
 * controls into a Runner, firing events and asserting on the log text each fire returns, on the
 * rows and on what is still unsaved. Scripts shared from WOAppBeansTest supply the mbo classes,
 * the app line and the work orders. DEFERRALS extends them with W1's deferrals and two deferral
 * tables. Each test builds its own Runner from a script, so no state carries from one test to the
 * next.
 */
package psdi.plusa.webclient.beans.workorder;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import psdi.mbo.MboSet;
import psdi.webclient.controls.PlusATableTree;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.Runner;

class WOTableBeansTest
{
    /**
     * Bean class prefix shared with WOAppBeansTest; each bean line joins it to a short class name.
     */
    static final String P = WOAppBeansTest.P;
    /** W1's open deferral may be closed; its closed one may not change. */
    static final String DEFERRALS = WOAppBeansTest.CLASSES + "mboclass PLUSADEF psdi.mbo.StatefulMbo\n"
        + "record WORKORDER: WORKORDERID=1; WONUM=W1; SITEID=S1; STATUS=INPRG\n"
        + "  PLUSADEF: PLUSADEFID=71; STATUS=OPEN\n    VALIDSTATUS: VALUE=CLOSED\n  PLUSADEF: PLUSADEFID=72; STATUS=CLOSED\n"
        + "  PLUSADEFEXT PLUSADEF: PLUSADEFID=81; STATUS=OPEN\n" + WOAppBeansTest.APP
        + "bean plusadef_table " + P + "PlusADeferralTableBean rel:PLUSADEF\n"
        + "bean plusadefext_table " + P + "PlusADeferralTableBean rel:PLUSADEFEXT\n";

    @Test
    void aDeferralsStatusChangeStartsOnceTheWorkOrderIsSavedAndWhenItMayChange() throws Exception
    {
        // Of the three deferrals only 71 carries a VALIDSTATUS row, and only the status change on
        // 71 succeeds below.
        Runner r = Runner.load(DEFERRALS);
        // With the work order unchanged, the check passes and the log reports a return of 2.
        assertTrue(r.fire("plusadef_table.needssave").contains("returned 2"));
        r.app.getAppBean().getMbo().setValue("DESCRIPTION", "changed");
        // Once the work order has an unsaved edit, the same check shows the UnsavedNoUsage message
        // and the return becomes 1.
        assertTrue(r.fire("plusadef_table.needssave").contains("message workorder/UnsavedNoUsage"));
        assertEquals(Integer.valueOf(1), r.returned);
        // Makes row 1, deferral 72, the table's current row before the status events fire.
        r.fire("plusadef_table.highlightrow=1");
        // Argument 0 targets deferral 71. Afterwards the work order's pending edit is gone, so the
        // change is preceded by a save, and the highlighted row stays current.
        assertTrue(r.fire("plusadef_table.plusadefstatus=0").contains("returned 2"));
        assertFalse(r.app.getAppBean().getMbo().isModified());
        assertEquals(1, r.app.getDataBean("plusadef_table").getCurrentRow());
        // Deferral 72 is CLOSED and lists no valid status, so its change is refused.
        assertTrue(r.fire("plusadef_table.plusadefstatus=1").contains("error system/StatusChangeNotAllowed"));
        // The extension table's row 81 is OPEN but also lists no valid status, and it is refused
        // the same way.
        assertTrue(r.fire("plusadefext_table.plusadefextstatus=0").contains("error system/StatusChangeNotAllowed"));
    }

    @Test
    void theDeferralDialogsChangeTheRowsStatusAndRefetchTheTables() throws Exception
    {
        // The dialog's parent is the deferral table, so executing it writes the dialog's STATUS
        // onto that table's row.
        Runner r = Runner.load(DEFERRALS + "bean defstatus " + P + "PlusADeferralChangeStatusBean DEFSTATUS parent=plusadef_table\n");
        r.bean.getMbo().setValue("STATUS", "CLOSED");
        r.fire("defstatus.execute");
        assertEquals("CLOSED", r.app.getDataBean("plusadef_table").getMbo(0).getString("STATUS"));
        // After execute the row is no longer selected and the work order list is back on its first
        // row, consistent with both being fetched again.
        assertFalse(r.app.getDataBean("plusadef_table").getMbo(0).isSelected());
        assertEquals(0, r.app.getAppBean().getCurrentRow());
        r = Runner.load(DEFERRALS + "bean defext " + P + "PlusADeferralExtChangeStatusBean DEFSTATUS parent=plusadefext_table\n");
        r.bean.getMbo().setValue("STATUS", "EXTENDED");
        r.fire("defext.execute");
        assertEquals("EXTENDED", r.app.getDataBean("plusadefext_table").getString("STATUS"));
        // The extension dialog leaves nothing pending on its table: the EXTENDED status is already
        // stored.
        assertFalse(r.app.getDataBean("plusadefext_table").toBeSaved());
    }

    @Test
    void theDeferralAndRobberyDialogsSaveAtOnce() throws Exception
    {
        // This bean is bound straight to the PLUSADEF relationship, and its execute saves the
        // edited REASON at once.
        Runner r = Runner.load(DEFERRALS + "bean defdata " + P + "PlusADeferralDataBean rel:PLUSADEF\n");
        r.bean.getMbo().setValue("REASON", "parts");
        r.fire("defdata.execute");
        assertFalse(r.bean.getMbo().isModified());
        r = Runner.load(DEFERRALS + "bean robbery " + P + "PlusARobberyChangeStatusBean ROBBERY parent=plusadef_table\n");
        // The robbery dialog leaves the deferral table's current row selected rather than changing
        // its status.
        r.fire("robbery.execute");
        assertTrue(r.app.getDataBean("plusadef_table").getMbo().isSelected());
        // The job card refresh event needs no selection or dialog input and reports a return of 1.
        assertTrue(Runner.load(DEFERRALS + "bean match " + P + "PlusAMatchJobCardToWOBean -\n").fire("JCTOWOREFRESH").contains("returned 1"));
    }

    @Test
    void aMaterialsInspectionNeedsTheWorkOrderSavedAndACatalogedRotatingAsset() throws Exception
    {
        String data = WOAppBeansTest.WOS + WOAppBeansTest.APP + "bean actmat " + P + "PlusAActualMaterialBean rel:MATUSETRANS\n";
        Runner r = Runner.load(data);
        // With no MATUSETRANS rows on the work order, the inspection is refused before any asset
        // is looked at.
        assertTrue(r.fire("plusainsre1").contains("error plusawo/noMaterialForWO"));
        // Adds two transactions ahead of the work order's asset: row 0 has no rotating asset, and
        // row 1 has R1 with PLUSACATID=3.
        r = Runner.load(data.replace("  ASSET: ASSETNUM=AC1", "  MATUSETRANS: WONUM=W1\n  MATUSETRANS: WONUM=W1\n    ROTATINGASSET: ASSETNUM=R1; PLUSACATID=3\n  ASSET: ASSETNUM=AC1"));
        // The current row is still row 0, whose transaction has no rotating asset, so the error is
        // noCMAssetForMat.
        assertTrue(r.fire("plusainsre1").contains("error plusawo/noCMAssetForMat"));
        r.fire("actmat.highlightrow=1");
        // Row 1's rotating asset carries a PLUSACATID, so the inspection opens and returns 2.
        assertTrue(r.fire("plusainsre1").contains("returned 2"));
        r.app.getAppBean().getMbo().setValue("DESCRIPTION", "changed");
        // An unsaved work order edit is reported with W1 in the message, and the return is 1.
        assertTrue(r.fire("plusainsre1").contains("message workorder/UnsavedNoUsage [W1]"));
        assertEquals(Integer.valueOf(1), r.returned);
    }

    @Test
    void theConsumptionRulesAreThoseOfTheBuildOfTheWorkOrdersAsset() throws Exception
    {
        // Gives the work order's asset AC1 an install record with BUILDID 55 for the rules bean to
        // read.
        String data = WOAppBeansTest.WOS.replace("  ASSET: ASSETNUM=AC1; PLUSACATID=7\n", "  ASSET: ASSETNUM=AC1; PLUSACATID=7\n    PLUSASAONOFF: BUILDID=55\n")
            + WOAppBeansTest.APP + "bean rules " + P + "PlusAWOCMRulesBean PLUSACMRULE\n";
        // The rules set is narrowed by a user where on that build id.
        assertEquals("plusacmbuildid = 55", ((MboSet) Runner.load(data).bean.getMboSet()).getUserWhere());
        // Without the install record the user where stays empty.
        assertEquals("", ((MboSet) Runner.load(data.replace("    PLUSASAONOFF: BUILDID=55\n", "")).bean.getMboSet()).getUserWhere());
    }

    @Test
    void theInstallTreeOfATopAssetOfAWorkOrderStartsAtTheWorkOrdersTopAsset() throws Exception
    {
        // AC1's own install record sits at LCN TOP with no parent asset, and the top asset
        // relation roots the tree at position A.
        String data = WOAppBeansTest.CLASSES + "mboclass ASSET psdi.plusa.app.asset.PlusAAsset\nservice PLUSABDI psdi.plusa.util.PlusABDIService\n"
            + "record WORKORDER: WORKORDERID=1; WONUM=W1; SITEID=S1\n  ASSET: ASSETNUM=AC1\n    PLUSASAONOFF: ASSETID=1; LCN=TOP\n"
            + "  PLUSATOPASSET ASSET: ASSETNUM=AC1\n    PLUSAROOTSAONOFF PLUSASAONOFF: ASSETID=1; LCN=A; NONSERIALIZED=0; NONTRACKED=0\n" + WOAppBeansTest.APP
            + "bean woasset psdi.webclient.system.beans.DataBean rel:ASSET\nbean node psdi.webclient.system.beans.DataBean PLUSASAONOFF\n"
            + "bean instrem " + P + "PlusAInstRemTableTreeBean -\n"
            + "control tree psdi.webclient.controls.PlusATableTree: datasrc=instrem; relationship=PLUSAROOTSAONOFF; childrel=PLUSACHILDSAONOFF; parentdatasrc=woasset; selectednodedatasrc=node\n"
            + "control tf plusatabletreefilter parent=tree\ncontrol tn plusatabletreenode parent=tree: nolabels=false; nofilter=false; showfilter=true\n"
            + "control c1 plusatabletreecolumn parent=tn: type=text; dataattribute=LCN\n";
        // The tree builds its rows from instrem through PLUSAROOTSAONOFF, with woasset as the
        // parent source; element 0 of its display holds those rows.
        JSONArray rows = (JSONArray) ((PlusATableTree) Runner.load(data).controls.get("tree")).getDisplayElement(0).get("rows");
        assertEquals(1, rows.size());
        // The single row shows LCN A, the root under the top asset, not TOP.
        assertTrue(((JSONObject) rows.get(0)).get("data").toString().contains("\"A\""), rows.toString());
        // Giving the work order asset's install record a parent asset makes the tree show no rows.
        rows = (JSONArray) ((PlusATableTree) Runner.load(data.replace("ASSETID=1; LCN=TOP", "ASSETID=1; PARENTASSETID=9; LCN=TOP")).controls.get("tree"))
            .getDisplayElement(0).get("rows");
        assertTrue(rows == null || rows.isEmpty());
    }
}
