/*
 * Checks that a schedule's Excel export takes its columns from a JSON grid layout and writes them
 * after a leading level column. The test loads one project with one activity, builds the export
 * from the Schedule and the layout, and writes it to memory. It then reads the bytes back with
 * HSSF and checks the header, the root row and the activity row cell by cell.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.export;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;

import psdi.webclient.system.runtime.Runner;

class MaxExcelExportTest
{
    @Test
    void scheduleExportsItsVisibleKnownColumnsWithTheLevelFirst() throws Exception
    {
        Runner.load("record SKDPROJECT: SKDPROJECTID=1\n"
            + "record SKDACTIVITY: SKDPROJECTID=1; ACTIVITYID=A1; NAME=Pump; STARTTIME=2024-03-01 08:00:00; _LEVEL=1\n");
        MaxExcelExport export = new MaxExcelExport(new Schedule("1"), JSONObject.parse(
            "{\"LeftCols\":[{\"Name\":\"name\",\"Visible\":1}],\"Cols\":[{\"Name\":\"startTime\",\"Visible\":1},{\"Name\":\"ACTIVITYID\",\"Visible\":0},{\"Name\":\"X\",\"Visible\":1}]}"));
        // Of the layout, ACTIVITYID is dropped for being hidden (Visible 0) and X for not being a
        // known column; the left columns come before the main ones.
        assertEquals(Arrays.asList("name", "startTime"), export.getColumnNames());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        export.export(out);
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        // The _LEVEL column is not among getColumnNames, yet it fills cell 0, so each named column
        // sits one cell to the right: name in 1 and startTime in 2.
        assertEquals("_LEVEL", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("startTime", sheet.getRow(0).getCell(2).getStringCellValue());
        // Row 1 is the root; row 2 is the activity, with its level 1 as a number and its start
        // time as a date cell equal to the loaded timestamp.
        assertEquals(1.0, sheet.getRow(2).getCell(0).getNumericCellValue());
        assertEquals("Pump", sheet.getRow(2).getCell(1).getStringCellValue());
        assertEquals(java.sql.Timestamp.valueOf("2024-03-01 08:00:00").getTime(), sheet.getRow(2).getCell(2).getDateCellValue().getTime());
        assertEquals(3, sheet.getPhysicalNumberOfRows(), "the header, the root and the activity");
    }
}
