// Stand-in of the maker's JSON library: parses any JSON text (an object, a list or a value); see
// JSONObject.
package com.ibm.json.java;

import java.io.IOException;

import com.google.gson.JsonParser;

public class JSON
{
    public static Object parse(String text) throws IOException
    {
        return JSONObject.fromGson(JsonParser.parseString(text));
    }
}
