// Stand-in of the host: a part of a screen, a control or one of its components: its id, type and
// properties, its parent, its child controls and its components (kept apart, as the host keeps
// them), the page and session it belongs to, its changed and render flags, and the host's dispatch of an event to it (the public method named like the event).
package psdi.webclient.system.controller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public class BaseInstance
{
    protected boolean amIinitialize;
    private String id;
    private String type;
    private final ControlProperties properties = new ControlProperties();
    private final List<BaseInstance> children = new ArrayList<BaseInstance>();
    final List<ComponentInstance> components = new ArrayList<ComponentInstance>();
    private BaseInstance parent;
    private PageInstance page;
    private WebClientSession session;
    private boolean changed;
    private boolean needsRender;
    private boolean visible = true;
    private boolean generated;

    /** The host's definition of the part: id, type, page, parent (it becomes one of its children, or components) and properties. */
    public void defineForHost(String id, String type, PageInstance page, BaseInstance parent, Map<String, String> properties, WebClientSession session, boolean generated)
    {
        this.id = id;
        this.type = type;
        this.page = page;
        this.parent = parent;
        this.session = session;
        this.generated = generated;
        this.properties.put("id", id);
        if (properties != null)
            this.properties.putAll(properties);
        if (parent != null && this instanceof ComponentInstance)
            parent.components.add((ComponentInstance) this);
        else if (parent != null)
            parent.children.add(this);
    }

    public String getId()
    {
        return id;
    }

    public String getType()
    {
        return type;
    }

    /** A property the screen does not give is null. */
    public String getProperty(String name)
    {
        return properties.get(name);
    }

    public void setProperty(String name, String value)
    {
        properties.put(name, value);
    }

    public ControlProperties getProperties()
    {
        return properties;
    }

    public boolean getBoolean(String name)
    {
        return "true".equalsIgnoreCase(getProperty(name));
    }

    public List<BaseInstance> getChildren()
    {
        return children;
    }

    public int getChildCount()
    {
        return children.size();
    }

    public BaseInstance getParentInstance()
    {
        return parent;
    }

    /** Takes the part out of its parent's children, as the host's removal of a control does. */
    public void detachForHost()
    {
        if (parent != null)
        {
            parent.children.remove(this);
            parent.components.remove(this);
        }
        parent = null;
    }

    public PageInstance getPage()
    {
        return page;
    }

    public WebClientSession getWebClientSession()
    {
        return session;
    }

    public DataBean getDataBean()
    {
        return parent != null ? parent.getDataBean() : page != null ? page.getDataBean() : null;
    }

    public boolean isGenerated()
    {
        return generated;
    }

    public void initialize()
    {
    }

    public void cleanup()
    {
    }

    public void setChangedFlag()
    {
        changed = true;
    }

    public void setChangedFlag(boolean changed)
    {
        this.changed = changed;
    }

    public boolean hasChanged()
    {
        return changed;
    }

    public boolean needsRender()
    {
        return needsRender;
    }

    public void setNeedsRender(boolean needsRender)
    {
        this.needsRender = needsRender;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisibility(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * The host draws the part and its children: the stand-in records each part drawn, with its
     * properties, as what the user sees. A hidden part draws nothing.
     */
    public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
    {
        if (!visible)
            return 1;
        session.rendered.add(toString());
        changed = false;
        needsRender = false;
        for (BaseInstance component : new ArrayList<BaseInstance>(components))
            component.render();
        for (BaseInstance child : new ArrayList<BaseInstance>(children))
            child.render();
        return 1;
    }

    /** Sends the event to this part and then to each of its children. */
    public void broadcastEvent(WebClientEvent event)
    {
        try
        {
            dispatchForHost(event);
        }
        catch (MXException | RemoteException e)
        {
            session.showMessageBox(event, e instanceof MXException ? (MXException) e : new MXSystemException("system", "remoteexception", e));
        }
        for (BaseInstance child : new ArrayList<BaseInstance>(children))
            child.broadcastEvent(event);
    }

    /**
     * The host's dispatch: the public method named like the event, without arguments, with the
     * event, or with the event's value as its one text argument; else the part that holds it (a
     * component's control), else the data bean. Returns what the method returned.
     */
    public Object dispatchForHost(WebClientEvent event) throws MXException, RemoteException
    {
        Object[][] forms = { {}, { event }, { event.getValueString() } };
        Class<?>[][] types = { {}, { WebClientEvent.class }, { String.class } };
        for (int i = 0; i < forms.length; i++)
        {
            Method method;
            try
            {
                method = getClass().getMethod(event.getType(), types[i]);
            }
            catch (NoSuchMethodException e)
            {
                continue;
            }
            try
            {
                return method.invoke(this, forms[i]);
            }
            catch (InvocationTargetException e)
            {
                throw DataBean.thrownBy(e);
            }
            catch (IllegalAccessException e)
            {
                throw new MXSystemException("system", "nomethod", new Object[] { event.getType() }, e);
            }
        }
        if (this instanceof ComponentInstance)
            return ((ComponentInstance) this).getControl().dispatchForHost(event);
        DataBean bean = getDataBean();
        return bean == null ? null : bean.invokeForHost(event);
    }

    public String toString()
    {
        Map<String, String> shown = new TreeMap<String, String>(properties);
        shown.values().removeIf(v -> v == null);
        return id + (type == null ? "" : " " + type) + " " + shown;
    }
}
