// Stand-in of the host's optimization service. It keeps the deployments asked for (the
// optimization server is the host's); finishing a run sets the STATUS of its SKDODMERUN record,
// and a run message is added to SKDODMERUNMSG. A run is running while its STATUS is RUNNING.
package com.ibm.tivoli.maximo.optimization.service;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OptimizationService implements OptimizationServiceRemote
{
    public final List<ODMAppDeployInfo> deployed = new ArrayList<ODMAppDeployInfo>();

    public void deployOptimizationApp(String appName, ODMAppDeployInfo info, UserInfo userInfo)
    {
        deployed.add(info);
    }

    public void finishSKDODMERUN(long projectId, String status, long runUniqueId) throws MXException, RemoteException
    {
        MboRemote run = MXServer.getMXServer().getMboSet("SKDODMERUN", null).getMboForUniqueId(runUniqueId);
        if (run != null)
            run.setValue("STATUS", status);
    }

    /** Finishes the project's running runs. */
    public void finishSKDODMERUN(long projectId, String status) throws MXException, RemoteException
    {
        for (Mbo run : running(projectId))
            run.setValue("STATUS", status);
    }

    /** The project's runs (table SKDODMERUN) whose STATUS is RUNNING. */
    public static List<Mbo> running(long projectId) throws MXException, RemoteException
    {
        List<Mbo> runs = new ArrayList<Mbo>();
        for (Mbo run : MXServer.getMXServer().getTable("SKDODMERUN"))
            if (run.getLong("SKDPROJECTID") == projectId && run.getString("STATUS").equals("RUNNING"))
                runs.add(run);
        return runs;
    }

    /** The projects whose runs a progress dialog listens to. */
    public final List<Long> listening = new ArrayList<Long>();

    public void listenToODMERun(MboRemote run, boolean listen, long projectId)
    {
        listening.remove(projectId);
        if (listen)
            listening.add(projectId);
    }

    public boolean ODMEIsRunning(long projectId) throws MXException, RemoteException
    {
        return !running(projectId).isEmpty();
    }

    public void ODMEclearRunMsg(long projectId) throws MXException, RemoteException
    {
        for (Mbo message : new ArrayList<Mbo>(MXServer.getMXServer().getTable("SKDODMERUNMSG")))
            if (message.getLong("SKDPROJECTID") == projectId)
                MXServer.getMXServer().getTable("SKDODMERUNMSG").remove(message);
    }

    /** Takes away the runs that are no longer running. */
    public void ODMEclearCompleted() throws MXException, RemoteException
    {
        for (Mbo run : new ArrayList<Mbo>(MXServer.getMXServer().getTable("SKDODMERUN")))
            if (!run.getString("STATUS").equals("RUNNING"))
                MXServer.getMXServer().getTable("SKDODMERUN").remove(run);
    }

    public void ODMEaddRunMsg(long projectId, UserInfo userInfo, String messageKey, boolean isError) throws MXException, RemoteException
    {
        MboSetRemote messages = MXServer.getMXServer().getMboSet("SKDODMERUNMSG", userInfo);
        MboRemote message = messages.add();
        message.setValue("SKDPROJECTID", projectId);
        message.setValue("MSGKEY", messageKey);
        messages.save();
    }
}
