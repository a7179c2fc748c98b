// Stand-in of the host: a PM group (GROUPTYPE GPM, MPM or SPM). A group, master PM or PM copied into
// its hierarchy becomes a new reference among its PLUSAPMGROUPREF rows: under the parent reference
// (PARENTREFID), of the record's type (RELATEDRECTYPE, RELATEDRECID), with the record under the
// reference's relationship of that type, and the action type when one is given.
// Synchronizing its actions makes the PM action records its references give: a reference with an
// action type (PLUSAPMACTIONTYPE) gives each member of its parent reference (PLUSAREFPARENT) that
// action on each of its own members (PLUSAREFMEMBERS, those of a member group taken in): for a
// master PM a PLUSALFPMACTION (PRIMARYPMID, MASTERPMID), for a PM a PLUSASAPMACTION (PRIMARYPMUID,
// PMUID), with ACTIONTYPE and the reference's PLUSAPMGROUPREFID. Action records of its references
// that the references no longer give are deleted.
package psdi.plusa.app.pmgroup;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusAPMGroup extends Mbo implements PlusAPMGroupRemote
{
    public String getGroupType() throws MXException, RemoteException
    {
        return getString("grouptype");
    }

    public void synchronizeAssociatedActions() throws MXException, RemoteException
    {
        MboSetRemote masterPMActions = getMboServer().getMboSet("PLUSALFPMACTION", getUserInfo());
        MboSetRemote pmActions = getMboServer().getMboSet("PLUSASAPMACTION", getUserInfo());
        MboSetRemote refs = getMboSet("PLUSAPMGROUPREF");
        for (int r = 0; refs.getMbo(r) != null; r++)
        {
            MboRemote ref = refs.getMbo(r);
            MboRemote parent = ref.getMboSet("PLUSAREFPARENT").getMbo(0);
            Set<String> wanted = new LinkedHashSet<String>();
            if (!ref.toBeDeleted() && !ref.isNull("plusapmactiontype") && parent != null)
                for (MboRemote primary : members(parent))
                    for (MboRemote secondary : members(ref))
                        if (primary.getString("relatedrectype").equals(secondary.getString("relatedrectype")))
                            wanted.add(primary.getString("relatedrectype") + " " + primary.getLong("relatedrecid") + " " + secondary.getLong("relatedrecid")
                                       + " " + ref.getString("plusapmactiontype"));
            for (MboSetRemote actions : new MboSetRemote[] { masterPMActions, pmActions })
            {
                boolean master = actions == masterPMActions;
                for (int i = 0; actions.getMbo(i) != null; i++)
                {
                    MboRemote action = actions.getMbo(i);
                    if (action.getLong("plusapmgrouprefid") == ref.getUniqueIDValue()
                        && !wanted.remove((master ? "MPM " + action.getLong("primarypmid") + " " + action.getLong("masterpmid")
                                                  : "SPM " + action.getLong("primarypmuid") + " " + action.getLong("pmuid")) + " " + action.getString("actiontype")))
                        action.delete();
                }
            }
            for (String pair : wanted)
            {
                String[] w = pair.split(" ", 4);
                boolean master = w[0].equals("MPM");
                MboRemote action = (master ? masterPMActions : pmActions).add();
                action.setValue(master ? "primarypmid" : "primarypmuid", Long.parseLong(w[1]));
                action.setValue(master ? "masterpmid" : "pmuid", Long.parseLong(w[2]));
                action.setValue("actiontype", ref.getString("plusapmactiontype"));
                action.setValue("plusapmgrouprefid", ref.getUniqueIDValue());
            }
        }
        masterPMActions.save();
        pmActions.save();
    }

    /** The master PM and PM references under the reference, those of its member groups taken in. */
    private static List<MboRemote> members(MboRemote ref) throws MXException, RemoteException
    {
        List<MboRemote> members = new ArrayList<MboRemote>();
        MboSetRemote set = ref.getMboSet("PLUSAREFMEMBERS");
        for (int i = 0; set.getMbo(i) != null; i++)
            if (set.getMbo(i).getString("relatedrectype").equals("GPM"))
                members.addAll(members(set.getMbo(i)));
            else if (!set.getMbo(i).toBeDeleted())
                members.add(set.getMbo(i));
        return members;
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
