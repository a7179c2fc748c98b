// Stand-in of the host: the business-object server. One instance holds the settings, an in-memory
// table of records for each object name, the record and set class each object uses, the
// registered services, and a journal of the records changed since it was last read.
package psdi.server;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import psdi.app.signature.SignatureCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MaxMessage;
import psdi.util.MXSystemException;

public class MXServer implements psdi.mbo.MboServerInterface
{
    private static MXServer server = new MXServer();
    private final BulletinBoard bulletinBoard = new BulletinBoard();

    private final Properties settings = new Properties();
    private final Map<String, List<Mbo>> tables = new TreeMap<String, List<Mbo>>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Class<? extends Mbo>> mboClasses = new TreeMap<String, Class<? extends Mbo>>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Class<? extends MboSet>> setClasses = new TreeMap<String, Class<? extends MboSet>>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Object> services = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final Set<Mbo> changes = new LinkedHashSet<Mbo>();
    private final Map<Long, Mbo> records = new java.util.HashMap<Long, Mbo>();
    private final MaximoDD maximoDD = new MaximoDD();
    private final DBManager dbManager = new DBManager(this);
    private final Map<String, Object[]> autoKeys = new TreeMap<String, Object[]>(String.CASE_INSENSITIVE_ORDER);

    public static MXServer getMXServer()
    {
        return server;
    }

    /** Starts over with an empty server, as a new run of the host does. */
    public static MXServer restart()
    {
        server.dbManager.shutdown();
        server = new MXServer();
        return server;
    }

    /** A setting, as the stand-in's own parts read it. */
    public String getSetting(String name)
    {
        return settings.getProperty(name);
    }

    public String getProperty(String name) throws RemoteException
    {
        return settings.getProperty(name);
    }

    /** A setting as the user sees it: the same for every user here. */
    public String getProperty(String name, UserInfo userInfo)
    {
        return settings.getProperty(name);
    }

    public void setProperty(String name, String value)
    {
        settings.setProperty(name, value);
    }

    public static boolean isMTEnabled()
    {
        return "1".equals(server.settings.getProperty("mxe.mt.enabled"));
    }

    public static int getTenantContext()
    {
        String tenant = server.settings.getProperty("mxe.mt.tenantcontext");
        return tenant == null ? 0 : Integer.parseInt(tenant.trim());
    }

    public MXServerInfo getMXServerInfo()
    {
        return new MXServerInfo("1".equals(settings.getProperty("mxe.useAppServerSecurity")));
    }

    public MaximoDD getMaximoDD()
    {
        return maximoDD;
    }

    public MaximoMLDD getMaximoMLDD()
    {
        return new MaximoMLDD();
    }

    /** The flags posted on the running server: a new server has none. */
    public static BulletinBoard getBulletinBoard()
    {
        return server.bulletinBoard;
    }

    /** A cache of the host's settings by name: "SIGNATURE" holds the applications' security settings. */
    public Object getFromMaximoCache(String name)
    {
        return "SIGNATURE".equalsIgnoreCase(name) ? new SignatureCache() : null;
    }

    public String getMessage(String group, String key, String langCode) throws MXException, RemoteException
    {
        return MaxMessage.find(group, key).getMessage();
    }

    public MaxVarService getMaxVar()
    {
        return new MaxVarService();
    }

    public DBManager getDBManager()
    {
        return dbManager;
    }

    public Connection getDBConnection(ConnectionKey key) throws MXException
    {
        return dbManager.getConnection(key);
    }

    public void freeDBConnection(ConnectionKey key)
    {
        dbManager.freeConnection(key);
    }

    public psdi.security.ProfileRemote getProfile(UserInfo userInfo) throws MXException, RemoteException
    {
        return new psdi.security.ProfileRemote();
    }

    /** The mails sent, each as its addresses, subject, message, attachment and attachment title. */
    public final List<String[]> sentMail = new ArrayList<String[]>();

    /** A mail with an attachment; the stand-in server keeps it in sentMail. */
    public static void sendEMail(String to, String from, String subject, String message, String attachment, String attachmentTitle) throws javax.mail.MessagingException
    {
        server.sentMail.add(new String[] { to, from, subject, message, attachment, attachmentTitle });
    }

    /** The kind of database, as the given SQL tells them apart: 1 unless the setting mxe.db.platform says otherwise. */
    public int getDBPlatform()
    {
        String platform = settings.getProperty("mxe.db.platform");
        return platform == null ? 1 : Integer.parseInt(platform.trim());
    }

