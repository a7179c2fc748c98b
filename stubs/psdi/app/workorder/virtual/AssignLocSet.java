// Stand-in of the host: the repair locations offered for an assignment; its location list is the
// LOCATIONS table.
package psdi.app.workorder.virtual;

import com.ibm.tivoli.maximo.skd.app.SKDProject;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AssignLocSet extends MboSet implements AssignLocSetRemote
{
    public void setFromSKD(boolean fromSKD) throws MXException, RemoteException
    {
    }

    public void setSKDProject(SKDProject project) throws MXException, RemoteException
    {
    }

    public MboSetRemote getLocationSet(MboSetRemote laborQuery) throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMboSet("LOCATIONS", getUserInfo());
    }
}
