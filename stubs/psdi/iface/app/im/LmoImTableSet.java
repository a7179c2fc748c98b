// Stand-in of the host: the set behind the select-LMO dialog of an IM record. fillData lists the
// records of the LMO table; fillParent adds a row to the parent set for each one selected, with
// the IM record's name and version and the LMO's name.
package psdi.iface.app.im;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class LmoImTableSet extends MboSet implements LmoImTableSetRemote
{
    private MboRemote im;

    public void fillData(MboSetRemote imSet) throws MXException, RemoteException
    {
        im = imSet.getMbo();
        for (Mbo lmo : MXServer.getMXServer().getTable("LMO"))
            load(lmo);
    }

    public void fillParent(MboSetRemote parentSet) throws MXException, RemoteException
    {
        for (Object lmo : getSelection())
        {
            MboRemote row = parentSet.add();
            row.setValue("imname", im == null ? "" : im.getString("imname"), NOACCESSCHECK);
            row.setValue("imversion", im == null ? "" : im.getString("imversion"), NOACCESSCHECK);
            row.setValue("lmoname", ((MboRemote) lmo).getString("lmoname"), NOACCESSCHECK);
        }
    }
}
