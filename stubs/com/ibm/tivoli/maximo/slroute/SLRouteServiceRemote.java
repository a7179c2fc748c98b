// Stand-in of the host's routing add-on: its service ("SLROUTE").
package com.ibm.tivoli.maximo.slroute;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface SLRouteServiceRemote
{
    /** The travel times worked out for the assignment are dropped. */
    void clearSLRTravelTimeData(MboRemote assignment) throws MXException, RemoteException;
}
