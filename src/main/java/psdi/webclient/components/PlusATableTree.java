package psdi.webclient.components;

import psdi.util.MXApplicationException;
import psdi.webclient.system.controller.ComponentInstance;

/**
 * Component that draws a PlusATableTree control.
 */
public class PlusATableTree extends ComponentInstance
{
	/**
	 * The node of the event's value is selected and the tree's bean shows its context menu.
	 */
	public int contextmenu() throws MXApplicationException
	{
		psdi.webclient.controls.PlusATableTree tree = (psdi.webclient.controls.PlusATableTree) getControl();
		tree.selectnode();
		tree.ttreeBean.contextmenu(getControl().getPage().getMenuHandlerId(), getControl().getId(), this, getWebClientSession());
		setChangedFlag();
		return 1;
	}
}
