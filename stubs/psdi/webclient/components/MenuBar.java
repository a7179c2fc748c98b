// Stand-in of the host: the menu bar component of an application bar.
package psdi.webclient.components;

import psdi.webclient.system.controller.ComponentInstance;

public class MenuBar extends ComponentInstance
{
    private boolean needsDesignerRefresh;

    public void setNeedsDesignerRefresh(boolean needsDesignerRefresh)
    {
        this.needsDesignerRefresh = needsDesignerRefresh;
    }

    public boolean needsDesignerRefresh()
    {
        return needsDesignerRefresh;
    }
}
