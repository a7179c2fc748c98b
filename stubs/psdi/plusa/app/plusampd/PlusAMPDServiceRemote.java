// Stand-in of the host: the service that imports MPD files and task cards.
package psdi.plusa.app.plusampd;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAMPDServiceRemote
{
    void processFile(MboRemote mpd, long fileId, String fullFileName, ByteArrayOutputStream content) throws MXException, RemoteException;

    void processPlusAMPDTaskCard(MboRemote program, MboRemote taskCard) throws MXException, RemoteException;
}
