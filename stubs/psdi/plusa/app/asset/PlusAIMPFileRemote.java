// Stand-in of the host: a file of maintenance plan data imported for an asset, as the beans see it.
package psdi.plusa.app.asset;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAIMPFileRemote extends MboRemote
{
    void setIMPFileAttributes(String fileName, ByteArrayOutputStream content) throws MXException, RemoteException;
}
