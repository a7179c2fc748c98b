// Stand-in of the host: a discrepancy of a flight log book.
package psdi.plusa.app.plusaflb;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusAFLBDiscrepancyRemote extends StatefulMboRemote
{
    void createDeferral(boolean fromList) throws MXException, RemoteException;

    MboSetRemote getFailListForReport() throws MXException, RemoteException;

    void copyFailListToReportSet(MboRemote failure) throws MXException, RemoteException;
}
