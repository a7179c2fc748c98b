// Stand-in of the host's map: the audit of the users' locations. A query gives the window searched;
// the stand-in host keeps no location history.
package com.ibm.tivoli.maximo.map;

import java.util.Date;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

public class AuditLBSLocation
{
    public JSONObject queryAuditLBSLocation(MapControlAccessor map, Date start, Date end)
    {
        JSONObject result = new JSONObject();
        result.put("start", start.getTime());
        result.put("end", end.getTime());
        result.put("locations", new JSONArray());
        return result;
    }
}
