package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import java.util.HashMap;

/**
 * The activities of one resource, by activity id.
 */
class ResourceIntShiftsData
{
	String resourceId;
	HashMap<String, ActivityIntShiftsData> activities = new HashMap<String, ActivityIntShiftsData>();

	ResourceIntShiftsData(String resourceId)
	{
		this.resourceId = resourceId;
	}
}
