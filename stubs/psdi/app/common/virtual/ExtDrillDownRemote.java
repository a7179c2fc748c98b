// Stand-in of the host: a node of the extended drill-down tree.
package psdi.app.common.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ExtDrillDownRemote extends MboRemote
{
    MboRemote getPointedMbo() throws MXException, RemoteException;
}
