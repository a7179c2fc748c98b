// Stand-in of the host: the tables of records of the scheduler's data manager (SCHEDDM). A table
// can be downloaded: the host writes the set getRemoteForDownload gives, by default the bean's.
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDBaseRecordsBean extends DataBean
{
    public MboSetRemote getRemoteForDownload() throws RemoteException, MXException
    {
        return getMboSet();
    }
}
