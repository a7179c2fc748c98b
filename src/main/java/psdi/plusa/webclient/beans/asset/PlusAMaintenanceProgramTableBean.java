package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * <P>
 * This class extends the DataBean class and controls the MBOSet data that
 * contains the PMs and work orders of the maintenance program of an asset.
 */
public class PlusAMaintenanceProgramTableBean extends DataBean {
    /**
     * Adds nothing to the DataBean initialisation.
     */
    protected void initialize() throws MXException, RemoteException {
        super.initialize();

    }
}
