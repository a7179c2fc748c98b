// Stand-in of the host: a build item of a configuration model (a position in its structure).
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusACMBuildRemote extends MboRemote
{
    void updateFlags(MboRemote variation) throws MXException, RemoteException;

    void changePosition(boolean moveUp, boolean indent) throws MXException, RemoteException;

    void resetOldLCN() throws MXException, RemoteException;

    void rollBackLCN() throws MXException, RemoteException;

    void canDeleteBuildWithMelWorkOrder(PlusACMBuildRemote build) throws MXException, RemoteException;

    void canDeleteBuildWithMelJobPlan(PlusACMBuildRemote build) throws MXException, RemoteException;
}
