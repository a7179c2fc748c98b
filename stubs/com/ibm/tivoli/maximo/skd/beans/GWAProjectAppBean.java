// Stand-in of the host: the app bean of the work assignment scheduler (see SKDProjectAppBean).
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class GWAProjectAppBean extends SKDProjectAppBean
{
    /** A new project record, made current. */
    public int INSERT() throws MXException, RemoteException
    {
        getMboSet().add();
        return EVENT_HANDLED;
    }
}
