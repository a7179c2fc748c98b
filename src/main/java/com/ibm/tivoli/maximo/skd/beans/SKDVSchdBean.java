/*
 * Lists the project scenarios that instances of one cron task point to. getWhere reads every
 * CRONTASKINSTANCE with the configured cron name and turns each "project:scenario" parameter into
 * a bound clause, with one clause per instance joined by OR. After filtering, each scenario that
 * has a schedule pattern gets its next run time written to oncedatetime. refresh repeats these
 * steps on demand and redraws the table. setCronName should be called before the set is first
 * fetched.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.common.dateselector.DateSelectorUtil;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDVSchdBean extends DataBean {

	/**
	 * Name of the cron task whose instances choose the scenarios. It is empty until setCronName is
	 * called.
	 */
	String cronName = "";

	public void setCronName(String cronName) {
		this.cronName = cronName;
	}

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException,
			RemoteException {
		MboSetRemote SKDScenarioSet = super.getMboSetRemote();
		UserInfo userInfo = SKDScenarioSet.getUserInfo();
		SKDScenarioSet.setWhere(getWhere(userInfo));
		SKDScenarioSet.reset();
		SKDScenarioSet = setNextScheduledTime(SKDScenarioSet);

		return SKDScenarioSet;
	}

	/**
	 * Walks the set until getMbo returns null. For each non-empty schedule pattern it takes the
	 * first preview date in the server time zone and writes it to oncedatetime. It returns the
	 * same set.
	 */
	private MboSetRemote setNextScheduledTime(MboSetRemote SKDScenarioSet)
			throws MXException, RemoteException {
		int i = 0;
		MboRemote SKDScenario = null;
		String pattern = "";

		while ((SKDScenario = SKDScenarioSet.getMbo(i++)) != null) {
			pattern = SKDScenario.getString("schedule");

			if (pattern != null && !pattern.isEmpty()) {
				SKDScenario.setValue("oncedatetime", DateSelectorUtil.getPreviewDatesInServerTimeZone(null, null, pattern).get(0), 11L);
			}
		}

		return SKDScenarioSet;
	}

	private String getWhere(UserInfo userInfo) throws MXException,
			RemoteException {
		MboSetRemote ODMECronSet = MXServer.getMXServer().getMboSet(
				"CRONTASKINSTANCE", userInfo);
		ODMECronSet.setQbe("crontaskname", cronName);
		ODMECronSet.reset();

		if (ODMECronSet.isEmpty()) {
			// With no matching instances the clause matches nothing, so the list is empty instead
			// of unfiltered.
			return "1=2";
		}

		// Bind values are keyed by position: k+1 holds the project and k+2 holds the scenario.
		HashMap<Integer, String> projectAndScenario = new HashMap<Integer, String>();
		int i = 0, j = 0, k = 0, l = 0;
		MboRemote ODMECronTask = null;
		String stmt = "";
		String or = "";
		MboRemote ODMECronParam = null;
		while ((ODMECronTask = ODMECronSet.getMbo(i++)) != null) {
			j = 0;
			MboSetRemote ODMECronParamSet = ODMECronTask
					.getMboSet("PARAMETER");
			while ((ODMECronParam = ODMECronParamSet.getMbo(j++)) != null) {
				// Expects the value in the form "project:scenario". For example, "P1:S1" gives P1
				// and S1.
				String[] values = ODMECronParam.getString("value").split(":");
				projectAndScenario.put(k + 1, values[0]);
				projectAndScenario.put(k + 2, values[1]);

				k += 2;
			}

			// With one instance the clause is "(projectname=:1 and scenarioname=:2)". A second
			// instance adds " or (projectname=:3 and scenarioname=:4)".
			stmt += or + "(projectname=:" + (l + 1) + " and scenarioname=:"
					+ (l + 2) + ")";

			or = " or ";

			l += 2;
		}

		SqlFormat sqlf = new SqlFormat(userInfo, stmt);

		// Binds the values in pairs: i is the project and i+1 is the scenario, so k=4 binds
		// positions 1 to 4.
		for (i = 1; i <= k; i += 2) {
			sqlf.setObject(i, "SKDPROJECTSCENARIO", "PROJECTNAME",
					projectAndScenario.get(i));

			sqlf.setObject(i + 1, "SKDPROJECTSCENARIO", "SCENARIONAME",
					projectAndScenario.get(i + 1));
		}

		return sqlf.format();
	}

	/**
	 * Rebuilds the filter for the set of the data bean with this bean's id, recomputes the next
	 * run times, reloads and redraws that table, and queues a page refresh.
	 */
	public int refresh() throws MXException, RemoteException {
		MboSetRemote ODMEScenarioSet = app.getDataBean(id).getMboSet();
		UserInfo userInfo = ODMEScenarioSet.getUserInfo();
		ODMEScenarioSet.setWhere(getWhere(userInfo));
		ODMEScenarioSet.reset();
		ODMEScenarioSet = setNextScheduledTime(ODMEScenarioSet);

		app.getDataBean(id).reloadTable();
		app.getDataBean(id).refreshTable();
		this.fireDataChangedEvent();
		this.sessionContext.queueRefreshEvent();

		return EVENT_HANDLED;
	}
}
