// Stand-in of the host: the status change of work orders, with the report printed after it.
package psdi.app.workorder.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;

import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;

import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXException;

public interface WOChangeStatusSetRemote extends NonPersistentMboSetRemote
{
    ArrayList getFailedWOChangeStatusRecord() throws MXException, RemoteException;

    void clearFailedWOChangeStatusRecord() throws MXException, RemoteException;

    void setReportParameterData(ReportParameterData data) throws MXException, RemoteException;
}
