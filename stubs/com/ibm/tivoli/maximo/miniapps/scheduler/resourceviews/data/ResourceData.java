// Stand-in of the host's scheduler: the chart data of a resource. Its availability is the
// periods of the resource's record under AVAIL, its load those under LOAD (STARTTIME, ENDTIME,
// SHIFTNUM; none for the root): minutes summed by day, week and month. The shift dates are the
// availability periods. With the project's alternate availability on, a period's minutes count as
// many times as the alternate quantity its day has: a craft's (or crew type's) for the period's
// shift, a tool's (ITEMNUM) for the period's dates; none without one. A load period of an
// activity (ACTIVITYID) with an interruption shift (INTSHIFTNUM, INTERRUPTIBLE) counts only
// within the first availability period of that shift.
package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.model.MXResource;
import com.ibm.tivoli.maximo.skd.resources.ListAvailDataSets;
import com.ibm.tivoli.maximo.skd.resources.ListLoadDataSets;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.buckets.AbstractShiftBucketDataSet;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class ResourceData
{
    public TreeSet<Shift> shiftDatesList = new TreeSet<Shift>();

    /** The periods of the resource's record under the relationship. */
    public static List<MboRemote> periods(IMXResource res, String relationship) throws MXException, RemoteException
    {
        List<MboRemote> found = new ArrayList<MboRemote>();
        MboSetRemote periods = ((MXResource) res).getRecord() == null ? null : ((MXResource) res).getRecord().getMboSet(relationship);
        for (int i = 0; periods != null && periods.getMbo(i) != null; i++)
            found.add(periods.getMbo(i));
        return found;
    }

    private static AbstractShiftBucketDataSet[] newBuckets()
    {
        return new AbstractShiftBucketDataSet[] { new AbstractShiftBucketDataSet(Calendar.DAY_OF_MONTH),
            new AbstractShiftBucketDataSet(Calendar.WEEK_OF_YEAR), new AbstractShiftBucketDataSet(Calendar.MONTH) };
    }

    /** The alternate quantity of the resource for the period, 1 when alternate availability is off. */
    private static double alternateQuantity(IMXResource res, MboRemote period, AlternateAvailHashMap alternate) throws MXException, RemoteException
    {
        if (alternate == null || !alternate.isEnabled())
            return 1;
        if (res.getProperty("ITEMNUM") != null)
        {
            AlternateAvailData data = alternate.getToolitemAlternateAvailValue(res.getProperty("ITEMNUM").toString(), new DateRange(period.getDate("STARTTIME"), period.getDate("ENDTIME")));
            return data == null ? 0 : data.ranges.isEmpty() ? data.defaultValue : data.ranges.get(0).getValue();
        }
        Object craft = res.getProperty("CRAFT") != null ? res.getProperty("CRAFT") : res.getProperty("AMCREWTYPE");
        return alternate.getResourceAvailValue(period.getString("SHIFTNUM"), String.valueOf(craft), period.getDate("STARTTIME"));
    }

    public ListAvailDataSets getAvailableHoursData(IMXGanttModel model, IMXResource res, UserInfo userInfo, AlternateAvailHashMap alternateAvail)
    {
        ListAvailDataSets sets = new ListAvailDataSets(model.getResourceDisplay());
        AbstractShiftBucketDataSet[] b = newBuckets();
        try
        {
            for (MboRemote period : periods(res, "AVAIL"))
            {
                Date start = period.getDate("STARTTIME"), end = period.getDate("ENDTIME");
                double minutes = (end.getTime() - start.getTime()) / 60000.0 * alternateQuantity(res, period, alternateAvail);
                for (AbstractShiftBucketDataSet set : b)
                    set.add(start, minutes);
                shiftDatesList.add(new Shift(period.getString("SHIFTNUM"), start, end));
            }
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
        sets.dailyShiftBucket = b[0];
        sets.weeklyShiftBucket = b[1];
        sets.monthlyShiftBucket = b[2];
        return sets;
    }

    public ListLoadDataSets getLoadHoursData(IMXGanttModel model, IMXResource res, UserInfo userInfo)
    {
        ListLoadDataSets sets = new ListLoadDataSets(model.getResourceDisplay());
        AbstractShiftBucketDataSet[] b = newBuckets();
        String resourceId = ((MXResource) res).getID();
        try
        {
            IntShiftData intShifts = new IntShiftData();
            List<MboRemote> load = periods(res, "LOAD");
            for (MboRemote period : load)
                if (!period.isNull("ACTIVITYID"))
                    intShifts.addActivity(resourceId, period.getString("ACTIVITYID"), period.getBoolean("INTERRUPTIBLE"), period.getString("INTSHIFTNUM"));
            for (MboRemote period : periods(res, "AVAIL"))
                intShifts.addShiftRange(period.getString("SHIFTNUM"), period.getDate("STARTTIME"), period.getDate("ENDTIME"));
            for (MboRemote period : load)
            {
                Date start = period.getDate("STARTTIME"), end = period.getDate("ENDTIME");
                Shift shift = intShifts.getIntShift(resourceId, period.getString("ACTIVITYID"));
                if (shift != null)
                {
                    start = start.before(shift.shiftStartDate) ? shift.shiftStartDate : start;
                    end = end.after(shift.shiftEndDate) ? shift.shiftEndDate : end;
                }
                for (AbstractShiftBucketDataSet set : b)
                    set.add(start, Math.max(0, end.getTime() - start.getTime()) / 60000.0);
            }
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
        sets.dailyShiftBucket = b[0];
        sets.weeklyShiftBucket = b[1];
        sets.monthlyShiftBucket = b[2];
        return sets;
    }
}
