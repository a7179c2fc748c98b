// Stand-in of the host: a material issue record of the add-on, as the beans see it.
package psdi.plusa.app.inventory;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAMatUseTransRemote extends MboRemote
{
    boolean verifyIfAssetCanBeIssued() throws MXException, RemoteException;
}
