/*
 * Maps client event names to annotated handler methods on one receiver object and calls them by
 * reflection with arguments taken from the event. The constructor walks the receiver's class chain
 * from the top ancestor down to the concrete class, so a subclass method bound to the same name
 * replaces the ancestor's entry in eventInfo. processEvent looks up the entry and fills each
 * parameter, either from the event map through coerce or with the session or event by type. It
 * then invokes the method and turns invocation failures into MXException. hasEvent, getContentType
 * and getMXEventInfo read the same map, which is filled once at construction.
 */
package com.ibm.tivoli.maximo.miniapps.control.annotations;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.Serializer;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.StringUtility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

/**
 * This class is responsible for managing the access to the event data based on the mapping
 * of the mxevent and mxeventparam annotations.
 */
public class MXEventManager {
	public static final String DEFAULT_MANAGER_ID = "";
	
	/**
	 * Per-event record. mxEventParams is aligned by index with the method's parameters and holds
	 * null where a parameter has no MXEventParam; serializer stays null when the annotation keeps
	 * the NullSerializer default.
	 */
	public class MXEventInfo {
		public MXEvent mxevent;
		public Method method;
		public MXEventParam[] mxEventParams;
		public Serializer<Object> serializer;
	}
	
	
	protected Class<?> classToManage;
	/**
	 * Keyed by event name; when two methods bind the same name, the one indexed last wins.
	 */
	protected Map<String,MXEventInfo> eventInfo = new HashMap<String,MXEventInfo>();
	private Object receiver;

	public MXEventManager(Object eventHandler) {
		this.classToManage = eventHandler.getClass();
		this.receiver = eventHandler;
		
		this.buildEventMap();
	}

	/**
	 * Build the event map from the methods.
	 */
	void buildEventMap() {
		// Collects the concrete class and every superclass, ending with Object.
		List<Class> classesToIndex = new ArrayList<Class>();	
		Class<?> indexClass = this.classToManage;
		while (indexClass != null) { 
			classesToIndex.add(indexClass);
			indexClass = indexClass.getSuperclass();
		}
		
		// Reversed so ancestors are indexed first and a subclass overwrites them: if Base.save and
		// Child.save both bind "save", Child is processed after Base and eventInfo keeps Child's
		// method.
		Collections.reverse(classesToIndex);
		for (Class cl : classesToIndex) {
			System.out.println("Building Event Map for " + cl.getName());
			// getDeclaredMethods returns only this class's own methods, private ones included, so
			// each class in the chain contributes just what it declares.
			for (Method m : cl.getDeclaredMethods()) {
				MXEvent mxe = m.getAnnotation(MXEvent.class);
				if (mxe != null) {
					indexEventInfo(m, mxe);
				}
			}
		}
	}

