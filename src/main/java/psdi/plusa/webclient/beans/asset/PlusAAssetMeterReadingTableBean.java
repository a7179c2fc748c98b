/*
 * Meter reading table bean that blocks adding rows while the set has unsaved changes. It also
 * blocks toggling delete on existing rows in that state, raising the saveAssetAppMeter application
 * error in both cases.
 */
package psdi.plusa.webclient.beans.asset;

import psdi.mbo.MboData;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAAssetMeterReadingTableBean extends DataBean {

	public PlusAAssetMeterReadingTableBean(){
		super();
	}
	
	public int addrow() throws MXException 
	{
		if(toBeSaved())
		{
			throw new MXApplicationException("plusaasset","saveAssetAppMeter");			
		}
		return super.addrow();
	}
	
	public int toggledeleterow() throws MXException 
	{
		if(toBeSaved()){
			int rowIndex = getRowIndexFromEvent(clientSession.getCurrentEvent());
			int cachedRowIndex = getCacheRowIndex(rowIndex);
			MboData mboData = tableData.get(cachedRowIndex);
			// Rows already marked for deletion or newly added may still be toggled, so pending
			// edits can be undone; any other row raises the error.
			if(mboData.toBeDeleted() || mboData.toBeAdded()){
			}else
				throw new MXApplicationException("plusaasset","saveAssetAppMeter");			
		}
		return super.toggledeleterow();
	}
	

}
