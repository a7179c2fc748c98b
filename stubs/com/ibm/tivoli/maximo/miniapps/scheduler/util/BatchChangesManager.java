// Stand-in of the host's scheduler: keeps the changes of a project's model, made in a view, as one
// batch for the session's scheduler state.
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import java.io.IOException;
import java.rmi.RemoteException;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;

import psdi.util.MXException;

public class BatchChangesManager implements ModelChangesManager
{
    private final SKDAppServiceBeanRemote state;
    private final String projectId;

    public BatchChangesManager(SKDAppServiceBeanRemote state, String projectId, AbstractTreeGridMiniAppBean bean) throws MXException, IOException
    {
        this.state = state;
        this.projectId = projectId;
    }

    public String getProjectId()
    {
        return projectId;
    }

    public boolean hasChanges()
    {
        try
        {
            return state != null && state.hasModelChanges();
        }
        catch (RemoteException e)
        {
            return false;
        }
    }
}
