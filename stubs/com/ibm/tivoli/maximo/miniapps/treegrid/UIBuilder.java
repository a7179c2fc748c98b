// Stand-in of the host's tree grid: the layout of a tree grid, from a base layout: its sections
// (Cfg, Toolbar, Header, Filter, Gantt: objects; Cols, Def, Zoom, Calendars, Solid: lists) are
// made when the base has none.
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class UIBuilder extends JSONObject
{
    public UIBuilder(JSONObject base)
    {
        if (base != null)
            putAll(base);
        for (String section : new String[] { "Cfg", "Toolbar", "Header", "Filter", "Gantt" })
            if (!(get(section) instanceof JSONObject))
                put(section, new JSONObject());
        for (String list : new String[] { "Cols", "Def", "Zoom", "Calendars", "Solid" })
            if (!(get(list) instanceof JSONArray))
                put(list, new JSONArray());
    }

    public JSONObject Cfg()
    {
        return (JSONObject) get("Cfg");
    }

    public JSONObject Toolbar()
    {
        return (JSONObject) get("Toolbar");
    }

    public JSONObject Header()
    {
        return (JSONObject) get("Header");
    }

    public JSONObject Filter()
    {
        return (JSONObject) get("Filter");
    }

    public JSONObject Gantt()
    {
        return (JSONObject) get("Gantt");
    }

    public JSONArray Cols()
    {
        return (JSONArray) get("Cols");
    }

    public JSONArray Zoom()
    {
        return (JSONArray) get("Zoom");
    }

    public JSONArray Calendars()
    {
        return (JSONArray) get("Calendars");
    }

    /** The solid row of that id (a row fixed above or below the data), made when there is none. */
    public JSONObject getSolid(String id)
    {
        for (Object row : (JSONArray) get("Solid"))
            if (row instanceof JSONObject && id.equals(((JSONObject) row).get("id")))
                return (JSONObject) row;
        JSONObject row = new JSONObject();
        row.put("id", id);
        ((JSONArray) get("Solid")).add(row);
        return row;
    }
}
