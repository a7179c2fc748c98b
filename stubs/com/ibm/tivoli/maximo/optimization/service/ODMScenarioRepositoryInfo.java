// Stand-in of the host's optimization service: where a deployed app keeps its scenarios.
package com.ibm.tivoli.maximo.optimization.service;

public class ODMScenarioRepositoryInfo
{
    public ODMScenarioDatabaseType databaseType;
    public String hostName;
    public int port;
    public String instanceName;
    public String userName;
    public String password;
    public boolean validate;

    public void setDatabaseType(ODMScenarioDatabaseType type)
    {
        this.databaseType = type;
    }

    public void setDatabaseHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public void setDatabasePort(int port)
    {
        this.port = port;
    }

    public void setDatabaseInstanceName(String instanceName)
    {
        this.instanceName = instanceName;
    }

    public void setSchemaUserName(String userName)
    {
        this.userName = userName;
    }

    public void setSchemaUserPassword(String password)
    {
        this.password = password;
    }

    public void setValidateDatabaseConnection(boolean validate)
    {
        this.validate = validate;
    }
}
