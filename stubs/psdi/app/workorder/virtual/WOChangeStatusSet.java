// Stand-in of the host: the status change of work orders. The work orders whose change failed are
// those it was told of (none here: each change is made by the caller); the report parameters are kept.
package psdi.app.workorder.virtual;

import java.util.ArrayList;

import com.ibm.tivoli.maximo.report.birt.runtime.ReportParameterData;

import psdi.mbo.NonPersistentMboSet;

public class WOChangeStatusSet extends NonPersistentMboSet implements WOChangeStatusSetRemote
{
    public final ArrayList<Long> failed = new ArrayList<Long>();
    public ReportParameterData reportParameterData;

    public ArrayList getFailedWOChangeStatusRecord()
    {
        return failed;
    }

    public void clearFailedWOChangeStatusRecord()
    {
        failed.clear();
    }

    public void setReportParameterData(ReportParameterData data)
    {
        reportParameterData = data;
    }
}
