// Stand-in of the host: the setup of a flight log book, kept in revisions.
package psdi.plusa.app.plusaflbsetup;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAFLBSetupRemote extends MboRemote
{
    boolean canReviseFLBSetup() throws MXException, RemoteException;

    MboRemote reviseFLBSetup() throws MXException, RemoteException;
}
