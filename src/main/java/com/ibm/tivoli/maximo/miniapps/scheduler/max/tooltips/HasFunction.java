/*
 * A single shared, stateless template function that resolves its argument through the resolver. It
 * returns an inline display:none style when the value is null or blank after trimming. For
 * example, "  " hides the element, while 0 renders as "0" and gives the empty string.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.max.tooltips;

import com.ibm.tivoli.maximo.util.Function1Resolver;
import com.ibm.tivoli.maximo.util.MapResolver;

public class HasFunction extends Function1Resolver {

	public static final HasFunction INSTANCE = new HasFunction();

	@Override
	public String resolve(MapResolver resolver, String functionName, String arg1) {
		Object val = resolver.resolve(arg1);
		if (val == null || String.valueOf(val).trim().length() == 0)
			return " style=\"display:none\" ";
		else
			return "";
	}
}
