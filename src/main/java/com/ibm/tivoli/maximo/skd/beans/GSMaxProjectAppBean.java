/*
 * Ties a scheduler project record in the web client to a schedule model that the scheduler service
 * loads asynchronously, and runs the project actions that work on that model. Saves write the
 * record first, then the schedule's changed activities and constraints. Percent-complete and
 * summary recalculation load the schedule by project id, walk its activity tree from the root,
 * save and invalidate paging only when something changed, then fire a structure-changed event.
 * Other actions build labor-hour rows per craft and day, week or month bucket, populate costs,
 * open scenarios, and react to tab changes. Two flags carry state between tab events.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data.Shift;
import com.ibm.tivoli.maximo.skd.app.SKDCostSet;
import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.max.model.MaxActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.max.model.MaxModelChangeHandler;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.ActualPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.AdjustSummaryTimesRollupVisitor;
import com.ibm.tivoli.maximo.skd.model.AveragePercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.DurationPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXActivityModelProcessor;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModelChangedHandler;
import com.ibm.tivoli.maximo.skd.model.IPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.IPercentCompleteSummaryMethod;
import com.ibm.tivoli.maximo.skd.model.PercentCompleteCalculator;
import com.ibm.tivoli.maximo.skd.model.PhysicalPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.model.RollUpModelUpdater;
import com.ibm.tivoli.maximo.skd.model.TaskPercentCompleteMethod;
import com.ibm.tivoli.maximo.skd.resources.ListDataSets;
import com.ibm.tivoli.maximo.skd.resources.SKDGSLPResourceLoadCalculator;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.LogTimeable;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.DateRangeWithValue;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.controls.TabGroup;
import psdi.webclient.system.controller.WebClientEvent;

public class GSMaxProjectAppBean extends SKDProjectAppBean {
	/**
	 * Set by compareTabLoaded and cleared by the next solutionsTabChanged, which then drops the
	 * service's cached models for the session user.
	 */
	private boolean compareTabLoaded = false;
	/**
	 * True until the first resourceTabChanged call; that first call skips the miniapp refresh push
	 * and every later call sends it.
	 */
	private boolean initialGanttOpen = true;

	/**
	 * The record is saved before the schedule, and the superclass result is returned whatever the
	 * schedule save does.
	 */
	@Override
	public int SAVE() throws MXException, RemoteException {

		int result = super.SAVE();
		saveScheduler();
		return result;
	}

	/**
	 * Writes the schedule's pending activity changes, then its constraint changes; when
	 * loadSchedule returns null nothing more is saved.
	 */
	private void saveScheduler() throws RemoteException, MXException {
		Schedule schedule = loadSchedule();
		if (schedule != null) {
			schedule.saveChangedActivities();
			schedule.saveChangedConstraints();
		}
	}

	@Override
	public void save() throws MXException {
		super.save();
		// A RemoteException from the schedule save is passed on as an MXException, so the caller
		// sees the failure. MXExceptions still propagate.
		try {
			saveScheduler();
		} catch (RemoteException e) {
			throw new MXSystemException("system", "remoteexception", e);
		}
	}

	/**
	 * After the STATUS access check, clears populateSkdData and returns 2 without changing any
	 * status itself.
	 */
	@Override
	public int STATUS() throws MXException, RemoteException {
		int result;
		
		checkActionAccess("STATUS");
		
		this.populateSkdData = false;
		result = 2;

		return result;
	}

	/**
	 * Returns null when there is no future or when the load fails (a project the scheduler does
	 * not know has none). An interrupted wait is thrown. Callers must allow for a null schedule.
	 * With no skdprojectid value the load is asked for a null project id.
	 */
	public Schedule loadSchedule() throws RemoteException, MXException {
		// The numeric id is turned into its decimal string, so an skdprojectid of 1234 is
		// requested as "1234".
		MboValueData mvd = this.getMboValueData("skdprojectid");
		String projectId = null;
		if (mvd != null) {
			projectId = String.valueOf(mvd.getDataAsLong());
		}
		// The service reads the user through this callback, which answers with the current client
		// session's user info.
		IProjectManagerCallback helper = new IProjectManagerCallback()  {
			@Override
			public UserInfo getUserInfo() {
				return GSMaxProjectAppBean.this.clientSession.getUserInfo();
			}
		};
		Future<Schedule> schedule = getSKDAppService()
				.loadScheduleMax(projectId, helper);
		if (schedule != null) {
			try {
				return schedule.get();
			} catch (InterruptedException e) {
				// The interrupt flag is restored before rethrow, which wraps the
				// InterruptedException in an MXSystemException because it is neither an
				// MXException nor a RemoteException.
				Thread.currentThread().interrupt();
				rethrow(e);
			} catch (ExecutionException e) {
				// A failed load is only printed and falls through to the null return.
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Refreshes first, then branches on PCCRON: nonzero opens the PRJCALCRON dialog and returns 1,
	 * zero runs the calculation as a long operation when runLongOp returns true, else currentRow
	 * is returned.
	 */
	public int RECALPC() throws MXException, RemoteException {
		super.REFRESH();
		
		MboRemote mbo = getMbo();
		boolean pcCron = true;

		if (mbo == null) {
			return 2;
		}
		pcCron = mbo.getInt("PCCRON") != 0;

		if (pcCron) {
			Log.debug("RECALCPC: Showing Dialog", new Object[0]);
			return RECALC_IMMEDIATLY();
		}
		
		Log.debug("RECALCPC: Running Immediately", new Object[0]);
		if ( clientSession.runLongOp(this, "RECALPC")) {
			return RECALPC_LONGOP();
		}
		return currentRow;
	}

	private int RECALC_IMMEDIATLY() throws RemoteException, MXException {
		final String IMMEDIATLY_CRON_PANEL = "PRJCALCRON";

		MboRemote mbo = getMbo();
		if (mbo != null) {
			// Show dialog to ask if this Calculation should be run.
			clientSession.loadDialog(IMMEDIATLY_CRON_PANEL);
		}
		return 1;
	}

	public int RECALPC_LONGOP() throws MXException, RemoteException {
		// Captured as final so the anonymous callback below can read the user info from this
		// record.
		final MboRemote mbo1 = getMbo();
	
		Log.debug("SchedMax: Recalc PC Started", new Object[0]);
		if (mbo1 == null) {
			Log.debug("SchedMax: No Mbo, exiting", new Object[0]);
			return EVENT_HANDLED;
		}
		LogTimeable timer = null;
		
		// Every Throwable is logged and passed on to the caller, so a failed calculation does not
		// return 1.
		try {

					timer  = LogTimeable.start("SchedMax Calc % Complete");											
					// The service is looked up by the SCHEDULER name here rather than through
					// getSKDAppService, and the project id is passed as the record's string value.
					SKDAppService service = (SKDAppService) MXServer
							.getMXServer().lookup("SCHEDULER");
			
					IProjectManagerCallback helper = new IProjectManagerCallback() {
						@Override
						public UserInfo getUserInfo() {
							try {
								return mbo1.getUserInfo();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							return null;
						}
					};

					Future<Schedule> modelFuture = service.loadScheduleMax(mbo1.getString("skdprojectid"), helper);
					// Blocks until the asynchronous load finishes; the model is cast to Schedule
					// further down, so that is the type expected from loadScheduleMax.
					IMXGanttModel model = modelFuture.get();
					Log.debug("Recalculating {} % Complete on Model {}",
							new Object[]{model.getPercentCompleteType(),
							model.getProjectId()});

					// With rollup type NONE nothing is computed, saved or fired.
					if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.NONE) {
						Log.debug("Percent Complete Rollup not enabled for {}",
								new Object[]{model.getProjectId()});
						return EVENT_HANDLED;
					}

					IMXActivityModelProcessor processor = new MaxActivityModelProcessor(
							(Schedule) model);
					IPercentCompleteMethod pcMethod = null;
					String pcCol = null; 
					// Each rollup type selects the per-activity method and the column it fills:
					// TASK uses PCTASKCOMP, PHYSICAL uses PCPHYS, ACTUAL uses PCACTHRS.
					if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.TASK) {
						pcMethod = new TaskPercentCompleteMethod();
						pcCol = "PCTASKCOMP";								
					} else if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.PHYSICAL) {
						pcMethod = new PhysicalPercentCompleteMethod(getMbo().getUserInfo());
						pcCol = "PCPHYS";						
					} else if (model.getPercentCompleteType() == IMXGanttModel.PercentCompleteType.ACTUAL) {
						pcMethod = new ActualPercentCompleteMethod(getMbo().getUserInfo());
						pcCol = "PCACTHRS";						
					}

					getMbo().getThisMboSet().setSetOrderByForUI(pcCol);
															
					
					IPercentCompleteSummaryMethod summaryPcMethod = null;
					// Summary activities are rolled up from pcCol together with MXDURATION when
					// time rollup is enabled, and from pcCol alone otherwise.
					if (GanttModelUtil.isTimeRollupEnabled()) {
						summaryPcMethod = new DurationPercentCompleteMethod(pcCol, "MXDURATION");
					} else {
						summaryPcMethod = new AveragePercentCompleteMethod(pcCol);
					}
					
					IMXGanttModelChangedHandler changeHandler = new MaxModelChangeHandler((Schedule) model);

					PercentCompleteCalculator calc = new PercentCompleteCalculator(
							processor,
							pcMethod,
							summaryPcMethod,
							changeHandler);
					IMXActivity root = processor.getRootActivity();
					
					// The calculator walks the tree from the root and counts the activities it
					// processed and changed; both counts are read afterwards.
					calc.updatePercentComplete(root);
					
					// Saving and invalidating the paging manager happen only when at least one
					// activity changed, so unchanged schedules cause no writes.
					if (calc.getChanged() > 0) {
						((Schedule) model).saveChangedActivities();
						((Schedule) model).getPagingManager().invalidate();
					}
					Log.debug("% complete is done: {} for col {}", new Object[]{root.getInt(pcCol), pcCol});
					// The root activity's value becomes the project percent on both the record and
					// the model, and the time of this run is recorded for the rollup type.
					mbo1.setValue(pcCol, root.getInt(pcCol));
					model.setProjectPercentComplete(model.getPercentCompleteType(), root.getInt(pcCol));
					updatePercentCompleteLastCall(mbo1, model.getPercentCompleteType());
					fireStructureChangedEvent();
					Log.debug(
							"Finished Recalculating {} % Complete on Model {}; Processed: {}; Changed: {}; Model {} % Complete ({})",
							new Object[]{model.getPercentCompleteType(),
							model.getProjectId(), calc.getProcessed(),
							calc.getChanged(), root.getInt(pcCol), pcCol});		
		} catch (Throwable e) {
			Log.error("RECALC failed to get model", e);
			rethrow(e);
		} finally {
			timer.finish();
		}
	
		return EVENT_HANDLED;		
	}

	/**
	 * Returns 2 with no record; otherwise the rollup runs only when runLongOp returns true.
	 */
	public int UPDSUM() throws MXException, RemoteException {

		MboRemote mbo = getMbo();

		if (mbo == null)
			return 2;

		if ( clientSession.runLongOp(this, "UPDSUM") ) {
			Log.debug("UPDSUMMARY: Running LongOperation", new Object[0]);
			return UPDSUMMARY_LONGOP();
		}

		return EVENT_HANDLED;
	}

	/**
	 * Loads the schedule the same way RECALPC_LONGOP does, but applies no rollup-type check and
	 * passes one AdjustSummaryTimesRollupVisitor as both visitor arguments of the updater.
	 */
	public int UPDSUMMARY_LONGOP() throws MXException, RemoteException {
		final MboRemote mbo1 = getMbo();
	
		Log.debug("SchedMax: Recalc Summaries Started", new Object[0]);
		if (mbo1 == null) {
			Log.debug("SchedMax: No Mbo, exiting", new Object[0]);
			return EVENT_HANDLED;
		}
		
		LogTimeable timer = null;
		
		try {

					timer  = LogTimeable.start("SchedMax Calc Update Summaries");														
					SKDAppService service = (SKDAppService) MXServer
							.getMXServer().lookup("SCHEDULER");
			
					IProjectManagerCallback helper = new IProjectManagerCallback() {
						@Override
						public UserInfo getUserInfo() {
							try {
								return mbo1.getUserInfo();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							return null;
						}
					};

					Future<Schedule> modelFuture = service.loadScheduleMax(mbo1.getString("skdprojectid"), helper);
					IMXGanttModel model = modelFuture.get();
					Log.debug("Recalculating {} Summaries on Model {}",
							new Object[]{model.getPercentCompleteType(),
							model.getProjectId()});


					IMXActivityModelProcessor processor = new MaxActivityModelProcessor(
							(Schedule) model);
														
					AdjustSummaryTimesRollupVisitor visitor = new AdjustSummaryTimesRollupVisitor();															
					
					IMXGanttModelChangedHandler changeHandler = new MaxModelChangeHandler((Schedule) model);

					RollUpModelUpdater calc = new RollUpModelUpdater(
							processor,
							visitor,
							visitor,
							changeHandler);
					processor.activityPreorderIterator();
					IMXActivity root = processor.getRootActivity();
					
					calc.update(root);
					
					if (calc.getChanged() > 0) {
						((Schedule) model).saveChangedActivities();
						((Schedule) model).getPagingManager().invalidate();
					}
					Log.debug("Update Summaries is done", new Object[0]);
					
					// The structure-changed event is fired even when no activity changed.
					fireStructureChangedEvent();
					Log.debug(
							"Finished Recalculating {} Summaries on Model {}; Processed: {}; Changed: {};)",
							new Object[]{model.getPercentCompleteType(),
							model.getProjectId(), calc.getProcessed(),
							calc.getChanged()});	
		} catch (Throwable e) {
			Log.error("RECALC failed to get model", e);
			rethrow(e);
		} finally {
			timer.finish();
		}
	
		return EVENT_HANDLED;		
	}
	
	@Override
	public int calculatelaborhrs() throws MXException, RemoteException {

		SKDProject skdProject = getCurrentProject();

		SKDGSLPResourceLoadCalculator calculator = new SKDGSLPResourceLoadCalculator(skdProject);
		List<ListDataSets> result = calculator.calculateLaborHrs();

		Iterator<ListDataSets> resourceIterator = result.iterator();
		Shift shift;
		MboSetRemote skdLaborHrsSet = skdProject.getMboSet("SKDLABORHRS");
		Calendar c = Calendar.getInstance(clientSession.getUserInfo().getTimeZone(), 
				clientSession.getUserInfo().getLocale());
		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();

		/**
		 * We need to prevent the user from having multiple SKDLABORHRS
		 * records for the same craft and time period, so prepare to do that here.
		 *
		 * The keys are the resource name + the key from the daily, weekly and monthly shift buckets
		 */

		TreeSet<String> usedAvailKeys = new TreeSet<String>();
		// Both sets receive the same "resource-key" strings, for example "ELECT-k" for resource
		// ELECT and bucket key k. They are shared across all three bucket kinds and all shift
		// dates, so the first bucket to claim a given string wins and later duplicates are
		// skipped.
		TreeSet<String> usedLoadKeys = new TreeSet<String>();
		

		while (resourceIterator.hasNext()) {
			ListDataSets resource = resourceIterator.next();
			Iterator<Shift> shiftIterator = resource.shiftDatesList.iterator();
			while (shiftIterator.hasNext()) {
				shift = shiftIterator.next();
				
				
				if (resource != null && resource.listAvailDataSets != null && resource.listAvailDataSets.dailyShiftBucket != null) {
					/**
					 * Look at the Avail Data sets.
					 * If there are availability hours, or if there is any load data
					 * for this day, then make an SKDLABORHRS record.
					 */


					String key = resource.listAvailDataSets.dailyShiftBucket.calculateKey(shift.shiftStartDate);
					// Key is the date... 
					DateRangeWithValue availRange = resource.listAvailDataSets.dailyShiftBucket.get(key);
					DateRangeWithValue loadRange = resource.listLoadDataSets.dailyShiftBucket.get(key);
					// A row is written when either the availability or the load value for the
					// bucket key is above zero.
					if (	(availRange != null && availRange.getValue() > 0) || 
							(loadRange != null && loadRange.getValue() > 0) )	{

						if ( ! usedAvailKeys.contains(String.format("%s-%s", resource.resourceName, key)) &&
							 ! usedLoadKeys.contains(String.format("%s-%s", resource.resourceName, key)))
						{
							
							usedAvailKeys.add(String.format("%s-%s", resource.resourceName, key));
							usedLoadKeys.add(String.format("%s-%s", resource.resourceName, key));
							// The row's dates come from the availability range when there is one,
							// and from the load range otherwise.
							DateRangeWithValue currentRange = availRange != null ? availRange : loadRange;
							
							MboRemote mbo = skdLaborHrsSet.addAtEnd();
							c.setTime(currentRange.getStart());
							mbo.setValue("skdprojectid", skdProject.getString("skdprojectid"));
							mbo.setValue("YEAR", String.valueOf(c.get(Calendar.YEAR)));
							mbo.setValue("DAILY", currentRange.getStart());
							// The daily row uses internal TIMEPERIOD value "15", translated to the
							// external value the domain defines.
							mbo.setValue("TIMEPERIOD", translate.toExternalDefaultValue("TIMEPERIOD", "15", mbo));
							mbo.setValue("CRAFT", resource.resourceName);
							mbo.setValue("PLANDURLABORHRS", 0);
							// Stored values are the bucket values divided by 60.0; for example 450
							// becomes 7.5, and a missing range gives 0.
							mbo.setValue("PLANWPLABORHRS", loadRange == null ? 0 :loadRange.getValue() / 60.0);
							mbo.setValue("AVAILLABORHRS", availRange == null ? 0 : availRange.getValue() / 60.0);
							mbo.setValue("contentuid", UUID.randomUUID().toString());
						}
					}
				}
				if (resource != null && resource.listAvailDataSets != null && resource.listAvailDataSets.weeklyShiftBucket != null) {
					
					String key = resource.listAvailDataSets.weeklyShiftBucket.calculateKey(shift.shiftStartDate);
					// Key is the date.  This is the start date of the week.
					DateRangeWithValue availRange = resource.listAvailDataSets.weeklyShiftBucket.get(key);
					DateRangeWithValue loadRange = resource.listLoadDataSets.weeklyShiftBucket.get(key);
					if (	(availRange != null && availRange.getValue() > 0) || 
							(loadRange != null && loadRange.getValue() > 0) )	{
						
						if ( ! usedAvailKeys.contains(String.format("%s-%s", resource.resourceName, key)) &&
								 ! usedLoadKeys.contains(String.format("%s-%s", resource.resourceName, key))) {
							
							usedAvailKeys.add(String.format("%s-%s", resource.resourceName, key));
							usedLoadKeys.add(String.format("%s-%s", resource.resourceName, key));


						
							DateRangeWithValue currentRange = availRange != null ? availRange : loadRange;
							
							MboRemote mbo = skdLaborHrsSet.addAtEnd();
							c.setTime(currentRange.getStart());
							mbo.setValue("skdprojectid", skdProject.getString("skdprojectid"));
							mbo.setValue("YEAR", String.valueOf(c.get(Calendar.YEAR)));						
							mbo.setValue("DAILY", currentRange.getStart());
							// Weekly rows also store the bucket start as startweekdate, and use
							// internal TIMEPERIOD value "13".
							mbo.setValue("startweekdate", currentRange.getStart());
							mbo.setValue("TIMEPERIOD", translate.toExternalDefaultValue("TIMEPERIOD", "13", mbo));
							mbo.setValue("CRAFT", resource.resourceName);
							mbo.setValue("PLANDURLABORHRS", 0);
							mbo.setValue("PLANWPLABORHRS", loadRange == null ? 0 :loadRange.getValue() / 60.0);
							mbo.setValue("AVAILLABORHRS", availRange == null ? 0 : availRange.getValue() / 60.0);
							mbo.setValue("contentuid", UUID.randomUUID().toString());
						}
					}
				}
				if (resource != null && resource.listAvailDataSets != null && resource.listAvailDataSets.monthlyShiftBucket != null) {
					
					String key = resource.listAvailDataSets.monthlyShiftBucket.calculateKey(shift.shiftStartDate);
					// Key is the date.  This is the start date of the month.
					DateRangeWithValue availRange = resource.listAvailDataSets.monthlyShiftBucket.get(key);
					DateRangeWithValue loadRange = resource.listLoadDataSets.monthlyShiftBucket.get(key);
					if (	(availRange != null && availRange.getValue() > 0) || 
							(loadRange != null && loadRange.getValue() > 0)) {
						
						if ( ! usedAvailKeys.contains(String.format("%s-%s", resource.resourceName, key)) &&
								 ! usedLoadKeys.contains(String.format("%s-%s", resource.resourceName, key))) {
							
							usedAvailKeys.add(String.format("%s-%s", resource.resourceName, key));
							usedLoadKeys.add(String.format("%s-%s", resource.resourceName, key));
							
							DateRangeWithValue currentRange = availRange != null ? availRange : loadRange;
						
							MboRemote mbo = skdLaborHrsSet.addAtEnd();
							c.setTime(currentRange.getStart());
							mbo.setValue("skdprojectid", skdProject.getString("skdprojectid"));
							mbo.setValue("YEAR", String.valueOf(c.get(Calendar.YEAR)));
							mbo.setValue("DAILY", currentRange.getStart());
							// Calendar.MONTH is zero-based, so a March start gives 2 + 1 = 3, and
							// that month number is the internal TIMEPERIOD value.
							int monthValue = c.get(Calendar.MONTH) + 1;
							mbo.setValue("TIMEPERIOD", translate.toExternalDefaultValue("TIMEPERIOD", String.valueOf(monthValue), mbo));
							mbo.setValue("CRAFT", resource.resourceName);
							mbo.setValue("PLANDURLABORHRS", 0);
							mbo.setValue("PLANWPLABORHRS", loadRange == null ? 0 :loadRange.getValue() / 60.0);
							mbo.setValue("AVAILLABORHRS", availRange == null ? 0 : availRange.getValue() / 60.0);
							mbo.setValue("contentuid", UUID.randomUUID().toString());
						}

					}
				}
			}

		}
		// The labor-hour set is saved and reset before SAVE, so SAVE, which also saves the
		// schedule, runs with populateSkdData cleared.
		skdLaborHrsSet.save();
		skdLaborHrsSet.reset();
		this.populateSkdData = false;
		this.SAVE();
		return 2; 
	}


	@Override
	public int calculatewocost() throws MXException, RemoteException {
		long st, et;
		System.out.println("*** CALCULATE COST ***");    
		st = System.currentTimeMillis();
		MboRemote skdProject = app.getAppBean().getMbo();
		MboSetRemote skeCostSet = skdProject.getMboSet("SKDCOST");
        ((SKDCostSet)skeCostSet).populate();
		this.populateSkdData = false;
		this.SAVE();
		et = System.currentTimeMillis();
		System.out.println("** CALCULATE COST: TIME: " + (et - st));
		return 2;
	}
	
	/**
	 * An MXException or RemoteException is thrown as it is; any other throwable, such as an
	 * ExecutionException, is wrapped as a "system"/"major" MXSystemException.
	 */
	private void rethrow(Throwable e) throws MXException, RemoteException {
		if (e instanceof MXException) throw (MXException) e;
		if (e instanceof RemoteException) throw (RemoteException) e;
		throw new MXSystemException("system", "major", e);
	}

	/**
	 * Two nulls count as equal and one null as different; otherwise the dates are compared by
	 * instant.
	 */
	private static boolean datesDiffer(Date a, Date b) {
		if (a == null || b == null) return a != b;
		return a.compareTo(b) != 0;
	}

	@Override
	protected IMXGanttModel loadModel() throws RemoteException, MXException {
		return loadSchedule();
	}
	
	@Override
	protected void updateProjectDatesForModel(MboRemote skdProject) {
		try {
			// The schedule is reloaded only when the start or end date differs from its initial
			// value. Any exception, including a missing schedule, is logged, so pushing dates
			// to the schedule is best effort.
			if (datesDiffer(skdProject.getMboInitialValue("STARTDATEACM").asDate(), skdProject.getDate("STARTDATEACM")) ||
				datesDiffer(skdProject.getMboInitialValue("ENDDATEACM").asDate(), skdProject.getDate("ENDDATEACM"))
			)			
			{
				Schedule schedule = loadSchedule();
				// The range uses the record's current STARTDATEACM and ENDDATEACM values.
				DateRange projectDates = new DateRange(skdProject.getDate("STARTDATEACM"), skdProject.getDate("ENDDATEACM"));
				schedule.setProjectStartEnd(projectDates);
			}
		} catch (Exception e) {
			Log.error("Project dates were not applied to the schedule", e);
		}
	}
	
	@Override
	protected String getGanttMiniappID() {
		return "schacm_workview_viewermax_miniapp";
	}
	
	
	
	/**
	 * No scenarios throws noscenarios; exactly one moves to that scenario and notifies the viewer;
	 * more than one opens the manresults dialog.
	 */
	public int VMAINSNRIO() throws MXException, RemoteException {
		
		MboSetRemote scenarioSet = this.app.getAppBean().getMbo().getMboSet("skdprojectscenario");
		int count = scenarioSet.count();
		if (count == 0) {
			throw new MXApplicationException("scheduler", "noscenarios");
		} else if (count == 1) {
			// The scenario's unique id is used both as the event key string and to fetch the
			// scenario record through the app bean.
			long uid = scenarioSet.getMbo(0).getUniqueIDValue() ;
			String selectedScenarioProject = new Long(uid).toString();

			MboRemote moveToSKDProject = app.getAppBean().getMboForUniqueId(uid);
			((SKDProject)moveToSKDProject).setScenarioProjectString(moveToSKDProject);
			
			TabGroup maintab = (TabGroup) this.app.getApplicationPage().getControlInstance("maintabs");
			String tabid = maintab.getCurrentTab().getId();
			// The viewer event is queued only when the current main tab is "viewer"; on other tabs
			// only the scenario string is set.
			if (tabid.equalsIgnoreCase("viewer")) {
				this.sentViewScenarioEvent(selectedScenarioProject, moveToSKDProject);
			} 
			return EVENT_HANDLED;
		}else {
			clientSession.loadDialog("manresults");
			return EVENT_HANDLED;
		}
	}

	@Override
	public void sentViewScenarioEvent(String selectedScenarioProject, MboRemote defaultSKDProject) throws MXException, RemoteException {
		// The argument map has a single entry: the scenario id string mapped to the project's
		// scenario string.
		Map<String, String> args = new HashMap<String, String>();
		args.put(selectedScenarioProject, ((SKDProject)defaultSKDProject).getScenarioString(defaultSKDProject));

		String viewerIdKey = "skdviewerId";
		// Projects whose usewith is GRPASSIGN address the viewer stored under asnviewerId; all
		// others use skdviewerId.
		if (defaultSKDProject != null && defaultSKDProject.getString("usewith").equals("GRPASSIGN")) {
			viewerIdKey = "asnviewerId";
		}

		WebClientEvent appletEvent = new WebClientEvent("skdappletevent", (String) this.app.get(viewerIdKey), args, clientSession);
		appletEvent.addParameter("skdappletevent_targeteventname", "view_scenario");
		// The event is queued on the session and is not sent at once; its target event name tells
		// the viewer to show the scenario.
		clientSession.queueEvent(appletEvent);  	
	}
	
	@Override
	public int REFRESH() throws MXException, RemoteException {
		// After the normal refresh, the summary rollup runs directly, not as a long operation,
		// when the RECALCPROJREFRESH flag is set.
		int result = super.REFRESH();
		if (app.getAppBean().getBoolean("RECALCPROJREFRESH")) {
			this.UPDSUMMARY_LONGOP();
		}
		return result;
	}
	
	@Override
	public int REFRESHALL() throws MXException, RemoteException {
		int result = super.REFRESHALL();
		// Same as REFRESH, but driven by the RECALCGANTTREFRESH flag.
		if (app.getAppBean().getBoolean("RECALCGANTTREFRESH")) {
			this.UPDSUMMARY_LONGOP();
		}
		return result;		
	}
	
	@Override
	public int solutionsTabChanged() throws MXException, RemoteException {
		int result = super.solutionsTabChanged();
		
		WebClientEvent event = clientSession.getCurrentEvent();
		String targetId = event.getTargetId();
		
		// Summaries are recalculated when the new tab is viewer or mainrec and RECALCGANTTOPEN is
		// set.
		if (targetId.equals("viewer") || targetId.equals("mainrec")) {
			if (app.getAppBean().getBoolean("RECALCGANTTOPEN")) { 			
				this.UPDSUMMARY_LONGOP();
			}
		}
		// Cached models are cleared once per compare-tab visit, and the flag is reset first.
		if (compareTabLoaded) {
			compareTabLoaded = false;
			getSKDAppService().removeCachedModels(clientSession.getUserInfo());
		}
		
		return result;	
	}
	
	/*
	 * Marks the compare tab as loaded so that the cached models are cleared
	 * on the next solutions tab change.
	 */
	public int compareTabLoaded() throws MXException, RemoteException {
		this.compareTabLoaded = true;
		return EVENT_HANDLED;
	}

	
	/**
	 * Skips the refresh on the first call, when the Gantt miniapp has only just opened, and pushes
	 * miniapp.scheduler.refresh on later calls.
	 */
	public int resourceTabChanged() throws MXException, RemoteException {
		if (! initialGanttOpen) {
			MiniAppControl.pushClientEvent(clientSession, "schacm_workview_viewermax_miniapp", "miniapp.scheduler.refresh", null);
		}
		initialGanttOpen = false;
		return EVENT_HANDLED;
	}
	
	@Override
	public String checkWOSelected(String[] selectedRecords) throws MXException, RemoteException {
		WebClientEvent event = clientSession.getCurrentEvent();
		MboSetRemote woSet = MXServer.getMXServer().getMboSet("WORKORDER", this.getMbo().getUserInfo());
		long id;
		boolean noWOs = true;
		String comma = "";
		ids = "";
		try {
			for (int i = 0; i < selectedRecords.length; i++) {
				id = Long.parseLong(selectedRecords[i].trim());
				ids += comma + id;
				comma = ",";
				if (!woSet.getMboForUniqueId(id).getBoolean("istask")) {
					noWOs = false;
				}
			}
		} finally {
			// The WORKORDER set is closed in finally, so it is released even when parsing or a
			// lookup fails.
			woSet.close();
		}
		if (noWOs) {
			throw new MXApplicationException("scheduler", "nowoselected");
		}
		// A negative return means the user has not yet answered, so an exception carries the
		// question, worded by the project's usewith value. Only a YES return keeps the id list.
		// Any other non-negative return, NO included, clears it.
		int msgRet = event.getMessageReturn();
		if (msgRet < 0) {
			MboRemote appMbo = app.getAppBean().getMbo();
			if (appMbo.getString("usewith").equals("GRPASSIGN")) {
				throw new MXApplicationException("scheduler", "assignupdate");
			} else {
				throw new MXApplicationException("scheduler", "taskupdate");
			}
		} else if(msgRet != MXApplicationYesNoCancelException.YES) {
			if (msgRet == MXApplicationYesNoCancelException.NO) {
				ids = "";
			} else {
				ids = "";
			}
		}
		return ids;
	}
	
	/**
	 * After the checkmofapikey call, sets the scenario type to CPS unless the project type is
	 * already CPS, then returns 2.
	 */
	public int OPASCPSPARAM() throws MXException, RemoteException {
		MboRemote skdProject = this.app.getAppBean().getMbo();
		this.checkmofapikey();
		String optmztype = skdProject.getString("type");
		if (optmztype == null || !optmztype.equals("CPS")) {
			((SKDProject)skdProject).setScenarioType("CPS");
		}
		return 2;
	}
}
