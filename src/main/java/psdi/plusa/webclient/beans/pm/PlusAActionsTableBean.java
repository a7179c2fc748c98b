/*
 * Fills in the group number shown on each loaded action row when the table bean initializes.
 * initialize walks every row of the bean's set and, for each row that holds a group reference id,
 * calls getGroup to look the number up. getGroup reads that reference in its own set. If the
 * reference is not of type GPM, it moves to the parent reference first. It then returns the group
 * number of the linked group, or null if none is found. The addrow, validate and setvalue
 * overrides only delegate to the base bean.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.pmgroup.PlusAPMGroupRefRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAActionsTableBean extends DataBean
{  
    @Override
    public int addrow() throws MXException {
        return super.addrow();
    }
    
    protected void initialize() throws MXException, RemoteException {
        super.initialize();
        
        //Populate runtime field
        MboSetRemote actionSetRemote = getMboSet();
        MboRemote actionMboRemote;
        for(int i=0; i<actionSetRemote.count(); i++) {
            actionMboRemote = actionSetRemote.getMbo(i);
            // Rows with no reference id are left as they are.
            if(!actionMboRemote.isNull("plusapmgrouprefid")) {
                actionMboRemote.setValue("plusapmgroupnum", getGroup(actionMboRemote));
            }
        }
    }
    
    private String getGroup(MboRemote action) throws MXException, RemoteException {
        String groupnum = null;
        // A separate set is opened under the action's user info for this lookup and closed before
        // the method returns.
        MboSetRemote pmgroupRefMboSet = MXServer.getMXServer().getMboSet("PLUSAPMGROUPREF", action.getUserInfo());
        pmgroupRefMboSet.setWhere("plusapmgrouprefid = "+action.getLong("plusapmgrouprefid"));
        pmgroupRefMboSet.reset();
        PlusAPMGroupRefRemote refMbo = (PlusAPMGroupRefRemote)pmgroupRefMboSet.getMbo(0);
        if(refMbo != null) {
            // A reference that is not of type GPM is swapped for its parent reference, so the
            // group number is always read from the GPM-level reference.
            if(!refMbo.getString("RELATEDRECTYPE").equals("GPM")) {
                refMbo = (PlusAPMGroupRefRemote)refMbo.getParentRef(refMbo);
            }
            MboRemote groupReal = refMbo.getMboSet("PLUSAPMGROUP").getMbo(0);
            if(groupReal != null) {
                groupnum = groupReal.getString("groupnum");
            }
        }
        pmgroupRefMboSet.close();

        return groupnum;
    }

    public void validate() throws MXException, RemoteException {
        super.validate();
    }

    public int setvalue() throws MXException, RemoteException {
        return super.setvalue();
    }


}
