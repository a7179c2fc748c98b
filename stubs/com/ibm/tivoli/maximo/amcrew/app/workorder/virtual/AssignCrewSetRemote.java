// Stand-in of the host: the crews that can take an assignment, as the beans see it.
package com.ibm.tivoli.maximo.amcrew.app.workorder.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface AssignCrewSetRemote extends MboSetRemote
{
    void setFromSKD(boolean fromSKD) throws MXException, RemoteException;

    MboSetRemote getCrewSet() throws MXException, RemoteException;
}
