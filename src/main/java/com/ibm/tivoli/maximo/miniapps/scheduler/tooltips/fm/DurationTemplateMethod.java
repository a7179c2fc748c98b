/*
 * FreeMarker method that takes two date arguments and returns the span between them as duration
 * text via MXFormat.doubleToDuration.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import freemarker.template.SimpleDate;
import freemarker.template.TemplateModelException;

import psdi.util.MXFormat;

public class DurationTemplateMethod extends ParamTemplateMethod2 {

	@Override
	public Object exec(Object start, Object end) throws TemplateModelException {
	    SimpleDate d1 = (SimpleDate)start; 
	    SimpleDate d2 = (SimpleDate)end;
	    // Converts the millisecond difference to hours: a span of 5,400,000 ms becomes 1.5 before
	    // formatting.
	    String date = formatDuration((d2.getAsDate().getTime() - d1.getAsDate().getTime()) / 1000.0 / 60.0 / 60.0);
		return date;
	}
	
	public String formatDuration(Double durationInDouble) {
		if (durationInDouble == null){
			durationInDouble = 0.0;
		}
		
		return MXFormat.doubleToDuration(durationInDouble);
	}

}
