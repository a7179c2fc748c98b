package psdi.plusa.webclient.beans.plusaflb;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.util.PlusARapDate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * This class controls the scheduled inspection information data bean.
 * It is used to display inspection information on the Asset
 * for scheduled maintenance.
 * Flight log book (PLUSAFLBSETUP) Forecast Days (FORECASTDAYS)
 * value filter used here.
 */
public class PlusAFLBScheduledInspInfoBean extends DataBean
{
	/**
	 * applies condition of filter for flight book asset inspection set based on the Forecast Days setup
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		// The base set's owner must be the asset; its forecast setup and asset number drive the
		// filter below.
		MboSetRemote aMboSet = super.getMboSetRemote();
		double fdays = 0;
		MboRemote assetmbo = aMboSet.getOwner();

		// get the flight log book setup
		MboRemote flbsetupmbo = assetmbo.getMboSet("PLUSAFLBSETUP").getMbo(0);

		// A null FORECASTDAYS leaves fdays at 0, so no due-date condition is added.
		if (!flbsetupmbo.isNull("FORECASTDAYS"))
		{
			fdays  = flbsetupmbo.getDouble("FORECASTDAYS");
		}

		StringBuilder filter = new StringBuilder();
		filter.append("inactivedate is null and exists (select 1 from assetancestor, asset ");
		filter.append("        where asset.assetnum=assetancestor.ancestor ");
		filter.append("        and asset.siteid=assetancestor.siteid ");
		filter.append("        and asset.assetid=plusalfevent.assetid ");
		filter.append("        and assetancestor.ancestor=:1) ");

		// append forecast days condition if the value set
		filter.append("        and ( ");
		int groupStart = filter.length();
		// Only a positive forecast adds a due-date bound; zero or negative days add nothing here.
		if (fdays > 0)
		{
			// For example, 30 forecast days keeps events due on or before the server date plus 30
			// days.
			Date rapdate = PlusARapDate.add(
					MXServer.getMXServer().getDate(), 'D', fdays);

			SqlFormat sqf = new SqlFormat(" (calcduedate <= :1) ");
			sqf.setTimestamp(1, rapdate);
			filter.append(sqf.format());
		}

		// append meter rel conditions if any
		Iterator iter =
					new IterableMboSet(flbsetupmbo.getMboSet("PLUSAFLBSETUPMETER")).iterator();
		while (iter.hasNext())
		{
			MboRemote fmeterrmbo = (MboRemote)iter.next();

			// Meter rows without a forecast amount add no condition.
			if (fmeterrmbo.isNull("FORECASTMETERAMT"))
			{
				continue;
			}
			if (filter.length() > groupStart)
			{
				filter.append(" or ");
			}
			SqlFormat sqf = new SqlFormat("  (frequnit=:1 and p_left <= :2) ");
			sqf.setObject(1, "PLUSALFEVENT", "FREQUNIT", fmeterrmbo.getString("METERNAME"));
			sqf.setDouble(2, fmeterrmbo.getDouble("FORECASTMETERAMT"));
			filter.append(sqf.format());
		}

		// With no forecast conditions the group does not restrict the set.
		if (filter.length() == groupStart)
		{
			filter.append("1=1 ");
		}
		filter.append(")");
		// The inner SqlFormats were already formatted into text, so only the asset ancestor
		// remains for this :1.
		SqlFormat sqlformat = new SqlFormat(assetmbo, filter.toString());
		sqlformat.setObject(1, "ASSETANCESTOR", "ANCESTOR", assetmbo.getString("ASSETNUM"));

		aMboSet.setRelationship(sqlformat.format());

		// The reset requeries the set with the new relationship.
		aMboSet.reset();
		return aMboSet;
	}
}
