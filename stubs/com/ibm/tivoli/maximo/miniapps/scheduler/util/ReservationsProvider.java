// Stand-in of the host's scheduler: what the crew reservation views are given: the model, its
// changes, the app and whether the view shows days.
package com.ibm.tivoli.maximo.miniapps.scheduler.util;

import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

public interface ReservationsProvider
{
    boolean getDailyView();

    String getAppName();

    MXGanttModel getModel();

    ModelChangesManager getModelChangesManager();
}
