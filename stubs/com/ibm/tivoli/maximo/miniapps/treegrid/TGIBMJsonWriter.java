// Stand-in of the host's tree grid: its JSON written as members of an object held in memory; an
// object or list begun is written under the last name given.
package com.ibm.tivoli.maximo.miniapps.treegrid;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class TGIBMJsonWriter implements TGJsonWriter
{
    private final Deque<Object> open = new ArrayDeque<Object>();
    private String name;

    public TGIBMJsonWriter(Map<String, Object> target)
    {
        open.push(target);
    }

    public void beginObject()
    {
        JSONObject o = new JSONObject();
        value(o);
        open.push(o);
    }

    public void endObject()
    {
        open.pop();
    }

    public void beginArray()
    {
        JSONArray a = new JSONArray();
        value(a);
        open.push(a);
    }

    public void endArray()
    {
        open.pop();
    }

    public void name(String name)
    {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void value(Object value)
    {
        if (open.peek() instanceof Map)
            ((Map<String, Object>) open.peek()).put(name, value);
        else
            ((List<Object>) open.peek()).add(value);
    }
}
