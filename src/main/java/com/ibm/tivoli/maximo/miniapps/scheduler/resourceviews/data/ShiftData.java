package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranges of one shift, in the order they were added.
 */
class ShiftData
{
	List<Shift> shifts = new ArrayList<Shift>();
}
