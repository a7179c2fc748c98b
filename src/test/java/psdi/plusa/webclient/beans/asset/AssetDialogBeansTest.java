/*
 * Covers the asset dialog and table beans on the aircraft script from AssetAppBeansTest. Each test
 * appends its own records, bean bindings and settings before calling Runner.load. Tests fire
 * bean-qualified events written as name.event and check report keys, mbo values and generated
 * where clauses. They also check server table rows, bytes read back over JDBC, sent mail and
 * queued events. The meter and PM deadline tests work from scripted readings and frequencies,
 * traced where the numbers are checked.
 */
package psdi.plusa.webclient.beans.asset;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.DBManager;
import psdi.webclient.system.runtime.Runner;

class AssetDialogBeansTest
{
    /**
     * Shares the bean prefix and the aircraft script so that both classes test the same data.
     */
    static final String P = AssetAppBeansTest.P;
    static final String DATA = AssetAppBeansTest.DATA;

    @Test
    void uploadTakesSpreadsheetsOnlyOneAtATimeAndHandsTheFileToTheImport() throws Exception
    {
        // The autokey starts PLUSAIMPFILEID at 500, which is the id the SQL query below looks for.
        String data = "mboclass PLUSAIMPFILE psdi.plusa.app.asset.PlusAIMPFile\nservice PLUSAIMP psdi.plusa.app.asset.PlusAIMPService\n"
            + "autokey PLUSAIMPFILE PLUSAIMPFILEID 500\n" + DATA
            + "bean import_file_files_table psdi.webclient.system.beans.DataBean rel:PLUSAIMPFILE\n"
            + "bean upload " + P + "PlusAAssetUploadFileDialogBean -\n";
        // Three arbitrary bytes in a file with an .xls suffix, which the upload accepts while
        // recording a filesize of 3.
        java.nio.file.Path file = java.nio.file.Files.createTempFile("plan", ".xls");
        java.nio.file.Files.write(file, new byte[] { 7, 8, 9 });
        // The upload script line attaches the temp file to the dialog's importfile.
        Runner r = Runner.load(data + "upload importfile " + file + "\n");
        r.fire("upload.execute");
        MboRemote imported = r.app.getAppBean().getMbo().getMboSet("PLUSAIMPFILE").getMbo(0);
        assertEquals("PROCESSED 3", imported.getString("status") + " " + imported.getString("filesize"));
        // Reads the stored bytes straight from the database to show that the file content itself
        // was saved.
        try (Connection c = DriverManager.getConnection(DBManager.DEFAULT_URL, "sa", "");
             ResultSet rs = c.createStatement().executeQuery("select filecontent from plusaimpfile where plusaimpfileid = 500"))
        {
            assertTrue(rs.next());
            assertArrayEquals(new byte[] { 7, 8, 9 }, rs.getBytes(1));
        }
        // A file left INPROG makes the next upload fail with HasFileInProcess.
        imported.setValue("status", "INPROG");
        assertTrue(r.fire("upload.execute").contains("error plusaasset/HasFileInProcess"));
        // A .txt file is refused with SelectCorrectType.
        java.nio.file.Path text = java.nio.file.Files.createTempFile("plan", ".txt");
        assertTrue(Runner.load(data + "upload importfile " + text + "\n").fire("upload.execute").contains("error plusaasset/SelectCorrectType"));
    }

    @Test
    void importDialogAndFileTableSaveAndRefreshTheFiles() throws Exception
    {
        Runner r = Runner.load(DATA + "bean import_file_files_table " + P + "PlusAAssetFileBean rel:PLUSAIMPFILE\n"
            + "bean maintenance_plan_table psdi.webclient.system.beans.DataBean PLUSALFEVENT\n"
            + "bean import " + P + "PlusAAssetImportFileDialogBean -\n");
        // A new file row is no longer toBeSaved after import.execute, so the dialog saved it.
        MboRemote file = r.app.getDataBean("import_file_files_table").getMboSet().add();
        r.fire("import.execute");
        assertFalse(file.toBeSaved());
        // The three file-table events return 2, 1 and 1.
        assertTrue(r.fire("import_file_files_table.LOADFILE").contains("returned 2"));
        assertTrue(r.fire("import_file_files_table.refreshFileTable").contains("returned 1"));
        assertTrue(r.fire("import_file_files_table.processFile").contains("returned 1"));
    }

