// Stand-in of the host: the records of a set, one after the other. iterator() gives the same
// iterator each time, so a caller may ask it again for the next record.
package com.ibm.tivoli.maximo.util.mbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class IterableMboSet implements Iterable<MboRemote>
{
    private final MboSetRemote set;
    private Iterator<MboRemote> iterator;

    public IterableMboSet(MboSetRemote set)
    {
        this.set = set;
    }

    public Iterator<MboRemote> iterator()
    {
        if (iterator != null)
            return iterator;
        List<MboRemote> records = new ArrayList<MboRemote>();
        try
        {
            for (int i = 0; set.getMbo(i) != null; i++)
                records.add(set.getMbo(i));
        }
        catch (MXException | RemoteException e)
        {
            throw new IllegalStateException(e);
        }
        final Iterator<MboRemote> inner = records.iterator();
        iterator = new Iterator<MboRemote>()
        {
            private MboRemote last;

            public boolean hasNext()
            {
                return inner.hasNext();
            }

            public MboRemote next()
            {
                return last = inner.next();
            }

            /** Takes the record last given out of the set as well. */
            public void remove()
            {
                inner.remove();
                try
                {
                    set.remove(last);
                }
                catch (MXException | RemoteException e)
                {
                    throw new IllegalStateException(e);
                }
            }
        };
        return iterator;
    }
}
