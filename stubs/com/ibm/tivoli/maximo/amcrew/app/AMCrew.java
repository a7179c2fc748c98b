// Stand-in of the host: a crew record; the crew date is its CREWDATE.
package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class AMCrew extends Mbo implements AMCrewRemote
{
    public void setCrewDate(Date date) throws MXException, RemoteException
    {
        setValue("CREWDATE", date);
    }
}
