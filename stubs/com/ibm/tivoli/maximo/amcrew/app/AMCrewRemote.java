// Stand-in of the host: a crew as the beans see it.
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface AMCrewRemote extends MboRemote
{
    void setCrewDate(Date date) throws MXException, RemoteException;
}
