// Stand-in of the host's scheduling service (looked up as "SCHEDULER"). It loads a project's
// models from the in-memory tables, at once: the future it hands out is complete, and failed when
// the project is unknown. Its licence check always refuses.
package com.ibm.tivoli.maximo.skd.service;

import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;
import com.ibm.tivoli.maximo.skd.gworkassign.model.GWASchedule;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class SKDAppService
{
    interface Loader<T>
    {
        T load() throws Exception;
    }

    static <T> Future<T> loaded(Loader<T> loader)
    {
        CompletableFuture<T> future = new CompletableFuture<T>();
        try
        {
            future.complete(loader.load());
        }
        catch (Exception e)
        {
            future.completeExceptionally(e);
        }
        return future;
    }

    /** No licence of the product is ever present. */
    public static boolean isLicensePresent(String licence)
    {
        return false;
    }

    private final Map<String, Future<MXGanttModel>> models = new HashMap<String, Future<MXGanttModel>>();

    /** A project's model, kept once loaded until it is removed. */
    public Future<MXGanttModel> getFutureModel(UserInfo userInfo, String projectId, SKDAppServiceCache cache)
    {
        return models.computeIfAbsent(projectId, id -> loaded(() -> new MXGanttModel(id)));
    }

    public Future<Schedule> loadScheduleMax(String projectId, IProjectManagerCallback callback)
    {
        return loaded(() -> new Schedule(projectId));
    }

    public Future<GRSchedule> loadScheduleGR(String projectId, IProjectManagerCallback callback)
    {
        return loaded(() -> new GRSchedule(projectId));
    }

    public Future<GWASchedule> loadScheduleGWA(String projectId, IProjectManagerCallback callback)
    {
        return loaded(() -> new GWASchedule(projectId));
    }

    /** The where clauses of the loaded data are the host's: none to clear here. */
    public void clearPopulateDataObjectsWhere()
    {
    }

    public void removeFutureModel(UserInfo userInfo, String projectId)
    {
        models.remove(projectId);
    }

    public void removeCachedModels(UserInfo userInfo)
    {
        models.clear();
    }

    /** The work orders of the project's activities, by id, read again: the stand-in reads none. */
    public Map<Long, MboRemote> reloadWorkOrders(String projectId, UserInfo userInfo) throws RemoteException, MXException
    {
        return new HashMap<Long, MboRemote>();
    }

    /** The activity takes the status of its work order (by WORKORDERID) when that is among those given. */
    public void refreshActivity(MXActivity activity, Map<Long, MboRemote> workOrders) throws RemoteException, MXException
    {
        MboRemote wo = workOrders.get(activity.getLong("WORKORDERID"));
        if (wo != null)
            activity.setProperty("STATUS", wo.getString("STATUS"));
    }

    /** Constraints are the host's scheduler's; there are none to remove here. */
    public void deleteUncommitedDuplicateConstraints(long projectId, UserInfo userInfo)
    {
    }
}
