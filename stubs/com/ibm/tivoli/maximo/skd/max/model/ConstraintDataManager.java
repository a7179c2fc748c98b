// Stand-in of the host's scheduler: the constraints of a schedule as sent to the client; they are
// read anew from the records each time here, so there is nothing to populate. Committing the
// schedule's changed constraints deletes the SKDCONSTRAINT record (SOURCE, TARGET) of each removed
// one and saves the records.
package com.ibm.tivoli.maximo.skd.max.model;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class ConstraintDataManager
{
    private final Schedule schedule;

    ConstraintDataManager(Schedule schedule)
    {
        this.schedule = schedule;
    }

    public void populateDataObjects(MboRemote project, String where)
    {
    }

    public void commitChanges(MboRemote project, MboSetRemote constraints, Object options) throws MXException, RemoteException
    {
        for (Constraint c : schedule.changedConstraints)
            if ("CONSTRAINTREMOVED".equals(c.get("OPERATION")))
                for (int i = 0; constraints.getMbo(i) != null; i++)
                {
                    MboRemote record = constraints.getMbo(i);
                    if (record.getString("SOURCE").equals(c.getFromActivity().getID()) && record.getString("TARGET").equals(c.getToActivity().getID()))
                        record.delete();
                }
        schedule.changedConstraints.clear();
        constraints.save();
    }
}
