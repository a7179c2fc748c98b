// Stand-in of the host: the system builds (build items placed in a system configuration).
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusACMSystemBuildSetRemote extends MboSetRemote
{
    void setupNewSystemBuild(MboRemote config, MboRemote parentSystemBuild, MboRemote build, MboRemote newSystemBuild, String topLcn, String lcnStructure, List takenLcns) throws MXException, RemoteException;
}
