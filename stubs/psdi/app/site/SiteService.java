// Stand-in of the host: the site service; a site's organization is the ORGID of its record in
// the SITE table, null for a site it does not hold.
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SiteService implements SiteServiceRemote
{
    public String getOrgForSite(String siteid, UserInfo userInfo) throws MXException, RemoteException
    {
        for (Mbo site : MXServer.getMXServer().getTable("SITE"))
            if (site.getString("siteid").equals(siteid))
                return site.getString("orgid");
        return null;
    }
}