    @Test
    void meterRowsWaitForTheAssetToBeSaved() throws Exception
    {
        // Adds a HOURS meter under the ENG1 record and binds the meter table bean to ASSETMETER.
        Runner r = Runner.load(DATA.replace("SITEID=BEDFORD; SERIALNUM=SN1", "SITEID=BEDFORD; SERIALNUM=SN1\n  ASSETMETER: METERNAME=HOURS")
            + "bean meters " + P + "PlusAAssetMeterReadingTableBean rel:ASSETMETER\n");
        // The first addrow adds a row, and a second addrow before the asset is saved reports
        // saveAssetAppMeter.
        r.fire("meters.addrow");
        assertEquals(1, r.app.getDataBean("meters").count());
        assertTrue(r.fire("meters.addrow").contains("error plusaasset/saveAssetAppMeter"));
        // A row that was just added can still be marked for deletion.
        r.fire("meters.toggledeleterow=0");
        assertTrue(r.app.getDataBean("meters").getMbo(0).toBeDeleted(), "a new row may go");
    }

    @Test
    void meterReadingsNeedTheOptionAndASavedAssetThenGenerateWork() throws Exception
    {
        String data = "mboclass ASSETMETER psdi.plusa.app.asset.PlusAAssetMeter psdi.app.meter.DeployedMeterSet\n" + DATA
            + "bean meterreading " + P + "PlusAMeterReadingBean rel:ASSETMETER\n";
        // The HOURS meter reads 10, and the PM7 event on it has frequency 50 and is due at 40.
        String program = "PLUSASONOTAP=N\n  ASSETMETER: METERNAME=HOURS; LASTREADING=10\n  PLUSALFEVENT: PMNUM=PM7; METERNAME=HOURS; FREQUENCY=50; DUE=40\n";
        Runner r = Runner.load(data.replace("PLUSASONOTAP=N\n", program));
        MboRemote meter = r.app.getDataBean("meterreading").getMbo();
        meter.setValue("newreading", "12");
        meter.setValue("since", "5");
        // After execute, the reading is saved and the event shows due 57, which is 12 + 50 − 5,
        // and leftcount 45, which is 57 − 12.
        r.fire("meterreading.execute");
        assertFalse(meter.toBeSaved());
        MboRemote event = r.app.getAppBean().getMbo().getMboSet("PLUSALFEVENT").getMbo(0);
        assertEquals("57 45", event.getString("due") + " " + event.getString("leftcount"));
        // Raises the last reading to 45, past the due of 40, and has the work order number autokey
        // start at 500.
        Runner r2 = Runner.load("autokey WORKORDER WONUM 500\n" + DATA.replace("PLUSASONOTAP=N\n", program.replace("LASTREADING=10", "LASTREADING=45"))
            + "bean enter " + P + "PlusAEnterMeterReadingBean ASSET\n");
        // Entering the reading creates work order 500 for PM7 on AC1 and writes that number onto
        // the event.
        r2.fire("enter.execute");
        assertEquals("500 PM7 AC1", r2.app.getAppBean().getMbo().getMboSet("PLUSALFEVENT").getMbo(0).getString("wonum") + " "
            + r2.server.getTable("WORKORDER").get(0).getString("pmnum") + " " + r2.server.getTable("WORKORDER").get(0).getString("assetnum"));
        // A new unsaved asset becomes the app's current mbo, and loading the bean over it throws
        // parentNotSaved.
        r2.app.getAppBean().getMboSet().add();
        assertEquals("parentNotSaved", assertThrows(psdi.util.MXException.class,
            () -> r2.app.loadBean("enter2", P + "PlusAEnterMeterReadingBean", r2.app.getAppBean(), "ASSET", null)).getErrorKey());
    }

    @Test
    void refreshingAssetTablesRefusesACatalogedAssetThatHasAParent() throws Exception
    {
        // AC1 with no parent loads the bean, but AC1 with PARENT=HANGAR fails at load with
        // cannotMoveModifyAsset.
        assertTrue(Runner.load(DATA + "bean move " + P + "PlusARefreshAssetTablesBean ASSET\n").loadReport.contains("  loaded"));
        assertTrue(Runner.load(DATA.replace("PLUSACATID=5;", "PLUSACATID=5; PARENT=HANGAR;") + "bean move " + P + "PlusARefreshAssetTablesBean ASSET\n")
            .loadReport.contains("error plusaasset/cannotMoveModifyAsset"));
    }

