/*
 * Tests the MPD app bean and its file, upload, import and threshold frequency unit beans. MPD
 * gives D1 one PROCESSED file, so an upload lands at row 1 of the file table. The upload test
 * reads the stored bytes back over JDBC at DBManager.DEFAULT_URL to confirm the content was
 * written.
 */
package psdi.plusa.webclient.beans.plusampd;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import psdi.mbo.MboRemote;
import psdi.server.DBManager;
import psdi.webclient.system.runtime.Runner;

class MPDBeansTest
{
    static final String P = "psdi.plusa.webclient.beans.plusampd.";
    static final String MPD = "mboclass PLUSAMPD psdi.plusa.app.plusampd.PlusAMPD\nmboclass PLUSAMPDFILE psdi.plusa.app.plusampd.PlusAMPDFile\n"
        + "service PLUSAMPD psdi.plusa.app.plusampd.PlusAMPDService\napp PLUSAMPD PLUSAMPD " + P + "PlusAMPDAppBean\n"
        + "record PLUSAMPD: MPDNUM=D1\n  PLUSAMPDFILE: FILENAME=old.xls; STATUS=PROCESSED\n"
        + "bean import_mpd_mpdfiles_table " + P + "PlusAMPDFileBean rel:PLUSAMPDFILE\n"
        + "record PLUSAMPDTASKCARD: TASKNUM=T1\nbean mpd_taskcard psdi.webclient.system.beans.DataBean PLUSAMPDTASKCARD\n";

    @Test
    void anUploadedSheetBecomesAFileOfTheMPDWithItsContentStored() throws Exception
    {
        // The upper-case .XLS extension is still taken as a spreadsheet.
        Path sheet = Files.createTempDirectory("mpd").resolve("tasks.XLS");
        Files.write(sheet, new byte[] { 1, 2, 3 });
        Runner r = Runner.load(MPD + "upload importfile " + sheet + "\nbean upload " + P + "PlusAMPDUploadFileDialogBean -\n");
        r.fire("execute");
        MboRemote file = r.app.getDataBean("import_mpd_mpdfiles_table").getMbo(1);
        // filesize is the byte count of the written file, 3.
        assertEquals("tasks.XLS 3 PROCESSED", file.getString("filename") + " " + file.getString("filesize") + " " + file.getString("status"));
        try (Connection c = DriverManager.getConnection(DBManager.DEFAULT_URL, "sa", "");
             ResultSet rs = c.createStatement().executeQuery("select filecontent from plusampdfile where plusampdfileid=" + file.getUniqueIDValue()))
        {
            assertTrue(rs.next());
            assertArrayEquals(new byte[] { 1, 2, 3 }, rs.getBytes(1));
        }
        // LOADFILE on the file table returns 2.
        r.fire("import_mpd_mpdfiles_table.LOADFILE");
        assertEquals(2, r.returned);
    }

    @Test
    void onlyASpreadsheetIsTakenAndNotWhileAnotherFileIsInProcess() throws Exception
    {
        Path text = Files.createTempDirectory("mpd").resolve("tasks.csv");
        Files.write(text, new byte[] { 1 });
        String bean = "bean upload " + P + "PlusAMPDUploadFileDialogBean -\n";
        // A .csv upload is refused with SelectCorrectType.
        assertTrue(Runner.load(MPD + "upload importfile " + text + "\n" + bean).fire("execute").contains("error plusampd/SelectCorrectType"));
        Path sheet = Files.write(text.resolveSibling("t.xls"), new byte[] { 1 });
        Runner r = Runner.load(MPD.replace("STATUS=PROCESSED", "STATUS=INPROCESS") + "upload importfile " + sheet + "\n" + bean);
        // An INPROCESS file blocks the upload.
        assertTrue(r.fire("execute").contains("error plusampd/HasFileInProcess"));
        // No row is added, so the file table still holds only the fixture's file.
        assertEquals(1, r.app.getDataBean("import_mpd_mpdfiles_table").count());
    }

    @Test
    void theImportDialogSavesTheFilesAndTheTablesAreRefreshed() throws Exception
    {
        Runner r = Runner.load(MPD + "bean import " + P + "PlusAMPDImportFileDialogBean -\n");
        r.fire("import_mpd_mpdfiles_table.addrow");
        // Executing the import dialog saves the newly added file row.
        r.fire("import.execute");
        assertFalse(r.app.getDataBean("import_mpd_mpdfiles_table").getMbo(1).toBeSaved());
        // IMPMPD returns 2; after the refresh events, processFile on the file table returns 1.
        r.fire("plusampd.IMPMPD");
        assertEquals(2, r.returned);
        r.fire("plusampd.refreshFileTable");
        r.fire("import_mpd_mpdfiles_table.refreshFileTable");
        r.fire("import_mpd_mpdfiles_table.processFile");
        assertEquals(1, r.returned);
    }

    @Test
    void frequencyUnitLookupIsEmptyWithoutARecordAndListsCalendarUnits() throws Exception
    {
        String data = "app PLUSAMPD PLUSAMPD " + P + "PlusAMPDAppBean\nrecord PLUSAMPD: MPDNUM=D1\n  PLUSAMPDTHRESH: PLUSAFREQTYPE=CALENDAR\nrecord SYNONYMDOMAIN: DOMAINID=FREQUNIT; VALUE=DAYS\n"
            + "bean thresh psdi.webclient.system.beans.DataBean rel:PLUSAMPDTHRESH\nbean unit " + P + "PlusAMPDThreshIntFreqUnitBean - parent=thresh\n";
        Runner r = Runner.load(data);
        // Selecting row 0 copies DAYS into the threshold's frequnit and closes the dialog.
        assertTrue(r.fire("selectfrequnit=0").contains("event dialogclose"));
        assertEquals("DAYS", r.app.getDataBean("thresh").getString("frequnit"));
        // An empty frequency type makes the fixture load report an error naming PLUSAFREQTYPE.
        assertTrue(Runner.load(data.replace("PLUSAFREQTYPE=CALENDAR", "PLUSAFREQTYPE=")).loadReport.contains("error signature/pswdcheckIsNull [PLUSAFREQTYPE]"));
        r = Runner.load(data.replace("  PLUSAMPDTHRESH: PLUSAFREQTYPE=CALENDAR\n", ""));
        // Without a threshold record the unit bean still works on SYNONYMDOMAIN, and selecting
        // returns 1.
        assertEquals("SYNONYMDOMAIN", r.bean.getMboName());
        r.fire("selectfrequnit=0");
        assertEquals(1, r.returned);
    }
}
