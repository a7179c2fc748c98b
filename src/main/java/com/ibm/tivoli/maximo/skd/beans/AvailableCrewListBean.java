/*
 * Supplies the crew rows of the crew dialog from the parent bean's AssignCrewSet and passes the
 * clicked row to AvailableCrewBean.selectRecord.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.amcrew.app.workorder.virtual.AssignCrewSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AvailableCrewListBean extends DataBean
{   
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
    {
    	MboSetRemote crewAssignSet = null;
    	
    	try
    	{
    	   AssignCrewSetRemote parentMboSet = (AssignCrewSetRemote)parent.getMboSet(); 
           crewAssignSet = parentMboSet.getCrewSet();
    	}
    	catch(MXException e)
        {
            // An MXException is shown in a message box, and null is returned instead of the set.
            Utility.showMessageBox(sessionContext.getCurrentEvent(), e);
        }
        return crewAssignSet;
    }
    
    @Override
    public int selectrecord() throws MXException, RemoteException 
    {
        WebClientEvent event = this.clientSession.getCurrentEvent();
        // The row index comes from the click event, so getMbo returns the crew the user picked.
        int row = getRowIndexFromEvent( event );
        MboRemote crewAssign = getMbo( row );
        
        return ((AvailableCrewBean)parent).selectRecord(crewAssign);
    }
}
