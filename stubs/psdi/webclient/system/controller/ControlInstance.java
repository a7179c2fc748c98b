// Stand-in of the host: a control on a page, with its properties, children and components. Its data
// bean is the one its "datasrc" property names, else its parent's, else the page's (a control
// given without a page: the app's bean).
package psdi.webclient.system.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.ControlDescriptor;

public class ControlInstance extends BaseInstance implements ControlHandler
{
    public ControlInstance()
    {
    }

    public ControlInstance(String id)
    {
        defineForHost(id, null, null, null, null, null, false);
    }

    public DataBean getDataBean()
    {
        String datasrc = super.getProperty("datasrc");
        AppInstance app = getPage() != null ? getPage().getAppInstance() : getWebClientSession() != null ? getWebClientSession().getCurrentApp() : null;
        if (datasrc != null && app != null && app.getDataBean(datasrc) != null)
            return app.getDataBean(datasrc);
        DataBean bean = super.getDataBean();
        return bean == null && app != null ? app.getAppBean() : bean;
    }

    /** The id of the data source: the "datasrc" property, else the parent's. */
    public String getDataSource()
    {
        String datasrc = getProperty("datasrc");
        if (datasrc == null && getParentInstance() instanceof ControlInstance)
            return ((ControlInstance) getParentInstance()).getDataSource();
        return datasrc;
    }

    /** The component of the control with that id; null when it has none. */
    public ComponentInstance getComponent(String id)
    {
        for (ComponentInstance component : getComponents())
            if (component.getId().equalsIgnoreCase(id))
                return component;
        return null;
    }

    public List<ComponentInstance> getComponents()
    {
        return new ArrayList<ComponentInstance>(components);
    }

    public void removeProperty(String name)
    {
        getProperties().remove(name);
    }

    /** The control's registered description: its properties, the label among them. */
    public Object getDescriptor()
    {
        List<String> names = new ArrayList<String>(getProperties().keySet());
        names.add("label");
        return new ControlDescriptor(names);
    }

    public String getLocalizedType()
    {
        return getType();
    }

    /** Removes the generated children and components, as before the control builds them again. */
    public void clearChildren()
    {
        List<BaseInstance> parts = new ArrayList<BaseInstance>(getChildren());
        parts.addAll(components);
        for (BaseInstance child : parts)
            if (child.isGenerated())
                child.detachForHost();
    }

    /** The cursor put in the control: kept as its property "focus". */
    public void setFocus()
    {
        setProperty("focus", "true");
    }

    protected void sigOptionCheck()
    {
    }

    public boolean hasSigOptionAccess(String sigOption, DataBean bean, int row)
    {
        return getPage().getAppInstance().hasSigOptionAccess(sigOption);
    }

    public void setConditionalProperties(HashMap<String, String> conditionalProperties)
    {
        if (conditionalProperties != null)
            for (Map.Entry<String, String> e : conditionalProperties.entrySet())
                setProperty(e.getKey(), e.getValue());
    }

    /** A part marked for a tab ("LIST", "MAIN", "NONE", or empty/"ALL" for every tab) shows on a tab of that type. */
    public static boolean isToBeDisplayedOnTab(String tabType, String tabDisplay)
    {
        if (tabDisplay == null || tabDisplay.length() == 0 || tabDisplay.equalsIgnoreCase("ALL"))
            return true;
        return tabDisplay.equalsIgnoreCase(tabType);
    }

    public boolean isToBeDisplayedOnCurrentTab(String tabDisplay)
    {
        return isToBeDisplayedOnTab((String) getPage().get("currentapptabtype"), tabDisplay);
    }
}
