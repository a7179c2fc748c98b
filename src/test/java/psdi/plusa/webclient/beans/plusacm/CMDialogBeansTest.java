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

    @Test
    void canvasShowsTheDamageImageOfTheHighlightedRowAndTheOneChosen(@org.junit.jupiter.api.io.TempDir java.nio.file.Path web) throws Exception
    {
        java.nio.file.Files.createDirectories(web.resolve("webclient/javascript"));
        java.nio.file.Files.write(web.resolve("webclient/javascript/plusacanvas_asset_sdr.js"), "cs_render();".getBytes());
        Runner r = Runner.load("setting mxe.webclient.requestcontexturl " + web.toUri().toString().replaceAll("/$", "") + "\n"
            + "setting mxe.webclient.contextpath /web\n" + MODEL.replace("  PLUSACMBUILD: NAME=Wing\n",
                "  PLUSACMDMGIMG: SEQ=1\n    PLUSAIMGDOCINFO: WEBURL=http://docs/nose.png\n  PLUSACMDMGIMG: SEQ=2\n    PLUSAIMGDOCINFO: WEBURL=http://docs/o'tail.png\n")
            + "bean dmgimg_table " + P + "PlusACMDmgListBean rel:PLUSACMDMGIMG\nbean cv " + P + "PlusACMCanvasBean -\n"
            + "control canvas psdi.webclient.controls.PlusACanvas: datasrc=cv\ncontrol canvas_img psdi.webclient.system.controller.ComponentInstance parent=canvas\n");
        String script = r.fire("canvas.getJavaScriptInitialize");
        assertTrue(script.contains("var id = 'canvas_img';") && script.contains("var curImgIndex = 0;"));
        assertTrue(script.contains("mypic.src = 'http://docs/nose.png'") && script.contains("abpic.src = '/web/webclient/images/plusa_arrow_btn.gif'"));
        r.fire("dmgimg_table.highlightrow=1");
        script = r.fire("canvas.getJavaScriptInitialize");
        assertTrue(script.contains("var curImgIndex = 1;") && script.contains("http://docs/o\\u0027tail.png"));
        r.controls.get("canvas").setChangedFlag(false);
        r.fire("canvas.imagechange=http://docs/wing.png");
        assertTrue(r.controls.get("canvas").hasChanged());
        r.fire("canvas.getJavaScript");
        assertEquals("cs_render();\n", r.result);
    }

    @Test
    void rulesTableIsReadOnlyAndKeepsItsRowsForOperatingProgramRules() throws Exception
    {
        Runner r = Runner.load("mboclass PLUSACMCONFIG psdi.plusa.app.plusacm.PlusACMConfig psdi.plusa.app.plusacm.PlusACMConfigSet\nsynonym PLUSACONFIGTYPE OMP OMP\n"
            + "record PLUSACMCONFIG: PLUSACMCONFIGID=100; TYPE=VARIANT\nrecord PLUSACMCONFIG: PLUSACMCONFIGID=105; TYPE=OMP\n"
            + MODEL.replace("  PLUSACMBUILD: NAME=Wing\n", "  PLUSACMAPPLE: RX1=100\n  PLUSACMAPPLE: RX1=105\n")
            + "bean rt " + P + "PlusACMRulesTableBean rel:PLUSACMAPPLE\n"
            + "control new_table_5 psdi.webclient.controls.Table: datasrc=rt\ncontrol new_table_5_d psdi.webclient.controls.TableDetails parent=new_table_5\n");
        r.fire("highlightrow=1");
        assertEquals("readonly", r.session.findControl("new_table_5_d").getProperty("inputmode"));
        assertTrue(r.fire("toggledeleterow=1").contains("error plusacm/operationNotAllowedForOMPType"));
        assertFalse(r.bean.getMbo(1).toBeDeleted());
        r.fire("highlightrow=0");
        assertNull(r.session.findControl("new_table_5_d").getProperty("inputmode"));
        r.fire("toggledeleterow=0");
        assertTrue(r.bean.getMbo(0).toBeDeleted());
    }

    @Test
    void rulesTabEndsTheAppsStartSoTheNextFindFollowsTheBuildTree() throws Exception
    {
        String data = CMTableTreeBeansTest.hierarchy("PlusACMXItemTableTreeBean").replace("PLUSACMBUILDID=10; MODELID=1", "PLUSACMBUILDID=10; MODELID=3");
        Runner r = Runner.load(data);
        r.fire("plusacm.find");
        assertNull(((psdi.plusa.app.plusacm.PlusACMModel) r.app.getAppBean().getMbo()).getCMBuild());
        r = Runner.load(data + "bean rules " + P + "PlusACMRulesBean rel:PLUSACMBUILD\n");
        r.fire("plusacm.find");
        assertEquals(10, ((psdi.plusa.app.plusacm.PlusACMModel) r.app.getAppBean().getMbo()).getCMBuild().getInt("plusacmbuildid"));
    }
}
