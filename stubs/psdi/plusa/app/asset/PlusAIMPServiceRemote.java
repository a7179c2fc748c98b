// Stand-in of the host: the add-on's service that imports maintenance plan files (PLUSAIMP).
package psdi.plusa.app.asset;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAIMPServiceRemote
{
    void processFile(MboRemote asset, long fileId, String fullFileName, ByteArrayOutputStream content) throws MXException, RemoteException;
}
