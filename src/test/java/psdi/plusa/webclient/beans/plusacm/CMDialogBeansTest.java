package psdi.plusa.webclient.beans.plusacm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.webclient.system.runtime.Runner;

class CMDialogBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusacm.";
    static final String MODEL = "record PLUSACMMODEL: MODEL=A320; STATUS=DRAFT\n"
        + "  PLUSACMBUILD: NAME=Wing\n"
        + "app plusacm PLUSACMMODEL psdi.webclient.system.beans.AppBean\n";

    @Test
    void changeStatusSelectsTheParentsRecordAndSaves() throws Exception
    {
        Runner r = Runner.load(MODEL + "record PLUSACMSTATUS: STATUS=ACTIVE\n"
            + "bean status " + P + "PlusAACMChangeStatusBean PLUSACMSTATUS\n");
        r.bean.getMbo().setValue("memo", "ok");
        r.fire("execute");
        assertEquals(1, r.returned);
        assertTrue(r.app.getAppBean().getMbo().isSelected());
        assertFalse(r.bean.getMbo().toBeSaved());
    }

    @Test
    void revisionStatusWaitsForTheModelToBeSaved() throws Exception
    {
        Runner r = Runner.load(MODEL + "bean revisions " + P + "PlusACMRevisionsTableBean rel:PLUSACMBUILD\n");
        r.fire("revisionstatus");
        assertEquals(2, r.returned);
        r.app.getAppBean().getMbo().setValue("description", "x");
        assertTrue(r.fire("revisionstatus").contains("error inventory/savecontinue"));
    }

    @Test
    void crossItemTreeSourceCountsNothingWithoutAWhereClause() throws Exception
    {
        Runner r = Runner.load(MODEL + "bean src " + P + "PlusACMXItemTreeSrcBean rel:PLUSACMBUILD\n");
        assertEquals(0, ((PlusACMXItemTreeSrcBean) r.bean).count());
        r.bean.getMboSet().setWhere("name='Wing'");
        assertEquals(1, ((PlusACMXItemTreeSrcBean) r.bean).count());
    }

    @Test
    void lotPickerWritesTheChosenLotsAndStoresIntoTheOwnerAndClosesTheDialog() throws Exception
    {
        String tables = "";
        for (String t : new String[] { "fuel", "oil", "other" })
            tables += "bean plusa_replenishment_" + t + "_table psdi.webclient.system.beans.DataBean -\n";
        Runner r = Runner.load("record PLUSAREPL: ITEMNUM=JETA1\n"
            + "  INVLOT: LOTNUM=L1; LOCATION=S1\n  INVLOT: LOTNUM=L2; LOCATION=S2\n  INVLOT: LOTNUM=L3; LOCATION=S3\n"
            + "app plusaflb PLUSAREPL psdi.webclient.system.beans.AppBean\n" + tables
            + "bean plusaflb_munitions_inv1_table psdi.webclient.system.beans.DataBean -\n"
            + "bean lots " + P + "PlusAMultiselectLotBean rel:INVLOT\n");
        MboRemote owner = r.app.getAppBean().getMbo();
        r.fire("highlightrow=1");
        assertTrue(r.fire("selectrecord").contains("event dialogcancel"));
        assertEquals("S2", owner.getString("storeloc"));
        assertEquals("L2", owner.getString("lotnum"));
        assertTrue(r.bean.getMbo().isSelected());
        r.fire("toggleselectrow=2");
        r.fire("copyLots");
        assertEquals("L2,L3", owner.getString("lotnum"));
        assertTrue(r.fire("copyStores").contains("event dialogcancel"));
        assertEquals("S2,S3", owner.getString("storeloc"));
    }
}
