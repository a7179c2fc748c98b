// Stand-in of the host's tree grid: the data of a tree grid (or a request of it): its rows are in
// "Body".
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class DataBuilder extends JSONObject
{
    public DataBuilder()
    {
    }

    public DataBuilder(JSONObject data)
    {
        putAll(data);
    }

    public JSONArray Body()
    {
        if (!(get("Body") instanceof JSONArray))
            put("Body", new JSONArray());
        return (JSONArray) get("Body");
    }
}
