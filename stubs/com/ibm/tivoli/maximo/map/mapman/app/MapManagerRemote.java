// Stand-in of the host's map: the map manager record (object MAPMANAGER), as callers see it.
package com.ibm.tivoli.maximo.map.mapman.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface MapManagerRemote extends MboRemote
{
    String getMapProvider() throws MXException, RemoteException;
}
