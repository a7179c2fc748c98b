/*
 * Bundles one resource's availability and load data sets with its shift dates and craft name.
 */
package com.ibm.tivoli.maximo.skd.resources;

import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data.Shift;

import java.util.TreeSet;

public class ListDataSets {
	public ListAvailDataSets listAvailDataSets=null;
	public ListLoadDataSets listLoadDataSets=null;
	public TreeSet<Shift> shiftDatesList=null;
	public String resourceName=null;
	
}
