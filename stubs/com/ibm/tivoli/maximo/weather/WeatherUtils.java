// Stand-in of the host's weather add-on: its forecasts are licensed and the licence is never
// granted, so there is no lookup.
package com.ibm.tivoli.maximo.weather;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.security.UserInfo;
import psdi.util.MXException;

public class WeatherUtils
{
    public static WeatherForecastLookup getWeatherLookup(Long objectId, Date start, Date end, UserInfo userInfo) throws RemoteException, MXException
    {
        return null;
    }
}
