// Stand-in of the host's utilities: gives a value when it is asked for.
package com.ibm.tivoli.maximo.util;

public interface Supplier<T>
{
    T get();
}
