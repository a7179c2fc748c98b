package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.util.Date;

/**
 * One range of a named shift. Shifts are ordered by start, then end, then name.
 */
public class Shift implements Comparable<Shift>
{
	public String shiftName;
	public Date shiftStartDate;
	public Date shiftEndDate;

	public Shift(String shiftName, Date shiftStartDate, Date shiftEndDate)
	{
		this.shiftName = shiftName;
		this.shiftStartDate = shiftStartDate;
		this.shiftEndDate = shiftEndDate;
	}

	public int compareTo(Shift other)
	{
		int c = shiftStartDate.compareTo(other.shiftStartDate);
		if (c == 0)
			c = shiftEndDate.compareTo(other.shiftEndDate);
		return c != 0 ? c : String.valueOf(shiftName).compareTo(String.valueOf(other.shiftName));
	}
}
