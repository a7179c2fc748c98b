// Stand-in of the host: brings a change made in a dialog into the app's schedule model. The
// selected activity is the model's activity whose UNIQUEID is the id given; a refresh puts the
// properties given on the activity.
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.MXActivity;
import com.ibm.tivoli.maximo.skd.model.ProjectModel;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

public class SKDRefreshModelFromDialogAction
{
    private final IMXGanttModel model;
    private final MXActivity selected;

    public SKDRefreshModelFromDialogAction(AppInstance app, WebClientSession session, long uniqueId, boolean workOrder) throws MXException, RemoteException
    {
        model = ((SKDProjectAppBean) app.getAppBean()).loadModel();
        MXActivity found = null;
        for (MXActivity activity : ((ProjectModel) model).getActivities())
            if (String.valueOf(uniqueId).equals(String.valueOf(activity.getProperty("UNIQUEID"))))
                found = activity;
        selected = found;
    }

    public IMXGanttModel getModel()
    {
        return model;
    }

    public IMXActivity getSelectedActivity()
    {
        return selected;
    }

    public boolean isGAWorkViewTabSelected()
    {
        return false;
    }

    public void refreshModel(Map<String, Object> properties)
    {
        refreshModel(properties, selected);
    }

    public void refreshModel(Map<String, Object> properties, IMXActivity activity)
    {
        for (Map.Entry<String, Object> e : properties.entrySet())
            ((MXActivity) activity).setProperty(e.getKey(), e.getValue());
    }
}
