// Stand-in of the host: a page (or dialog) of an application, with the bean behind it. Controls the
// code makes while it runs are created on the page by type, as the host's control registry says.
// The page keeps the values the beans put on it; its components are those of the session's controls.
package psdi.webclient.system.controller;

import java.util.HashMap;
import java.util.Map;

import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PageInstance
{
    private final String pageId;
    private final DataBean dataBean;
    private AppInstance app;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public PageInstance(String pageId, DataBean dataBean)
    {
        this.pageId = pageId;
        this.dataBean = dataBean;
    }

    PageInstance(String pageId, AppInstance app)
    {
        this(pageId, (DataBean) null);
        this.app = app;
    }

    public String getPageId()
    {
        return pageId;
    }

    public DataBean getDataBean()
    {
        return dataBean != null || app == null ? dataBean : app.getAppBean();
    }

    /** A control of the page, as the session knows it. */
    public ControlInstance getControlInstance(String id)
    {
        return app.getWebClientSession().getControlInstance(id);
    }

    public AppInstance getAppInstance()
    {
        return app;
    }

    /** A control made while the page runs: of the class registered for the type, under the parent. */
    public ControlInstance createRuntimeControlInstance(String id, String type, BaseInstance parent)
    {
        return (ControlInstance) app.createControl(id, WebClientRuntime.getWebClientRuntime().getControlClass(type), type, parent, null, true);
    }

    /** The id of the part that shows menus on the page. */
    public String getMenuHandlerId()
    {
        return "menus";
    }

    /** A value the page keeps: "currentapptabtype" is "list" on the list tab, else "main". */
    public Object get(String name)
    {
        return "currentapptabtype".equalsIgnoreCase(name) && !values.containsKey(name) ? (app.onListTab() ? "list" : "main") : values.get(name);
    }

    /** Shows the tab: the page's current tab changes. */
    public void gotoTab(String tabId)
    {
        put("currentapptabtype", tabId);
    }

    public void put(String name, Object value)
    {
        values.put(name, value);
    }

    /** The component of the control of that id, or null when the page has none. */
    /** The component of that id, else the component of the control of that id. */
    public ComponentInstance getComponentInstance(String id)
    {
        for (ControlInstance control : app.getWebClientSession().getControls())
            for (ComponentInstance component : control.getComponents())
                if (id.equalsIgnoreCase(component.getId()))
                    return component;
        return ComponentInstance.of(app.getWebClientSession().findControl(id));
    }
}
