// Stand-in of the host's tree grid: a column a view adds to its tree grid.
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONObject;

public class TreeGridColumn extends JSONObject
{
    private TreeGridColumn(String name, String title, boolean visible)
    {
        put("Name", name);
        put("Visible", visible ? 1 : 0);
        if (title != null)
            put(name + "Tip", title);
    }

    /** A column that carries data and is not shown. */
    public static TreeGridColumn newInternalColumn(String name)
    {
        return new TreeGridColumn(name, null, false);
    }

    public static TreeGridColumn newVisibleColumn(String name, String title, boolean visible)
    {
        return new TreeGridColumn(name, title, visible);
    }
}
