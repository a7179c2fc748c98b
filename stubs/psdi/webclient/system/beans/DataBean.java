// Stand-in of the host: the bean behind a page, dialog or table, over one set of records. The host
// creates it by class name, hands it the session, its app, parent and data source, fetches its set
// (getMboSetRemote) and calls initialize; an event calls the public method named like it.
package psdi.webclient.system.beans;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.server.MXServer;
import psdi.util.BitFlag;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BoundComponentInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class DataBean
{
    /** What an event's method returns: the event is handled, or goes on to the host's own handling. */
    public static final int EVENT_HANDLED = 1;
    public static final int EVENT_CONTINUE = 0;

    /** The category of the beans' entries in the web client's log. */
    protected static final String LOG_CATEGORY = "databean";
    protected AppInstance app;
    protected DataBean parent;
    protected MboSetRemote mboSetRemote;
    protected WebClientSession clientSession;
    protected SessionContext sessionContext;
    protected MboData currentRecordData;
    protected String appWhere;
    /** The rows the host fetched for the table; the stand-in host reads the records directly. */
    protected Vector<MboData> tableData;
    /** The first row of the table's page. */
    protected int startrow;
    protected boolean mbosetfromzombie;
    protected boolean resetRemote;
    protected String mboName;
    protected String parentRelationship;
    /** The event that made the host create the bean: the one that opened its dialog. */
    protected WebClientEvent creatingEvent;
    protected int currentRow;
    private String returnAttribute;
    /** The query by example the user typed, by attribute. */
    protected Hashtable<String, String> qbeAttributes = new Hashtable<String, String>();
    /** The query by example the screen gives the table (properties defaultqbe.ATTRIBUTE of the control of the bean's id). */
    protected Hashtable<String, String> defaultQbe = new Hashtable<String, String>();
    protected BitFlag tableStateFlags = new BitFlag(0);
    private final List<DataBeanListener> listeners = new ArrayList<DataBeanListener>();
    private final List<DataBean> listeningBeans = new ArrayList<DataBean>();
    protected String id;
    private String relationship;

    /** The host's definition of the bean: its id, app, parent bean and data source. */
    public void defineForHost(String id, AppInstance app, DataBean parent, String mboName, String relationship)
    {
        this.id = id;
        this.app = app;
        this.parent = parent;
        this.mboName = mboName;
        this.parentRelationship = relationship;
    }

    /** The control that made the bean (the dialog or mini-app that holds it), as the host hands it on. */
    protected ControlInstance creator;

    public ControlInstance getCreator()
    {
        return creator;
    }

    public void setCreator(ControlInstance creator)
    {
        this.creator = creator;
    }

    /** The host's start of the bean: set up, set fetched, initialized. */
    public void startForHost(SessionContext session) throws MXException, RemoteException
    {
        if (session.getCurrentEvent() == null)
            session.setCurrentEvent(new WebClientEvent("load", id, null, session));
        creatingEvent = session.getCurrentEvent();
        setupBean(session);
        getMboSet();
        ControlInstance control = clientSession.findControl(id);
        if (control != null)
            for (Map.Entry<String, String> e : control.getProperties().entrySet())
                if (e.getKey().toLowerCase().startsWith("defaultqbe."))
                {
                    defaultQbe.put(e.getKey().substring(11), e.getValue());
                    setQbe(e.getKey().substring(11), e.getValue());
                }
        initialize();
    }

    /** A bean made by a bean: its id, and its set under a relationship of the parent's record. */
    public void setId(String id)
    {
        this.id = id;
    }

    public void setParent(DataBean parent, String relationship)
    {
        this.parent = parent;
        this.parentRelationship = relationship;
        this.app = parent.app;
    }

    public void setupBean(SessionContext session)
    {
        setupBean(session.getMasterInstance());
    }

    public void setupBean(WebClientSession session)
    {
        this.clientSession = session;
        this.sessionContext = session;
        if (app == null)
            app = session.getCurrentApp();
    }

    protected void initialize() throws MXException, RemoteException
    {
        getMboSet();
    }

    /** The bean's set: the parent's current record's relationship, or its object's table. */
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
    {
        if (parent != null && parentRelationship != null)
        {
            MboRemote owner = parent.getMbo();
            return owner == null ? null : owner.getMboSet(parentRelationship);
        }
        if (mboName != null)
            return MXServer.getMXServer().getMboSet(mboName, clientSession.getUserInfo());
        return parent == null ? null : parent.getMboSet();
    }

    /** The parent's record the set was fetched for, when the bean is over a relationship of it. */
    private MboRemote fetchedFor;

    /** The bean's set; one over a relationship of the parent's record follows the parent's current record. */
    public MboSetRemote getMboSet() throws MXException, RemoteException
    {
        MboRemote owner = parent != null && parentRelationship != null ? parent.getMbo() : null;
        if (owner != fetchedFor)
            mboSetRemote = null;
        if (mboSetRemote == null)
        {
            fetchedFor = owner;
            mboSetRemote = getMboSetRemote();
            if (mboSetRemote instanceof MboSet)
                ((MboSet) mboSetRemote).fetchIfQueryChanged();
        }
        return mboSetRemote;
    }

    /** The record of the row the user is on. */
    public MboRemote getMbo() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        return set == null ? null : set.getMbo(getCurrentRow());
    }

    public MboRemote getMbo(int row) throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        return set == null ? null : set.getMbo(row);
    }

    /**
     * The record of that unique id in the bean's set, made current. One the set doesn't hold is
     * queried by its id (also one kept under a relationship) and put in the set; null when there is none.
     */
    public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        for (int i = 0; set != null && set.getMbo(i) != null; i++)
            if (set.getMbo(i).getUniqueIDValue() == id)
                return set.moveTo(i);
        MboRemote kept = set instanceof MboSet ? set.getMboForUniqueId(id) : null;
        if (kept == null)
            return null;
        ((MboSet) set).getRows().add((Mbo) kept);
        return set.moveTo(set.count() - 1);
    }

    /** The table's count of records. */
    public int count() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        return set == null ? 0 : set.count();
    }

    /** Makes that row of the set the current one; false when there is none. */
    protected boolean moveTo(int row) throws MXException, RemoteException
    {
        return getMboSet().moveTo(row) != null;
    }

    /** A table row clicked: the row of the event's value becomes current. */
    public int highlightrow() throws MXException
    {
        return highlightrow(getRowIndexFromEvent(clientSession.getCurrentEvent()));
    }

    public int highlightrow(int row) throws MXException
    {
        try
        {
            moveTo(row);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return EVENT_HANDLED;
    }

    /** The table's new-row button: a new record in the set, made current. */
    public int addrow() throws MXException
    {
        try
        {
            getMboSet().add();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return EVENT_HANDLED;
    }

    public void handleRemoteException(RemoteException e) throws MXException
    {
        throw new MXSystemException("system", "remoteexception", e);
    }

    public MboValueData getMboValueData(int row, String attribute) throws MXException, RemoteException
    {
        return getMbo(row).getMboValueData(attribute);
    }

    public String getMboName() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        return set != null ? set.getName() : mboName;
    }

    public String getId()
    {
        return id;
    }

    /** The current record's unique id; -1 without one. */
    public long getUniqueIdValue() throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        return mbo == null ? -1 : mbo.getUniqueIDValue();
    }

    public String getUniqueIdName() throws MXException, RemoteException
    {
        return getMboSet().getMboSetInfo().getUniqueIDName();
    }

    public void moveToUniqueId(long uniqueId) throws MXException, RemoteException
    {
        getMboForUniqueId(uniqueId);
    }

    public boolean isEmpty() throws MXException, RemoteException
    {
        return getMboSet() == null || getMboSet().isEmpty();
    }

    public void setCurrentRow(int row) throws MXException, RemoteException
    {
        getMboSet().moveTo(row);
    }

    /** Raises the application error the bean's records hold: the stand-in's records hold none. */
    public void checkForAppError() throws MXException
    {
    }

    public DataBean getParent()
    {
        return parent;
    }

    public MXSession getMXSession()
    {
        return clientSession == null ? null : clientSession.getMXSession();
    }

    public String getString(String attribute) throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        return mbo == null ? "" : mbo.getString(attribute);
    }

    public boolean getBoolean(String attribute) throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        return mbo != null && mbo.getBoolean(attribute);
    }

    public Date getDate(String attribute) throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        return mbo == null ? null : mbo.getDate(attribute);
    }

    /** Whether the bean's records have the attribute: the current record holds a value under it. */
    public boolean isAttribute(String attribute) throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        return mbo instanceof Mbo && ((Mbo) mbo).getValues().containsKey(attribute);
    }

    /** The value picked in a lookup: the picked record's value of the attribute. */
    public void setValue(String attribute, MboRemote picked) throws MXException
    {
        try
        {
            getMbo().setValue(attribute, picked.getString(attribute));
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    /** The current record, or a new record that is not added when there is none. */
    public MboRemote getMboOrZombie() throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        return mbo != null ? mbo : MXServer.getMXServer().createMbo(getMboName(), null);
    }

    public boolean isModifiedRow() throws MXException
    {
        try
        {
            return getMbo() != null && getMbo().isModified();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
            return false;
        }
    }

    /** The row the user is on: the row the set shows, which a loop of the code over the set doesn't move; the first before one is moved to. */
    public int getCurrentRow() throws MXException, RemoteException
    {
        return Math.max(0, shownRow());
    }

    /** The row the set shows; -1 before its first record. */
    protected int shownRow() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        return set instanceof MboSet ? ((MboSet) set).getShownRow() : set.getCurrentPosition();
    }

    /** The row is selected and made current. */
    public void select(int row) throws MXException, RemoteException
    {
        getMboSet().moveTo(row).select();
    }

    /** The app the records are used in: the bean's app. */
    public void setApp() throws MXException, RemoteException
    {
        setApp(app == null ? null : app.getId());
    }

    public void setApp(String appName) throws RemoteException
    {
        if (mboSetRemote != null)
            mboSetRemote.setApp(appName);
    }

    /** The value new records of a default-value page get: the host's defaults are not kept. */
    public void setDefaultValue(String attribute, String value) throws MXException
    {
    }

    public void setDefaultValue(String attribute, MboRemote value) throws MXException
    {
    }

    /** The host's check of the current record: the stand-in finds nothing wrong. */
    public void validateMbo() throws MXException, RemoteException
    {
    }

    public void setValue(String attribute, String value) throws MXException
    {
        try
        {
            getMbo().setValue(attribute, value);
            afterSetValue(attribute);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    /** The value picked in a lookup for a table row: the picked record's value of the attribute. */
    public void setValue(int row, String attribute, MboRemote value) throws MXException
    {
        try
        {
            setValue(row, attribute, value.getString(attribute), MboConstants.NONE);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    /** A field of a table row edited: the value is set on the row's record, then afterSetValue. */
    public void setValue(int row, String attribute, String value, long accessModifier) throws MXException
    {
        try
        {
            getMbo(row).setValue(attribute, value, accessModifier);
            afterSetValue(attribute);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    /** Called after a field was set through the bean. */
    protected void afterSetValue(String attribute) throws MXException, RemoteException
    {
    }

    /** A field's change event: its value is set on the current record, in the attribute its control names. */
    public int setvalue() throws MXException, RemoteException
    {
        WebClientEvent event = clientSession.getCurrentEvent();
        String attribute = clientSession.getCurrentEventHandler().getProperty("dataattribute");
        setValue(getCurrentRow(), attribute, event.getValueString(), MboConstants.NONE);
        return EVENT_HANDLED;
    }

    public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException
    {
        getMbo().setValue(attribute, value, accessModifier);
    }

    /** A field on the screen edited: its control's DATAATTRIBUTE of the current record takes the value. */
    public void setValueFromComponent(BoundComponentInstance component, WebClientEvent event, String value) throws MXException
    {
        setValue(component.getControl().getProperty("dataattribute"), value);
    }

    public Vector getSelection() throws MXException, RemoteException
    {
        return getMboSet().getSelection();
    }

    /** A table row's check box: the row of the event's value is selected, or unselected. */
    public int toggleselectrow() throws MXException, RemoteException
    {
        MboRemote mbo = getMbo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
        if (mbo.isSelected())
            mbo.unselect();
        else
            mbo.select();
        return EVENT_HANDLED;
    }

    /** The table's select-all check box: every row is selected, or all unselected when all were. */
    public int toggleselectallrows() throws MXException
    {
        try
        {
            MboSetRemote set = getMboSet();
            boolean all = set.count() > 0;
            for (int i = 0; set.getMbo(i) != null; i++)
                all &= set.getMbo(i).isSelected();
            for (int i = 0; set.getMbo(i) != null; i++)
                if (all)
                    set.getMbo(i).unselect();
                else
                    set.getMbo(i).select();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remoteexception", e);
        }
        return EVENT_HANDLED;
    }

    /** Every row of the table is selected. */
    public void selectAll() throws MXException, RemoteException
    {
        MboSetRemote set = getMboSet();
        for (int i = 0; set.getMbo(i) != null; i++)
            set.getMbo(i).select();
    }

    public int getRowIndexFromEvent(WebClientEvent event)
    {
        return event.getRow() >= 0 ? event.getRow() : Integer.parseInt(event.getValueString().trim());
    }

    /** A lookup's row chosen: the row of the event becomes current. */
    public int selectrecord() throws MXException, RemoteException
    {
        moveTo(getRowIndexFromEvent(clientSession.getCurrentEvent()));
        return EVENT_HANDLED;
    }

    /** A table row's delete mark: the row of the event's value (else the current row) is deleted or undeleted. */
    public int toggledeleterow() throws MXException
    {
        try
        {
            WebClientEvent event = clientSession.getCurrentEvent();
            int row = event == null || event.getValue() == null ? getCurrentRow() : getRowIndexFromEvent(event);
            if (getMbo(row).toBeDeleted())
                undelete(row);
            else
                delete(row);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return EVENT_HANDLED;
    }

    public void delete(int row) throws MXException, RemoteException
    {
        getMbo(row).delete();
    }

    public void undelete(int row) throws MXException, RemoteException
    {
        getMbo(row).undelete();
    }

    /** The current record marked for deletion. */
    public void delete() throws MXException, RemoteException
    {
        delete(getCurrentRow());
    }

    public void undelete() throws MXException, RemoteException
    {
        undelete(getCurrentRow());
    }

    public MboValueData getMboValueData(String attribute) throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        return mbo == null ? null : mbo.getMboValueData(attribute);
    }

    /** The host's checks before a save; none here. */
    public void preSaveChecks() throws MXException, RemoteException
    {
    }

    /** The object the bean's set is opened on, when it has no relationship. */
    public void setMboName(String mboName)
    {
        this.mboName = mboName;
    }

    public boolean isTableStateFlagSet(long flag)
    {
        return tableStateFlags.isFlagSet(flag);
    }

    public void validate() throws MXException, RemoteException
    {
    }

    /** The host would ask to save changes first; the stand-in goes on. */
    public boolean saveYesNoCheck() throws MXException
    {
        return true;
    }

    /** A lookup's choice comes back: a text value goes into the field the lookup was opened for. */
    public void returnLookupValue(Object value) throws MXException, RemoteException
    {
        if (value instanceof String && returnAttribute != null && getMbo() != null)
            getMbo().setValue(returnAttribute, (String) value);
    }

    public void setReturnAttribute(String attribute)
    {
        this.returnAttribute = attribute;
    }

    public String getReturnAttribute()
    {
        return returnAttribute;
    }

    public void setReturnComponentId(String componentId)
    {
    }

    /** The component the lookup's value goes back to. */
    public void setReturnComponent(BoundComponentInstance component)
    {
    }

    /** The table's rows are fetched again when it is drawn next. */
    public void invalidateTableData()
    {
    }

    /** The values the attribute of the row's record may take: its child records under ATTRIBUTE + "LIST" (STATUSLIST); null without them. */
    public MboSetRemote getList(int token, String attribute) throws MXException, RemoteException
    {
        MboRemote mbo = getMbo(token);
        String list = attribute.toUpperCase() + "LIST";
        return mbo instanceof Mbo && ((Mbo) mbo).getRelatedSets().containsKey(list) ? mbo.getMboSet(list) : null;
    }

    public void setAppWhere(String where) throws MXException, RemoteException
    {
        this.appWhere = where;
    }

    public void setQbe(String attribute, String value) throws MXException
    {
        qbeAttributes.put(attribute, value);
        try
        {
            getMboSet().setQbe(attribute, value);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    public void setUserWhere(String where) throws MXException, RemoteException
    {
        getMboSet().setUserWhere(where);
    }

    /** The set a download of the table takes its rows from. */
    public MboSetRemote getRemoteForDownload() throws RemoteException, MXException
    {
        return getMboSet();
    }

    /** The index of a row in the table data, which the stand-in host takes now from the set's records. */
    public int getCacheRowIndex(int row) throws MXException
    {
        try
        {
            tableData = new Vector<MboData>();
            for (int i = 0; getMbo(i) != null; i++)
                tableData.add(new MboData((Mbo) getMbo(i)));
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return row;
    }

    /** The current row is checked before another is added: the stand-in's records are always valid. */
    public void validateRow() throws MXException, RemoteException
    {
    }

    /** A new record in the set, made the current row. */
    public void insert() throws MXException, RemoteException
    {
        getMboSet().add();
        currentRow = getCurrentRow();
    }

    /** A new record at that row of the table: the stand-in's new records go at the end. */
    public void insert(int row) throws MXException, RemoteException
    {
        insert();
    }

    public void insertAtEnd() throws MXException, RemoteException
    {
        insert();
    }

    /** The index of the last record fetched. */
    public int getLastFetchIndex() throws MXException, RemoteException
    {
        return count() - 1;
    }

    /** The last row of the table's page shown. */
    public int getEndRow() throws MXException, RemoteException
    {
        return Math.min(startrow + 20, count()) - 1;
    }

    /** The current record is deleted and taken out of the set, as a row added and cancelled. */
    public void deleteAndRemove() throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        if (mbo != null)
        {
            mbo.delete();
            getMboSet().remove(mbo);
        }
    }

    /** The table's previous page. */
    public int scrollprev() throws MXException
    {
        startrow = Math.max(0, startrow - 20);
        return EVENT_HANDLED;
    }

    /** The table's next page. */
    public int scrollnext() throws MXException
    {
        startrow += 20;
        return EVENT_HANDLED;
    }

    /** The record after the current one is made current, when there is one; after the code's own reset, the first. */
    public void next() throws MXException
    {
        try
        {
            MboSetRemote set = getMboSet();
            if (set != null && set.getMbo(shownRow() + 1) != null)
                set.moveTo(shownRow() + 1);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    /** A new row is marked unedited, and taken out again when its dialog is cancelled: the stand-in host keeps it. */
    public void setNewRowUnedited(boolean unedited)
    {
    }

    public void setRemoveOnCancel(int row)
    {
    }

    /** A record of the bean's object that belongs to no set. */
    public MboRemote getZombie() throws MXException, RemoteException
    {
        return MXServer.getMXServer().createMbo(getMboName(), null);
    }

    /** The filter's clear: the query is cleared and the set fetched again. */
    public int clearfilter() throws MXException
    {
        try
        {
            resetQbe();
            reset();
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
        return EVENT_HANDLED;
    }

    /** The filter values typed are forgotten: the query is cleared. */
    public void clearQbeAttributes() throws MXException, RemoteException
    {
        resetQbe();
    }

    /** The query is cleared. */
    public void resetQbe() throws MXException, RemoteException
    {
        qbeAttributes.clear();
        getMboSet().resetQbe();
    }

    public void setQbeExactMatch(boolean exact) throws MXException, RemoteException
    {
        getMboSet().setQbeExactMatch(exact);
    }

    public Hashtable getQbeAttributes()
    {
        return qbeAttributes;
    }

    public BitFlag getTableStateFlags()
    {
        return tableStateFlags;
    }


    public String getQbe(String attribute) throws MXException
    {
        try
        {
            return getMboSet().getQbe(attribute);
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
            return null;
        }
    }

    /** The table's filter: the set is fetched again with the filter values. */
    public int filterrows() throws MXException
    {
        reset();
        return EVENT_HANDLED;
    }

    /** The where clause the set is fetched with, all its parts joined. */
    public String getCompleteWhere() throws MXException, RemoteException
    {
        return getMboSet().getCompleteWhere();
    }

    /** Called by the host after each event the bean handled. */
    public void setLastEventHandled(WebClientEvent event)
    {
    }

    /** The bean lets go of its set and its rows: the next use fetches the set anew (from its parent's record now). */
    public void clearBean() throws MXException, RemoteException
    {
        mboSetRemote = null;
    }

    /** The method of that name, without arguments, called on the current record. */
    public Object callRemoteMethod(String methodName) throws MXException, RemoteException, NoSuchMethodException
    {
        MboRemote mbo = getMbo();
        try
        {
            return mbo.getClass().getMethod(methodName).invoke(mbo);
        }
        catch (IllegalAccessException e)
        {
            throw new NoSuchMethodException(methodName);
        }
        catch (InvocationTargetException e)
        {
            throw thrownBy(e);
        }
    }

    public void reset() throws MXException
    {
        try
        {
            if (mboSetRemote != null)
            {
                if (appWhere != null)
                    mboSetRemote.setWhere(appWhere);
                mboSetRemote.reset();
            }
        }
        catch (RemoteException e)
        {
            handleRemoteException(e);
        }
    }

    public void save() throws MXException
    {
        try
        {
            if (getMboSet() != null)
                getMboSet().save();
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remoteexception", e);
        }
    }

    /** Whether a record of the bean's set, or a record under one, has changes not yet saved. */
    public boolean toBeSaved() throws MXException
    {
        try
        {
            MboSetRemote set = getMboSet();
            return set instanceof MboSet && toBeSaved(((MboSet) set).getRows(), new java.util.HashSet<Mbo>());
        }
        catch (RemoteException e)
        {
            throw new MXSystemException("system", "remoteexception", e);
        }
    }

    private static boolean toBeSaved(java.util.List<Mbo> records, java.util.Set<Mbo> seen) throws RemoteException
    {
        for (Mbo mbo : records)
            if (seen.add(mbo))
            {
                if (mbo.toBeSaved())
                    return true;
                for (MboSet child : mbo.getRelatedSets().values())
                    if (toBeSaved(child.getRows(), seen))
                        return true;
            }
        return false;
    }

    /** Saves the set that holds the record. */
    public void save(MboRemote mbo) throws MXException, RemoteException
    {
        mbo.getThisMboSet().save();
    }

    /** The dialog's OK: the bean's set is saved. */
    public int execute() throws MXException, RemoteException
    {
        save();
        return EVENT_HANDLED;
    }

    public int cancelDialog() throws MXException, RemoteException
    {
        return EVENT_HANDLED;
    }

    /** The host shows the user the director's next step: the stand-in host shows none. */
    protected void getWorkflowDirections(psdi.workflow.WorkflowDirector director) throws MXException
    {
    }

    /** The host closes the bean when its dialog closes: it has nothing to let go of here. */
    public void close()
    {
    }

    /** The electronic signature the option asks for: the stand-in host asks for none. */
    public void checkESigAuthenticated(String option) throws MXException, RemoteException
    {
    }

    /** Redraw requests: the stand-in host has nothing to redraw. */
    public void refreshTable() throws MXException
    {
    }

    public void reloadTable() throws MXException
    {
    }

    /** The table of the bean is drawn again: the session counts it as a refresh. */
    public void sendRefreshTable()
    {
        clientSession.queueRefreshEvent();
    }

    public void addListener(DataBeanListener listener)
    {
        listeners.add(listener);
    }

    /** Another bean that hears when this bean's set changes (its structureChangedEvent). */
    public void addListener(DataBean listener)
    {
        listeningBeans.add(listener);
    }

    public void structureChangedEvent(DataBean bean)
    {
    }

    /** Another bean's data changed: a bean keeps nothing drawn to redo. */
    public void dataChangedEvent(DataBean speaker)
    {
    }

    public void removeListener(DataBeanListener listener)
    {
        listeners.remove(listener);
    }

    /** The controls that listen to the bean hear that its data, or its set, changed. */
    public void fireDataChangedEvent()
    {
        for (DataBeanListener listener : new ArrayList<DataBeanListener>(listeners))
            listener.dataChangedEvent(this);
    }

    public void fireStructureChangedEvent()
    {
        fireStructureChangedEvent(this);
    }

    public void fireStructureChangedEvent(DataBean speaker)
    {
        for (DataBeanListener listener : new ArrayList<DataBeanListener>(listeners))
            listener.structureChangedEvent(speaker);
        for (DataBean listener : new ArrayList<DataBean>(listeningBeans))
            listener.structureChangedEvent(speaker);
    }

    public void fireDataChangedEvent(DataBean bean)
    {
    }

    public void fireChildChangedEvent()
    {
    }

    /** A move in a hierarchy (such as an item structure) asked for from the bean: the host's dialog. */
    public int hierarchicalmove() throws MXException, RemoteException
    {
        return EVENT_HANDLED;
    }

    /** The record shown now, as the host keeps it for the page. */
    protected void setCurrentRecordData(MboRemote mbo) throws MXException, RemoteException
    {
        currentRecordData = mbo instanceof Mbo ? new MboData(((Mbo) mbo).getValues()) : null;
    }

    /**
     * The host's dispatch of an event: the bean's public method named like the event, without
     * arguments, with the event as its one argument or with the event's value as its one text
     * argument (as the host's own pages call such a method); else the parent bean's; 0 when none has one.
     */
    public int dispatchForHost(WebClientEvent event) throws MXException, RemoteException
    {
        Object result = dispatch(event);
        return result == NO_METHOD ? 0 : result instanceof Integer ? (Integer) result : 1;
    }

    private static final Object NO_METHOD = new Object();

    /** The same dispatch, giving what the method returned (null without one), as a control's page reads it from its bean. */
    public Object invokeForHost(WebClientEvent event) throws MXException, RemoteException
    {
        Object result = dispatch(event);
        return result == NO_METHOD ? null : result;
    }

    private Object dispatch(WebClientEvent event) throws MXException, RemoteException
    {
        for (Class<?>[] types : new Class<?>[][] { {}, { WebClientEvent.class }, { String.class } })
        {
            try
            {
                getClass().getMethod(event.getType(), types);
                return callForHost(event, this, event.getType(), types, types.length == 0 ? new Object[0]
                    : new Object[] { types[0] == String.class ? event.getValueString() : event });
            }
            catch (NoSuchMethodException e)
            {
                // try the next form
            }
        }
        return parent != null ? parent.dispatch(event) : NO_METHOD;
    }

    /** A "callMethod" event: the method its value names is called on this bean. */
    public int callMethod(WebClientEvent event) throws MXException, RemoteException
    {
        return callMethod(event, new Class[0], new Object[0]);
    }

    public int callMethod(WebClientEvent event, Class[] parameterTypes, Object[] arguments) throws MXException, RemoteException
    {
        return findAndCallMethod(event, this, event.getValueString(), parameterTypes, arguments);
    }

    /** Calls the public method of that name on the bean; what it returns, or 1 when it returns no number. */
    protected int findAndCallMethod(WebClientEvent event, DataBean target, String methodName, Class[] parameterTypes, Object[] arguments) throws MXException, RemoteException
    {
        Object result = callForHost(event, target, methodName, parameterTypes, arguments);
        return result instanceof Integer ? (Integer) result : 1;
    }

    private Object callForHost(WebClientEvent event, DataBean target, String methodName, Class[] parameterTypes, Object[] arguments) throws MXException, RemoteException
    {
        try
        {
            return target.getClass().getMethod(methodName, parameterTypes).invoke(target, arguments);
        }
        catch (InvocationTargetException e)
        {
            throw thrownBy(e);
        }
        catch (NoSuchMethodException | IllegalAccessException e)
        {
            throw new MXSystemException("system", "nomethod", new Object[] { methodName }, e);
        }
    }

    /** What a method the host called threw, as the host passes it on: the host's errors as they are, any other checked one as a system error. */
    public static MXException thrownBy(InvocationTargetException e) throws RemoteException
    {
        Throwable cause = e.getCause();
        if (cause instanceof MXException)
            return (MXException) cause;
        if (cause instanceof RemoteException)
            throw (RemoteException) cause;
        if (cause instanceof RuntimeException)
            throw (RuntimeException) cause;
        if (cause instanceof Error)
            throw (Error) cause;
        return new MXSystemException("system", "exception", new Object[] { cause }, cause);
    }

    public String toString()
    {
        return getClass().getSimpleName() + "(" + id + ")";
    }
}
