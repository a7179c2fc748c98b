package com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.data;

import com.ibm.tivoli.maximo.util.DateRangeWithValue;
import com.ibm.tivoli.maximo.util.Range;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import psdi.mbo.DBShortcut;
import psdi.security.ConnectionKey;
import psdi.util.MXApplicationException;

/**
 * Holds tool items keyed by item number and crafts and crew types keyed as "shift-name", all in
 * one map for one project.
 */
public class AlternateAvailHashMap
{
	private String projectName;
	private boolean enabled;
	private HashMap<String, AlternateAvailPeriodsMgr> items = new HashMap<String, AlternateAvailPeriodsMgr>();
	
	public AlternateAvailHashMap(String projectName)
	{
		this.projectName = projectName;
	}
	
	/**
	 * Looks up the alternate availability of a tool item for a date interval.
	 * All values override default Availability
	 * 
	 * @param res any TOOL item to be found in this class' map
	 * @param date for finding value at date interval maps to 
	 * @return AlternateAvailData or null if nothing applies */
	public AlternateAvailData getToolitemAlternateAvailValue(String res, Range<Date> date)
	{
		String key = createToolitemKeyFromData(res);

		AlternateAvailPeriodsMgr item = null;
		List<DateRangeWithValue> resultList = null;
		AlternateAvailData alternateAvailData = null;
		// Spans the whole requested interval; it is returned only when the entry has no dated
		// ranges.
		DateRangeWithValue result = new DateRangeWithValue(date.getStart(), date.getEnd(), 0);

		// No entry for the item gives null, not an empty result.
		if (items.containsKey(key)) {
			item = items.get(key);
			result.setValue(item.defaultValue);

			// With dated ranges the list may come back empty, and an empty AlternateAvailData is
			// still returned rather than null.
			if (item.rangeCount() > 0)
				// value to be determined with dates and conflicts
				resultList = item.getToolitemAlternateAvailValue(res, date, result.getValue());

			else if (item.defaultValue > 0.0) {

				resultList = new ArrayList<DateRangeWithValue>(1);
				resultList.add(result);
			}
		}

		if (resultList != null)
			alternateAvailData = new AlternateAvailData(resultList, item.defaultValue);
		return alternateAvailData;
	}

