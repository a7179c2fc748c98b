// Stand-in of the host: a file uploaded to an MPD.
package psdi.plusa.app.plusampd;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAMPDFileRemote extends MboRemote
{
    void setMPDFileAttributes(String fileName, ByteArrayOutputStream content) throws MXException, RemoteException;
}
