// Stand-in of the host's tree grid: a row of a tree grid's data, its child rows in "Items".
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class DataRow extends JSONObject
{
    public JSONArray Items()
    {
        if (!(get("Items") instanceof JSONArray))
            put("Items", new JSONArray());
        return (JSONArray) get("Items");
    }

    public DataRow addRow()
    {
        DataRow row = new DataRow();
        Items().add(row);
        return row;
    }

    public void setValue(String name, Object value)
    {
        put(name, value);
    }
}
