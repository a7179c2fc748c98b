// Stand-in of the host: the system builds (build items placed in a system configuration). A new
// one goes under the system build given (or at the top LCN): its LCN is the one above followed
// by the first number that no LCN taken so far has.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusACMSystemBuildSet extends MboSet implements PlusACMSystemBuildSetRemote
{
    public void setupNewSystemBuild(MboRemote config, MboRemote parentSystemBuild, MboRemote build, MboRemote newSystemBuild, String topLcn, String lcnStructure, List takenLcns) throws MXException, RemoteException
    {
        String above = parentSystemBuild != null ? parentSystemBuild.getString("lcn") : topLcn;
        int n = 1;
        while (takenLcns.contains(above + n))
            n++;
        newSystemBuild.setValue("lcn", above + n);
    }
}
