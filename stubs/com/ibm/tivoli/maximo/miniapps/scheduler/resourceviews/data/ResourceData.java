// Stand-in of the host's scheduler: the chart data of a resource. Its availability is the
// periods of the resource's record under AVAIL, its load those under LOAD (STARTTIME, ENDTIME,
// SHIFTNUM; none for the root):
// minutes summed by day, week and month. The shift dates are the availability periods.
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.resources.ListAvailDataSets;
import com.ibm.tivoli.maximo.skd.resources.ListLoadDataSets;
import com.ibm.tivoli.maximo.util.buckets.AbstractShiftBucketDataSet;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class ResourceData
{
    public TreeSet<Shift> shiftDatesList = new TreeSet<Shift>();

    /** The three bucket sets (daily, weekly, monthly) of the periods under the relationship. */
    private AbstractShiftBucketDataSet[] buckets(IMXResource res, String relationship, boolean shifts)
    {
        AbstractShiftBucketDataSet[] sets = { new AbstractShiftBucketDataSet(Calendar.DAY_OF_MONTH),
            new AbstractShiftBucketDataSet(Calendar.WEEK_OF_YEAR), new AbstractShiftBucketDataSet(Calendar.MONTH) };
        try
        {
            MboSetRemote periods = ((MXResource) res).getRecord() == null ? null : ((MXResource) res).getRecord().getMboSet(relationship);
            for (int i = 0; periods != null && periods.getMbo(i) != null; i++)
            {
                MboRemote period = periods.getMbo(i);
                Date start = period.getDate("STARTTIME");
                Date end = period.getDate("ENDTIME");
                for (AbstractShiftBucketDataSet set : sets)
                    set.add(start, (end.getTime() - start.getTime()) / 60000.0);
                if (shifts)
                    shiftDatesList.add(new Shift(period.getString("SHIFTNUM"), start, end));
            }
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
        return sets;
    }

    public ListAvailDataSets getAvailableHoursData(IMXGanttModel model, IMXResource res, UserInfo userInfo, AlternateAvailHashMap alternateAvail)
    {
        ListAvailDataSets sets = new ListAvailDataSets(model.getResourceDisplay());
        AbstractShiftBucketDataSet[] b = buckets(res, "AVAIL", true);
        sets.dailyShiftBucket = b[0];
        sets.weeklyShiftBucket = b[1];
        sets.monthlyShiftBucket = b[2];
        return sets;
    }

    public ListLoadDataSets getLoadHoursData(IMXGanttModel model, IMXResource res, UserInfo userInfo)
    {
        ListLoadDataSets sets = new ListLoadDataSets(model.getResourceDisplay());
        AbstractShiftBucketDataSet[] b = buckets(res, "LOAD", false);
        sets.dailyShiftBucket = b[0];
        sets.weeklyShiftBucket = b[1];
        sets.monthlyShiftBucket = b[2];
        return sets;
    }
}
