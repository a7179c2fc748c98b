// Stand-in of the host: a set of security groups, which can be put in lookup mode.
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class MaxGroupSet extends MboSet implements MaxGroupSetRemote
{
    private boolean lookup;

    public void setIsLookup(boolean isLookup) throws MXException, RemoteException
    {
        lookup = isLookup;
    }

    public boolean isLookup()
    {
        return lookup;
    }
}