	/**
	 * @param shift shift the resource belongs to, part of the key
	 * @param res any Craft resource to be found in map
	 * @param date to find appropriate range- convert to date for that column to set default or range value
	 * @return double available value */
	public double getResourceAvailValue(String shift, String res, Date date)
	{
		String key = createResourceKeyFromData(shift, res);

		AlternateAvailPeriodsMgr item = null;

		// A resource with no entry reports 0, not its normal availability.
		double result = 0;
		if (items.containsKey(key)) {
			item = items.get(key);
			result = item.defaultValue;
			if (item.rangeCount() > 0)
				// value to be determined for date
				result = item.getResourceAvailValue(shift, res, date, result);
		}
		return result;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Query summing the SKDOVERRIDEAVAIL quantities of this project
	 * 
	 * @return String */
	private String getQuery()
	{
		String name = getProjectName();
		// escape quotes so the name stays a single SQL literal
		if (name != null)
			name = name.replace("'", "''");

		// Quantities are summed per calendar, shift, resource and date pair, and rows come ordered
		// by start date. Ranges are therefore added in ascending start order, which
		// AlternateAvailPeriodsMgr relies on when it picks the latest start.
		return String
				.format("select calnum, shiftnum, itemnum, craft, amcrewtype, startdate, enddate, sum(quantity) as total from SKDOVERRIDEAVAIL"
						+ " where PROJECTNAME='%s' group by calnum, shiftnum, itemnum, craft, amcrewtype, startdate, enddate"
						+ " order by startdate, enddate", name);
	}

	public String createToolitemKeyFromData(String res)
	{
		return res;
	}

	public String createResourceKeyFromData(String group, String res)
	{
		// For example, shift "DAY" and craft "ELECT" give "DAY-ELECT". A null part becomes the
		// text "null".
		return String.format("%s-%s", group, res);
	}

	/* Get Alternate Availability data from the database */
	public void populateFromDd(ConnectionKey connectionKey) throws RemoteException, MXApplicationException,
			SQLException
	{
		getAlternateAvail(connectionKey);
	}

	/**
	 * Read SKDOVERRIDEAVAIL table to get overriding schedule
	 * 
	 * @param connectionKey
	 * @throws SQLException
	 * @throws MXApplicationException
	 * @throws RemoteException */
	private void getAlternateAvail(ConnectionKey connectionKey) throws RemoteException, MXApplicationException, SQLException
	{
		DBShortcut dbShortcut = new DBShortcut();
		String sql = getQuery();

		dbShortcut.connect(connectionKey);

		ResultSet rs = null;
		try {
		rs = dbShortcut.executeQuery(sql);

		

		// One row can fill up to three entries, because the craft, item and crew type checks are
		// independent.
		while (rs.next()) {
			AlternateAvailPeriodsMgr item = null;

			// check if craft set to work on Craft Util
			if (rs.getString("craft") != null && !rs.getString("craft").isEmpty()) {

				String key = createResourceKeyFromData(rs.getString("shiftnum"), rs.getString("craft"));

				// if date is null - default value
				if (rs.getDate("startdate") == null) {

					if (items.containsKey(key)) {
						item = items.get(key);

					} else {
						// Calendar and shift are taken from the first row seen for the key and are
						// not updated by later rows.
						item = new AlternateAvailPeriodsMgr();
						item.projectName = getProjectName();
						item.calendar = rs.getString("calnum");

						item.shift = rs.getString("shiftnum");
						item.craft = rs.getString("craft");

						items.put(key, item);
					}
					item.defaultValue = rs.getDouble("total");

				}
				// must be in a range
				else {
					if (items.containsKey(key)) {
						item = items.get(key);

					} else {
						// An entry first created by a dated row starts with default 0 until an
						// undated row for the same key sets it.
						item = new AlternateAvailPeriodsMgr();
						item.projectName = getProjectName();
						item.calendar = rs.getString("calnum");

						item.shift = rs.getString("shiftnum");
						item.craft = rs.getString("craft");
						item.defaultValue = 0;
						items.put(key, item);
					}

					item.addRange(rs.getDate("startdate"), rs.getDate("enddate"), rs.getDouble("total"));
				}
			}
			// check if item set to work on Tool Util
			if (rs.getString("itemnum") != null && !rs.getString("itemnum").isEmpty()) {

				String key = createToolitemKeyFromData(rs.getString("itemnum"));

				// if date is null - default value
				if (rs.getDate("startdate") == null) {

					if (items.containsKey(key)) {
						item = items.get(key);

					} else {
						item = new AlternateAvailPeriodsMgr();
						item.projectName = getProjectName();
						item.calendar = rs.getString("calnum");

						item.shift = rs.getString("shiftnum");
						item.item = rs.getString("itemnum");

						items.put(key, item);
					}
					item.defaultValue = rs.getDouble("total");

				}
				// must be in a range
				else {
					if (items.containsKey(key)) {
						item = items.get(key);

					} else {
						item = new AlternateAvailPeriodsMgr();
						item.projectName = getProjectName();
						item.calendar = rs.getString("calnum");

						item.shift = rs.getString("shiftnum");
						item.item = rs.getString("itemnum");
						item.defaultValue = 0;
						items.put(key, item);
					}

					item.addRange(rs.getDate("startdate"), rs.getDate("enddate"), rs.getDouble("total"));
				}
			}
			// check if amcrewtype set to work on Crew Util
			if (rs.getString("amcrewtype") != null && !rs.getString("amcrewtype").isEmpty()) {

				String key = createResourceKeyFromData(rs.getString("shiftnum"), rs.getString("amcrewtype"));

				// if date is null - default value
				if (rs.getDate("startdate") == null) {

					if (items.containsKey(key)) {
						item = items.get(key);

					} else {
						item = new AlternateAvailPeriodsMgr();
						item.projectName = getProjectName();
						item.calendar = rs.getString("calnum");

						item.shift = rs.getString("shiftnum");
						item.crewType = rs.getString("amcrewtype");

						items.put(key, item);
					}
					item.defaultValue = rs.getDouble("total");

				}
				// must be in a range
				else {
					if (items.containsKey(key)) {
						item = items.get(key);

					} else {
						item = new AlternateAvailPeriodsMgr();
						item.projectName = getProjectName();
						item.calendar = rs.getString("calnum");

						item.shift = rs.getString("shiftnum");
						item.crewType = rs.getString("amcrewtype");

						item.defaultValue = 0;
						items.put(key, item);
					}

					item.addRange(rs.getDate("startdate"), rs.getDate("enddate"), rs.getDouble("total"));
				}
			}
		}

		} finally {
			try {
				if (rs != null)
					rs.close();
			} finally {
				dbShortcut.close();
			}
		}
	}
}
