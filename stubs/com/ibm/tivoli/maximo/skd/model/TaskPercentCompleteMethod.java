// Stand-in of the host's scheduler: percent complete measured by completed tasks: a task is 100
// complete when its STATUS is (a synonym of) COMP or CLOSE, else 0.
package com.ibm.tivoli.maximo.skd.model;

import psdi.server.MXServer;
import psdi.util.MXException;

public class TaskPercentCompleteMethod implements IPercentCompleteMethod
{
    public double getPercentComplete(IMXActivity task)
    {
        try
        {
            String status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("WOSTATUS", task.getString("STATUS"));
            return status.equals("COMP") || status.equals("CLOSE") ? 100 : 0;
        }
        catch (MXException | java.rmi.RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
