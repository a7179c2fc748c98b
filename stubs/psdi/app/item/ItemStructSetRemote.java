// Stand-in of the host: a set of item structure (kit) lines.
package psdi.app.item;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ItemStructSetRemote extends MboSetRemote
{
    void copyIAS() throws MXException, RemoteException;
}
