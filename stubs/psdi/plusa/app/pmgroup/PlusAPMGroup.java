// Stand-in of the host: a PM group (GROUPTYPE GPM, MPM or SPM). A group, master PM or PM copied into
// its hierarchy becomes a new reference among its PLUSAPMGROUPREF rows: under the parent reference
// (PARENTREFID), of the record's type (RELATEDRECTYPE, RELATEDRECID), with the record under the
// reference's relationship of that type, and the action type when one is given.
package psdi.plusa.app.pmgroup;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusAPMGroup extends Mbo implements PlusAPMGroupRemote
{
    public String getGroupType() throws MXException, RemoteException
    {
        return getString("grouptype");
    }

    public void synchronizeAssociatedActions() throws MXException, RemoteException
    {
    }

    public MboRemote copyOneGPMToPMGroupRef(long parentRefId, MboRemote group) throws MXException, RemoteException
    {
        return reference(parentRefId, "GPM", "PLUSAPMGROUP", group);
    }

    public MboRemote copyOneGPMToPMGroupRef(long parentRefId, MboRemote group, String actionType) throws MXException, RemoteException
    {
        MboRemote ref = reference(parentRefId, "GPM", "PLUSAPMGROUP", group);
        ref.setValue("plusapmactiontype", actionType);
        return ref;
    }

    public MboRemote copyOneMPMToPMGroupRef(long parentRefId, MboRemote masterPM) throws MXException, RemoteException
    {
        return reference(parentRefId, "MPM", "PLUSAMASTERPM", masterPM);
    }

    public MboRemote copyOnePMToPMGroupRef(long parentRefId, MboRemote pm) throws MXException, RemoteException
    {
        return reference(parentRefId, "SPM", "PLUSAPM", pm);
    }

    private MboRemote reference(long parentRefId, String type, String relationship, MboRemote record) throws MXException, RemoteException
    {
        MboRemote ref = getMboSet("PLUSAPMGROUPREF").add();
        ref.setValue("parentrefid", parentRefId);
        ref.setValue("relatedrectype", type);
        ref.setValue("relatedrecid", record.getUniqueIDValue());
        ((MboSet) ref.getMboSet(relationship)).getRows().add((Mbo) record);
        return ref;
    }
}
