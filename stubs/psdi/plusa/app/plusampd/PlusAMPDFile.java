// Stand-in of the host: a file uploaded to an MPD: its name and size, in process once uploaded.
package psdi.plusa.app.plusampd;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class PlusAMPDFile extends Mbo implements PlusAMPDFileRemote
{
    public void setMPDFileAttributes(String fileName, ByteArrayOutputStream content) throws MXException, RemoteException
    {
        setValue("filename", fileName, NOACCESSCHECK);
        setValue("filesize", content.size(), NOACCESSCHECK);
        setValue("status", "INPROCESS", NOACCESSCHECK);
    }
}
