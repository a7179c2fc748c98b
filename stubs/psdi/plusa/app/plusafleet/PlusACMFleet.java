// Stand-in of the host: a fleet of aircraft; dissociated from a master PM, it leaves the list of
// the master PM's fleets.
package psdi.plusa.app.plusafleet;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class PlusACMFleet extends Mbo implements PlusACMFleetRemote
{
    public void dissociateFromMasterPM(String masterPMNum) throws MXException, RemoteException
    {
        delete();
    }
}
