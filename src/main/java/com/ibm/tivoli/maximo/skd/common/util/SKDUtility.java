/*
 * Holds viewer-wide settings and helpers behind a lazily created singleton: getSKDUtility builds
 * one instance on first call, and reset discards it so the next call starts fresh. The instance
 * keeps the user locale, user and server time zones, resource strings, mirroring and bidi flags
 * and several feature switches, while the snapshot, daily-view and default-scenario flags are
 * static and so outlive reset. Date helpers move a calendar day or wall-clock time between user
 * and server zones, string helpers strip bidi control marks and replace substrings, and color
 * helpers turn hex or property text into Color objects with fallbacks.
 */
package com.ibm.tivoli.maximo.skd.common.util;

import com.ibm.tivoli.maximo.miniapps.scheduler.util.PropertyUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.UISerializationHelper;
import com.ibm.tivoli.maximo.skd.model.SKDDateUtility;

import ilog.views.chart.IlvStyle;
import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.JComponent;

public class SKDUtility {

    protected static SKDUtility skdu = null;

    private boolean debugMode = false;
    /**
     * Static although reached through instance getters and setters, so one value is shared by
     * every instance and survives reset().
     */
    private static boolean snapshot = false;
    private static boolean dailyview = true;
    private static boolean defaultscenario = false;
    
    /**
     * Backs getResourceString; getResourceStrings hands out this same table, so changes made
     * through that reference are seen by later lookups.
     */
    private Hashtable<String, String> resourceStrings = new Hashtable<String, String>();
    protected Locale userlocale;
    SimpleDateFormat logDateFormat = null;
    Properties skdProperties = null;

    private boolean isBIDIEnabled = false;

    private boolean isGUIMirrored = false;

    protected TimeZone usertimezone;
    protected TimeZone servertimezone;
  
	private SKDFormat skdFormat;
	
	public static final String NONE = "";
	public static final String LRE = "\u202A";
	public static final String RLE = "\u202B";
	public static final String PDF = "\u202C";
	public static final String LRM = "\u200E";
	public static final String RLM = "\u200F";

	protected Properties userOverrideProperties;

	public void setDefaultscenario(boolean defaultscenario) {
		this.defaultscenario = defaultscenario;
	}

	public boolean getDefaultscenario() {
		return this.defaultscenario;
	}
	
	public void setSnapshot(boolean snapshot) {
		this.snapshot = snapshot;
	}

	public boolean getSnapshot() {
		return this.snapshot;
	}
	public void setDailyView(boolean dailyview) {
		this.dailyview = dailyview;
	}

	public boolean getDailyView() {
		return this.dailyview;
	}
	
	public SKDFormat getSKDFormat() {
		return skdFormat;
	}
	public Locale getUserLocale() {
		return userlocale;
	}

	public TimeZone getUserTimeZone() {
		return usertimezone;
	}

	public TimeZone getServerTimeZone() {
		return servertimezone;
	}

	/**
	 * Synchronized so two threads calling at once cannot each create an instance; after reset()
	 * the next call builds a new one with default instance fields.
	 */
	public static synchronized SKDUtility getSKDUtility() {
		if (skdu == null) {

			skdu = new SKDUtility();
		}
		return skdu;
	}

	/**
	 * Drops only the singleton reference; static flags such as snapshot and dailyview keep their
	 * values, and a caller still holding the old instance keeps using it.
	 */
	public static synchronized void reset()
    {
        skdu = null;
    }
	
