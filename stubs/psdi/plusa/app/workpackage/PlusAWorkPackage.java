// Stand-in of the host: a work package of the add-on (PLUSAWRKPCKG: WPNUM, REVISIONNUM, its own
// work order WONUM, statuses of the value list PLUSAWPSTATUS). Its task cards are its records under
// PLUSAWRKPCKGCONTENT_PM (PMUID, PMNUM), its other work orders those under PLUSAWRKPCKGCONTENT_WO
// (CONTENTWONUM, CONTENTWORKORDERID). Populating it takes in the PMs selected under PLUSAWRKPCKGPMS;
// generating makes a work order (WORKORDER) under the package's for each task card without one. A
// revision is a copy one REVISIONNUM on, pending revision, and the package revised is kept as
// history (HISTORYFLAG); a package kept as history is not revised, populated or changed again.
// A PM of the package picked as a duplicate of another of its PMs (PLUSADUPMAST, that one's PMNUM)
// is completed by it: a PM action (PLUSASAPMACTION) COMPLETE of the master (PRIMARYPMUID) on the
// duplicate (PMUID). The package's PMs are those under PLUSAPMWPCK (PLUSAPMWPCKAV with aviation).
package psdi.plusa.app.workpackage;

import java.rmi.RemoteException;
import java.util.Set;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.plusa.app.plusalf.PlusALFEventProjectionRemote;
import psdi.plusa.app.workorder.PlusAWORemote;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusAWorkPackage extends StatefulMbo implements PlusAWorkPackageRemote
{
    public String getStatusListName() throws RemoteException
    {
        return "PLUSAWPSTATUS";
    }

    public boolean isInternalStatus(String internalStatus) throws MXException, RemoteException
    {
        return getInternalStatus().equalsIgnoreCase(internalStatus);
    }

    private void checkNotHistory() throws MXException, RemoteException
    {
        if (getBoolean("HISTORYFLAG"))
            throw new MXApplicationException("plusaworkpackage", "historyWorkPackage", new Object[] { getString("WPNUM") });
    }

    public void populate() throws MXException, RemoteException
    {
        checkNotHistory();
        MboSetRemote content = getMboSet("PLUSAWRKPCKGCONTENT_PM");
        for (Object pm : getMboSet("PLUSAWRKPCKGPMS").getSelection())
            if (!hasTaskCard(((MboRemote) pm).getLong("PMUID")))
                taskCard(content, ((MboRemote) pm).getLong("PMUID"), ((MboRemote) pm).getString("PMNUM"));
    }

    private boolean hasTaskCard(long pmUid) throws MXException, RemoteException
    {
        MboSetRemote content = getMboSet("PLUSAWRKPCKGCONTENT_PM");
        for (int i = 0; content.getMbo(i) != null; i++)
            if (!content.getMbo(i).toBeDeleted() && content.getMbo(i).getLong("PMUID") == pmUid)
                return true;
        return false;
    }

    private MboRemote taskCard(MboSetRemote content, long pmUid, String pmNum) throws MXException, RemoteException
    {
        MboRemote row = content.add();
        row.setValue("PMUID", pmUid, NOACCESSCHECK);
        row.setValue("PMNUM", pmNum, NOACCESSCHECK);
        row.setValue("WPNUM", getString("WPNUM"), NOACCESSCHECK);
        row.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
        return row;
    }

    public void generateWorkOrders(boolean addExisting) throws MXException, RemoteException
    {
        MboSetRemote content = getMboSet("PLUSAWRKPCKGCONTENT_PM");
        MboSetRemote workOrders = getMboServer().getMboSet("WORKORDER", getUserInfo());
        for (int i = 0; content.getMbo(i) != null; i++)
            if (content.getMbo(i).isNull("CONTENTWONUM"))
            {
                MboRemote workOrder = workOrders.add();
                createWO(workOrder);
                workOrder.setValue("PMNUM", content.getMbo(i).getString("PMNUM"), NOACCESSCHECK);
                workOrder.setValue("PARENT", getString("WONUM"), NOACCESSCHECK);
                workOrder.setValue("PLUSAREFERENCE", "WRKPKG", NOACCESSCHECK);
                workOrder.setValue("PLUSAREFERENCEID", getString("WONUM"), NOACCESSCHECK);
                content.getMbo(i).setValue("CONTENTWONUM", workOrder.getString("WONUM"), NOACCESSCHECK);
            }
        workOrders.save();
    }

    public void canReviseWP() throws MXException, RemoteException
    {
        checkNotHistory();
    }

    public MboRemote reviseWP() throws MXException, RemoteException
    {
        canReviseWP();
        MboRemote revision = duplicate();
        revision.setValue("PLUSAWRKPCKGID", ((psdi.mbo.Mbo) revision).getUniqueId(), NOACCESSCHECK);
        revision.setValue("REVISIONNUM", getInt("REVISIONNUM") + 1, NOACCESSCHECK);
        revision.setValue("STATUS", getTranslator().toExternalDefaultValue(getStatusListName(), "PNDREV", this), NOACCESSCHECK);
        setValue("HISTORYFLAG", true, NOACCESSCHECK);
        return revision;
    }

    public void generatePMActionsForDuplicates() throws MXException, RemoteException
    {
        MboSetRemote pms = getMboSet(PlusACMUtility.isAviationInstalled() ? "PLUSAPMWPCKAV" : "PLUSAPMWPCK");
        MboSetRemote actions = getMboServer().getMboSet("PLUSASAPMACTION", getUserInfo());
        String complete = getTranslator().toExternalDefaultValue("PLUSAPMACTIONTYPE", "COMPLETE", this);
        for (int i = 0; pms.getMbo(i) != null; i++)
        {
            MboRemote duplicate = pms.getMbo(i);
            MboRemote master = null;
            for (int m = 0; !duplicate.isNull("PLUSADUPMAST") && pms.getMbo(m) != null; m++)
                if (pms.getMbo(m).getString("PMNUM").equals(duplicate.getString("PLUSADUPMAST")))
                    master = pms.getMbo(m);
            for (int a = 0; master != null && actions.getMbo(a) != null; a++)
                if (actions.getMbo(a).getLong("PRIMARYPMUID") == master.getLong("PMUID") && actions.getMbo(a).getLong("PMUID") == duplicate.getLong("PMUID")
                    && actions.getMbo(a).getString("ACTIONTYPE").equals(complete))
                    master = null;
            if (master == null)
                continue;
            MboRemote action = actions.add();
            action.setValue("PRIMARYPMUID", master.getLong("PMUID"), NOACCESSCHECK);
            action.setValue("PMUID", duplicate.getLong("PMUID"), NOACCESSCHECK);
            action.setValue("ACTIONTYPE", complete, NOACCESSCHECK);
        }
        actions.save();
    }

    public void validateIfPMsCanBeRemoved() throws MXException, RemoteException
    {
        checkNotHistory();
    }

    public void validateIfTasksCanBeAddedOrDeleted() throws MXException, RemoteException
    {
        checkNotHistory();
    }

    public void validateAdditionToWorkPackage(PlusALFEventProjectionRemote event) throws MXException, RemoteException
    {
        checkNotHistory();
    }

    /** A task card of the event's PM, or else the event's work order, is added to the package. */
    public void copyEventToWorkPackage(PlusALFEventProjectionRemote event, Set<Long> pmUids) throws MXException, RemoteException
    {
        if (!event.isNull("PMUID"))
        {
            taskCard(getMboSet("PLUSAWRKPCKGCONTENT_PM"), event.getLong("PMUID"), event.getString("PMNUM")).setValue("CONTENTWONUM", event.getString("WONUM"), NOACCESSCHECK);
            return;
        }
        MboRemote row = getMboSet("PLUSAWRKPCKGCONTENT_WO").add();
        row.setValue("CONTENTWONUM", event.getString("WONUM"), NOACCESSCHECK);
        row.setValue("CONTENTWORKORDERID", event.getLong("WORKORDERID"), NOACCESSCHECK);
        row.setValue("WPNUM", getString("WPNUM"), NOACCESSCHECK);
        row.setValue("SITEID", getString("SITEID"), NOACCESSCHECK);
    }

    public void removeWorkPackageContent(PlusAWorkPackageContentRemote content) throws MXException, RemoteException
    {
        content.delete();
    }

    /** A new work order of the package: its site, organization and asset. */
    public void createWO(MboRemote workOrder) throws MXException, RemoteException
    {
        for (String attribute : new String[] { "SITEID", "ORGID", "ASSETNUM" })
            workOrder.setValue(attribute, getString(attribute), NOACCESSCHECK);
    }

    /** The work orders of the package go under its own work order. */
    public String getParentWorkOrder(PlusAWORemote workOrder) throws MXException, RemoteException
    {
        return getString("WONUM");
    }
}
