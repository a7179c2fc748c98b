/*
 * A new property-map row takes its propertyname and skdobjectname from the owning record, set with
 * validation and actions suppressed, and then the table is refreshed.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDPropMapDataBean extends DataBean{
    
    public SKDPropMapDataBean(){
    }
    
    @Override
    public int addrow() throws MXException{
        super.addrow();
        
        try{
            // super.addrow runs first so that setValue lands on the new row; a RemoteException is
            // passed to handleRemoteException.
            MboSetRemote mboSet = super.getMboSetRemote();
            MboRemote owner = mboSet.getOwner();
            setValue("propertyname", owner.getString("propertyname"), MboConstants.NOVALIDATION_AND_NOACTION);
            setValue("skdobjectname", owner.getString("skdobjectname"), MboConstants.NOVALIDATION_AND_NOACTION);
            
        }catch(RemoteException e){
            handleRemoteException(e);
        }
        refreshTable();
        return EVENT_HANDLED;        
    }

}
