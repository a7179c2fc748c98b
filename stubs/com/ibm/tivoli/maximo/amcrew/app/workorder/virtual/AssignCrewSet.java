// Stand-in of the host: the crews offered for an assignment; its crew list is the AMCREW table.
package com.ibm.tivoli.maximo.amcrew.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class AssignCrewSet extends MboSet implements AssignCrewSetRemote
{
    public void setFromSKD(boolean fromSKD) throws MXException, RemoteException
    {
    }

    public MboSetRemote getCrewSet() throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMboSet("AMCREW", getUserInfo());
    }
}
