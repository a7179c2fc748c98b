// Stand-in of the host's scheduler: the Gantt model of a project, a tree of resources under a root.
package com.ibm.tivoli.maximo.skd.model;

import ilog.views.gantt.IlvResource;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class MXGanttModel extends ProjectModel
{
    public MXGanttModel(String projectId) throws MXException, RemoteException
    {
        super(projectId);
    }

    public IlvResource getRootResource()
    {
        return rootResource;
    }

    public MXActivity getRootActivity()
    {
        return rootActivity;
    }

    public MXActivity getChildActivity(MXActivity activity, int index)
    {
        return activity.getChildren().get(index);
    }

    public int getChildCount(IlvResource resource)
    {
        return ((MXResource) resource).getChildren().size();
    }

    public IlvResource getChildResource(IlvResource resource, int index)
    {
        return ((MXResource) resource).getChildren().get(index);
    }
}
