// Stand-in of the host: the system variables (by organization); a variable is the setting of its
// name, 0 when not set.
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class MaxVarService
{
    public int getInt(String name, String orgid) throws MXException, RemoteException
    {
        String value = MXServer.getMXServer().getProperty(name);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}
