/*
 * Multi-select lookup over lot and store rows that writes the chosen values into the owning
 * record, then signals data changes on the replenishment and munitions tables and queues a
 * dialogcancel event. selectrecord copies one row's location and lot number. copyLots and
 * copyStores join the lot numbers or locations of every selected row with commas.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.MultiselectDataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAMultiselectLotBean extends MultiselectDataBean
{
    public PlusAMultiselectLotBean()
    {
        super();
    }

    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
    }

    public int selectrecord() throws MXException, RemoteException
    {
        // The owner is the record the lookup works for. storeloc is set with no validation or
        // action, so only lotnum runs its field checks.
        MboRemote mbo = this.getMbo();

        MboRemote prtmp = this.getMbo().getOwner();
        if (mbo != null)
        {
            prtmp.setValue("storeloc", mbo.getString("location"), MboConstants.NOVALIDATION_AND_NOACTION);
            prtmp.setValue("lotnum", mbo.getString("lotnum"));
        }

        // Each named table is told its data changed once the owner holds the new values.
        app.getDataBean("plusa_replenishment_fuel_table").fireDataChangedEvent();
        app.getDataBean("plusa_replenishment_oil_table").fireDataChangedEvent();
        app.getDataBean("plusa_replenishment_other_table").fireDataChangedEvent();
        app.getDataBean("plusaflb_munitions_inv1_table").fireDataChangedEvent();

        clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), clientSession.getCurrentEvent(), clientSession));

        return super.selectrecord();
    }

    public int copyLots() throws MXException, RemoteException
    {
        Vector v = this.getMboSet().getSelection();
        String lots = "";

        Iterator iterator = v.iterator();
        while (iterator.hasNext())
        {
            MboRemote lot = (MboRemote) iterator.next();
            // Lot numbers are joined in selection order with commas and no spaces: L1, L2 and L3
            // give L1,L2,L3. An empty selection writes an empty string.
            lots += lot.getString("lotnum");

            if (iterator.hasNext())
            {
                lots += ",";
            }
        }

        // The owner's lotnum is set with normal validation, and its store location is left
        // unchanged.
        this.getMbo().getOwner().setValue("lotnum", lots);
        app.getDataBean("plusa_replenishment_fuel_table").fireDataChangedEvent();
        app.getDataBean("plusa_replenishment_oil_table").fireDataChangedEvent();
        app.getDataBean("plusa_replenishment_other_table").fireDataChangedEvent();
        app.getDataBean("plusaflb_munitions_inv1_table").fireDataChangedEvent();

        clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), clientSession.getCurrentEvent(), clientSession));

        return EVENT_HANDLED;
    }

    public int copyStores() throws MXException, RemoteException
    {
        Vector v = this.getMboSet().getSelection();
        String stores = "";

        Iterator iterator = v.iterator();
        while (iterator.hasNext())
        {
            MboRemote lot = (MboRemote) iterator.next();
            stores += lot.getString("location");

            if (iterator.hasNext())
            {
                stores += ",";
            }
        }

        // Store locations are joined the same way, but only the three replenishment tables are
        // signalled here.
        this.getMbo().getOwner().setValue("storeloc", stores);
        app.getDataBean("plusa_replenishment_fuel_table").fireDataChangedEvent();
        app.getDataBean("plusa_replenishment_oil_table").fireDataChangedEvent();
        app.getDataBean("plusa_replenishment_other_table").fireDataChangedEvent();
        clientSession.queueEvent(new WebClientEvent("dialogcancel", clientSession.getCurrentPageId(), clientSession.getCurrentEvent(), clientSession));
        return EVENT_HANDLED;
    }

    public int highlightrow(int i) throws MXException
    {
        // Fires a data-changed event on this bean before the parent moves the highlight.
        this.fireDataChangedEvent();
        return super.highlightrow(i);
    }
}
