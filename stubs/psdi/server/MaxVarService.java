// Stand-in of the host: the system variables (by organization); a variable is the setting of its
// name, 0 when not set. As a service it is looked up as MAXVARS.
package psdi.server;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class MaxVarService implements MaxVarServiceRemote
{
    public int getInt(String name, String orgid) throws MXException, RemoteException
    {
        String value = MXServer.getMXServer().getSetting(name);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    public String getString(String name, String orgid) throws MXException, RemoteException
    {
        return MXServer.getMXServer().getSetting(name);
    }

    public boolean getBoolean(String name, String orgid) throws MXException, RemoteException
    {
        String value = getString(name, orgid);
        return value != null && (value.trim().equals("1") || value.trim().equalsIgnoreCase("Y"));
    }
}
