/*
 * Table bean that, after the standard row highlight, queues two gototab events for the
 * plusarules_viewtabs tab group. The second event targets this bean's own id. The superclass
 * result is returned.
 */
package psdi.plusa.webclient.beans.asset;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;

public class PlusAAssetCMRulesTableBean extends DataBean{

	public PlusAAssetCMRulesTableBean(){
		super();
	}
	
	public int highlightrow() throws MXException 
	{
		int result =super.highlightrow();
		clientSession.queueEvent(new WebClientEvent("gototab", "plusarules_viewtabs", "aaa", clientSession));
		clientSession.queueEvent(new WebClientEvent("gototab", "plusarules_viewtabs", this.getId(), clientSession));
		return result;
	}

}
