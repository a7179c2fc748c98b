// Stand-in of the host's scheduler: a resource of a schedule model, over the record it was loaded
// from (none for the root). Its properties start as the record's attributes (its id is RESOURCEID,
// else ID); its children are the resources below it.
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.Mbo;

public class MXResource implements IMXResource, IlvResource
{
    final Mbo record;
    final List<MXResource> children = new ArrayList<MXResource>();
    private final Map<String, Object> userData = new HashMap<String, Object>();

    private final Map<String, Object> properties = new java.util.TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    public MXResource(Mbo record)
    {
        this.record = record;
        if (record != null)
            for (Map.Entry<String, Object> e : record.getValues().entrySet())
                properties.put(e.getKey(), MXActivity.typed(e.getKey(), e.getValue()));
    }

    public String getID()
    {
        Object id = properties.containsKey("RESOURCEID") ? properties.get("RESOURCEID") : properties.get("ID");
        return id == null ? null : id.toString();
    }

    /** The record the resource was loaded from. */
    public Mbo getRecord()
    {
        return record;
    }

    /** The resources below this one. */
    public List<MXResource> getChildren()
    {
        return children;
    }

    public String getString(String name)
    {
        Object value = getProperty(name);
        return value == null ? "" : value.toString();
    }

    public Object getProperty(String name)
    {
        return properties.get(name);
    }

    public void setProperty(String name, Object value)
    {
        properties.put(name, value);
    }

    public java.util.Set<String> getPropertyNames()
    {
        return properties.keySet();
    }

    public Long getLong(String name)
    {
        Object v = properties.get(name);
        return v == null || "".equals(v) ? null : v instanceof Number ? (Long) ((Number) v).longValue() : (Long) Long.parseLong(v.toString().trim());
    }

    public Object getUserData(String key)
    {
        return userData.get(key);
    }

    public void setUserData(String key, Object data)
    {
        userData.put(key, data);
    }
}
