/*
 * Lists the resources of the project shown in the app, loaded by that project's unique id, and can
 * narrow the list to resources that carry a given validation message. The filter always starts
 * from a fresh reload, so each call replaces the previous filter rather than stacking on it. The
 * availability-override action picks its dialog from the selected row.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.virtual.SKDProjectResourceRemote;
import com.ibm.tivoli.maximo.skd.app.virtual.SKDProjectResourceSetRemote;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class SKDProjectResourceRecordsBean extends SKDBaseRecordsBean
{
    protected void initialize() throws MXException, RemoteException 
    {
        // The set must be an SKDProjectResourceSetRemote; reload, keyed on the app record's unique
        // id, fills it with that project's resources.
        SKDProjectResourceSetRemote mboSet = (SKDProjectResourceSetRemote) mboSetRemote;
        mboSetRemote.setApp("SCHEDDM");
        MboRemote appMbo = app.getAppBean().getMbo();
        mboSet.reload(appMbo.getUniqueIDValue());    
    }
    
    public void filterByError(String valMsg) throws RemoteException,MXException{
        
        MboRemote appMbo = app.getAppBean().getMbo();
        final SKDProjectResourceSetRemote mboSet = (SKDProjectResourceSetRemote) mboSetRemote;
        // Reloading first restores the full list, so any earlier filter is undone before the new
        // one is applied.
        mboSet.reload(appMbo.getUniqueIDValue());
        // A null or empty message skips the filtering, which leaves the full reloaded list in the
        // table.
        if(valMsg != null && valMsg.length()!=0){
            final IterableMboSet itMboSet = new IterableMboSet(mboSetRemote);
            final Iterator<MboRemote> itetator = itMboSet.iterator();
            while(itetator.hasNext()){
                boolean found = false;
                final SKDProjectResourceRemote projectResource  = (SKDProjectResourceRemote) itetator.next();
                final MboSetRemote skdDataValResultSet = projectResource.getSkdDataValResultSet();
                // A resource is kept when any of its validation results has a VALMSG exactly equal
                // to valMsg, compared case-sensitively; the scan stops at the first match.
                for (int x = 0; x < skdDataValResultSet.count(); x++) {
                    final MboRemote skdDataValResult = skdDataValResultSet.getMbo(x);
                    if (skdDataValResult.getString("VALMSG").equals(valMsg)){
                        found = true;
                        break;
                    }
                }
                if(!found){
                    itetator.remove(); // removing resources which dont satisfy meassage filter 
                }
            }
            refreshTable();
        }else{
            // clear the filter 
            refreshTable();
        }
    }
    public int OVERRIDEAVAILIDALOG()throws MXException, RemoteException{
        final MboRemote selectedResource = getMbo(getCurrentRow());
        // A row with a non-null ITEMNUM opens the tool-item override dialog; any other row opens
        // the craft one.
        if(!selectedResource.isNull("ITEMNUM")){
            return clientSession.loadDialog("TOOLITEMOVERRIDEAVAILIDALOG");
        }else{
            return clientSession.loadDialog("CRAFTOVERRIDEAVAILIDALOG");
        }
    }
}
