// Stand-in of the host: a set of security groups.
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface MaxGroupSetRemote extends MboSetRemote
{
    void setIsLookup(boolean isLookup) throws MXException, RemoteException;
}
