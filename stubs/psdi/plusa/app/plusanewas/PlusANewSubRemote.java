// Stand-in of the host: a sub assembly of a new asset assembly.
package psdi.plusa.app.plusanewas;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusANewSubRemote extends MboRemote
{
    void removeSubAssemblyHierarchy() throws MXException, RemoteException;

    void removeDirectChildren() throws MXException, RemoteException;

    void resetParentOnChildren() throws MXException, RemoteException;

    void unDeleteSubAssemblyHierarchy() throws MXException, RemoteException;
}
