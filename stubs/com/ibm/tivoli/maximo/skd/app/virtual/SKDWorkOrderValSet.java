// Stand-in of the host: the download of the data manager's records: a copy of each record given.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class SKDWorkOrderValSet extends NonPersistentMboSet implements SKDWorkOrderValSetRemote
{
    public void preSetValues(MboSetRemote records) throws MXException, RemoteException
    {
        for (int i = 0; records.getMbo(i) != null; i++)
            records.getMbo(i).copy(this);
    }

    public void setup() throws MXException, RemoteException
    {
    }
}
