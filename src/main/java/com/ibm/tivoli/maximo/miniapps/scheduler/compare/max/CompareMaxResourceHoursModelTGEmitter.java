/*
 * Writes each compare node as one TreeGrid row into a StreamingDataBuilder. The helper calls
 * beginNode to open a row and set its attributes, and endNode to close it. beginChildren and
 * endChildren wrap the left and right rows inside their shared group row. Callbacks must come in
 * nesting order: group begin, children begin, each child begin/end, children end, group end.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare.max;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.compare.CompareUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.compare.max.CompareMaxResourceModelHelper.NodeEmitter;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.LargeGanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewModelHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ColorUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;

import java.io.IOException;

import psdi.security.UserInfo;

public class CompareMaxResourceHoursModelTGEmitter implements NodeEmitter {

	static final String COLOR_MODIFIED_LEFT = "#A0C8FF";
	static final String COLOR_MODIFIED_RIGHT = "#A0C8FF";
	/**
	 * The group-row color is a darker shade of the left color, so a modified group stands out from
	 * its child rows.
	 */
	static final String COLOR_MODIFIED_PARENT = ColorUtil
			.toDarkerColor(COLOR_MODIFIED_LEFT);
	static final String COLOR_ONLY_IN_LEFT = "#FFA0B4";
	static final String COLOR_ONLY_IN_RIGHT = "#B4FFB4";

	StreamingDataBuilder out = null;
	UserInfo userInfo;
	UIOptions options;

	public CompareMaxResourceHoursModelTGEmitter(StreamingDataBuilder out,
			UserInfo userInfo, UIOptions options) {
		super();
		this.out = out;
		this.userInfo = userInfo;
		this.options = options;
	}

	@Override
	public Result beginNode(int modelIndex, IMXGanttModel model,
			IMXResource node, boolean modified) throws IOException {
		out.beginRow();
		// Only modified rows get the compare class and highlight color; unmodified rows keep
		// default styling.
		if (modified) {
			out.set("GGanttClass", CompareUtil.getCompareClass(modelIndex));
			if (modelIndex == INDEX_SHARED)
				out.set("Color", COLOR_MODIFIED_PARENT);
			else {
				out
						.set(
								"Color",
								(modelIndex == INDEX_FIRST) ? COLOR_MODIFIED_LEFT
										: COLOR_MODIFIED_RIGHT);
				// The tip is a template naming the row and column placeholders that TreeGrid fills
				// in, so each model row shows its own scenario.
				out.set("GGanttTip", "*name* - *__scenarioname*");
			}
		}
		GanttUtil.write(out, "GGanttHeight", GanttUtil
				.getDefaultRowHeight(), null);
		out.set("__midx", modelIndex);
		// Index 0 is the shared group row, so only the left (1) and right (2) rows carry a
		// scenario name.
		if (modelIndex > 0) {
			out.set("__scenarioname", model.getScenarioName());

		}
		// A modified group row gets resource properties only, with no ID fields or load data;
		// every other row, including an unmodified group row, gets IDs from the generator for its
		// index plus the CRAFT definition, properties and load/availability.
		if (modelIndex == INDEX_SHARED && modified) {
			ResourceHoursViewModelHelper.applyResourceProperties(out, node, out,
					true);
		} else {
			LargeGanttUtil.writeIDFields(out, node, CompareMaxModelTGEmitter.IDGENERATORS[modelIndex]);
			out.set("Def", "CRAFT");
			ResourceHoursViewModelHelper.applyResourceProperties(out, node, out,
					false);
			ResourceHoursViewModelHelper.applyLoadAndAvail(out, node, model,
					userInfo, out, options);
		}

		// Always returns Continue, so the helper always emits children and closes every row it
		// opened.
		return Result.Continue;
	}

	@Override
	public void endNode(int modelIndex, IMXGanttModel model, IMXResource node)
			throws IOException {
		out.endRow();
	}

	@Override
	public void beginChildren() throws IOException {
		out.beginItems();
	}

	@Override
	public void endChildren() throws IOException {
		out.endItems();
	}
}
