// Stand-in of the host: a meter of a preventive maintenance record, as the beans see it.
package psdi.plusa.app.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAPMMeterRemote extends MboRemote
{
    MboRemote getLastPlusALFEvent() throws MXException, RemoteException;
}
