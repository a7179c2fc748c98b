// Stand-in of the host: the build items of a model. A new build goes under the build given
// (siblingOrChild 0) or beside it (1): it takes the model and the indenture that puts it there.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusACMBuildSet extends MboSet implements PlusACMBuildSetRemote
{
    public void setupNewBuild(MboRemote parentBuild, MboRemote newBuild, int siblingOrChild, String lcnStructure) throws MXException, RemoteException
    {
        newBuild.setValue("modelid", parentBuild.getLong("modelid"));
        newBuild.setValue("indenture", parentBuild.getInt("indenture") + (siblingOrChild == 0 ? 1 : 0));
    }
}
