// Stand-in of the host: a configuration model, with the build item and configuration that are
// current in its trees.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusACMModel extends Mbo implements PlusACMModelRemote
{
    private MboRemote cmBuild;
    private MboRemote cmConfig;

    public MboRemote getCMBuild() throws MXException, RemoteException
    {
        return cmBuild;
    }

    public void setCMBuild(MboRemote build) throws RemoteException
    {
        cmBuild = build;
    }

    public MboRemote getCMConfig() throws MXException, RemoteException
    {
        return cmConfig;
    }

    public void setCMConfig(MboRemote config) throws MXException, RemoteException
    {
        cmConfig = config;
    }
}
