/*
 * Exercises the item application beans through a scripted Runner. Each test loads a text script of
 * mbo classes, app and bean bindings and records, fires events by name, and checks the report
 * text, session attributes, bean sets or server tables. The export test starts an embedded Jetty
 * server so that the URL in the report can be fetched and read as an HSSF workbook. The import
 * tests build a workbook in memory with sheet(), upload it into the session and then fire
 * importdata. The fire helper returns the integer the runner holds after an event.
 */
package com.jaldavel.webclient.beans.item;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;

import psdi.mbo.Mbo;
import psdi.webclient.system.runtime.Runner;
import psdi.webclient.system.runtime.WebContainer;

class CustItemBeansTest
{
    /**
     * Shared item script with three ITEM records whose statuses are ACTIVE, PENDOBS and RETIRED,
     * plus one ALNDOMAIN value; the list-tab test counts two of these records.
     */
    static final String ITEMS = "mboclass ITEM psdi.app.item.Item psdi.app.item.ItemSet\nsynonym ITEMSTATUS RETIRED OBSOLETE\n"
        + "app ITEM ITEM com.jaldavel.webclient.beans.item.ItemAppBean\n"
        + "record ITEM: ITEMNUM=PUMP-100; DESCRIPTION=離心泵; STATUS=ACTIVE; ORDERUNIT=EA\nrecord ITEM: ITEMNUM=VALVE-9; STATUS=PENDOBS\n"
        + "record ITEM: ITEMNUM=OLD-7; STATUS=RETIRED\nrecord ALNDOMAIN: DOMAINID=ZZ_ITEMTYPE; VALUE=消耗品\n";

