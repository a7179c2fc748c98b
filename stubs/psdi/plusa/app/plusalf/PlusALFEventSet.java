// Stand-in of the host: a set of scheduled inspection events; the records it fetches need no
// initialization in the stand-in, so suppressing it changes nothing.
package psdi.plusa.app.plusalf;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusALFEventSet extends MboSet implements PlusALFEventSetRemote
{
    public void setInitSuppressed(boolean suppressed) throws MXException, RemoteException
    {
    }
}
