// Stand-in of the host: a work package of the add-on, as the beans see it.
package psdi.plusa.app.workpackage;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusa.app.plusalf.PlusALFEventProjectionRemote;
import psdi.plusa.app.workorder.PlusAWORemote;
import psdi.util.MXException;

public interface PlusAWorkPackageRemote extends StatefulMboRemote
{
    boolean isInternalStatus(String internalStatus) throws MXException, RemoteException;

    void populate() throws MXException, RemoteException;

    void generateWorkOrders(boolean addExisting) throws MXException, RemoteException;

    void canReviseWP() throws MXException, RemoteException;

    MboRemote reviseWP() throws MXException, RemoteException;

    void generatePMActionsForDuplicates() throws MXException, RemoteException;

    void validateIfPMsCanBeRemoved() throws MXException, RemoteException;

    void validateIfTasksCanBeAddedOrDeleted() throws MXException, RemoteException;

    void validateAdditionToWorkPackage(PlusALFEventProjectionRemote event) throws MXException, RemoteException;

    void copyEventToWorkPackage(PlusALFEventProjectionRemote event, Set<Long> pmUids) throws MXException, RemoteException;

    void removeWorkPackageContent(PlusAWorkPackageContentRemote content) throws MXException, RemoteException;

    void createWO(MboRemote workOrder) throws MXException, RemoteException;

    String getParentWorkOrder(PlusAWORemote workOrder) throws MXException, RemoteException;
}
