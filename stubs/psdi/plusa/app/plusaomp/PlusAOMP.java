// Stand-in of the host: an OMP record. Its status list is PLUSAOMPSTATUS. Its aircraft are the
// PLUSAOMPASSET rows and its models the PLUSAOMPMODEL rows, both by MODEL. A revision is a copy,
// one REVISIONNUM on, pending revision. Whether revisions are not allowed it answers from its
// attribute isRevisionStatusNotAllowed. Its revision planning: for each revision planning aircraft
// (PLUSAOMPREVASSET, by ASSETNUM) the tasks (PLUSAOMPREVTASK) are the links changed in its
// revision (PLUSAOMPLINK of its REVISIONNUM), with the aircraft's PM of the link's master PM;
// tasks picked for an aircraft become the task cards of a new work package of that aircraft, and
// take its WPNUM.
package psdi.plusa.app.plusaomp;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.util.MXException;

public class PlusAOMP extends StatefulMbo implements PlusAOMPRemote
{
    public void canReviseOMP() throws MXException, RemoteException
    {
    }

    public MboRemote reviseOMP() throws MXException, RemoteException
    {
        MboRemote revision = duplicate();
        revision.setValue("revisionnum", getInt("revisionnum") + 1);
        revision.setValue("status", getTranslator().toExternalDefaultValue(getStatusListName(), "PNDREV", this));
        return revision;
    }

    public boolean isRevisionStatusNotAllowed() throws MXException, RemoteException
    {
        return getBoolean("isRevisionStatusNotAllowed");
    }

    public void validateHierarchyForUndelete(PlusAOMPRelatedCheckRemote check) throws MXException, RemoteException
    {
    }

    public void applyMSNEffectivityChanges() throws MXException, RemoteException
    {
    }

    /** The serial numbers of the aircraft whose model is not one of the OMP's models. */
    public Collection getAssetsSerialnumWithoutModel(boolean modelTablePaged, boolean assetTablePaged) throws MXException, RemoteException
    {
        Set<String> models = values(getMboSet("PLUSAOMPMODEL"), "model");
        Collection<String> serials = new ArrayList<String>();
        MboSetRemote assets = getMboSet("PLUSAOMPASSET");
        for (int i = 0; assets.getMbo(i) != null; i++)
            if (!models.contains(assets.getMbo(i).getString("model")))
                serials.add(assets.getMbo(i).getString("serialnum"));
        return serials;
    }

    /** The OMP's models that none of its aircraft is of. */
    public Collection getModelsWithoutAsset(boolean modelTablePaged, boolean assetTablePaged) throws MXException, RemoteException
    {
        Set<String> models = values(getMboSet("PLUSAOMPMODEL"), "model");
        models.removeAll(values(getMboSet("PLUSAOMPASSET"), "model"));
        return models;
    }

    private static Set<String> values(MboSetRemote set, String attribute) throws MXException, RemoteException
    {
        Set<String> values = new LinkedHashSet<String>();
        for (int i = 0; set.getMbo(i) != null; i++)
            if (!set.getMbo(i).toBeDeleted())
                values.add(set.getMbo(i).getString(attribute));
        return values;
    }

    public void addTasksToWorkPackage(MboRemote asset, Vector tasks) throws MXException, RemoteException
    {
        MboSetRemote packages = getMboServer().getMboSet("PLUSAWRKPCKG", getUserInfo());
        MboRemote workPackage = packages.add();
        for (String attribute : new String[] { "ASSETNUM", "SITEID", "ORGID" })
            workPackage.setValue(attribute, asset.getString(attribute), NOACCESSCHECK);
        workPackage.setValue("STATUS", getTranslator().toExternalDefaultValue("PLUSAWPSTATUS", "DRAFT", this), NOACCESSCHECK);
        for (Object task : tasks)
        {
            MboRemote taskCard = workPackage.getMboSet("PLUSAWRKPCKGCONTENT_PM").add();
            taskCard.setValue("PMUID", ((MboRemote) task).getString("PMUID"), NOACCESSCHECK);
            taskCard.setValue("PMNUM", ((MboRemote) task).getString("PMNUM"), NOACCESSCHECK);
            taskCard.setValue("WPNUM", workPackage.getString("WPNUM"), NOACCESSCHECK);
            taskCard.setValue("SITEID", asset.getString("SITEID"), NOACCESSCHECK);
            ((MboRemote) task).setValue("WPNUM", workPackage.getString("WPNUM"), NOACCESSCHECK);
        }
        packages.save();
        getMboSet("PLUSAOMPREVTASK").save();
    }

    /** The planning of the aircraft given by their assets' unique ids (all of them when null) is made again. */
    public void generateRevisionPlanningInformation(ArrayList<Long> assetIds) throws MXException, RemoteException
    {
        MboSetRemote aircraft = getMboSet("PLUSAOMPREVASSET");
        MboSetRemote tasks = getMboSet("PLUSAOMPREVTASK");
        MboSetRemote links = getMboSet("PLUSAOMPLINK");
        for (int a = 0; aircraft.getMbo(a) != null; a++)
        {
            MboRemote plane = aircraft.getMbo(a);
            MboRemote asset = plane.getMboSet("ASSET").getMbo(0);
            if (assetIds != null && (asset == null || !assetIds.contains(asset.getUniqueIDValue())))
                continue;
            for (int t = 0; tasks.getMbo(t) != null; t++)
                if (tasks.getMbo(t).getString("ASSETNUM").equals(plane.getString("ASSETNUM")))
                    tasks.getMbo(t).delete();
            for (int l = 0; links.getMbo(l) != null; l++)
            {
                MboRemote link = links.getMbo(l);
                if (link.toBeDeleted() || link.getInt("REVISIONNUM") != getInt("REVISIONNUM"))
                    continue;
                MboRemote task = tasks.add();
                task.setValue("ASSETNUM", plane.getString("ASSETNUM"), NOACCESSCHECK);
                task.setValue("SITEID", plane.getString("SITEID"), NOACCESSCHECK);
                for (String attribute : new String[] { "MASTERPMNUM", "MPMREVISIONNUM", "TASKNUM", "MODTYPE" })
                    task.setValue(attribute, link.getString(attribute), NOACCESSCHECK);
                MboSetRemote pms = getMboServer().getMboSet("PM", getUserInfo());
                pms.setQbe("MASTERPMNUM", "=" + link.getString("MASTERPMNUM"));
                pms.setQbe("ASSETNUM", "=" + plane.getString("ASSETNUM"));
                pms.reset();
                if (pms.getMbo(0) != null)
                {
                    task.setValue("PMNUM", pms.getMbo(0).getString("PMNUM"), NOACCESSCHECK);
                    task.setValue("PMUID", pms.getMbo(0).getString("PMUID"), NOACCESSCHECK);
                }
            }
        }
        tasks.save();
    }

    /** The configuration dimensions of the model under the program: its child records under PLUSAOMPCONFIGDIM. */
    public MboSetRemote getOMPConfigDimension(long modelId) throws MXException, RemoteException
    {
        return getMboSet("PLUSAOMPCONFIGDIM");
    }
}
