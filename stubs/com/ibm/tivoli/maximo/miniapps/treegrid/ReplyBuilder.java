// Stand-in of the host's tree grid: the reply a tree grid mini app gets to changes it uploads: the
// changes of its rows, by id, as {"Changes":[{"id":...,...}]}, and an error ("IO": {"Result": -1,
// "Message": ...}).
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class ReplyBuilder extends JSONObject
{
    /** A new change of the row of that id; the caller puts the changed values in it. */
    public JSONObject addChange(String id)
    {
        if (!(get("Changes") instanceof JSONArray))
            put("Changes", new JSONArray());
        JSONObject change = new JSONObject();
        change.put("id", id);
        ((JSONArray) get("Changes")).add(change);
        return change;
    }
}
