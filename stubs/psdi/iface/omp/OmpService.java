// Stand-in of the host: the operational management product service. The LMOs not yet associated
// are all the records of the LMO table, less those whose LMONAME the record's LMOIMOMP rows hold.
package psdi.iface.omp;

import java.rmi.RemoteException;

import psdi.iface.app.lmo.LMOSet;
import psdi.iface.app.lmo.LMOSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class OmpService
{
    public LMOSetRemote getLMOsNotAssociatedWithIMAndOmp(MboRemote ompIm) throws MXException, RemoteException
    {
        LMOSet lmos = new LMOSet();
        lmos.init("LMO", ompIm.getUserInfo(), false);
        MboSetRemote associated = ompIm.getMboSet("LMOIMOMP");
        for (Mbo lmo : MXServer.getMXServer().getTable("LMO"))
        {
            boolean found = false;
            for (int i = 0; associated.getMbo(i) != null; i++)
                found |= associated.getMbo(i).getString("lmoname").equals(lmo.getString("lmoname"));
            if (!found)
                lmos.load(lmo);
        }
        return lmos;
    }
}
