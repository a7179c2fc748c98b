// Stand-in of the host: the models of a planning record. The stand-in keeps no catalogue to make
// records from: an auto-create finds records only when the set already holds some.
package psdi.plusa.app.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusATRModelSet extends MboSet implements PlusATRModelSetRemote
{
    public boolean autoCreate() throws MXException, RemoteException
    {
        return !isEmpty();
    }
}
