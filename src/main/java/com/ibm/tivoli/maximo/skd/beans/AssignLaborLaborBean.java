/*
 * Supplies the labor rows of the assignment-labor dialog from the parent bean's AssignLaborSet. It
 * hands the clicked row to AssignLaborBean.selectrecord, which makes the assignment.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.app.workorder.virtual.AssignLaborSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;

public class AssignLaborLaborBean extends DataBean
{   
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException 
    {
    	MboSetRemote laborAssignSet = null;
    	
    	try
		{
    		AssignLaborSetRemote parentMboSet = (AssignLaborSetRemote)parent.getMboSet();
    		laborAssignSet = parentMboSet.getLaborSet();
    		// When the grandparent's SKDOBJNULLQRY.WHERECLAUSE is non-empty, it narrows the labor
    		// list; reset runs either way.
    		String laborRestrictqhere 	= getParent().getParent().getString("SKDOBJNULLQRY.WHERECLAUSE");
			if(laborRestrictqhere !=null && !laborRestrictqhere.equals(""))
			{
				laborAssignSet.setWhere(laborRestrictqhere);
			}
			laborAssignSet.reset();
    	}
    	catch(MXException e)
        {
            // An MXException is shown to the user, and null is returned instead of throwing.
            Utility.showMessageBox(sessionContext.getCurrentEvent(), e);
        }
        
        return laborAssignSet;
    }
    
    @Override
    public int selectrecord() throws MXException, RemoteException 
    {
    	
    	WebClientEvent event = sessionContext.getCurrentEvent();
        int row = getRowIndexFromEvent( event );
        MboRemote laborassign = getMbo( row );
    	return ((AssignLaborBean)parent).selectrecord( laborassign );
    	

    }


}
