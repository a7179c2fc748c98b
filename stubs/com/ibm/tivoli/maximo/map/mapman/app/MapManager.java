// Stand-in of the host's map: the map manager record (object MAPMANAGER): the map provider in
// MAPPROVIDER. The spatial add-on is installed when the setting spatial.installed is 1.
package com.ibm.tivoli.maximo.map.mapman.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MapManager extends Mbo implements MapManagerRemote
{
    public static boolean isSpatialInstalled()
    {
        return "1".equals(MXServer.getMXServer().getSetting("spatial.installed"));
    }

    /** The first map manager record, or null. */
    public static MapManagerRemote getMapManager(UserInfo userInfo) throws MXException, RemoteException
    {
        return (MapManagerRemote) MXServer.getMXServer().getMboSet("MAPMANAGER", userInfo).getMbo(0);
    }

    public String getMapProvider() throws MXException, RemoteException
    {
        return getString("MAPPROVIDER");
    }
}
