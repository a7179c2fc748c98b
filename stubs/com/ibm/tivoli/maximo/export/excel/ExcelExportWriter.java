// Stand-in of the host's export: writes a sheet of rows as an Excel workbook (Apache POI): numbers
// and flags as such, dates (attribute types 3 and 4) as dates, the rest as text.
package com.ibm.tivoli.maximo.export.excel;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import com.ibm.tivoli.maximo.export.ExportCellStyle;
import com.ibm.tivoli.maximo.export.IExportContext;

public class ExcelExportWriter
{
    private HSSFWorkbook workbook;
    private HSSFSheet sheet;
    private HSSFRow row;
    private OutputStream out;
    private final java.util.Map<String, HSSFCellStyle> styles = new java.util.HashMap<String, HSSFCellStyle>();

    public void beginDocument(String sheetName, OutputStream out)
    {
        this.workbook = new HSSFWorkbook();
        styles.clear();
        this.sheet = workbook.createSheet(sheetName);
        this.out = out;
    }

    public void beginRow()
    {
        row = sheet.createRow(sheet.getPhysicalNumberOfRows());
    }

    public void emitCell(int column, Object value, int maxType, ExportCellStyle style, IExportContext context)
    {
        HSSFCell cell = row.createCell(column);
        if (value instanceof Number)
            cell.setCellValue(((Number) value).doubleValue());
        else if (value instanceof Boolean)
            cell.setCellValue((Boolean) value);
        else if (value instanceof Date && (maxType == 3 || maxType == 4))
        {
            cell.setCellValue((Date) value);
            cell.setCellStyle(style(maxType == 3 ? "yyyy-mm-dd" : "yyyy-mm-dd hh:mm"));
        }
        else if (value != null)
            cell.setCellValue(value.toString());
        if (style != null && style.isBold())
            cell.setCellStyle(style(BOLD));
    }

    private static final String BOLD = "bold";

    /** The workbook's style of a date format, or bold: one of each, shared by the cells (a workbook holds at most 4,000). */
    private HSSFCellStyle style(String name)
    {
        return styles.computeIfAbsent(name, k -> {
            HSSFCellStyle made = workbook.createCellStyle();
            if (k.equals(BOLD))
            {
                HSSFFont font = workbook.createFont();
                font.setBold(true);
                made.setFont(font);
            }
            else
                made.setDataFormat(workbook.createDataFormat().getFormat(k));
            return made;
        });
    }

    public void endRow()
    {
    }

    public void endDocument()
    {
        try
        {
            workbook.write(out);
            workbook.close();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
