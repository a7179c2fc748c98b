// Stand-in of the host's optimization service: what a deployment of an optimization app sends.
package com.ibm.tivoli.maximo.optimization.service;

public class ODMAppDeployInfo
{
    public String applicationId;
    public String optimizationServerURL;
    public ODMScenarioRepositoryInfo scenarioRepositoryInfo;

    public void setApplicationId(String applicationId)
    {
        this.applicationId = applicationId;
    }

    public void setOptimizationServerURL(String url)
    {
        this.optimizationServerURL = url;
    }

    public void setScenarioRepositoryInfo(ODMScenarioRepositoryInfo info)
    {
        this.scenarioRepositoryInfo = info;
    }
}
