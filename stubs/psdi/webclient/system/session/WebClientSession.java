// Stand-in of the host: a user's web session. It keeps the request parameters, the current app
// and event, and records what the user would see: messages, warnings, dialogs loaded, events
// queued, questions asked. handleEvent is the host's dispatch of an event to a bean; the events
// queued while it runs are sent on after it, as the host handles them. At login the user's HTTP
// session gets the token licence listener bound to it, unbound when the session ends (invalidate).
package psdi.webclient.system.session;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboSet;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MaxMessage;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.UploadFile;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class WebClientSession extends SessionContext
{
    private final MXSession mxSession;
    private final Map<String, String> requestParameters = new HashMap<String, String>();
    private final Map<String, ControlInstance> controls = new TreeMap<String, ControlInstance>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Integer> answers = new HashMap<String, Integer>();
    private AppInstance currentApp;
    private WebClientEvent currentEvent;
    private final Map<String, Object> httpAttributes = new HashMap<String, Object>();
    private boolean longOpRun;
    private AppInstance previousApp;

    /** What the user would have seen, in order; read and cleared by the runner after each event. */
    public final List<String> messages = new ArrayList<String>();
    public final List<String> dialogs = new ArrayList<String>();
    public final List<WebClientEvent> queuedEvents = new ArrayList<WebClientEvent>();
    /** The parts drawn (see BaseInstance.render) and what was written to the response. */
    public final List<String> rendered = new ArrayList<String>();
    public final StringWriter response = new StringWriter();
    /** The bytes of a file the user was sent (a download), as the response's output stream wrote them. */
    public final java.io.ByteArrayOutputStream download = new java.io.ByteArrayOutputStream();
    public int refreshes;

    private static int sessionCount;
    private final String uiSessionId = String.valueOf(++sessionCount);

    public WebClientSession(String userName)
    {
        this.mxSession = new MXSession(new UserInfo(userName));
        WebClientRuntime.getWebClientRuntime().sessionStarted(this);
        setAttribute("tokenlichttplistener", new psdi.webclient.beans.tokenlic.TokenLicHttpListner(uiSessionId, userName));
    }

    /** The user's HTTP session ends: each attribute is unbound from it. */
    public void invalidate()
    {
        for (String name : new ArrayList<String>(httpAttributes.keySet()))
            removeAttribute(name);
    }

    public void removeAttribute(String name)
    {
        Object value = httpAttributes.remove(name);
        if (value instanceof HttpSessionBindingListener)
            ((HttpSessionBindingListener) value).valueUnbound(new HttpSessionBindingEvent(getHttpServletSession(), name, value));
    }

    /** The id the web client's requests carry in their parameter uisessionid. */
    public String getUISessionID()
    {
        return uiSessionId;
    }

    public WebClientSession getMasterInstance()
    {
        return this;
    }

    public MXSession getMXSession()
    {
        return mxSession;
    }

    public UserInfo getUserInfo()
    {
        return mxSession.getUserInfo();
    }

    public String getRequestParameter(String name)
    {
        return requestParameters.get(name);
    }

    public void setRequestParameter(String name, String value)
    {
        requestParameters.put(name, value);
    }

    public Locale getLocale()
    {
        return getUserInfo().getLocale();
    }

    public java.util.TimeZone getTimeZone()
    {
        return getUserInfo().getTimeZone();
    }

    public AppInstance getCurrentApp()
    {
        return currentApp;
    }

    public void setCurrentApp(AppInstance app)
    {
        this.currentApp = app;
    }

    public String getCurrentAppId()
    {
        return currentApp == null ? null : currentApp.getId();
    }

    public PageInstance getCurrentPage()
    {
        return currentApp == null ? null : currentApp.getCurrentPage();
    }

    public String getCurrentPageId()
    {
        return currentApp == null ? null : currentApp.getCurrentPageId();
    }

    public WebClientEvent getCurrentEvent()
    {
        return currentEvent;
    }

    public void setCurrentEvent(WebClientEvent event)
    {
        this.currentEvent = event;
    }

    /** The app the user came from by an app link; popApp goes back to it. */
    public AppInstance getPreviousApp()
    {
        return previousApp;
    }

    public void setPreviousApp(AppInstance app)
    {
        this.previousApp = app;
    }

    public void popApp()
    {
        if (previousApp != null)
            setCurrentApp(previousApp);
        previousApp = null;
    }

    /** The user uploads a file in the current app: the app and the page the user is on keep it under the name given. */
    public void uploadFile(String name, String fileName, byte[] content)
    {
        currentApp.put(name, new UploadFile(fileName, content));
        currentApp.getCurrentPage().put(name, currentApp.get(name));
    }

    public ControlInstance findControl(String id)
    {
        return controls.get(id);
    }

    /** The controls of the page. */
    public java.util.Collection<ControlInstance> getControls()
    {
        return controls.values();
    }

    /** A control on the page by id; null when the page has none of that id. */
    public ControlInstance getControlInstance(String id)
    {
        return findControl(id);
    }

    /** The control the current event was fired at: the one of the event's target id, given as a control in the data. */
    public ControlInstance getCurrentEventHandler()
    {
        String id = currentEvent == null ? null : currentEvent.getTargetId();
        ControlInstance control = id == null ? null : findControl(id);
        return control != null ? control : new ControlInstance(id);
    }

    /** The web path of the host's pages: the setting mxe.webclient.contextpath, else the root. */
    public String getContextPath()
    {
        String path = MXServer.getMXServer().getSetting("mxe.webclient.contextpath");
        return path == null ? "" : path;
    }

    private HttpSession httpSession;

    /** The user's HTTP session (its id is the uisessionid): it keeps the session's attributes. */
    private HttpSession getHttpServletSession()
    {
        if (httpSession == null)
            httpSession = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
                switch (method.getName())
                {
                    case "getAttribute": return httpAttributes.get(args[0]);
                    case "setAttribute": setAttribute((String) args[0], args[1]); return null;
                    case "removeAttribute": removeAttribute((String) args[0]); return null;
                    case "invalidate": invalidate(); return null;
                    case "getId": return uiSessionId;
                    default: return null;
                }
            });
        return httpSession;
    }

    /** The request of the current event: its parameters are the ones given; its HTTP session keeps attributes. */
    public HttpServletRequest getRequest()
    {
        final HttpSession httpSession = getHttpServletSession();
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class },
            (proxy, method, args) -> method.getName().equals("getParameter") ? requestParameters.get(args[0])
                : method.getName().equals("getSession") ? httpSession : null);
    }

    public void addControl(ControlInstance control)
    {
        controls.put(control.getId(), control);
    }

    public void removeControl(ControlInstance control)
    {
        controls.remove(control.getId());
    }

    public DataBean getDataBean(String beanId)
    {
        return currentApp == null ? null : currentApp.getDataBean(beanId);
    }

    /** A message of the host's message table (MAXMESSAGES: MSGGROUPNAME, MSGKEY, VALUE). */
    public MaxMessage getMaxMessage(String group, String key)
    {
        return MaxMessage.find(group, key);
    }

    public String getMessage(String group, String key)
    {
        return getMaxMessage(group, key).getMessage();
    }

    public String getMessage(String group, String key, String[] params)
    {
        return getMaxMessage(group, key).getMessage(params);
    }

    public String getUserLanguageCode()
    {
        return getUserInfo().getLangCode();
    }

    public boolean getDesignmode()
    {
        return false;
    }

    public boolean getDebug()
    {
        return false;
    }

    /** Accessibility mode, as the user chose it when signing in (request parameter "accessibility"). */
    public boolean getAccessibilityMode()
    {
        return "true".equalsIgnoreCase(getRequestParameter("accessibility"));
    }

    /** The address of the web client's files: the setting mxe.webclient.requestcontexturl. */
    public String getMaximoRequestContextURL()
    {
        return MXServer.getMXServer().getSetting("mxe.webclient.requestcontexturl");
    }

    /** The web client's folder, under the address of its files. */
    public String getWebClientURL()
    {
        return "/webclient";
    }

    /** The images of the web client's skin, relative to the page. */
    public String getImageURL()
    {
        return "../webclient/images/";
    }

    /** The web application the session runs in: the stand-in host runs in none. */
    public javax.servlet.ServletContext getServletContext()
    {
        return null;
    }

    /** Where the web client logs what goes wrong. */
    public final psdi.webclient.system.serviceability.Serviceability serviceability = new psdi.webclient.system.serviceability.Serviceability();

    public WebClientSession getHttpSession()
    {
        return this;
    }

    /** An attribute of the user's HTTP session; a listener is told it is bound (and the one it replaces, unbound). */
    public void setAttribute(String name, Object value)
    {
        if (httpAttributes.get(name) != value)
            removeAttribute(name);
        httpAttributes.put(name, value);
        if (value instanceof HttpSessionBindingListener)
            ((HttpSessionBindingListener) value).valueBound(new HttpSessionBindingEvent(getHttpServletSession(), name, value));
    }

    public Object getAttribute(String name)
    {
        return httpAttributes.get(name);
    }

    private final psdi.workflow.WorkflowDirector workflowDirector = new psdi.workflow.WorkflowDirector();

    /** The workflow the user routes in this session. */
    public psdi.workflow.WorkflowDirector getWorkflowDirector()
    {
        return workflowDirector;
    }

    public ConditionalUIHelper getConditionalUIHelper()
    {
        return new ConditionalUIHelper();
    }

    /** The response to the current request: what is written to it is kept in "response". */
    public HttpServletResponse getResponse()
    {
        final PrintWriter writer = new PrintWriter(response, true);
        // The character encoding set on the response (setCharacterEncoding, or a content type with
        // a charset), ISO-8859-1 until one is set, as the servlet API has it.
        final String[] encoding = { "ISO-8859-1" };
        return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletResponse.class },
            (proxy, method, args) -> method.getName().equals("setCharacterEncoding") && args[0] != null
                || method.getName().equals("setContentType") && args[0] != null && args[0].toString().contains("charset=")
                ? encoding[0] = args[0].toString().replaceFirst(".*charset=", "").trim()
                : method.getName().equals("getCharacterEncoding") ? encoding[0]
                : method.getName().equals("getWriter") ? writer : method.getName().equals("getOutputStream") ? new javax.servlet.ServletOutputStream()
            {
                public void write(int b)
                {
                    download.write(b);
                }

                public boolean isReady()
                {
                    return true;
                }

                public void setWriteListener(javax.servlet.WriteListener listener)
                {
                }
            } : null);
    }

    /** The answer the user gives to the question with this id (YES, NO, CANCEL, OK as numbers). */
    public void setAnswer(String questionId, int answer)
    {
        answers.put(questionId, answer);
    }

    public void showMessageBox(WebClientEvent event, String group, String key, Object[] params)
    {
        messages.add("message " + describe(group, key, params));
    }

    public void showMessageBox(MXException e)
    {
        showMessageBox(currentEvent, e);
    }

    /** A failed call to the server is shown as the host's remote error. */
    public void showMessageBox(WebClientEvent event, RemoteException e)
    {
        messages.add("error system/remoteexception");
    }

    public void showMessageBox(WebClientEvent event, MXException e)
    {
        messages.add("error " + describe(e.getErrorGroup(), e.getErrorKey(), e.getErrorParams()));
    }

    public void addWarning(MXException warning)
    {
        addMXWarnings(new MXException[] { warning });
    }

    public void handleMXWarnings()
    {
    }

    /** The answers given to questions are forgotten. */
    public void clearUserInput()
    {
        MXApplicationYesNoCancelException.clearUserInput();
    }

    /** The warnings added are shown already. */
    public void handleMXWarnings(boolean showOnlyOne)
    {
    }

    /**
     * A long operation: the stand-in runs it at once, in the call that asks for it, which has it
     * then started and completed; before that call in an event, neither.
     */
    public boolean runLongOp(DataBean bean, String methodName)
    {
        longOpRun = true;
        return true;
    }

    public boolean hasLongOpStarted()
    {
        return longOpRun;
    }

    public boolean hasLongOpCompleted()
    {
        return longOpRun;
    }

    public void addMXWarnings(MXException[] warnings)
    {
        for (MXException w : warnings)
            messages.add("warning " + describe(w.getErrorGroup(), w.getErrorKey(), w.getErrorParams()));
    }

    /** A long operation of an event: the method the event's value names is run on the bean at once. */
    public void runLongOp(DataBean bean, WebClientEvent event) throws MXException, RemoteException
    {
        longOpRun = true;
        bean.callMethod(event);
    }

    public boolean haslongOpStarted()
    {
        return longOpRun;
    }

    public boolean haslongOpCompleted()
    {
        return longOpRun;
    }

    public int loadDialog(String dialogId)
    {
        dialogs.add(dialogId);
        return 1;
    }

    /** An event for the host to send on after the current one (see handleEvent); it is also shown. */
    public void queueEvent(WebClientEvent event)
    {
        queuedEvents.add(event);
        if (!BROWSER_EVENTS.contains(event.getType().toLowerCase()))
            toSend.add(event);
    }

    /** An event for the page in the browser (a mini-app's, a map's): shown only. */
    public void queueClientEvent(WebClientEvent event)
    {
        queuedEvents.add(event);
    }

    /** Events the browser handles (tab changes, dialogs closing, menus shown): the host sends them to no bean. */
    private static final java.util.Set<String> BROWSER_EVENTS = new java.util.HashSet<String>(java.util.Arrays.asList(
        "gototab", "dialogclose", "dialogok", "dialogcancel", "showmenu", "showwarnings"));
    private final List<WebClientEvent> toSend = new ArrayList<WebClientEvent>();
    private int depth;

    /**
     * Sends each event queued on, in order, as the host does after the event that queued it: to the
     * control of its target id (one the data made on the page, else the bean its datasrc names), else
     * the bean of that id, else, for the page's or the app's id, the page's bean. One with no such
     * target is not sent. Returns whether any was queued.
     */
    public boolean sendQueuedEvents() throws RemoteException
    {
        boolean any = !toSend.isEmpty();
        while (!toSend.isEmpty())
        {
            WebClientEvent event = toSend.remove(0);
            String id = event.getTargetId();
            ControlInstance control = id == null ? null : findControl(id);
            DataBean bean = control != null && control.getPage() == null ? control.getDataBean() : id == null || id.length() == 0 ? null : getDataBean(id);
            if (bean == null && id != null && currentApp != null && (id.equalsIgnoreCase(currentApp.getCurrentPageId()) || id.equalsIgnoreCase(currentApp.getId())))
                bean = currentApp.getCurrentPage().getDataBean();
            if (control != null && control.getPage() != null)
                handleEvent(control, event);
            else if (bean != null)
                handleEvent(bean, event);
        }
        return any;
    }

    public void queueRefreshEvent()
    {
        refreshes++;
    }

    /**
     * The host's dispatch: the event goes to the bean, which calls its public method named like the
     * event. A question the bean asks is answered from the answers given, and the same event is sent
     * again with the answer as its message return (each event asks anew: the answers kept for an
     * earlier event's questions are cleared). An error is shown to the user. Returns what the
     * method returned, or null when it ended in an error or an unanswered question.
     */
    public Integer handleEvent(final DataBean bean, final WebClientEvent event) throws RemoteException
    {
        return (Integer) handle(event, () -> {
            int returned = bean.dispatchForHost(event);
            bean.setLastEventHandled(event);
            return returned;
        });
    }

    /** The same for an event to a control or component: returns what its method returned. */
    public Object handleEvent(final BaseInstance control, final WebClientEvent event) throws RemoteException
    {
        return handle(event, () -> control.dispatchForHost(event));
    }

    private interface Dispatch
    {
        Object run() throws MXException, RemoteException;
    }

    private Object handle(WebClientEvent event, Dispatch dispatch) throws RemoteException
    {
        depth++;
        try
        {
            Object returned = ask(event, dispatch);
            if (depth == 1)
            {
                sendQueuedEvents();
                MboSet.pageShown(); // the page is shown again
            }
            return returned;
        }
        finally
        {
            depth--;
        }
    }

    private Object ask(WebClientEvent event, Dispatch dispatch) throws RemoteException
    {
        setCurrentEvent(event);
        longOpRun = false;
        MXApplicationYesNoCancelException.clearUserInput();
        List<String> asked = new ArrayList<String>();
        while (true)
        {
            try
            {
                return dispatch.run();
            }
            catch (MXApplicationYesNoCancelException q)
            {
                Integer answer = answers.get(q.getId());
                messages.add("question " + q.getId() + " " + describe(q.getErrorGroup(), q.getErrorKey(), q.getErrorParams())
                             + (answer == null ? " (not answered)" : " (answered " + answer + ")"));
                if (answer == null || asked.contains(q.getId()))
                    return null;
                asked.add(q.getId());
                event.setMessageReturn(answer);
                MXApplicationYesNoCancelException.setUserInput(q.getId(), answer);
            }
            catch (MXException e)
            {
                showMessageBox(event, e);
                return null;
            }
        }
    }

    static String describe(String group, String key, Object[] params)
    {
        StringBuilder s = new StringBuilder(group + "/" + key);
        if (params != null && params.length > 0)
        {
            s.append(" [");
            for (int i = 0; i < params.length; i++)
                s.append(i == 0 ? "" : ", ").append(params[i]);
            s.append("]");
        }
        return s.toString();
    }
}
