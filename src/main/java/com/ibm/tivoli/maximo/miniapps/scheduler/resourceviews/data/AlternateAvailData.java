package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import com.ibm.tivoli.maximo.util.DateRangeWithValue;

import java.util.List;

/**
 * The alternate availability found for a tool item: the dated ranges that apply, and the item's
 * default value.
 */
public class AlternateAvailData
{
	final List<DateRangeWithValue> ranges;
	final double defaultValue;

	public AlternateAvailData(List<DateRangeWithValue> ranges, double defaultValue)
	{
		this.ranges = ranges;
		this.defaultValue = defaultValue;
	}
}
