// Stand-in of the host's scheduler: an activity of a schedule model. Its properties start as the
// attributes of the record it was loaded from (SKDACTIVITY: ACTIVITYID, STARTTIME, ENDTIME, ...)
// and take the changes the scheduler refreshes it with; its children are the activities below it.
package com.ibm.tivoli.maximo.skd.model;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class MXActivity implements IMXActivity
{
    private final Mbo record;
    private final Map<String, Object> properties = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final List<MXActivity> children = new ArrayList<MXActivity>();

    public MXActivity(Mbo record)
    {
        this.record = record;
        if (record != null)
            properties.putAll(record.getValues());
    }

    public Mbo getRecord()
    {
        return record;
    }

    public List<MXActivity> getChildren()
    {
        return children;
    }

    public String getID()
    {
        return properties.get("ACTIVITYID") == null ? null : properties.get("ACTIVITYID").toString();
    }

    public Object getProperty(String name)
    {
        return properties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        properties.put(name, value);
    }

    public String getString(String name)
    {
        Object value = properties.get(name);
        return value == null ? "" : value.toString();
    }

    /** The property is taken away. */
    public void remove(String name)
    {
        properties.remove(name);
    }

    public Set<String> getPropertyNames()
    {
        return properties.keySet();
    }

    public int getInt(String name)
    {
        return (int) getDouble(name);
    }

    public double getDouble(String name)
    {
        Object v = properties.get(name);
        return v == null ? 0 : v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
    }

    private Object date(String name)
    {
        try
        {
            Mbo copy = new Mbo();
            copy.getValues().put(name, properties.get(name));
            return copy.getDate(name);
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public Object getStartTime()
    {
        return date("STARTTIME");
    }

    public Object getEndTime()
    {
        return date("ENDTIME");
    }
}
