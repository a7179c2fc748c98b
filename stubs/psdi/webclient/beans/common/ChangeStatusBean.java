// Stand-in of the host: the bean of a status-change dialog. Its set holds the dialog's one record
// (STATUS, STATUSDATE, MEMO); OK gives that status to each selected record of the parent bean's
// set, or to the parent's current record when none is selected, and saves the parent's set. Saved
// through a record of a list, it gives the status to the list's selected records (to all of them
// when none is selected, the whole list being picked) and saves the list; they stay selected. It
// keeps whether the electronic signature was given for the change.
package psdi.webclient.beans.common;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ChangeStatusBean extends DataBean
{
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        if (getMboSet() != null && getMboSet().isEmpty())
            getMboSet().add();
    }

    public int execute() throws MXException, RemoteException
    {
        Vector selection = parent.getMboSet().getSelection();
        if (selection.isEmpty())
            selection.add(parent.getMbo());
        Date date = statusDate();
        for (Object target : selection)
        {
            changeStatus((MboRemote) target, date);
            ((MboRemote) target).unselect();
        }
        parent.save();
        return EVENT_HANDLED;
    }

    public void save(MboRemote mbo) throws MXException, RemoteException
    {
        MboSetRemote list = mbo.getThisMboSet();
        Vector selection = list.getSelection();
        Date date = statusDate();
        for (int i = 0; list.getMbo(i) != null; i++)
            if (selection.isEmpty() || list.getMbo(i).isSelected())
                changeStatus(list.getMbo(i), date);
        list.save();
    }

    /** The dialog's status date, else now: one for all the records the dialog changes. */
    private Date statusDate() throws MXException, RemoteException
    {
        return getMbo().isNull("statusdate") ? MXServer.getMXServer().getDate() : getMbo().getDate("statusdate");
    }

    /** The dialog's status given to the record: a record without a status list takes it as its STATUS. */
    private void changeStatus(MboRemote target, Date date) throws MXException, RemoteException
    {
        if (target instanceof StatefulMboRemote)
            ((StatefulMboRemote) target).changeStatus(getString("status"), date, getString("memo"), MboConstants.NONE);
        else
            target.setValue("status", getString("status"));
    }

    /** The status field lists the statuses the owner may change to. */
    public MboSetRemote getList(int token, String attribute) throws MXException, RemoteException
    {
        if (attribute.equalsIgnoreCase("status"))
            return ((StatefulMboRemote) getMbo().getOwner()).getValidStatusList();
        return super.getList(token, attribute);
    }

    protected boolean esigvalidated;

    public void setEsigValidated(boolean validated)
    {
        esigvalidated = validated;
    }
}
