// Stand-in of the host: the constraint being added or edited in the scheduler's constraint dialog
// (SOURCE, TARGET, CONSTRAINTTYPE, LEADLAGHOURS, ...): one record, made with the values given.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class SKDEditConstraintSet extends NonPersistentMboSet
{
    public void preSetValues(Hashtable values) throws MXException, RemoteException
    {
        MboRemote constraint = add();
        for (Object e : values.entrySet())
            constraint.setValue((String) ((Map.Entry) e).getKey(), (String) ((Map.Entry) e).getValue());
    }
}
