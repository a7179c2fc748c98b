/*
 * Adapts a CrewAssignViewBean to the ReservationsProvider interface. The daily-view flag comes
 * from the bean, and the app name is fixed. The Gantt model is loaded by blocking on the bean's
 * project future. One BatchChangesManager is built lazily from the bean's scheduler service and
 * current project, then reused on later calls.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.crews;

import com.ibm.tivoli.maximo.miniapps.scheduler.util.BatchChangesManager;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ModelChangesManager;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ReservationsProvider;
import com.ibm.tivoli.maximo.skd.model.MXGanttModel;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.concurrent.ExecutionException;

import psdi.util.MXException;

public class ReservationProdiderImpl implements ReservationsProvider {
    
    private CrewAssignViewBean bean;
    private BatchChangesManager modelChangesManager;
    
    public ReservationProdiderImpl(CrewAssignViewBean bean) {
        this.bean = bean;
    }
    
    @Override
    public boolean getDailyView() {
        return bean.isDailyView();
    }
    
    @Override
    public String getAppName() {
        return "CGRPASSIGN";
    }
    
    @Override
    public MXGanttModel getModel() {
        try {
            // loadProject is called with null, and get() blocks until the model is ready. Any
            // failure is printed and yields null. For InterruptedException the thread's interrupt
            // flag is set again, so code further up still sees the interrupt.
            return bean.loadProject(null).get();
        } catch (RemoteException | InterruptedException  | ExecutionException | MXException e) {
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public ModelChangesManager getModelChangesManager() {
        // The manager is built on the first call. If its constructor throws, the field stays null,
        // null is returned, and the next call tries again.
        if (modelChangesManager == null) {
            try {
                modelChangesManager = new BatchChangesManager(bean.getSKDAppServiceBean(), bean.getCurrentProjectId(), bean);
            } catch (MXException | IOException e) {
                e.printStackTrace();
            }
        }
        
        return modelChangesManager;
    }

}
