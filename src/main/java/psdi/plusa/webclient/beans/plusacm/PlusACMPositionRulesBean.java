/*
 * Supports a rules table. Highlighting a row queues full refreshes of the variation trees, and the
 * formula trees are added when the set's relation is PLUSACMFORMULA. getMboValueData returns null
 * instead of a NullPointerException while the table has no data. For formulas_table, addrow
 * refuses to add a row when there is no record set or the set came from a zombie.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusACMPositionRulesBean extends DataBean
{

	public PlusACMPositionRulesBean()
	{
	}

	public int highlightrow() throws MXException
	{
		return super.highlightrow();
	}

	public int highlightrow(int which) throws MXException
	{
		// Three trees are refreshed on every highlight; the two formula trees are refreshed only
		// when the relation matches.
		int ret = super.highlightrow(which);
		clientSession.queueEvent(new WebClientEvent("refreshtree", "pm_variations_tree", "refreshall", clientSession));
		clientSession.queueEvent(new WebClientEvent("refreshtree", "plusarules_pm_variations_tree", "refreshall", clientSession));
		clientSession.queueEvent(new WebClientEvent("refreshtree", "labels_variations_tree", "refreshall", clientSession));
		try
		{
			MboSetRemote ms = getMboSet();
			// The relation name is compared ignoring case.
			if(ms != null && ms.getRelationName().equalsIgnoreCase("PLUSACMFORMULA"))
			{
				clientSession.queueEvent(new WebClientEvent("refreshtree", "formulas_variations_tree", "refreshall", clientSession));
				clientSession.queueEvent(new WebClientEvent("refreshtree", "plusarules_formulas_variations_tree", "refreshall", clientSession));
			}
		}
		catch(RemoteException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	public synchronized MboValueData getMboValueData(int row, String attribute)
			throws MXException, RemoteException
	{
		Object rc = null;
		MboValueData mboValueData;
		try
		{
			mboValueData = super.getMboValueData(row, attribute);
		}
		catch(NullPointerException e)
		{
			// The exception is swallowed only when tableData is null; any other
			// NullPointerException is thrown again.
			if(tableData == null)
			{
				return null;
			}
			throw e;
		}
		return mboValueData;
	}

	public int addrow()
			throws MXException
	{
		try
		{
			// Other table ids, and formulas_table with a live set, go straight to the base addrow.
			if(getMboSet() == null || mbosetfromzombie)
			{
				String id = getId();
				if(id.equals("formulas_table"))
				{
					throw new MXApplicationException("plusacm", "nodynmeters");
				}
			}
		}
		catch(RemoteException e)
		{
			// After a RemoteException is handled, the base addrow still runs.
			handleRemoteException(e);
		}
		return super.addrow();
	}
}
