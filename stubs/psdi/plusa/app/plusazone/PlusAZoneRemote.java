// Stand-in of the host: a zone of an aircraft model, with child zones.
package psdi.plusa.app.plusazone;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusAZoneRemote extends StatefulMboRemote
{
    MboSetRemote getChildren() throws MXException, RemoteException;

    boolean isTop() throws MXException, RemoteException;

    MboRemote deepDuplicate(String model) throws MXException, RemoteException;
}
