// Stand-in of the host: a set of flight log books. A change of type goes to the selected log
// books, or to the current one when none is selected.
package psdi.plusa.app.plusaflb;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusAFlightLogBookSet extends MboSet implements PlusAFlightLogBookSetRemote
{
    public void changeFLBType(String flbType, String revisionNum, String memo, Date asOf) throws MXException, RemoteException
    {
        Vector<MboRemote> targets = getSelection();
        if (targets.isEmpty() && getMbo() != null)
            targets.add(getMbo());
        for (MboRemote flb : targets)
        {
            flb.setValue("flbtype", flbType);
            flb.setValue("revisionnum", revisionNum);
        }
    }

    /** The external values of the internal value, comma separated. */
    public String getExternalValues(String domain, String internal, String siteId, String orgId) throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMaximoDD().getTranslator().toExternalList(domain, internal).replace("'", "");
    }
}
