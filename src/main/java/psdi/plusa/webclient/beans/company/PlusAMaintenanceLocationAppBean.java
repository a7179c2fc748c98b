/*
 * Application bean for maintenance-location companies. At startup it can narrow the results and
 * main beans to company types whose synonym maps to PLUSAML. Before each save it sets CONFLICT on
 * every kept, already stored availability period of each slot of the current company, true or
 * false depending on whether another period of the same slot overlaps its dates, leaving periods
 * marked for deletion out of that query.
 */
package psdi.plusa.webclient.beans.company;

import java.rmi.RemoteException;

import psdi.app.company.CompanyRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.orapiranha.PlusACMUtility;
import psdi.plusa.util.PlusAString;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

/*
 * Restricts the application to PlusA maintenance locations and flags
 * conflicting slot availability periods on save.
 */
public class PlusAMaintenanceLocationAppBean extends AppBean
{
	@Override
	public void initializeApp()  throws MXException, RemoteException
	{
		String id = app.getId();
		// The filter applies when aviation is not installed, or when the app id is PLUSACOMP in
		// any letter case; otherwise the inherited where clauses stay.
		if (!PlusACMUtility.isAviationInstalled() || id.equalsIgnoreCase("PLUSACOMP")) {
			DataBean resultsBean = this.app.getResultsBean();
			String where = "type in ("+
					"select value from synonymdomain "+
					"where domainid = 'COMPTYPE' "+
					"and maxvalue = 'PLUSAML')";
			
			// Both beans get the same where clause and are reset so their queries run again before
			// super.initializeApp().
			resultsBean.setAppWhere(where);
			resultsBean.reset();
			DataBean appBean = this.app.getAppBean();
			appBean.setAppWhere(where);
			appBean.reset();	
		}
		super.initializeApp();
	}
	
	
	
	@Override
	public synchronized void save() throws MXException 
	{
		try 
		{
			MboRemote mbo = getMbo();
			if(mbo instanceof CompanyRemote)
			{
				MboRemote plusASlotRemote;
				MboSetRemote plusASlotMboSet;
				MboSetRemote plusASlotAvPerMboSet;
				MboRemote plusASlotAvPerRemote;
				SqlFormat formatter = null;
				// Created once per save, so the ids of deleted periods collect across all slots
				// visited so far.
				StringBuffer deletedAvPeriod = new StringBuffer();
				String rawSql = null;
				MboRemote plusASlotAvPerRemoteWhereClauses = null;
				
				plusASlotMboSet = mbo.getMboSet("PLUSASLOT");
				// getMbo returns null past the last row, which ends each loop.
				for (int i = 0; (plusASlotRemote = plusASlotMboSet.getMbo(i)) != null; i++) 
				{
					plusASlotAvPerMboSet = plusASlotRemote.getMboSet("PLUSASLOTAVPER");
					for (int j = 0;(plusASlotAvPerRemote = plusASlotAvPerMboSet.getMbo(j)) != null; j++)
					{
						if(plusASlotAvPerRemote.toBeDeleted())
						{
							deletedAvPeriod.append(plusASlotAvPerRemote.getLong("PLUSASLOTAVPERID"));
							deletedAvPeriod.append(",");
						}
					}
					
					// Second pass over the same set: only rows neither marked for deletion nor
					// newly added are checked.
					for (int j = 0;(plusASlotAvPerRemoteWhereClauses = plusASlotAvPerMboSet.getMbo(j)) != null; j++)
					{
						if(!plusASlotAvPerRemoteWhereClauses.toBeDeleted())
						{
							if(!plusASlotAvPerRemoteWhereClauses.toBeAdded())
							{
								if(deletedAvPeriod.length() == 0)
								{
									// A period overlaps when another period of the same slot spans
									// its start date or starts inside it; SqlFormat fills the bind
									// variables from the row being checked.
									rawSql = "plusaslotid = :plusaslotid and plusaslotavperid != :plusaslotavperid and " + 
											 "((perioddate <= :perioddate and periodenddate >= :perioddate) or " +
											 "(perioddate >= :perioddate and perioddate <= :periodenddate))";
									formatter = new SqlFormat(plusASlotAvPerRemoteWhereClauses, rawSql);
								}
								else
								{
									String DeletedAvPeriodIds = deletedAvPeriod.toString();
									// Ids 5 and 9 collect as "5,9,", and cutting the last
									// character leaves "5,9".
									DeletedAvPeriodIds = DeletedAvPeriodIds.substring(0, DeletedAvPeriodIds.length()-1);
									// The condition built by PlusAString.SplitNotInList from the
									// column name and id list is put between the slot test and the
									// date test.
									rawSql = "plusaslotid = :plusaslotid and plusaslotavperid != :plusaslotavperid and " + 
											 PlusAString.SplitNotInList("plusaslotavperid", DeletedAvPeriodIds) + " and " +
											 "((perioddate <= :perioddate and periodenddate >= :perioddate) or " +
											 "(perioddate >= :perioddate and perioddate <= :periodenddate))";
									formatter = new SqlFormat(plusASlotAvPerRemoteWhereClauses, rawSql);
								}
								
								MboSetRemote overlapPeriodsMboSet = plusASlotAvPerRemoteWhereClauses.getMboSet("$PLUSASLOTAVPER_OVERLAP_ALL", "PLUSASLOTAVPER", formatter.format());
								// Any returned row sets CONFLICT true and an empty result sets it
								// false, so a period whose overlap is gone is cleared again;
								// NOACCESSCHECK sets it without field access checks.
								if (!overlapPeriodsMboSet.isEmpty())
								{
									plusASlotAvPerRemoteWhereClauses.setValue("CONFLICT", true,
											MboConstants.NOACCESSCHECK);
								}
								else
								{
									plusASlotAvPerRemoteWhereClauses.setValue("CONFLICT", false,
											MboConstants.NOACCESSCHECK);
								}
							}
						}
					}
				}
			}
		} catch (RemoteException e) {
			// A remote error goes to handleRemoteException and the save still reaches
			// super.save().
			this.handleRemoteException(e);
		}
		super.save();
	}
}
