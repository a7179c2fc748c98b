// Stand-in of the host: a PM group, whose hierarchy of references holds groups, master PMs and PMs.
package psdi.plusa.app.pmgroup;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PlusAPMGroupRemote extends MboRemote
{
    String getGroupType() throws MXException, RemoteException;

    void synchronizeAssociatedActions() throws MXException, RemoteException;

    MboRemote copyOneGPMToPMGroupRef(long parentRefId, MboRemote group) throws MXException, RemoteException;

    MboRemote copyOneGPMToPMGroupRef(long parentRefId, MboRemote group, String actionType) throws MXException, RemoteException;

    MboRemote copyOneMPMToPMGroupRef(long parentRefId, MboRemote masterPM) throws MXException, RemoteException;

    MboRemote copyOnePMToPMGroupRef(long parentRefId, MboRemote pm) throws MXException, RemoteException;
}
