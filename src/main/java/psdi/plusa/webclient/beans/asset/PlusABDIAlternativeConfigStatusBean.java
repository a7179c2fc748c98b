/*
 * Supplies the status rows shown beside the alternative configuration tree. It reads them from
 * PLUSAANBDISTATUS for the asset of the on/off tree data source, valid at that record's as-of
 * date. getMboSet builds the set once, guided by the tree bean's last run id, and keeps it until
 * setMboSetFetched(false) clears the flag.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

/**
 * PlusABDIAlternativeConfigStatusBean
 */
public class PlusABDIAlternativeConfigStatusBean extends DataBean
{

    /**
     * Set true once getMboSet has built the set; while it stays true, getMboSet returns the stored
     * set without querying again.
     */
    private boolean isMboSetFetched = false;

    public PlusABDIAlternativeConfigStatusBean()
    {
        super();
    }

    /**
     * Fetches the status set for the asset of the tree only once; later calls
     * return the set already fetched.
     */
    @Override
	public psdi.mbo.MboSetRemote getMboSet()
		      throws MXException, RemoteException
	{
    	// Without the tree control nothing is fetched, and the stored set, possibly null, is
    	// returned as it is.
    	ControlInstance ci = this.clientSession.getControlInstance("asset_alternateconfig_tree");
    	if (ci != null) {
    		if (!isMboSetFetched()) {
    			// The control's bean must be a PlusABDIAlternativeConfigTableTreeBean, or the cast
    			// throws ClassCastException.
    			PlusABDIAlternativeConfigTableTreeBean treeBean = (PlusABDIAlternativeConfigTableTreeBean)ci.getDataBean();
    			DataBean parentBean = this.app.getDataBean("plusasaonoff_tree_datasrc");
    			if (parentBean != null && treeBean != null) {
    				MboRemote parentMbo = parentBean.getMbo();
        			if (parentMbo != null) {
        				long runid = treeBean.getLastRunID();
        				// A run id of zero or less selects the rows flagged as the current
        				// configuration. A positive id instead selects rows whose narrative starts
        				// with it; for example, run id 42 binds the pattern 42% to :1.
        				if (runid <= 0) {
        					psdi.mbo.MboSetRemote mboSetForConfigInfo = parentMbo.getMboSet("$ALTCONFIG_PLUSAANBDISTATUS", 
		    						"PLUSAANBDISTATUS",
		    						new SqlFormat(parentMbo,
		    						"assetid =  :assetid  and siteid =  :siteid  and updatedtime <= :asofdate and (inactivetime is null or inactivetime > :asofdate) and currentconfig=1").format());
		        			// The reset re-runs the query with this where clause before isEmpty
		        			// checks it, and the first row becomes current only when some row came
		        			// back.
		        			mboSetForConfigInfo.reset();
		        			if (!mboSetForConfigInfo.isEmpty()) {
		        				this.currentRow = 0;
		        			}
		    				this.setMboSetFetched(true);
		        			this.mboSetRemote = mboSetForConfigInfo;
        				}
        				else {
        					SqlFormat sqlformat =
		                            new SqlFormat(parentMbo, 
		                            		"narrative like :1 and assetid =  :assetid  and siteid = :siteid  and updatedtime <= :asofdate and (inactivetime is null or inactivetime > :asofdate)");
		                        sqlformat.setObject(1, "PLUSAANBDISTATUS", "NARRATIVE", runid + "%");
		
		        			psdi.mbo.MboSetRemote mboSetForConfigInfo = parentMbo.getMboSet("$ALTCONFIG_PLUSAANBDISTATUS", 
		    						"PLUSAANBDISTATUS",
		    						sqlformat.format());
		        			mboSetForConfigInfo.reset();
		        			if (!mboSetForConfigInfo.isEmpty()) {
		        				this.currentRow = 0;
		        			}
		    				this.setMboSetFetched(true);
		        			this.mboSetRemote = mboSetForConfigInfo;
        				}
        			}
    			}
    		}
    	}
    	return this.mboSetRemote;
	}
    
    public boolean isMboSetFetched()
    {
        return this.isMboSetFetched;

    }

    /**
     * 
     * @param isMboSetFetched
     */
    public void setMboSetFetched(boolean isMboSetFetched)
    {
        this.isMboSetFetched = isMboSetFetched;
    }//setMboSetFetched

    /**
     * Does no work; returning EVENT_HANDLED marks the event handled.
     */
    public int resetConfig()
    {
    	return EVENT_HANDLED;
    }
}
