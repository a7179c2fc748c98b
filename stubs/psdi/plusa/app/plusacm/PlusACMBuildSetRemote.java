// Stand-in of the host: the build items of a model.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusACMBuildSetRemote extends MboSetRemote
{
    void setupNewBuild(MboRemote parentBuild, MboRemote newBuild, int siblingOrChild, String lcnStructure) throws MXException, RemoteException;
}
