// Stand-in of the host: the add-on's service that imports maintenance plan files (PLUSAIMP). The
// import itself is the host's; the stand-in marks the asset's file record (under PLUSAIMPFILE)
// PROCESSED.
package psdi.plusa.app.asset;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusAIMPService implements PlusAIMPServiceRemote
{
    public void processFile(MboRemote asset, long fileId, String fullFileName, ByteArrayOutputStream content) throws MXException, RemoteException
    {
        MboRemote file = asset.getMboSet("PLUSAIMPFILE").getMboForUniqueId(fileId);
        if (file != null)
            file.setValue("status", "PROCESSED");
    }
}
