package psdi.plusa.webclient.beans.workpackage;

import psdi.webclient.system.beans.DataBean;

/**
 * Bean class for Work Package Generate WOs from Events
 */
public class PlusAWPWOGenBean extends DataBean {

	/**
	 * Adds nothing to DataBean; all behavior is inherited.
	 */
	public PlusAWPWOGenBean() {
		super();
	}
}
