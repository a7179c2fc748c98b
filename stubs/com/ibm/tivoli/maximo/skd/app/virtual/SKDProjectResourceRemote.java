// Stand-in of the host: a resource of a scheduler project in the data manager, with its validation results.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface SKDProjectResourceRemote extends MboRemote
{
    MboSetRemote getSkdDataValResultSet() throws MXException, RemoteException;
}
