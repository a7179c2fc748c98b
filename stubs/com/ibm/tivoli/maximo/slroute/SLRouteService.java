// Stand-in of the host's routing add-on: its service, registered as "SLROUTE": the travel time
// data of an assignment (TRAVELTIME) are cleared.
package com.ibm.tivoli.maximo.slroute;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class SLRouteService implements SLRouteServiceRemote
{
    public void clearSLRTravelTimeData(MboRemote assignment) throws MXException, RemoteException
    {
        assignment.setValueNull("TRAVELTIME");
    }
}
