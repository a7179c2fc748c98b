// Stand-in of the host: the helper that makes an app's records available to crews. The flag
// named is set on the app's current record, which is saved.
package com.ibm.tivoli.maximo.amcrew.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;

public class AMCrewAppBeanUtils
{
    public int makeAvailableToCrews(String flagAttribute, AppInstance app) throws MXException, RemoteException
    {
        MboRemote mbo = app.getAppBean().getMbo();
        if (mbo != null)
        {
            mbo.setValue(flagAttribute, true, MboConstants.NOACCESSCHECK);
            app.getAppBean().save();
        }
        return 1;
    }
}
