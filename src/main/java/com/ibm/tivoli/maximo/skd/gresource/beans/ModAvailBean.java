/*
 * Records modified availability (MODAVAIL rows for labor, AMCREWMODAVAIL rows for crews) for the
 * resources selected in a scheduler client, on one work date or across a whole week.
 * getMboSetRemote reads the request parameters, loads the selected resources, and finds or creates
 * the availability records, defaulting their times from the matching WORKPERIOD row. It also
 * stores the resources, dates and work-period figures in fields that addrow and execute read
 * later, so it must run first. execute validates the records, saves them, reloads the schedule
 * through the SCHEDULER service, recomputes each resource's week totals, then tells the client to
 * refresh and closes the dialog. cancelDialog only notifies the client before the normal close.
 */
package com.ibm.tivoli.maximo.skd.gresource.beans;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;
import com.ibm.tivoli.maximo.skd.gworkassign.model.Resource;
import com.ibm.tivoli.maximo.skd.gworkassign.model.WeekUtility;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.Range;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.app.common.DateUtility;
import psdi.app.labor.LaborRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class ModAvailBean extends DataBean implements IProjectManagerCallback {

	/**
	 * Looked up once in the constructor; if that lookup fails the field stays null and execute
	 * tries the lookup again before loading the schedule.
	 */
	SKDAppService scheduler;
	String projectId;
	/**
	 * Client control id that the refresh and cancel events are pushed to.
	 */
	String targetId;
	String reasonCode;
	/**
	 * Request value that picks the path through the bean; the code tests for FULLWEEK, PARTIALDAY
	 * and FULLDAY.
	 */
	String durationType;
	Date workDate;
	/**
	 * Work hours of the last work period found in getMboSetRemote; a later resource in the
	 * selection overwrites an earlier one's value.
	 */
	double workingHours;
	/**
	 * Only the labor path of getMboSetRemote assigns these two fields, so for crews they keep
	 * their default of null.
	 */
	Date workPeriodStart;
	Date workPeriodEnd;
	/**
	 * Only one of labors and amcrews is filled, depending on the requested object name; the other
	 * stays null, which execute and addrow use to tell labor from crews.
	 */
	LaborRemote[] labors;
	AMCrewRemote[] amcrews;
	/**
	 * Start of the week containing the requested work date, used for FULLWEEK records and for the
	 * week totals.
	 */
	Date firstDayWeek;

	public ModAvailBean() {
		try {
			scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		} catch (Throwable t) {
			// The error is only logged so the dialog can still open; execute repeats the lookup
			// before it is needed.
			Log.error("Unable to load SCHEDULER service", t);
		}
	}

	@Override
	public synchronized int execute() throws MXException, RemoteException {

		// Validation
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		// Reason codes are compared by their internal value in the RSNCODE domain, so any synonym
		// that maps to WORK or NON-WORK is treated the same.
		String internalReasonCode = translate.toInternalString("RSNCODE", reasonCode);

		// For single-day durations the checks use the current record and the work period that
		// getMboSetRemote stored. For example, 9 unavailable hours against an 8-hour work period
		// with a NON-WORK reason is rejected.
		if (durationType != null && !durationType.equals("FULLWEEK")) {
			if (getMbo().getDouble("WORKHOURS") > workingHours && internalReasonCode.equals("NON-WORK")) {
				throw new MXApplicationException("scheduler", "unavailableHoursGreaterThanWorkHours");
			}

			// Both bounds are set only by the labor path, so for crews this overlap check does not
			// run.
			if (workPeriodStart != null && workPeriodEnd != null) {
				DateRange workPeriodRange = new DateRange(workPeriodStart, workPeriodEnd);
				DateRange modAvailRange =
						new DateRange(getMbo().getDate("STARTTIME"), getMbo().getDate("ENDTIME"));
				// Extra WORK time must lie outside the regular work period; any overlap with it is
				// rejected.
				if (workPeriodRange.intersects((Range) modAvailRange) && internalReasonCode.equals("WORK")) {
					throw new MXApplicationException("scheduler", "invalidExtratimePeriod");
				}
			}
		}

		if (durationType != null && (durationType.equals("PARTIALDAY") || durationType.equals("FULLDAY"))) {
			// Can not have 2 partialdays or 2 fulldays defined for same date
			IterableMboSet itMboSet = new IterableMboSet(mboSetRemote);
			for (MboRemote modAvail : itMboSet) {
				IterableMboSet innerItMboSet = new IterableMboSet(mboSetRemote);
				DateRange modAvailRange = new DateRange(modAvail.getDate("STARTTIME"), modAvail.getDate("ENDTIME"));
				for (MboRemote innerModAvail : innerItMboSet) {
					// A record is never compared with itself.
					if (modAvail.getUniqueIDValue() != innerModAvail.getUniqueIDValue()) {
						// Labor records are only compared when they belong to the same person, and
						// records of another object type are always compared.
						if (!modAvail.isBasedOn("MODAVAIL")
								|| !innerModAvail.isBasedOn("MODAVAIL")
								|| modAvail.getString("PERSONID").equals(innerModAvail.getString("PERSONID"))) {
							// Crew records of different crews never conflict, so the pair is
							// skipped before the date ranges are built.
							if (modAvail.isBasedOn("AMCREWMODAVAIL")
									&& innerModAvail.isBasedOn("AMCREWMODAVAIL")
									&& !modAvail.getString("AMCREW").equals(innerModAvail.getString("AMCREW"))) {
								continue;
							}
							DateRange innerModAvailRange =
									new DateRange(innerModAvail.getDate("STARTTIME"), innerModAvail.getDate("ENDTIME"));
							if (modAvailRange.intersects((Range) innerModAvailRange)) {
								throw new MXApplicationException("scheduler", "modAvailCannotIntersect");
							}
						}
					}
				}
			}
		}

		// Each record is checked against the work period of its own selected resource on the
		// record's own WORKDATE. A day without a work period is skipped.
		if (durationType != null && durationType.equals("FULLWEEK")) {
			// Unique reasoncode already ensured by where clause
			IterableMboSet itMboSet = new IterableMboSet(mboSetRemote);
			for (MboRemote modAvail : itMboSet) {
				if (labors != null) {
					for (LaborRemote labor : labors) {
						// Each record only meets the labor that owns it; the labor's PERSONCAL
						// calendar then locates that day's work period.
						if (!modAvail.getString("PERSONID").equals(labor.getString("PERSONID"))) {
							continue;
						}
						// Find the working period for the newly created or existing unavailable
						MboSetRemote workPeriodSet =
								MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
						SqlFormat sqf =
								new SqlFormat(
										"CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE = :4");

						MboRemote personCal = labor.getMboSet("PERSONCAL").getMbo(0);

						sqf.setObject(1, "UPPER", personCal.getString("CALNUM"));
						sqf.setObject(2, "UPPER", personCal.getString("SHIFTNUM"));
						sqf.setObject(3, "UPPER", personCal.getString("ORGID"));
						sqf.setDate(4, modAvail.getDate("WORKDATE"));
						workPeriodSet.setWhere(sqf.format());

						MboRemote workPeriod = workPeriodSet.getMbo(0);

						if (workPeriod != null) {
							double workingHours = workPeriod.getDouble("WORKHOURS");
							Date workPeriodStart = workPeriod.getDate("STARTTIME");
							Date workPeriodEnd = workPeriod.getDate("ENDTIME");

							if (modAvail.getDouble("WORKHOURS") > workingHours && internalReasonCode.equals("NON-WORK")) {
								throw new MXApplicationException("scheduler", "unavailableHoursGreaterThanWorkHours");
							}

							DateRange workPeriodRange = new DateRange(workPeriodStart, workPeriodEnd);
							DateRange modAvailRange =
									new DateRange(modAvail.getDate("STARTTIME"), modAvail.getDate("ENDTIME"));

							if (workPeriodRange.intersects((Range) modAvailRange) && internalReasonCode.equals("WORK")) {
								throw new MXApplicationException("scheduler", "invalidExtratimePeriod");
							}
						}
						// The work-period set is closed after every labor, including when no
						// period was found for that day.
						workPeriodSet.close();
					}
				}
				if (amcrews != null) {
					for (AMCrewRemote amcrew : amcrews) {
						// Crew records are matched by crew code, and the crew's own calendar,
						// shift and org locate the work period.
						if (!modAvail.getString("AMCREW").equals(amcrew.getString("AMCREW"))) {
							continue;
						}
						// Find the working period for the newly created or existing unavailable
						MboSetRemote workPeriodSet =
								MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
						SqlFormat sqf =
								new SqlFormat(
										"CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE = :4");

						sqf.setObject(1, "UPPER", amcrew.getString("CALNUM"));
						sqf.setObject(2, "UPPER", amcrew.getString("SHIFTNUM"));
						sqf.setObject(3, "UPPER", amcrew.getString("ORGID"));
						sqf.setDate(4, modAvail.getDate("WORKDATE"));
						workPeriodSet.setWhere(sqf.format());

						MboRemote workPeriod = workPeriodSet.getMbo(0);

						if (workPeriod != null) {
							double workingHours = workPeriod.getDouble("WORKHOURS");
							Date workPeriodStart = workPeriod.getDate("STARTTIME");
							Date workPeriodEnd = workPeriod.getDate("ENDTIME");

							if (modAvail.getDouble("WORKHOURS") > workingHours && internalReasonCode.equals("NON-WORK")) {
								throw new MXApplicationException("scheduler", "unavailableHoursGreaterThanWorkHours");
							}

							DateRange workPeriodRange = new DateRange(workPeriodStart, workPeriodEnd);
							DateRange modAvailRange =
									new DateRange(modAvail.getDate("STARTTIME"), modAvail.getDate("ENDTIME"));

							if (workPeriodRange.intersects((Range) modAvailRange) && internalReasonCode.equals("WORK")) {
								throw new MXApplicationException("scheduler", "invalidExtratimePeriod");
							}
						}
						workPeriodSet.close();
					}
				}
			}
		}
		// Validation comes before the save, so a thrown error leaves nothing stored; the schedule
		// is only reloaded after the save succeeds.
		int result = super.execute();

		// Load the schedule
		if (scheduler == null)
			scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		// The schedule loads asynchronously with this bean as callback; get() below blocks until
		// it completes or fails.
		Future<GRSchedule> scheduleFuture = scheduler.loadScheduleGR(projectId, this);

		// Reload the labors/amcrews and update the totals in the scheduler
		// Notify the clients only if all data has been loaded without error
		try {
			GRSchedule schedule = scheduleFuture.get();
			WeekUtility weekUtility = new WeekUtility();
			// The week index is resolved from the loaded schedule, so it must be initialised
			// before getWeekIndex is called.
			weekUtility.init(schedule);

			int week = weekUtility.getWeekIndex(firstDayWeek);

			if (labors != null) {
				for (LaborRemote labor : labors) {
					// The resource id is built from the labor's default craft rate, its labor code
					// and its org, and identifies the resource inside the loaded schedule.
					MboRemote laborCraftRate = labor.getMboSet("LABORCRAFTRATEDEFAULT").getMbo(0);

					// Resource
					String resourceID = GanttUtil.buildGResourceID(laborCraftRate.getString("CRAFT"),
							labor.getString("LABORCODE"), labor.getString("ORGID"));
					Resource resource = (Resource) schedule.getResourceForId(resourceID);

					// Recomputes the week figures for that labor from firstDayWeek, so the totals
					// reflect the records just saved.
					schedule.getResourceUtility().calculateLaborWeekData(schedule, resource, firstDayWeek, labor,
							weekUtility, week);
				}
			} else if (amcrews != null) {
				for (AMCrewRemote amcrew : amcrews) {
					// Resource
					String resourceID = GanttUtil.buildGResourceID(amcrew.getString("AMCREWTYPE"), amcrew.getString("AMCREW"), amcrew.getString("ORGID"));
					Resource resource = (Resource) schedule.getResourceForId(resourceID);

					schedule.getResourceUtility().calculateCrewWeekData(schedule, resource, firstDayWeek, amcrew,
							weekUtility, week);
				}
			}

			// The refresh event and dialog close are sent only when loading and recalculation
			// finished; on an interrupt or load failure the error is logged, the dialog stays
			// open, and the save result is still returned.
			MiniAppControl.pushClientEvent(clientSession, targetId, "skd.refreshResource", null);
			// NOREFRESH closes the dialog without reloading the page; the client refreshes through
			// the pushed event instead.
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), "NOREFRESH",
					clientSession));
		} catch (InterruptedException | ExecutionException e) {
			Log.error("Error loading data model for GWW", e);
		}

		return result;
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		String objectName = clientSession.getRequestParameter("objectname");
		// workdate is a numeric tree-grid date; a missing or non-numeric value makes
		// Long.parseLong throw before any record is built.
		long workDateAsLong = Long.parseLong(clientSession.getRequestParameter("workdate"));
		reasonCode = clientSession.getRequestParameter("reasoncode");
		String selection = clientSession.getRequestParameter("selection");
		projectId = clientSession.getRequestParameter("projectid");
		targetId = clientSession.getRequestParameter("eventtargetid");
		durationType = clientSession.getRequestParameter("durationtype");

		MboSetRemote resourceMboSet = MXServer.getMXServer().getMboSet(objectName, clientSession.getUserInfo());
		MboSetRemote modAvailSet = null;

		workDate = GanttUtil.fromTreeGridDate(workDateAsLong, clientSession.getTimeZone());

		// Calculate first day of the week
		Calendar cal = Calendar.getInstance();

		cal.setTime(workDate);
		// Moves back within the same week while keeping the time of day. For example, a Wednesday
		// work date with Sunday as first day of the week gives the preceding Sunday.
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		firstDayWeek = cal.getTime();

		// The count of comma-separated parts sets the array length and the number of rows read by
		// index from the resource set below.
		int size = selection.split(",").length;
		String idList = toIdList(selection);

		if (objectName.equalsIgnoreCase("LABOR")) {
			// The selection holds LABORID values; the MODAVAIL query reaches records through the
			// matching PERSONIDs.
			resourceMboSet.setWhere("LABORID IN (" + idList + ")");
			labors = new LaborRemote[size];

			modAvailSet = MXServer.getMXServer().getMboSet("MODAVAIL", clientSession.getUserInfo());

			String sql =
					"PERSONID IN (SELECT PERSONID FROM LABOR WHERE LABORID IN (" + idList
					+ ")) AND WORKDATE = :1";

			// For a full week only records with the requested reason are loaded, so execute's
			// overlap checks never see other reasons on that path.
			if (durationType.equals("FULLWEEK")) {
				sql += " AND REASONCODE = :2";
			}

			SqlFormat sqf =
					new SqlFormat(sql);

			sqf.setDate(1, workDate);

			if (durationType.equals("FULLWEEK")) {
				sqf.setObject(2, "UPPER", reasonCode);
			}

			modAvailSet.setWhere(sqf.format());
		} else {
			resourceMboSet.setWhere("AMCREWID IN (" + idList + ")");
			amcrews = new AMCrewRemote[size];

			modAvailSet = MXServer.getMXServer().getMboSet("AMCREWMODAVAIL", clientSession.getUserInfo());

			// Crew records are further limited to the profile's default org, bound as the first
			// parameter.
			String sql =
					"AMCREW IN (SELECT AMCREW FROM AMCREW WHERE AMCREWID IN (" + idList
					+ ")) AND ORGID =:1 AND WORKDATE = :2";

			if (durationType.equals("FULLWEEK")) {
				sql += " AND REASONCODE = :3";
			}

			SqlFormat sqf =
					new SqlFormat(sql);

			sqf.setObject(1, "UPPER", modAvailSet.getProfile().getDefaultOrg());
			sqf.setDate(2, workDate);

			if (durationType.equals("FULLWEEK")) {
				sqf.setObject(3, "UPPER", reasonCode);
			}

			modAvailSet.setWhere(sqf.format());
		}

		for (int i = 0; i < size; i++) {
			if (objectName.equalsIgnoreCase("LABOR")) {
				labors[i] = (LaborRemote) resourceMboSet.getMbo(i);

				IterableMboSet itMboSet = new IterableMboSet(modAvailSet);
				MboRemote modAvail = null;

				// On a single-day duration an existing record for this person with the same reason
				// (matched without regard to case) is reused, so reopening the dialog edits it
				// instead of adding a duplicate.
				if (!durationType.equals("FULLWEEK")) {
					for (MboRemote existingModAvail : itMboSet) {
						if (existingModAvail.getString("REASONCODE").equalsIgnoreCase(reasonCode) && existingModAvail.getString("PERSONID").equals(labors[i].getString("PERSONID"))) {
							modAvail = existingModAvail;
							break;
						}
					}

					// Find the working period for the newly created or existing unavailable
					MboSetRemote workPeriodSet =
							MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
					SqlFormat sqf =
							new SqlFormat(
									"CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE = :4");

					// Takes the first PERSONCAL row as the labor's calendar and shift for the
					// work-period lookup.
					MboRemote personCal = labors[i].getMboSet("PERSONCAL").getMbo(0);

					sqf.setObject(1, "UPPER", personCal.getString("CALNUM"));
					sqf.setObject(2, "UPPER", personCal.getString("SHIFTNUM"));
					sqf.setObject(3, "UPPER", personCal.getString("ORGID"));
					sqf.setDate(4, workDate);
					workPeriodSet.setWhere(sqf.format());

					MboRemote workPeriod = workPeriodSet.getMbo(0);

					// Only new records get their times from the work period; reused records keep
					// the times they already have.
					if (modAvail == null) {
						modAvail = modAvailSet.add();
						modAvail.setValue("PERSONID", labors[i].getString("PERSONID"));
						modAvail.setValue("REASONCODE", reasonCode);
						modAvail.setValue("WORKDATE", workDate);

						if (workPeriod != null) {
							modAvail.setValue("starttime", workPeriod.getDate("starttime"));
							modAvail.setValue("endtime", workPeriod.getDate("endtime"));
						}
					}

					// These fields feed the single-day checks in execute.
					if (workPeriod != null) {
						workingHours = workPeriod.getDouble("WORKHOURS");
						workPeriodStart = workPeriod.getDate("STARTTIME");
						workPeriodEnd = workPeriod.getDate("ENDTIME");
					}
					workPeriodSet.close();
				} else {
					// This reset runs for each labor, so every selected person gets the same seven
					// days. Afterwards workDate is set back to firstDayWeek, which
					// addrow then uses.
					workDate = firstDayWeek;

					for (int idx = 1; idx <= 7; idx++) {
						// addAtEnd keeps the seven days in date order after any rows already in
						// the set.
						modAvail = modAvailSet.addAtEnd();
						modAvail.setValue("PERSONID", labors[i].getString("PERSONID"));
						modAvail.setValue("REASONCODE", reasonCode);
						modAvail.setValue("WORKDATE", workDate);

						workDate = DateUtility.addDays(workDate, 1);
					}
					workDate = firstDayWeek;
				}
			} else {
				amcrews[i] = (AMCrewRemote) resourceMboSet.getMbo(i);

				IterableMboSet itMboSet = new IterableMboSet(modAvailSet);
				MboRemote modAvail = null;

				// As for labor, a crew takes the single-record path unless the duration is
				// FULLWEEK, which adds seven daily records whatever the reason.
				if (!durationType.equals("FULLWEEK")) {
					for (MboRemote existingModAvail : itMboSet) {
						if (existingModAvail.getString("REASONCODE").equalsIgnoreCase(reasonCode) && existingModAvail.getString("AMCREW").equals(amcrews[i].getString("AMCREW"))) {
							modAvail = existingModAvail;
							break;
						}
					}

					// Find the working period for the newly created or existing unavailable
					MboSetRemote workPeriodSet =
							MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
					SqlFormat sqf =
							new SqlFormat(
									"CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE = :4");

					sqf.setObject(1, "UPPER", amcrews[i].getString("CALNUM"));
					sqf.setObject(2, "UPPER", amcrews[i].getString("SHIFTNUM"));
					sqf.setObject(3, "UPPER", amcrews[i].getString("ORGID"));
					sqf.setDate(4, workDate);
					workPeriodSet.setWhere(sqf.format());

					MboRemote workPeriod = workPeriodSet.getMbo(0);

					if (modAvail == null) {
						// The set's owner is switched to each crew before adding, so every new
						// record is created under the crew it belongs to.
						modAvailSet.setOwner(amcrews[i]);
						modAvail = modAvailSet.add();
						modAvail.setValue("AMCREW", amcrews[i].getString("AMCREW"));
						modAvail.setValue("ORGID", amcrews[i].getString("ORGID"));
						modAvail.setValue("REASONCODE", reasonCode);
						modAvail.setValue("WORKDATE", workDate);

						if (workPeriod != null) {
							modAvail.setValue("starttime", workPeriod.getDate("starttime"));
							modAvail.setValue("endtime", workPeriod.getDate("endtime"));
						}
					}

					if (workPeriod != null) {
						// Only the hours are kept for crews; the work-period bounds stay unset on
						// this path.
						workingHours = workPeriod.getDouble("WORKHOURS");
					}
					workPeriodSet.close();
				} else {
					// The seven daily records start at firstDayWeek for each crew, and workDate is
					// set back to firstDayWeek afterwards.
					workDate = firstDayWeek;
					for (int idx = 1; idx <= 7; idx++) {
						// The owner is set again for each day, so all seven records belong to the
						// current crew.
						modAvailSet.setOwner(amcrews[i]);
						modAvail = modAvailSet.addAtEnd();
						modAvail.setValue("AMCREW", amcrews[i].getString("AMCREW"));
						modAvail.setValue("ORGID", amcrews[i].getString("ORGID"));
						modAvail.setValue("REASONCODE", reasonCode);
						modAvail.setValue("WORKDATE", workDate);

						workDate = DateUtility.addDays(workDate, 1);
					}
					workDate = firstDayWeek;
				}
			}
		}

		// The returned set holds the found records plus any added ones, none saved until execute
		// calls super.execute().
		return modAvailSet;
	}

	// Rebuilds the comma separated id selection from parsed numbers so no raw request text reaches the SQL
	private static String toIdList(String selection) {
		// Each non-empty part is parsed as a long and written back, so a non-numeric id throws
		// NumberFormatException. For example, " 12, ,7" becomes "12,7".
		StringBuilder ids = new StringBuilder();
		for (String part : selection.split(",")) {
			String trimmed = part.trim();
			if (trimmed.isEmpty()) {
				continue;
			}
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(Long.parseLong(trimmed));
		}
		return ids.toString();
	}

	@Override
	public int addrow() throws MXException {
		// super.addrow makes the new row current, so the getMbo() calls below fill that new row.
		int result = super.addrow();

		try {
			MboSetRemote workPeriodSet = MXServer.getMXServer().getMboSet("WORKPERIOD", getUserInfo());
			SqlFormat sqf = new SqlFormat("CALNUM = :1 AND SHIFTNUM = :2 AND ORGID = :3 AND WORKDATE = :4");

			// The date is bound first because it is the same for labor and crews; the calendar,
			// shift and org come from the first selected resource.
			sqf.setDate(4, workDate);

			if (labors != null) {
				// A row added by hand always goes to the first selected resource, whatever the
				// size of the selection.
				getMbo().setValue("personid", labors[0].getString("PERSONID"));

				MboRemote personCal = labors[0].getMboSet("PERSONCAL").getMbo(0);

				sqf.setObject(1, "UPPER", personCal.getString("CALNUM"));
				sqf.setObject(2, "UPPER", personCal.getString("SHIFTNUM"));
				sqf.setObject(3, "UPPER", personCal.getString("ORGID"));
			} else if (amcrews != null) {
				getMbo().setValue("amcrew", amcrews[0].getString("amcrew"));

				sqf.setObject(1, "UPPER", amcrews[0].getString("CALNUM"));
				sqf.setObject(2, "UPPER", amcrews[0].getString("SHIFTNUM"));
				sqf.setObject(3, "UPPER", amcrews[0].getString("ORGID"));
			}

			getMbo().setValue("reasoncode", reasonCode);
			getMbo().setValue("workdate", workDate);

			workPeriodSet.setWhere(sqf.format());

			MboRemote workPeriod = workPeriodSet.getMbo(0);

			// The new row takes its times from that day's work period when one exists; otherwise
			// they are left as the row's defaults.
			if (workPeriod != null) {
				getMbo().setValue("starttime", workPeriod.getDate("starttime"));
				getMbo().setValue("endtime", workPeriod.getDate("endtime"));
			}
			workPeriodSet.close();
		} catch (RemoteException e) {
			// A remote failure is only printed; the row added by super.addrow stays and the result
			// is still returned.
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public int cancelDialog() throws MXException, RemoteException {
		// Tells the client the dialog was cancelled before the standard close runs.
		MiniAppControl.pushClientEvent(clientSession, targetId, "skd.cancelModAvailDialog", null);

		return super.cancelDialog();
	}

	/**
	 * Returns the user of the current client session; the WORKPERIOD sets above are opened with
	 * it.
	 */
	public UserInfo getUserInfo() {
		return clientSession.getUserInfo();
	}
}
