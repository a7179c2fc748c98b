// Stand-in of the host: a renewal of a qualification's approval, kept in its approval history.
package psdi.plusa.app.qual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusALocQualApprHistRemote extends MboRemote
{
    void copyToPlusALocQual() throws MXException, RemoteException;
}
