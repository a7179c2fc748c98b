/*
 * FreeMarker method that formats one date argument as time text with a fixed locale and time zone.
 * BaseSchedulerTooltipModel builds two instances, one with the user's zone and one with the server
 * default.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import freemarker.template.SimpleDate;
import freemarker.template.TemplateModelException;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import psdi.util.MXFormat;

public class TimeTemplateMethod extends ParamTemplateMethod1 {
	
	private Locale locale;
	private TimeZone timeZone;

	public TimeTemplateMethod(Locale locale, TimeZone timeZone) {
		this.locale = locale;
		this.timeZone = timeZone;
	}

	@Override
	public Object exec(Object value) throws TemplateModelException {
	    // Any argument that is not a FreeMarker SimpleDate throws ClassCastException here.
	    SimpleDate date = (SimpleDate)value; 
		return format(date.getAsDate());
	}
	
	public String format(Date date) {
		return MXFormat.timeToString(date, this.locale, this.timeZone);
	}

}
