// Stand-in of the host's scheduler: the data its loaders keep for the request being served, by
// key (one map for each thread).
package com.ibm.tivoli.maximo.skd.service;

import java.util.HashMap;
import java.util.Map;

public class DataManagerThreadLocalMapProvider
{
    private static final ThreadLocal<Map<Object, Object>> MAP = ThreadLocal.withInitial(HashMap::new);

    public static Map<Object, Object> get()
    {
        return MAP.get();
    }
}
