/*
 * Before meter readings are saved, validateTimeSinceFields runs on each meter in the bean's set.
 * The owning asset then resets its PMs with time-since information from that set, and only after
 * that does the base execute run.
 */
package psdi.plusa.webclient.beans.asset;

import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.rmi.RemoteException;
import java.util.Iterator;

import psdi.app.meter.DeployedMeterSetRemote;
import psdi.mbo.MboRemote;
import psdi.plusa.app.asset.PlusAAssetMeter;
import psdi.plusa.app.asset.PlusAAssetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.meter.MeterReadingBean;

public class PlusAMeterReadingBean extends MeterReadingBean {
	public PlusAMeterReadingBean() {
	}
	public int execute() throws MXException, RemoteException {
		DeployedMeterSetRemote ms = (DeployedMeterSetRemote) this.getMboSetRemote();
		Iterator it = new IterableMboSet(ms).iterator();
		while  (it.hasNext()) {
			MboRemote mtr = (MboRemote)it.next();
			// Every meter in the set must be a PlusAAssetMeter, or the cast fails.
			PlusAAssetMeter plusameter = (PlusAAssetMeter)mtr;
			plusameter.validateTimeSinceFields();
		}

		((PlusAAssetRemote)ms.getOwner()).resetPMsWithTimeSinceInformation(ms);
		return super.execute();
	}
}
