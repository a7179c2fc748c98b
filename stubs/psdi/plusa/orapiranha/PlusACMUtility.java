// Stand-in of the host: the add-on's utilities. The aviation part counts as installed when the
// setting plusa.aviation.installed is 1.
package psdi.plusa.orapiranha;

import java.rmi.RemoteException;

import psdi.server.MXServer;

public class PlusACMUtility
{
    public static boolean isAviationInstalled() throws RemoteException
    {
        return "1".equals(MXServer.getMXServer().getSetting("plusa.aviation.installed"));
    }
}
