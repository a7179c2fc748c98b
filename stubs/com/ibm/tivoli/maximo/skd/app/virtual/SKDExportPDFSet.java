// Stand-in of the host: the files of a project's PDF export. It keeps the project name and the
// indexes of the files taken out of the export; its action exports nothing here.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class SKDExportPDFSet extends NonPersistentMboSet implements SKDExportPDFSetRemote
{
    public String projectName;
    public final List<Integer> fileIndexes = new ArrayList<Integer>();

    public void setProjectName(String projectName) throws MXException, RemoteException
    {
        this.projectName = projectName;
    }

    public void addFileIndex(int index) throws MXException, RemoteException
    {
        fileIndexes.add(index);
    }

    public void removeFileIndex(int index) throws MXException, RemoteException
    {
        fileIndexes.remove(Integer.valueOf(index));
    }
}
