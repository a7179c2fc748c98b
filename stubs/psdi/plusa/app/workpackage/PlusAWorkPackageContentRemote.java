// Stand-in of the host: a task card or work order of a work package.
package psdi.plusa.app.workpackage;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAWorkPackageContentRemote extends MboRemote
{
    void refreshPersistentFields(String flightHoursMeter, String flightCyclesMeter) throws MXException, RemoteException;
}