    @Test
    void exportOfTheShownItemOpensThePageThatSendsAWorkbookOfThatItemOnly() throws Exception
    {
        // Port 0 lets the container choose a free port, and WebContainer.port reads it back so
        // that mxe.hostname points at this server.
        Server web = WebContainer.start(0);
        try
        {
            // The answer line replies YES to the deletecontinueid2 question that EXPITEM raises,
            // so the event goes on and writes a url line into the report.
            Runner r = Runner.load(ITEMS + "setting mxe.hostname http://127.0.0.1:" + WebContainer.port(web) + "/\nanswer deletecontinueid2 YES\n");
            String report = r.fire("EXPITEM");
            assertTrue(report.contains("question deletecontinueid2 CustomMsg/cancelorwaitrev [是否匯出此筆資料"));
            assertEquals("status != 'RETIRED'", r.session.getAttribute("F_QBE"));
            // Takes the text after "url " up to the next newline; if the url line had no trailing
            // newline, indexOf would return -1 and substring would throw.
            String url = report.substring(report.indexOf("url ") + 4, report.indexOf('\n', report.indexOf("url ")));
            assertTrue(url.contains("/maximo/webclient/utility/ExpItem.jsp?searchStr=%5Cu0069%5Cu0074"));
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, page.getResponseCode());
            assertEquals("application/vnd.ms-excel", page.getContentType());
            assertTrue(page.getHeaderField("Content-Disposition").endsWith(".xls"));
            HSSFWorkbook book;
            // try-with-resources closes the response stream once HSSFWorkbook has read all of it.
            try (InputStream in = page.getInputStream())
            {
                book = new HSSFWorkbook(in);
            }
            // Row 2 is the first data row, below a title row 0 and a header row 1, which is the
            // same layout that sheet() writes for import.
            HSSFRow row = book.getSheetAt(0).getRow(2);
            // Cells 1, 3, 8 and 10 hold the number, description, order unit and status, with the
            // status written as a label rather than the stored code ACTIVE.
            assertEquals("PUMP-100 離心泵 EA 啟用", row.getCell(1) + " " + row.getCell(3) + " " + row.getCell(8) + " " + row.getCell(10));
            // An empty row 3 shows that one item was written, not the three records in the script.
            assertNull(book.getSheetAt(0).getRow(3));
            assertEquals("PUMP-100", book.getSheetAt(1).getRow(2).getCell(0).toString());
            assertEquals(1, book.getSheetAt(0).getDataValidations().size());
        }
        finally
        {
            web.stop();
        }
    }

    @Test
    void exportFromTheListAsksWithTheCountAndOpensNothingOnNo() throws Exception
    {
        // On the list tab the question carries the row count, and answering NO leaves the report
        // without any url line.
        Runner r = Runner.load(ITEMS + "tab list\nanswer deletecontinueid2 NO\n");
        String report = r.fire("EXPITEM");
        assertTrue(report.contains("[是否匯出  2筆數資料"));
        assertFalse(report.contains("url "));
    }

    /**
     * Builds an .xls in memory with a title in row 0, headers in row 1 and each given row from row
     * 2 on; starting r at -1 makes the first pass write the headers, and each row array needs at
     * least four entries or the cell loop throws ArrayIndexOutOfBoundsException.
     */
    static byte[] sheet(String[]... rows) throws Exception
    {
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFSheet sheet = book.createSheet();
        sheet.createRow(0).createCell(0).setCellValue("材料主檔");
        String[] head = { "新MMIS材料編號", "中文材料名稱", "狀態", "材料單位" };
        for (int r = -1; r < rows.length; r++)
        {
            HSSFRow row = sheet.createRow(r + 2);
            for (int c = 0; c < head.length; c++)
                row.createCell(c).setCellValue(r < 0 ? head[c] : rows[r][c]);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        book.write(bytes);
        return bytes.toByteArray();
    }

    /**
     * Import script with an existing PUMP-100, the CUSTITEMIMP line set, and three beans over that
     * set, of which custitemimp is the CustItemImpBean under test.
     */
    static final String IMPORT = "mboclass ITEM psdi.app.item.Item psdi.app.item.ItemSet\nmboclass CUSTITEMIMP - com.jaldavel.mbo.custapp.CustItemImpSet\n"
        + "app ITEMIMP ITEM psdi.webclient.system.beans.AppBean\nrecord ITEM: ITEMNUM=PUMP-100; STATUS=PENDOBS; ORDERUNIT=EA\n"
        + "bean dummyimportline_table psdi.webclient.system.beans.DataBean CUSTITEMIMP\n"
        + "bean dummyimportline_table1 psdi.webclient.system.beans.DataBean CUSTITEMIMP\n"
        + "bean custitemimp com.jaldavel.webclient.beans.item.CustItemImpBean CUSTITEMIMP\n";

    @Test
    void importedSheetBecomesLinesThatAddNewItemsAndCountTheLinesInError() throws Exception
    {
        Runner r = Runner.load(IMPORT);
        // Before any upload there are no lines, so refresh reports norownoimp.
        assertTrue(r.fire("refresh").contains("error CustomMsg/norownoimp"));
        // The three rows are an item that already exists, a new item, and a new item whose status
        // is 201 characters long.
        r.session.uploadFile("importfile", "items.xls", sheet(new String[] { "PUMP-100", "離心泵", "啟用", "BOX" },
            new String[] { "VALVE-9", "閘閥", "停用", "EA" }, new String[] { "BAD-1", "x", "x".repeat(201), "EA" }));
        // The counts are three lines read, one line clean, and the two lines whose errormsg is
        // checked below.
        assertTrue(r.fire("importdata").contains("warning CustomMsg/uploadstatus [3, 1, 2]"));
        // Line numbers 3 to 5 are the sheet's row indexes 2 to 4 plus one.
        assertEquals("3 4 5", String.join(" ", r.bean.getMbo(0).getString("linenum"), r.bean.getMbo(1).getString("linenum"), r.bean.getMbo(2).getString("linenum")));
        assertEquals("1.PUMP-100料件已存在 1.狀態長度超過200", r.bean.getMbo(0).getString("errormsg") + " " + r.bean.getMbo(2).getString("errormsg"));
        assertTrue(r.fire("refresh").contains("warning CustomMsg/importstatus [3, 1, 2]"));
        StringBuilder items = new StringBuilder();
        for (Mbo item : r.server.getTable("ITEM"))
            items.append(item.getString("itemnum")).append(" ").append(item.getString("status")).append(" ").append(item.getString("orderunit")).append(";");
        // VALVE-9 is the one item added, and it is stored as PENDOBS rather than with its sheet
        // status; PUMP-100 keeps PENDOBS and EA instead of taking BOX, and BAD-1 is not stored.
        assertEquals("PUMP-100 PENDOBS EA;VALVE-9 PENDOBS EA;", items.toString());
        // Firing importdata again with no new upload still leaves three lines, so the lines are
        // not doubled.
        r.fire("importdata");
        assertEquals(3, r.bean.getMboSet().count());
    }

    @Test
    void importReadsTheRowsAfterABlankRow() throws Exception
    {
        // Row index 3 is the empty middle row, and removing it leaves a physical gap between rows
        // 2 and 4.
        HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(sheet(new String[] { "PUMP-100", "離心泵", "啟用", "BOX" },
            new String[] { "", "", "", "" }, new String[] { "VALVE-9", "閘閥", "停用", "EA" })));
        book.getSheetAt(0).removeRow(book.getSheetAt(0).getRow(3));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        book.write(bytes);
        Runner r = Runner.load(IMPORT);
        r.session.uploadFile("importfile", "items.xls", bytes.toByteArray());
        // Both rows on either side of the gap are read, and one of them is in error because
        // PUMP-100 already exists.
        assertTrue(r.fire("importdata").contains("warning CustomMsg/uploadstatus [2, 1, 1]"));
    }

    @Test
    void inspectionResultRowIsAddedUnderTheWorkOrderActivity() throws Exception
    {
        // A work order holds one activity, which holds one inspection result; the results bean is
        // the WoInspectionResultDataBean under the act bean.
        Runner r = Runner.load("app WOTRACK WORKORDER psdi.webclient.system.beans.AppBean\nrecord WORKORDER: WONUM=1001; INSPFORMNUM=F-7\n"
            + "  WOACTIVITY: WONUM=1001-10; WOJO5=J5\n    INSPECTIONRESULT: RESULTNUM=1\n"
            + "bean act psdi.webclient.system.beans.DataBean rel:WOACTIVITY\n"
            + "bean results com.jaldavel.webclient.beans.workorder.WoInspectionResultDataBean rel:INSPECTIONRESULT parent=act\n");
        // addrow returns 1 and adds a second result under the activity.
        assertEquals(Integer.valueOf(1), fire(r, "addrow"));
        assertEquals(2, r.bean.getMboSet().count());
    }

    /**
     * Fires the event and returns the Integer the runner recorded for it, for handlers whose
     * return code is checked.
     */
    static Integer fire(Runner r, String event) throws Exception
    {
        r.fire(event);
        return r.returned;
    }
}
