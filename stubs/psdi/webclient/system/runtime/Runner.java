// Stand-in of the host: the runner. It does the host's part and no more: it reads a data file
// (settings, record classes, services, tables of records with their child records, the app and
// the beans to load, answers to questions), loads the beans by class name as the host does, and
// fires the events named on the command line, in order. After each step it prints what the bean
// returned, the messages, questions, dialogs and events the user would see, the app's current
// record and every record changed. When the events are done the user's session ends.
//
//   java psdi.webclient.system.runtime.Runner [--serve PORT] <data file> [bean.]event[=value][@ANSWER] ...
//
// With --serve, the host's web server (WebContainer: Jetty, the pages of src/main/webapp under
// /maximo) also starts on 127.0.0.1 at the port (0: a free one) before the events, and serves the
// data until the runner is stopped.
//
// An event named after a control (given with a "control" line) goes to the bean its property
// datasrc names, as fired at that control.
// An event may also go to a control or component made from the data by its id: it calls the
// public method named like it (also one taking the value as its one text argument), else the data
// bean's.
// A mini-app event, "CONTROL.event={json}", goes to a mini-app control (a control line of class
// com.ibm.tivoli.maximo.miniapps.control.MiniAppControl, its bean named by classname= or datasrc=):
// the JSON object's members are the event's data (and the request's parameters), the bean's
// @MXEvent handler of that name is called with them, and "returned" shows its reply, e.g.
//   grid.get_i18n_MaxMsg_label={"msgKey":"start","msgGroup":"linearasset"}
// An event with @ANSWER (YES, NO, CANCEL, OK or a number) carries the answer the user gave to the
// host's own confirmation, as its message return.
//
// Data file lines (# starts a comment line):
//   setting NAME VALUE            user NAME                 param NAME VALUE
//   attribute NAME VALUE          (a value the session keeps; "A,B,..." is a list of texts)
//   answer QUESTIONID YES|NO|CANCEL|OK|number               synonym DOMAIN EXTERNAL INTERNAL
//   autokey OBJECT ATTRIBUTE FIRSTVALUE     (new records of the object get the next number)
//   mboclass OBJECT MBOCLASS|- [SETCLASS]                   service NAME CLASS
//   record OBJECT: ATTR=value; ATTR=value                   (a record of the object's table)
//   (in a param or attribute value, {OBJECT:ROW} is the unique id of that row of a table above)
//     RELATIONSHIP [OBJECT]: ATTR=value; ...                (indented: a child record of the one above)
//   select ROW ...                (rows of the app's main set selected on the list tab)
//   tab list|TABNAME              previouspage PAGEID [BEANID]      page PAGEID (the page the user is on)
//   control ID: PROPERTY=value; ...
//   control ID [TYPE] [CLASS] [parent=ID]: PROPERTY=value; ...
//                                 (a control or component of the screen, made by class name before
//                                  the beans load, initialized after; without a class, the class the
//                                  registry names for the type)
//   source CONTROLID [EVENT [VALUE]]  (the event that opened the beans, fired at the control: it is
//                                  the current event while they load)
//   upload NAME FILE              (the user uploaded the file: the app keeps it under the name)
//   app APPID OBJECT [APPBEANCLASS]   (two app lines: the first is the app the user came from by
//                                      a link, the second the one it opened)
//   bean ID CLASS [OBJECT | rel:RELATIONSHIP | -] [parent=BEANID]   (a bean of the app above it; the
//                                  control that made it is the control of its id, else the first
//                                  whose datasrc names it, else one made for it; with dialog=DIALOGID
//                                  it is a bean of that dialog, made when a bean loads the dialog)
package psdi.webclient.system.runtime;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class Runner
{
    public final MXServer server;
    public WebClientSession session;
    public AppInstance app;
    /** The bean events go to when the event names none: the last bean loaded. */
    public DataBean bean;
    /** The report of the loading of the app and the beans. */
    public String loadReport;
    /** What the last event's method returned; null when it ended in an error or a question. */
    public Integer returned;
    /** What the last event's method returned, of any type. */
    public Object result;
    /** The controls and components made from the data, by id. */
    public final Map<String, BaseInstance> controls = new java.util.TreeMap<String, BaseInstance>(String.CASE_INSENSITIVE_ORDER);
    private final List<String[]> controlLines = new ArrayList<String[]>();

    private final List<String[]> beanLines = new ArrayList<String[]>();
    private String[] appLine;
    /** An app line before the last one: the app the user came from by a link, with its beans. */
    private String[] linkedFromLine;
    private final List<String[]> linkedFromBeans = new ArrayList<String[]>();
    private String[] sourceLine;
    private String userName = "WILSON";

    private Runner()
    {
        server = MXServer.restart();
        MXApplicationYesNoCancelException.clearUserInput();
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length == 0)
        {
            System.err.println("usage: Runner [--serve PORT] <data file> [bean.]event[=value] ...");
            System.exit(2);
        }
        int first = args[0].equals("--serve") ? 2 : 0;
        Runner runner = new Runner();
        System.out.print(runner.start(new String(Files.readAllBytes(Paths.get(args[first])), StandardCharsets.UTF_8)));
        org.eclipse.jetty.server.Server web = first == 0 ? null : WebContainer.start(Integer.parseInt(args[1]));
        if (web != null)
            System.out.println("> serving http://127.0.0.1:" + WebContainer.port(web) + WebContainer.CONTEXT + "/ (uisessionid " + runner.session.getUISessionID() + ")");
        for (int i = first + 1; i < args.length; i++)
            System.out.print(runner.fire(args[i]));
        if (web != null)
            web.join();
        System.out.print(runner.end());
    }

    /** The user leaves: the session ends, as the host ends it; returns its report. */
    public String end() throws RemoteException
    {
        session.invalidate();
        return "> session ended\n" + observe();
    }

    /** A runner with the data loaded and the beans started, as a test uses it. */
    public static Runner load(String data) throws RemoteException
    {
        Runner runner = new Runner();
        runner.loadReport = runner.start(data);
        return runner;
    }

    /** Reads the data, then loads the app and the beans; returns the report of the loading. */
    public String start(String data) throws RemoteException
    {
        List<String> lines = new ArrayList<String>();
        for (String line : data.split("\r?\n"))
            if (line.trim().length() > 0 && !line.trim().startsWith("#"))
                lines.add(line);
        List<Object[]> open = new ArrayList<Object[]>(); // {indent, Mbo} of the records above
        for (String line : lines)
            if (line.startsWith("user "))
                userName = line.substring(5).trim();
        session = new WebClientSession(userName);
        for (String line : lines)
        {
            try
            {
                int indent = line.length() - line.replaceAll("^\\s+", "").length();
                if (indent > 0)
                    child(line.trim(), indent, open);
                else
                    directive(line.trim(), open);
            }
            catch (MXException | RuntimeException e)
            {
                throw new IllegalArgumentException("data line '" + line + "': " + e, e);
            }
        }
        StringBuilder report = new StringBuilder();
        if (linkedFromLine != null)
        {
            app = new AppInstance(linkedFromLine[1], linkedFromLine[2], session);
            session.setCurrentApp(app);
            if (linkedFromLine.length > 3)
                report.append(load(linkedFromLine[1].toLowerCase(), linkedFromLine[3], null, linkedFromLine[2], null));
            for (String[] b : linkedFromBeans)
                report.append(loadBean(b));
            session.setPreviousApp(app);
        }
        if (appLine != null)
        {
            app = new AppInstance(appLine[1], appLine[2], session);
            session.setCurrentApp(app);
            for (String[] d : deferred)
                if (!d[0].equals("previouspage"))
                    applyToApp(d);
            report.append(makeControls());
            if (sourceLine != null && session.findControl(sourceLine[1]) == null)
                throw new IllegalArgumentException("no control " + sourceLine[1]);
            if (sourceLine != null)
            {
                String[] w = sourceLine;
                session.setCurrentEvent(new WebClientEvent(w.length > 2 ? w[2] : "click", w[1], w.length > 3 ? w[3] : null, session));
            }
            if (appLine.length > 3)
                report.append(load(appLine[1].toLowerCase(), appLine[3], null, appLine[2], null));
            for (String[] d : deferred)
                if (d[0].equals("previouspage"))
                    app.setPreviousPage(new PageInstance(d[1], d.length > 2 ? app.getDataBean(d[2]) : app.getAppBean()));
        }
        if (appLine == null)
            report.append(makeControls());
        for (String[] b : beanLines)
            if (dialogOf(b) == null)
                report.append(loadBean(b));
        if (!controlLines.isEmpty())
            report.append(initializeControls());
        if (session.sendQueuedEvents())
            report.append(observe());
        MboSet.pageShown();
        return report.toString();
    }

    private final List<String[]> deferred = new ArrayList<String[]>();

    private void directive(String line, List<Object[]> open) throws MXException, RemoteException
    {
        String[] w = line.split("\\s+");
        switch (w[0])
        {
            case "setting":
                server.setProperty(w[1], line.substring(line.indexOf(w[1]) + w[1].length()).trim());
                break;
            case "user":
                break;
            case "param":
                session.setRequestParameter(w[1], uniqueIds(line.substring(line.indexOf(w[1]) + w[1].length()).trim()));
                break;
            case "attribute":
            {
                String value = line.substring(line.indexOf(w[1]) + w[1].length()).trim();
                session.setAttribute(w[1], value.contains(",") ? new ArrayList<String>(java.util.Arrays.asList(value.split("\\s*,\\s*"))) : value);
                break;
            }
            case "answer":
                session.setAnswer(w[1], answer(w[2]));
                break;
            case "autokey":
                server.setAutoKey(w[1], w[2], Long.parseLong(w[3]));
                break;
            case "synonym":
                server.getMaximoDD().getTranslator().addSynonym(w[1], w[2], w[3]);
                break;
            case "mboclass":
                server.registerMboClass(w[1], w[2].equals("-") ? null : classOf(w[2]).asSubclass(Mbo.class),
                                        w.length > 3 ? classOf(w[3]).asSubclass(MboSet.class) : null);
                break;
            case "service":
                server.registerService(w[1], newInstance(w[2]));
                break;
            case "record":
            {
                String object = line.substring(6, line.indexOf(':') < 0 ? line.length() : line.indexOf(':')).trim();
                Mbo mbo = server.createMbo(object, null);
                fill(mbo, line);
                server.getTable(object).add(mbo);
                mbo.saved();
                open.clear();
                open.add(new Object[] { 0, mbo });
                break;
            }
            case "control":
            {
                String head = line.substring(0, line.indexOf(':') < 0 ? line.length() : line.indexOf(':')).trim();
                if (head.split("\\s+").length > 2)
                {
                    controlLines.add(new String[] { head, line });
                    break;
                }
                ControlInstance control = new ControlInstance();
                control.defineForHost(w[1].replace(":", ""), null, null, null, null, session, false);
                for (Map.Entry<String, String> e : attributes(line).entrySet())
                    control.setProperty(e.getKey(), e.getValue());
                session.addControl(control);
                break;
            }
            case "app":
                if (appLine != null)
                {
                    linkedFromLine = appLine;
                    linkedFromBeans.addAll(beanLines);
                    beanLines.clear();
                }
                appLine = w;
                break;
            case "source":
                sourceLine = w;
                break;
            case "bean":
                beanLines.add(w);
                break;
            case "select":
            case "upload":
            case "tab":
            case "page":
            case "previouspage":
                deferred.add(w);
                break;
            default:
                throw new IllegalArgumentException("unknown directive " + w[0]);
        }
    }

    private void applyToApp(String[] w) throws RemoteException
    {
        try
        {
            if (w[0].equals("upload"))
                session.uploadFile(w[1], w[2], Files.readAllBytes(Paths.get(w[2])));
            else if (w[0].equals("select"))
                for (int i = 1; i < w.length; i++)
                    server.getTable(appLine[2]).get(Integer.parseInt(w[i])).select();
            else if (w[0].equals("page"))
                app.setCurrentPageId(w[1]);
            else if (w[1].equalsIgnoreCase("list"))
                app.setOnListTab(true);
            else
                app.getApplicationPage().put("currentapptabtype", w[1]);
        }
        catch (MXException | java.io.IOException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    /** An indented line: a child record under a relationship of the nearest record above it. */
    private void child(String line, int indent, List<Object[]> open) throws MXException, RemoteException
    {
        while (!open.isEmpty() && (Integer) open.get(open.size() - 1)[0] >= indent)
            open.remove(open.size() - 1);
        if (open.isEmpty())
            throw new IllegalArgumentException("child record without a record above it");
        Mbo owner = (Mbo) open.get(open.size() - 1)[1];
        String[] head = line.substring(0, line.indexOf(':') < 0 ? line.length() : line.indexOf(':')).trim().split("\\s+");
        MboSet set = (MboSet) owner.getMboSet(head[0], head.length > 1 ? head[1] : head[0], null);
        Mbo mbo = server.createMbo(set.getName(), set);
        fill(mbo, line);
        set.load(mbo);
        mbo.saved();
        open.add(new Object[] { indent, mbo });
    }

    private static void fill(Mbo mbo, String line)
    {
        mbo.getValues().putAll(attributes(uniqueIds(line)));
    }

    /** The text with each {OBJECT:ROW} replaced by the unique id of that row of the object's table. */
    private static String uniqueIds(String text)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{(\\w+):(\\d+)\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find())
            try
            {
                m.appendReplacement(out, String.valueOf(MXServer.getMXServer().getTable(m.group(1)).get(Integer.parseInt(m.group(2))).getUniqueIDValue()));
            }
            catch (MXException | RemoteException e)
            {
                throw new IllegalArgumentException(e);
            }
        m.appendTail(out);
        return out.toString();
    }

    private static Map<String, String> attributes(String line)
    {
        Map<String, String> values = new java.util.LinkedHashMap<String, String>();
        int colon = line.indexOf(':');
        if (colon < 0)
            return values;
        for (String pair : line.substring(colon + 1).split(";"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0)
                values.put(pair.substring(0, eq).trim().toUpperCase(), pair.substring(eq + 1).trim());
        }
        return values;
    }

    private static int answer(String word)
    {
        switch (word.toUpperCase())
        {
            case "YES": return MXApplicationYesNoCancelException.YES;
            case "NO": return MXApplicationYesNoCancelException.NO;
            case "CANCEL": return MXApplicationYesNoCancelException.CANCEL;
            case "OK": return MXApplicationYesNoCancelException.OK;
            default: return Integer.parseInt(word);
        }
    }

    /** Makes the controls and components of the data, in order, before the beans (which they make). */
    private String makeControls()
    {
        StringBuilder report = new StringBuilder();
        for (String[] c : controlLines)
        {
            String[] w = c[0].split("\\s+");
            String type = null;
            String className = null;
            BaseInstance parent = null;
            for (int i = 2; i < w.length; i++)
                if (w[i].startsWith("parent="))
                    parent = controls.get(w[i].substring(7));
                else if (w[i].contains("."))
                    className = w[i];
                else
                    type = w[i];
            if (className == null)
                className = WebClientRuntime.getWebClientRuntime().getControlClass(type);
            BaseInstance control = app.createControl(w[1], className, type, parent, attributes(c[1]), false);
            controls.put(w[1], control);
            report.append("> control ").append(w[1]).append(" ").append(className).append("\n");
        }
        return report.toString();
    }

    /** Initializes the controls made, parents first, once the beans are loaded. */
    private String initializeControls() throws RemoteException
    {
        for (BaseInstance control : new ArrayList<BaseInstance>(controls.values()))
            if (control.getParentInstance() == null)
                initialize(control);
        return observe();
    }

    private void initialize(BaseInstance control)
    {
        control.initialize();
        List<BaseInstance> parts = new ArrayList<BaseInstance>(control.getChildren());
        if (control instanceof ControlInstance)
            parts.addAll(((ControlInstance) control).getComponents());
        for (BaseInstance child : parts)
            if (child.getParentInstance() == control)
                initialize(child);
    }

    /** The dialog a bean line's bean belongs to, or null for a bean of the screen. */
    private static String dialogOf(String[] b)
    {
        for (String part : b)
            if (part.startsWith("dialog="))
                return part.substring(7);
        return null;
    }

    private String loadBean(String[] b) throws RemoteException
    {
        String source = b.length > 3 ? b[3] : "-";
        DataBean parent = app.getAppBean();
        for (String part : b)
            if (part.startsWith("parent="))
                parent = app.getDataBean(part.substring(7));
        return load(b[1], b[2], parent, source.startsWith("rel:") || source.equals("-") ? null : source,
                    source.startsWith("rel:") ? source.substring(4) : null);
    }

    /**
     * The control that made the bean of that id, as the host makes every bean from one: the control
     * of that id, else the first whose datasrc names it, else one made for it.
     */
    private ControlInstance creator(String id)
    {
        ControlInstance control = session.findControl(id);
        for (ControlInstance named : session.getControls())
            if (control == null && id.equalsIgnoreCase(named.getProperty("datasrc")))
                control = named;
        if (control != null)
            return control;
        control = new ControlInstance();
        control.defineForHost(id, null, null, null, java.util.Collections.singletonMap("datasrc", id), session, false);
        return control;
    }

    private String load(String id, String className, DataBean parent, String object, String relationship) throws RemoteException
    {
        StringBuilder report = new StringBuilder("> load " + id + " " + className + "\n");
        try
        {
            bean = app.loadBean(id, className, parent, object, relationship, creator(id));
            report.append("  loaded\n");
        }
        catch (MXException e)
        {
            session.showMessageBox(null, e);
        }
        return report.append(observe()).toString();
    }

    /** Fires one event, "[bean.]type[=value]", through the host's dispatch; returns its report. */
    public String fire(String spec) throws RemoteException
    {
        String header = "> " + spec + "\n";
        int answer = -1;
        if (spec.contains("@"))
        {
            answer = answer(spec.substring(spec.lastIndexOf('@') + 1));
            spec = spec.substring(0, spec.lastIndexOf('@'));
        }
        String value = spec.contains("=") ? spec.substring(spec.indexOf('=') + 1) : null;
        String name = spec.contains("=") ? spec.substring(0, spec.indexOf('=')) : spec;
        DataBean target = bean;
        String controlId = null;
        BaseInstance control = null;
        if (name.contains("."))
        {
            String id = name.substring(0, name.indexOf('.'));
            control = controls.get(id);
            if (control == null && session.findControl(id) != null && session.findControl(id).getPage() != null)
                control = session.findControl(id);
            target = control == null ? app.getDataBean(id) : null;
            if (target == null && control == null && session.findControl(id) != null)
            {
                controlId = id;
                target = app.getDataBean(session.findControl(controlId).getProperty("datasrc"));
            }
            name = name.substring(name.indexOf('.') + 1);
        }
        WebClientEvent event = new WebClientEvent(name, control != null ? control.getId() : controlId != null ? controlId : target.getId(), value, session);
        event.setMessageReturn(answer);
        session.download.reset();
        result = control != null ? session.handleEvent(control, event) : session.handleEvent(target, event);
        returned = result instanceof Integer ? (Integer) result : null;
        String shown = result instanceof Object[] ? java.util.Arrays.deepToString((Object[]) result) : String.valueOf(result);
        return header + (result == null ? "" : "  returned " + shown + "\n") + observe();
    }

    /** What the user would see now, and the records changed since the last report. */
    private String observe() throws RemoteException
    {
        StringBuilder out = new StringBuilder();
        List<String> opened = new ArrayList<String>(session.dialogs);
        for (String m : session.messages)
            out.append("  ").append(m).append("\n");
        for (String d : session.dialogs)
            out.append("  dialog ").append(d).append("\n");
        for (WebClientEvent e : session.queuedEvents)
            out.append("  event ").append(e).append("\n");
        for (String r : session.rendered)
            out.append("  render ").append(r).append("\n");
        if (session.response.getBuffer().length() > 0)
            out.append("  response ").append(session.response).append("\n");
        if (session.download.size() > 0)
            out.append("  download ").append(session.download.size()).append(" bytes\n");
        session.rendered.clear();
        session.response.getBuffer().setLength(0);
        if (session.refreshes > 0)
            out.append("  refresh\n");
        session.messages.clear();
        session.dialogs.clear();
        session.queuedEvents.clear();
        session.refreshes = 0;
        try
        {
            if (app != null && app.getAppBean() != null && app.getAppBean().getMbo() != null)
                out.append("  current ").append(describe(app.getAppBean().getMbo())).append("\n");
        }
        catch (MXException e)
        {
            out.append("  current: error ").append(e.getMessage()).append("\n");
        }
        for (Mbo mbo : server.takeChanges())
            out.append("  changed ").append(describe(mbo)).append("\n");
        for (String[] b : beanLines)
            if (opened.contains(dialogOf(b)))
                out.append(loadBean(b));
        return out.toString();
    }

    public static String describe(MboRemote mbo) throws RemoteException
    {
        Mbo m = (Mbo) mbo;
        StringBuilder s = new StringBuilder(m.getName());
        s.append(m.toBeAdded() ? " (new)" : "").append(m.toBeDeleted() ? " (deleted)" : "").append(" {");
        boolean first = true;
        for (String attribute : m.getValues().keySet())
        {
            try
            {
                s.append(first ? "" : ", ").append(attribute.toUpperCase()).append("=").append(m.getString(attribute));
            }
            catch (MXException e)
            {
                s.append(attribute).append("=?");
            }
            first = false;
        }
        return s.append("}").toString();
    }

    private static Class<?> classOf(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalArgumentException("no class " + name);
        }
    }

    private static Object newInstance(String name)
    {
        try
        {
            return classOf(name).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("cannot create " + name, e);
        }
    }
}
