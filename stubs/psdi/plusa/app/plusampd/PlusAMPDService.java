// Stand-in of the host: the service that imports MPD files and task cards (registered as PLUSAMPD).
// A processed file is marked PROCESSED; a processed task card becomes a PLUSAOMPLINK row of the
// program, with its TASKNUM.
package psdi.plusa.app.plusampd;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusAMPDService implements PlusAMPDServiceRemote
{
    public void processFile(MboRemote mpd, long fileId, String fullFileName, ByteArrayOutputStream content) throws MXException, RemoteException
    {
        MboRemote file = mpd.getMboSet("PLUSAMPDFILE").getMboForUniqueId(fileId);
        if (file != null)
            file.setValue("status", "PROCESSED", MboConstants.NOACCESSCHECK);
    }

    public void processPlusAMPDTaskCard(MboRemote program, MboRemote taskCard) throws MXException, RemoteException
    {
        program.getMboSet("PLUSAOMPLINK").add().setValue("tasknum", taskCard.getString("tasknum"));
    }
}
