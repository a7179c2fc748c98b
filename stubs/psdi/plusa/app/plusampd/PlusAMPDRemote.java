// Stand-in of the host: a maintenance planning document (MPD) record, as the beans see it.
package psdi.plusa.app.plusampd;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAMPDRemote extends MboRemote
{
    void validateImportStatus() throws MXException, RemoteException;

    boolean verifyIfHasFileInProcess() throws MXException, RemoteException;
}
