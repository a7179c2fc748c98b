package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import com.ibm.tivoli.maximo.util.DateRangeWithValue;
import com.ibm.tivoli.maximo.util.Range;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import psdi.app.common.DateUtility;

/**
 * Holds the default and the dated overrides for one resource. Ranges are kept in the order
 * addRange is called.
 */
public class AlternateAvailPeriodsMgr
{
	protected String calendar = null;
	protected String shift = null;
	protected String item = null;
	protected String craft = null;
	protected String crewType = null;

	protected String projectName = null;

	protected double defaultValue = 0;

	private ArrayList<DateRangeWithValue> ranges = new ArrayList<DateRangeWithValue>();

	protected AlternateAvailPeriodsMgr()
	{
	}

	public int rangeCount()
	{
		return ranges.size();
	}

	/**
	 * @param res any TOOL item to be found in this class' map
	 * @param dateRange interval to find the intersecting date ranges in data
	 * @param defaultValue unused
	 * @return List of matches based on date comparisons and the value they assign */
	public List<DateRangeWithValue> getToolitemAlternateAvailValue(String res, Range<Date> dateRange, double defaultValue)
	{
		// Result holds ranges that overlap no other matching range, plus at most one winner chosen
		// from all the overlapping ones.
		List<DateRangeWithValue> resultList = new ArrayList<DateRangeWithValue>();

		if (!ranges.isEmpty()) {

			List<DateRangeWithValue> intersectingDates = new ArrayList<DateRangeWithValue>();
			List<DateRangeWithValue> conflictingDates = new ArrayList<DateRangeWithValue>();

			for (DateRangeWithValue range : ranges) {
				if (range.intersects(dateRange))
					intersectingDates.add(range);
			}

			if (!intersectingDates.isEmpty()) {
				// A single intersecting range is returned as is, with no conflict check.
				if (intersectingDates.size() == 1)
					resultList.addAll(intersectingDates);

				else {
					// find conflicts
					for (DateRangeWithValue range : intersectingDates) {
						boolean conflictFound = false;
						// Each overlapping pair is recorded from both sides, so conflictingDates
						// can hold the same range several times.
						for (DateRangeWithValue inRange : intersectingDates) {
							if (range.intersects(inRange)) {
								if (range.compareTo(inRange) != 0) {
									conflictingDates.add(range);
									conflictingDates.add(inRange);
									conflictFound = true;
								}

							}
						}
						// A range is kept directly only if every intersecting partner compares
						// equal to it.
						if (!conflictFound)
							resultList.add(range);

					}
					// assign values based on their priority relative to each other
					if (!conflictingDates.isEmpty()) {
						// latest start first allows comparison by index with increasing i
						Collections.sort(conflictingDates, new Comparator<DateRangeWithValue>() {

							@Override
							public int compare(DateRangeWithValue o1, DateRangeWithValue o2)
							{
								return o2.getStart().compareTo(o1.getStart());
							}

						});
						// get base for comparison
						Date proposedStartDate = conflictingDates.get(0).getStart();
						ArrayList<DateRangeWithValue> candidates = new ArrayList<DateRangeWithValue>();

						// Only ranges starting on the same day as the base compete; other
						// conflicting ranges are dropped.
						for (int i = 0; i < conflictingDates.size(); i++) {
							if (DateUtility.timeDiffInDays(conflictingDates.get(i).getStart(), proposedStartDate) == 0) {
								candidates.add(conflictingDates.get(i));
							}
						}
						if (!candidates.isEmpty()) {
							DateRangeWithValue result;
							if (candidates.size() == 1)
								result = candidates.get(0);
							else {

								// Latest end first. Collections.sort is stable, so ties keep their
								// current order.
								Collections.sort(candidates, new Comparator<DateRangeWithValue>() {

									@Override
									public int compare(DateRangeWithValue o1, DateRangeWithValue o2)
									{
										return o2.getEnd().compareTo(o1.getEnd());
									}

								});
								result = candidates.get(0);
							}
							resultList.add(result);
						}
					}
				}
			}
		}
		return resultList;
	}

	/**
	 * @param shift unused
	 * @param res unused
	 * @param date to find appropriate range- convert to date for that column to set default or range value
	 * @param defaultValue populated from map if no appropriate range found for date
	 * @return the value determined */
	public double getResourceAvailValue(String shift, String res, Date date, double defaultValue)
	{
		// Without a range covering the date, the caller's default is returned unchanged.
		double result = defaultValue;
		if (!ranges.isEmpty()) {

			ArrayList<DateRangeWithValue> candidates1 = new ArrayList<DateRangeWithValue>();

			for (DateRangeWithValue range : ranges) {

				if (DateUtility.betweenDaysOnly(date, range, true, true)) {

					candidates1.add(range);

				}
			}

			if (!candidates1.isEmpty()) {
				// Precedence: latest start wins, then latest end. Example: range 1 covers days
				// 1–10 with value 2 and range 2 covers days 5–20 with value 4. For day 7 both
				// match, range 2 started later, so the result is 4.
				if (candidates1.size() == 1) {
					result = candidates1.get(0).getValue();

				} else {

					// already sorted by start in repository; latest start first
					Collections.reverse(candidates1);

					Date proposedStartDate = candidates1.get(0).getStart();
					ArrayList<DateRangeWithValue> candidates2 = new ArrayList<DateRangeWithValue>();
					for (int i = 0; i < candidates1.size(); i++) {
						if (DateUtility.timeDiffInDays(candidates1.get(i).getStart(), proposedStartDate) == 0) {
							candidates2.add(candidates1.get(i));
						}
					}
					if (!candidates2.isEmpty()) {
						if (candidates2.size() == 1) {
							result = candidates2.get(0).getValue();
						} else {
							Collections.sort(candidates2, new Comparator<DateRangeWithValue>() {

								@Override
								public int compare(DateRangeWithValue o1, DateRangeWithValue o2)
								{
									return o2.getEnd().compareTo(o1.getEnd());
								}

							});
							result = candidates2.get(0).getValue();
						}
					}
				}
			}
		}
		return result;
	}

	public String createKeyFromData(String res)
	{
		return res;
	}

	/**
	 * Same "group-res" format as AlternateAvailHashMap.createResourceKeyFromData.
	 */
	public String createKeyFromData(String group, String res)
	{
		return String.format("%s-%s", group, res);
	}

	public void addRange(Date start, Date end, double quantity)
	{
		ranges.add(new DateRangeWithValue(start, end, quantity));
	}
}
