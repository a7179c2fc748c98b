// Stand-in of the host: a configuration (variation, system, role or operating program) of a
// model; configurations form a tree through NHCONFIGID, the id of the one above.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PlusACMConfigRemote extends MboRemote
{
    MboSetRemote getChildren() throws MXException, RemoteException;

    int numberOfChildren() throws MXException, RemoteException;

    boolean isCheckboxVisible() throws MXException, RemoteException;

    boolean isConfigTypeEqualsTo(String type) throws MXException, RemoteException;
}
