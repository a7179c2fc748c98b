// Stand-in of the host: a configuration model, with the build item and configuration that are
// current in its trees.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusACMModelRemote extends MboRemote
{
    MboRemote getCMBuild() throws MXException, RemoteException;

    void setCMBuild(MboRemote build) throws RemoteException;

    void setCMConfig(MboRemote config) throws MXException, RemoteException;
}
