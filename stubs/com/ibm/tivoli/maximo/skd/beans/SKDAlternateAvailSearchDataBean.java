// Stand-in of the host: the search section of the alternate availability application; the
// project searched is its current record.
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDAlternateAvailSearchDataBean extends DataBean
{
    public MboRemote getProject() throws MXException
    {
        try
        {
            return getMbo();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
            return null;
        }
    }
}
