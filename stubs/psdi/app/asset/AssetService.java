// Stand-in of the host: the asset service; an asset is found in the asset table by the value of
// one of its attributes.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AssetService implements AssetServiceRemote
{
    public MboRemote getAsset(UserInfo userInfo, String attribute, String value) throws MXException, RemoteException
    {
        MboSetRemote assets = MXServer.getMXServer().getMboSet("ASSET", userInfo);
        for (int i = 0; assets.getMbo(i) != null; i++)
            if (assets.getMbo(i).getString(attribute).equals(value))
                return assets.getMbo(i);
        return null;
    }
}
