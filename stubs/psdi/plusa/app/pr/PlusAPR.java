// Stand-in of the host: a purchase requisition of the add-on. Its vendor's capabilities that the lines
// need are its child records under PLUSAVENDCAPAB; the check answers true while one of them is
// not validated (VALIDATED false), which is when the approval asks the user.
package psdi.plusa.app.pr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusAPR extends StatefulMbo implements PlusAPRRemote
{
    public boolean verifyIfCapabilityIsCompleted() throws MXException, RemoteException
    {
        MboSetRemote capabilities = getMboSet("PLUSAVENDCAPAB");
        MboRemote capability;
        for (int i = 0; (capability = capabilities.getMbo(i)) != null; i++)
            if (!capability.getBoolean("validated"))
                return true;
        return false;
    }
}
