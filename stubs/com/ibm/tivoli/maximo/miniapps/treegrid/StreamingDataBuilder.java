// Stand-in of the host's tree grid: streams the rows of a tree grid's data: {"Body":[[row, ...]]},
// each row an object whose child rows are its "Items".
package com.ibm.tivoli.maximo.miniapps.treegrid;

import java.io.IOException;
import java.util.TimeZone;

public class StreamingDataBuilder implements TGJsonWriter, TreeGridUtil.ITGSerializationHelper
{
    private final TGJsonWriter out;
    private final TreeGridUtil.ITGSerializationHelper helper;

    public StreamingDataBuilder(TGJsonWriter out, TreeGridUtil.ITGSerializationHelper helper)
    {
        this.out = out;
        this.helper = helper;
    }

    public TimeZone getUserTimeZone()
    {
        return helper.getUserTimeZone();
    }

    public void beingBody() throws IOException
    {
        out.beginObject();
        out.name("Body");
        out.beginArray();
        out.beginArray();
    }

    public void endBody() throws IOException
    {
        out.endArray();
        out.endArray();
        out.endObject();
    }

    public void beginRow() throws IOException
    {
        out.beginObject();
    }

    public void endRow() throws IOException
    {
        out.endObject();
    }

    public void beginItems() throws IOException
    {
        out.name("Items");
        out.beginArray();
    }

    public void endItems() throws IOException
    {
        out.endArray();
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
        out.value(value);
    }
}
