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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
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

    private final Map<String, Future<Schedule>> schedules = new HashMap<String, Future<Schedule>>();

    /** A project's schedule, kept once loaded (with the changes made to it) until it is removed. */
    public Future<Schedule> loadScheduleMax(String projectId, IProjectManagerCallback callback)
    {
        return schedules.compute(projectId, (id, s) -> s != null && !((CompletableFuture<Schedule>) s).isCompletedExceptionally() ? s : loaded(() -> new Schedule(id)));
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
        schedules.remove(projectId);
    }

    public void removeCachedModels(UserInfo userInfo)
    {
        models.clear();
        schedules.clear();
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

    /** The project's constraints (SKDCONSTRAINT) that repeat an earlier one's SOURCE, TARGET and TYPE are deleted. */
    public void deleteUncommitedDuplicateConstraints(long projectId, UserInfo userInfo) throws RemoteException, MXException
    {
        for (MboRemote project : MXServer.getMXServer().getTable("SKDPROJECT"))
            if (project.getLong("SKDPROJECTID") == projectId)
            {
                MboSetRemote constraints = project.getMboSet("SKDCONSTRAINT");
                Set<String> seen = new HashSet<String>();
                for (int i = 0; constraints.getMbo(i) != null; i++)
                {
                    MboRemote c = constraints.getMbo(i);
                    if (!seen.add(c.getString("SOURCE") + "\t" + c.getString("TARGET") + "\t" + c.getString("TYPE").toLowerCase()))
                        c.delete();
                }
                constraints.save();
            }
    }
}
