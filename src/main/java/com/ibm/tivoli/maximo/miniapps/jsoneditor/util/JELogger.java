/*
 * Wraps the maximo.jsoneditor logger in static helpers. debug, info and warn return before
 * building any text when their level is off, then fill {} placeholders through format. printf
 * takes String.format patterns and a level constant, and error hands the throwable straight to the
 * logger.
 */
package com.ibm.tivoli.maximo.miniapps.jsoneditor.util;

import com.ibm.tivoli.maximo.util.StringUtil;

import java.util.Arrays;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class JELogger {

	/**
	 * Levels 0 to 3 are the values printf acts on; any other level logs nothing.
	 */
	public final static int DEBUG = 0;

	public final static int INFO = 1;

	public final static int WARN = 2;

	public final static int ERROR = 3;

	public static MXLogger jeLogger = MXLoggerFactory.getLogger("maximo.jsoneditor");

	public final static void debug(String msg, Object... args) {
		if (!jeLogger.isDebugEnabled()) {
			return;
		}

		jeLogger.debug(format(msg, args));
	}

	public final static void warn(String msg, Object... args) {
		if (!jeLogger.isWarnEnabled()) {
			return;
		}
		jeLogger.warn(format(msg, args));
	}
	public final static void info(String msg, Object... args) {
		if (!jeLogger.isInfoEnabled()) {
			return;
		}
		jeLogger.info(format(msg, args));
	}

	/**
	 * Each {} is replaced in order and surplus arguments are appended after semicolons, so
	 * format("a {} b", 1, 2) gives "a 1 b;2". Advancing pos past the inserted text keeps a {} that
	 * appears inside an argument from being filled.
	 */
	static Object format(String msg, Object[] args) {
		if (args == null || args.length == 0)
			return msg;
		StringBuilder nmsg = new StringBuilder(msg);
		int pos = 0;
		String val = null;
		for (int i = 0; i < args.length; i++) {

			pos = nmsg.indexOf("{}", pos);
			if (pos == -1) {
				nmsg.append(";").append(format(args[i]));
			}
			else {
				if (args[i] == null) {
					val = "null";
				}
				else {
					val = format(args[i]);
				}
				nmsg.replace(pos, pos + 2, val);
				pos += val.length();
			}
		}
		return nmsg.toString();
	}

	/**
	 * Object arrays print their elements, throwables go through StringUtil.toString, and null
	 * becomes the text null.
	 */
	static String format(Object arg) {
		if (arg == null) {
			return "null";
		}

		if (arg.getClass().isArray()) {
			return Arrays.toString((Object[]) arg);
		} else if (arg instanceof Throwable) {
			return StringUtil.toString((Throwable) arg);
		} else {
			return arg.toString();
		}
	}

    public static void error(String string, Throwable e) {
	  if (jeLogger.isErrorEnabled()) {
		jeLogger.error(string, e);
	  }
    }
	
	public static void printf(String msg, Object... args) {
		printf(DEBUG,msg,args);
	}
	
	/**
	 * The String.format step runs here whatever the level, before the message reaches the logger
	 * call for that level.
	 */
	public static void printf(int level, String msg, Object... args){
		msg = String.format(msg, args);
		if(level==DEBUG)
			jeLogger.debug(msg);
		else if(level==INFO)
			jeLogger.info(msg);
		else if(level==WARN)
			jeLogger.warn(msg);
		else if(level==ERROR)
			jeLogger.error(msg);
	}

	public static boolean isDebug() {
		return jeLogger.isDebugEnabled();
	}

	public static boolean isInfo() {
		return jeLogger.isInfoEnabled();
	}

	public static boolean isWarn() {
		return jeLogger.isWarnEnabled();
	}
	
	public static boolean isError() {
		return jeLogger.isErrorEnabled();
	}
	
	public static MXLogger getLogger(){
		return jeLogger;
	}
}
