// Stand-in of the host: an assignment record (object ASSIGNMENT). Its finish date is its
// scheduled date (SCHEDULEDATE) plus its labor hours (LABORHRS).
package psdi.app.workorder;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.util.MXException;

public class Assignment extends Mbo implements AssignmentRemote
{
    public void calcFinishDate() throws MXException, RemoteException
    {
        Date start = getDate("SCHEDULEDATE");
        if (start == null)
            setValueNull("FINISHDATE");
        else
            setValue("FINISHDATE", new Date(start.getTime() + Math.round(getDouble("LABORHRS") * 3600000)));
    }
}
