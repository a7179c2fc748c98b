// Stand-in of the host's scheduler: the bean of a tree grid mini-app (a Gantt or resource view).
// Its project is the app's current record (SKDPROJECTID); its settings are the server's; its
// labels are the messages of the group "scheduler"; its files are those of the mini-apps folder
// under "scheduler/". A session of the stand-in host has no scheduler state of a Gantt. Its tooltips
// are FreeMarker templates by name (the copy of the user's site in SKDTEMPLATES, else the stock one
// in SCHTOOLTIP; none gives an empty tooltip), filled from the tooltip model (BaseSchedulerTooltipModel)
// and the values under the pointer (by name in any case), then their own markers by the view's resolver.
package com.ibm.tivoli.maximo.miniapps.scheduler;

import java.io.IOException;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.function.UnaryOperator;

import com.ibm.tivoli.maximo.miniapps.control.HasOptions;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.DynamicTooltip;
import com.ibm.tivoli.maximo.miniapps.scheduler.tooltips.fm.BaseSchedulerTooltipModel;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.service.SKDAppServiceBeanRemote;
import com.ibm.tivoli.maximo.util.Supplier;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MaxMessage;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.session.WebClientSession;

public class AbstractTreeGridMiniAppBean extends DataBean implements HasOptions
{
    /** A shift (or a break) of a resource on a day, from start to end. */
    public static class ShiftInfo
    {
        /** What the calendar says of a shift: its number and description. */
        public static class WorkTime
        {
            private final String shiftNum;
            private final String description;

            public WorkTime(String shiftNum, String description)
            {
                this.shiftNum = shiftNum;
                this.description = description;
            }

            public String getShiftNum()
            {
                return shiftNum;
            }

            public String getShiftDescription()
            {
                return description;
            }
        }

        public WorkTime shiftWorkTime;
        public WorkTime calendarInfo;
        public Date start;
        public Date end;
    }

    protected UIOptions uiOptions;

    public static SKDAppServiceBeanRemote getSKDAppServiceBean(WebClientSession session)
    {
        return null;
    }

    public SKDAppServiceBeanRemote getSKDAppServiceBean()
    {
        return getSKDAppServiceBean(clientSession);
    }

    public UserInfo getUserInfo()
    {
        return clientSession.getUserInfo();
    }

    public WebClientSession getClientSession()
    {
        return clientSession;
    }

    /** The project of the view: the SKDPROJECTID of the app's current record. */
    public String getCurrentProjectId()
    {
        try
        {
            return app.getAppBean().getMbo().getString("SKDPROJECTID");
        }
        catch (MXException | RemoteException e)
        {
            return null;
        }
    }

    public String label(String key)
    {
        return MaxMessage.find("scheduler", key).getMessage();
    }

    /** The label, or the text given when there is no message of that key. */
    public String label(String key, String defaultText)
    {
        String text = label(key);
        return text.equals("scheduler#" + key) ? defaultText : text;
    }

    /** A file of the scheduler mini-apps, or null. */
    public String getApplicationResource(String path)
    {
        return creator instanceof MiniAppControl ? ((MiniAppControl) creator).loadMiniAppResource("scheduler/" + path) : null;
    }

    /** The scheduler's settings: those of the server. */
    public Properties getSchedulerProperties() throws IOException, MXException
    {
        return new Properties()
        {
            public String getProperty(String name)
            {
                String value = super.getProperty(name);
                return value != null ? value : MXServer.getMXServer().getSetting(name);
            }
        };
    }

    public SKDUIInfo loadSKDUIInfo() throws MXException, IOException
    {
        return new SKDUIInfo(getUserInfo().getLocale());
    }

    public MXSerializationHelper getSerializationHelper()
    {
        return new MXSerializationHelper(this::getUserInfo);
    }

    /** The options of the view, made once for its project. */
    public UIOptions getUIOptions()
    {
        if (uiOptions == null)
            try
            {
                uiOptions = createUIOptions(getCurrentProjectId());
            }
            catch (IOException | MXException e)
            {
                throw new IllegalStateException(e);
            }
        return uiOptions;
    }

    protected UIOptions createUIOptions(String projectId) throws IOException, MXException
    {
        return new UIOptions(getSchedulerProperties());
    }

    public Supplier<UIOptions> uiOptionsSupplier()
    {
        return this::getUIOptions;
    }

    public Supplier<AbstractTreeGridMiniAppBean> beanSupplier()
    {
        return () -> this;
    }

    /** The id the tree grid keeps the user's layout of the view under. */
    public String CfgId(String id)
    {
        return id;
    }

    public Map<String, ?> getOptions()
    {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("appname", app.getId());
        options.put("projectid", getCurrentProjectId());
        return options;
    }

    protected void addFilterToggle(UIOptions opts)
    {
        opts.toolbar.addItem("FILTERTOGGLE");
    }

    protected void addQuickSearch(UIOptions opts)
    {
        opts.toolbar.addItem("SEARCH");
    }

    protected void addGotoToolbarOptions(UIOptions opts)
    {
        opts.toolbar.addItem("GOTOTODAY");
        opts.toolbar.addItem("GOTOSELECTDAY");
    }

    protected void addZoomToToolbarOptions(UIOptions opts)
    {
        opts.toolbar.addItem("ZoomIn");
        opts.toolbar.addItem("ZoomOut");
    }

    protected void addPrintPDFAction(UIOptions opts)
    {
        opts.toolbar.addItem("PRINTPDF");
    }

    protected void addRefreshResource(UIOptions opts)
    {
        opts.toolbar.addItem("REFRESH");
    }

    /** The header printed above the Gantt: the stand-in host prints none. */
    protected void setGanttPrintHeader(UIOptions opts) throws RemoteException, MXException
    {
    }

    /** The tooltip of the template named, for the values under the pointer, its own markers filled by the resolver. */
    protected DynamicTooltip tooltip(String name, Map<String, ?> values, UnaryOperator<String> resolver)
        throws MXException, RemoteException, IOException, TemplateException
    {
        MboRemote found = null;
        String[][] tables = { { "SKDTEMPLATES", "templatename=:1 and siteid=:2" }, { "SCHTOOLTIP", "name=:1" } };
        for (int i = 0; i < tables.length && found == null; i++)
        {
            SqlFormat where = new SqlFormat(tables[i][1]);
            where.setObject(1, "ALN", name);
            if (i == 0)
                where.setObject(2, "ALN", getUserInfo().getInsertSite());
            MboSetRemote templates = MXServer.getMXServer().getMboSet(tables[i][0], getUserInfo());
            templates.setWhere(where.format());
            templates.reset();
            found = templates.getMbo(0);
        }
        if (found == null)
            return new DynamicTooltip("");
        Map<String, Object> model = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        model.putAll(values);
        model.putAll(new BaseSchedulerTooltipModel(this));
        StringWriter text = new StringWriter();
        new Template(name, found.getString("TEMPLATE"), new Configuration(Configuration.VERSION_2_3_34)).process(model, text);
        return new DynamicTooltip(resolver.apply(text.toString()));
    }
}
