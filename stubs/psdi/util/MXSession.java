// Stand-in of the host: a user's session on the business-object server.
package psdi.util;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * Keeps only user info; getProfile makes a new profile each call; lookups and sets go to MXServer.
 */
public class MXSession
{
    private final UserInfo userInfo;

    public MXSession(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public ProfileRemote getProfile() throws MXException, RemoteException
    {
        return new ProfileRemote();
    }

    public Object lookup(String serviceName) throws MXException, RemoteException
    {
        return MXServer.getMXServer().lookup(serviceName);
    }

    /** A message of the host's message table (see MaxMessage). */
    public String getMessage(String group, String key) throws MXException, RemoteException
    {
        return MaxMessage.find(group, key).getMessage();
    }

    public MboSetRemote getMboSet(String objectName) throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMboSet(objectName, userInfo);
    }
}