	public SKDUtility() {
		// Log timestamps show day, abbreviated month, four-digit year and 24-hour time down to
		// milliseconds, in the default locale since none is passed.
		logDateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss:SSS");
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	/**
	 * Returns the key itself when no translation is stored, so a missing entry shows the raw key
	 * instead of null; a null key makes Hashtable throw.
	 */
	public String getResourceString(String key) {
		if (resourceStrings.containsKey(key))
			return resourceStrings.get(key);

		return key;
	}
	
	public Hashtable getResourceStrings() {
		return resourceStrings;
	}

	public Color decodeColor(String hexValue) {
		// Prefixing "0x" makes Color.decode read the digits as hex, e.g. "ff4444" becomes
		// "0xFF4444", red 255, green 68, blue 68; null input throws NullPointerException and
		// non-hex text throws NumberFormatException.
		Color bColor = Color.decode("0x" + hexValue.toUpperCase());
		return bColor;
	}
	
	public void enforceOrientation(JComponent comp) {

		// Only ever switches to right-to-left; when not mirrored the component keeps whatever
		// orientation it had and is not reset to left-to-right.
		if (isGUIMirrored) {
			comp.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		}
	}
	
	
    public boolean isGUIMirrored()
	    {
	        return isGUIMirrored;
	    }
	 
	
	/**
	 * This is to remove BIDI markers from a string that needs to be used for applinks.
	 * @param text
	 */
	public static String removeMarkersForApplink(String text)
	{
		// Null and blank input come back unchanged; isBiDiString would throw on null, so this
		// guard must stay first.
		if (text ==null || ((text != null)&& (text.trim().length() == 0 )))
			return text;
		
		// Marks are removed only when the text holds a right-to-left or Arabic-number character;
		// purely left-to-right text keeps any marks it carries.
		if (isBiDiString(text))
		{
			// Each mark is a single character with no regex meaning, so replaceAll removes it
			// literally.
			return text.replaceAll(LRM, "").replaceAll(RLM, "").replaceAll(LRE, "").replaceAll(RLE, "").replaceAll(PDF, "");
		}
		return text;
	}
	
	public void setGUIMirrored(String langcode) {
		// Case-insensitive, so "ar" or "He" also turn mirroring on; any other code turns it off,
		// and a null code throws.
		if((langcode.equalsIgnoreCase("AR") || langcode.equalsIgnoreCase("HE"))){ 
			isGUIMirrored = true;
		}else {
			isGUIMirrored = false;
		}
	}
   
    public boolean isBIDIEnabled()
    {
        return isBIDIEnabled;
    }
    
    public void setBIDIEnabled(String value)
    {
        // Only the exact string "true" enables; null, empty and "false" disable; any other value,
        // such as "TRUE", leaves the flag as it was.
        if ((value==null|| value.equals("")||value.equals("false")))
        	isBIDIEnabled =  false;
        else if (value.equals("true"))
        	isBIDIEnabled =  true;

	   	}
	
    /**
     * Replace all occurrences of SearchKey with ReplacementKey.
     * 
     * @param sInput
     * @param SearchKey
     * @param ReplacementKey
     * @return String representing sInput with all occurrences of SearchKey
     *         replaced with ReplacementKey
     */
    public  static String replaceString(String sInput, String SearchKey, String ReplacementKey)
    {
		String sTmpInput = sInput;
		int nFromIndex = 0;
		int nIndex = -1;

		if (sInput == null || ReplacementKey == null || SearchKey == null)
			return sInput;
        
		// Searching resumes just past the inserted replacement, so replacement text is never
		// matched again; e.g. "aaa" with "a" to "ab" gives "abaa" (next search from 2), "ababa"
		// (from 4), then "ababab".
		while ((nIndex = sTmpInput.indexOf(SearchKey, nFromIndex)) >= 0)
		{
			sTmpInput = sTmpInput.substring(0, nIndex) + ReplacementKey
					+ sTmpInput.substring(nIndex+SearchKey.length());
			nFromIndex = nIndex + ReplacementKey.length();
		}

		return sTmpInput;
	}

	
	public static String removeMarkers(String text)
	{
		if (text == null || ((text != null)&& (text.length() == 0 )))
			return text;
		
		return text;
	}
	
	public static boolean isBiDiString(String text)
	{
		// Stops at the first right-to-left letter or Arabic-number character; Latin letters and
		// ordinary digits alone give false, an empty string gives false, and null throws.
		for (int i = 0; i < text.length(); i++)
		{
			byte type = Character.getDirectionality(text.charAt(i));
			if ((type == Character.DIRECTIONALITY_RIGHT_TO_LEFT)
					|| (type == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC)
					|| (type == Character.DIRECTIONALITY_ARABIC_NUMBER))
			{
				return true;  
			}
			
		}
		return false;
	}
	
	
	/**
	 * Returns the current date and time, in the user's time zone and locale when both are set.
	 * 
	 * @return
	 */

	public Date todaysDate() {
		Calendar todayCal = null;
		// Both locale and zone must be set to be used; if either is null the JVM defaults are used
		// for both.
		if (getUserTimeZone()!= null && getUserLocale()!= null)
			todayCal = Calendar.getInstance(getUserTimeZone(), getUserLocale());
		else
			todayCal = Calendar.getInstance();
		return todayCal.getTime();
	}
	
	/**
	 * Get the date in terms of the server tz. The returned result will be the 00:00:00:000 of the same day as the
	 * passed value.  
	 * 
	 * 
	 * @param oldDate -- the date with the proper year/month/day that is in terms of the current tz
	 * @return
	 */
	public Date getServerDate(Date oldDate) {
		oldDate = SKDDateUtility.getDateOnly(getUserLocale(), getUserTimeZone(), oldDate); // get rid of time portion
		// Reads year, month and day as seen in the user zone; non-lenient so out-of-range fields
		// throw instead of rolling over.
		Calendar oldDateCal = Calendar.getInstance(getUserLocale());
        oldDateCal.setTimeZone(getUserTimeZone());
        oldDateCal.setLenient(false);
        oldDateCal.setTime(oldDate);	
        
		// Starts from the current time and overwrites every field down to milliseconds, giving
		// midnight of that calendar day in the server zone; e.g. 23:30 on day D for a user at
		// UTC-5 is 04:30 on day D+1 in UTC, yet with a UTC server the result is 00:00 UTC on day
		// D.
		Calendar todayCal = Calendar.getInstance(getUserLocale());
        todayCal.setTimeZone(getServerTimeZone());
        todayCal.setLenient(false);
        todayCal.set(Calendar.DAY_OF_MONTH, oldDateCal.get(Calendar.DAY_OF_MONTH));
        todayCal.set(Calendar.YEAR, oldDateCal.get(Calendar.YEAR)); 
        todayCal.set(Calendar.MONTH, oldDateCal.get(Calendar.MONTH)); 
        todayCal.set(Calendar.HOUR_OF_DAY, 0); 
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0); 
        todayCal.set(Calendar.MILLISECOND, 0); 
		return todayCal.getTime();
	}

