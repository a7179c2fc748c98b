// Stand-in of the host's scheduler: a resource of a schedule model, over the record it was loaded
// from (none for the root). Its properties are the record's attributes; its children are the
// resources below it.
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

    public MXResource(Mbo record)
    {
        this.record = record;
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
        return record == null ? null : record.getValue(name);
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
