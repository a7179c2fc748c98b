// Stand-in of the host: the resources of a scheduler project in the data manager.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface SKDProjectResourceSetRemote extends MboSetRemote
{
    void reload(long projectUniqueId) throws MXException, RemoteException;
}
