// Stand-in of the host: a node of the extended drill-down tree. It points at the record of the
// object OBJECTNAME whose unique id is OBJECTVALUE.
package psdi.app.common.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class ExtDrillDown extends Mbo implements ExtDrillDownRemote
{
    public MboRemote getPointedMbo() throws MXException, RemoteException
    {
        if (isNull("objectname") || isNull("objectvalue"))
            return null;
        return MXServer.getMXServer().getMboSet(getString("objectname"), getUserInfo()).getMboForUniqueId(getLong("objectvalue"));
    }
}
