// Stand-in of the host: the site service, as the beans look it up by the name SITE.
package psdi.app.site;

import java.rmi.RemoteException;

import psdi.security.UserInfo;
import psdi.util.MXException;

public interface SiteServiceRemote
{
    String getOrgForSite(String siteid, UserInfo userInfo) throws MXException, RemoteException;
}
