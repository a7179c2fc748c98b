// Stand-in of the host: the files of a project's PDF export, as the beans see them.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public interface SKDExportPDFSetRemote extends NonPersistentMboSetRemote
{
    void setProjectName(String projectName) throws MXException, RemoteException;

    void addFileIndex(int index) throws MXException, RemoteException;

    void removeFileIndex(int index) throws MXException, RemoteException;
}
