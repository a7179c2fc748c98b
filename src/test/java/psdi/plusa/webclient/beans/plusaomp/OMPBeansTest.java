/*
 * Drives the PLUSAOMP app bean and its dialog, lookup and table beans through Runner scripts built
 * from OMP, plus child rows, records, bean bindings, controls and preset replies. Events are fired
 * by name, optionally prefixed with a bean name to target that bean. The checks look at error,
 * question, dialog or message lines in the output, the event result in r.returned, bean values, or
 * rows in server tables. Since a script fixes one reply per question, each reply is tried in a
 * freshly loaded Runner.
 */
package psdi.plusa.webclient.beans.plusaomp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.Runner;

class OMPBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusaomp.";
    /**
     * Registers set classes for links and master PMs as well as their Mbo classes. The record is a
     * DRAFT program at revision 1 with history flag N, which later tests change with replace.
     */
    static final String OMP = "mboclass PLUSAOMP psdi.plusa.app.plusaomp.PlusAOMP\n"
        + "mboclass PLUSAOMPLINK psdi.plusa.app.plusaomp.PlusAOMPLink psdi.plusa.app.plusaomp.PlusAOMPLinkSet\n"
        + "mboclass MASTERPM psdi.plusa.app.masterpm.PlusAMasterPM psdi.plusa.app.masterpm.PlusAMasterPMSet\n"
        + "app PLUSAOMP PLUSAOMP " + P + "PlusAOMPAppBean\nrecord PLUSAOMP: OMPNUM=O1; STATUS=DRAFT; REVISIONNUM=1; HISTORYFLAG=N\n";
    /**
     * A plain data bean over the program's links; child beans name it with parent=links so that
     * they follow its current link.
     */
    static final String LINKS = "bean links psdi.webclient.system.beans.DataBean rel:PLUSAOMPLINK\n";

    @Test
    void masterPMsAreCreatedOnlyForADraftOrPendingProgramWithAModel() throws Exception
    {
        // A draft program with no PLUSAOMPMODEL row is refused. The next case has a model but
        // ACTIVE status, and is refused for its status.
        assertTrue(Runner.load(OMP).fire("CREATEMPM").contains("error plusaomp/ompNeedAtleastOneModel"));
        assertTrue(Runner.load(OMP.replace("DRAFT", "ACTIVE") + "  PLUSAOMPMODEL: MODEL=B737\n").fire("CREATEMPM")
            .contains("error plusaomp/ompStatusNeedToBeDraftOrPendingRev"));
        // PNDREV with a model passes both checks.
        Runner r = Runner.load(OMP.replace("DRAFT", "PNDREV") + "  PLUSAOMPMODEL: MODEL=B737\n");
        r.fire("CREATEMPM");
        assertEquals(2, r.returned);
        // The event leaves the results list filtered to history flag N.
        assertEquals("N", r.app.getResultsBean().getQbe("historyflag"));
    }

    @Test
    void savingRefusesAircraftWithoutModelAndAsksAboutModelsWithoutAircraft() throws Exception
    {
        String data = OMP + "  PLUSAOMPMODEL: MODEL=B737\n  PLUSAOMPMODEL: MODEL=A320\n  PLUSAOMPASSET: SERIALNUM=S1; MODEL=B737\n";
        // Changing the first model code leaves aircraft S1 with a model that the program does not
        // list, so the save is refused and names S1.
        assertTrue(Runner.load(data.replace("MODEL=B737\n  PLUSAOMPMODEL", "MODEL=B747\n  PLUSAOMPMODEL")).fire("SAVE")
            .contains("error plusaomp/aircraftSelectedWithoutModel [S1]"));
        // Editing the description gives the save something to write. A320 is a listed model with
        // no aircraft, which raises the confirmation question.
        Runner r = Runner.load(data + "answer confirmSaveModelNoAsset CANCEL\ncontrol desc: datasrc=plusaomp; dataattribute=description\n");
        r.fire("desc.setvalue=x");
        assertTrue(r.fire("SAVE").contains("question confirmSaveModelNoAsset plusaomp/confirmSaveModelNoAsset [A320] (answered 4)"));
        // A CANCEL reply leaves the change unsaved; with YES below, the record is saved and no
        // longer modified.
        assertTrue(r.bean.getMbo().isModified());
        r = Runner.load(data + "answer confirmSaveModelNoAsset YES\ncontrol desc: datasrc=plusaomp; dataattribute=description\n");
        r.fire("desc.setvalue=x");
        r.fire("SAVE");
        assertFalse(r.bean.getMbo().isModified());
    }

    @Test
    void workPackageTasksNeedASelectionAndRevisionPlanningNeedsAFutureDate() throws Exception
    {
        // Work package numbers come from an autokey starting at 1000. Link M1 is at revision 1,
        // like the program, and carries task T5; link M0 is at revision 0. PM7 ties M1 to asset
        // A1.
        String data = "autokey PLUSAWRKPCKG WPNUM 1000\n" + OMP + "  PLUSAOMPREVTASK: TASKNUM=T1; PMNUM=PM6\n  PLUSAOMPREVASSET: ASSETNUM=A1; SITEID=S1\n    ASSET: ASSETNUM=A1\n"
            + "  PLUSAOMPLINK: MASTERPMNUM=M1; REVISIONNUM=1; TASKNUM=T5\n  PLUSAOMPLINK: MASTERPMNUM=M0; REVISIONNUM=0\nrecord PM: PMUID=7; PMNUM=PM7; MASTERPMNUM=M1; ASSETNUM=A1\n"
            + "bean revplanning_tasks psdi.webclient.system.beans.DataBean rel:PLUSAOMPREVTASK\n"
            + "bean revplanning_assets psdi.webclient.system.beans.DataBean rel:PLUSAOMPREVASSET\n";
        Runner r = Runner.load(data);
        // Creating a work package without a selected revision task is refused.
        assertTrue(r.fire("plusaomp.createompwp").contains("error plusaomp/noRevPlanTasksSelected"));
        r.fire("revplanning_tasks.toggleselectrow=0");
        r.fire("plusaomp.createompwp");
        MboRemote wp = r.server.getTable("PLUSAWRKPCKG").get(0);
        // Selecting task row 0 yields one package on asset A1 that contains PM6, and the task row
        // takes the first autokey value, 1000.
        assertEquals("A1 PM6 1000", wp.getString("assetnum") + " " + wp.getMboSet("PLUSAWRKPCKGCONTENT_PM").getMbo(0).getString("pmnum") + " "
            + r.app.getDataBean("revplanning_tasks").getMbo(0).getString("wpnum"));
        // CANCEL on the confirm-for-all question aborts; YES then fails because the program has no
        // proposed activation date.
        assertTrue(Runner.load(data + "answer ompConfirmRevPlanForAll CANCEL\n").fire("plusaomp.generaterevplaninfo").contains("error plusamel/savecancelled"));
        assertTrue(Runner.load(data + "answer ompConfirmRevPlanForAll YES\n").fire("plusaomp.generaterevplaninfo")
            .contains("error plusaomp/propActivationDateRequired"));
        // A selected asset with a past proposed date fails the future check.
        r = Runner.load(data.replace("HISTORYFLAG=N", "HISTORYFLAG=N; PROPACTIVATIONDATE=2001-01-01"));
        r.fire("revplanning_assets.toggleselectrow=0");
        assertTrue(r.fire("plusaomp.generaterevplaninfo").contains("error plusaomp/propActivationDateNotInFuture"));
        r = Runner.load(data.replace("HISTORYFLAG=N", "HISTORYFLAG=N; PROPACTIVATIONDATE=2999-01-01"));
        r.fire("revplanning_assets.toggleselectrow=0");
        r.fire("plusaomp.generaterevplaninfo");
        MboSetRemote tasks = r.app.getDataBean("revplanning_tasks").getMboSet();
        // With a future date the tasks are regenerated: T5 comes from link M1 at the program's
        // revision 1, and its PM and asset come from PM7. Link M0 at revision 0 adds no row, so
        // the count stays at 2.
        assertEquals("2 T5 M1 PM7 A1", tasks.count() + " " + tasks.getMbo(1).getString("tasknum") + " " + tasks.getMbo(1).getString("masterpmnum") + " "
            + tasks.getMbo(1).getString("pmnum") + " " + tasks.getMbo(1).getString("assetnum"));
    }

    @Test
    void checkContentOfAProgramWithoutRevisionsNeedsADraftOrPendingMasterPM() throws Exception
    {
        // The flag refuses revision statuses, and the linked master PM is ACTIVE, so adding check
        // content is refused as an access error. With PNDREV the dialog opens and returns 2.
        String data = OMP.replace("HISTORYFLAG=N", "HISTORYFLAG=N; ISREVISIONSTATUSNOTALLOWED=Y") + "  PLUSAOMPLINK: MASTERPMNUM=M1\n    MASTERPM: PLUSASTATUS=ACTIVE\n"
            + LINKS + "bean content " + P + "PlusAOMPCheckContentBean rel:PLUSAOMPCHECKCONTENT parent=links\n";
        assertTrue(Runner.load(data).fire("selectMasterTaskCards").contains("error access/method [ADD, PLUSAOMPCHECKCONTENT]"));
        Runner r = Runner.load(data.replace("PLUSASTATUS=ACTIVE", "PLUSASTATUS=PNDREV"));
        r.fire("selectMasterTaskCards");
        assertEquals(2, r.returned);
    }

    @Test
    void taskCardsAreProcessedIntoTheProgramAfterConfirmingTheWholeList() throws Exception
    {
        // Two MPD task cards are offered; createmp is the bean that turns the cards into program
        // links.
        String data = OMP + "service PLUSAMPD psdi.plusa.app.plusampd.PlusAMPDService\nrecord PLUSAMPDTASKCARD: TASKNUM=T1\nrecord PLUSAMPDTASKCARD: TASKNUM=T2\n"
            + "bean mpd_taskcard psdi.webclient.system.beans.DataBean PLUSAMPDTASKCARD\nbean createmp " + P + "PlusAOMPCreateMasterPMBean -\n";
        Runner r = Runner.load(data + "answer ConfirmListActionId OK\n");
        // With nothing selected, execute asks to confirm the whole list of two cards, and OK turns
        // both into links.
        assertTrue(r.fire("execute").contains("question ConfirmListActionId jspmessages/ConfirmListAction [2] (answered 2)"));
        MboSetRemote links = r.app.getAppBean().getMbo().getMboSet("PLUSAOMPLINK");
        assertEquals("T1 T2", links.getMbo(0).getString("tasknum") + " " + links.getMbo(1).getString("tasknum"));
        r = Runner.load(data + "answer ConfirmListActionId CANCEL\n");
        r.fire("execute");
        // CANCEL on the same question adds no link.
        assertTrue(r.app.getAppBean().getMbo().getMboSet("PLUSAOMPLINK").isEmpty());
        r = Runner.load(data);
        r.fire("mpd_taskcard.toggleselectrow=1");
        // With row 1 selected, only that card, T2, is processed, so one link results.
        r.fire("createmp.execute");
        assertEquals("T2", r.app.getAppBean().getMbo().getMboSet("PLUSAOMPLINK").getMbo(0).getString("tasknum"));
        assertEquals(1, r.app.getAppBean().getMbo().getMboSet("PLUSAOMPLINK").count());
    }

    @Test
    void aircraftAreAddedToAnActiveProgramOnlyAfterConfirming() throws Exception
    {
        // The program is ACTIVE here, so adding aircraft asks confirmAddAircraft first.
        String data = OMP.replace("DRAFT", "ACTIVE") + "bean ac " + P + "PlusAOMPEffectivityAssetBean rel:PLUSAOMPASSET\n";
        Runner r = Runner.load(data + "answer confirmAddAircraft CANCEL\n");
        r.fire("selectac");
        // CANCEL returns 1 and YES returns 2. The draft program below asks nothing and returns 2.
        assertEquals(1, r.returned);
        r = Runner.load(data + "answer confirmAddAircraft YES\n");
        r.fire("selectac");
        assertEquals(2, r.returned);
        r = Runner.load(OMP + "bean ac " + P + "PlusAOMPEffectivityAssetBean rel:PLUSAOMPASSET\n");
        r.fire("selectac");
        assertEquals(2, r.returned);
    }

    /**
     * One applicable link to master PM M1 at its revision 1, indented so that it hangs under the
     * program record.
     */
    static final String LINK = "  PLUSAOMPLINK: MASTERPMNUM=M1; MPMREVISIONNUM=1; REVISIONNUM=1; APPLICABLE=Y\n";

    @Test
    void revisingALinkedMasterPMOffersALaterRevisionFirst() throws Exception
    {
        // A separate ACTIVE master PM M3 is revision 3 of original M1, a later revision than the
        // one the link holds.
        String data = "record MASTERPM: MASTERPMNUM=M3; PLUSAORIGMASTERPMNUM=M1; PLUSAREVISIONNUM=3; PLUSASTATUS=ACTIVE\n" + OMP + LINK
            + "bean link " + P + "PlusAOMPLinkBean rel:PLUSAOMPLINK\n";
        Runner r = Runner.load(data + "answer AssociateOtherMPMRev YES\n");
        r.fire("revmpm");
        // YES moves the link to the later revision 3.
        assertEquals("3", r.bean.getString("mpmrevisionnum"));
        r = Runner.load(data + "answer AssociateOtherMPMRev NO\n");
        r.fire("revmpm");
        // NO keeps revision 1 and the event goes on to return 2; CANCEL returns 1.
        assertEquals("2 1", r.returned + " " + r.bean.getString("mpmrevisionnum"));
        r = Runner.load(data + "answer AssociateOtherMPMRev CANCEL\n");
        r.fire("revmpm");
        assertEquals(1, r.returned);
        // A DRAFT revision record of M1 counts as a pending revision, and revising is refused.
        assertTrue(Runner.load(data + "record MASTERPM: MASTERPMNUM=M1; PLUSAORIGMASTERPMNUM=M1; PLUSAREVISIONNUM=1; PLUSASTATUS=DRAFT\n").fire("revmpm").contains("error plusaomp/pndRevExists"));
        String checks = data.replace("bean link " + P + "PlusAOMPLinkBean", "bean checks " + P + "PlusAOMPLinkChecksBean");
        r = Runner.load(checks + "answer AssociateOtherMPMRev YES\n");
        r.fire("revmpm");
        // With the checks bean, even a YES reply keeps revision 1 and returns 2.
        assertEquals("2 1", r.returned + " " + r.bean.getString("mpmrevisionnum"));
        r = Runner.load(checks + "answer AssociateOtherMPMRev CANCEL\n");
        r.fire("revmpm");
        assertEquals(1, r.returned);
    }

    @Test
    void linkStatusAndEffectivityChangesNeedAnActiveProgramAndAConfirmation() throws Exception
    {
        // Both link beans are run through the same checks, with only the status event name
        // differing.
        for (String bean : new String[] { "PlusAOMPLinkBean", "PlusAOMPLinkChecksBean" })
        {
            String data = OMP + LINK + "bean link " + P + bean + " rel:PLUSAOMPLINK\ncontrol applicable: datasrc=link; dataattribute=applicable\n"
                + "control rev: datasrc=link; dataattribute=mpmrevisionnum\n";
            Runner r = Runner.load(data);
            String status = bean.equals("PlusAOMPLinkBean") ? "chgmtcstat" : "chgchkstat";
            // On a DRAFT program, both a status change and an MSN effectivity change are refused.
            assertTrue(r.fire(status).contains("error plusaomp/cannotActivate"));
            assertTrue(r.fire("applymsneffchg").contains("error plusaomp/msnChgOnlyWhenOMPActive"));
            // Setting applicable to N opens the TOGGLEAPP dialog instead of storing the value, so
            // Y remains. The revision field, by contrast, takes 5 directly.
            assertTrue(r.fire("applicable.setvalue=N").contains("dialog TOGGLEAPP"));
            assertEquals("Y", r.bean.getString("applicable"));
            r.fire("rev.setvalue=5");
            assertEquals("5", r.bean.getString("mpmrevisionnum"));
            r = Runner.load(data.replace("DRAFT", "ACTIVE") + "answer confirmApplyMSNEffectivityChg CANCEL\n");
            r.fire(status);
            // Once the program is ACTIVE, the status change returns 2 without a question, and
            // CANCEL on the effectivity confirmation returns 1.
            assertEquals(2, r.returned);
            r.fire("applymsneffchg");
            assertEquals(1, r.returned);
            r = Runner.load(data.replace("DRAFT", "ACTIVE") + "answer confirmApplyMSNEffectivityChg YES\n");
            r.fire("applymsneffchg");
            assertEquals(2, r.returned);
        }
    }

    @Test
    void checksTableAddsAndDeletesRows() throws Exception
    {
        Runner r = Runner.load(OMP + LINK + LINKS + "bean checkac " + P + "PlusAOMPLinkCheckEffectivityBean rel:PLUSAOMPLINKASSET parent=links\n"
            + "bean checks " + P + "PlusAOMPLinkChecksBean rel:PLUSAOMPLINK_CHECKS\n");
        r.fire("addrow");
        // The checks table starts empty, so addrow gives exactly one row.
        assertEquals(1, r.bean.count());
        r.bean.delete(0);
        // delete only marks the row, so it is still readable at index 0.
        assertTrue(r.bean.getMbo(0).toBeDeleted());
        r.fire("selectChecks");
        assertEquals(2, r.returned);
        r.fire("checkac.selectplusaompcheckac");
        assertEquals(2, r.returned);
    }

    @Test
    void declaringACheckNotApplicableNeedsACommentAndAddsARowForANewerProgramRevision() throws Exception
    {
        String data = "synonym PLUSAMPDMODTYPE REMOVED R\n" + OMP.replace("REVISIONNUM=1", "REVISIONNUM=2") + LINK
            + "    PLUSAOMPCHECKCONTENT: TASKNUM=T1\n    LINKCOMMENT: COMMENTS=obsolete\n" + LINKS
            + "bean comments " + P + "PlusAOMPLinkCommentsBean rel:LINKCOMMENT parent=links\nanswer confirmDeleteFromCheckContent YES\n";
        // A NO reply to removing the check content aborts with savecancelled.
        assertTrue(Runner.load(data.replace("Content YES", "Content NO")).fire("execute").contains("error plusamel/savecancelled"));
        Runner r = Runner.load(data);
        r.fire("execute");
        MboSetRemote links = r.app.getAppBean().getMbo().getMboSet("PLUSAOMPLINK");
        // The program is at revision 2 and the link at revision 1, so the old link keeps Y and
        // takes the comment. A new row at revision 2 for M1 is added as not applicable, with
        // modtype REMOVED.
        assertEquals(2, links.count());
        assertEquals("Y obsolete", links.getMbo(0).getString("applicable") + " " + links.getMbo(0).getString("comments"));
        assertEquals("2 M1 N REMOVED", links.getMbo(1).getString("revisionnum") + " " + links.getMbo(1).getString("masterpmnum") + " "
            + links.getMbo(1).getString("applicable") + " " + links.getMbo(1).getString("modtype"));
        // The old link's check content is marked deleted and goes away when the program is saved.
        assertTrue(links.getMbo(0).getMboSet("PLUSAOMPCHECKCONTENT").isEmpty(), "deleted and saved with the program");
        r = Runner.load(data.replace("REVISIONNUM=2", "REVISIONNUM=1"));
        r.fire("execute");
        links = r.app.getAppBean().getMbo().getMboSet("PLUSAOMPLINK");
        // When the program and link revisions match, the link itself turns N and no row is added.
        assertEquals("1 N", links.count() + " " + links.getMbo(0).getString("applicable"));
        // An empty comment is refused as a null COMMENTS value.
        assertTrue(Runner.load(data.replace("COMMENTS=obsolete", "COMMENTS=")).fire("execute").contains("error system/null [COMMENTS]"));
        // cancelDialog on the revision-1 run returns 1.
        r.fire("cancelDialog");
        assertEquals(1, r.returned);
    }

    @Test
    void masterPMStatusChangeIsSavedAtOnceAndKeepsTheRow() throws Exception
    {
        Runner r = Runner.load(OMP + "record MASTERPM: MASTERPMNUM=M1; PLUSASTATUS=DRAFT\nrecord MASTERPM: MASTERPMNUM=M2; PLUSASTATUS=DRAFT\n  STATUSCHG: STATUS=ACTIVE\n"
            + "bean mpms psdi.webclient.system.beans.DataBean MASTERPM\nbean status " + P + "PlusAOMPMasterPMChangeStatusBean rel:STATUSCHG parent=mpms\n");
        // Highlights M2, whose STATUSCHG row requests ACTIVE.
        r.fire("mpms.highlightrow=1");
        r.fire("status.execute");
        List<Mbo> mpms = r.server.getTable("MASTERPM");
        assertEquals("DRAFT ACTIVE", mpms.get(0).getString("plusastatus") + " " + mpms.get(1).getString("plusastatus"));
        // The status change is saved at once, so M2 is no longer modified, M1 keeps DRAFT, and the
        // highlighted row stays at 1.
        assertFalse(mpms.get(1).isModified());
        assertEquals(1, r.app.getDataBean("mpms").getCurrentRow());
    }

    @Test
    void linkAircraftNeedTheProgramsAircraftSaved() throws Exception
    {
        String data = OMP + "  PLUSAOMPASSET: ASSETNUM=A1\n" + LINK + LINKS + "bean linkac " + P + "PlusAOMPMasterTaskCardsEffectivityAssetBean rel:PLUSAOMPLINKASSET parent=links\n";
        Runner r = Runner.load(data);
        r.fire("selectplusaomplinkac");
        // All program aircraft are saved, so the selection dialog opens. After an unsaved aircraft
        // row is added, the same event asks for a save first.
        assertEquals(2, r.returned);
        r.app.getAppBean().getMbo().getMboSet("PLUSAOMPASSET").add();
        assertTrue(r.fire("selectplusaomplinkac").contains("error plusaflb/SaveIsRequired"));
    }

    @Test
    void relatedChecksAreTypedByTheirTableAndRestoredAfterAHierarchyCheck() throws Exception
    {
        // The synonym maps the HIGH internal value for PLUSAOMPCHECKREL; the related-check rows
        // use their own Mbo class.
        String data = "synonym PLUSAOMPCHECKREL HIGH HIGHER\nmboclass PLUSAOMPRELCHECK psdi.plusa.app.plusaomp.PlusAOMPRelatedCheck\n" + OMP + LINK + "    PLUSAOMPRELCHECK: RELATEDMASTERPMNUM=M2\n" + LINKS;
        Runner r = Runner.load(data + "bean omp_higherchecks " + P + "PlusAOMPRelatedChecksBean rel:PLUSAOMPRELCHECK parent=links\n");
        r.fire("toggledeleterow");
        // toggledeleterow flips the mark, so a second toggle clears it.
        assertTrue(r.bean.getMbo().toBeDeleted());
        r.fire("toggledeleterow");
        assertFalse(r.bean.getMbo().toBeDeleted());
        r.fire("addrow");
        // The bean bound as omp_higherchecks gives new rows HIGH; the one bound as omp_lowerchecks
        // gives LOWER.
        assertEquals("HIGH", r.bean.getString("relationshiptype"));
        r = Runner.load(data + "bean omp_lowerchecks " + P + "PlusAOMPRelatedChecksBean rel:PLUSAOMPRELCHECK parent=links\n");
        r.fire("addrow");
        assertEquals("LOWER", r.bean.getString("relationshiptype"));
    }

    @Test
    void selectedAssetsAndChecksBecomeRowsOfTheProgram() throws Exception
    {
        String data = OMP + "record ASSET: ASSETNUM=A1; SITEID=S1; ORGID=O1\nrecord ASSET: ASSETNUM=A2; SITEID=S1; ORGID=O1\n"
            + "record MASTERPM: PLUSAORIGMASTERPMNUM=M7; PLUSAREVISIONNUM=4; PLUSAHISTORYFLAG=N\n"
            + "bean assets " + P + "PlusAOMPSelectAssetBean ASSET\nbean checks " + P + "PlusAOMPSelectCheckBean MASTERPM\n";
        Runner r = Runner.load(data);
        r.fire("assets.toggleselectrow=1");
        r.fire("assets.execute");
        r.fire("checks.toggleselectrow=0");
        r.fire("checks.execute");
        MboRemote omp = r.app.getAppBean().getMbo();
        MboRemote asset = omp.getMboSet("PLUSAOMPASSET").getMbo(0);
        // Only the selected row 1, A2, becomes a program asset, copying its site and organization.
        assertEquals("A2 S1 O1 1", asset.getString("assetnum") + " " + asset.getString("siteid") + " " + asset.getString("orgid") + " " + omp.getMboSet("PLUSAOMPASSET").count());
        MboRemote check = omp.getMboSet("PLUSAOMPLINK_CHECKS").getMbo(0);
        // The selected master PM becomes a check whose number and revision come from its original
        // number M7 and revision 4.
        assertEquals("M7 4", check.getString("masterpmnum") + " " + check.getString("mpmrevisionnum"));
    }

    @Test
    void masterPMAssetLookupLeavesOutPendingAssetsAndAddsTheSelectedOnes() throws Exception
    {
        Runner r = Runner.load(OMP + LINK + "    PLUSAOMPMPMASSET: ASSETNUM=A0\nrecord ASSET: ASSETNUM=A3; SITEID=S1\n"
            + "record MAXRELATIONSHIP: PARENT=PLUSAOMPLINK; NAME=ASSETLOOKUP; CHILD=ASSET\n" + LINKS
            + "control mpmeffectivity_assets: datasrc=links\n");
        MboSetRemote pending = r.app.getDataBean("links").getMbo().getMboSet("PLUSAOMPMPMASSET");
        // A quote inside an asset number must be doubled in the lookup filter, as the expected
        // where clause shows.
        pending.add().setValue("assetnum", "O'B");
        pending.add().setValue("assetnum", "A1");
        // Row 0 is the saved A0; marking it deleted still keeps it in the exclusion list.
        pending.getMbo(0).delete();
        DataBean lookup = r.app.loadBean("lookup", P + "PlusAOMPSelectMasterPMAssetBean", r.app.getDataBean("links"), null, "ASSETLOOKUP");
        // The filter excludes the saved asset and both pending additions.
        assertEquals("asset.assetnum not in ('A0','O''B','A1')", ((MboSet) lookup.getMboSet()).getUserWhere());
        ((MboSet) lookup.getMboSet()).getRows().add(r.server.getTable("ASSET").get(0));
        r.fire("lookup.toggleselectrow=0");
        r.fire("lookup.execute");
        // The chosen asset is appended after the three existing rows, at index 3, with its site.
        assertEquals("A3 S1", pending.getMbo(3).getString("assetnum") + " " + pending.getMbo(3).getString("siteid"));
    }

    @Test
    void masterPMAssetLookupAlsoLeavesOutTheSavedAssets() throws Exception
    {
        Runner r = Runner.load(OMP + LINK + "    PLUSAOMPMPMASSET: ASSETNUM=A0\n"
            + "record MAXRELATIONSHIP: PARENT=PLUSAOMPLINK; NAME=ASSETLOOKUP; CHILD=ASSET\n" + LINKS);
        DataBean lookup = r.app.loadBean("lookup", P + "PlusAOMPSelectMasterPMAssetBean", r.app.getDataBean("links"), null, "ASSETLOOKUP");
        // With no pending rows, only the saved A0 is left out.
        assertEquals("asset.assetnum not in ('A0')", ((MboSet) lookup.getMboSet()).getUserWhere());
    }

    /**
     * The search row asks for task numbers from T'1 to T9, and for type X with frequency of at
     * least 100, or unit DAYS. M7 matches by its DAYS unit and M8 by type X with frequency 200.
     */
    static final String SEARCH = OMP + "  PLUSAOMPCHECKCONTENT: MASTERPMNUM=M0\n  SEARCH: FROMTASKMNUM=T'1; TOTASKNUM=T9; TYPE1=X; FROMFREQ1=100; SEARCHCRITERIA1=or; FREQUNIT2=DAYS\n"
        + "record MASTERPM: MASTERPMNUM=M7; PLUSAORIGMASTERPMNUM=M7; PLUSAREVISIONNUM=4; PLUSATASKNUM=T5\nrecord PLUSAMPMTHRESHINT: MASTERPMNUM=M7; FREQUNIT=DAYS\n"
        + "record MASTERPM: MASTERPMNUM=M8; PLUSAORIGMASTERPMNUM=M8; PLUSAREVISIONNUM=1; PLUSATASKNUM=T6\nrecord PLUSAMPMTHRESHINT: MASTERPMNUM=M8; THRESHINTTYPE=X; FREQUENCY=200\n"
        + "bean mpms psdi.webclient.system.beans.DataBean MASTERPM\nbean checkcontent psdi.webclient.system.beans.DataBean rel:PLUSAOMPCHECKCONTENT\n"
        + "control selectMasterTaskCards_Table: datasrc=mpms\ncontrol omp_checkcontent: datasrc=checkcontent\n"
        + "bean search " + P + "PlusAOMPSelectMasterTaskCardCheckContentBean rel:SEARCH\n";

    @Test
    void taskCardSearchBuildsItsCriteriaAndAddsTheFoundCardsAsContent() throws Exception
    {
        Runner r = Runner.load(SEARCH + "answer ConfirmListActionId YES\n");
        r.fire("doSearch");
        // The quote is doubled, and both threshold criteria are joined by "or" inside one exists
        // subquery over the threshold rows.
        assertEquals(" plusatasknum >= 'T''1'  and  plusatasknum <= 'T9'  and exists (select 1 from masterpm ma left outer join plusampmthreshint on "
            + "ma.masterpmnum = plusampmthreshint.masterpmnum where masterpm.masterpmnum = ma.masterpmnum and (( plusampmthreshint.threshinttype='X' and  "
            + "plusampmthreshint.frequency >= 100) or (( plusampmthreshint.frequnit='DAYS') ) ))", ((MboSet) r.app.getDataBean("mpms").getMboSet()).getUserWhere());
        // With nothing selected, execute confirms the list of two found cards and adds both after
        // M0, so content holds three rows and row 2 is M8 at revision 1.
        assertTrue(r.fire("execute").contains("question ConfirmListActionId jspmessages/ConfirmListAction [2] (answered 8)"));
        MboSetRemote content = r.app.getDataBean("checkcontent").getMboSet();
        assertEquals("3 M8 1", content.count() + " " + content.getMbo(2).getString("masterpmnum") + " " + content.getMbo(2).getString("mpmrevisionnum"));
        r = Runner.load(SEARCH);
        r.fire("mpms.toggleselectrow=0");
        r.fire("search.execute");
        // Selecting only row 0 adds just M7 after M0.
        assertEquals("2 M7", r.app.getDataBean("checkcontent").count() + " " + r.app.getDataBean("checkcontent").getMbo(1).getString("masterpmnum"));
        // Replacing the second criterion with a type in slot 3 makes the and/or criteria invalid.
        assertTrue(Runner.load(SEARCH.replace("FREQUNIT2=DAYS", "TYPE3=Z")).fire("doSearch").contains("error plusaomp/invalidAndOrTreshIntCriteria"));
    }

    @Test
    void frequencyUnitLookupListsLetterChecksForACheckFrequency() throws Exception
    {
        String data = OMP + "  PLUSAOMPTHRESH: FREQTYPE=CHECK\nrecord SYNONYMDOMAIN: DOMAINID=PLUSALETTERCHECKS; VALUE=A-CHECK\n"
            + "bean thresh psdi.webclient.system.beans.DataBean rel:PLUSAOMPTHRESH\nbean unit " + P + "PlusAOMPThreshIntFreqUnitBean - parent=thresh\n";
        Runner r = Runner.load(data);
        // A CHECK frequency lists the letter-check synonyms. Choosing row 0 writes A-CHECK into
        // the threshold row and closes the dialog.
        assertTrue(r.fire("selectfrequnit=0").contains("event dialogclose"));
        assertEquals("A-CHECK", r.app.getDataBean("thresh").getString("frequnit"));
        // An empty FREQTYPE already fails while the script loads, and the error names FREQTYPE.
        assertTrue(Runner.load(data.replace("FREQTYPE=CHECK", "FREQTYPE=")).loadReport.contains("error signature/pswdcheckIsNull [FREQTYPE]"));
    }

    @Test
    void revisingTheProgramOrALinkedMasterPMMakesPendingRevisions() throws Exception
    {
        Runner r = Runner.load(OMP + LINK + "    MASTERPM: MASTERPMNUM=M1; PLUSASTATUS=ACTIVE; PLUSAREVISIONNUM=1\n" + LINKS
            + "bean revmpm " + P + "PlusAReviseMasterPMBean - parent=links\nbean revomp " + P + "PlusAReviseOMPBean -\n");
        r.fire("revmpm.execute");
        MboSetRemote mpms = r.app.getDataBean("links").getMbo().getMboSet("MASTERPM");
        // Revising the linked master PM adds a second row at revision 2 with status PNDREV.
        assertEquals("2 2 PNDREV", mpms.count() + " " + mpms.getMbo(1).getString("plusarevisionnum") + " " + mpms.getMbo(1).getString("plusastatus"));
        r.fire("REVOMP");
        // REVOMP only opens the revise dialog; its execute then writes a second program row and
        // shows revision 2 as PNDREV.
        assertEquals(2, r.returned);
        r.fire("revomp.execute");
        assertEquals(2, r.server.getTable("PLUSAOMP").size());
        assertEquals("2 PNDREV", r.app.getAppBean().getString("revisionnum") + " " + r.app.getAppBean().getString("status"));
    }
}
