/*
 * Data bean that redraws the app's meter usage table whenever one of the three projection
 * attributes changes. It hooks both the event-driven setvalue and the row-level setValue.
 */
package psdi.plusa.webclient.beans.workpackage;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Bean class for Work Package Asset Data Attributes.
 */
public class PlusAWorkPackageAssetBean extends DataBean {

	public PlusAWorkPackageAssetBean() {
		super();
	}

	public int setvalue()
	throws MXException, RemoteException
	{	
		super.setvalue();
		// The request's property parameter names the event-handler property that holds the
		// attribute being set. When the parameter is absent, it falls back to dataattribute.
		String attrPath = clientSession.getRequest().getParameter("property");
		if (WebClientRuntime.isNull(attrPath)) {
			attrPath = "dataattribute";
		}
		String attrToBeSet = clientSession.getCurrentEventHandler().getProperty(attrPath);
		if (attrToBeSet.equalsIgnoreCase("PLUSAPROJECTIONDATE") || 
				attrToBeSet.equalsIgnoreCase("PLUSAPROJFREQUENCY") ||
				attrToBeSet.equalsIgnoreCase("PLUSAPROJFREQUIT")) {
			refreshMeterUsageTable();
		}
						
		return EVENT_HANDLED;
	}
	
	public synchronized void setValue(int row, String attribute, MboRemote mbo) throws MXException {
	    super.setValue(row, attribute, mbo);
		if (attribute.equalsIgnoreCase("PLUSAPROJECTIONDATE") || 
				attribute.equalsIgnoreCase("PLUSAPROJFREQUENCY") ||
				attribute.equalsIgnoreCase("PLUSAPROJFREQUIT")) {
			refreshMeterUsageTable();
		}
	}
 
    /**
     * Does nothing when the app has no meterusage_table bean.
     */
    private void refreshMeterUsageTable() throws MXException
    {
        DataBean meterUsageTableBean = app.getDataBean("meterusage_table");
        if(meterUsageTableBean != null)
            meterUsageTableBean.refreshTable();
    }	
}