	/**
	 * getServerDateForUser - similar to above, converts a date that came from the server to the same
	 * year/month/day at 00:00:00:000 in the user time zone.
	 *   
	 * @param serverDate
	 * @return
	 */
	public Date getServerDateForUser(Date serverDate) {
		// The same steps as getServerDate with the zones swapped: the day is read in the server
		// zone and midnight of that day is built in the user zone.
		serverDate = SKDDateUtility.getDateOnly(getUserLocale(), getServerTimeZone(), serverDate); // get rid of time portion
		Calendar oldDateCal = Calendar.getInstance(getUserLocale());
        oldDateCal.setTimeZone(getServerTimeZone());
        oldDateCal.setLenient(false);
        oldDateCal.setTime(serverDate);	
        
		Calendar todayCal = Calendar.getInstance(getUserLocale());
        todayCal.setTimeZone(getUserTimeZone());
        todayCal.setLenient(false);
        todayCal.set(Calendar.DAY_OF_MONTH, oldDateCal.get(Calendar.DAY_OF_MONTH));
        todayCal.set(Calendar.YEAR, oldDateCal.get(Calendar.YEAR)); 
        todayCal.set(Calendar.MONTH, oldDateCal.get(Calendar.MONTH)); 
        todayCal.set(Calendar.HOUR_OF_DAY, 0); 
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0); 
        todayCal.set(Calendar.MILLISECOND, 0); 
		return todayCal.getTime();
	}

	
	 public Date getDate(Locale locale, TimeZone tz, Date date)
    {
        // The source is always the user zone and locale; the locale and tz parameters describe
        // only the target.
        Calendar fromCal = Calendar.getInstance(getUserTimeZone(), getUserLocale()); //in the user tz
        fromCal.setTime(date);
        
        // Offsets are in milliseconds and include any daylight saving in effect at this instant.
        int from_zone_offset = fromCal.get(Calendar.ZONE_OFFSET) + fromCal.get(Calendar.DST_OFFSET);
        Calendar toCal = Calendar.getInstance(tz, locale); //now in the target tz
        toCal.setTime(date); //the exact same instant in milliseconds
        
        int to_zone_offset = toCal.get(Calendar.ZONE_OFFSET) + toCal.get(Calendar.DST_OFFSET);
        
        // E.g. user at UTC+1 and target at UTC+9 give 32,400,000 - 3,600,000 = 28,800,000 ms, so
        // 10:00 in the user zone comes back as an instant that reads 18:00 in the user zone, the
        // target's wall-clock time.
        int offset = to_zone_offset - from_zone_offset; //ms to add/subtract to from cal
        
        fromCal.add(Calendar.MILLISECOND, offset); //now the fromCal shows the wall-clock time of the target tz
        
        return fromCal.getTime();
    }
   
	 public boolean areServerAndUserTZDifferent() {
			// Compares zone IDs, so two IDs with identical rules still count as different; throws
			// if either zone is null.
			return !getServerTimeZone().getID().equals(getUserTimeZone().getID());
		}
	 private boolean complianceEnabled = false;
	 
	 public boolean isComplianceEnabled() {
		return complianceEnabled;
	}
	 
	 public void setComplianceEnabled(boolean complianceEnabled) {
		this.complianceEnabled = complianceEnabled;
	}
	 
		private boolean sendModelchange = false;
		public boolean needSendModelChange() {
			return  sendModelchange ;
		}
		public void setSendModelchange(boolean sendModelchange) {
			this.sendModelchange = sendModelchange;
		}
		/**
		 * Starts true, while the other feature switches in this class start false.
		 */
		private boolean sendtobesaved = true;
		public boolean sendToBeSaved() {
				return sendtobesaved;
		}	
		public void setToBeSaved(boolean sendtobesaved) {
			this.sendtobesaved = sendtobesaved;
		}
	 
	 
	 
	 public static enum SnapToGridState {DISABLED, ENABLED, ENABLED_ONLY_FOR_DAY_ZOOM};
	 
	 private static IlvStyle[] sharedStyles = null;
	 private static IlvStyle[] resourceHourStyles = null;
	 
	 /**
	  * Null and whitespace-only text both count as empty.
	  */
	 public static boolean isEmpty(String text) {
			if ((text == null) || (text.trim().length() == 0))
				return true;
			return false;
		}

		public Color getColorProperty(String propName,  Color defaultColor) {
			// A null default becomes black, so the method never returns null.
			if (defaultColor == null)
				defaultColor = Color.BLACK;
			String colorVal = null;
			if (colorVal == null)
				return defaultColor;

			if (!colorVal.startsWith("#"))
				colorVal = "#" + colorVal;

			Color color = defaultColor;

			// Any Throwable from decoding, or a null result, falls back to the default color
			// instead of propagating.
			try {
				color = IlvColorUtil.toColor(colorVal);
				if (color == null)
					throw new Exception("Failed to decode color " + colorVal);
			} catch (Throwable t) { 
				//use the default color if it cannot be decoded
				return defaultColor;
			} 
			return color;
		}
		
		
		public int getSnapToGridIntervalMins(UISerializationHelper helper) 
		{
			try {
		// Falls back to 15 minutes for a missing value, for zero or negative values and for any
		// exception, so the result is always positive.
		int interval	= PropertyUtil.getIntProperty(helper, "gantt.view.snap-to-interval-mins", 15);
			 if (interval <= 0)
				interval = 15; //default
			 return interval;
			} catch (Exception e) {
				return 15; //default
			}
		}

	 
	 
}
