// Stand-in of the host: the values the scheduler's dialog sets on many work orders at once.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface SKDWOModifyDetailSetRemote extends MboSetRemote
{
    HashMap<String, Integer> getAttributes() throws MXException, RemoteException;
}
