/*
 * Resolves tooltip template values for a schedule. It registers the template functions "label",
 * "has" and "title", and it formats each looked-up value by its column's data type for the current
 * user. Both constructors call initialize before they set the schedule field, so initialize works
 * from its parameter.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.tooltips;

import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.FormatUtil;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.Column;
import com.ibm.tivoli.maximo.util.FunctionMapResolver;

import java.util.Map;

public class ActivityTooltipResolver extends FunctionMapResolver {
	Schedule schedule = null;

	public ActivityTooltipResolver(Schedule schedule) {
		initialize(schedule);
		this.schedule = schedule;
	}

	public ActivityTooltipResolver(Map<String, Object> data, Schedule schedule) {
		super(data);
		initialize(schedule);
		this.schedule = schedule;
	}

	void initialize(Schedule schedule) {
		// label is used for getting message bundle constants
		addFunction("label", new LabelFuntion("scheduler", schedule.getCurrentUserInfo()));

		// used to determine if string is empty or null
		addFunction("has", HasFunction.INSTANCE);

		addFunction("title", new TitleFunction(schedule.getTableConfig()));
	}

	/**
	 * Returns null for null, plain toString for keys that are not table columns, and otherwise a
	 * string that FormatUtil formats for that column's data type and the user.
	 */
	protected String coerce(String key, Object val) {
		if (val == null)
			return null;

		Column col = schedule.getTableConfig().getColumn(key);
		if (col == null)
			return val.toString();

		// finally we will format the value... 
		return FormatUtil.formatObject(val, col.getDataType(), schedule.getCurrentUserInfo(), false);
	}

	
	/**
	 * Returns an inline attribute that hides the element when the flag is false, and an empty
	 * string when it is true.
	 */
	public String toStyleDisplay(boolean b)
	{
		if (!b)
			return " style='display:none' ";
		else
			return "";
	}
}
