// Stand-in of the host's scheduler: what the writers of a view's layout read: its settings by name,
// its base layout and the user's time zone.
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import java.util.TimeZone;

import com.ibm.json.java.JSONObject;

public interface UISerializationHelper
{
    Object getProperty(String name);

    /** The layout the view starts from: none. */
    default JSONObject getBaseUIJson()
    {
        return new JSONObject();
    }

    default TimeZone getUserTimeZone()
    {
        return TimeZone.getDefault();
    }
}
