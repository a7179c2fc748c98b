package psdi.webclient.controls;

import psdi.plusa.webclient.beans.common.PlusAIFrameControlBean;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;

/**
 * Frame control: its first component is the frame drawn, and its PlusAIFrameControlBean is handed
 * this control so that the bean's script names the frame.
 */
public class PlusAIFrame extends ControlInstance
{
	public ComponentInstance plusAIFrameComponent = null;

	public void initialize()
	{
		super.initialize();
		if (!getComponents().isEmpty())
			plusAIFrameComponent = getComponents().get(0);
		if (getDataBean() instanceof PlusAIFrameControlBean)
			((PlusAIFrameControlBean) getDataBean()).setIFrameControl(this);
	}
}