    @Test
    void theListWarnsOfAnAssetWithoutCatalogUnlessSwitchedOff() throws Exception
    {
        // Uses the plain AppBean as the app bean and PlusAAssetResultsBean as the results bean.
        String data = DATA.replace(P + "PlusAAssetAppBean", "psdi.webclient.system.beans.AppBean") + "bean results " + P + "PlusAAssetResultsBean ASSET\n";
        Runner r = Runner.load(data);
        // Row 1 is ENG1, which has no catalog and draws NotACMAsset, unless
        // mxe.plusa.disableACMMessage is 1.
        r.app.getDataBean("results").getMboSet().moveTo(1);
        assertTrue(r.fire("results.selectrecord=1").contains("warning plusaasset/NotACMAsset"));
        r = Runner.load("setting mxe.plusa.disableACMMessage 1\n" + data);
        r.app.getDataBean("results").getMboSet().moveTo(1);
        assertFalse(r.fire("results.selectrecord=1").contains("NotACMAsset"));
    }

    @Test
    void siteFiltersAndAnchorsShowTheAssetsSite() throws Exception
    {
        Runner r = Runner.load(DATA + "bean anchors " + P + "PlusAAnchorsBean PLUSAANCHOR\nbean events " + P + "PlusASiteFilterBean PLUSALFEVENT\n");
        // The anchors bean filters on the asset's site and on active 1.
        assertEquals("BEDFORD 1", r.app.getDataBean("anchors").getQbe("siteid") + " " + r.app.getDataBean("anchors").getQbe("active"));
        // For download, the site filter bean hands back its own set.
        assertSame(r.app.getDataBean("events").getMboSet(), ((PlusASiteFilterBean) r.app.getDataBean("events")).getRemoteForDownload());
        String events = "record PLUSAEVENTLIST: LISTID=1\napp PLUSAEVENTS PLUSAEVENTLIST psdi.webclient.system.beans.AppBean\nbean filter " + P + "PlusASiteFilterBean -\n";
        // Platform 3 gives the event list the PLUSALFEVENT_DB2 relation, and platform 4 fails at
        // load with unknownerror.
        assertEquals("PLUSALFEVENT_DB2", Runner.load("setting mxe.db.platform 3\n" + events).app.getAppBean().getMboSet().getRelationName());
        assertTrue(Runner.load("setting mxe.db.platform 4\n" + events).loadReport.contains("error system/unknownerror"));
    }

    @Test
    void rulesAndModificationTablesTurnToTheirTab() throws Exception
    {
        Runner r = Runner.load(DATA + "bean rules " + P + "PlusAAssetCMRulesTableBean ASSET\nbean cmitems " + P + "PlusAChangeCMItemTableBean PLUSACMITEMCHANGE\n"
            + "bean history " + P + "PlusAViewCMItemChangeHistoryTableBean PLUSACMITEMCHANGE\nbean program " + P + "PlusAMaintenanceProgramTableBean PLUSALFEVENT\n");
        // highlightrow=1 queues two gototab events, aaa and then rules, and makes ENG1 the current
        // row.
        String report = r.fire("rules.highlightrow=1");
        assertTrue(report.contains("event gototab -> plusarules_viewtabs = aaa\n  event gototab -> plusarules_viewtabs = rules"), report);
        assertEquals("ENG1", r.app.getDataBean("rules").getMbo().getString("assetnum"));
        // addfirstrow adds one CM item change, while the history and program tables stay empty.
        r.fire("cmitems.addfirstrow");
        assertEquals(1, r.app.getDataBean("cmitems").count());
        assertTrue(r.app.getDataBean("history").getMboSet().isEmpty() && r.app.getDataBean("program").getMboSet().isEmpty());
    }

