// Stand-in of the host: a build item of a configuration model (a position in its structure).
// Its place among its siblings (the builds of its set at the same INDENTURE under the same parent,
// whose LCN begins with the parent's) is its LCN; moving it up or down trades LCNs with the
// sibling before or after it. Pushed down, it goes under the sibling before it; pushed up, beside
// its parent: it keeps the part of its LCN after its parent's, its indenture goes one down or up,
// and the builds below it follow. Where there is no such place, or another build has the new LCN,
// nothing moves.
package psdi.plusa.app.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusACMBuild extends Mbo implements PlusACMBuildRemote
{
    private String oldLcn;

    public void changePosition(boolean moveUp, boolean indent) throws MXException, RemoteException
    {
        MboRemote parent = parent(this);
        String parentLcn = parent == null ? "" : parent.getString("lcn");
        if (indent)
        {
            MboRemote newParent = moveUp ? parent == null ? null : parent(parent) : neighbour(true, parentLcn);
            if (newParent == null)
                return;
            String lcn = getString("lcn");
            String newLcn = newParent.getString("lcn") + lcn.substring(parentLcn.length());
            int indenture = getInt("indenture");
            MboSetRemote set = getThisMboSet();
            for (int i = 0; set.getMbo(i) != null; i++)
                if (set.getMbo(i).getString("lcn").equals(newLcn))
                    return;
            for (int i = 0; set.getMbo(i) != null; i++)
            {
                MboRemote build = set.getMbo(i);
                if (build == this || build.getString("lcn").startsWith(lcn) && build.getInt("indenture") > indenture)
                {
                    build.setValue("lcn", newLcn + build.getString("lcn").substring(lcn.length()));
                    build.setValue("indenture", build.getInt("indenture") + (moveUp ? -1 : 1));
                }
            }
            return;
        }
        MboRemote neighbour = neighbour(moveUp, parentLcn);
        if (neighbour != null)
        {
            String lcn = getString("lcn");
            setValue("lcn", neighbour.getString("lcn"));
            neighbour.setValue("lcn", lcn);
        }
    }

    /** The build one indenture up whose LCN is the longest start of this one's, or null. */
    private MboRemote parent(MboRemote build) throws MXException, RemoteException
    {
        MboRemote parent = null;
        MboSetRemote set = getThisMboSet();
        for (int i = 0; set.getMbo(i) != null; i++)
        {
            MboRemote b = set.getMbo(i);
            if (b.getInt("indenture") == build.getInt("indenture") - 1 && build.getString("lcn").startsWith(b.getString("lcn"))
                && (parent == null || b.getString("lcn").length() > parent.getString("lcn").length()))
                parent = b;
        }
        return parent;
    }

    /** The sibling just before (or after) this build, or null. */
    private MboRemote neighbour(boolean before, String parentLcn) throws MXException, RemoteException
    {
        MboRemote neighbour = null;
        MboSetRemote set = getThisMboSet();
        for (int i = 0; set.getMbo(i) != null; i++)
        {
            MboRemote sibling = set.getMbo(i);
            int order = sibling.getString("lcn").compareTo(getString("lcn"));
            if (sibling != this && sibling.getInt("indenture") == getInt("indenture") && sibling.getString("lcn").startsWith(parentLcn)
                && (before ? order < 0 : order > 0)
                && (neighbour == null || (before ? sibling.getString("lcn").compareTo(neighbour.getString("lcn")) > 0
                                                 : sibling.getString("lcn").compareTo(neighbour.getString("lcn")) < 0)))
                neighbour = sibling;
        }
        return neighbour;
    }

    /** A build may not be deleted while a minimum equipment entry of its work orders or job plans needs it: the stand-in keeps none. */
    public void canDeleteBuildWithMelWorkOrder(PlusACMBuildRemote build) throws MXException, RemoteException
    {
    }

    public void canDeleteBuildWithMelJobPlan(PlusACMBuildRemote build) throws MXException, RemoteException
    {
    }

    public void resetOldLCN() throws MXException, RemoteException
    {
        oldLcn = getString("lcn");
    }

    public void rollBackLCN() throws MXException, RemoteException
    {
        if (oldLcn != null)
            setValue("lcn", oldLcn);
    }
    /** The flags of the build item follow the variation shown: the stand-in keeps none. */
    public void updateFlags(MboRemote variation) throws MXException, RemoteException
    {
    }
}
