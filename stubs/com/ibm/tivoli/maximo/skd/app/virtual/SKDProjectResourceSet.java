// Stand-in of the host: the resources of a scheduler project: the records of the set's table whose
// SKDPROJECTID is the project's.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SKDProjectResourceSet extends MboSet implements SKDProjectResourceSetRemote
{
    public void reload(long projectUniqueId) throws MXException, RemoteException
    {
        while (getMbo(0) != null)
            remove(0);
        for (Mbo resource : MXServer.getMXServer().getTable(getName()))
            if (resource.getLong("SKDPROJECTID") == projectUniqueId)
                load(resource);
        moveFirst();
    }
}
