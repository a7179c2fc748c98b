// Stand-in of the host: token licence bookkeeping. The tokens the users' HTTP sessions hold are
// records of TOKENLICSESSION (HTTPSESSIONID, USERID); when a session ends, its user's are released.
package psdi.app.tokenlic;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class TokenLicenseUtil
{
    public static void cleanUpHttpSession(String httpSessionId, String userId)
    {
        try
        {
            MboSetRemote tokens = MXServer.getMXServer().getMboSet("TOKENLICSESSION", MXServer.getMXServer().getSystemUserInfo());
            for (MboRemote token = tokens.moveFirst(); token != null; token = tokens.moveNext())
                if (token.getString("httpsessionid").equals(httpSessionId) && token.getString("userid").equalsIgnoreCase(userId))
                    token.delete();
            tokens.save();
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
