package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.util.HashMap;

/**
 * An activity's interruption settings and its shift ranges by shift name.
 */
class ActivityIntShiftsData
{
	String activityId;
	boolean interruptible;
	String intShiftName;
	HashMap<String, ShiftData> shifts = new HashMap<String, ShiftData>();

	ActivityIntShiftsData(String activityId, boolean interruptible, String intShiftName)
	{
		this.activityId = activityId;
		this.interruptible = interruptible;
		this.intShiftName = intShiftName;
	}
}
