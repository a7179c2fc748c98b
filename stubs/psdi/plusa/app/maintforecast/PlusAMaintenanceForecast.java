// Stand-in of the host: a maintenance forecast record. A forecast run notes when it ran
// (FORECASTDATE); the forecasting itself is the host's.
package psdi.plusa.app.maintforecast;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusAMaintenanceForecast extends Mbo implements PlusAMaintenanceForecastRemote
{
    public void forecast() throws MXException, RemoteException
    {
        setValue("forecastdate", MXServer.getMXServer().getDate());
    }
}
