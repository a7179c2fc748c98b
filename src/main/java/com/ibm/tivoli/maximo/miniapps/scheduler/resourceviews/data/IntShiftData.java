/*
 * Keeps interruption-shift data per resource and, within it, per activity, each activity holding
 * lists of shift ranges keyed by shift name. Activities must be registered with addActivity before
 * addShiftRange runs, because addShiftRange only appends ranges to activities already in the map.
 * getIntShift then reads back the first range stored under the activity's own interruption shift
 * name.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class IntShiftData
{
	HashMap<String, ResourceIntShiftsData> resources = new HashMap<String, ResourceIntShiftsData>();

	public void addActivity(String resourceId, String activityId, boolean interruptible, String intShiftName)
	{
		if (!resources.containsKey(resourceId))
			resources.put(resourceId, new ResourceIntShiftsData(resourceId));

		// An activity already registered under this resource keeps its first interruptible flag
		// and shift name; later calls with the same ids change nothing.
		if (!resources.get(resourceId).activities.containsKey(activityId))
			resources.get(resourceId).activities.put(activityId, new ActivityIntShiftsData(activityId, interruptible,
					intShiftName));

	}

	/**
	 * @return ActivityIntShiftsData or null*/
	public ActivityIntShiftsData getActivity(String resourceId, String activityId)
	{
		ActivityIntShiftsData result = null;

		// Yields null when either the resource or the activity under it has not been registered.
		if (resources.containsKey(resourceId)) {
			if (resources.get(resourceId).activities.containsKey(activityId))
				result = resources.get(resourceId).activities.get(activityId);
		}
		return result;
	}

	/**
	 * Adds the range under the named shift for every activity of every resource */
	public void addShiftRange(String name, Date start, Date end)
	{
		Iterator<Map.Entry<String, ResourceIntShiftsData>> itres = resources.entrySet().iterator();
		while (itres.hasNext()) {
			ResourceIntShiftsData res = itres.next().getValue();

			Iterator<Map.Entry<String, ActivityIntShiftsData>> itact = res.activities.entrySet().iterator();
			while (itact.hasNext()) {
				ActivityIntShiftsData act = itact.next().getValue();

				// Whichever branch runs, the range is appended to the list under name, creating
				// that list on first use, so every activity receives it regardless of its flag or
				// shift name.
				if (act.intShiftName != null && !act.intShiftName.isEmpty()) {
					if (act.interruptible && act.intShiftName.equals(name)) {
						if (act.shifts.containsKey(name)) {
							act.shifts.get(name).shifts.add(new Shift(name, start, end));
						} else {
							ShiftData sd = new ShiftData();
							sd.shifts.add(new Shift(name, start, end));
							act.shifts.put(name, sd);
						}
					} else {
						if (act.shifts.containsKey(name)) {
							act.shifts.get(name).shifts.add(new Shift(name, start, end));
						} else {
							ShiftData sd = new ShiftData();
							sd.shifts.add(new Shift(name, start, end));
							act.shifts.put(name, sd);
						}
					}
				} else {
					if (act.shifts.containsKey(name)) {
						act.shifts.get(name).shifts.add(new Shift(name, start, end));
					} else {
						ShiftData sd = new ShiftData();
						sd.shifts.add(new Shift(name, start, end));
						act.shifts.put(name, sd);
					}
				}
			}
		}
	}

	/**
	 * Returns the first range of the activity's interruption shift <br>
	 * return null if not found
	 * 
	 * @param resourceId
	 * @param activityId
	 * @return the shift range found or null */
	public Shift getIntShift(String resourceId, String activityId)
	{
		Shift result = null;

		ActivityIntShiftsData act = getActivity(resourceId, activityId);
		if (act != null) {
			if (act.intShiftName != null && !act.intShiftName.isEmpty()) {
				// Index 0 is the first range added for that name, since ranges are appended in
				// call order; null if the activity has no shift name or none was added under it.
				if (act.shifts.containsKey(act.intShiftName))
					result = act.shifts.get(act.intShiftName).shifts.get(0);
			}
		}

		return result;
	}
}
