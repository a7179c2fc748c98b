// Stand-in of the host's scheduler: the attributes of an input parameter record with their type
// codes (3 date, 8 decimal, 12 flag, 0 text), as the record's values are kept.
package com.ibm.tivoli.maximo.skd.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;

public class InputParamMboUtil
{
    public static InputParamMboUtil getMboUtil()
    {
        return new InputParamMboUtil();
    }

    public HashMap<String, Integer> getAttributes(MboRemote mbo)
    {
        HashMap<String, Integer> types = new HashMap<String, Integer>();
        for (Map.Entry<String, Object> e : ((Mbo) mbo).getValues().entrySet())
            types.put(e.getKey().toUpperCase(), e.getValue() instanceof Date ? 3 : e.getValue() instanceof Number ? 8
                                                : e.getValue() instanceof Boolean ? 12 : 0);
        return types;
    }
}
