// Stand-in of the host's scheduler: a tooltip made for the cell under the pointer: its text.
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.json.java.JSONObject;

public class DynamicTooltip extends JSONObject
{
    public DynamicTooltip(String text)
    {
        put("tooltip", text);
    }
}
