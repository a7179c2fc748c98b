/*
 * Drives the master PM app and its dialog, table and lookup beans through scripted Runner loads.
 * Each test extends the shared MPM script with rows indented under master PM M1, or with extra
 * records, settings, answers or beans. It then fires events and checks error and warning keys,
 * dialogs, r.returned and stored rows. r.server.getTable gives a table's rows in load order.
 */
package psdi.plusa.webclient.beans.masterpm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.webclient.system.runtime.Runner;

class MasterPMBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.masterpm.";
    /**
     * Shared script: the mbo classes, the app and four controls for description, next date, status
     * and action. It also holds one active, non-reference master PM M1 at revision 0, and indented
     * lines appended after it become its children.
     */
    static final String MPM = "mboclass MASTERPM psdi.plusa.app.masterpm.PlusAMasterPM psdi.plusa.app.masterpm.PlusAMasterPMSet\n"
        + "mboclass PM psdi.plusa.app.pm.PlusAPM psdi.app.pm.PMSet\napp PLUSAMPM MASTERPM " + P + "PlusAMasterPMAppBean\n"
        + "control desc: datasrc=plusampm; dataattribute=description\ncontrol nextdate: datasrc=plusampm; dataattribute=nextdate\n"
        + "control newstatus: datasrc=status; dataattribute=status\ncontrol action: datasrc=actions; dataattribute=action\n"
        + "record MASTERPM: MASTERPMNUM=M1; PLUSASTATUS=ACTIVE; PLUSAREVISIONNUM=0; PLUSAREFMPM=N; PLUSAHISTORYFLAG=N\n";

    @Test
    void actionsTableShowsTheNumberOfTheGroupLevelReference() throws Exception
    {
        // Action A1 points at group reference 5, of type MPM, whose GPM parent reference holds
        // group G7, so the table is expected to show G7. A2 has no reference and shows nothing.
        Runner r = Runner.load(MPM + "  PLUSAPMACTION: ACTION=A1; PLUSAPMGROUPREFID=5; PLUSAPMGROUPID=5\n  PLUSAPMACTION: ACTION=A2\n"
            + "mboclass PLUSAPMGROUPREF psdi.plusa.app.pmgroup.PlusAPMGroupRef\nrecord PLUSAPMGROUPREF: PLUSAPMGROUPREFID=5; RELATEDRECTYPE=MPM\n"
            + "  PLUSAREFPARENT PLUSAPMGROUPREF: RELATEDRECTYPE=GPM\n    PLUSAPMGROUP: GROUPNUM=G7\n"
            + "bean actions " + P + "PlusAActionsTableBean rel:PLUSAPMACTION\n");
        assertEquals("G7", r.bean.getMbo(0).getString("plusapmgroupnum"));
        assertTrue(r.bean.getMbo(1).isNull("plusapmgroupnum"));
        // A row added through the table accepts a value in its action column.
        r.fire("addrow");
        r.fire("action.setvalue=A3");
        assertEquals("A3", r.bean.getMbo(2).getString("action"));
    }

    @Test
    void actionsTableFindsTheGroupByTheReferenceId() throws Exception
    {
        // Here reference 5 is itself of type GPM and PLUSAPMGROUPID is 9, so finding G7 shows that
        // the lookup goes through the reference id.
        Runner r = Runner.load(MPM + "  PLUSAPMACTION: ACTION=A1; PLUSAPMGROUPREFID=5; PLUSAPMGROUPID=9\nmboclass PLUSAPMGROUPREF psdi.plusa.app.pmgroup.PlusAPMGroupRef\n"
            + "record PLUSAPMGROUPREF: PLUSAPMGROUPREFID=5; RELATEDRECTYPE=GPM\n  PLUSAPMGROUP: GROUPNUM=G7\nbean actions " + P + "PlusAActionsTableBean rel:PLUSAPMACTION\n");
        assertEquals("G7", r.bean.getMbo(0).getString("plusapmgroupnum"));
    }

    @Test
    void cmItemsCanBeAddedOnlyWithAtMostOneJobPlanSequence() throws Exception
    {
        String items = "bean cmitems " + P + "PlusACMItemsTableBean rel:PLUSACAXMASTERPM\n";
        // With one job plan sequence a CM item row is added. With two, the add is refused with
        // cmItemJPSequence and no row appears.
        Runner r = Runner.load(MPM + "  MASTERPMSEQ: JPNUM=J1\n" + items);
        r.fire("addrow");
        assertEquals(1, r.bean.count());
        r = Runner.load(MPM + "  MASTERPMSEQ: JPNUM=J1\n  MASTERPMSEQ: JPNUM=J2\n" + items);
        assertTrue(r.fire("addrow").contains("error plusamaspm/cmItemJPSequence"));
        assertEquals(0, r.bean.count());
    }

    @Test
    void associatedPMsAreMadeForSelectedApplicableAssetsAndDroppedWhenTheJobPlanIsNotValid() throws Exception
    {
        // Asset A1 is marked not applicable, so only A2 is listed. Without a JOBPLAN record JP9
        // the run reports notvalidjp and the PM made for A2 is left marked for deletion. With that
        // record the run returns 1 and the PM stays.
        String data = "mboclass ASSET psdi.plusa.app.asset.PlusAAsset\n" + MPM.replace("PLUSAREFMPM=N", "PLUSAOMPNUM=O1; JPNUM=JP9")
            + "record ASSET: ASSETNUM=A1; ISMASTERPMAPPLICABLE=N\nrecord ASSET: ASSETNUM=A2; SITEID=S1\n"
            + "bean assocpm " + P + "PlusACreateAssocPMBean ASSET\n";
        Runner r = Runner.load(data);
        assertEquals(1, r.bean.count());
        r.fire("toggleselectrow=0");
        assertTrue(r.fire("execute").contains("error plusamaspm/notvalidjp [JP9]"));
        MboRemote pm = r.app.getAppBean().getMbo().getMboSet("$PMS1", "PM").getMbo(0);
        assertEquals("A2 M1", pm.getString("assetnum") + " " + pm.getString("masterpmnum"));
        assertTrue(pm.toBeDeleted());
        r = Runner.load(data + "record JOBPLAN: JPNUM=JP9\n");
        r.fire("toggleselectrow=0");
        r.fire("execute");
        assertEquals(1, r.returned);
        assertFalse(r.app.getAppBean().getMbo().getMboSet("$PMS1", "PM").getMbo(0).toBeDeleted());
    }

    @Test
    void inheritedMasterPMDialogOpensOnlyOnAReferenceMasterPMAndCallsTheAppBean() throws Exception
    {
        String bean = "bean inherit " + P + "PlusACreateInheritedMasterPMBean PLUSACMFLEET\n";
        // On a master PM that is not a reference one, the dialog reports an error as soon as it
        // loads.
        assertTrue(Runner.load(MPM + bean).loadReport.contains("error plusafleetmngmt/createInheritedMPMDialogCanBeCalled"));
        Runner r = Runner.load(MPM.replace("PLUSAREFMPM=N", "PLUSAREFMPM=Y") + bean);
        // On a reference master PM, the listed rows are limited to those whose reference master PM
        // is M1.
        assertTrue(((MboSet) r.bean.getMboSet()).getUserWhere().contains("where plusarefmasterpmnum='M1' and"));
        r.fire("callMethod=PLUSATIFREQUNIT");
        assertEquals(2, r.returned);
    }

    @Test
    void aSecondJobPlanSequenceIsRefusedWithCMItemsOrOnACatalogedAsset() throws Exception
    {
        // One sequence J1 already exists. A second is added when nothing blocks it, and refused
        // with cannotAddJP when a CM item exists or when the PM's asset has catalog id C1. It is
        // added again once that id is blank.
        String seq = "  MASTERPMSEQ: JPNUM=J1\nbean seq " + P + "PlusAJobPlanSequenceBean rel:MASTERPMSEQ\n";
        Runner r = Runner.load(MPM + seq);
        r.fire("addrow");
        assertEquals(2, r.bean.count());
        assertTrue(Runner.load(MPM + "  PLUSACAXMASTERPM: CMITEM=C1\n" + seq).fire("addrow").contains("error plusamaspm/cannotAddJP"));
        String pm = "app PM PM psdi.webclient.system.beans.AppBean\nrecord PM: PMNUM=P1; ASSETNUM=A1\n  ASSET: PLUSACATID=C1\n";
        assertTrue(Runner.load(pm + seq).fire("addrow").contains("error plusamaspm/cannotAddJP"));
        r = Runner.load(pm.replace("PLUSACATID=C1", "PLUSACATID=") + seq);
        r.fire("addrow");
        assertEquals(2, r.bean.count());
    }

    @Test
    void thresholdRowsAreTypedByTheirTableAndAdjustmentFactorsMustExistToBeApplied() throws Exception
    {
        // The synonym gives external THRESH for internal THRESHOLD. A row added in the
        // frequency_sample_threshold table gets that type and a sample frequency flag of Y.
        // Applying adjustment factors fails with noConditionsDefined until a factor row exists.
        Runner r = Runner.load(MPM + "synonym PLUSAINTTYPE THRESH THRESHOLD\n"
            + "bean frequency_sample_threshold " + P + "PlusAMasterPMThresholdIntervalBean rel:PLUSAMPMTHRESHOLD\n"
            + "bean adj " + P + "PlusAMasterPMAdjustmentFactorBean rel:PLUSAMPMADJFACTOR\n");
        r.fire("frequency_sample_threshold.addrow");
        MboRemote row = r.app.getDataBean("frequency_sample_threshold").getMbo();
        assertEquals("THRESH Y", row.getString("threshinttype") + " " + row.getString("issamplefreq"));
        assertTrue(r.fire("frequency_sample_threshold.plusampmapplyaf").contains("error plusamaspm/noConditionsDefined"));
        r.fire("adj.addrow");
        r.fire("frequency_sample_threshold.plusampmapplyaf");
        assertEquals(2, r.returned);
    }

    @Test
    void statusNeedsARecordWithAStatusToGoToExceptOnTheList() throws Exception
    {
        Runner r = Runner.load(MPM);
        // The results list is expected to filter on history flag N.
        assertEquals("N", r.app.getResultsBean().getQbe("plusahistoryflag"));
        // STATUS on M1 with no valid status to go to is refused, and with no records at all it
        // reports noRecordsToProcess. Either a VALIDSTATUS row or the list tab lets the dialog
        // open.
        assertTrue(r.fire("STATUS").contains("error system/StatusChangeNotAllowed"));
        assertTrue(Runner.load(MPM.substring(0, MPM.indexOf("record"))).fire("STATUS").contains("error system/noRecordsToProcess"));
        r = Runner.load(MPM + "  VALIDSTATUS: VALUE=INACTIVE\n");
        r.fire("STATUS");
        assertEquals(2, r.returned);
        r = Runner.load("tab list\n" + MPM);
        r.fire("STATUS");
        assertEquals(2, r.returned);
    }

    @Test
    void savingThresholdsWithoutIntervalsAsksFirst() throws Exception
    {
        // A threshold row with frequency 5 and no interval raises the ThresholdsButNoInterval
        // question. NO cancels the save and keeps the change, and YES saves it.
        String data = MPM + "  PLUSAMPMTHRESHOLD: FREQUENCY=5\n";
        Runner r = Runner.load(data + "answer ThresholdsButNoInterval NO\n");
        r.fire("desc.setvalue=x");
        assertTrue(r.fire("SAVE").contains("error plusamel/savecancelled"));
        assertTrue(r.bean.getMbo().isModified());
        r = Runner.load(data + "answer ThresholdsButNoInterval YES\n");
        r.fire("desc.setvalue=x");
        r.fire("SAVE");
        assertEquals(1, r.returned);
        assertFalse(r.bean.getMbo().isModified());
    }

    @Test
    void pmsForFleetAssetsComeOnlyFromAnInheritedMasterPM() throws Exception
    {
        // Fleet PMs are refused on a reference master PM. On an inherited one linked to fleet 7,
        // AC2 has a removal date and AC3 is in fleet 8. So only AC1 gets a PM, and it carries site
        // S1 and master PM M1.
        assertTrue(Runner.load(MPM.replace("PLUSAREFMPM=N", "PLUSAREFMPM=Y")).fire("PLUSACPMFA").contains("error plusamaspm/actioOnlyPerformedOnInheritedMaster"));
        Runner r = Runner.load(MPM.replace("PLUSAREFMPM=N", "PLUSAREFMPM=N; PLUSACMFLEETID=7") + "record PLUSASAFLEET: FLEETID=7; ASSETNUM=AC1; SITEID=S1\n"
            + "record PLUSASAFLEET: FLEETID=7; ASSETNUM=AC2; REMOVED=2020-01-01\nrecord PLUSASAFLEET: FLEETID=8; ASSETNUM=AC3\n");
        r.fire("PLUSACPMFA");
        MboSet pms = (MboSet) r.app.getAppBean().getMbo().getMboSet("$PMS1", "PM");
        assertEquals("1 AC1 S1 M1", pms.count() + " " + pms.getMbo(0).getString("assetnum") + " " + pms.getMbo(0).getString("siteid") + " " + pms.getMbo(0).getString("masterpmnum"));
    }

    @Test
    void quickSearchWarnsOfAMasterPMWithoutCMItemUnlessSwitchedOff() throws Exception
    {
        // The quick search finds M1, which has no CM item, so a warning is given unless either
        // setting is 1.
        String data = MPM + "control plusampm: quicksearchvalue=M1\n";
        assertTrue(Runner.load(data).fire("find").contains("warning plusamaspm/NoCMItemAssoc"));
        assertFalse(Runner.load(data + "setting mxe.plusa.disableACMMessage 1\n").fire("find").contains("warning"));
        assertFalse(Runner.load(data + "setting plusa.aviation.installed 1\n").fire("find").contains("warning"));
    }

    @Test
    void aPastNextDateAsksForAJustificationWhenAviationIsInstalled() throws Exception
    {
        // With aviation installed, a past next date opens the DTCHGJUSTIFY dialog and a future one
        // does not. The justification event closes the dialog back to the app, and afterwards the
        // record shows no change. Without the setting, no dialog opens.
        Runner r = Runner.load(MPM + "setting plusa.aviation.installed 1\n");
        assertTrue(r.fire("nextdate.setvalue=2001-01-01").contains("dialog DTCHGJUSTIFY"));
        assertFalse(r.fire("nextdate.setvalue=2999-01-01").contains("dialog"));
        assertTrue(r.fire("chgdtchgjustification").contains("event dialogclose -> plusampm"));
        assertFalse(r.bean.getMbo().isModified());
        assertFalse(Runner.load(MPM).fire("nextdate.setvalue=2001-01-01").contains("dialog"));
    }

    @Test
    void activatingAPendingRevisionSavesItAndGoesBackToTheOriginal() throws Exception
    {
        // M1 is a pending revision 1 with a status change to ACTIVE, and a second M1 record stands
        // for its active original.
        String data = "mboclass STATUSCHG psdi.mbo.StatusChangeMbo\n" + MPM.replace("PLUSASTATUS=ACTIVE; PLUSAREVISIONNUM=0", "PLUSASTATUS=PNDREV; PLUSAREVISIONNUM=1") + "  STATUSCHG: STATUS=ACTIVE\n"
            + "record MASTERPM: MASTERPMNUM=M1; PLUSASTATUS=ACTIVE; PLUSAHISTORYFLAG=N\n"
            + "bean status " + P + "PlusAMasterPMChangeStatusBean rel:STATUSCHG\n";
        Runner r = Runner.load(data);
        List<Mbo> table = r.server.getTable("MASTERPM");
        ((MboSet) table.get(0).getMboSet("PLUSAORIGMASTERPM")).getRows().add(table.get(1));
        r.fire("newstatus.setvalue=ACTIVE");
        r.fire("execute");
        // Activating a pending revision saves it as ACTIVE and moves the app to the original
        // record. A DRAFT record stays current and simply becomes ACTIVE.
        assertSame(table.get(1), r.app.getAppBean().getMbo());
        assertEquals("ACTIVE", table.get(0).getString("plusastatus"));
        assertFalse(table.get(0).isModified());
        r = Runner.load(data.replace("PNDREV", "DRAFT"));
        r.fire("newstatus.setvalue=ACTIVE");
        r.fire("execute");
        assertSame(r.server.getTable("MASTERPM").get(0), r.app.getAppBean().getMbo());
        assertEquals("ACTIVE", r.app.getAppBean().getMbo().getString("plusastatus"));
    }

    @Test
    void listStatusChangeGivesEveryListedMasterPMTheStatusAndListsAllStatuses() throws Exception
    {
        // On the list tab both M1 and M2 get INACTIVE and are saved. The status list holds only
        // the one VALIDSTATUS row, and cancelling returns 1.
        Runner r = Runner.load("tab list\n" + MPM + "  STATUSCHG: STATUS=INACTIVE\n  VALIDSTATUS: VALUE=ACTIVE\nrecord MASTERPM: MASTERPMNUM=M2; PLUSAHISTORYFLAG=N\n"
            + "bean status " + P + "PlusAMasterPMChangeStatusListBean rel:STATUSCHG\n");
        r.fire("execute");
        List<Mbo> table = r.server.getTable("MASTERPM");
        assertEquals("INACTIVE INACTIVE", table.get(0).getString("plusastatus") + " " + table.get(1).getString("plusastatus"));
        assertFalse(table.get(1).isModified());
        assertEquals(1, ((PlusAMasterPMChangeStatusListBean) r.bean).getList(0, "status").count());
        r.fire("cancelDialog");
        assertEquals(1, r.returned);
    }

    @Test
    void pickingAMasterPMWithoutCMItemFromTheListWarns() throws Exception
    {
        String results = "bean results " + P + "PlusAMasterPMResultsBean MASTERPM\n";
        // Picking M1 from the list warns of the missing CM item and leaves the list tab. With a CM
        // item there is no warning.
        Runner r = Runner.load("tab list\n" + MPM + results);
        assertTrue(r.fire("selectrecord=0").contains("warning plusamaspm/NoCMItemAssoc"));
        assertFalse(r.app.onListTab());
        assertFalse(Runner.load(MPM + "  PLUSACAXMASTERPM: CMITEM=C1\n" + results).fire("selectrecord=0").contains("warning"));
    }

    @Test
    void frequencyUnitLookupListsByFrequencyTypeAndSetsTheUnit() throws Exception
    {
        // The unit lookup lists FREQUNIT synonym values for a CALENDAR threshold and meter names
        // for a METER one, and writes the chosen unit to the threshold. A blank FREQTYPE fails at
        // load.
        String data = MPM + "  PLUSAMPMTHRESHOLD: FREQTYPE=CALENDAR\nrecord SYNONYMDOMAIN: DOMAINID=FREQUNIT; VALUE=DAYS\nrecord METER: METERNAME=HOURS\n"
            + "bean thresh psdi.webclient.system.beans.DataBean rel:PLUSAMPMTHRESHOLD\nbean unit " + P + "PlusAMasterPMThreshIntFreqUnitBean - parent=thresh\n";
        Runner r = Runner.load(data);
        assertTrue(r.fire("selectfrequnit=0").contains("event dialogclose"));
        assertEquals("DAYS", r.app.getDataBean("thresh").getString("frequnit"));
        r = Runner.load(data.replace("FREQTYPE=CALENDAR", "FREQTYPE=METER"));
        r.fire("selectfrequnit=0");
        assertEquals("HOURS", r.app.getDataBean("thresh").getString("frequnit"));
        assertTrue(Runner.load(data.replace("FREQTYPE=CALENDAR", "FREQTYPE=")).loadReport.contains("error signature/pswdcheckIsNull [FREQTYPE]"));
    }

    @Test
    void revisingMakesASavedPendingRevisionAndShowsIt() throws Exception
    {
        // Revising saves a second M1 row at revision 1 with status PNDREV and makes it the app's
        // current record.
        Runner r = Runner.load(MPM + "bean revise " + P + "PlusAReviseMasterPMBean -\n");
        r.fire("execute");
        List<Mbo> table = r.server.getTable("MASTERPM");
        assertEquals(2, table.size());
        assertSame(table.get(1), r.app.getAppBean().getMbo());
        assertEquals("1 PNDREV", table.get(1).getString("plusarevisionnum") + " " + table.get(1).getString("plusastatus"));
    }

    @Test
    void removingAFleetAsksAndActsOnTheAnswer() throws Exception
    {
        // The fleets dialog also needs a reference master PM. YES to the deactivation question
        // removes the fleet and closes the dialog, NO is refused with noFleetRemoval, and CANCEL
        // keeps the fleet.
        String fleets = "  PLUSACMFLEET: FLEET=F1\nbean fleets " + P + "PlusAViewAssociatedFleetsBean rel:PLUSACMFLEET\n";
        assertTrue(Runner.load(MPM + fleets).loadReport.contains("error plusafleetmngmt/createInheritedMPMDialogCanBeCalled"));
        String data = "mboclass PLUSACMFLEET psdi.plusa.app.plusafleet.PlusACMFleet\n" + MPM.replace("PLUSAREFMPM=N", "PLUSAREFMPM=Y") + fleets;
        Runner r = Runner.load(data + "answer validateAndDeactivateAssociatedPMs YES\n");
        assertTrue(r.fire("deleteFleetFromMPM").contains("event dialogclose"));
        assertEquals(0, r.bean.count());
        assertTrue(Runner.load(data + "answer validateAndDeactivateAssociatedPMs NO\n").fire("deleteFleetFromMPM").contains("error plusamaspm/noFleetRemoval"));
        r = Runner.load(data + "answer validateAndDeactivateAssociatedPMs CANCEL\n");
        r.fire("deleteFleetFromMPM");
        assertEquals(1, r.bean.count());
    }
}
