// Stand-in of the host's scheduler: an activity of a schedule model, with named properties.
package com.ibm.tivoli.maximo.skd.model;

import java.util.Date;
import java.util.Set;

import ilog.views.gantt.IlvActivity;

public interface IMXActivity extends IlvActivity, IMXPropertyGetterSetter
{
    String getID();

    String getName();

    Object getProperty(String name);

    void setProperty(String name, Object value);

    Set<String> getPropertyNames();

    int getInt(String name);

    double getDouble(String name);

    /** The property as a number; null when it has none. */
    Long getLong(String name);

    boolean getBoolean(String name);

    /** The property's text; "" when it has none. */
    String getString(String name);

    String getString(String name, String defaultValue);

    Date getStartTime();

    Date getEndTime();
}
