package com.ibm.tivoli.maximo.miniapps.control.annotations;

import com.ibm.tivoli.maximo.miniapps.control.Serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to mark a method as an invocation point.
 * 
 * The string (or default) value attribute can be used to bind an MXEvent name
 * (the string ID for your event that comes from the client) to this named
 * handler method.
 * 
 * If no event name is selected in the annotation (value is empty) then the
 * method name is used. The event name binding can be repeated across multiple
 * classes. And it follows the class hierarchy of the event handler.
 * 
 * So the event name only matches against the most concrete-class in the
 * hierarchy that overrode it.
 * 
 * produces gives the content type of the event result.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MXEvent {
	/**
	 * The event name that will be used to identify the event on the Client.
	 */
	public String value() default ""; // the event name to use.
	
	/**
	 * The content type of the handler's result.
	 */
	public String produces() default "text/json";
	
	// Left as NullSerializer, MXEventManager builds no serializer and the info's serializer stays
	// null. Any other class is created through its no-argument constructor while the event map is
	// built, and a failure there aborts construction of the manager.
	public Class<? extends Serializer<?>> serializer() default Serializer.NullSerializer.class;
	
	public int cache() default 0;
}
