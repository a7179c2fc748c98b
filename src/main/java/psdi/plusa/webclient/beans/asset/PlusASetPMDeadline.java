/*
 * Drives a PM deadline dialog by copying PLUSALFEVENT records onto the PM, its meters and its
 * asset. populateEvents fills the shared plusALFEvents map, and every other helper reads that map,
 * so it must run first. On initialize, the PM and meter fields are locked or opened and then
 * prefilled from the events. On execute, the map is rebuilt and the new next due date becomes an
 * active date on the events. Each meter event then gets a new due count offset from a life count
 * taken as of that active date.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusalf.PlusALFEventRemote;
import psdi.plusa.app.pm.PlusAPMMeterRemote;
import psdi.plusa.app.pm.PlusAPMRemote;
import psdi.plusa.orapiranha.RapCall;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusASetPMDeadline extends DataBean
{
	private MboSetRemote pmSet = null;
	/**
	 * The set's current record, which every helper reads and writes.
	 */
	private MboRemote pm = null;
	/**
	 * First record of the PM's ASSET relation; on execute it receives the last inspection or
	 * overhaul date.
	 */
	private MboRemote asset = null;
	/**
	 * Events keyed by meter name, with the event that has no PMMETERID stored under CALENDAR; each
	 * populateEvents call rebuilds it.
	 */
	private HashMap<String, MboRemote> plusALFEvents = null;
	
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
		pmSet = getMboSet();
		pm = pmSet.getMbo();
		asset = pm.getMboSet("ASSET").getMbo(0);
		setupFlagsAndValues();
	}
	
	@Override
	public int execute() throws MXException, RemoteException
	{
		// Order matters: updateActiveDataFieldValue writes ACTIVEDATE on every event, and
		// updateDueCountOffset then uses that ACTIVEDATE as the date for the life count.
		populateEvents();
		updateActiveDataFieldValue();
		updateDueCountOffset();
		return EVENT_HANDLED;
	}
	
	private void setupFlagsAndValues() throws RemoteException, MXException 
	{
		populateEvents();
		// An active PM extension locks the last completion date, the new next due date and each
		// meter's new next due count, while the frequency fields are locked in every case.
		boolean isNewWorkOrder = (((PlusAPMRemote) pm).getActivePMExtension() != null) ? true : false;
		pm.setFieldFlag("LASTCOMPDATE", MboConstants.READONLY, isNewWorkOrder);
		pm.setFieldFlag("PLUSANEWNEXTDUEDATE", MboConstants.READONLY, isNewWorkOrder);
		pm.setFieldFlag("FREQUENCY", MboConstants.READONLY, Boolean.TRUE);
		pm.setFieldFlag("FREQUNIT", MboConstants.READONLY, Boolean.TRUE);
		MboSetRemote pmMeters = pm.getMboSet("PMMETER");
		// The meter set and each meter are opened for edit first, so that only the field flags set
		// below decide what stays editable.
		pmMeters.setFlag(MboConstants.READONLY, Boolean.FALSE);
		for (int i = 0; i < pmMeters.count(); i++) 
		{
			MboRemote meter = pmMeters.getMbo(i);
			meter.setFlag(MboConstants.READONLY, Boolean.FALSE);
			meter.setFieldFlag("METERNAME", MboConstants.READONLY, Boolean.TRUE);
			meter.setFieldFlag("FREQUENCY", MboConstants.READONLY, Boolean.TRUE);
			meter.setFieldFlag("PLUSACURRUNITSTOGO", MboConstants.READONLY, Boolean.TRUE);
			meter.setFieldFlag("PLUSANEWNEXTDUECOUNT", MboConstants.READONLY, isNewWorkOrder);
			meter.setFieldFlag("PLUSANEWLASTDONECOUNT", MboConstants.READONLY, Boolean.FALSE);
			meter.setFieldFlag("PLUSALEFTUNITSTOGO", MboConstants.READONLY, Boolean.TRUE);
			// Each setter looks up the event by METERNAME and leaves the meter unchanged when no
			// event matches.
			setCurrentValue(meter);
			setLastDoneInformation(meter);
			setNextDueCountValue(meter);
			setLeftUnitsToGoValue(meter);
		}
		setNextDueDateFieldValue();
	}
	
	private void updateActiveDataFieldValue() throws MXException, RemoteException 
	{
		// With no new next due date, nothing is written: no events, no last event and no asset
		// fields.
		if (pm.isNull("PLUSANEWNEXTDUEDATE"))
			return;
		Calendar activeDate = Calendar.getInstance();
		activeDate.setTime(pm.getDate("PLUSANEWNEXTDUEDATE"));
		// NEXTDATE is written on the set's first record, and that record's translator is also used
		// below.
		Mbo dummy = (Mbo) pmSet.getMbo(0);
		dummy.setValue("NEXTDATE", pm.getDate("PLUSANEWNEXTDUEDATE"), 11L);

		// FREQUNIT is mapped to its internal PLUSAINTUNIT value so the comparisons below match
		// whatever value is shown.
		String freqUnit = dummy.getTranslator().toInternalString("PLUSAINTUNIT", pm.getString("FREQUNIT"));
		if ("DAYS".equalsIgnoreCase(freqUnit)) {
			// The active date is the next due date stepped back by one frequency; for example,
			// FREQUENCY 30 with DAYS gives a date 30 days earlier. Any other unit leaves the
			// active date equal to the next due date.
			activeDate.add(Calendar.DATE, -pm.getInt("FREQUENCY"));
        }
		else if ("MONTHS".equalsIgnoreCase(freqUnit)) {
			activeDate.add(Calendar.MONTH, -pm.getInt("FREQUENCY"));
        }
		else if ("YEARS".equalsIgnoreCase(freqUnit)) {
			activeDate.add(Calendar.YEAR, -pm.getInt("FREQUENCY"));
        }
		
		Date newActiveDate = activeDate.getTime();
		// Every event in the map, meter and calendar alike, gets the same active date and is
		// marked reviewed.
		Iterator<Map.Entry<String, MboRemote>> itr = plusALFEvents.entrySet().iterator();
		while (itr.hasNext()) 
		{
			Map.Entry<String, MboRemote> entry = itr.next();
			MboRemote alfEvent = entry.getValue();
			alfEvent.setValue("ACTIVEDATE", newActiveDate, 11L);
			alfEvent.setValue("ACTIVEDATEREVIEWED", true, 11L);
		}
		Date lastCompDate = pm.getDate("LASTCOMPDATE");
		MboRemote lastCalendarEvent = ((PlusAPMRemote) pm).getLastPlusALFEvent();
		if (lastCalendarEvent != null)
			lastCalendarEvent.setValue("INACTIVEDATE", pm.getDate("LASTCOMPDATE"), MboConstants.NOACCESSCHECK);
		String workType = ((PlusAPMRemote) pm).getWorkType();
		// The work type picks which asset last-date field takes the last completion date, and any
		// other work type leaves the asset untouched.
		switch (workType) {
			case "INSPECTION":
				asset.setValue("PLUSALASTINSPECTDATE", lastCompDate, 3L);
			break;
			case "INSPECTION2":
				asset.setValue("PLUSALASTINSPECT2DATE", lastCompDate, 3L);
			break;
			case "OVERHAUL":
				asset.setValue("PLUSALASTOVERHAULDATE", lastCompDate, 3L);
			break;
			default:
			break;
		}		
	}
	
	private void setNextDueDateFieldValue() throws MXException, RemoteException 
	{
		// Only the CALENDAR event supplies the PM's new next due date; without one, the field
		// keeps its value.
		MboRemote calendarEvent = plusALFEvents.get("CALENDAR");
		if (calendarEvent != null)
			pm.setValue("PLUSANEWNEXTDUEDATE", calendarEvent.getDate("duedate"), MboConstants.NOACCESSCHECK);
	}
	
	private void setNextDueCountValue(MboRemote pmMeter) throws MXException, RemoteException 
	{
		MboRemote plusALFEvent = plusALFEvents.get(pmMeter.getString("METERNAME"));
		if (plusALFEvent != null)
			pmMeter.setValue("PLUSANEWNEXTDUECOUNT", plusALFEvent.getDouble("DUECOUNT"), 3L);
	}
	
	private void setLeftUnitsToGoValue(MboRemote pmMeter) throws MXException, RemoteException 
	{
		MboRemote plusALFEvent = plusALFEvents.get(pmMeter.getString("METERNAME"));
		if (plusALFEvent != null)
			pmMeter.setValue("PLUSALEFTUNITSTOGO", plusALFEvent.getDouble("leftcount"), 3L);
	}
	
	private void setCurrentValue(MboRemote pmMeter) throws RemoteException, MXException 
	{
		MboRemote plusALFEvent = plusALFEvents.get(pmMeter.getString("METERNAME"));
		if (plusALFEvent != null)
			pmMeter.setValue("PLUSACURRUNITSTOGO", plusALFEvent.getDouble("CURRENTCOUNT"), 3L);
	}
	
	private void updateDueCountOffset() throws RemoteException, MXException 
	{
		MboSetRemote pmMeters = pm.getMboSet("PMMETER");
		MboRemote meter = null;
		// The asset is read again from the PM, and with no asset no meter offset is computed.
		MboRemote asset = pm.getMboSet("ASSET").getMbo(0);
		if (asset != null) 
		{
			// Walks the meters until getMbo returns null, skipping meters that have no matching
			// event.
			for (int i = 0; (meter = pmMeters.getMbo(i)) != null; i++) 
			{
				PlusALFEventRemote plusALFEvent = (PlusALFEventRemote) plusALFEvents.get(meter.getString("METERNAME"));
				if (plusALFEvent == null)
					continue;
				
				Date activeDate = plusALFEvent.getDate("ACTIVEDATE");
				double nextDueCount = meter.getDouble("PLUSANEWNEXTDUECOUNT");
				Connection con = null;
				// ACTIVECOUNT is the fallback count, kept if getting the connection or calcLife
				// throws, because the exception is only printed.
				double currentCount = plusALFEvent.getDouble("ACTIVECOUNT");
				try 
				{
					MboServerInterface mboServer = ((Mbo) pm).getMboServer();
					UserInfo userInfo = pm.getUserInfo();
					con = mboServer.getDBConnection(userInfo.getConnectionKey());
					currentCount = RapCall.calcLife(con, asset.getLong("assetid"), meter.getString("metername"),
							   activeDate, asset.getString("siteid"));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally {
					// The connection is released through the same user connection key, and only
					// when one was obtained.
					if (con != null)
						((Mbo) pm).getMboServer().freeDBConnection(pm.getUserInfo().getConnectionKey());
				}
				
				// The offset is one frequency past the current count minus the entered next due
				// count; for example, current 1200, FREQUENCY 500 and next due 1600 give 100.
				double newOffSet = (currentCount + meter.getDouble("FREQUENCY")) - nextDueCount;
				
				plusALFEvent.setValue("DUECOUNTOFFSET", newOffSet, 11L);
				
				plusALFEvent.setValue("ACTIVEDATEREVIEWED", true, 11L);
				// The offset is set before these calls so the meter fields and next due date are
				// recalculated from it.
				plusALFEvent.initPMMeterFields();
				plusALFEvent.calculateNextDueDate();
				
				MboRemote lastCalendarEvent = ((PlusAPMMeterRemote) meter).getLastPlusALFEvent();
				if (lastCalendarEvent != null)
					lastCalendarEvent.setValue("INACTIVEDATE", pm.getDate("LASTCOMPDATE"), MboConstants.NOACCESSCHECK);
			}
		}
	}

	public void setLastDoneInformation(MboRemote meter) throws RemoteException, MXException 
	{
		MboRemote plusALFEvent = plusALFEvents.get(meter.getString("METERNAME"));
		if (plusALFEvent != null) 
		{
			double lastcount = plusALFEvent.getDouble("LASTCOUNT");
			// A LASTCOUNT of zero counts as unset and ACTIVECOUNT is used instead; for example,
			// LASTCOUNT 0 with ACTIVECOUNT 850 gives 850.
			if (lastcount == 0) {
				lastcount = plusALFEvent.getDouble("ACTIVECOUNT");
			}
			meter.setValue("PLUSANEWLASTDONECOUNT", lastcount, 11L);
		}
	}
	
	public void populateEvents() throws MXException, RemoteException 
	{
		// A fresh map is made on each call, so events from an earlier load never linger.
		plusALFEvents = new HashMap<String, MboRemote>();
		
		MboRemote owner = getMboSet().getOwner();
		MboSetRemote pmMeterEvents = null;
		SqlFormat sql = null;
		// An owner with a work order selects that work order's events; otherwise it selects the
		// PM's events that have no work order and no inactive date.
		if (!owner.isNull("WORKORDERID")) {
			sql = new SqlFormat(owner, "workorderid=:workorderid and siteid=:siteid");
		} else
			sql = new SqlFormat(owner, "pmuid=:pmuid and siteid=:siteid and workorderid is null and inactivedate is null");

		pmMeterEvents = pm.getMboSet("$Selected_PLUSALFEVENT", "PLUSALFEVENT", sql.format());
		// Reset makes the named set requery with the current filter instead of reusing earlier
		// rows.
		pmMeterEvents.reset();
		
		MboRemote plusALFEvent = null;
		for (int i = 0; (plusALFEvent = pmMeterEvents.getMbo(i)) != null; i++) {		    
			// Events with no PMMETERID go under CALENDAR and the rest under their meter's name via
			// PLUSAPMMETER; a later event with the same key replaces an earlier one.
			if (plusALFEvent.isNull("PMMETERID"))
				plusALFEvents.put("CALENDAR", plusALFEvent);
			else
				plusALFEvents.put(plusALFEvent.getMboSet("PLUSAPMMETER").getMbo(0).getString("METERNAME"),
						plusALFEvent);
		}
	}
	
}
