// Stand-in of the host: walks the records of a set, from the first.
package com.ibm.tivoli.maximo.util.mbo;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class MboSetIterator implements Iterator<MboRemote>
{
    private final Iterator<MboRemote> records;

    public MboSetIterator(MboSetRemote set) throws MXException, RemoteException
    {
        records = new IterableMboSet(set).iterator();
    }

    public boolean hasNext()
    {
        return records.hasNext();
    }

    public MboRemote next()
    {
        return records.next();
    }
}
