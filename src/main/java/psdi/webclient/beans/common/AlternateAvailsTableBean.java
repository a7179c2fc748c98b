/*
 * A results bean for the alternate availability table that adds nothing to ResultsBean.
 */
package psdi.webclient.beans.common;

import psdi.webclient.system.beans.ResultsBean;

public class AlternateAvailsTableBean extends ResultsBean {
}
