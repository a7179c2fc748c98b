package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

public abstract class ParamTemplateMethod1 implements TemplateMethodModelEx {
	
	public ParamTemplateMethod1() {
		super();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object exec(List args) throws TemplateModelException {
	   if(args == null || args.size() == 0 || args.get(0) == null) {
			return this.getDefaultNull();
		}
		return this.exec(args.get(0));
	}

	// classes can override this to return 'something' if their param was not specified when invoking a tag in the tooltip template
	protected Object getDefaultNull() {
		return null;
	}

	// classes must implement given the one parameter
	protected abstract Object exec(Object value) throws TemplateModelException ;

}
