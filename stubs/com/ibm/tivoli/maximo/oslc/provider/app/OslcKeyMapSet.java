// Stand-in of the host: the set of attributes offered for an OSLC resource's key map. Applying
// it stores the choices made on its records.
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class OslcKeyMapSet extends MboSet
{
    public void execute() throws MXException, RemoteException
    {
        save();
    }
}
