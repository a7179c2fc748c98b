// Stand-in of the host: the reply a tree grid mini app gets: the changes of its rows, by id, as
// {"Changes":[{"id":...,...}]}.
package com.ibm.tivoli.maximo.miniapps.treegrid;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class ReplyBuilder
{
    private final JSONArray changes = new JSONArray();

    /** A new change of the row of that id; the caller puts the changed values in it. */
    public JSONObject addChange(String id)
    {
        JSONObject change = new JSONObject();
        change.put("id", id);
        changes.add(change);
        return change;
    }

    public String serialize() throws java.io.IOException
    {
        JSONObject reply = new JSONObject();
        reply.put("Changes", changes);
        return reply.serialize();
    }
}
