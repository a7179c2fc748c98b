// Stand-in of the host: a reference of a PM group's hierarchy; its parent reference is the first
// row of its PLUSAREFPARENT relationship.
package psdi.plusa.app.pmgroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusAPMGroupRef extends Mbo implements PlusAPMGroupRefRemote
{
    public MboRemote getParentRef(PlusAPMGroupRefRemote ref) throws MXException, RemoteException
    {
        return ref.getMboSet("PLUSAREFPARENT").getMbo(0);
    }
}
