// Stand-in of the host: the work order service ("WORKORDER"): finds an assignment by its id.
package psdi.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class WOService
{
    /** The record of the ASSIGNMENT table whose ASSIGNMENTID is the one given, or null. */
    public MboRemote getAssingment(String assignmentId, UserInfo userInfo) throws MXException, RemoteException
    {
        for (MboRemote assignment : MXServer.getMXServer().getTable("ASSIGNMENT"))
            if (assignment.getString("ASSIGNMENTID").equals(assignmentId))
                return assignment;
        return null;
    }
}
