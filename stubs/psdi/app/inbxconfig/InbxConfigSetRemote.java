// Stand-in of the host: the set of inbox column settings.
package psdi.app.inbxconfig;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface InbxConfigSetRemote extends MboSetRemote
{
    void setInboxColumns() throws MXException, RemoteException;
}