    @Test
    void theProgramListsTheWorkOfTheHierarchyAtTheDateAndIsMailed() throws Exception
    {
        // Two program rows hang under AC1: PM1 on asset 11, with its asset, PM and work order, and
        // PM2 on asset 12.
        String data = "setting mxe.db.platform 3\n" + DATA.replace("PLUSASONOTAP=N\n", "PLUSASONOTAP=N; PLUSAINCWONOPM=N\n"
            + "  PLUSAMAINTPROG: PMNUM=PM1; FREQUENCY=100; PMUID=7; ASSETID=11; SITEID=BEDFORD\n"
            + "    PLUSAASSET ASSET: ASSETNUM=AC1\n    PLUSAPM PM: PMNUM=PM1\n    PLUSAWORKORDER WORKORDER: WONUM=W1\n"
            + "  PLUSAMAINTPROG: PMNUM=PM2; PMUID=8; ASSETID=12; SITEID=BEDFORD\n")
            + "record MAXATTRIBUTE: OBJECTNAME=PM; ATTRIBUTENAME=PMNUM; TITLE=PM\n"
            + "bean maint_program_table psdi.webclient.system.beans.DataBean rel:PLUSAMAINTPROG\nbean enter " + P + "PlusAEnterMeterReadingBean ASSET\n"
            + "bean program " + P + "PlusAMaintenanceProgramDialogBean -\npage program\n";
        Runner r = Runner.load(data);
        MboSetRemote program = r.app.getDataBean("maint_program_table").getMboSet();
        // Until refreshPMWOList runs, the clause 1=2 keeps the program set empty.
        assertEquals("1=2", program.getUserWhere());
        r.fire("enter.execute"); // the asset fetched again in its own $asset set is not that set's owner
        r.fire("program.refreshPMWOList");
        // The filter takes the site and the as-of date from AC1, with assets 10 and 11 from its
        // position tree, which leaves out PM2 on asset 12.
        assertEquals("pmuid is not null and siteid = 'BEDFORD' and (inactivedate is null or inactivedate >= '2024-01-01') and assetid in (10,11)", program.getUserWhere());
        assertEquals(1, program.count(), "the program of an asset out of the hierarchy left out");
        // The download first fails with assetSnapshotRequiredEmail while the asset has no email
        // address; once an address is set, a mail is sent.
        String report = r.fire("program.downloadPMWOlist");
        assertTrue(report.contains("event executeDownloadPMWOlist") && report.contains("error plusaasset/assetSnapshotRequiredEmail"));
        r.app.getAppBean().getMbo().setValue("plusatoemailaddr", "planner@example.com");
        r.fire("program.downloadPMWOlist");
        // Element 0 of the sent mail is the recipient, and element 4 holds content that includes
        // the FREQUENCY column.
        String[] mail = r.server.sentMail.get(0);
        assertEquals("planner@example.com", mail[0]);
        assertTrue(mail[4].contains("FREQUENCY"));
    }

    @Test
    void theProgramWithTheNoPMFlagBlankListsOnlyTheWorkOfPMs() throws Exception
    {
        // With PLUSAINCWONOPM left out, the clause still starts with the same pmuid and site
        // terms.
        Runner r = Runner.load("setting mxe.db.platform 3\n" + DATA.replace("PLUSASONOTAP=N\n", "PLUSASONOTAP=N\n  PLUSAMAINTPROG: PMNUM=PM1; PMUID=7; ASSETID=11; SITEID=BEDFORD\n")
            + "bean maint_program_table psdi.webclient.system.beans.DataBean rel:PLUSAMAINTPROG\nbean program " + P + "PlusAMaintenanceProgramDialogBean -\npage program\n");
        r.fire("program.refreshPMWOList");
        assertTrue(r.app.getDataBean("maint_program_table").getMboSet().getUserWhere().startsWith("pmuid is not null and siteid = 'BEDFORD'"));
    }

