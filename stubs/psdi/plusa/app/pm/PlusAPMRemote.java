// Stand-in of the host: a PM record of the add-on, as the beans see it.
package psdi.plusa.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusAPMRemote extends StatefulMboRemote
{
    boolean lowerToleranceNotReached() throws MXException, RemoteException;

    boolean hasOpenWorkOrders() throws MXException, RemoteException;

    boolean isThresholdExceeded() throws MXException, RemoteException;

    void canRevisePlusAPM() throws MXException, RemoteException;

    MboRemote revisePlusAPM() throws MXException, RemoteException;

    boolean updateTCFrequency() throws MXException, RemoteException;

    MboRemote getActivePMExtension() throws MXException, RemoteException;

    MboRemote getLastPlusALFEvent() throws MXException, RemoteException;

    String getWorkType() throws MXException, RemoteException;

    boolean isDuplicateMaster() throws MXException, RemoteException;

    void removeFromWorkPackage() throws MXException, RemoteException;

    long getPMMeterID() throws MXException, RemoteException;
}
