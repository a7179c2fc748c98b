// Stand-in of the host: an MPD record. Its files are the PLUSAMPDFILE rows; a file is in process
// while its STATUS is INPROCESS.
package psdi.plusa.app.plusampd;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusAMPD extends Mbo implements PlusAMPDRemote
{
    public void validateImportStatus() throws MXException, RemoteException
    {
    }

    public boolean verifyIfHasFileInProcess() throws MXException, RemoteException
    {
        MboSetRemote files = getMboSet("PLUSAMPDFILE");
        for (int i = 0; files.getMbo(i) != null; i++)
            if (files.getMbo(i).getString("status").equalsIgnoreCase("INPROCESS"))
                return true;
        return false;
    }
}
