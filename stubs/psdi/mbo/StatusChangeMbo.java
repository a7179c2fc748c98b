// Stand-in of the host: the record of a change-status dialog, which belongs to the record whose
// status changes. When it is saved with a new STATUS (and MEMO), the record it belongs to changes
// to that status; that record is not saved by it.
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public class StatusChangeMbo extends Mbo
{
    protected void save() throws MXException, RemoteException
    {
        ((StatefulMboRemote) getOwner()).changeStatus(getString("status"), MXServer.getMXServer().getDate(), getString("memo"), NONE);
    }
}
