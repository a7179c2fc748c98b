/*
 * Prepares and runs a project optimization from a dialog. getMboSetRemote takes the app's current
 * project and its first scenario, creating the scenario if absent. It finds or adds the input
 * record through a relation named from the project type plus "PARAM", fills model fields and
 * copies parameter rows from the project's template sets. It keeps project, scenario and input in
 * fields that saveoptmz, saveoptmzonly and runoptmz read, so it must run before them. Each of
 * those three calls saveinput first; the scenario's schedule type and async flag then decide which
 * cron task instances change, or whether the run starts at once.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.SKDProject;
import com.ibm.tivoli.maximo.skd.app.SKDProjectRemote;
import com.ibm.tivoli.maximo.skd.model.MXPropertyUtil;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Date;

import psdi.app.common.DateUtility;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class SKDOptimDataBean extends DataBean {

	/**
	 * These stay null until getMboSetRemote runs; the action methods dereference them without
	 * checks.
	 */
	MboRemote project = null;
	MboRemote projectscenario = null;
	MboRemote inputmbo = null;
	String inputobjrelname = null;

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {

		project = app.getAppBean().getMbo();
		String optmztype = project.getString("type");
		// For example, type "cps" gives the relation name "CPSPARAM".
		inputobjrelname = optmztype.toUpperCase() + "PARAM";
		MboSetRemote odmappset = project.getMboSet("SKDODMAPP");
		MboRemote odmapp = odmappset.getMbo(0);

		// A missing app record only adds a warning; setup goes on, but INPUTOBJ, OPTSCENARIO and
		// the model fields are left unset.
		if (odmapp == null)
			project.getThisMboSet().addWarning(
					new MXApplicationException("scheduler", "scheduler_cannotrunoptmz"));

		MboSetRemote projectScenarioSet = project.getMboSet("PROJECTSCENARIO");
		projectscenario = projectScenarioSet.getMbo(0);

		if (projectscenario == null) {
			// new optimization
			projectscenario = projectScenarioSet.add();
			if (odmapp != null) {
				projectscenario.setValue("INPUTOBJ", odmapp.getString("INPUTOBJ"),
						MboConstants.NOACCESSCHECK);
				projectscenario.setValue("OPTSCENARIO",
						odmapp.getString("OPTSCENARIO"), MboConstants.NOACCESSCHECK);
			}

			// A scenario that uses a template gets no input record here, and its inputname is not
			// copied.
			if (!projectscenario.getBoolean("usetemplate")) {
				inputmbo = projectscenario.getMboSet(inputobjrelname).getMbo(0);
				if (inputmbo == null) {
					inputmbo = projectscenario.getMboSet(inputobjrelname).add(
							MboConstants.NOACCESSCHECK);
				}

				projectscenario.setValue("inputname", inputmbo
						.getString("inputname"), 11L);
				// New scenarios start as synchronous runs.
				projectscenario.setValue("async", false, 11L);
			}
		} else {
			// Gives existing scenarios a schedule type, because the action methods compare it
			// against "immediate", "once" and "recurring".
			if (projectscenario.isNull("scheduletype"))
				projectscenario.setValue("scheduletype", "immediate");

			if (!projectscenario.getBoolean("usetemplate")) {
				inputmbo = projectscenario.getMboSet(inputobjrelname).getMbo(0);
				if (inputmbo == null) {
					inputmbo = projectscenario.getMboSet(inputobjrelname).add(
							MboConstants.NOACCESSCHECK);
				}

				projectscenario.setValue("inputname", inputmbo
						.getString("inputname"), 11L);
			}
		}

		if (odmapp != null) {
			MboRemote mxodmapp = odmapp.getMboSet("MXODMAPP").getMbo(0);
			// Model fields are only filled when MODEL is empty, so a model already chosen on the
			// scenario is kept.
			if (projectscenario.isNull("MODEL") && mxodmapp != null) {
				projectscenario.setValue("MODEL", mxodmapp.getString("MODEL"));
				projectscenario.setValue("MODELTYPE", mxodmapp.getString("MODELTYPE"));
				projectscenario.setValue("MODELVERSION", mxodmapp
						.getString("MODELVERSION"));
			}
		}

		MboRemote skdprojectMbo = projectscenario.getOwner();

		MboSetRemote skdoptparammstabs = projectscenario.getMboSet("SKDOPTPARAMTABS");
		MboSetRemote skdoptparammsTemptabs = skdprojectMbo
				.getMboSet("SKDOPTPARAMTEMPTABS");
		// Tab parameters are copied only for CPS projects, while additional parameters below are
		// copied for every type; each copy happens only while the target set is empty.
		if (optmztype.equalsIgnoreCase("CPS")) {
			copyoptParamsFromTempSet(skdoptparammstabs, skdoptparammsTemptabs);
		}

		MboSetRemote skdoptparamms = projectscenario.getMboSet("SKDOPTPARAMADDT");
		MboSetRemote skdoptparammsTemp = skdprojectMbo.getMboSet("SKDOPTPARAMTEMPADDT");
		copyoptParamsFromTempSet(skdoptparamms, skdoptparammsTemp);

		// Re-read, because the branches above may have added the record or skipped it for template
		// scenarios.
		inputmbo = projectscenario.getMboSet(inputobjrelname).getMbo(0);

		// Only an unsaved CPS input gets a start date: the project start if it is later than now,
		// otherwise the next day at its work period start when the project has exactly one shift,
		// else now. For example, with a past start, one shift and a work period tomorrow starting
		// 07:00, currentdate becomes tomorrow 07:00.
		if (optmztype.equalsIgnoreCase("CPS") && inputmbo != null && inputmbo.toBeAdded()) {
			Date currentdate = MXServer.getMXServer().getDate();

			if (skdprojectMbo.getDate("startdateacm").after(currentdate))
				inputmbo.setValue("currentdate", skdprojectMbo.getDate("startdateacm"));
			else {
				boolean nextday = false;
				Date nextdate = currentdate;
				MboRemote nextdateWorkperiod = null;
				if (skdprojectMbo.getMboSet("SKDPROJECTSHIFTS").count() == 1) {
					nextday = true;
				}
				if (nextday) {
					nextdate = DateUtility.addDays(nextdate, 1);
					nextdateWorkperiod = ((SKDProject) skdprojectMbo)
							.ShiftWorkperiod(nextdate, skdprojectMbo.getString("Orgid"),
									skdprojectMbo.getString("Calnum"), skdprojectMbo
											.getString("shiftnum"));
					// No work period on the next day falls back to the current server date.
					if (nextdateWorkperiod != null)
						inputmbo.setValue("currentdate", DateUtility.combineDate(nextdate,
								nextdateWorkperiod.getDate("STARTTIME")));
					else
						inputmbo.setValue("currentdate", currentdate);
				} else
					inputmbo.setValue("currentdate", currentdate);
			}
		}

		// A CAPPLAN input with no VENDDATE defaults to the project's ENDDATEACM.
		if (optmztype.equalsIgnoreCase("CAPPLAN") && inputmbo != null
				&& inputmbo.isNull("VENDDATE"))
			inputmbo.setValue("VENDDATE", skdprojectMbo.getDate("ENDDATEACM"));

		return projectScenarioSet;
	}

	/**
	 * Immediate synchronous scenarios remove both cron instances; recurring removes the true one
	 * and creates the false one; once, and immediate asynchronous, remove the false one and create
	 * the true one. Any other schedule type leaves the cron tasks unchanged.
	 */
	public int saveoptmz() throws MXException, RemoteException, ParseException {
		saveinput();

		SKDProject skdproject = (SKDProject) project;
		if (projectscenario.getString("scheduletype").equalsIgnoreCase("immediate")
				&& !projectscenario.getBoolean("async")) {
			skdproject.removeCronTaskInstance(false);
			skdproject.removeCronTaskInstance(true);
		} else if (projectscenario.getString("scheduletype").equalsIgnoreCase("recurring")) {
			skdproject.removeCronTaskInstance(true);
			skdproject.createCronTaskInstance(false);
		} else if (projectscenario.getString("scheduletype").equalsIgnoreCase("once")) {
			skdproject.removeCronTaskInstance(false);
			skdproject.createCronTaskInstance(true);
		} else if (projectscenario.getString("scheduletype").equalsIgnoreCase("immediate")
				&& projectscenario.getBoolean("async")) {
			skdproject.removeCronTaskInstance(false);
			skdproject.createCronTaskInstance(true);
		}

		WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app
				.getCurrentPageId(), "NOREFRESH", clientSession));

		// The progress dialog opens only after the current dialog is closed without refresh.
		if (projectscenario.getString("scheduletype").equalsIgnoreCase("immediate")
				&& projectscenario.getBoolean("async")) {
			clientSession.loadDialog("odmerunprg");
		}
		return EVENT_HANDLED;
	}

	/**
	 * Saves the input and scenario without touching cron tasks or closing the dialog.
	 */
	public int saveoptmzonly() throws MXException, RemoteException, ParseException {
		saveinput();
		return EVENT_HANDLED;
	}

	public int runoptmz() throws MXException, RemoteException {
		try {
			// Only an immediate, synchronous scenario can run here, which makes the
			// "once"/"recurring" branch below unreachable.
			if (!projectscenario.getString("scheduletype").equalsIgnoreCase("immediate")
					|| projectscenario.getBoolean("async"))
				throw new MXApplicationException("scheduler", "cansubmitimmediateonly");

			saveinput();

			SKDProjectRemote skdproject = (SKDProjectRemote) project;

			if (projectscenario.getString("scheduletype").equalsIgnoreCase("immediate")) {
				skdproject.removeCronTaskInstance(false);
				skdproject.removeCronTaskInstance(true);

				// The run is asynchronous unless USEWITH is SCHEDACM or RLASSIGN; then it is
				// asynchronous only when skd.optimization.service is "2". For example, USEWITH
				// "RLASSIGN" with the property "1" runs synchronously.
				boolean async = true;

				String useWith = project.getString("USEWITH");
				if (useWith != null
						&& (useWith.equals("SCHEDACM") || useWith.equals("RLASSIGN"))) {
					String optService = MXServer.getMXServer().getProperty(
							"skd.optimization.service");
					if (optService != null && optService.equals("2")) {
						async = true;
					} else {
						async = false;
					}
				}

				// Checked after the save and the cron removal, so those still take effect when
				// this throws.
				if (skdproject.isOptimizationInprogress()) {
					throw new MXApplicationException("scheduler",
							"scheduler_cannotruninprog");
				}

				skdproject.runOptimization(getMXSession().getUserInfo(), async);
				// Asynchronous runs store the run id on the app bean, open the report dialog and
				// return early; synchronous runs add a success warning and update project data.
				if (async) {
					WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app
							.getCurrentPageId(), "REFRESH", clientSession));

					long odmeRunID = skdproject.getCurrentSkdODMERunId();
					SKDProjectAppBean appBean = (SKDProjectAppBean) (this.app
							.getAppBean());
					appBean.setCurrentSkdODMERunID(odmeRunID);

					clientSession.loadDialog("odmerunreport");
					return EVENT_HANDLED;
				} else {
					MXApplicationException[] exe = { new MXApplicationException(
							"scheduler", "runOptimizationSuccess") };
					Utility.addMXWarnings(this.sessionContext, exe);
					skdproject.updateProjectData();
				}
			} else if (projectscenario.getString("scheduletype").equalsIgnoreCase("once")
					|| projectscenario.getString("scheduletype").equalsIgnoreCase(
							"recurring")) {
			}

			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app
					.getCurrentPageId(), "REFRESH", clientSession));
		} catch (Exception e) {
			// Application exceptions, including the guard checks above, pass through unchanged;
			// any other failure is wrapped as failedaccessoptmzservices.
			if (e instanceof MXApplicationException) {
				throw ((MXApplicationException) e);
			} else {
				throw new MXApplicationException("scheduler",
						"failedaccessoptmzservices", e);
			}
		}
		return EVENT_HANDLED;
	}

	public void saveinput() throws MXException, RemoteException {
		inputmbo = projectscenario.getMboSet(inputobjrelname).getMbo(0);

		// Links an unsaved input to the scenario when the scenario is new or points at a different
		// input id.
		if (inputmbo != null
				&& inputmbo.toBeAdded()
				&& (projectscenario.toBeAdded() || projectscenario.getLong("inputobjid") != inputmbo
						.getUniqueIDValue())) {
			projectscenario.setValue("INPUTOBJID", inputmbo.getUniqueIDValue(),
					11L);
			projectscenario.setValue("inputname", inputmbo.getString("inputname"),
					11L);
		}

		// An input marked as a template switches the scenario to template mode before saving.
		if (inputmbo != null && inputmbo.getBoolean("istemplate")
				&& !projectscenario.getBoolean("usetemplate"))
			projectscenario.setValue("usetemplate", true, 11L);

		try {
			this.app.getAppBean().save();
		} catch (MXException e) {
			// On a failed save, INPUTOBJID is cleared only if both records are still unsaved; the
			// error is then rethrown.
			if (inputmbo != null && inputmbo.toBeAdded() && projectscenario.toBeAdded())
				projectscenario.setValueNull("INPUTOBJID", 11L);

			throw e;
		}
	}

	/**
	 * Adds one row per template row, in template order, copying five fields; the loop ends at the
	 * first index where getMbo returns null. Nothing happens if the target already has rows or the
	 * template set is empty.
	 */
	public void copyoptParamsFromTempSet(MboSetRemote skdoptparamms,
			MboSetRemote skdoptparammsTemp) throws MXException, RemoteException {
		if ((skdoptparamms.count() == 0) && (skdoptparammsTemp.count() > 0)) {
			MboRemote mbo;
			for (int xx = 0; (mbo = skdoptparammsTemp.getMbo(xx)) != null; xx++) {
				MboRemote skdoptparamm = skdoptparamms
						.add(MboConstants.NOACCESSCHECK);

				skdoptparamm.setValue("paramtype", mbo.getString("paramtype"));
				skdoptparamm.setValue("paramname", mbo.getString("paramname"));
				// value follows the skd.laborHours.spreadAcrossTask property
				if (mbo.getString("paramname").equals("relaxRequirementQuantityLeveling")) {
					String propertyVal = MXServer.getMXServer().getProperty("skd.laborHours.spreadAcrossTask");
					boolean spreadHoursAcrossTask = MXPropertyUtil.getBoolean(propertyVal);
					// For example, a property value of true stores "false"; any other value stores
					// "true".
					if (spreadHoursAcrossTask){
						skdoptparamm.setValue("paramvalue", "false");
					}
					else{
						skdoptparamm.setValue("paramvalue", "true");
					}
				}else {
					skdoptparamm.setValue("paramvalue", mbo.getString("paramvalue"));
				}
				skdoptparamm.setValue("visible", mbo.getString("visible"));
				skdoptparamm.setValue("additional", mbo.getString("additional"));
			}
		}
	}
}
