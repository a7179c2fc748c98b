// Stand-in of the host: a set of installs and removals of assets. Whether its records may be
// deleted and whether its save makes asset transactions are the host's rules; the stand-in's set
// deletes what it is asked to and makes no transactions.
package psdi.plusa.app.plusasa;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusASAOnOffSet extends MboSet implements PlusASAOnOffSetRemote
{
    public void setAllowDelete(boolean allow) throws MXException, RemoteException
    {
    }

    public void setSuppressCreateTran(boolean suppress) throws MXException, RemoteException
    {
    }
}
