package psdi.webclient.components;

import psdi.webclient.system.controller.ComponentInstance;

/**
 * Component that draws a PlusATableTree control.
 */
public class PlusATableTree extends ComponentInstance
{
}
