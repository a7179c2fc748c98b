// Stand-in of the host: the app bean of the scheduler's alternate availability application. Its
// modify stores the change of the dialog the current event came from: that bean's set is saved.
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.sql.SQLException;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class SKDAlternateAvailAppBean extends AppBean
{
    public void modify() throws MXException, RemoteException, SQLException
    {
        DataBean dialog = app.getDataBean(clientSession.getCurrentEvent().getTargetId());
        if (dialog != null)
            dialog.save();
    }
}
