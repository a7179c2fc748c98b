// Stand-in of the host: a build item of a configuration model (a position in its structure).
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PlusACMBuild extends Mbo implements PlusACMBuildRemote
{
    /** The flags of the build item follow the variation shown: the stand-in keeps none. */
    public void updateFlags(MboRemote variation) throws MXException, RemoteException
    {
    }
}
