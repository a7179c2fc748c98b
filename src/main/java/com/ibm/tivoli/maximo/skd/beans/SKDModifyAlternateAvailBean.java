/*
 * Binds the alternate-availability page to a set filtered by the project's current resource: the
 * first non-null of CRAFT, AMCREWTYPE or ITEMNUM, checked in that order, decides which column is
 * matched.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Data bean for the SKDMODIFYALTERNATEAVAIL page.
 */
public class SKDModifyAlternateAvailBean extends DataBean {
    /**
     * Returns the mbo set that is to be bound to this data bean.
     */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        MboSetRemote mboSet = super.getMboSetRemote();        
        MboRemote skdProject = getParent().getMbo();
        MboSetRemote projectResourceSet = skdProject.getMboSet("SKDPROJECTRESOURCE");
        // getMbo() with no index returns the set's current record, so the filter follows whichever
        // resource row is current under the project.
        MboRemote projectResource = projectResourceSet.getMbo();
        SqlFormat sqf = null;
        // A resource with both a craft and a crew type is filtered by craft only; each later
        // branch runs only when every earlier column is null.
        if (!projectResource.isNull("CRAFT")){
        	sqf = new SqlFormat("craft = :1");
        	sqf.setObject(1, "UPPER", projectResource.getString("CRAFT")); 
        }else if(!projectResource.isNull("AMCREWTYPE")){
        	sqf = new SqlFormat("amcrewtype = :1");
        	sqf.setObject(1, "UPPER", projectResource.getString("AMCREWTYPE"));
        }else if(!projectResource.isNull("ITEMNUM")){
        	sqf = new SqlFormat("itemnum = :1");
        	sqf.setObject(1, "UPPER", projectResource.getString("ITEMNUM"));
        }
        mboSet.setWhere(sqf.format());
        
        
        return mboSet;
    }    
}
