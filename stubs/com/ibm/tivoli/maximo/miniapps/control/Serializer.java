// Stand-in of the host: how a mini-app event's reply is written for the client. NullSerializer
// names none: the reply goes as it is.
package com.ibm.tivoli.maximo.miniapps.control;

public interface Serializer<T>
{
    public static class NullSerializer implements Serializer<Object>
    {
    }
}
