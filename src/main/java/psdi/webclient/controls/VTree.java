package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

/**
 * Tree control drawn by the VTree component; its data bean is a PlusATreeControlBean.
 */
public class VTree extends ControlInstance
{
	/**
	 * The event's value names the refresh (refreshall, reloadsiblings, ...); the component acts on
	 * it when it draws the tree next.
	 */
	public int refreshtree()
	{
		Object refreshEvent = getWebClientSession().getCurrentEvent().getValue();
		setProperty("refreshtreeevent", refreshEvent == null ? null : refreshEvent.toString());
		setChangedFlag();
		return 1;
	}
}
