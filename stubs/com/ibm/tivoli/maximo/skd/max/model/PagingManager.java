// Stand-in of the host's scheduler: the pages of a schedule sent to the client (of the page size
// of its data spec, 100 rows unless set), its activities by id, and the store of its changed
// constraints. Pages are counted from 1. Compared with another project's schedule, a page holds the
// activities both have, in id order; those only this one has are its missing objects, marked with
// its project id in "Scenario".
package com.ibm.tivoli.maximo.skd.max.model;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.max.service.Page;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;

import psdi.util.MXException;

public class PagingManager
{
    /** What a page is made of: its size. */
    public static class DataSpec
    {
        private int pageSize = 100;

        public void setPageSize(int pageSize)
        {
            this.pageSize = pageSize;
        }

        public void notifyChanged()
        {
        }
    }

    private final Schedule schedule;
    private final DataSpec dataSpec = new DataSpec();

    PagingManager(Schedule schedule)
    {
        this.schedule = schedule;
    }

    public void invalidate()
    {
    }

    public void clearCachedData()
    {
    }

    public DataSpec getDataSpec()
    {
        return dataSpec;
    }

    public ConstraintDataManager getConstraintDataManager()
    {
        return new ConstraintDataManager(schedule);
    }

    public MXActivity getItemById(String id)
    {
        return schedule.getActivityForId(id);
    }

    private List<MXActivity> others(long otherProjectId, boolean shared)
    {
        Schedule other;
        try
        {
            other = new Schedule(String.valueOf(otherProjectId));
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
        List<MXActivity> found = new ArrayList<MXActivity>();
        for (MXActivity activity : schedule.getActivities())
            if ((other.getActivityForId(activity.getID()) != null) == shared)
                found.add(activity);
        found.sort(Comparator.comparing(MXActivity::getID));
        return found;
    }

    List<MXActivity> common(long otherProjectId)
    {
        return others(otherProjectId, true);
    }

    public Page getFlatPage(int pageNumber, long otherProjectId)
    {
        List<MXActivity> shared = common(otherProjectId);
        int from = Math.max(0, (pageNumber - 1) * dataSpec.pageSize);
        return new Page(new ArrayList<Object>(pageNumber < 1 ? new ArrayList<MXActivity>() : shared.subList(Math.min(from, shared.size()), Math.min(from + dataSpec.pageSize, shared.size()))));
    }

    /** The number of the last page of the activities both share (1 when there are none). */
    public int getComparePageCount(Schedule schedule, long otherProjectId)
    {
        return Math.max(1, (common(otherProjectId).size() + dataSpec.pageSize - 1) / dataSpec.pageSize);
    }

    public JSONArray loadMissingDataObjects(Schedule schedule, long otherProjectId)
    {
        JSONArray missing = new JSONArray();
        for (MXActivity activity : others(otherProjectId, false))
        {
            activity.put("Scenario", GanttModelUtil.getFormattedProjectID(schedule.getProjectId()));
            missing.add(activity);
        }
        return missing;
    }
}
