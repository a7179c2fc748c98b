// Stand-in of the host's optimization service. It keeps the deployments asked for (the
// optimization server is the host's); finishing a run sets the STATUS of its SKDODMERUN record,
// and a run message is added to SKDODMERUNMSG.
package com.ibm.tivoli.maximo.optimization.service;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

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

    public void ODMEaddRunMsg(long projectId, UserInfo userInfo, String messageKey, boolean isError) throws MXException, RemoteException
    {
        MboSetRemote messages = MXServer.getMXServer().getMboSet("SKDODMERUNMSG", userInfo);
        MboRemote message = messages.add();
        message.setValue("SKDPROJECTID", projectId);
        message.setValue("MSGKEY", messageKey);
        messages.save();
    }
}
