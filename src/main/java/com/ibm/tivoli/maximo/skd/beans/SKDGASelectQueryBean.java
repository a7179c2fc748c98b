/*
 * Narrows the inherited query-selection list based on the id of the control that opened it. The
 * subquery excludes apps whose main table is in a fixed list, and that list differs for activity
 * targets and for resource and labor targets.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.WebClientEvent;

public class SKDGASelectQueryBean extends SKDSelectQueryBean
{
    public SKDGASelectQueryBean() { }

    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        MboSetRemote mboSet = super.getMboSetRemote();
        WebClientEvent event = clientSession.getCurrentEvent();
        String targetId = event.getTargetId();
        // Each branch appends to the existing where clause rather than replacing it; for any other
        // target id the set is returned unchanged.
        String where = mboSet.getWhere();
        
        if (targetId.equals("activityqryrelated_activity"))
        {
            where = where + " and app not in (select app from maxapps where maintbname in('AMCREW', 'PM','ASSET','LOCATIONS'))";
            mboSet.setWhere(where);
        }
        if (targetId.equals("resourceqryrelated_activity"))
        {
            where = where + " and app not in (select app from maxapps where maintbname in ('ASSET','LOCATIONS'))";
            // Resource and labor targets exclude only ASSET and LOCATIONS apps, so crew and PM
            // apps remain available.
            mboSet.setWhere(where);
        }
        if (targetId.equals("labor_resources"))
        {
            where = where + " and app not in (select app from maxapps where maintbname in ('ASSET','LOCATIONS'))";
            mboSet.setWhere(where);
        }

        return mboSet;
    }
}
