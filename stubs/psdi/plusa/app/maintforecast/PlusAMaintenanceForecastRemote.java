// Stand-in of the host: a maintenance forecast record, as the beans see it.
package psdi.plusa.app.maintforecast;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAMaintenanceForecastRemote extends MboRemote
{
    void forecast() throws MXException, RemoteException;
}