    /** Whether the server checks the user's access: the stand-in host keeps the flag it is given. */
    public enum SecurityContextFlag { ENABLED, DISABLED }

    private SecurityContextFlag securityContext = SecurityContextFlag.ENABLED;

    public SecurityContextFlag getSecurityContext()
    {
        return securityContext;
    }

    public void setSecurityCheck(SecurityContextFlag flag)
    {
        securityContext = flag;
    }

    public UserInfo getSystemUserInfo()
    {
        return new UserInfo("MAXADMIN");
    }

    public Date getDate()
    {
        return new Date();
    }

    public Date getDate(java.util.Locale locale, java.util.TimeZone timeZone) throws RemoteException
    {
        return new Date();
    }

    /** The record and set classes that records of an object are made of (null keeps the plain ones). */
    public void registerMboClass(String objectName, Class<? extends Mbo> mboClass, Class<? extends MboSet> setClass)
    {
        if (mboClass != null)
            mboClasses.put(objectName, mboClass);
        if (setClass != null)
            setClasses.put(objectName, setClass);
    }

    public void registerService(String name, Object service)
    {
        services.put(name, service);
    }

    public Object lookup(String name) throws MXException, RemoteException
    {
        Object service = services.get(name);
        if (service == null && "SYSTEM".equalsIgnoreCase(name))
            service = new AppService(this);
        if (service == null)
            throw new MXSystemException("system", "noservice", new Object[] { name });
        return service;
    }

    /** The in-memory table of an object's records. */
    public List<Mbo> getTable(String objectName)
    {
        List<Mbo> table = tables.get(objectName);
        if (table == null)
        {
            table = new ArrayList<Mbo>();
            tables.put(objectName, table);
        }
        return table;
    }

    public Map<String, List<Mbo>> getTables()
    {
        return tables;
    }

    /** New records of the object get the attribute numbered from the first value on. */
    public void setAutoKey(String objectName, String attribute, long firstValue)
    {
        autoKeys.put(objectName, new Object[] { attribute, firstValue });
    }

    /** A new record of the object, of the class registered for it. */
    public Mbo createMbo(String objectName, MboSet owningSet)
    {
        Class<? extends Mbo> cls = mboClasses.containsKey(objectName) ? mboClasses.get(objectName) : Mbo.class;
        Mbo mbo = newInstance(cls);
        mbo.init(objectName.toUpperCase(), owningSet, true);
        records.put(mbo.getUniqueId(), mbo);
        return mbo;
    }

    /** A record added by a user gets the next number of its object's autokey. */
    public void fillAutoKey(Mbo mbo) throws RemoteException
    {
        Object[] key = autoKeys.get(mbo.getName());
        if (key != null)
        {
            mbo.getValues().put((String) key[0], String.valueOf(key[1]));
            key[1] = (Long) key[1] + 1;
        }
    }

    /** The record of the object with that unique id, wherever it is kept (a table or a relationship); null if none. */
    public Mbo findMbo(String objectName, long uniqueId) throws RemoteException
    {
        for (Mbo mbo : records.values())
            try
            {
                if (mbo.isBasedOn(objectName) && mbo.getUniqueIDValue() == uniqueId)
                    return mbo;
            }
            catch (MXException e)
            {
                throw new RemoteException(e.getMessage(), e);
            }
        return null;
    }

    /** A new empty set of the object, of the class registered for it. */
    public MboSet createMboSet(String objectName)
    {
        MboSet set = newInstance(setClassOf(objectName));
        set.init(objectName.toUpperCase(), null, false);
        return set;
    }

    /** A set over the object's table, holding the table's records. */
    public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException, RemoteException
    {
        MboSet set = newInstance(setClassOf(objectName));
        set.init(objectName.toUpperCase(), userInfo, true);
        set.reset();
        return set;
    }

    public void recordChange(Mbo mbo)
    {
        changes.add(mbo);
    }

    /** The records changed since the last call, in the order they were first changed. */
    public List<Mbo> takeChanges()
    {
        List<Mbo> taken = new ArrayList<Mbo>(changes);
        changes.clear();
        return taken;
    }

    private Class<? extends MboSet> setClassOf(String objectName)
    {
        return setClasses.containsKey(objectName) ? setClasses.get(objectName) : MboSet.class;
    }

    private static <T> T newInstance(Class<T> cls)
    {
        try
        {
            return cls.getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
