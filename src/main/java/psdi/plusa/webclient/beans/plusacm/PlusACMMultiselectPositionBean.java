/*
 * Adds one new system-build record for each selected row of a multiselect dialog, under the app's
 * current model record, then saves the new records and refreshes the perspective tree. Each new
 * record copies ids and codes from its selected row and takes the model's perspectiveconfigid. It
 * gets an indenture one level below the tree's current node and is finished by
 * setupNewSystemBuild. The LCNs assigned earlier in the same pass are passed to each later
 * setupNewSystemBuild call.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusacm.PlusACMModel;
import psdi.plusa.app.plusacm.PlusACMSystemBuildSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.controls.PlusATableTree;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusACMMultiselectPositionBean extends MultiselectDataBean
{

    public PlusACMMultiselectPositionBean()
    {
    }

    protected void initialize()
        throws MXException, RemoteException
    {
        super.initialize();
    }

    /**
     * Queues the dialog close first, so the dialog closes even when the app record is not a
     * PlusACMModel and nothing is added. Always returns EVENT_HANDLED.
     */
    public int addSysBuildNodes()
        throws MXException, RemoteException
    {
        clientSession.queueEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));
        MboRemote appbeanmbo = app.getAppBean().getMbo();
        MboSetRemote invMboSet = getMboSet();
        if(appbeanmbo instanceof PlusACMModel)
        {
            // The new records go into a separate set fetched from the server, and the finally
            // below closes it whether or not the save succeeds.
            PlusACMSystemBuildSetRemote newItemsMboSet = (PlusACMSystemBuildSetRemote)MXServer.getMXServer().getMboSet("PLUSACMSYSBUILD", clientSession.getUserInfo());
            try
            {
            PlusATableTree perspectivesTree = (PlusATableTree)clientSession.getControlInstance("perspective_tree");
            PlusAPerspectiveHierarchyTableTreeBean perspectivesTreeBean = (PlusAPerspectiveHierarchyTableTreeBean)perspectivesTree.ttreeBean;
            boolean setChanged = false;
            Vector v = invMboSet.getSelection();
            // This list gathers the LCN of each record added so far and is passed to every later
            // setupNewSystemBuild call.
            ArrayList preCheckedList = new ArrayList();
            for(Iterator i = v.iterator(); i.hasNext();)
            {
                MboRemote invMbo = (MboRemote)i.next();
                MboRemote newItem = newItemsMboSet.add();
                setChanged = true;
                // Without the tree bean the indenture is 1; otherwise it is the current node's
                // indenture plus one, so a node at 2 gives new records at 3.
                int indenture = 1;
                if(perspectivesTreeBean != null)
                {
                    indenture = perspectivesTreeBean.getCurNodeIndenture();
                    indenture++;
                }
                newItem.setValue("modelid", invMbo.getLong("modelid"));
                newItem.setValue("configid", appbeanmbo.getLong("perspectiveconfigid"));
                newItem.setValue("builditemid", invMbo.getLong("builditemid"));
                newItem.setValue("buildid", invMbo.getLong("plusacmbuildid"));
                newItem.setValue("itemsetid", invMbo.getString("itemsetid"));
                newItem.setValue("alc", invMbo.getString("alc"));
                newItem.setValue("indicator", invMbo.getString("indicator"));
                newItem.setValue("indenture", indenture);
                // The selected system build of the tree is passed as the parent context, or null
                // when there is no tree bean.
                newItemsMboSet.setupNewSystemBuild(((PlusACMModel)appbeanmbo).getCMConfig(), perspectivesTreeBean != null ? perspectivesTreeBean.getSelectedPlusACMSysBuild() : null, invMbo, newItem, appbeanmbo.getString("toplcn"), appbeanmbo.getString("lcnstructure"), preCheckedList);
                // The LCN is read after setupNewSystemBuild, so it holds the value that the call
                // left on the record.
                preCheckedList.add(newItem.getString("LCN"));
            }

            // With an empty selection no record is added, and nothing is saved or refreshed.
            if(setChanged)
            {
                newItemsMboSet.save();
                perspectivesTree.refreshTreeAll();
            }
            }
            finally
            {
                newItemsMboSet.close();
            }
        }
        return EVENT_HANDLED;
    }
}