    @Test
    void maintenanceEventsHideProgramChecksAndTakeAnInitialPipCountForFixedFrequencyPms() throws Exception
    {
        // Event 1 on AC1 has fixed-frequency PM7 and a new initial count of 5, and event 2 has no
        // PM; event 9 on asset 11 shares PMUID 7.
        String data = DATA.replace("PLUSASONOTAP=N\n", "PLUSASONOTAP=N\n  PLUSALFEVENT: EVENTNUM=1; ASSETID=10; SITEID=BEDFORD; PLUSANEWPIPINITCOUNT=5; PMUID=7\n"
            + "    PLUSAPM PM: PMNUM=PM7; PMUID=7; PLUSAPIPGROUP=G1; PLUSAFIXEDFREQ=Y\n    PLUSAPMMETER: METERNAME=HOURS\n  PLUSALFEVENT: EVENTNUM=2; SITEID=BEDFORD\n")
            + "record PLUSALFEVENT: EVENTNUM=9; ASSETID=11; SITEID=BEDFORD; PMUID=7; ACTIVEDATE=2020-01-01\n"
            + "bean maintenance_plan_table " + P + "PlusAMaintenanceEventBean rel:PLUSALFEVENT\n";
        Runner r = Runner.load("mboclass PLUSALFEVENT psdi.plusa.app.plusalf.PlusALFEvent psdi.plusa.app.plusalf.PlusALFEventSet\n" + data);
        MboSetRemote events = r.app.getDataBean("maintenance_plan_table").getMboSet();
        // Out-of-phase checks are filtered by default, and showCheckContent widens the clause to
        // take both PM and non-PM events.
        assertTrue(events.getUserWhere().contains("pm.plusaoutofphase=1"));
        r.fire("showCheckContent");
        assertEquals("(pmuid is null or (pmuid is not null))", r.app.getDataBean("maintenance_plan_table").getMboSet().getUserWhere());
        // initpipduecount returns 2, and updateinitpipcount closes the dialog after copying 5 into
        // plusapipinitcount.
        assertTrue(r.fire("maintenance_plan_table.initpipduecount").contains("returned 2"));
        assertTrue(r.fire("maintenance_plan_table.updateinitpipcount").contains("event dialogclose"));
        assertEquals(5, events.getMbo(0).getInt("plusapipinitcount"));
        // Event 9 belongs to another asset, so its count stays null even though it shares PMUID 7.
        assertTrue(r.server.getTable("PLUSALFEVENT").get(0).isNull("plusapipinitcount"), "another asset's event");
        // Event 2 has no PM, so both actions on it refuse.
        events.moveTo(1);
        assertTrue(r.fire("maintenance_plan_table.initpipduecount").contains("error plusapip/notfixedfreq"));
        assertTrue(r.fire("maintenance_plan_table.settcarddeadline").contains("error plusaasset/setDeadlineNoPM"));
    }

    /**
     * Two events belong to PM 7, one due by date and one by meter 5 with counts 1600, 400, 1200
     * and 900; the deadline PM repeats every three months on HOURS every 500, and a HOURS reading
     * of 1300 is recorded.
     */
    static final String DEADLINE = "mboclass PM psdi.plusa.app.pm.PlusAPM\nmboclass PMMETER psdi.plusa.app.pm.PlusAPMMeter\n"
            + "mboclass PLUSALFEVENT psdi.plusa.app.plusalf.PlusALFEvent\nsynonym PLUSAINTUNIT MONTHS MONTHS\n"
            + "record PLUSALFEVENT: PMUID=7; SITEID=BEDFORD; DUEDATE=2024-06-01\nrecord PLUSALFEVENT: PMUID=7; SITEID=BEDFORD; PMMETERID=5; DUECOUNT=1600; LEFTCOUNT=400; CURRENTCOUNT=1200; ACTIVECOUNT=900\n"
            + "  PLUSAPMMETER: METERNAME=HOURS\n"
            + "record METERREADING: ASSETID=10; SITEID=BEDFORD; METERNAME=HOURS; READINGDATE=2024-02-01; READING=1300\n"
            + "record PM: PMUID=7; SITEID=BEDFORD\n  DEADLINE PM: PMUID=7; SITEID=BEDFORD; FREQUENCY=3; FREQUNIT=MONTHS; LASTCOMPDATE=2024-02-15; WORKTYPE=OVERHAUL\n"
            + "    ASSET: ASSETID=10; SITEID=BEDFORD\n    PMMETER: METERNAME=HOURS; FREQUENCY=500\n"
            + "app PM PM psdi.webclient.system.beans.AppBean\nbean deadline " + P + "PlusASetPMDeadline rel:DEADLINE\n";

    @Test
    void pmDeadlineShowsTheEventsDueValuesAndMovesTheirActiveDateAndOffset() throws Exception
    {
        Runner r = Runner.load(DEADLINE);
        MboRemote pm = r.app.getDataBean("deadline").getMbo();
        MboRemote meter = pm.getMboSet("PMMETER").getMbo(0);
        // The PM shows the date event's due date, and its meter shows the meter event's due, left,
        // current and active counts in that order.
        assertTrue(pm.getString("plusanewnextduedate").startsWith("2024-06-01"));
        assertEquals("1600 400 1200 900", meter.getString("plusanewnextduecount") + " " + meter.getString("plusaleftunitstogo") + " "
            + meter.getString("plusacurrunitstogo") + " " + meter.getString("plusanewlastdonecount"));
        // Execute writes the stored events, with the meter event as the second PLUSALFEVENT row,
        // and the PM's asset.
        r.fire("deadline.execute");
        MboRemote meterEvent = r.server.getTable("PLUSALFEVENT").get(1);
        assertTrue(meterEvent.getString("activedate").startsWith("2024-03-01"));
        assertEquals(200, meterEvent.getInt("duecountoffset"), "1300 read by then, plus 500, less 1600");
        // The asset's last overhaul date takes the PM's last completion date, and the PM's work
        // type is OVERHAUL.
        assertTrue(pm.getMboSet("ASSET").getMbo(0).getString("plusalastoverhauldate").startsWith("2024-02-15"));
    }

