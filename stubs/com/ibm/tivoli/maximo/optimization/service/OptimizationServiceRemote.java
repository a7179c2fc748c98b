// Stand-in of the host's optimization service (looked up as "OPTIMIZATION"), as the beans see it.
package com.ibm.tivoli.maximo.optimization.service;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface OptimizationServiceRemote
{
    void deployOptimizationApp(String appName, ODMAppDeployInfo info, UserInfo userInfo) throws MXException, RemoteException;

    void finishSKDODMERUN(long projectId, String status, long runUniqueId) throws MXException, RemoteException;

    void ODMEaddRunMsg(long projectId, UserInfo userInfo, String messageKey, boolean isError) throws MXException, RemoteException;

    void finishSKDODMERUN(long projectId, String status) throws MXException, RemoteException;

    void listenToODMERun(MboRemote run, boolean listen, long projectId) throws MXException, RemoteException;

    boolean ODMEIsRunning(long projectId) throws MXException, RemoteException;

    void ODMEclearRunMsg(long projectId) throws MXException, RemoteException;

    void ODMEclearCompleted() throws MXException, RemoteException;
}
