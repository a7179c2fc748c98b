// Stand-in of the host's scheduler: an activity of a schedule model, with named properties.
package com.ibm.tivoli.maximo.skd.model;

import java.util.Set;

public interface IMXActivity
{
    String getID();

    Object getProperty(String name);

    /** A property as text; empty when it has none. */
    String getString(String name);

    void setProperty(String name, Object value);

    Set<String> getPropertyNames();

    int getInt(String name);

    double getDouble(String name);

    Object getStartTime();

    Object getEndTime();
}
