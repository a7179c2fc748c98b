// Stand-in of the host: the app bean of the scheduler's data manager (SCHEDDM). A validation of the
// project's data runs as an asynchronous job: its MAXASYNCJOB records under the project, in
// progress while one has the STATUS RUNNING. A change of the project's data updates the project.
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class SKDProjectDMAppBean extends SKDProjectAppBean
{
    public boolean isValidationInProgress() throws MXException, RemoteException
    {
        for (MboRemote job : new IterableMboSet(getMbo().getMboSet("MAXASYNCJOB")))
            if (job.getString("STATUS").equals("RUNNING"))
                return true;
        return false;
    }

    public void skdProjectDataChange() throws MXException, RemoteException
    {
        ((SKDProjectRemote) getMbo()).updateProjectData();
    }
}
