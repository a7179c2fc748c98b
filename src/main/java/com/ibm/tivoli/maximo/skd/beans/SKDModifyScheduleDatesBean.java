package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Data bean for the SKDMODIFYSCHEDULEDATES dialog.
 */
public class SKDModifyScheduleDatesBean extends DataBean {
    /**
     * Returns the mbo set that is to be bound to this data bean.
     */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        MboRemote assign = app.getDataBean("assign_showlist").getMbo();

        // Binds the dialog to the WORKORDER relationship of the assignment selected in
        // assign_showlist rather than to a query of its own.
        mboSetRemote = assign.getMboSet("WORKORDER");

        return mboSetRemote;
    }
}
