// Stand-in of the host: a meter of a preventive maintenance record; its last scheduled event is
// its child record under PLUSALASTLFEVENT.
package psdi.plusa.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusAPMMeter extends Mbo implements PlusAPMMeterRemote
{
    public MboRemote getLastPlusALFEvent() throws MXException, RemoteException
    {
        return getMboSet("PLUSALASTLFEVENT").getMbo(0);
    }
}
