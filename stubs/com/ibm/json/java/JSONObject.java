// Stand-in of the maker's JSON library: an object of named values; parsing and writing are handed
// on to Gson (numbers without a fraction come back as Long, nested objects and arrays as these types).
package com.ibm.json.java;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Turns JSON text into nested maps, lists and plain values through Gson trees, and writes them
 * back out the same way.
 */
public class JSONObject extends LinkedHashMap<String, Object>
{
    public static JSONObject parse(String text) throws IOException
    {
        return (JSONObject) fromGson(JsonParser.parseString(text));
    }

    public void serialize(Writer writer) throws IOException
    {
        writer.write(toString());
        writer.flush();
    }

    public String serialize() throws IOException
    {
        return toString();
    }

    /** The same text, written with or without indents (the stand-in writes none). */
    public String serialize(boolean verbose) throws IOException
    {
        return toString();
    }

    public String toString()
    {
        return write(this);
    }

    static String write(Object value)
    {
        return new GsonBuilder().serializeNulls().create().toJson(toGson(value));
    }

    static JsonElement toGson(Object value)
    {
        if (value == null)
            return JsonNull.INSTANCE;
        if (value instanceof Map)
        {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                o.add(String.valueOf(e.getKey()), toGson(e.getValue()));
            return o;
        }
        if (value instanceof Iterable)
        {
            JsonArray a = new JsonArray();
            for (Object v : (Iterable<?>) value)
                a.add(toGson(v));
            return a;
        }
        if (value instanceof Number)
            return new JsonPrimitive((Number) value);
        if (value instanceof Boolean)
            return new JsonPrimitive((Boolean) value);
        // Any value that is not a map, list, number or flag is written as the text of its
        // toString. The stub accepts such values, unlike JSON4J, whose put refuses anything that
        // is not a JSON type with an IllegalArgumentException.
        return new JsonPrimitive(value.toString());
    }

    static Object fromGson(JsonElement e)
    {
        if (e == null || e.isJsonNull())
            return null;
        if (e.isJsonObject())
        {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                o.put(m.getKey(), fromGson(m.getValue()));
            return o;
        }
        if (e.isJsonArray())
        {
            JSONArray a = new JSONArray();
            for (JsonElement v : e.getAsJsonArray())
                a.add(fromGson(v));
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean())
            return p.getAsBoolean();
        if (p.isNumber())
        {
            double d = p.getAsDouble();
            return d == Math.rint(d) && !p.getAsString().contains(".") ? (Object) p.getAsLong() : (Object) d;
        }
        return p.getAsString();
    }
}
