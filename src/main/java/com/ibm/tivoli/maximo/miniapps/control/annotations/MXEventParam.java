package com.ibm.tivoli.maximo.miniapps.control.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used in the signature for an MXEvent handler
 * method. The String value is the key of the event argument that is
 * bound to the annotated parameter.
 * 
 * @see MXEvent
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface MXEventParam {
	// Key into the event's map. When the key is absent, a parameter of any type other than session
	// or event gets null.
	public String value();
}
