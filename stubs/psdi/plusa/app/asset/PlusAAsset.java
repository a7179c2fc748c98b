// Stand-in of the host: an asset of the add-on. Whether a master PM applies to it is worked out
// from the OMP's rules, which the stand-in reads from its attribute isMasterPMApplicable (Y unless
// given). A category or serial change takes the value of the last row of the change history; a
// file in process is one of its PLUSAIMPFILE records with STATUS INPROG; its active OMP is its
// child record under PLUSAACTIVEOMP. Transactions are the host's and do nothing here.
// Its scheduled events (PLUSALFEVENT: PMNUM, METERNAME, FREQUENCY, DUE, SINCE, LEFTCOUNT, DUEDATE)
// are its PMs' next works. Work order generation makes a work order (WORKORDER: PMNUM, ASSETNUM,
// SITEID, ORGID) for each event without one (WONUM) that is due: its DUEDATE reached, or the
// reading of its meter (the asset's ASSETMETER of its METERNAME: the new reading entered, else
// the last) at its DUE; the event keeps the work order's WONUM. A reading entered with the time
// since the work was last done (SINCE) resets the events on its meter: done SINCE units before the
// reading, they are due FREQUENCY units after that, LEFTCOUNT units from the reading.
package psdi.plusa.app.asset;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.meter.DeployedMeterSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.masterpm.PlusAMasterPMRemote;
import psdi.util.MXException;

public class PlusAAsset extends Mbo implements PlusAAssetRemote
{
    public boolean isMasterPMApplicable(PlusAMasterPMRemote masterPM, boolean check) throws MXException, RemoteException
    {
        return isNull("isMasterPMApplicable") || getBoolean("isMasterPMApplicable");
    }

    public void checkCreateTran() throws MXException, RemoteException
    {
    }

    public void createTran() throws MXException, RemoteException
    {
    }

    public void autoWogen() throws MXException, RemoteException
    {
        MboSetRemote events = getMboSet("PLUSALFEVENT");
        MboSetRemote workOrders = getMboServer().getMboSet("WORKORDER", getUserInfo());
        for (int i = 0; events.getMbo(i) != null; i++)
        {
            MboRemote event = events.getMbo(i);
            MboRemote meter = meter(event.getString("METERNAME"));
            boolean due = !event.isNull("DUEDATE") && !event.getDate("DUEDATE").after(getMboServer().getDate())
                || meter != null && !event.isNull("DUE") && reading(meter) >= event.getDouble("DUE");
            if (!due || !event.isNull("WONUM"))
                continue;
            MboRemote workOrder = workOrders.add();
            workOrder.setValue("PMNUM", event.getString("PMNUM"), NOACCESSCHECK);
            for (String attribute : new String[] { "ASSETNUM", "SITEID", "ORGID" })
                workOrder.setValue(attribute, getString(attribute), NOACCESSCHECK);
            event.setValue("WONUM", workOrder.getString("WONUM"), NOACCESSCHECK);
        }
        workOrders.save();
    }

    private MboRemote meter(String meterName) throws MXException, RemoteException
    {
        MboSetRemote meters = getMboSet("ASSETMETER");
        for (int i = 0; meters.getMbo(i) != null; i++)
            if (meters.getMbo(i).getString("METERNAME").equalsIgnoreCase(meterName))
                return meters.getMbo(i);
        return null;
    }

    private static double reading(MboRemote meter) throws MXException, RemoteException
    {
        return meter.getDouble(meter.isNull("NEWREADING") ? "LASTREADING" : "NEWREADING");
    }

    /** The asset's scheduled events (PLUSALFEVENT) are marked as having their active dates reviewed. */
    public void updateActiveDateReviewed(MboRemote onOff, ArrayList reviewed) throws MXException, RemoteException
    {
        MboSetRemote events = getMboSet("PLUSALFEVENT");
        for (int i = 0; events.getMbo(i) != null; i++)
            events.getMbo(i).setValue("activedatereviewed", true);
    }

    public void updateAssetCat(MboSetRemote categories) throws MXException, RemoteException
    {
        if (categories.count() > 0)
            setValue("plusacatid", categories.getMbo(categories.count() - 1).getString("catid"));
    }

    public void updateAssetSerial(MboSetRemote serials) throws MXException, RemoteException
    {
        if (serials.count() > 0)
            setValue("serialnum", serials.getMbo(serials.count() - 1).getString("serial"));
    }

    public void updateRegistration() throws MXException, RemoteException
    {
    }

    public MboRemote getActiveOMP() throws MXException, RemoteException
    {
        return getMboSet("PLUSAACTIVEOMP").getMbo(0);
    }

    /** The projection's criteria (date, frequency and its unit) are cleared. */
    public void resetProjectionCriteria() throws MXException, RemoteException
    {
        for (String attribute : new String[] { "PLUSAPROJECTIONDATE", "PLUSAPROJFREQUENCY", "PLUSAPROJFREQUIT" })
            setValueNull(attribute, NOACCESSCHECK);
    }

    public boolean verifyIfHasFileInProcess() throws MXException, RemoteException
    {
        MboSetRemote files = getMboSet("PLUSAIMPFILE");
        for (int i = 0; files.getMbo(i) != null; i++)
            if (files.getMbo(i).getString("status").equalsIgnoreCase("INPROG"))
                return true;
        return false;
    }

    public void resetPMsWithTimeSinceInformation(DeployedMeterSetRemote meters) throws MXException, RemoteException
    {
        MboSetRemote events = getMboSet("PLUSALFEVENT");
        for (int m = 0; meters.getMbo(m) != null; m++)
        {
            MboRemote meter = meters.getMbo(m);
            for (int i = 0; !meter.isNull("SINCE") && !meter.isNull("NEWREADING") && events.getMbo(i) != null; i++)
            {
                MboRemote event = events.getMbo(i);
                if (!event.getString("METERNAME").equalsIgnoreCase(meter.getString("METERNAME")))
                    continue;
                event.setValue("SINCE", meter.getDouble("SINCE"), NOACCESSCHECK);
                event.setValue("DUE", meter.getDouble("NEWREADING") - meter.getDouble("SINCE") + event.getDouble("FREQUENCY"), NOACCESSCHECK);
                event.setValue("LEFTCOUNT", event.getDouble("FREQUENCY") - meter.getDouble("SINCE"), NOACCESSCHECK);
            }
        }
    }
}