    @Test
    void pmDeadlineTakesAMeterWithoutAnEventAsItIs() throws Exception
    {
        // Adds a CYCLES meter that no event covers; its next due count stays null, and the HOURS
        // event still gets 200.
        Runner r = Runner.load(DEADLINE.replace("FREQUENCY=500\n", "FREQUENCY=500\n    PMMETER: METERNAME=CYCLES; FREQUENCY=100\n"));
        assertTrue(r.app.getDataBean("deadline").getMbo().getMboSet("PMMETER").getMbo(1).isNull("plusanewnextduecount"));
        r.fire("deadline.execute");
        assertEquals(200, r.server.getTable("PLUSALFEVENT").get(1).getInt("duecountoffset"));
    }

    @Test
    void damageIsMarkedOnTheModelsImageAndAMarkedOneIsFoundByItsPoint() throws Exception
    {
        // Model A320 has two damage images, ids 31 and 32, each with a picture and an icon, and
        // one SDR under AC1.
        String data = DATA.replace("PLUSASONOTAP=N\n", "PLUSASONOTAP=N\n  PLUSACMMODEL: MODEL=A320\n"
            + "    PLUSACMDMGIMG: PLUSACMDMGIMGID=31; SEQ=1\n      PLUSAIMGDOCINFO: WEBURL=left.png\n      PLUSAICONDOCINFO: WEBURL=left-icon.png\n"
            + "    PLUSACMDMGIMG: PLUSACMDMGIMGID=32; SEQ=2\n      PLUSAIMGDOCINFO: WEBURL=right.png\n      PLUSAICONDOCINFO: WEBURL=right-icon.png\n"
            + "  PLUSASDR: SDRNUM=1\n")
            + "bean damagerepairform_sub_assemb " + P + "PlusASDRListBean rel:PLUSASDR\n"
            + "bean il " + P + "PlusASDRILCanvasBean -\nbean img " + P + "PlusASDRCanvasBean -\n"
            + "control ilcanvas psdi.webclient.controls.PlusACanvas: datasrc=il\ncontrol ilcanvas_c psdi.webclient.system.controller.ComponentInstance parent=ilcanvas\n"
            + "control sdr_canvas psdi.webclient.controls.PlusACanvas: datasrc=img\ncontrol sdr_canvas_c psdi.webclient.system.controller.ComponentInstance parent=sdr_canvas\n"
            + "control damagerepairform_sub_assemb psdi.webclient.controls.Table: datasrc=damagerepairform_sub_assemb\n";
        Runner r = Runner.load(data);
        // The icon canvas script declares two images.
        assertTrue(r.fire("ilcanvas.getJavaScriptInitialize").contains("var cc_imageTotal = 2;"));
        r.fire("sdr_canvas.getJavaScriptInitialize");
        // Icon index 1 switches the damage canvas to the second image.
        assertTrue(r.fire("il.iconselected=1").contains("event imagechange -> sdr_canvas = right.png"));
        // The point 10.4, 20.6 is stored as 10, 21 on image 32.
        r.fire("img.damageadded=10.4,20.6");
        MboRemote sdr = r.app.getDataBean("damagerepairform_sub_assemb").getMbo();
        assertEquals("32 10 21", sdr.getString("dmgimgid") + " " + sdr.getString("dmgx") + " " + sdr.getString("dmgy"));
        // Marking again on an SDR that already has a point asks whether to change its location.
        assertTrue(r.fire("img.damageadded=50,50").contains("question changeDamageLocation"));
        // A new SDR row takes the image that is shown, 32.
        r.fire("damagerepairform_sub_assemb.addrow");
        assertEquals("32", r.app.getDataBean("damagerepairform_sub_assemb").getMbo().getString("dmgimgid"), "the image shown");
        // Selecting the mark at 10, 21 makes the first SDR current again.
        r.fire("img.damageselected=10,21,0,0,1");
        assertSame(sdr, r.app.getDataBean("damagerepairform_sub_assemb").getMbo());
    }

