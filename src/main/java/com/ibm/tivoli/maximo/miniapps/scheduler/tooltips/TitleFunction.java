/*
 * Resolves the "title" text function. It asks the resolver for column metadata on the argument and
 * returns its title, or returns the argument unchanged when the resolver has none, as both
 * ShiftTextResolver classes do.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

/*
 *  Function implementation to return a title for a given property information name
 *	
 */
public class TitleFunction implements GanttTextResolver.TextFunction {
	
	public static final String FUNCTION_NAME = "title";
	public static final GanttTextResolver.TextFunction INSTANCE = new TitleFunction();

	@Override
	public String apply(String fName, String fValue, GanttTextResolver<?> textResolver) {
		IMXGanttPropertyInfo info = textResolver.getColumnInfo(fValue);
		if(info != null) {
			return textResolver.getColumnInfo(fValue).getTitle();
		}
		return fValue;
	}

}
