// Stand-in of the maker's JSON library: an ordered list of values; see JSONObject.
package com.ibm.json.java;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import com.google.gson.JsonParser;

public class JSONArray extends ArrayList
{
    public static JSONArray parse(String text) throws IOException
    {
        return (JSONArray) JSONObject.fromGson(JsonParser.parseString(text));
    }

    public void serialize(Writer writer) throws IOException
    {
        writer.write(toString());
        writer.flush();
    }

    public String toString()
    {
        return JSONObject.write(this);
    }
}
