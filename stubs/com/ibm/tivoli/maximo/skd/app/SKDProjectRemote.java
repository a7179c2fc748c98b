// Stand-in of the host: a scheduler project (a scenario of a project) as the beans see it.
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public interface SKDProjectRemote extends MboRemote
{
    void setPublishFlag(boolean publish) throws MXException, RemoteException;

    void setScenarioFlag(boolean scenario) throws MXException, RemoteException;

    void setScenarioType(int type) throws MXException, RemoteException;

    void setScenarioType(String type) throws MXException, RemoteException;

    String getScenarioTypeStr() throws MXException, RemoteException;

    long getBaseLineUniqueId() throws MXException, RemoteException;

    long getDefaultScenarioUniqueId(String projectName) throws MXException, RemoteException;

    void updateProjectData() throws MXException, RemoteException;

    void setCurrentSkdODMERunId(long runId) throws MXException, RemoteException;

    long getCurrentSkdODMERunId() throws MXException, RemoteException;

    void removeCronTaskInstance(boolean once) throws MXException, RemoteException;

    boolean isOptimizationInprogress() throws MXException, RemoteException;

    void runOptimization(UserInfo userInfo, boolean async) throws MXException, RemoteException;

    MboSetRemote getProjectsList(MboSetRemote projects, String userName) throws MXException, RemoteException;
}
