/*
 * Seeds a FreeMarker data model with four helper methods for tooltip templates: bean-backed
 * labels, duration text, and time formatting in the user's locale with either the user's time zone
 * or the server's default zone.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;

import java.util.HashMap;
import java.util.TimeZone;

public class BaseSchedulerTooltipModel extends HashMap<String, Object> {
	
	private static final long serialVersionUID = 1L;

	public BaseSchedulerTooltipModel(AbstractTreeGridMiniAppBean bean) {
		this.put("label", new LabelTemplateMethod(bean));
		this.put("duration", new DurationTemplateMethod());
		this.put("userTime", new TimeTemplateMethod(bean.getUserInfo().getLocale(), bean.getUserInfo().getTimeZone()));
		this.put("serverTime", new TimeTemplateMethod(bean.getUserInfo().getLocale(), TimeZone.getDefault()));
	}

}
