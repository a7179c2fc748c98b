// Stand-in of the host: a depreciation record of an item or asset.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface DepreciationRemote extends MboRemote
{
    void validateAndClearStartDateByItem() throws MXException, RemoteException;

    void generateDepreciationSchedulePreviewByItem() throws MXException, RemoteException;
}
