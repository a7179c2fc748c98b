/*
 * Writes a comparison of two schedules to a spreadsheet stream. The constructor gives both
 * schedules the same export configuration and a 500-row page size, and it collects the visible
 * column definitions. export then writes a bold header row, then the left and right activities of
 * each compare page as pairs of rows, and then the tasks that the model helper reports as missing
 * on one side. Column names, labels and cell types all come from the left schedule's table config,
 * so both sides share one set of headers. The constructor must run before export, because export
 * reads pages through the paging managers it has configured.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.export;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.export.ExportCellStyle;
import com.ibm.tivoli.maximo.export.ExportContext;
import com.ibm.tivoli.maximo.export.IExportContext;
import com.ibm.tivoli.maximo.export.excel.ExcelExportWriter;
import com.ibm.tivoli.maximo.miniapps.scheduler.compare.max.CompareMaxModelHelper;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.service.Page;
import com.ibm.tivoli.maximo.skd.model.Column;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.util.JSON;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CompareMaxExcelExport {

	private Schedule leftSchedule;
	private Schedule rightSchedule;
	private CompareMaxModelHelper modelHelper;
	private List<JSONObject> allCols = new ArrayList<JSONObject>();
	/**
	 * Package-visible switch, true by default; when false, export writes no header row and the
	 * sheet starts with data.
	 */
	boolean exportHeaders = true;

	public CompareMaxExcelExport(Schedule leftSchedule, Schedule rightSchedule, CompareMaxModelHelper modelHelper,
			JSONObject exportConfig) {
		this.leftSchedule = leftSchedule;
		this.rightSchedule = rightSchedule;
		this.modelHelper = modelHelper;

		// fetch in pages of 500 rows
		leftSchedule.getPagingManager().getDataSpec().setPageSize(500);
		leftSchedule.getPagingManager().getDataSpec().notifyChanged();

		leftSchedule.applyConfigurationChange(exportConfig);

		// fetch in pages of 500 rows
		rightSchedule.getPagingManager().getDataSpec().setPageSize(500);
		rightSchedule.getPagingManager().getDataSpec().notifyChanged();
		rightSchedule.applyConfigurationChange(exportConfig);

		// collect the visible columns
		addVisibleCols((JSONArray) exportConfig.get("LeftCols"));
		// Visible entries of "LeftCols" come first and "Cols" after them, so that is the column
		// order in the sheet. A name that is visible in both arrays is added twice.
		addVisibleCols((JSONArray) exportConfig.get("Cols"));

	}

	// in case we get given an empty config
	private void addVisibleCols(JSONArray cols) {
		// A missing or empty array adds nothing; if both are absent, every exported row has no
		// cells.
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

			// Names unknown to the left table config are dropped, so the header loop can call
			// getLabel on every lookup without a null column.
			if (leftSchedule.getTableConfig().getColumn(name) == null)
				continue;

			names.add(name);
		}
		return names;
	}

	public void export(OutputStream os) {
		ExportContext ctx = new ExportContext(leftSchedule.getCurrentUserInfo());

		ExcelExportWriter writer = new ExcelExportWriter();
		writer.beginDocument("Sheet 1", os);

		List<String> colNames = getColumnNames();

		if (exportHeaders) {
			ExportCellStyle style = new ExportCellStyle().setBold(true);
			writer.beginRow();
			for (int i = 0; i < colNames.size(); i++) {
				// Headers show each column's label from the left schedule, not its internal name.
				String columnName = leftSchedule.getTableConfig().getColumn(colNames.get(i)).getLabel();
				writer.emitCell(i, columnName, 0, style, ctx);
			}
			writer.endRow();
		}

		// The page count is computed once from the left schedule against the right project's
		// formatted id, and both sides are read for that many pages.
		long rightModelId = GanttModelUtil.getFormattedProjectID(rightSchedule.getProjectId());
		int pageCount = leftSchedule.getComparePages(leftSchedule, rightModelId);

		for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++) {
			// Each side's page is fetched relative to the other schedule's project id, with pages
			// numbered from 1.
			List<IMXActivity> leftNodes = getPageNodes(pageNumber, leftSchedule, rightSchedule.getProjectId());
			List<IMXActivity> rightNodes = getPageNodes(pageNumber, rightSchedule, leftSchedule.getProjectId());

			// matching left and right tasks are written as consecutive rows
			for (int i = 0; i < leftNodes.size(); i++) {
				IMXActivity leftNode = leftNodes.get(i);
				IMXActivity rightNode = rightNodes.get(i);
				exportRow(leftNode, writer, colNames, ctx);
				exportRow(rightNode, writer, colNames, ctx);
			}
		}

		// now all the missing ones...
		List<IMXActivity> missingLeftTasks = modelHelper.getMissingLeftTasks();
		List<IMXActivity> missingRightTasks = modelHelper.getMissingRightTasks();
		for (int i = 0; i < missingLeftTasks.size(); i++) {
			IMXActivity leftNode = missingLeftTasks.get(i);
			leftNode.setProperty("__scenarioname", leftSchedule.getScenarioName());
			exportRow(leftNode, writer, colNames, ctx);
		}

		for (int i = 0; i < missingRightTasks.size(); i++) {
			IMXActivity rightNode = missingRightTasks.get(i);
			rightNode.setProperty("__scenarioname", rightSchedule.getScenarioName());
			exportRow(rightNode, writer, colNames, ctx);
		}

		// Cached page data of both schedules is dropped after all rows are written and before the
		// document is closed.
		leftSchedule.getPagingManager().clearCachedData();
		rightSchedule.getPagingManager().clearCachedData();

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

			// The cell type always comes from the left schedule's config; a name it does not know
			// gets type 0.
			tcol = leftSchedule.getTableConfig().getColumn(colName);
			if (tcol == null)
				maxType = 0;
			else
				maxType = tcol.getDataType();

			val = act.getProperty(colName);
			val = coerceVal(val, maxType, context);

			// Data cells are passed no style, unlike the bold header row.
			writer.emitCell(c, val, maxType, null, context);
		}
		writer.endRow();
	}

	/**
	 * Only a Number in a type 3 or 4 column changes: for example, a Long of 86400000 becomes the
	 * Date one day after the epoch. Any other value, such as a String, is returned unchanged, and
	 * null stays null.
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

	private List<IMXActivity> getPageNodes(int pageNumber, IMXGanttModel model, String otherProjectID) {

		Schedule schedule = (Schedule) model;

		long otherProjectIdAsLong = GanttModelUtil.getFormattedProjectID(otherProjectID);

		Page page = schedule.getPagingManager().getFlatPage(pageNumber, otherProjectIdAsLong);

		int count = page.getCount();

		// An empty page gives the shared immutable empty list, and the pair loop in export then
		// skips it.
		if (count == 0)
			return Collections.emptyList();

		List<IMXActivity> list = new ArrayList<IMXActivity>(count);
		for (int i = 0; i < count; i++) {
			// These changes act on the page's own activity objects: each loses its "Count"
			// property and is marked Expanded=1 with its schedule's scenario name.
			Activity activity = (Activity) page.getItems().get(i);
			activity.remove("Count");
			activity.setProperty("Expanded", 1);
			activity.setProperty("__scenarioname", model.getScenarioName());
			list.add(activity);
		}
		return list;
	}
}
