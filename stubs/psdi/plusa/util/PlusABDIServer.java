// Stand-in of the host: the checks of an asset's configurations against its configuration model,
// run in the background by the host; the stand-in runs none.
package psdi.plusa.util;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusABDIServer
{
    public static void checkConfigurations(long queueId, MboRemote onOff, long flags) throws MXException, RemoteException
    {
    }

    public static void checkMissingConfigurations(long queueId, MboRemote onOff, long flags) throws MXException, RemoteException
    {
    }
}
