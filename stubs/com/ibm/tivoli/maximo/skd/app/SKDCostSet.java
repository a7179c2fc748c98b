// Stand-in of the host: a project's costs; populating them adds nothing here.
package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class SKDCostSet extends MboSet
{
    public void populate() throws MXException, RemoteException
    {
    }
}
