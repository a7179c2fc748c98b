// Stand-in of the host: an operator's maintenance program (OMP) record, as the beans see it.
package psdi.plusa.app.plusaomp;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

/**
 * Declares the OMP operations PlusAOMP implements: revising it, comparing its models with its
 * aircraft, and building revision planning and work packages.
 */
public interface PlusAOMPRemote extends StatefulMboRemote
{
    void canReviseOMP() throws MXException, RemoteException;

    MboRemote reviseOMP() throws MXException, RemoteException;

    boolean isRevisionStatusNotAllowed() throws MXException, RemoteException;

    void validateHierarchyForUndelete(PlusAOMPRelatedCheckRemote check) throws MXException, RemoteException;

    void applyMSNEffectivityChanges() throws MXException, RemoteException;

    Collection getAssetsSerialnumWithoutModel(boolean modelTablePaged, boolean assetTablePaged) throws MXException, RemoteException;

    Collection getModelsWithoutAsset(boolean modelTablePaged, boolean assetTablePaged) throws MXException, RemoteException;

    void addTasksToWorkPackage(MboRemote asset, Vector tasks) throws MXException, RemoteException;

    void generateRevisionPlanningInformation(ArrayList<Long> assetIds) throws MXException, RemoteException;

    MboSetRemote getOMPConfigDimension(long modelId) throws MXException, RemoteException;
}
