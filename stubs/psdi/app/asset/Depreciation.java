// Stand-in of the host: a depreciation record; its schedule lines are its children under
// DEPSCHEDULE. The start date check and the preview (a calculation of the host's) do nothing.
package psdi.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class Depreciation extends Mbo implements DepreciationRemote
{
    public void validateAndClearStartDateByItem() throws MXException, RemoteException
    {
    }

    public void generateDepreciationSchedulePreviewByItem() throws MXException, RemoteException
    {
    }
}
