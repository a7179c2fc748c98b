// Stand-in of the host: a meter deployed on an asset of the add-on; its time-since fields take any value.
package psdi.plusa.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class PlusAAssetMeter extends Mbo implements PlusAAssetMeterRemote
{
    public void validateTimeSinceFields() throws MXException, RemoteException
    {
    }
}
