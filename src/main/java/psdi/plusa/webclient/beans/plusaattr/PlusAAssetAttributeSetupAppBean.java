/*
 * Empty application bean that only extends AppBean and adds no behavior.
 */
package psdi.plusa.webclient.beans.plusaattr;

import psdi.webclient.system.beans.AppBean;

public class PlusAAssetAttributeSetupAppBean extends AppBean
{
	public PlusAAssetAttributeSetupAppBean()
  {    
  }
}
