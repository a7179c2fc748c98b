package psdi.plusa.webclient.beans.workorder;

import psdi.webclient.system.beans.DataBean;

/**
 * <p>
 * Customizes the base DataBean class for specific business rules relating to
 * Work Orders.
 * </p>
 */
public class PlusAWORobberyDetailsBean extends DataBean {	
}