	void indexEventInfo(Method m, MXEvent mxe) {
		String eventName = getEventName(m, mxe);
		// A duplicate name is only logged; the put below replaces the earlier entry.
		if (this.eventInfo.containsKey(eventName)) {
			System.out.println("Overriding Event '" + eventName 
					+ "' in class '" + this.classToManage.getName() 
					+ "' with method '" + m.getName() + "'");
		}
		
		MXEventInfo info = new MXEventInfo();
		info.mxevent = mxe;
		info.method  = m;
		// Made accessible so non-public handlers can still be invoked.
		info.method.setAccessible(true);
		Class<?>[] types = info.method.getParameterTypes();
		Annotation[][] anns = info.method.getParameterAnnotations();
		info.mxEventParams = new MXEventParam[types.length];
		// Parameters without MXEventParam stay null here and are filled by type at call time.
		for (int i=0; i<types.length; i++) {
			for (Annotation ann : anns[i]) {
				if (ann instanceof MXEventParam) {
					info.mxEventParams[i] = (MXEventParam)ann;
				}
			}
			
		}
		
		// The serializer is created once per event through its no-argument constructor; any
		// failure becomes a RuntimeException and aborts construction of the manager.
		if (mxe.serializer() != Serializer.NullSerializer.class) {
			try {
				info.serializer = (Serializer<Object>) mxe.serializer().newInstance();
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		}
		this.eventInfo.put(eventName, info);		
	}

	String getEventName(Method m, MXEvent mxe) {
		// An empty value binds the method name, e.g. an unnamed @MXEvent on refresh answers to
		// "refresh".
		if (StringUtility.isEmpty(mxe.value())) {
			return m.getName();
		} else {
			return mxe.value();
		}
	}

	public Object processEvent(String name, WebClientEvent event, WebClientSession wcs) throws MXException, RemoteException {
		// The name must be registered, so callers check hasEvent first; an unknown name leaves
		// info null.
		MXEventInfo info = eventInfo.get(name);
		Class<?>[] paramTypes = info.method.getParameterTypes();
		Object args[] = null;

		if ((paramTypes != null) && (paramTypes.length > 0)) {
			// We may need to reflect on the method, and create the appropriate
			// parameter elements from the 'args' passed in.

			args = new Object[paramTypes.length];
			for (int i=0; i<args.length; i++) {
				MXEventParam p = info.mxEventParams[i];
				// Falls back to type matching when the parameter is unnamed or its key is absent;
				// any other type stays null, and a primitive parameter then makes invoke throw
				// IllegalArgumentException, which becomes an MXApplicationException below.
				if (p != null && event.getEventMap().containsKey(p.value())) {
					args[i] = getParamFromEvent(paramTypes[i], event, p);

				} else { 
					if (paramTypes[i] == WebClientSession.class) {
						args[i] = wcs;
					} else if (paramTypes[i] == WebClientEvent.class) {
						args[i] = event;
					}
				}
			}
		}
		try {
			return info.method.invoke(this.receiver, args);
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			
			System.out.println("ERROR: Failed to invoke Method: " + info.method.getName() 
					+ " with signature " + Arrays.toString(info.mxEventParams)
					+ " with args " + Arrays.toString(args));
			
			// Unwraps nested InvocationTargetException to the exception the handler itself threw.
			Throwable me = e;
			while (me instanceof InvocationTargetException) {
				me = ((InvocationTargetException)me).getTargetException();
			}
			if (me == e) {
				me.printStackTrace();
			} else {
				e.printStackTrace();
				me.printStackTrace();
			}				
			
			// An MXException from the handler passes through unchanged; anything else is wrapped
			// as system/unknownerror.
			if (me instanceof MXException) {
				throw (MXException)me;			
			}
			throw new MXApplicationException("system","unknownerror", me);
		}
	}

	Object getParamFromEvent(Class<?> returnType, WebClientEvent event, MXEventParam p) {
		if (!event.getEventMap().containsKey(p.value())) {
			throw new RuntimeException("Missing Event arg for [" + p.value() + "]");
		}

		Object argValue = event.getEventMap().get(p.value());
		// A null value passes a null class, so coerce takes the null branches below.
		return coerce(p, returnType, (argValue != null) ? 
				argValue.getClass() : null, argValue);
	}

	Object coerce(MXEventParam p, Class<?> returnType,
			Class<? extends Object> thisObjectType, Object argValue) {

		// Exact class match returns the value as is. An Integer value for an int parameter does
		// not match (int.class differs from Integer.class) and goes through parsing instead. Parse
		// errors such as "abc" for int throw NumberFormatException, which happens before
		// processEvent's try and so is not converted.
		if (returnType == thisObjectType) {
			return argValue;
		} else if (returnType == String.class) {
			if (argValue == null) {
				return (String)null;
			} else {
				return argValue.toString();	
			}
		} else if (returnType == int.class || returnType == Integer.class) {
			if (argValue == null) {
				return 0;
			} else {
				return Integer.parseInt(argValue.toString());
			}
		} else if (returnType == long.class || returnType == Long.class) {
			if (argValue == null) {
				return 0L;
			} else {
				return Long.parseLong(argValue.toString());
			}
		} else if (returnType == float.class || returnType == Float.class) {
			if (argValue == null) {
				return 0.0f;
			} else {
				return Float.parseFloat(argValue.toString());
			}
		} else if (returnType == double.class || returnType == Double.class) {
			if (argValue == null) {
				return 0.0;
			} else {
				return Double.parseDouble(argValue.toString());
			}
		} else if (returnType == boolean.class || returnType == Boolean.class) {
			if (argValue == null) {
				return false;
			} else {
				String bv = argValue.toString();
				// Only "1" or "true" in any case give true; "yes" gives false.
				return "1".equals(bv) || "true".equalsIgnoreCase(bv);
			}
		} else if (returnType == JSONObject.class) {
			try {
				if (argValue == null) {
					return (JSONObject)null;
				}
				return JSONObject.parse(argValue.toString());
			} catch (IOException e) {
				throw new RuntimeException("Can't convert the following data to JSONObject ("
						+ argValue + ")", e);
			}
		} else if (returnType == JSONArray.class) {
			try {
				if (argValue == null) {
					return (JSONArray)null;
				}

				return JSONArray.parse(argValue.toString());
			} catch (IOException e) {
				throw new RuntimeException("Can't convert the following data to JSONArray ("
						+ argValue + ")", e);
			}
		} 
		// Unsupported parameter types fail only when the event is processed, not when methods are
		// indexed.
		throw new RuntimeException("Unknown type for MXEvent handlers: " 
				+ returnType.getName());		
	}
	
	public boolean hasEvent(String mxeventName) {
		return this.eventInfo.containsKey(mxeventName);
	}
	
	public String getContentType(String mxeventName) {
		MXEventInfo info = this.eventInfo.get(mxeventName);
		if (info != null) {
			return info.mxevent.produces();
		} else {
			return null;
		}
	}

	public MXEventInfo getMXEventInfo(String mxeventName) {
		MXEventInfo info = this.eventInfo.get(mxeventName);
		return info;
	}
	
	public String getTargetClassName() {
		return this.classToManage.getName();
	}
}
