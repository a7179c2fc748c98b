// Stand-in of the host's map: the data it hands the map client: records as JSON, the map's
// symbology configuration, the segment of a linear asset the client asks for.
package com.ibm.tivoli.maximo.map;

import java.io.IOException;
import java.rmi.RemoteException;

import com.ibm.json.java.JSONObject;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class MapDataUtils
{
    /** The record's attributes and their values. */
    public JSONObject getMboAsJSONObject(MboRemote mbo) throws MXException, RemoteException
    {
        JSONObject json = new JSONObject();
        for (String attribute : ((Mbo) mbo).getValues().keySet())
            json.put(attribute.toUpperCase(), mbo.getString(attribute));
        return json;
    }

    /** The record's symbology configuration (MAPSYMBOLOGYCONFIG) as an object; empty when it has none or it is no JSON. */
    public static JSONObject getSymbologyConfigObject(UserInfo userInfo, MboRemote mbo) throws MXException, RemoteException
    {
        String config = mbo.getString("MAPSYMBOLOGYCONFIG");
        try
        {
            return config.trim().isEmpty() ? new JSONObject() : JSONObject.parse(config);
        }
        catch (IOException | RuntimeException e)
        {
            return new JSONObject();
        }
    }

    /** The segment of the linear asset the target names: the asset's from and to measures, in the map's unit. */
    public JSONObject calculateLinearTargetSegment(MboRemote mbo, String mapMeasureUnit, JSONObject target) throws MXException, RemoteException
    {
        JSONObject segment = new JSONObject();
        segment.put("startMeasure", mbo.getDouble("FROMMEASURE"));
        segment.put("endMeasure", mbo.getDouble("TOMEASURE"));
        segment.put("mapMeasure", mapMeasureUnit);
        return segment;
    }
}
