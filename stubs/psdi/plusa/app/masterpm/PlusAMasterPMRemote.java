// Stand-in of the host: a master PM of the add-on, as the beans see it.
package psdi.plusa.app.masterpm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.plusa.app.plusaomp.PlusAOMPLinkRemote;
import psdi.util.MXException;

public interface PlusAMasterPMRemote extends StatefulMboRemote
{
    String getPlusAStatusListName() throws RemoteException;

    String getPlusAInternalStatus() throws MXException, RemoteException;

    MboSetRemote getPlusAStatusList() throws MXException, RemoteException;

    MboSetRemote getValidPlusAStatusList() throws MXException, RemoteException;

    String getTargetStatusOption() throws RemoteException;

    void setTargetStatusOption(String option) throws RemoteException;

    void setStatusChangeButtonSigoption(String option) throws RemoteException;

    void setOnListTab(boolean onListTab) throws RemoteException;

    void canRevisePlusAMasterPM() throws MXException, RemoteException;

    MboRemote revisePlusAMasterPM() throws MXException, RemoteException;

    void setParentPlusAOMPLink(PlusAOMPLinkRemote link) throws RemoteException;

    void canCreateAssociatedPMsOMPStatusCheck() throws MXException, RemoteException;

    void createAssociatedPMs(MboSetRemote assets) throws MXException, RemoteException;

    void createAssociatedPMsForFleetAssets() throws MXException, RemoteException;
}
