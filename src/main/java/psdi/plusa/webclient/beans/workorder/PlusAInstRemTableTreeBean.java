package psdi.plusa.webclient.beans.workorder;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.asset.PlusAAsset;
import psdi.plusa.app.workorder.PlusAWO;
import psdi.plusa.webclient.beans.asset.PlusAViewTableTreeBean;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/*
 * When the current asset is a top-level asset owned by a work order, the tree
 * is rooted at the work order's top asset instead of the default root set.
 */
public class PlusAInstRemTableTreeBean extends PlusAViewTableTreeBean
{
	
	/**
	 * The record comes from the data source named by parentdatasrc. Failing that, it comes from
	 * the parent of the control's bean, or from the app bean when the control has no bean.
	 */
	@Override
	public void getRootSet(String rspath, JSONObject jsonsource) {
	   
		try {

			boolean proceedWithDefaultLookup = true;

			MboRemote thisMbo = null;

			String parentDS = ttreeControl.getProperty("parentdatasrc");

			if (parentDS != null && !parentDS.equals("")) {
				DataBean parentDB = app.getDataBean(parentDS);
				thisMbo = parentDB.getMbo();

			} else {
				DataBean db = ttreeControl.getDataBean();

				if (db != null) {
					// The control's own bean holds the tree rows, so its parent supplies the
					// record.
					db = db.getParent();
				} else {
					db = app.getDataBean();
				}
				
				if (db != null) {
					thisMbo = db.getMbo();
				}
			}
				

				if (thisMbo != null) {

					MboRemote topWo = null;
					MboRemote topAsset = null;
					
					
				if (  thisMbo instanceof PlusAAsset   ){
				
					topWo =  thisMbo.getOwner();				
				    
				    if( topWo instanceof  PlusAWO ){
						
						MboSetRemote topAssetOnOffSet =thisMbo.getMboSet("PLUSASAONOFF"); 
						MboRemote topAssetOnOffMBO= topAssetOnOffSet.getMbo(0);
							
						if( topAssetOnOffMBO != null )
						{
							// A null parentassetid on the first PLUSASAONOFF row marks a top-level
							// asset. Only then is the tree taken from the work order's top asset.
							if ( topAssetOnOffMBO.isNull("parentassetid")){	// is toplevel asset 
							
								MboSetRemote assetSet =  topWo.getMboSet("PLUSATOPASSET");
								if ( assetSet.getMbo(0) != null ){
									
									/*
									 * Default root Mbo set discarded and local root MboSet used to get the job done
									 */
									
									topAsset =  assetSet.getMbo(0);
					        		rootSet = topAsset.getMboSet(rspath);
					        		// Set before the null check, so a null rootSet yields no rows
					        		// rather than the default lookup.
					        		proceedWithDefaultLookup = false;
					        			
					        		if ( rootSet != null ){
					            		getRows(jsonsource, rootSet);	
					        		}
								        		
								}
							}
							
						}
				   
				    }	
				 
				} 
				
			}
			
			/*
			 * Otherwise fall back to the default root set lookup.
			 */
			
			if( proceedWithDefaultLookup == true ){
				super.getRootSet(rspath, jsonsource);
			}
			
		} catch ( RemoteException e ) {
				// Errors are printed and not rethrown, so the page goes on without tree rows.
				e.printStackTrace();
		} catch (MXException e) {
				e.printStackTrace();
		}
			

	}
		
}
