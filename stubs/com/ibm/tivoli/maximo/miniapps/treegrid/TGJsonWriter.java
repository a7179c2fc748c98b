// Stand-in of the host's tree grid: writes the JSON a tree grid reads, one token after the other.
package com.ibm.tivoli.maximo.miniapps.treegrid;

import java.io.IOException;

public interface TGJsonWriter
{
    void beginObject() throws IOException;

    void endObject() throws IOException;

    void beginArray() throws IOException;

    void endArray() throws IOException;

    void name(String name) throws IOException;

    /** A value: text, a number, a flag, null, or a list or map of these. */
    void value(Object value) throws IOException;

    /** A member of the object being written. */
    default void set(String name, Object value) throws IOException
    {
        name(name);
        value(value);
    }
}
