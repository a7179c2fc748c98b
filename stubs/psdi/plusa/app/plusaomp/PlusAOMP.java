// Stand-in of the host: an OMP record. Its status list is PLUSAOMPSTATUS. Its aircraft are the
// PLUSAOMPASSET rows and its models the PLUSAOMPMODEL rows, both by MODEL. A revision is a copy,
// one REVISIONNUM on, pending revision. Whether revisions are not allowed it answers from its
// attribute isRevisionStatusNotAllowed; the other planning steps do nothing.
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
    }

    public void generateRevisionPlanningInformation(ArrayList<Long> assetIds) throws MXException, RemoteException
    {
    }

    /** The configuration dimensions of the model under the program: its child records under PLUSAOMPCONFIGDIM. */
    public MboSetRemote getOMPConfigDimension(long modelId) throws MXException, RemoteException
    {
        return getMboSet("PLUSAOMPCONFIGDIM");
    }
}
