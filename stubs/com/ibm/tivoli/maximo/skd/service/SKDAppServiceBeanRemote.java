// Stand-in of the host's scheduler: a session's scheduler state: whether its Gantt has changes.
package com.ibm.tivoli.maximo.skd.service;

import java.rmi.RemoteException;

public interface SKDAppServiceBeanRemote
{
    boolean hasModelChanges() throws RemoteException;

    void clearConfigChanges() throws RemoteException;

    void clearModelChanges() throws RemoteException;
}
