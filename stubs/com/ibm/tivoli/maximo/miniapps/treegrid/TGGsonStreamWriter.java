// Stand-in of the host's tree grid: its JSON written as a stream by Gson's JsonWriter.
package com.ibm.tivoli.maximo.miniapps.treegrid;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import com.google.gson.stream.JsonWriter;

public class TGGsonStreamWriter implements TGJsonWriter
{
    private final JsonWriter out;

    public TGGsonStreamWriter(JsonWriter out)
    {
        this.out = out;
    }

    public static TGJsonWriter create(Writer writer)
    {
        return new TGGsonStreamWriter(new JsonWriter(writer));
    }

    public void beginObject() throws IOException
    {
        out.beginObject();
    }

    public void endObject() throws IOException
    {
        out.endObject();
    }

    public void beginArray() throws IOException
    {
        out.beginArray();
    }

    public void endArray() throws IOException
    {
        out.endArray();
    }

    public void name(String name) throws IOException
    {
        out.name(name);
    }

    public void value(Object value) throws IOException
    {
        if (value == null)
            out.nullValue();
        else if (value instanceof Boolean)
            out.value((Boolean) value);
        else if (value instanceof Number)
            out.value((Number) value);
        else if (value instanceof Map)
        {
            out.beginObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                set(String.valueOf(e.getKey()), e.getValue());
            out.endObject();
        }
        else if (value instanceof Iterable)
        {
            out.beginArray();
            for (Object v : (Iterable<?>) value)
                value(v);
            out.endArray();
        }
        else
            out.value(value.toString());
    }
}
