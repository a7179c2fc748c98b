/*
 * Keeps per-organization and per-site copies of the scheduling tooltip templates. During setup it
 * reads every SCHTOOLTIP row whose name is not yet in SKDTEMPLATES for the user's default
 * organization and site. It adds each one as a new SKDTEMPLATES record, saves them all at once
 * with security checks turned off, and then limits the set to that organization and site. Reset to
 * default copies the template text from SCHTOOLTIP back over the current record. initialize and
 * initializeApp both run the copy, but it does nothing until initializeApp has bound the
 * SKDTEMPLATES set.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.util.StringUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.DBShortcut;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class SKDTooltipMgrAppBean extends AppBean {

	protected Map<String, String> templates = new HashMap<String, String>();

	/**
	 * Holds the database connection behind the open template query, from getTemplatesResultSet
	 * until closeTemplatesQuery closes it and sets the field back to null.
	 */
	private DBShortcut templatesShortcut;

	/**
	 * Finds the MAXUSER record for the login name of the session and returns the first match. It
	 * returns null when the lookup throws, because the exception is printed and then swallowed.
	 */
	private MboRemote getLoggedUser() {

		try {
			MboSetRemote userSet = MXServer.getMXServer().getMboSet(
					"MAXUSER", this.getMXSession().getUserInfo());
			SqlFormat sqf = new SqlFormat("userid=:1");
			sqf.setObject(1, "MAXUSER", "USERID",
					this.getMXSession().getUserInfo().getUserName());
			userSet.setWhere(sqf.format());
			userSet.reset();

			return userSet.getMbo(0);

		} catch (RemoteException | MXException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * @see psdi.webclient.system.beans.AppBean#initialize()
	 */
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();

		// On this path mboSetRemote may not be bound yet, and then initializeTemplate returns at
		// once.
		initializeTemplate();
	}

	/**
	 * @see psdi.webclient.system.beans.AppBean#initializeApp()
	 */
	@Override
	public void initializeApp() throws MXException, RemoteException {
		super.initializeApp();

		// The SKDTEMPLATES set must be bound before the copy runs, because initializeTemplate only
		// works on a non-null mboSetRemote.
		this.mboSetRemote = this.getMXSession()
				.getMboSet("SKDTEMPLATES");

		initializeTemplate();
	}

	private void initializeTemplate() throws RemoteException, MXException {
		if (this.mboSetRemote != null) {
			UserInfo userInfo = clientSession.getMXSession().getUserInfo();
			MboRemote user = getLoggedUser();

			if (user == null) {
				// Not able to get the user. No need to further initializing
				return;
			}

			// The result set stays tied to the connection kept in templatesShortcut, and the
			// finally block below releases both.
			ResultSet rs = getTemplatesResultSet(userInfo, user);

			MboRemote mbo = null;
			String orgid = ((Mbo) user).getProfile().getDefaultOrg();
			String siteid = user.getInsertSite();

			try {
				while (rs.next()) {
					mbo = this.mboSetRemote.add(2);

					String template = rs.getString("template");

					mbo.setValue("ORGID", orgid);
					mbo.setValue("SITEID", siteid);
					mbo.setValue("APP", "ALL");
					mbo.setValue("TEMPLATENAME", rs.getString("name"));
					mbo.setValue("TEMPLATE", template);
					mbo.setValue("USERID", userInfo.getUserName());
					mbo.setValue("MODIFIED", new Date());
					mbo.setValue("CANUPGRADE", 0);
					// Stores an md5 sum of the copied template text next to it.
					mbo.setValue("DIGEST", StringUtil.md5sum(template));
				}

				// mbo is non-null only when at least one row was added. One save of its owning set
				// writes every row added in the loop.
				if (mbo != null) {
					MXServer mxServer = MXServer.getMXServer();
					// The current security flag is kept so the finally block can restore it even
					// when the save throws.
					MXServer.SecurityContextFlag securityflag = mxServer
							.getSecurityContext();
					{
						mxServer.getSecurityContext();
						mxServer.setSecurityCheck(MXServer.SecurityContextFlag.DISABLED);

						try {
							mbo.getThisMboSet().save(MboConstants.NOACCESSCHECK
									| MboConstants.NOVALIDATION_AND_NOACTION);
						} finally {
							mxServer.setSecurityCheck(securityflag);
						}
					}
				}
				
				if (rs != null)
					rs.close();

				// Limits the set to the user's organization and site so that only the templates
				// for that scope are shown.
				if (this.mboSetRemote != null) {
					SqlFormat where = new SqlFormat(" orgid = :1 and siteid = :2");
					where.setObject(1, "ALN", orgid);
					where.setObject(2, "ALN", siteid);
					this.mboSetRemote.setWhere(where.format());
					this.mboSetRemote.reset();
				}
				
			} catch (SQLException e) {
				// SQL errors are printed and swallowed, and the finally block still releases the
				// query.
				e.printStackTrace();
			} finally {
				closeTemplatesQuery(rs);
			}
		}
	}

	/**
	 * Closes the result set and then the connection it belongs to. Clearing the field stops a
	 * later call from closing the same connection again.
	 */
	private void closeTemplatesQuery(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (templatesShortcut != null) {
			templatesShortcut.close();
			templatesShortcut = null;
		}
	}

	/**
	 * Returns the tooltip rows, ordered by name, whose names have no SKDTEMPLATES entry for
	 * organization :1 and site :2. The caller owns the open query and must pass it to
	 * closeTemplatesQuery.
	 */
	private ResultSet getTemplatesResultSet(UserInfo userInfo, MboRemote user)
			throws RemoteException, MXException {
		DBShortcut sc = new DBShortcut();
		String qry = "select schtooltip.name as name, schtooltip.template as template "
				+ "from schtooltip where schtooltip.name not in "
				+ "(select skdtemplates.templatename from skdtemplates where skdtemplates.orgid=:1 "
				+ "and skdtemplates.siteid=:2) order by name";
		SqlFormat sql = new SqlFormat(qry);

		if (user != null) {
			user.getThisMboSet().reset();
			sql.setObject(1, "ALN",
					((Mbo) user).getProfile().getDefaultOrg());
		}
		sql.setObject(2, "ALN", userInfo.getInsertSite());
		sc.connect(userInfo.getConnectionKey());
		// Kept in the field so the caller can close the connection after reading the rows.
		templatesShortcut = sc;
		try {
			return sc.executeQuery(sql.format());
		} catch (MXException e) {
			// When the query fails, the caller gets no result set to close, so the connection is
			// released here before the exception is thrown again.
			sc.close();
			templatesShortcut = null;
			throw e;
		}
	}

	/**
	 * Looks up the SCHTOOLTIP row that has the current record's template name, copies its template
	 * text into the current record, and redraws the table. Errors are printed, and the method
	 * returns EVENT_HANDLED in every case.
	 */
	public int resettodefaultclick() throws MXApplicationException {

		try {
			String templateName = this.getMbo().getString("templatename");
			
			MboSetRemote templatesMboSet = this.getMXSession().getMboSet(
					"SCHTOOLTIP");
			
			SqlFormat sql = new SqlFormat("name=:1");
			sql.setObject(1, "ALN", templateName);
			templatesMboSet.setWhere(sql.format());
			templatesMboSet.reset();

			MboRemote templateMbo = templatesMboSet.getMbo(0);

			String template = templateMbo.getString("template");

			this.getMbo().setValue("template", template);

			this.refreshTable();
		} catch (MXException | RemoteException e) {
			e.printStackTrace();
		}

		return EVENT_HANDLED;
	}
	
	/**
	 * Opens the schtt_preview dialog.
	 */
	public int tootltippreviewclick() throws MXApplicationException {

		this.clientSession.loadDialog("schtt_preview");
		return EVENT_HANDLED;
	}

}
