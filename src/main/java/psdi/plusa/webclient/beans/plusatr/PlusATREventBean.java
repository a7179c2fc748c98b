/*
 * Reacts to edits on event rows and guards their actions. Changing intaction refreshes the
 * time-based and meter-based frequency tables. Changing WOL or SEQUENCE refreshes this table and
 * sends the refresh to the client. FREQITER and MAINTACT both require a selected row in
 * maintenanceplan_table, and FREQITER also requires that row's owner to have no unsaved changes.
 * Both pass when that table bean is absent.
 */
package psdi.plusa.webclient.beans.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusATREventBean extends DataBean
{

	public PlusATREventBean(){}
	
	
	 /**
     * Sets an attribute value and refreshes the frequency tables when the
     * interval action changes
     *
     * @param attrname Object attribute name
     * @param attrvalue Object attribute value
     */
    public synchronized void setValue(String attrname, String attrvalue)
        throws MXException
    {
        super.setValue(attrname, attrvalue);
        // Checked after the base set, so the tables refresh against the stored value; the match
        // ignores case.
        if(attrname.equalsIgnoreCase("intaction")){
        	
        	DataBean freqTB = app.getDataBean("frequency_timebased_table");
        	if(freqTB!=null){
        		freqTB.refreshTable();
        		freqTB.fireStructureChangedEvent();
        	}
        	
        	DataBean freqMB = app.getDataBean("frequency_meterbased_table_iter");
        	if(freqMB!=null){
        		freqMB.refreshTable();
        		freqMB.fireStructureChangedEvent();
        	}
        }
    }
    
    public int FREQITER()
            throws MXException, RemoteException
        {
            DataBean databean = app.getDataBean("maintenanceplan_table");
            if(databean != null)
            {
                MboRemote mbo = databean.getMbo();
                if(mbo == null)
                    throw new MXApplicationException("plusatr", "NoEvent");
                MboRemote eventmbo = mbo.getOwner();
                // Unsaved changes on the owning record block the frequency action with
                // warnTrNeedsSave.
                if(eventmbo.toBeSaved())
                	throw new MXApplicationException("plusatr", "warnTrNeedsSave");
            }
            return 2;
        }
    
    public int MAINTACT()
	            throws MXException, RemoteException
	    {
	        DataBean databean = app.getDataBean("maintenanceplan_table");
	        if(databean != null)
	        {
	            MboRemote mbo = databean.getMbo();
	            if(mbo == null)
	                throw new MXApplicationException("plusatr", "NoEvent");
	        }
	        return 2;
	    }
    
    protected void afterSetValue(String attribute) throws RemoteException, MXException
    {
        // Case-insensitive, so wol or Sequence also trigger the refresh.
        if(attribute.equalsIgnoreCase("WOL")||attribute.equalsIgnoreCase("SEQUENCE"))
        {
        	refreshTable();
        	sendRefreshTable();  	
        }
    }

}
