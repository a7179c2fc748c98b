// Stand-in of the host: the builds of a planning record.
package psdi.plusa.app.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusATRBuildSetRemote extends MboSetRemote
{
    boolean autoCreate() throws MXException, RemoteException;
}
