// Stand-in of the host's scheduler: a resource's values in the rows of the resource hours views:
// its properties, and for each day (key yyyyMMdd) the hours it is available ("avail" + day: its
// AVAIL periods), loaded ("load" + day: its LOAD periods) and overloaded ("overload" + day, when
// the load is over the availability).
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews;

import java.io.IOException;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data.ResourceData;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TreeGridUtil;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.MXResource;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class ResourceHoursViewModelHelper
{
    public static void applyResourceProperties(TGJsonWriter writer, IMXResource resource, TreeGridUtil.ITGSerializationHelper helper, boolean includeId) throws IOException
    {
        if (includeId)
            writer.set("id", resource.getID());
        for (String name : resource.getPropertyNames())
            if (resource.getProperty(name) != null && !"id".equalsIgnoreCase(name))
                TreeGridUtil.write(writer, name, resource.getProperty(name), helper);
    }

    /** The hours of the resource's periods under the relationship, by day. */
    public static Map<String, Double> hoursByDay(IMXResource resource, String relationship)
    {
        Map<String, Double> hours = new TreeMap<String, Double>();
        try
        {
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
            for (MboRemote period : resource instanceof MXResource ? ResourceData.periods(resource, relationship) : new ArrayList<MboRemote>())
            {
                Date start = period.getDate("STARTTIME");
                Date end = period.getDate("ENDTIME");
                hours.merge(day.format(start), (end.getTime() - start.getTime()) / 3600000.0, Double::sum);
            }
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
        return hours;
    }

    public static void applyLoadAndAvail(TGJsonWriter writer, IMXResource resource, IMXGanttModel model, UserInfo userInfo, TreeGridUtil.ITGSerializationHelper helper,
                                         UIOptions options) throws IOException
    {
        Map<String, Double> avail = hoursByDay(resource, "AVAIL");
        Map<String, Double> load = hoursByDay(resource, "LOAD");
        for (Map.Entry<String, Double> day : avail.entrySet())
            writer.set("avail" + day.getKey(), day.getValue());
        for (Map.Entry<String, Double> day : load.entrySet())
        {
            writer.set("load" + day.getKey(), day.getValue());
            double over = day.getValue() - avail.getOrDefault(day.getKey(), 0.0);
            if (over > 0)
                writer.set("overload" + day.getKey(), over);
        }
    }
}
