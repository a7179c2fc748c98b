// Stand-in of the host: a file of maintenance plan data imported for an asset: its name and size,
// and its STATUS, INPROG until the import service has processed it.
package psdi.plusa.app.asset;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class PlusAIMPFile extends Mbo implements PlusAIMPFileRemote
{
    public void setIMPFileAttributes(String fileName, ByteArrayOutputStream content) throws MXException, RemoteException
    {
        setValue("filename", fileName);
        setValue("filesize", content.size());
        setValue("status", "INPROG");
    }
}
