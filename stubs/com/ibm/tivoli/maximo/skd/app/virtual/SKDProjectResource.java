// Stand-in of the host: a resource of a scheduler project; its validation results are its records
// under SKDDATAVALRESULT.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class SKDProjectResource extends Mbo implements SKDProjectResourceRemote
{
    public MboSetRemote getSkdDataValResultSet() throws MXException, RemoteException
    {
        return getMboSet("SKDDATAVALRESULT");
    }
}
