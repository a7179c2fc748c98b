package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

/**
 * Tree control drawn by the VTree component; its data bean is a PlusATreeControlBean.
 */
public class VTree extends ControlInstance
{
}
