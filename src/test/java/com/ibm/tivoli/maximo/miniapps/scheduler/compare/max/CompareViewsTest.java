/*
 * Checks the compare views that set two schedules side by side: the activity compare grid, its
 * spreadsheet export, the resource-hours compare, and the activity helper's tests for what counts
 * as a change. Each view bean is loaded as a mini app control named cmp and driven by async events
 * that carry the compare JSON. Row ids end in .0 for a group row, .1 for the left project and .2
 * for the right, as the assertions on A1.2 and A3.1 show.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare.max;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import com.ibm.tivoli.maximo.skd.max.model.Activity;

import psdi.webclient.system.runtime.Runner;

class CompareViewsTest
{
    /**
     * Project 1 is the left side and project 2 the right, in this order.
     */
    static final String C = "{\"compare\":[{\"skdprojectid\":\"1\"},{\"skdprojectid\":\"2\"}]}";

    /**
     * A1 moves by a day between the projects, A2 is identical, A3 is only in project 1, and A4 is
     * only in project 2 but hidden. ELECT has the same 8 available hours in both projects but 4
     * loaded hours in project 1 against 10 in project 2. The two MAXMESSAGES rows give the labels
     * of the differences and mismatches groups.
     */
    static final String SCHEDULES = "service SCHEDULER com.ibm.tivoli.maximo.skd.service.SKDAppService\n"
        + "record MAXMESSAGES: MSGGROUPNAME=scheduler; MSGKEY=skdcomparerow; VALUE=Differences\n"
        + "record MAXMESSAGES: MSGGROUPNAME=scheduler; MSGKEY=skddifferencesrow; VALUE=Mismatches\n"
        + "record SKDPROJECT: SKDPROJECTID=1; SCENARIONAME=Base plan; STARTWEEKDAY=MONDAY\n"
        + "record SKDPROJECT: SKDPROJECTID=2; SCENARIONAME=Alternative\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=A1; NAME=Pump; STATUS=APPR; STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 12:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=2; ACTIVITYID=A1; NAME=Pump; STATUS=APPR; STARTTIME=2024-03-02 08:00:00; ENDTIME=2024-03-02 12:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=A2; NAME=Valve; STATUS=APPR; STARTTIME=2024-03-03 08:00:00; ENDTIME=2024-03-03 09:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=2; ACTIVITYID=A2; NAME=Valve; STATUS=APPR; STARTTIME=2024-03-03 08:00:00; ENDTIME=2024-03-03 09:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=A3; NAME=Paint; STATUS=WAPPR; STARTTIME=2024-03-04 08:00:00; ENDTIME=2024-03-04 10:00:00\n"
        + "record SKDACTIVITY: SKDPROJECTID=2; ACTIVITYID=A4; NAME=Clean; STATUS=WAPPR; _HIDDEN=1\n"
        + "record SKDRESOURCE: SKDPROJECTID=1; RESOURCEID=ELECT\n"
        + "  AVAIL: STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 16:00:00\n"
        + "  LOAD: STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 12:00:00\n"
        + "record SKDRESOURCE: SKDPROJECTID=2; RESOURCEID=ELECT\n"
        + "  AVAIL: STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 16:00:00\n"
        + "  LOAD: STARTTIME=2024-03-01 08:00:00; ENDTIME=2024-03-01 18:00:00\n"
        + "app PLUSGSMAX SKDPROJECT psdi.webclient.system.beans.AppBean\n";

    /**
     * Loads the shared data with the given bean class as the cmp mini app control.
     */
    static Runner view(Class<?> bean) throws Exception
    {
        return Runner.load(SCHEDULES + "control cmp miniapp com.ibm.tivoli.maximo.miniapps.control.MiniAppControl: classname=" + bean.getName() + "\n");
    }

    @Test
    void comparingSchedulesShowsMovedActivitiesUnderDifferencesAndOneSidedOnesUnderMismatches() throws Exception
    {
        Runner r = view(CompareViewMaxBean.class);
        // The layout reply carries the scenario name column, a page length of 100 and a pager.
        String ui = r.fire("cmp.async_load_compare_ui={\"appname\":\"PLUSGSMAX\",\"compare\":" + C + "}");
        assertTrue(ui.contains("{\"Name\":\"__scenarioname\",\"Type\":\"Text\",\"Visible\":1"), ui);
        assertTrue(ui.contains("\"PageLength\":100") && ui.contains("\"id\":\"PAGER\""));
        r.fire("cmp.async_load_compare_pages={\"compare\":" + C + "}");
        // The reply is one page of body rows, holding the single entry keyed 1.
        assertEquals("{\"Body\":[[{\"id\":\"1\"}]]}", r.result.toString());
        // The page request names that page through the Data value, which is a JSON string escaped
        // inside the outer JSON.
        r.fire("cmp.async_load_compare_page={\"compare\":" + C + ",\"Data\":\"{\\\"Body\\\":[{\\\"id\\\":\\\"1\\\"}]}\"}");
        String page = r.result.toString();
        // A1 differs by its dates, so its group row A1.0 holds items styled SKDCompare1, and the
        // right side's row A1.2 is named by the Alternative scenario.
        assertTrue(page.contains("\"id\":\"A1.0\",\"ACTIVITYID\":\"A1\",\"Items\":[{\"GGanttClass\":\"SKDCompare1\""), page);
        assertTrue(page.contains("\"__scenarioname\":\"Alternative\",\"id\":\"A1.2\""));
        assertTrue(page.contains("{\"__midx\":0,\"id\":\"A2.0\",\"ACTIVITYID\":\"A2\"}"), "an unchanged activity has no rows below it");
        // Activities present on one side only go under the MISMATCHES group, which takes its label
        // from the skddifferencesrow message.
        assertTrue(page.contains("\"id\":\"MISMATCHES.0\",\"ACTIVITYID\":\"MISMATCHES\",\"NAME\":\"Mismatches\""));
        assertTrue(page.contains("\"id\":\"A3.1\""), "only in the left");
        assertTrue(page.contains("\"id\":\"A4.0\"") && !page.contains("A4.2"), "a hidden activity shows only in its group row");
    }

    @Test
    void comparedSchedulesExportAsPairsOfRowsThenTheUnmatched() throws Exception
    {
        Runner r = view(CompareViewMaxBean.class);
        r.fire("cmp.async_load_compare_ui={\"appname\":\"PLUSGSMAX\",\"compare\":" + C + "}");
        // Of the four columns asked for, STATUS is hidden by Visible 0 and NOSUCH matches no
        // field, so only NAME and STARTTIME are written. Visible counts as shown both as 1 and as
        // true.
        r.fire("cmp.async_export_xls={\"Data\":\"{\\\"Cols\\\":[{\\\"Name\\\":\\\"NAME\\\",\\\"Visible\\\":1},{\\\"Name\\\":\\\"STARTTIME\\\",\\\"Visible\\\":true},"
               + "{\\\"Name\\\":\\\"STATUS\\\",\\\"Visible\\\":0},{\\\"Name\\\":\\\"NOSUCH\\\",\\\"Visible\\\":1}]}\"}");
        // The workbook bytes are read back from the session's download stream.
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(r.session.download.toByteArray())).getSheetAt(0);
        assertEquals("name", sheet.getRow(0).getCell(0).getStringCellValue(), "the header row holds the labels");
        assertEquals(2, sheet.getRow(0).getPhysicalNumberOfCells(), "hidden and unknown columns are left out");
        assertEquals("Pump", sheet.getRow(1).getCell(0).getStringCellValue());
        // Rows 1 and 2 are the left and right A1, and the right one starts a day later at
        // 2024-03-02 08:00.
        assertEquals("Pump", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals(java.sql.Timestamp.valueOf("2024-03-02 08:00:00").getTime(), sheet.getRow(2).getCell(1).getDateCellValue().getTime());
        // The A1 and A2 pairs fill rows 1 to 4, and the unmatched A3 follows in row 5.
        assertEquals("Paint", sheet.getRow(5).getCell(0).getStringCellValue());
        assertEquals(7, sheet.getPhysicalNumberOfRows());
    }

    @Test
    void resourceHoursCompareMarksTheResourceWhoseLoadDiffers() throws Exception
    {
        Runner r = view(CompareMaxResourceHoursBean.class);
        String ui = r.fire("cmp.async_load_compare_ui={\"appname\":\"PLUSGSMAX\",\"compare\":" + C + "}");
        assertTrue(ui.contains("\"Cfg\":{\"id\":\"SCHCVRESV_1\",\"NoPager\":1}"), ui);
        String data = r.fire("cmp.async_load_compare_data={\"compare\":" + C + "}");
        // ELECT's group row gets the SKDCompare0 class and colour because its load differs between
        // the projects.
        assertTrue(data.contains("{\"GGanttClass\":\"SKDCompare0\",\"Color\":\"#708CB2\",\"GGanttHeight\":22,\"__midx\":0,\"id\":\"ELECT\""), data);
        assertTrue(data.contains("\"id\":\"ELECT.2\",\"Def\":\"CRAFT\""));
        // The right side loads 10 hours (08:00 to 18:00) against 8 available (08:00 to 16:00), so
        // the overload is 10 - 8 = 2.
        assertTrue(data.contains("\"load20240301\":10.0,\"overload20240301\":2.0"));
        // The tooltip for a date in ELECT.2 gives the right project's load over its availability.
        r.fire("cmp.async_get_tooltip_for_date={\"compare\":" + C + ",\"projectid\":\"1\",\"col\":\"G\",\"id\":\"ELECT.2\",\"date\":" + java.sql.Timestamp.valueOf("2024-03-01 09:00:00").getTime() + "}");
        assertEquals("{\"tooltip\":\"ELECT: 10.0 / 8.0\"}", r.result.toString());
        // ELECT.1 gives the left project's 4 hours, from 08:00 to 12:00, over the same 8.
        r.fire("cmp.async_get_tooltip_for_date={\"compare\":" + C + ",\"projectid\":\"1\",\"col\":\"G\",\"id\":\"ELECT.1\",\"date\":" + java.sql.Timestamp.valueOf("2024-03-01 09:00:00").getTime() + "}");
        assertEquals("{\"tooltip\":\"ELECT: 4.0 / 8.0\"}", r.result.toString());
    }

    @Test
    void activitiesDifferByTheirDatesOrStatusOnly()
    {
        Activity left = new Activity(), right = new Activity();
        left.put("STATUS", "APPR");
        right.put("STATUS", "appr");
        // Status is compared without case, so APPR and appr match, and dates missing on both sides
        // count as equal.
        assertFalse(ActivityMaxModelHelper.INSTANCE.isModified(null, left, null, right), "no dates on either side, status in any case");
        right.put("STARTTIME", new java.util.Date(0));
        right.put("ENDTIME", new java.util.Date(9));
        // Dates present on only one side count as a change.
        assertTrue(ActivityMaxModelHelper.isActivityDateModified(left, right));
        left.put("STARTTIME", new java.util.Date(0));
        left.put("ENDTIME", new java.util.Date(9));
        assertFalse(ActivityMaxModelHelper.isActivityDateModified(left, right));
        right.put("STATUS", "WAPPR");
        assertTrue(ActivityMaxModelHelper.isActivityStatusModified(left, right));
        // A missing left activity counts as a status change.
        assertTrue(ActivityMaxModelHelper.isActivityStatusModified(null, right));
        // The id comparator sorts a null activity before one that exists.
        assertTrue(ActivityMaxModelHelper.INSTANCE.getIDComparator().compare(null, right) < 0);
    }

    @Test
    void activitiesWithoutStartsDifferByTheirEnds()
    {
        Activity left = new Activity(), right = new Activity();
        left.put("ENDTIME", new java.util.Date(9));
        right.put("ENDTIME", new java.util.Date(9));
        // With no start on either side, equal end times count as unchanged, while an end 1 ms
        // later counts as changed.
        assertFalse(ActivityMaxModelHelper.isActivityDateModified(left, right));
        right.put("ENDTIME", new java.util.Date(10));
        assertTrue(ActivityMaxModelHelper.isActivityDateModified(left, right));
    }
}
