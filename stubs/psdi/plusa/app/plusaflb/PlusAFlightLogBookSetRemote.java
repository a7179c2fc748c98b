// Stand-in of the host: a set of flight log books.
package psdi.plusa.app.plusaflb;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusAFlightLogBookSetRemote extends MboSetRemote
{
    void changeFLBType(String flbType, String revisionNum, String memo, Date asOf) throws MXException, RemoteException;

    String getExternalValues(String domain, String internal, String siteId, String orgId) throws MXException, RemoteException;
}
