/*
 * Exercises the planning beans on record TR1 for model B737 at site BEDFORD. TR1 has two assets, a
 * related record TR2 and event 1 with one maintenance row, plus three standalone assets of which
 * AC1 and AC3 share the model. Each test loads TR with extra bean or control lines and fires
 * events by name, prefixed with a bean id where several beans exist. It then checks the report
 * text, the returned code, rows written to the server's PM table or whether the main record is
 * still unsaved. EDITENABLED on TR1 decides which path SAVE takes.
 */
package psdi.plusa.webclient.beans.plusatr;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.runtime.Runner;

class PlanningBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusatr.";
    static final String TR = "mboclass PLUSATR psdi.plusa.app.plusatr.PlusATR\n"
        + "mboclass PLUSATRMODEL - psdi.plusa.app.plusatr.PlusATRModelSet\nmboclass PLUSATRBUILD - psdi.plusa.app.plusatr.PlusATRBuildSet\n"
        + "app PLUSATR PLUSATR " + P + "PlusATRAppBean\n"
        + "record PLUSATR: TRNUM=TR1; SITEID=BEDFORD; MODEL=B737; EDITENABLED=0\n"
        + "  PLUSATRMODEL: MODEL=B737\n"
        + "  PLUSATRASSET: ASSETNUM=AC1; SITEID=BEDFORD\n  PLUSATRASSET: ASSETNUM=AC2; SITEID=BEDFORD\n"
        + "  PLUSATRRELATED: TRNUM=TR2\n  PLUSATREVENT: EVENTNUM=1; WOL=A\n    PLUSATRMAINT: SEQ=1\n"
        + "record ASSET: ASSETNUM=AC1; ASSETUID=101; SITEID=BEDFORD; MODEL=B737\n"
        + "record ASSET: ASSETNUM=AC2; ASSETUID=102; SITEID=BEDFORD; MODEL=A320\n"
        + "record ASSET: ASSETNUM=AC3; ASSETUID=103; SITEID=BEDFORD; MODEL=B737\n";
    /**
     * Binds two controls to the event bean's WOL and INTACTION attributes so setvalue can be fired
     * through them, and declares the event bean over PLUSATREVENT.
     */
    static final String EVENTS = "control wol: datasrc=event; dataattribute=WOL\ncontrol intaction: datasrc=event; dataattribute=INTACTION\n"
        + "bean event " + P + "PlusATREventBean rel:PLUSATREVENT\n";

    @Test
    void saveWhileEditingValidatesAndOpensTheEditDialogInstead() throws Exception
    {
        // With EDITENABLED=0, SAVE saves the edited description.
        Runner r = Runner.load(TR);
        r.bean.getMbo().setValue("description", "x");
        r.fire("SAVE");
        assertFalse(r.bean.getMbo().toBeSaved());
        // With EDITENABLED=1, SAVE opens the editactive dialog and the edit stays pending.
        r = Runner.load(TR.replace("EDITENABLED=0", "EDITENABLED=1"));
        r.bean.getMbo().setValue("description", "x");
        assertTrue(r.fire("SAVE").contains("dialog editactive"));
        assertTrue(r.bean.getMbo().toBeSaved());
    }

    @Test
    void associatedPMsAreMadeForTheSelectedAssetsTheRecordAccepts() throws Exception
    {
        Runner r = Runner.load(TR + "bean createpm " + P + "PlusATRCreateAssocPMBean ASSET\n");
        // The asset list is narrowed by uid to the assets whose model is B737, 101 for AC1 and 103
        // for AC3; AC2 is A320. The where clause adds the record's site.
        assertEquals("assetuid in (101,103)", r.bean.getMboSet().getRelationship());
        assertEquals("siteid='BEDFORD'", r.bean.getMboSet().getWhere());
        // Selecting row 1, AC3, and executing writes one PM row for it.
        r.fire("toggleselectrow=1");
        r.fire("execute");
        assertEquals("AC3", r.server.getTable("PM").get(0).getString("assetnum"));
        // No asset has model B777, so the relationship becomes 1=2 and matches nothing.
        r = Runner.load(TR.replace("MODEL=B737; EDITENABLED", "MODEL=B777; EDITENABLED") + "bean createpm " + P + "PlusATRCreateAssocPMBean ASSET\n");
        assertEquals("1=2", r.bean.getMboSet().getRelationship());
    }

    @Test
    void assetStatusTablesMakePMsAndRefreshTheAssetList() throws Exception
    {
        Runner r = Runner.load(TR + "bean new_table_6 " + P + "PlusATRAssetStatusBean rel:PLUSATRASSET\n"
            + "bean Non_new_table_6 " + P + "PlusANonTRAssetStatusBean rel:PLUSATRASSET\n"
            + "bean assetstatus " + P + "PlusATRAssetChangeStatusBean rel:PLUSATRASSET\n");
        // Row 1 of the record's assets is AC2, and CRTASSOCPM writes its PM.
        r.fire("new_table_6.toggleselectrow=1");
        r.fire("new_table_6.CRTASSOCPM");
        assertEquals("AC2", r.server.getTable("PM").get(0).getString("assetnum"));
        // Each pending description edit is saved by the refresh or status action that follows,
        // since toBeSaved is false after each.
        r.app.getAppBean().getMbo().setValue("description", "x");
        r.fire("Non_new_table_6.REFASTLIST");
        assertFalse(r.app.getAppBean().getMbo().toBeSaved());
        r.app.getAppBean().getMbo().setValue("description", "y");
        r.fire("new_table_6.REFASTLIST");
        assertFalse(r.app.getAppBean().getMbo().toBeSaved());
        // After the refresh the list reads AC1 AC3, the assets of model B737; AC2 no longer
        // appears among rows not marked for deletion.
        assertEquals("AC1 AC3", listed(r.bean.getMboSet()));
        r.app.getAppBean().getMbo().setValue("description", "z");
        r.fire("assetstatus.execute");
        assertFalse(r.app.getAppBean().getMbo().toBeSaved());
    }

    @Test
    void autoCreateListsTheModelsAndTheirPositionsOrSaysThereAreNone() throws Exception
    {
        String beans = "bean models " + P + "PlusATRModelBuildBean rel:PLUSATRMODEL\nbean builds " + P + "PlusATRModelBuildBean rel:PLUSATRBUILD\n";
        // With no PLUSACMMODEL or PLUSACMBUILD records, both autoCreate events report
        // noRecordsFound.
        assertTrue(Runner.load(TR + beans).fire("builds.autoCreate").contains("error plusatr/noRecordsFound"));
        assertTrue(Runner.load(TR + beans).fire("models.autoCreate").contains("error plusatr/noRecordsFound"));
        // Model 1 is B737 with build 11 at ENG1; model 2 is A320 with build 12 at ENG2.
        Runner r = Runner.load(TR + beans + "record PLUSACMMODEL: PLUSACMMODELID=1; MODEL=B737\nrecord PLUSACMMODEL: PLUSACMMODELID=2; MODEL=A320\n"
            + "record PLUSACMBUILD: PLUSACMBUILDID=11; MODELID=1; POSITION=ENG1\nrecord PLUSACMBUILD: PLUSACMBUILDID=12; MODELID=2; POSITION=ENG2\n");
        // Only model 1 matches TR1, so one model row is made, and builds gets build 11 at ENG1
        // under B737. The trailing 1 is the count of r.bean's set.
        r.fire("models.autoCreate");
        assertEquals(1, r.app.getDataBean("models").getMboSet().count());
        r.fire("builds.autoCreate");
        MboRemote build = r.app.getDataBean("builds").getMbo(0);
        assertEquals("B737 11 ENG1 1", build.getString("model") + " " + build.getString("buildid") + " " + build.getString("position") + " " + r.bean.getMboSet().count());
    }

    /**
     * Walks the set by index until getMbo returns null and appends a space and the asset number of
     * each row not marked for deletion. The leading space is trimmed, so an empty set gives an
     * empty string and two rows give "AC1 AC3".
     */
    static String listed(MboSetRemote list) throws Exception
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; list.getMbo(i) != null; i++)
            s.append(list.getMbo(i).toBeDeleted() ? "" : " " + list.getMbo(i).getString("assetnum"));
        return s.toString().trim();
    }

    @Test
    void aRelatedRecordIsMarkedDeletedOnlyWhenTheUserConfirms() throws Exception
    {
        String related = "bean related " + P + "PlusATRRelatedRecordsBean rel:PLUSATRRELATED\n";
        Runner r = Runner.load(TR + related);
        // With no scripted answer the question stays open and the row is not marked.
        assertTrue(r.fire("toggledeleterow").contains("question DeleteRelatedTRConf plusatr/DeleteRelatedTRConf (not answered)"));
        assertFalse(r.bean.getMbo().toBeDeleted());
        // Answered OK, the first toggle marks the row deleted and the second clears the mark.
        r = Runner.load(TR + related + "answer DeleteRelatedTRConf OK\n");
        r.fire("toggledeleterow");
        assertTrue(r.bean.getMbo().toBeDeleted());
        r.fire("toggledeleterow");
        assertFalse(r.bean.getMbo().toBeDeleted());
        // Answered CANCEL, the toggle reports RelatedTRDelCancel.
        assertTrue(Runner.load(TR + related + "answer DeleteRelatedTRConf CANCEL\n").fire("toggledeleterow").contains("error plusatr/RelatedTRDelCancel"));
    }

    @Test
    void eventFrequenciesNeedAMaintenanceRowWhoseEventIsSaved() throws Exception
    {
        Runner r = Runner.load(TR + EVENTS + "bean maintenanceplan_table psdi.webclient.system.beans.DataBean rel:PLUSATRMAINT parent=event\n");
        // With a maintenance row under the event and nothing edited, both actions return 2.
        assertEquals(2, fired(r, "event.FREQITER"));
        assertEquals(2, fired(r, "event.MAINTACT"));
        // Setting WOL reports a refresh and setting INTACTION does not; both values are stored on
        // the event.
        assertTrue(r.fire("wol.setvalue=B").contains("refresh"));
        assertFalse(r.fire("intaction.setvalue=NEW").contains("refresh"));
        assertEquals("B NEW", r.app.getDataBean("event").getString("wol") + " " + r.app.getDataBean("event").getString("intaction"));
        // After those edits FREQITER asks for a save first, while MAINTACT still returns 2.
        assertTrue(r.fire("event.FREQITER").contains("error plusatr/warnTrNeedsSave"));
        assertEquals(2, fired(r, "event.MAINTACT"));
        // Removing the only maintenance row makes both actions report NoEvent.
        r = Runner.load(TR.replace("    PLUSATRMAINT: SEQ=1\n", "") + EVENTS + "bean maintenanceplan_table psdi.webclient.system.beans.DataBean rel:PLUSATRMAINT parent=event\n");
        assertTrue(r.fire("event.MAINTACT").contains("error plusatr/NoEvent"));
        assertTrue(r.fire("event.FREQITER").contains("error plusatr/NoEvent"));
    }

    /**
     * Fires one event and returns the code its handler returned, so a check fits in one
     * assertEquals.
     */
    static int fired(Runner r, String event) throws Exception
    {
        r.fire(event);
        return r.returned;
    }
}
