// Stand-in of the host's map: the map control inside a dialog, and its accessor, which it keeps on
// the dialog when it starts (under MAP_CONTROL_ACCESSOR_ID). A callback to the map goes to the map
// client as an event queued on the session, with its data.
package com.ibm.tivoli.maximo.map;

import com.ibm.json.java.JSONObject;

import psdi.webclient.controls.Dialog;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;

public class MapControlAccessor extends ControlInstance
{
    public void initialize()
    {
        for (BaseInstance part = getParentInstance(); part != null; part = part.getParentInstance())
            if (part instanceof Dialog)
            {
                ((Dialog) part).put("MAP_CONTROL_ACCESSOR_ID", this);
                return;
            }
    }

    public void createMapCallback(String name, JSONObject data)
    {
        getWebClientSession().queueEvent(new WebClientEvent(name, getId(), data, getWebClientSession()));
    }
}
