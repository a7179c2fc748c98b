/*
 * Holds one resource's load data sets at daily, weekly and monthly granularity, plus a single
 * loadDataSet. It picks one of the bucketed sets with the same "2"/"3"/"4" resourceDisplay codes
 * as the availability holder.
 */
package com.ibm.tivoli.maximo.skd.resources;

import com.ibm.tivoli.maximo.util.buckets.AbstractShiftBucketDataSet;
import com.ibm.tivoli.maximo.util.buckets.IDataSet;

public class ListLoadDataSets {
	public String resourceDisplay=null;
	public AbstractShiftBucketDataSet monthlyShiftBucket=null;
	public AbstractShiftBucketDataSet dailyShiftBucket=null;
	public AbstractShiftBucketDataSet weeklyShiftBucket=null;
	public IDataSet loadDataSet=null;
	public ListLoadDataSets(String rd) {
		resourceDisplay=rd;
	}

	/**
	 * True only for the codes "2", "3" and "4"; null or any other code gives false.
	 */
	public boolean isBucketDataSet(){
		if("2".equals(resourceDisplay) || "3".equals(resourceDisplay) || "4".equals(resourceDisplay)) {
			return true;
		}
		return false;
	}

	/**
	 * A null code is stored as "2" on this object before the switch, so it also changes what
	 * isBucketDataSet reports afterwards.
	 */
	public AbstractShiftBucketDataSet getSelectedDataSet() {
		if (resourceDisplay == null) {
			resourceDisplay = "2";
		}
		
		switch (resourceDisplay) {
			case "2":
				return this.dailyShiftBucket;
			case "3":
				return this.weeklyShiftBucket;
			case "4":
				return this.monthlyShiftBucket;
			default:
				return this.dailyShiftBucket;
		} 
		
		
	}
}
