// Stand-in of the host: a fleet of aircraft.
package psdi.plusa.app.plusafleet;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusACMFleetRemote extends MboRemote
{
    void dissociateFromMasterPM(String masterPMNum) throws MXException, RemoteException;
}
