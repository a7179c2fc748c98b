package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

public abstract class ParamTemplateMethod2 implements TemplateMethodModelEx {
	
	public ParamTemplateMethod2() {
		super();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object exec(List args) throws TemplateModelException {
		if(args == null || args.size() != 2) {
			return this.getDefaultNull();
		}
		return this.exec(args.get(0), args.get(1));
	}

	// classes can override this to return 'something' if their params were not specified when invoking a tag in the tooltip template
	protected Object getDefaultNull() {
		return null;
	}

	// classes must implement given the two parameters
	protected abstract Object exec(Object first, Object second) throws TemplateModelException ;

}
