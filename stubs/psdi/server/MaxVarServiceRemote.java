// Stand-in of the host: the service of the system variables (MAXVARS).
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MaxVarServiceRemote
{
    String getString(String varName, String orgId) throws MXException, RemoteException;

    boolean getBoolean(String varName, String orgId) throws MXException, RemoteException;
}