    @Test
    void thePerspectiveTreeShowsTheChosenVariationAndRedrawsWhenItChanges() throws Exception
    {
        // Gives AC1 model 7 and the COMBI perspective; CURTOPASSET=10 lands on both positions,
        // because "PLUSASAONOFFID=10" occurs in ids 100 and 101.
        Runner r = Runner.load(DATA.replace("PLUSACATID=5;", "PLUSACATID=5; PLUSAMODELID=7; PLUSAPERSPECTIVE=COMBI;").replace("PLUSASAONOFFID=10", "CURTOPASSET=10; PLUSASAONOFFID=10")
            + "record PLUSACMCONFIG: VARIATION=CARGO; DESCRIPTION=Cargo layout; TYPE=SYSTEM; BUILDID=1\n"
            + "record PLUSACMCONFIG: PLUSACMCONFIGID=81; VARIATION=COMBI; DESCRIPTION=Combi layout; TYPE=SYSTEM; BUILDID=1\nrecord PLUSACMBUILD: PLUSACMBUILDID=1; MODELID=7; INDENTURE=1\n"
            + "record PLUSACMBUILD: PLUSACMBUILDID=2; MODELID=7; INDENTURE=2; LCN=A\nrecord PLUSACMBUILD: PLUSACMBUILDID=3; MODELID=7; INDENTURE=3; LCN=A01\n"
            + "record PLUSACMSYSBUILD: MODELID=7; CONFIGID=81; INDENTURE=2; BUILDID=2; LCN=A\nrecord PLUSACMSYSBUILD: MODELID=7; CONFIGID=81; INDENTURE=3; BUILDID=3; LCN=A01\n"
            + "bean persp " + P + "PlusAAssetPerspectiveTableTreeBean -\n"
            + "control asset_perspective_tree psdi.webclient.controls.PlusATableTree: datasrc=persp; relationship=PLUSAROOTSAONOFF; childrel=PLUSACHILDSAONOFF; selectednodedatasrc=plusasaonoff_tree_datasrc\n"
            + "control pf plusatabletreefilter parent=asset_perspective_tree\n"
            + "control pn plusatabletreenode parent=asset_perspective_tree: nolabels=false; nofilter=false; showfilter=true\n");
        // The root row's data is a blank first cell, the variation and its description.
        com.ibm.json.java.JSONObject root = ((psdi.webclient.controls.PlusATableTree) r.controls.get("asset_perspective_tree")).getDisplayElement(0);
        assertEquals("[\"\",\"COMBI\",\"Combi layout\"]", ((com.ibm.json.java.JSONObject) ((com.ibm.json.java.JSONArray) root.get("rows")).get(0)).get("data").toString());
        // Tree rows 1 and 2 map to positions 100 and 101 through the system build for config 81.
        assertTrue(r.fire("asset_perspective_tree.getRowInfo=1").contains("\"uid\":\"100\""), "the system's aircraft position");
        assertTrue(r.fire("asset_perspective_tree.getRowInfo=2").contains("\"uid\":\"101\""), "its engine");
        // Switching the perspective to the first config, CARGO, queues a refresh of the
        // perspective tree.
        r.app.getAppBean().setValue(0, "plusaperspective", r.server.getTable("PLUSACMCONFIG").get(0));
        assertEquals("refreshtree -> asset_perspective_tree = refreshall", r.session.queuedEvents.get(0).toString());
    }

    @Test
    void theViewTreeCountsQuantitiesAndFiltersNonSerializedPositions() throws Exception
    {
        Runner r = Runner.load(DATA);
        PlusAViewTableTreeBean view = (PlusAViewTableTreeBean) r.app.getDataBean("plusasaonoff_tree");
        MboRemote engine = r.server.getTable("PLUSASAONOFF").get(1);
        engine.setValue("quantity", 2);
        // A quantity of 2 comes back as the text "2.0".
        assertEquals("2.0", view.getCalculatedField(engine, "quantity"));
        // The "0" filter matches only positions that are not non-serialized, while "<=1" matches
        // both kinds.
        assertTrue(view.directEvalQBEMatch(engine, "nonserialized", "0"));
        engine.setValue("nonserialized", true);
        assertFalse(view.directEvalQBEMatch(engine, "nonserialized", "0"));
        assertTrue(view.directEvalQBEMatch(engine, "nonserialized", "<=1"));
    }
}
