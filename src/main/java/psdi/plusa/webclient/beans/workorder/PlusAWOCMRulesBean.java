/*
 * Limits the consumption-rules list to rows whose plusacmbuildid matches the BUILDID of the first
 * on/off record of the work order's first asset. If either is missing, the list stays unfiltered.
 */
package psdi.plusa.webclient.beans.workorder;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * <p>
 * Restricts the EXECUTE-CONSUMPTION-RULES list to the build of the work order's asset.
 * </p>
 *
 */
public class PlusAWOCMRulesBean extends DataBean {

	@Override
	protected void initialize() throws MXException, RemoteException {

		MboRemote woMbo = this.app.getAppBean().getMbo();
		String pdConfigSA = "";
		MboRemote assetMbo = woMbo.getMboSet("ASSET").getMbo(0);
		MboRemote largeRipples = null;
		
		if (assetMbo != null) {		
			
			largeRipples = assetMbo.getMboSet("PLUSASAONOFF").getMbo(0);
			
			if (largeRipples != null) {
			
				SqlFormat sqfSAFC = new SqlFormat(woMbo.getUserInfo(), "plusacmbuildid = :1");
				// The build id is bound as a long parameter, not pasted into the SQL text.
				sqfSAFC.setLong(1, largeRipples.getLong("BUILDID"));						

				this.setUserWhere(sqfSAFC.format());
			}			
		}
		// Runs after setUserWhere so that the filter is in place when the set first loads.
		super.initialize();
	}

}
