/*
 * Tests the PM beans against one active PM, PM1 on asset A1 at site S1. Controls set PM1's
 * description and next date, a status bean's status and an extension bean's status. Tests add
 * child rows under PM1 by indentation, and add extra records, scripted answers to named questions,
 * settings and autokeys. They then fire events and check the report string, the returned code, the
 * server's tables and whether rows stay modified. Many tests replace STATUS=ACTIVE with another
 * attribute, which also leaves PM1 without that status. The static helpers build scripts or read
 * rows: ITERATIONS is a shared set of iteration rows, and row prints one of them.
 */
package psdi.plusa.webclient.beans.pm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.runtime.Runner;

class PMBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.pm.";
    static final String PM = "mboclass PM psdi.plusa.app.pm.PlusAPM psdi.app.pm.PMSet\nmboclass STATUSCHG psdi.mbo.StatusChangeMbo\n"
        + "app PM PM " + P + "PlusAPMAppBean\ncontrol desc: datasrc=pm; dataattribute=description\n"
        + "control nextdate: datasrc=pm; dataattribute=nextdate\ncontrol newstatus: datasrc=status; dataattribute=status\n"
        + "control extstatus: datasrc=ext; dataattribute=status\nrecord PM: PMNUM=PM1; SITEID=S1; ASSETNUM=A1; STATUS=ACTIVE; PLUSAHISTORYFLAG=N\n";

    @Test
    void actionsTableShowsTheNumberOfAGroupReference() throws Exception
    {
        // The action row refers to group reference 5, whose GPM group is G3, so the table shows
        // G3; addrow then makes two rows.
        Runner r = Runner.load(PM + "  PLUSASAPMACTION: PLUSAPMGROUPREFID=5; PLUSAPMGROUPID=5\nmboclass PLUSAPMGROUPREF psdi.plusa.app.pmgroup.PlusAPMGroupRef\n"
            + "record PLUSAPMGROUPREF: RELATEDRECTYPE=GPM; PLUSAPMGROUPREFID=5\n  PLUSAPMGROUP: GROUPNUM=G3\nbean actions " + P + "PlusAActionsTableBean rel:PLUSASAPMACTION\n");
        assertEquals("G3", r.bean.getString("plusapmgroupnum"));
        r.fire("addrow");
        assertEquals(2, r.bean.count());
    }

    @Test
    void actionsTableFindsTheGroupByTheRowsGroupReference() throws Exception
    {
        // The row's group id is 9 here and G3 still shows, so the group is found through reference
        // 5 and not through that id.
        Runner r = Runner.load(PM + "  PLUSASAPMACTION: PLUSAPMGROUPREFID=5; PLUSAPMGROUPID=9\nmboclass PLUSAPMGROUPREF psdi.plusa.app.pmgroup.PlusAPMGroupRef\n"
            + "record PLUSAPMGROUPREF: RELATEDRECTYPE=GPM; PLUSAPMGROUPREFID=5\n  PLUSAPMGROUP: GROUPNUM=G3\nbean actions " + P + "PlusAActionsTableBean rel:PLUSASAPMACTION\n");
        assertEquals("G3", r.bean.getString("plusapmgroupnum"));
    }

    @Test
    void answeringNoToTheLowerToleranceQuestionGeneratesNoWorkOrder() throws Exception
    {
        // Answered NO to the lower tolerance question, dogenerate writes no work order.
        Runner r = Runner.load(PM.replace("STATUS=ACTIVE", "LOWERTOLERANCENOTREACHED=Y") + "  PMWOGEN: USEFREQ=1\nbean wogen " + P + "PlusAPMWOGenBean rel:PMWOGEN\n"
            + "answer LowerToleranceNotReached NO\n");
        r.fire("dogenerate");
        assertTrue(r.server.getTable("WORKORDER").isEmpty());
    }

    @Test
    void savingNeedsAnAssetAndAsksAboutThresholdsWithoutIntervals() throws Exception
    {
        // An empty asset number stops SAVE with assetnumRequired.
        assertTrue(Runner.load(PM.replace("ASSETNUM=A1", "ASSETNUM=")).fire("SAVE").contains("error plusapm/assetnumRequired"));
        // A threshold row with no interval row brings up the ThresholdsButNoInterval question on
        // save.
        String data = PM + "  PLUSAPMTHRESHOLD: FREQUENCY=5\n";
        // Answered NO, SAVE returns 1 and the edit stays unsaved.
        Runner r = Runner.load(data + "answer ThresholdsButNoInterval NO\n");
        r.fire("desc.setvalue=x");
        r.fire("SAVE");
        assertEquals(1, r.returned);
        assertTrue(r.bean.getMbo().isModified());
        // Answered YES, the report shows the question answered and the edit is saved.
        r = Runner.load(data + "answer ThresholdsButNoInterval YES\n");
        r.fire("desc.setvalue=x");
        assertTrue(r.fire("SAVE").contains("question ThresholdsButNoInterval plusapm/ThresholdsButNoInterval (answered 8)"));
        assertFalse(r.bean.getMbo().isModified());
    }

    @Test
    void savingWarnsOfAReachedToleranceAndChecksTheOperatorOfActions() throws Exception
    {
        // An exceeded threshold with the active threshold flag gives the pmToleranceReached
        // warning on save.
        Runner r = Runner.load(PM.replace("STATUS=ACTIVE", "ISTHRESHOLDEXCEEDED=Y; PLUSAACTIVETHRESH=Y"));
        r.fire("desc.setvalue=x");
        assertTrue(r.fire("SAVE").contains("warning plusmtcard/pmToleranceReached"));
        // The action row points by PMUID to PM7, whose operator OP2 differs from PM1's OP1, so
        // save fails naming OP1. With both operators OP1 there is no error.
        String data = PM.replace("STATUS=ACTIVE", "PLUSAOPERATOR=OP1") + "  PLUSASAPMACTION: PRIMARYPMUID=7\nrecord PM: PMUID=7; PMNUM=PM7; PLUSAOPERATOR=OP2\n";
        assertTrue(Runner.load(data).fire("SAVE").contains("error plusapm/badOperatorForSecondaryMasterTaskCard [OP1]"));
        assertFalse(Runner.load(data.replace("OP2", "OP1")).fire("SAVE").contains("error"));
    }

    @Test
    void theAdjustmentFactorIsAppliedOnlyOnYes() throws Exception
    {
        // PM1 gets an adjustment factor row, and each firing of UPDTTCFAF carries YES, CANCEL or
        // NO after the @.
        String data = PM + "  PLUSAPMADJFACTOR: FACTOR=2\n";
        Runner r = Runner.load(data);
        r.fire("desc.setvalue=x");
        // YES returns 1 and the pending edit is saved.
        assertTrue(r.fire("UPDTTCFAF@YES").contains("returned 1"));
        assertFalse(r.bean.getMbo().isModified());
        // CANCEL returns 1 and NO returns 2; both leave the edit unsaved.
        for (String answer : new String[] { "CANCEL", "NO" })
        {
            r = Runner.load(data);
            r.fire("desc.setvalue=x");
            r.fire("UPDTTCFAF@" + answer);
            assertEquals(answer.equals("NO") ? 2 : 1, r.returned);
            assertTrue(r.bean.getMbo().isModified());
        }
        // Fired without a reply, the applyAdjustmentFactor question stays open.
        assertTrue(r.fire("UPDTTCFAF").contains("question applyAdjFactor plusmtcard/applyAdjustmentFactor (not answered)"));
        // resetTCThreshold turns plusaactivethresh on, and REVPM then returns 2.
        r.fire("resetTCThreshold");
        assertTrue(r.bean.getMbo().getBoolean("plusaactivethresh"));
        r.fire("REVPM");
        assertEquals(2, r.returned);
    }

    @Test
    void aWeightAndBalancePMNeedsAModelThatIsToo() throws Exception
    {
        // PM1 is marked weight and balance, but its active asset's model is not.
        String data = PM.replace("STATUS=ACTIVE", "PLUSMISWEIBAL=Y") + "  ACTIVEASSET: ASSETNUM=A1\n    PLUSACMMODEL: PLUSMISWEIBAL=N\n";
        // With aviation installed, GENERATEWO fails with WoAstWBModel.
        assertTrue(Runner.load(data + "setting plusa.aviation.installed 1\n").fire("GENERATEWO").contains("error plusmtcard/WoAstWBModel"));
        // Without the setting GENERATEWO returns 2, and with a model that is also marked it
        // returns 2 with the setting.
        Runner r = Runner.load(data);
        r.fire("GENERATEWO");
        assertEquals(2, r.returned);
        r = Runner.load(data.replace("PLUSMISWEIBAL=N", "PLUSMISWEIBAL=Y") + "setting plusa.aviation.installed 1\n");
        r.fire("GENERATEWO");
        assertEquals(2, r.returned);
    }

    @Test
    void quickSearchAndListPickWarnOfAnAssetWithoutCatalogAndNoLocation() throws Exception
    {
        // PM1's asset row has no catalog id and PM1 has no location, so both quick search and list
        // pick warn NoCMAssetAssoc.
        String data = PM + "  ASSET: ASSETNUM=A1\ncontrol pm: quicksearchvalue=PM1\nbean results " + P + "PlusAPMResultsBean PM\n";
        assertTrue(Runner.load(data).fire("pm.find").contains("warning plusapm/NoCMAssetAssoc"));
        assertTrue(Runner.load(data).fire("selectrecord=0").contains("warning plusapm/NoCMAssetAssoc"));
        // Any one of a catalog id on the asset, a location on PM1 or the disable setting removes
        // the warning.
        assertFalse(Runner.load(data.replace("ASSET: ASSETNUM=A1", "ASSET: ASSETNUM=A1; PLUSACATID=C1")).fire("pm.find").contains("warning"));
        assertFalse(Runner.load(data.replace("STATUS=ACTIVE", "LOCATION=L1")).fire("selectrecord=0").contains("warning"));
        assertFalse(Runner.load(data + "setting mxe.plusa.disableACMMessage 1\n").fire("selectrecord=0").contains("warning"));
    }

    @Test
    void aPastNextDateAsksForAJustificationWhenAviationIsInstalled() throws Exception
    {
        Runner r = Runner.load(PM + "setting plusa.aviation.installed 1\n");
        // With aviation installed, a past next date opens DTCHGJUSTIFY and a far future one opens
        // no dialog.
        assertTrue(r.fire("nextdate.setvalue=2001-01-01").contains("dialog DTCHGJUSTIFY"));
        assertFalse(r.fire("nextdate.setvalue=2999-01-01").contains("dialog"));
        // The justification event closes the dialog, and the results QBE then holds
        // plusahistoryflag N.
        assertTrue(r.fire("chgdtchgjustification").contains("event dialogclose -> pm"));
        assertEquals("N", r.app.getResultsBean().getQbe("plusahistoryflag"));
    }

    @Test
    void activatingARevisionMovesItsHistoryToTheOriginalPM() throws Exception
    {
        // PM1R is pending revision with a STATUSCHG row and a status history row; PM1 is a second
        // PM with an ACTIVE status row.
        Runner r = Runner.load(PM.replace("STATUS=ACTIVE", "STATUS=PNDREV").replace("PMNUM=PM1", "PMNUM=PM1R")
            + "  STATUSCHG: STATUS=PNDREV\n  PLUSAPMSTATUS: STATUS=PNDREV\nrecord PM: PMNUM=PM1; PLUSAHISTORYFLAG=N\n  PLUSAPMSTATUS: STATUS=ACTIVE\n"
            + "bean status " + P + "PlusAPMChangeStatusBean rel:STATUSCHG\n");
        List<Mbo> pms = r.server.getTable("PM");
        ((MboSet) pms.get(0).getMboSet("PLUSAORIGPM")).getRows().add(pms.get(1));
        r.fire("newstatus.setvalue=ACTIVE");
        r.fire("execute");
        // After activation the app shows PM1, and PM1R is ACTIVE. PM1 has no status rows left, and
        // PM1R's first status row carries pmnum PM1.
        assertSame(pms.get(1), r.app.getAppBean().getMbo());
        assertEquals("ACTIVE", pms.get(0).getString("status"));
        assertEquals(0, pms.get(1).getMboSet("PLUSAPMSTATUS").count());
        assertEquals("PM1", pms.get(0).getMboSet("PLUSAPMSTATUS").getMbo(0).getString("pmnum"));
    }

    @Test
    void revisingMakesASavedPendingRevisionAndShowsIt() throws Exception
    {
        // The autokey line gives new PM numbers starting at 1001.
        Runner r = Runner.load(PM + "autokey PM PMNUM 1001\nbean revise " + P + "PlusARevisePMBean -\n");
        r.fire("execute");
        MboRemote revision = r.app.getAppBean().getMbo();
        // Execute makes revision 1001 with revision number 1 and status PNDREV. It adds the
        // revision as a second PM row and links PM1 as its original.
        assertEquals("1001 1 PNDREV", revision.getString("pmnum") + " " + revision.getString("plusarevisionnum") + " " + revision.getString("status"));
        assertEquals(2, r.server.getTable("PM").size());
        assertEquals("PM1", revision.getMboSet("PLUSAORIGPM").getMbo(0).getString("pmnum"));
    }

    @Test
    void generatingBeforeTheLowerToleranceAsksFirst() throws Exception
    {
        String data = PM.replace("STATUS=ACTIVE", "LOWERTOLERANCENOTREACHED=Y") + "  PMWOGEN: USEFREQ=1\nbean wogen " + P + "PlusAPMWOGenBean rel:PMWOGEN\n";
        // Answered YES before the lower tolerance, a work order is written for PM1 on A1.
        Runner r = Runner.load(data + "answer LowerToleranceNotReached YES\n");
        r.fire("dogenerate");
        assertEquals("PM1 A1", r.server.getTable("WORKORDER").get(0).getString("pmnum") + " " + r.server.getTable("WORKORDER").get(0).getString("assetnum"));
        // Answered CANCEL, the report shows the answer code and no work order is written.
        r = Runner.load(data + "answer LowerToleranceNotReached CANCEL\n");
        assertTrue(r.fire("dogenerate").contains("(answered 4)"));
        assertTrue(r.server.getTable("WORKORDER").isEmpty());
        // An ordinary active PM generates one work order without asking.
        r = Runner.load(data.replace("LOWERTOLERANCENOTREACHED=Y", "STATUS=ACTIVE"));
        r.fire("dogenerate");
        assertEquals(1, r.server.getTable("WORKORDER").size());
    }

    @Test
    void theFixedFrequencyCountTakesTheNewCountAndIsSaved() throws Exception
    {
        // updatecounter copies PLUSANEWFFCOUNT, 12, into plusafixedfreqcount, saves the PM and
        // closes the dialog.
        Runner r = Runner.load(PM.replace("STATUS=ACTIVE", "PLUSANEWFFCOUNT=12") + "bean ffcount " + P + "PlusAPMFixedFrequencyCounterBean -\n");
        assertTrue(r.fire("updatecounter").contains("event dialogclose -> pm"));
        assertEquals(12, r.bean.getMbo().getInt("plusafixedfreqcount"));
        assertFalse(r.bean.getMbo().isModified());
    }

    /**
     * Four iteration rows in script order: meter M1 with sequences 2, 1 and 3, then meter M2 with
     * sequence 3. Sequence 1 is the active row and the sequence 2 row carries the new count.
     */
    static final String ITERATIONS = "  ITER: METERNAME=M1; ITERATIONSEQ=2; ITERATIONFREQ=5; ITERATIONCNT=1; NEWCOUNT=5\n"
        + "  ITER: METERNAME=M1; ITERATIONSEQ=1; ITERATIONFREQ=5; ITERATIONCNT=1; FREQACTIVE=Y\n"
        + "  ITER: METERNAME=M1; ITERATIONSEQ=3; ITERATIONFREQ=5; ITERATIONCNT=2\n  ITER: METERNAME=M2; ITERATIONSEQ=3; ITERATIONCNT=4\n";

    /**
     * Joins the iteration count and active flag of row i, such as 5N; a row with no flag gives the
     * count alone, such as 4.
     */
    static String row(DataBean bean, int i) throws Exception
    {
        return bean.getMbo(i).getString("iterationcnt") + bean.getMbo(i).getString("freqactive");
    }

    @Test
    void aMeterIterationCountReachingItsFrequencyHandsActivationToTheNextIteration() throws Exception
    {
        Runner r = Runner.load(PM + ITERATIONS + "bean iter " + P + "PlusAPMMBFreqIterationsBean rel:ITER\n");
        // Meter based: new count 5 meets frequency 5. Rows 0 and 1 end at 5N, the M1 sequence 3
        // row becomes active with count 0, and the M2 row keeps 4 with no flag.
        assertTrue(r.fire("chgcount").contains("event dialogclose"));
        assertEquals("5N 5N 0Y 4", row(r.bean, 0) + " " + row(r.bean, 1) + " " + row(r.bean, 2) + " " + row(r.bean, 3));
        // The first row is saved by chgcount.
        assertFalse(r.bean.getMbo(0).isModified());
        r.fire("UPDMBFRCOUNT");
        assertEquals(2, r.returned);
        // A PM with open work orders makes UPDMBFRCOUNT report freqCounterOpenWO.
        assertTrue(Runner.load(PM.replace("STATUS=ACTIVE", "HASOPENWORKORDERS=Y") + ITERATIONS + "bean iter " + P + "PlusAPMMBFreqIterationsBean rel:ITER\n")
            .fire("UPDMBFRCOUNT").contains("error plusapm/freqCounterOpenWO"));
    }

    @Test
    void aTimeIterationCountBelowItsFrequencyKeepsItActiveAndRestartsLaterOnes() throws Exception
    {
        String data = PM + ITERATIONS.replace("NEWCOUNT=5", "NEWCOUNT=3") + "bean iter " + P + "PlusAPMTBFreqIterationsBean rel:ITER\n";
        Runner r = Runner.load(data);
        r.fire("chgcount");
        // Time based: new count 3 is below frequency 5, so row 0 stays active at 3. Row 1 goes to
        // 5N, and both sequence 3 rows restart at 0 with N.
        assertEquals("3Y 5N 0N 0N", row(r.bean, 0) + " " + row(r.bean, 1) + " " + row(r.bean, 2) + " " + row(r.bean, 3));
        // A new count of 6, above the frequency, reports countLessThanFrequency; an empty count
        // reports system/null naming NEWCOUNT.
        assertTrue(Runner.load(data.replace("NEWCOUNT=3", "NEWCOUNT=6")).fire("chgcount").contains("error plusapm/countLessThanFrequency"));
        assertTrue(Runner.load(data.replace("NEWCOUNT=3", "NEWCOUNT=")).fire("chgcount").contains("error system/null [NEWCOUNT]"));
        // With new count 1 the dialog closes and row 2 keeps its count of 2.
        r = Runner.load(data.replace("NEWCOUNT=3", "NEWCOUNT=1"));
        assertTrue(r.fire("chgcount").contains("event dialogclose"));
        assertEquals("2", row(r.bean, 2));
        r.fire("UPDTBFRCOUNT");
        assertEquals(2, r.returned);
    }

    @Test
    void thresholdRowsAreTypedByTheirTableAndAdjustmentFactorsMustExistToBeApplied() throws Exception
    {
        // Under pm_threshold, addrow makes a THRESHOLD row with issamplefreq N.
        Runner r = Runner.load(PM + "bean pm_threshold " + P + "PlusAPMThresholdIntervalBean rel:PLUSAPMTHRESHOLD\n");
        r.fire("addrow");
        assertEquals("THRESHOLD N", r.bean.getString("threshinttype") + " " + r.bean.getString("issamplefreq"));
        // With no adjustment factor rows, plusapmapplyaf reports noConditionsDefined.
        assertTrue(r.fire("plusapmapplyaf").contains("error plusamaspm/noConditionsDefined"));
        // Under frequency_sample_interval, addrow makes an INTERVAL row with Y, and with a factor
        // row present applying returns 2.
        r = Runner.load(PM + "  PLUSAPMADJFACTOR: FACTOR=2\nbean frequency_sample_interval " + P + "PlusAPMThresholdIntervalBean rel:PLUSAPMINTERVAL\n");
        r.fire("addrow");
        assertEquals("INTERVAL Y", r.bean.getString("threshinttype") + " " + r.bean.getString("issamplefreq"));
        r.fire("plusapmapplyaf");
        assertEquals(2, r.returned);
    }

    @Test
    void extensionsAreAddedOnlyToASavedActivePMAndDeletedOnlyAsDrafts() throws Exception
    {
        String data = PM + "  PLUSAPMEXTENSION: EXTENSIONNUM=E1; STATUS=ACTIVE\nbean ext " + P + "PlusAPMExtensionTableBean rel:PLUSAPMEXTENSION\n";
        Runner r = Runner.load(data);
        // An ACTIVE extension cannot be marked deleted.
        assertTrue(r.fire("toggledeleterow").contains("error doclink/cannotdelete"));
        // A new row takes PM1's number and, once set to DRAFT, can be marked deleted.
        r.fire("addrow");
        assertEquals("PM1", r.bean.getString("pmnum"));
        r.fire("extstatus.setvalue=DRAFT");
        r.fire("toggledeleterow");
        assertTrue(r.bean.getMbo().toBeDeleted());
        // A draft PM gets mustbeactive on addrow, and an active PM with an unsaved edit gets
        // UnsavedNoUsage and keeps its single row.
        assertTrue(Runner.load(data.replace("STATUS=ACTIVE", "STATUS=DRAFT")).fire("addrow").contains("error plusapm/mustbeactive"));
        r = Runner.load(data);
        r.fire("desc.setvalue=x");
        assertTrue(r.fire("addrow").contains("error plusapmextension/UnsavedNoUsage"));
        assertEquals(1, r.bean.count());
    }

    @Test
    void activatingAnExtensionWithoutRegulatorAsksFirst() throws Exception
    {
        // The extension uses StatefulMbo, and the status bean works on its STATUSCHG row beneath
        // the ext bean.
        String data = "mboclass PLUSAPMEXTENSION psdi.mbo.StatefulMbo\n" + PM + "  PLUSAPMEXTENSION: EXTENSIONNUM=E1; STATUS=DRAFT\n    STATUSCHG: STATUS=DRAFT\n"
            + "bean ext psdi.webclient.system.beans.DataBean rel:PLUSAPMEXTENSION\nbean status " + P + "PlusAPMExtensionChangeStatusBean rel:STATUSCHG parent=ext\n";
        // Answered YES to the noRegulator question, activation goes ahead; answered CANCEL, the
        // extension stays DRAFT.
        Runner r = Runner.load(data + "answer plusapmextension01 YES\n");
        r.fire("newstatus.setvalue=ACTIVE");
        r.fire("execute");
        assertEquals("ACTIVE", r.app.getDataBean("ext").getString("status"));
        r = Runner.load(data + "answer plusapmextension01 CANCEL\n");
        r.fire("newstatus.setvalue=ACTIVE");
        assertTrue(r.fire("execute").contains("question plusapmextension01 plusapmextension/noRegulator (answered 4)"));
        assertEquals("DRAFT", r.app.getDataBean("ext").getString("status"));
    }

    @Test
    void returningFromTheExtensionAppKeepsTheNewExtensionsOfThePMWithTheirMeters() throws Exception
    {
        // Loading a second app makes the PM app the previous one, and new extension ids are
        // numbered from 100.
        Runner r = Runner.load(PM + "  PLUSAPMEXTENSION: EXTENSIONNUM=E1\nautokey PLUSAPMEXTENSION PLUSAPMEXTENSIONID 100\n"
            + "bean planning_extensions_table psdi.webclient.system.beans.DataBean rel:PLUSAPMEXTENSION\n"
            + "app PLUSAPMEXT PLUSAPMEXTENSION " + P + "PlusAPMExtensionBean\nrecord PLUSAPMEXTENSION: EXTENSIONNUM=E9\n");
        AppInstance pmApp = r.session.getPreviousApp();
        MboSetRemote extensions = pmApp.getDataBean("planning_extensions_table").getMboSet();
        // An extension E2 with an HOURS meter is added to the PM app's table set before returning.
        MboRemote added = extensions.add();
        added.setValue("extensionnum", "E2");
        added.getMboSet("PLUSAPMEXTMETER").add().setValue("metername", "HOURS");
        // returnnovalue sends applinkreturn to PM and makes the PM app current again.
        assertTrue(r.fire("returnnovalue").contains("event applinkreturn -> PM"));
        assertSame(pmApp, r.session.getCurrentApp());
        // Index 1 now holds a different object from the one added; it and its meter both carry
        // extension id 101.
        MboRemote readded = extensions.getMbo(1);
        assertNotSame(added, readded);
        assertEquals("E2 101", readded.getString("extensionnum") + " " + readded.getString("plusapmextensionid"));
        assertEquals("HOURS 101", readded.getMboSet("PLUSAPMEXTMETER").getMbo(0).getString("metername") + " "
            + readded.getMboSet("PLUSAPMEXTMETER").getMbo(0).getString("plusapmextensionid"));
    }
}
