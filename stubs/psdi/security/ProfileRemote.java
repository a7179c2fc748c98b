// Stand-in of the host: a user's security profile; the stand-in grants every application option.
package psdi.security;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class ProfileRemote
{
    /** The user's default organization: the setting defaultorg. */
    public String getDefaultOrg() throws MXException, RemoteException
    {
        return psdi.server.MXServer.getMXServer().getProperty("defaultorg");
    }

    public String getDefaultSite() throws MXException, RemoteException
    {
        return null;
    }

    public boolean getAppOptionAuth(String app, String option, String siteid) throws MXException, RemoteException
    {
        return true;
    }

}
