// Stand-in of the host: the bean behind the asset and location drill-down tree, over its nodes.
// The record to move is the one the selected node points at, the target the one the current node
// points at; the listener of the tree's detail sections is the host's and does nothing here.
package psdi.webclient.beans.common;

import java.rmi.RemoteException;

import psdi.app.common.virtual.ExtDrillDownRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.controller.ControlInstance;

public class AssetLocDojoTreeBean extends DojoTreeBean
{
    protected DataBeanListener sectionHandlerListener = new DataBeanListener()
    {
        public void dataChangedEvent(DataBean speaker)
        {
        }

        public void structureChangedEvent(DataBean speaker)
        {
        }
    };

    public AssetLocDojoTreeBean()
    {
        addListener(sectionHandlerListener);
    }

    private static MboRemote pointed(MboRemote node) throws MXException, RemoteException
    {
        return node instanceof ExtDrillDownRemote ? ((ExtDrillDownRemote) node).getPointedMbo() : node;
    }

    public MboRemote getCopiedMbo()
    {
        try
        {
            return getSelection().isEmpty() ? null : pointed((MboRemote) getSelection().get(0));
        }
        catch (MXException | RemoteException e)
        {
            return null;
        }
    }

    public MboRemote getTargetMbo() throws MXException, RemoteException
    {
        return pointed(getMbo());
    }

    /** The control the current event came from. */
    public ControlInstance getSourceControl()
    {
        return clientSession.getCurrentEvent() == null ? null : clientSession.getCurrentEvent().getSourceControlInstance();
    }
}
