// Stand-in of the host: the bean of its screen; it takes the inspection form picked in a lookup.
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class MultiAssetLocCIBean extends DataBean
{
    public void setInspFormNum(String inspFormNum) throws MXException, RemoteException
    {
        setValue("inspformnum", inspFormNum, MboConstants.NOACCESSCHECK);
    }
}
