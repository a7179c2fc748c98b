package com.ibm.tivoli.maximo.miniapps.control.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter annotation for header extraction; not processed by
 * MXEventManager.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface MXEventHeader {
	// Required, with no default, so every use of this annotation must name a value.
	public String value();
}
