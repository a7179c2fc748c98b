// Stand-in of the host: the download of the data manager's records with their validation results.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public interface SKDWorkOrderValSetRemote extends NonPersistentMboSetRemote
{
    void preSetValues(MboSetRemote records) throws MXException, RemoteException;

    void setup() throws MXException, RemoteException;
}
