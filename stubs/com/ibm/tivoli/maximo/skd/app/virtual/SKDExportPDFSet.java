// Stand-in of the host: the files of a project's PDF export (records with NAME, STATUS and
// PROJECTNAME, as the PDF servlet reads them). It keeps the project name and the indexes of the
// files taken out of the export; its action deletes those files where the servlet serves them
// (mxe.doclink.doctypes.defpath/PDF/PROJECTNAME/NAME.status, the status's internal value) and
// takes them out of the list.
package com.ibm.tivoli.maximo.skd.app.virtual;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.mbo.MboRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.server.MXServer;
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

    public void execute() throws MXException, RemoteException
    {
        List<MboRemote> taken = new ArrayList<MboRemote>();
        for (int index : fileIndexes)
            taken.add(getMbo(index));
        for (MboRemote file : taken)
        {
            String status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("EXPORTPDFSTATUS", file.getString("STATUS"));
            new File(MXServer.getMXServer().getProperty("mxe.doclink.doctypes.defpath") + File.separator + "PDF" + File.separator
                     + file.getString("PROJECTNAME") + File.separator + file.getString("NAME") + "." + status).delete();
            remove(file);
            MXServer.getMXServer().getTable(getName()).remove(file);
        }
        fileIndexes.clear();
    }
}
