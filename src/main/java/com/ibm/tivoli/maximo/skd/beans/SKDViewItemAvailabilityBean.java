/*
 * For the work order selected in the parent search bean, returns the availability set named by
 * this bean's relation, with "_ALL" added when the work order's jpassets flag is true. Each row's
 * itemqty is replaced by the total planned quantity from SHOWPLANITEM that has the same item,
 * location, item set and site. Both sides use keys of the form "itemnum^location^itemsetid^site^",
 * but each relation names the location and site attributes in its own way. Contract line and
 * alternate item relations are returned with their quantities unchanged.
 */
package com.ibm.tivoli.maximo.skd.beans;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDViewItemAvailabilityBean extends DataBean {

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		//Get selected WO
		WORemote woMbo = ((SKDViewItemAvailabilitySearchBean)this.getParent()).getSelectedWO();
				
		MboSetRemote set = super.getMboSetRemote();
		// The inherited set is used only for its relation name, which chooses the relation to
		// fetch from the work order.
		String relName = set.getRelationName();
		
		if(woMbo.getBoolean("jpassets")){
			relName = relName + "_ALL";
		}
			
        // The returned set now comes from the work order, not from the parent bean.
        set = woMbo.getMboSet(relName);
        
        MboSetRemote wpMaterialSet = woMbo.getMboSet("SHOWPLANITEM");
        HashMap<String,Double> itemQty = new HashMap<String, Double>();
                
        
        //Get Materials for the particular WO
        
    	int i=0;
    	MboRemote wpMaterial = null;
    	
    	while((wpMaterial=wpMaterialSet.getMbo(i))!=null){
    		// For example, item A1 in store L, item set S and site X gives the key "A1^L^S^X^".
    		String key =  wpMaterial.getString("itemnum")+ "^" + 
				wpMaterial.getString("location")+ "^" + 
				wpMaterial.getString("itemsetid")+ "^" + 
				wpMaterial.getString("storelocsite") + "^";
    		
    		double qty = wpMaterial.getDouble("itemqty");
    		// Plan lines with the same key are added together, so quantities 2 and 3 give 5.
    		if(itemQty.containsKey(key)){
    			itemQty.put(key, itemQty.get(key).doubleValue()+qty);
    		}else {
    			itemQty.put(key, qty);
    		}
    		
    		i++;
    	}

        
    	i=0;
    	MboRemote mbo = null;
        String key="";
        
        // Relations for contract lines and alternate items skip the quantity overwrite.
        if (relName.toUpperCase().indexOf("WPCONTRACTLINE_NOHIST") == -1 &&
                relName.toUpperCase().indexOf("WPALTITEM") == -1)
                {
                    while((mbo=set.getMbo(i))!=null)
                    {
                        // Inventory and balance rows take the site from siteid.
                        if (relName.toUpperCase().indexOf("WPINVENTORY") > -1 ||
                        	relName.toUpperCase().indexOf("WPINVBALANCES") > -1)
                        {
                            key = mbo.getString("itemnum") + "^" + 
                        	mbo.getString("location") + "^" + 
                        	mbo.getString("itemsetid") + "^" + 
                        	mbo.getString("siteid") + "^";
                        }
                        else if (relName.toUpperCase().indexOf("WPINVRESERVE") > -1)
                        {
                            key = mbo.getString("itemnum") + "^" + 
                        	mbo.getString("location") + "^" + 
                        	mbo.getString("itemsetid") + "^" + 
                            mbo.getString("storelocsiteid") + "^";
                        }
                        else if (relName.toUpperCase().indexOf("WPPOLINE_NOHIST") > -1 ||
                        	relName.toUpperCase().indexOf("WPPRLINE_NOHIST") > -1)
                        {
                            key = mbo.getString("itemnum") + "^" + 
                            mbo.getString("storeloc") + "^" + 
                            mbo.getString("itemsetid") + "^" + 
                            mbo.getString("siteid") + "^";
                        }
            
                        
                        // Only rows whose key matches a planned material get their itemqty
                        // replaced, and the other rows keep their own value.
                        if(itemQty.get(key)!=null) {
                        	mbo.setValue("itemqty", itemQty.get(key).doubleValue(), 11L);
                        }
                        
                        i++;
                    }
                }
    	
		return set;
	}

}
