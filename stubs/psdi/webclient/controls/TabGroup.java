// Stand-in of the host: a tab group control; its current tab is named by its property CURRENTTAB.
package psdi.webclient.controls;

import psdi.webclient.system.controller.ControlInstance;

public class TabGroup extends ControlInstance
{
    public TabGroup()
    {
    }

    public TabGroup(String id)
    {
        super(id);
    }

    public Tab getCurrentTab()
    {
        return new Tab(getProperty("currenttab"));
    }

    /** The tab shown before the current one (property LASTTAB). */
    public String getLastId()
    {
        return getProperty("lasttab");
    }

    /** Shows the tab the current event's value names; the tab shown until now becomes the last one. */
    public int changetab()
    {
        String tab = getWebClientSession().getCurrentEvent().getValueString();
        setProperty("lasttab", getProperty("currenttab"));
        setProperty("currenttab", tab);
        return 1;
    }
}
