/*
 * Writes the activities of one schedule to a spreadsheet stream, one row per activity in preorder.
 * The constructor sets a 500-row page size, applies the export configuration and collects the
 * visible columns from "LeftCols" and then "Cols". export adds a leading "_LEVEL" column and
 * writes the raw column names as a bold header row. It then walks the activities through
 * MaxActivityModelProcessor's preorder iterator, clears the schedule's cached page data and closes
 * the document.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.export;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.export.ExportCellStyle;
import com.ibm.tivoli.maximo.export.ExportContext;
import com.ibm.tivoli.maximo.export.IExportContext;
import com.ibm.tivoli.maximo.export.excel.ExcelExportWriter;
import com.ibm.tivoli.maximo.skd.max.model.MaxActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.Column;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXActivityModelProcessor;
import com.ibm.tivoli.maximo.util.JSON;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MaxExcelExport {

	private Schedule schedule;
	private List<JSONObject> allCols = new ArrayList<JSONObject>();
	boolean exportHeaders = true;

	public MaxExcelExport(Schedule schedule, JSONObject exportConfig) {
		this.schedule = schedule;

		// fetch in pages of 500 rows
		this.schedule.getPagingManager().getDataSpec().setPageSize(500);
		this.schedule.getPagingManager().getDataSpec().notifyChanged();

		schedule.applyConfigurationChange(exportConfig);

		// collect the visible columns
		addVisibleCols((JSONArray) exportConfig.get("LeftCols"));
		// Columns are kept in the order of the two arrays, and a name that is visible in both
		// arrays is kept twice.
		addVisibleCols((JSONArray) exportConfig.get("Cols"));

	}

	// in case we get given an empty config
	private void addVisibleCols(JSONArray cols) {
		if (cols == null || cols.size() == 0)
			return;

		for (int i = 0; i < cols.size(); i++) {
			JSONObject o = (JSONObject) cols.get(i);
			if (JSON.getBoolean(o, "Visible"))
				allCols.add(o);
		}
	}

	public List<String> getColumnNames() {
		List<String> names = new ArrayList<String>();

		for (JSONObject o : allCols) {
			String name = JSON.getString(o, "Name");

			// Names not found in the table config are skipped, so no cell is typed from a column
			// that does not exist.
			if (schedule.getTableConfig().getColumn(name) == null)
				continue;

			names.add(name);
		}
		return names;
	}

	public void export(OutputStream os) {
		ExportContext ctx = new ExportContext(schedule.getCurrentUserInfo());

		ExcelExportWriter writer = new ExcelExportWriter();
		writer.beginDocument("Sheet 1", os);

		List<String> colNames = getColumnNames();
		// "_LEVEL" is inserted after the filtering, so it is always the first column even when the
		// table config lacks it; exportRow then gives it type 0.
		colNames.add(0, "_LEVEL");

		if (exportHeaders) {
			ExportCellStyle style = new ExportCellStyle().setBold(true);
			writer.beginRow();
			for (int i = 0; i < colNames.size(); i++) {
				// The header cells hold the internal column names rather than labels, so the first
				// header reads "_LEVEL".
				writer.emitCell(i, colNames.get(i), 0, style, ctx);
			}
			writer.endRow();
		}

		IMXActivityModelProcessor modelProcessor = new MaxActivityModelProcessor(schedule);

		Iterator<IMXActivity> i = modelProcessor.activityPreorderIterator();

		// A null iterator still produces the header row and a properly closed document.
		if (i != null) {
			while (i.hasNext()) {
				IMXActivity act = i.next();
				exportRow(act, writer, colNames, ctx);
			}
		}

		schedule.getPagingManager().clearCachedData();
		writer.endDocument();
	}

	private void exportRow(IMXActivity act, ExcelExportWriter writer, List<String> colNames, IExportContext context) {
		String colName = null;
		Column tcol = null;
		int maxType = 0;
		Object val = null;

		writer.beginRow();
		for (int c = 0; c < colNames.size(); c++) {
			colName = colNames.get(c);

			// A column the config does not know gets type 0, which coerceVal passes through
			// unchanged.
			tcol = schedule.getTableConfig().getColumn(colName);
			if (tcol == null)
				maxType = 0;
			else
				maxType = tcol.getDataType();

			val = act.getProperty(colName);
			val = coerceVal(val, maxType, context);

			writer.emitCell(c, val, maxType, null, context);
		}
		writer.endRow();
	}

	/**
	 * A Number in a type 3 or 4 column becomes a Date of those epoch milliseconds; for example, 0
	 * becomes the epoch itself. Every other value is returned as it is.
	 */
	private Object coerceVal(Object val, int maxType, IExportContext context) {
		if (val == null)
			return null;

		// date values held as numbers are exported as dates
		if ((maxType == 3) || (maxType == 4)) {
			if (val instanceof Number)
				return new Date(((Number) val).longValue());
		}
		return val;
	}
}
