/*
 * Drives the PLUSANEWAS app bean and its sub-assembly, measure point and status beans through
 * Runner scripts. Each test loads a text script that declares Mbo classes, the app bean, records
 * with indented child rows, extra beans and preset replies. It then fires events by name and
 * checks the returned text, the server tables or bean state. NEW holds one proposed asset with
 * four sub-assembly rows, and variants are made by string replace or by appending lines. A script
 * fixes one reply per question, so each reply is tried in a freshly loaded Runner.
 */
package psdi.plusa.webclient.beans.plusanewas;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.plusa.app.plusanewas.virtual.PlusANAChgStatus;
import psdi.webclient.system.runtime.Runner;

class NewAssetBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusanewas.";
    /**
     * ENG1, FAN1 and BLD1 form a parent chain under AC9. The fourth sub row has only a description
     * and no ASSETNUM, and it is the row named in the incomplete sub-assembly question below.
     */
    static final String NEW = "mboclass PLUSANEWASSET psdi.plusa.app.plusanewas.PlusANewAsset\nmboclass PLUSANEWSUB psdi.plusa.app.plusanewas.PlusANewSub\n"
        + "app PLUSANEWAS PLUSANEWASSET " + P + "PlusANewAssetAppBean\n"
        + "record PLUSANEWASSET: ASSETNUM=AC9; SITEID=BEDFORD; ORGID=EAGLENA; MODEL=B737; PLUSANEWASSETID=1\n"
        + "  PLUSANEWSUB: ASSETNUM=ENG1; PARENT=AC9; SITEID=BEDFORD\n  PLUSANEWSUB: ASSETNUM=FAN1; PARENT=ENG1; SITEID=BEDFORD\n"
        + "  PLUSANEWSUB: ASSETNUM=BLD1; PARENT=FAN1; SITEID=BEDFORD\n  PLUSANEWSUB: DESCRIPTION=Left wing; PARENT=AC9; SITEID=BEDFORD\n";
    /**
     * Binds the sub-assembly bean under the name "subs" to the PLUSANEWSUB rows of the app record;
     * the deleted helper reads rows through that name.
     */
    static final String SUBS = "bean subs " + P + "PlusANewAssetSubAssemblyBean rel:PLUSANEWSUB\n";

    @Test
    void createAssetAsksAboutIncompleteSubAssembliesThenCreatesTheAsset() throws Exception
    {
        Runner r = Runner.load(NEW);
        // With no preset reply the question stays unanswered and createAsset writes nothing, so
        // the ASSET table is still empty on the next line.
        assertTrue(r.fire("createAsset").contains("question NewAssetNotCompleteRel plusanewas/NewAssetNotCompleteRel [Left wing] (not answered)"));
        assertTrue(r.server.getTable("ASSET").isEmpty());
        r = Runner.load(NEW + "answer NewAssetNotCompleteRel OK\n");
        String out = r.fire("createAsset");
        assertTrue(out.contains("message plusanewas/assetcreated") && out.contains("event dialogclose"));
        assertEquals("AC9 BEDFORD", r.server.getTable("ASSET").get(0).getString("assetnum") + " " + r.server.getTable("ASSET").get(0).getString("siteid"));
        // A CANCEL reply becomes the CreateAssetCancel error. On the next line the aviation
        // setting switches the success message to the AircEquipCreated variant.
        assertTrue(Runner.load(NEW + "answer NewAssetNotCompleteRel CANCEL\n").fire("createAsset").contains("error plusanewas/CreateAssetCancel"));
        assertTrue(Runner.load(NEW + "setting plusa.aviation.installed 1\nanswer NewAssetNotCompleteRel OK\n").fire("createAsset")
            .contains("message plusanewas/AircEquipCreated"));
    }

    @Test
    void anAssetThatExistsAlreadyOpensTheExistingAssetsDialog() throws Exception
    {
        // Removing the description-only row leaves no incomplete sub-assembly, so no question is
        // asked. An ASSET row that already holds AC9 at BEDFORD makes createAsset open the
        // existingAssets dialog and add no second row.
        Runner r = Runner.load(NEW.replace("  PLUSANEWSUB: DESCRIPTION=Left wing; PARENT=AC9; SITEID=BEDFORD\n", "")
            + "record ASSET: ASSETNUM=AC9; SITEID=BEDFORD\n");
        assertTrue(r.fire("createAsset").contains("dialog existingAssets"));
        assertEquals(1, r.server.getTable("ASSET").size());
    }

    @Test
    void aProposedSubAssemblyMustFitAnExistingConfiguredAsset() throws Exception
    {
        String data = NEW + "  plusanewas PLUSANEWSUB: ASSETNUM=ENG1; SITEID=BEDFORD\n";
        // ENG1 already exists with a PLUSACATID under parent AC0, while the proposal puts it under
        // AC9, so confirmation fails naming ENG1.
        assertTrue(Runner.load(data + "record ASSET: ASSETNUM=ENG1; SITEID=BEDFORD; PLUSACATID=5; PARENT=AC0\n"
            + "record PLUSANEWSUB: NEWASSETID=1; ASSETNUM=ENG1; SITEID=BEDFORD; PARENT=AC9\n").fire("confirmAssetCreation")
            .contains("error plusanewas/existingCMAsset [ENG1]"));
        // Here the proposed top asset AC9 itself exists under AC0, and the error names both the
        // asset and its current parent.
        assertTrue(Runner.load(data.replace("plusanewas PLUSANEWSUB: ASSETNUM=ENG1", "plusanewas PLUSANEWSUB: ASSETNUM=AC9")
            + "record ASSET: ASSETNUM=AC9; SITEID=BEDFORD; PLUSACATID=5; PARENT=AC0\n").fire("confirmAssetCreation")
            .contains("error plusanewas/existingCMAssetWithParent [AC9, AC0]"));
        // When the existing ENG1 already sits under AC9, as proposed, the check passes and the
        // asset is created.
        Runner r = Runner.load(data + "record ASSET: ASSETNUM=ENG1; SITEID=BEDFORD; PLUSACATID=5; PARENT=AC9\n"
            + "record PLUSANEWSUB: NEWASSETID=1; ASSETNUM=ENG1; SITEID=BEDFORD; PARENT=AC9\n");
        assertTrue(r.fire("confirmAssetCreation").contains("message plusanewas/assetcreated"));
    }

    @Test
    void extrasNeedAModelAndAVariationAndMetersAndSubAssetsComeFromTheModelsPositions() throws Exception
    {
        // NEW has a MODEL but no VARIATION, which is enough to refuse the extras.
        assertTrue(Runner.load(NEW).fire("ADDEXTRAS").contains("error plusanewas/modelConfigurationRequired"));
        // Adds a variation, the prefix AC and the start suffix 10, and a model build with
        // indentures 0, 1 and 2 whose LCNs nest (00, 0010, 001010). The HOURS meter hangs on the
        // indenture-0 row.
        Runner r = Runner.load(NEW.replace("MODEL=B737", "MODEL=B737; VARIATION=200").replace("ASSETNUM=AC9;", "ASSETNUM=AC9; ASSETPREFIX=AC; ASSETSUFFIX=10;")
            + "record PLUSACMMODEL: PLUSACMMODELID=1; MODEL=B737\nrecord PLUSACMBUILD: PLUSACMBUILDID=10; MODELID=1; INDENTURE=0; LCN=00\n  METER: METERNAME=HOURS\n"
            + "record PLUSACMBUILD: PLUSACMBUILDID=11; MODELID=1; INDENTURE=1; LCN=0010; POSITION=APU\n"
            + "record PLUSACMBUILD: PLUSACMBUILDID=12; MODELID=1; INDENTURE=2; LCN=001010; POSITION=STARTER\nanswer NewAssetNotCompleteRel OK\n");
        r.fire("ADDEXTRAS");
        // The event returns 2 when it runs to its end; elsewhere a cancelled reply yields 1.
        assertEquals(2, r.returned);
        assertTrue(r.fire("createSubAssets").contains("message plusanewas/submeterscreated"));
        // New rows follow the four script rows. Numbering starts at prefix plus suffix, so AC10
        // takes position APU under AC9, and AC11 takes STARTER under AC10 because indenture 2
        // nests under indenture 1.
        assertEquals("AC10 AC9 APU, AC11 AC10 STARTER", sub(r, 4) + ", " + sub(r, 5));
        assertTrue(r.fire("createMeters").contains("message plusanewas/assetmeterscreated"));
        r.fire("createAsset");
        // The description-only row gets no ASSET row, so six assets result: the four numbered
        // proposals plus the two made from model positions.
        assertEquals("AC9 ENG1 FAN1 BLD1 AC10 AC11", assets(r, "ASSET", "assetnum"));
        assertEquals("AC9 ENG1 FAN1 AC9 AC10", assets(r, "ASSET", "parent").trim());
        assertEquals("HOURS", assets(r, "ASSETMETER", "metername"));
        // Without the model setup, createMeters produces no message at all.
        assertFalse(Runner.load(NEW).fire("createMeters").contains("message"));
    }

    static String sub(Runner r, int row) throws Exception
    {
        // Row numbers count the four script rows first, so rows 4 and 5 are the ones generated
        // from the model.
        MboRemote sub = r.bean.getMbo().getMboSet("PLUSANEWSUB").getMbo(row);
        return sub.getString("assetnum") + " " + sub.getString("parent") + " " + sub.getString("position");
    }

    static String assets(Runner r, String table, String attribute) throws Exception
    {
        StringBuilder s = new StringBuilder();
        // A separator is added only once the builder holds text, so a blank first value adds
        // nothing. For example, AC9 has no parent, so the parent list starts directly with "AC9".
        for (psdi.mbo.Mbo asset : r.server.getTable(table))
            s.append(s.length() == 0 ? "" : " ").append(asset.getString(attribute));
        return s.toString();
    }

    @Test
    void deletingASubAssemblyTakesItsHierarchyOrItsChildrenAsTheUserAnswers() throws Exception
    {
        // YES marks the highlighted row 0 (ENG1) together with FAN1 and BLD1 below it, but not the
        // description-only row, which hangs directly off AC9.
        Runner r = Runner.load(NEW + SUBS + "answer subAssembDeletionConfirmation YES\n");
        r.fire("toggledeleterow");
        assertEquals("true true true false", deleted(r));
        // Toggling row 0 again while it and its chain are marked is refused with
        // subAssemblyNoDelete.
        assertTrue(r.fire("toggledeleterow").contains("error plusanewas/subAssemblyNoDelete"));
        r = Runner.load(NEW + SUBS + "answer subAssembDeletionConfirmation NO\n");
        r.fire("toggledeleterow");
        // NO marks only the direct child FAN1 and leaves ENG1 and BLD1 alone; CANCEL below marks
        // nothing.
        assertEquals("false true false false", deleted(r));
        r = Runner.load(NEW + SUBS + "answer subAssembDeletionConfirmation CANCEL\n");
        r.fire("toggledeleterow");
        assertEquals("false false false false", deleted(r));
    }

    @Test
    void aSubAssemblyComesBackWithItsHierarchyUnlessItsParentStaysDeleted() throws Exception
    {
        // Gives ENG1 and FAN1 a PLUSACMBUILD child with a position, so those rows count as built
        // from a model position.
        String built = NEW.replace("PLUSANEWSUB: ASSETNUM=ENG1; PARENT=AC9; SITEID=BEDFORD\n", "PLUSANEWSUB: ASSETNUM=ENG1; PARENT=AC9; SITEID=BEDFORD\n    PLUSACMBUILD: POSITION=1\n")
            .replace("PLUSANEWSUB: ASSETNUM=FAN1; PARENT=ENG1; SITEID=BEDFORD\n", "PLUSANEWSUB: ASSETNUM=FAN1; PARENT=ENG1; SITEID=BEDFORD\n    PLUSACMBUILD: POSITION=2\n");
        Runner r = Runner.load(built + SUBS + "answer subAssembDeletionConfirmation YES\n");
        r.fire("toggledeleterow");
        r.fire("toggledeleterow");
        // A second toggle brings back the whole hierarchy that the first toggle marked.
        assertEquals("false false false false", deleted(r));
        r.fire("toggledeleterow");
        r.fire("highlightrow=1");
        // After marking again, row 1 (FAN1) is highlighted, and it cannot come back while its
        // parent ENG1 stays marked.
        assertTrue(r.fire("toggledeleterow").contains("error plusanewas/parentToBeDeleted"));
    }

    @Test
    void measurePointsOfTheSubAssembliesAreThoseOfTheUsersSiteAndTheAssetsOrganization() throws Exception
    {
        // The user's insert site is BEDFORD. P1 targets BEDFORD, P2 targets NASHUA and P3 has no
        // site.
        Runner r = Runner.load("setting insertsite BEDFORD\n" + NEW + "  MEASUREPOINT: POINTNUM=P1; TARGETSITEID=BEDFORD\n  MEASUREPOINT: POINTNUM=P2; TARGETSITEID=NASHUA\n"
            + "  MEASUREPOINT: POINTNUM=P3\nbean addextras_na_subassembly_measurepoints psdi.webclient.system.beans.DataBean rel:MEASUREPOINT\n"
            + "bean mp " + P + "PlusANewAssetMeasurePointBean -\n");
        MboSet points = (MboSet) r.app.getDataBean("addextras_na_subassembly_measurepoints").getMboSet();
        // Each filter accepts a match on the insert site or on the asset's organization, or a null
        // value, so P2 drops out and P1 and P3 remain.
        assertEquals("(targetsiteid = 'BEDFORD' or targetsiteid is null) and (targetorgid = 'EAGLENA' or targetorgid is null) ", points.getUserWhere());
        assertEquals("P1 P3 2", points.getMbo(0).getString("pointnum") + " " + points.getMbo(1).getString("pointnum") + " " + points.count());
    }

    @Test
    void theStatusDialogKnowsWhenItWasOpenedFromTheList() throws Exception
    {
        String dialog = "mboclass PLUSANACHGSTATUS psdi.plusa.app.plusanewas.virtual.PlusANAChgStatus\nbean status " + P + "PlusANAAChangeStatusBean PLUSANACHGSTATUS\n";
        // The "tab list" line opens the dialog from the list tab, which sets isFromResult; without
        // it the flag is false.
        assertTrue(((PlusANAChgStatus) Runner.load("tab list\n" + NEW + dialog).bean.getMbo()).isFromResult());
        assertFalse(((PlusANAChgStatus) Runner.load(NEW + dialog).bean.getMbo()).isFromResult());
    }

    static String deleted(Runner r) throws Exception
    {
        StringBuilder s = new StringBuilder();
        // Reads the first four rows of the subs bean in script order: ENG1, FAN1, BLD1 and the
        // description-only row.
        for (int i = 0; i < 4; i++)
            s.append(i == 0 ? "" : " ").append(r.app.getDataBean("subs").getMbo(i).toBeDeleted());
        return s.toString();
    }
}
