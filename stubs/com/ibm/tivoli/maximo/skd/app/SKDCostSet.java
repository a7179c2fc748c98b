// Stand-in of the host: a project's costs (SKDCOST, the set under the project), one row a work
// order of the project: the work orders its activities (SKDACTIVITY of the project) are of, by
// OBJECTID, with the order's estimated labor, material, tool and service costs and their total.
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SKDCostSet extends MboSet
{
    static final String[] COSTS = { "ESTLABCOST", "ESTMATCOST", "ESTTOOLCOST", "ESTSERVCOST" };

    /** The rows there were are deleted and one is added for each work order of the project. */
    public void populate() throws MXException, RemoteException
    {
        deleteAll();
        String projectId = getOwner().getString("SKDPROJECTID");
        for (Mbo activity : com.ibm.tivoli.maximo.skd.model.ProjectModel.find("SKDACTIVITY", projectId))
        {
            Mbo wo = activity.isNull("OBJECTID") ? null : MXServer.getMXServer().findMbo("WORKORDER", activity.getLong("OBJECTID"));
            if (wo == null)
                continue;
            MboRemote cost = add();
            cost.setValue("SKDPROJECTID", projectId);
            cost.setValue("WONUM", wo.getString("WONUM"));
            cost.setValue("SITEID", wo.getString("SITEID"));
            double total = 0;
            for (String attribute : COSTS)
            {
                cost.setValue(attribute, wo.getDouble(attribute));
                total += wo.getDouble(attribute);
            }
            cost.setValue("TOTALCOST", total);
        }
    }
}
