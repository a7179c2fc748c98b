package psdi.plusa.webclient.beans.maintforecast;

import java.rmi.RemoteException;

import psdi.plusa.app.maintforecast.PlusAMaintenanceForecastRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PlusAMaintenanceForecastAppBean extends AppBean {
    public PlusAMaintenanceForecastAppBean() {
    }

    /**
     * Runs the forecast on the current record, then saves through the app bean so the results are
     * stored. Returns EVENT_HANDLED.
     */
    public int FORNOW() throws MXException, RemoteException {
        PlusAMaintenanceForecastRemote maintenanceForecastRemote = (PlusAMaintenanceForecastRemote)this.getMbo();

        maintenanceForecastRemote.forecast();
        this.app.getAppBean().save();
        return EVENT_HANDLED;
    }
}
