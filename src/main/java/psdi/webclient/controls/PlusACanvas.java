package psdi.webclient.controls;

import psdi.plusa.webclient.beans.common.PlusACanvasControlBean;
import psdi.webclient.system.controller.ComponentInstance;
import psdi.webclient.system.controller.ControlInstance;

/**
 * Canvas control: its first component is the canvas drawn, and its PlusACanvasControlBean is
 * handed this control so that the bean's script names the canvas.
 */
public class PlusACanvas extends ControlInstance
{
	public ComponentInstance canvasComp = null;

	public void initialize()
	{
		super.initialize();
		if (!getComponents().isEmpty())
			canvasComp = getComponents().get(0);
		if (getDataBean() instanceof PlusACanvasControlBean)
			((PlusACanvasControlBean) getDataBean()).setCanvasControl(this);
	}
}
