// Stand-in of the host: an install or removal of an asset on another.
package psdi.plusa.app.plusasa;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusASAOnOffRemote extends MboRemote
{
    void installRemove() throws MXException, RemoteException;
}
