// Stand-in of the host's scheduler: an activity of a schedule model. Its properties (it is the map
// of them, by name in any case; dates and numbers typed) start as the attributes of the record it
// was loaded from
// (SKDACTIVITY: ACTIVITYID, NAME, STARTTIME, ENDTIME, ...) and take the changes the scheduler
// makes; its children are the activities below it. Two activities are the same only when they are
// one object.
package com.ibm.tivoli.maximo.skd.model;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MXActivity extends TreeMap<String, Object> implements IMXActivity
{
    private final Mbo record;
    private final List<MXActivity> children = new ArrayList<MXActivity>();

    public MXActivity(Mbo record)
    {
        super(String.CASE_INSENSITIVE_ORDER);
        this.record = record;
        if (record != null)
            for (java.util.Map.Entry<String, Object> e : record.getValues().entrySet())
                put(e.getKey(), typed(e.getKey(), e.getValue()));
    }

    /** A record's value as the scheduler keeps it: a date, a whole or decimal number (unless its attribute is a text column), else as it is. */
    static Object typed(String attribute, Object value)
    {
        if (!(value instanceof String))
            return value;
        String s = ((String) value).trim();
        if (s.matches("-?[0-9.]+") && MXServer.getMXServer().getDBManager().isTextColumn(attribute))
            return value;
        if (s.matches("-?[0-9]{1,18}"))
            return Long.parseLong(s);
        if (s.matches("-?[0-9]+\\.[0-9]+"))
            return Double.parseDouble(s);
        if (s.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}( [0-9:]+)?"))
            try
            {
                return toDate(s);
            }
            catch (MXException | RemoteException e)
            {
                return value;
            }
        return value;
    }

    public MXActivity()
    {
        this(null);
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
        return get("ACTIVITYID") == null ? null : get("ACTIVITYID").toString();
    }

    public void setID(String id)
    {
        put("ACTIVITYID", id);
    }

    public String getName()
    {
        return get("NAME") == null ? null : get("NAME").toString();
    }

    public void setName(String name)
    {
        put("NAME", name);
    }

    public Object getProperty(String name)
    {
        return get(name);
    }

    public void setProperty(String name, Object value)
    {
        put(name, value);
    }

    /** The property is taken away. */
    public void remove(String name)
    {
        super.remove(name);
    }

    public Set<String> getPropertyNames()
    {
        return keySet();
    }

    public int getInt(String name)
    {
        return (int) getDouble(name);
    }

    public double getDouble(String name)
    {
        Object v = get(name);
        return v == null ? 0 : v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
    }

    public Long getLong(String name)
    {
        Object v = get(name);
        return v == null || "".equals(v) ? null : v instanceof Date ? (Long) ((Date) v).getTime() : (Long) (long) getDouble(name);
    }

    public boolean getBoolean(String name)
    {
        Object v = get(name);
        return v instanceof Boolean ? (Boolean) v : v != null && ("1".equals(v.toString()) || "Y".equalsIgnoreCase(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public String getString(String name)
    {
        return getString(name, "");
    }

    public String getString(String name, String defaultValue)
    {
        Object v = get(name);
        return v == null ? defaultValue : v.toString();
    }

    private Date date(String name)
    {
        try
        {
            return toDate(get(name));
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A value as a record's date attribute reads it. */
    private static Date toDate(Object value) throws MXException, RemoteException
    {
        Mbo copy = new Mbo();
        copy.getValues().put("D", value);
        return copy.getDate("D");
    }

    public Date getStartTime()
    {
        return date("STARTTIME");
    }

    public Date getEndTime()
    {
        return date("ENDTIME");
    }

    public boolean equals(Object other)
    {
        return this == other;
    }

    public int hashCode()
    {
        return System.identityHashCode(this);
    }
}
