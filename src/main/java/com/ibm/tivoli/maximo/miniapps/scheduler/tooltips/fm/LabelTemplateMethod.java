/*
 * FreeMarker method that passes its single argument, as a string, to the bean's label lookup. A
 * missing or null argument yields null through the base class.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;

import freemarker.template.TemplateModelException;

public class LabelTemplateMethod extends ParamTemplateMethod1 {
	
	private AbstractTreeGridMiniAppBean bean;

	public LabelTemplateMethod(AbstractTreeGridMiniAppBean bean) {
		this.bean = bean;
	}

	@Override
	public Object exec(Object value) throws TemplateModelException {
		return bean.label(value.toString());
	}

}
