// Stand-in of the host's scheduler: helpers of the tree grid layouts.
package com.ibm.tivoli.maximo.miniapps.scheduler;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class UIHelper
{
    /** The filter menu of a column of the data type: its comparisons. */
    public static String getTGFilterMenuForTypeAsString(int dataType)
    {
        return dataType == 0 ? "{Items:[0,1,2,7,8,9,10,11,12]}" : "{Items:[0,1,2,3,4,5,6]}";
    }

    /** The column named takes the width left over (the tree grid sizes it). */
    public static void setAutoExpand(JSONArray cols, JSONObject header, String name)
    {
        for (Object col : cols)
            if (name.equals(((JSONObject) col).get("Name")))
                ((JSONObject) col).put("RelWidth", 1);
    }
}
