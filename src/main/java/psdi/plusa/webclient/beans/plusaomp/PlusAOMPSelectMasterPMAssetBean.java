/*
 * Lookup bean listing assets for a master PM's effectivity. Before the first query, initialize
 * filters out every asset number already in the owner's PLUSAOMPMPMASSET set. The filter has to be
 * set before super.initialize, so that the first query already uses it. execute then adds a row to
 * that set for each selected asset and refreshes the mpmeffectivity_assets table so the new rows
 * show.
 */
package psdi.plusa.webclient.beans.plusaomp;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

public class PlusAOMPSelectMasterPMAssetBean extends DataBean {
	public PlusAOMPSelectMasterPMAssetBean() {
		
	}
	
	protected void initialize() throws MXException, RemoteException
	{
		String notInWhereClause = this.getNotInWhereClause();
		
		// An empty string means no asset rows qualified, so no filter is applied.
		if ( !notInWhereClause.isEmpty() )
		{
			this.setUserWhere(notInWhereClause);
		}

		super.initialize();
	}
	
	/**
	 * Builds a NOT IN filter from the master PM asset rows that are saved, pending add or pending
	 * delete. Blank asset numbers are skipped.
	 */
	protected String getNotInWhereClause() throws RemoteException, MXException
	{
		StringBuilder whereClause = new StringBuilder();
		
		MboSetRemote tempSet = null;
		Object tempObject = null;
		
		MboRemote theOwner = this.getMboSet().getOwner();
		
		if ( theOwner != null )
		{
			tempSet = theOwner.getMboSet("PLUSAOMPMPMASSET");
			tempObject = null;
			
			int mbocount = 0;
			
			// getMbo returns null past the last row, which ends the walk; example: rows A1, blank
			// and O'B give asset.assetnum not in ('A1','O''B').
			while ( (tempObject = tempSet.getMbo(mbocount++)) != null )
			{
				if ( ((MboRemote)tempObject).isNull("assetnum") || ((MboRemote)tempObject).getString("assetnum").trim().length() == 0 )
				{
					// not a valid one
					continue;
				}
				
				if ( whereClause.length() == 0 )
				{
					whereClause.append("asset.assetnum not in (");
				}
				else
				{
					whereClause.append(",");
				}
				
				whereClause.append("'");
				// escape quotes so the asset number stays a literal
				whereClause.append(((MboRemote)tempObject).getString("assetnum").replace("'", "''"));
				whereClause.append("'");
			}
			
			// The closing bracket is added only when at least one asset opened the clause.
			if ( whereClause.length() != 0 )
			{
				whereClause.append(")");
			}
		}
		
		return whereClause.toString();
	}
	
	public int execute() throws MXException, RemoteException
	{
		// Add the selected assets as rows to the master PM effectivity assets
		
		MboRemote theOwner = this.getMboSet().getOwner();
		
		// The owner is not checked for null here, unlike in getNotInWhereClause.
		MboSetRemote mpmEffectivityAssetsSet = theOwner.getMboSet("PLUSAOMPMPMASSET");
		MboRemote selectedMbo = null, assetMbo = null;
		
		MboRemote mboArray[] = (MboRemote[]) this.getSelection().toArray(new MboRemote[0]);
		
		for ( int count = 0; count < mboArray.length; count ++ )
		{
			selectedMbo = mboArray[count];
			
			assetMbo = mpmEffectivityAssetsSet.add(MboConstants.NOACCESSCHECK);
			
			assetMbo.setValue("SITEID", selectedMbo.getString("SITEID"), MboConstants.NOACCESSCHECK);
			assetMbo.setValue("ORGID", selectedMbo.getString("ORGID"), MboConstants.NOACCESSCHECK);
			assetMbo.setValue("ASSETNUM", selectedMbo.getString("ASSETNUM"), MboConstants.NOACCESSCHECK);
		}
		
		// The table control is refreshed only if it is found in the session.
		ControlInstance theInstance = this.clientSession.getControlInstance("mpmeffectivity_assets");
		
		if ( theInstance != null )
		{
			theInstance.getDataBean().refreshTable();
		}
		
		return EVENT_HANDLED;
	}
}
