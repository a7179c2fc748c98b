/*
 * Loads the single assignment selected in the assign_showlist bean into this dialog's set, tags
 * the set for the SCHEDDM application, and flags its labor and crew child sets as coming from the
 * scheduler before the dialog uses them.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.amcrew.app.workorder.virtual.AssignCrewSetRemote;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.AssignLaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Data bean for the SKDMODIFYASSIGNMENT dialog.
 */
public class SKDModifyAssignmentBean extends DataBean {
    /**
     * Returns the mbo set that is to be bound to this data bean.
     */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        MboRemote assign = app.getDataBean("assign_showlist").getMbo();

        mboSetRemote = super.getMboSetRemote();
        // The unique id of the list's current assignment becomes the where clause, and the reset
        // requeries, so index 0 below is that assignment.
        mboSetRemote.setWhere("assignmentid = " + assign.getUniqueIDValue());
        mboSetRemote.reset();
        mboSetRemote.setApp("SCHEDDM");
        
        MboRemote assignment = mboSetRemote.getMbo(0);
        AssignLaborSetRemote assignLaborSet = (AssignLaborSetRemote) assignment.getMboSet("ASSIGNLABOR");
        // Both child sets are flagged before the set is returned, so the flag is in place before
        // the dialog reads them.
        assignLaborSet.setFromSKD(true);
        AssignCrewSetRemote assignCrewSet = (AssignCrewSetRemote) assignment.getMboSet("ASSIGNCREW");
        assignCrewSet.setFromSKD(true);    
        
        return mboSetRemote;
    }
}
