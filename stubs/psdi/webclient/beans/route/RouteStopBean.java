// Stand-in of the host: the bean of its screen; it takes the inspection form picked in a lookup.
package psdi.webclient.beans.route;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class RouteStopBean extends DataBean
{
    public void setInspFormNum(String inspFormNum) throws MXException, RemoteException
    {
        setValue("inspformnum", inspFormNum, MboConstants.NOACCESSCHECK);
    }
}
