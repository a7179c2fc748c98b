/*
 * Supports the PM tabs that hold threshold, interval and sample-frequency rows. A new row takes
 * its type and sample flag from the tab's id, one action only continues, and another refuses when
 * no adjustment factors exist.
 */
package psdi.plusa.webclient.beans.pm;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAPMThresholdIntervalBean extends DataBean {
	public int addrow() throws MXException {
		int result = super.addrow();
		try {
			// Tab ids containing threshold give THRESHOLD and all others INTERVAL, and ids
			// starting with frequency_sample also set ISSAMPLEFREQ.
			String tabId = this.getId();
			MboRemote threshIntRel = this.mboSetRemote.getMbo();
			
			String threshIntType = "INTERVAL";
			if (tabId.contains("threshold"))
				threshIntType = "THRESHOLD";
			//Default threshold and interval type to given values on tab.
			threshIntRel.setValue("THRESHINTTYPE", 
					((Mbo)threshIntRel).getTranslator().toExternalDefaultValue("PLUSAINTTYPE", threshIntType, threshIntRel), 
					MboConstants.NOACCESSCHECK);
			//If added on frequency tab, turn on isSampleFrequencyIndicator 
			//since null/false means threshold/interval.
			threshIntRel.setValue("ISSAMPLEFREQ", tabId.startsWith("frequency_sample"), MboConstants.NOACCESSCHECK);
		} 
		catch (RemoteException ignored) {}
		
		// A RemoteException while the defaults are set is swallowed, and the result of the
		// inherited addrow is still returned.
		return result;
	}
	public int PLUSATIFREQUNIT() throws MXException, RemoteException  {
        return 2;
    }
	public int plusapmapplyaf() throws MXException, RemoteException {
		PlusAPMAppBean app = (PlusAPMAppBean)this.app.getAppBean();
		// Refuses when the app's current PM has no PLUSAPMADJFACTOR rows.
		if (app.getMbo().getMboSet("PLUSAPMADJFACTOR").isEmpty())
			throw new MXApplicationException("plusamaspm", "noConditionsDefined");
		return 2;
	}
}
