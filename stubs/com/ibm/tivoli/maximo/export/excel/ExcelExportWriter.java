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

    public void beginDocument(String sheetName, OutputStream out)
    {
        this.workbook = new HSSFWorkbook();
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
            HSSFCellStyle dates = workbook.createCellStyle();
            dates.setDataFormat(workbook.createDataFormat().getFormat(maxType == 3 ? "yyyy-mm-dd" : "yyyy-mm-dd hh:mm"));
            cell.setCellStyle(dates);
        }
        else if (value != null)
            cell.setCellValue(value.toString());
        if (style != null && style.isBold())
        {
            HSSFCellStyle bold = workbook.createCellStyle();
            HSSFFont font = workbook.createFont();
            font.setBold(true);
            bold.setFont(font);
            cell.setCellStyle(bold);
        }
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
