// Stand-in of the host: a running application: its app bean over the main set, the results
// (list tab) bean over the same set, the other beans by id, and the page it is on.
package psdi.webclient.system.controller;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.ResultsBean;
import psdi.webclient.system.session.WebClientSession;

public class AppInstance
{
    private final String id;
    private final String mboName;
    private final WebClientSession session;
    private final Map<String, DataBean> beans = new TreeMap<String, DataBean>(String.CASE_INSENSITIVE_ORDER);
    private AppBean appBean;
    private ResultsBean resultsBean;
    private boolean listTab;
    private String currentPageId;
    private PageInstance previousPage;
    private DataBean appLinkBean;
    private PageInstance currentPage;
    private int toolbarNumber;
    private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    public AppInstance(String id, String mboName, WebClientSession session)
    {
        this.id = id;
        this.mboName = mboName;
        this.session = session;
        this.currentPageId = id.toLowerCase();
    }

    public String getId()
    {
        return id;
    }

    /** The app's name. */
    public String getApp()
    {
        return id;
    }

    public void put(String name, Object value)
    {
        values.put(name, value);
    }

    /** Opens the address in a new browser window: the user sees it opened. */
    public void openURL(String url, boolean newWindow, String target, String options)
    {
        session.messages.add("url " + url);
    }

    public WebClientSession getWebClientSession()
    {
        return session;
    }

    /**
     * Does the host's part in making a bean: creates the class by name, hands it the session, its
     * parent and its data source, fetches its set and initializes it. The app bean (the first bean
     * without a parent) also gets a results bean over the same set and is started with initializeApp.
     */
    public DataBean loadBean(String beanId, String className, DataBean parent, String objectName, String relationship) throws MXException, RemoteException
    {
        return loadBean(beanId, className, parent, objectName, relationship, null);
    }

    /** The same, for a bean that a control (a dialog, a mini-app) makes: the control is its creator. */
    public DataBean loadBean(String beanId, String className, DataBean parent, String objectName, String relationship, ControlInstance creator) throws MXException, RemoteException
    {
        DataBean bean;
        try
        {
            bean = (DataBean) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("cannot create bean " + className, e);
        }
        boolean isAppBean = appBean == null && parent == null && bean instanceof AppBean;
        if (isAppBean)
        {
            appBean = (AppBean) bean;
            resultsBean = new ResultsBean();
            resultsBean.defineForHost("results_showlist", this, null, objectName, null);
            beans.put("results_showlist", resultsBean);
        }
        beans.put(beanId, bean);
        bean.defineForHost(beanId, this, parent, objectName, relationship);
        bean.setCreator(creator);
        bean.startForHost(session);
        if (isAppBean)
        {
            resultsBean.setupBean(session);
            resultsBean.shareMboSet(bean);
            appBean.initializeApp();
        }
        return bean;
    }

    /**
     * Does the host's part in making a control or component of a screen: creates the class by
     * name, hands it its id, type, page, parent and properties, and registers a control by id.
     * Initializing and drawing it are the host's next steps (initialize, render).
     */
    public BaseInstance createControl(String id, String className, String type, BaseInstance parent, Map<String, String> properties, boolean generated)
    {
        BaseInstance control;
        try
        {
            control = (BaseInstance) Class.forName(className).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("cannot create control " + className, e);
        }
        control.defineForHost(id, type, getCurrentPage(), parent, properties, session, generated);
        if (control instanceof ControlInstance)
            session.addControl((ControlInstance) control);
        return control;
    }

    /** The pages open, the application's main page first. */
    public Stack<PageInstance> getPageStack()
    {
        Stack<PageInstance> pages = new Stack<PageInstance>();
        pages.push(getApplicationPage());
        return pages;
    }

    public PageInstance getCurrentPage()
    {
        if (currentPage == null)
            currentPage = new PageInstance(currentPageId, this);
        return currentPage;
    }

    /**
     * A value the app keeps under a name, such as a file the user uploaded (see put); "designmode"
     * is "false", the stand-in host has no screen designer.
     */
    public Object get(String name)
    {
        return values.containsKey(name) ? values.get(name) : "designmode".equalsIgnoreCase(name) ? "false" : null;
    }

    public boolean hasSigOptionAccess(String sigOption)
    {
        try
        {
            return session.getMXSession().getProfile().getAppOptionAuth(id, sigOption, null);
        }
        catch (MXException | RemoteException e)
        {
            return false;
        }
    }

    public boolean hasSaveAccess()
    {
        return hasSigOptionAccess("SAVE");
    }

    /** Toolbars drawn in accessibility mode are numbered in turn. */
    public int getNextToolbarNumber()
    {
        return ++toolbarNumber;
    }

    public AppBean getAppBean()
    {
        return appBean;
    }

    public ResultsBean getResultsBean()
    {
        return resultsBean;
    }

    public DataBean getDataBean()
    {
        return appBean;
    }

    /** The bean of that id; the app's bean for an empty id or the main record's (MAINRECORD). */
    public DataBean getDataBean(String beanId)
    {
        return beanId == null || beanId.length() == 0 || beanId.equalsIgnoreCase("MAINRECORD") ? appBean : beans.get(beanId);
    }

    public String getMboName()
    {
        return mboName;
    }

    /** Whether the app runs on a mobile client: the request parameter "mobile" is true. */
    public boolean isMobile()
    {
        return "true".equalsIgnoreCase(session.getRequestParameter("mobile"));
    }

    /** Whether the app was opened from another app's link, which the user goes back to. */
    public boolean inAppLinkMode()
    {
        return session.getPreviousApp() != null && session.getCurrentApp() == this;
    }

    /** The bean of this app that opened another app by a link, and gets its return value. */
    public DataBean getAppLinkBean()
    {
        return appLinkBean;
    }

    public void setAppLinkBean(DataBean bean)
    {
        this.appLinkBean = bean;
    }

    public boolean onListTab()
    {
        return listTab;
    }

    public void setOnListTab(boolean listTab)
    {
        this.listTab = listTab;
    }

    public String getCurrentPageId()
    {
        return currentPageId;
    }

    public void setCurrentPageId(String pageId)
    {
        this.currentPageId = pageId;
    }

    /** The page the current dialog was opened from; the main page unless set. */
    /** The control that handles the app's events: the control of the app's id, when the page has one. */
    public ControlHandler getAppHandler()
    {
        ControlInstance control = session.findControl(id);
        return control != null ? control : new ControlInstance(id);
    }

    public PageInstance getPreviousPage()
    {
        return previousPage != null ? previousPage : new PageInstance(currentPageId, appBean);
    }

    /** The app's main page. */
    public PageInstance getApplicationPage()
    {
        return getCurrentPage();
    }

    public void setPreviousPage(PageInstance page)
    {
        this.previousPage = page;
    }
}
