// Stand-in of the host: the set of the location/asset drill-down dialog.
package psdi.app.common.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface DrillDownSetRemote extends MboSetRemote
{
    void setup() throws MXException, RemoteException;

    void setOriginatingInfo(MboSetRemote originatingSet, String attribute, int pageType) throws MXException, RemoteException;

    String startWithLocationOrAsset() throws MXException, RemoteException;

    String getAssetField() throws MXException, RemoteException;

    boolean wasAssetNull() throws MXException, RemoteException;

    boolean wasLocNull() throws MXException, RemoteException;
}
