// Stand-in of the host: a business record. Attribute values are kept by name (case-insensitive)
// and converted by the typed getters; child sets are kept by relationship name.
package psdi.mbo;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class Mbo implements MboRemote, MboConstants
{
    private static long nextUniqueId = 1;

    private final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Long> fieldFlags = new TreeMap<String, Long>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, MboSet> relatedSets = new TreeMap<String, MboSet>(String.CASE_INSENSITIVE_ORDER);
    private String name;
    private MboSet thisMboSet;
    /** The sets that loaded the record, the last one last. */
    private final java.util.List<MboSet> seenThrough = new java.util.ArrayList<MboSet>();
    /** The set that handed the record to the code (see handedOutBy). */
    private MboSet handedBy;
    private long uniqueId;
    private boolean isNew;
    private boolean modified;
    private final Set<String> modifiedAttributes = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Object> initialValues = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private boolean deleted;
    private boolean selected;
    private long flags;
    private Map<String, Object> savedValues;
    private boolean savedSinceChange;

    /** Called by the set that creates or loads the record. */
    public void init(String objectName, MboSet owningSet, boolean newRecord)
    {
        synchronized (Mbo.class)
        {
            uniqueId = nextUniqueId++;
        }
        name = objectName;
        thisMboSet = owningSet;
        isNew = newRecord;
    }

    /**
     * A set loads the record: a record of a table is shared by the sets opened on it. Until a set
     * that holds it hands it to the code, it is seen through the last one that loaded it and still
     * holds it.
     */
    public void attach(MboSet owningSet)
    {
        seenThrough.remove(owningSet);
        seenThrough.add(owningSet);
        thisMboSet = owningSet;
    }

    /**
     * The set hands the record to the code: as the host's record of that set, it says that set is
     * its own. While the set it was handed out by before holds it with changes not yet saved, the
     * code works through that one: another set's record would be another record in the host.
     */
    void handedOutBy(MboSet set) throws RemoteException
    {
        if (handedBy != set && (handedBy == null || !handedBy.getRows().contains(this) || !handedBy.toBeSaved()))
            handedBy = set;
    }

    private MboSet currentSet()
    {
        if (handedBy != null && handedBy.getRows().contains(this))
            return handedBy;
        for (int i = seenThrough.size() - 1; i >= 0; i--)
            if (seenThrough.get(i).getRows().contains(this))
                return seenThrough.get(i);
        return thisMboSet;
    }

    public String getName() throws RemoteException
    {
        return name;
    }

    /** The raw value of an attribute, as the data path keeps it. */
    public Object getValue(String attribute)
    {
        return values.get(attribute);
    }

    public Map<String, Object> getValues()
    {
        return values;
    }

    public String getString(String attribute) throws MXException, RemoteException
    {
        int dot = attribute.indexOf('.');
        if (dot > 0 && !values.containsKey(attribute))
        {
            MboRemote related = getMboSet(attribute.substring(0, dot)).getMbo(0);
            return related == null ? "" : related.getString(attribute.substring(dot + 1));
        }
        return text(value(attribute));
    }

    /** A value as text: dates as yyyy-MM-dd HH:mm:ss, booleans as Y/N, whole decimals without a fraction. */
    public static String text(Object v)
    {
        if (v == null)
            return "";
        if (v instanceof Date)
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        if (v instanceof Boolean)
            return ((Boolean) v) ? "Y" : "N";
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !Double.isInfinite((Double) v))
            return String.valueOf(((Double) v).longValue());
        return v.toString();
    }

    public int getInt(String attribute) throws MXException, RemoteException
    {
        return (int) getDouble(attribute);
    }

    public long getLong(String attribute) throws MXException, RemoteException
    {
        Object v = value(attribute);
        if (v instanceof Number)
            return ((Number) v).longValue();
        return (long) getDouble(attribute);
    }

    public double getDouble(String attribute) throws MXException, RemoteException
    {
        Object v = value(attribute);
        if (v == null)
            return 0;
        if (v instanceof Number)
            return ((Number) v).doubleValue();
        if (v instanceof Boolean)
            return ((Boolean) v) ? 1 : 0;
        String s = v.toString().trim().replace(",", "");
        if (s.length() == 0)
            return 0;
        try
        {
            return Double.parseDouble(s);
        }
        catch (NumberFormatException e)
        {
            throw new MXApplicationException("system", "invalidnumber", new Object[] { attribute, s });
        }
    }

    public boolean getBoolean(String attribute) throws MXException, RemoteException
    {
        Object v = value(attribute);
        if (v == null)
            return false;
        if (v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof Number)
            return ((Number) v).intValue() != 0;
        String s = v.toString().trim();
        return s.equals("1") || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("true");
    }

    public Date getDate(String attribute) throws MXException, RemoteException
    {
        Object v = value(attribute);
        if (v == null || v instanceof Date)
            return (Date) v;
        String s = v.toString().trim();
        if (s.length() == 0)
            return null;
        for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" })
        {
            try
            {
                return new SimpleDateFormat(pattern).parse(s);
            }
            catch (ParseException e)
            {
                // try the next pattern
            }
        }
        throw new MXApplicationException("system", "invaliddate", new Object[] { attribute, s });
    }

    public boolean isNull(String attribute) throws MXException, RemoteException
    {
        Object v = value(attribute);
        return v == null || v.toString().length() == 0;
    }

    /**
     * The value kept, or the record's unique id under the unique id attribute when none is kept;
     * REL.ATTRIBUTE is the attribute of the first record under the relationship.
     */
    private Object value(String attribute) throws MXException, RemoteException
    {
        int dot = attribute.indexOf('.');
        if (dot > 0 && !values.containsKey(attribute))
        {
            MboRemote related = getMboSet(attribute.substring(0, dot)).getMbo(0);
            return related == null ? null : ((Mbo) related).value(attribute.substring(dot + 1));
        }
        Object v = values.get(attribute);
        return v == null && attribute.equalsIgnoreCase(getUniqueIDName()) ? (Object) uniqueId : v;
    }

    /** Every setValue ends here: the value is kept and the record is marked changed. */
    protected void storeValue(String attribute, Object value, long accessModifier) throws MXException, RemoteException
    {
        if (savedSinceChange)
            fetched();
        values.put(attribute, value);
        modifiedAttributes.add(attribute);
        modified = true;
        MXServer.getMXServer().recordChange(this);
    }

    public void setValue(String attribute, String value) throws MXException, RemoteException
    {
        setValue(attribute, value, NONE);
    }

    public void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException
    {
        storeValue(attribute, value, accessModifier);
    }

    public void setValue(String attribute, int value) throws MXException, RemoteException
    {
        setValue(attribute, value, NONE);
    }

    public void setValue(String attribute, int value, long accessModifier) throws MXException, RemoteException
    {
        storeValue(attribute, value, accessModifier);
    }

    public void setValue(String attribute, long value) throws MXException, RemoteException
    {
        setValue(attribute, value, NONE);
    }

    public void setValue(String attribute, long value, long accessModifier) throws MXException, RemoteException
    {
        storeValue(attribute, value, accessModifier);
    }

    public void setValue(String attribute, double value) throws MXException, RemoteException
    {
        setValue(attribute, value, NONE);
    }

    public void setValue(String attribute, double value, long accessModifier) throws MXException, RemoteException
    {
        storeValue(attribute, value, accessModifier);
    }

    public void setValue(String attribute, boolean value) throws MXException, RemoteException
    {
        setValue(attribute, value, NONE);
    }

    public void setValue(String attribute, boolean value, long accessModifier) throws MXException, RemoteException
    {
        storeValue(attribute, value, accessModifier);
    }

    public void setValue(String attribute, Date value) throws MXException, RemoteException
    {
        setValue(attribute, value, NONE);
    }

    public void setValue(String attribute, Date value, long accessModifier) throws MXException, RemoteException
    {
        storeValue(attribute, value, accessModifier);
    }

    public void setValueNull(String attribute) throws MXException, RemoteException
    {
        setValueNull(attribute, NONE);
    }

    public void setValueNull(String attribute, long accessModifier) throws MXException, RemoteException
    {
        storeValue(attribute, null, accessModifier);
    }

    public void setFieldFlag(String attribute, long flag, boolean state) throws RemoteException
    {
        long current = fieldFlags.containsKey(attribute) ? fieldFlags.get(attribute) : 0L;
        fieldFlags.put(attribute, state ? current | flag : current & ~flag);
    }

    public void setFieldFlag(String[] attributes, long flag, boolean state) throws RemoteException
    {
        for (String attribute : attributes)
            setFieldFlag(attribute, flag, state);
    }

    /** A flag of the whole record (such as READONLY) set or cleared. */
    public void setFlag(long flag, boolean state) throws MXException, RemoteException
    {
        flags = state ? flags | flag : flags & ~flag;
    }

    public boolean isFlagSet(long flag)
    {
        return (flags & flag) == flag;
    }

    public boolean isFieldFlagSet(String attribute, long flag)
    {
        Long current = fieldFlags.get(attribute);
        return current != null && (current & flag) == flag;
    }

    /**
     * What the data dictionary tells of an attribute; null when the object's attributes are listed
     * in the table MAXATTRIBUTE (OBJECTNAME, ATTRIBUTENAME) and this one is not among them.
     */
    public MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException, RemoteException
    {
        boolean listed = false;
        for (Mbo m : MXServer.getMXServer().getTable("MAXATTRIBUTE"))
            if (m.getString("OBJECTNAME").equalsIgnoreCase(name))
            {
                if (m.getString("ATTRIBUTENAME").equalsIgnoreCase(attribute))
                    return new MboValueInfoStatic(attribute);
                listed = true;
            }
        return listed ? null : new MboValueInfoStatic(attribute);
    }

    /** Copies one attribute's value from another record. */
    public void copyValue(MboRemote source, String sourceAttribute, String attribute, long accessModifier) throws MXException, RemoteException
    {
        storeValue(attribute, ((Mbo) source).getValue(sourceAttribute), accessModifier);
    }

    public void validateAttributes() throws MXException, RemoteException
    {
    }

    public boolean toBeValidated() throws RemoteException
    {
        return false;
    }

    public MboValueData getMboValueData(String attribute) throws MXException, RemoteException
    {
        Object v = attribute.indexOf('.') > 0 && !values.containsKey(attribute) ? getString(attribute) : value(attribute);
        return new MboValueData(attribute, v, isFieldFlagSet(attribute, READONLY), isFieldFlagSet(attribute, REQUIRED));
    }

    public MboValueData[] getMboValueData(String[] attributes) throws MXException, RemoteException
    {
        MboValueData[] data = new MboValueData[attributes.length];
        for (int i = 0; i < attributes.length; i++)
            data[i] = getMboValueData(attributes[i]);
        return data;
    }

    public MboValue getMboValue(String attribute) throws MXException, RemoteException
    {
        return new MboValue(this, attribute);
    }

    public boolean isLocked(boolean checkCache) throws MXException, RemoteException
    {
        return false;
    }

    public boolean isMboLockedByMe() throws MXException, RemoteException
    {
        return false;
    }

    /** The conditions met for the signature options in an app: the stand-in host has none set up. */
    public HashMap<String, TreeMap<Integer, String[]>> evaluateCtrlConditions(HashSet<String> sigOptions, String app) throws MXException, RemoteException
    {
        return null;
    }

    public MboRemote getOwner() throws RemoteException
    {
        return currentSet() == null ? null : currentSet().getOwner();
    }

    public MboSetRemote getThisMboSet() throws RemoteException
    {
        return currentSet();
    }

    /**
     * The child set under a relationship: the same set each time, its records of the object the
     * relationship names as CHILD, else of the object named like the relationship.
     */
    public MboSetRemote getMboSet(String relationship) throws MXException, RemoteException
    {
        if (relatedSets.containsKey(relationship))
            return relatedSets.get(relationship);
        Mbo relation = relation(relationship);
        return getMboSet(relationship, relation == null || relation.getValue("CHILD") == null ? relationship : (String) relation.getValue("CHILD"), null);
    }

    /** This object's relationship of that name (table MAXRELATIONSHIP: PARENT, NAME, CHILD, WHERECLAUSE), or null. */
    private Mbo relation(String relationship) throws RemoteException
    {
        Mbo found = null;
        for (Mbo relation : MXServer.getMXServer().getTable("MAXRELATIONSHIP"))
            if (name.equalsIgnoreCase((String) relation.getValue("PARENT")) && relationship.equalsIgnoreCase((String) relation.getValue("NAME")))
                found = relation;
        return found;
    }

    /**
     * A set named with its own where clause is a query on the object's table, fetched again when
     * asked for with another clause. A set without one holds the record's children; it keeps the
     * where clause of the relationship of that name (table MAXRELATIONSHIP: PARENT, NAME, WHERECLAUSE).
     */
    public MboSetRemote getMboSet(String setName, String objectName) throws MXException, RemoteException
    {
        return getMboSet(setName, objectName, null);
    }

    public MboSetRemote getMboSet(String setName, String objectName, String where) throws MXException, RemoteException
    {
        MboSet set = relatedSets.get(setName);
        if (set == null)
        {
            set = MXServer.getMXServer().createMboSet(objectName);
            set.setOwner(this);
            set.setRelationName(setName);
            relatedSets.put(setName, set);
            if (where != null)
                set.queryTable(where);
            else
            {
                Mbo relation = relation(setName);
                if (relation != null)
                    set.keepRelationship((String) relation.getValue("WHERECLAUSE"));
            }
        }
        else if (where != null && !where.equals(set.getRelationship()))
        {
            set.queryTable(where);
        }
        return set;
    }

    /**
     * The record as another set's fetch gives it: as the host's new record has new child sets,
     * a child set given a where clause or query by example of its own is made again with all its
     * children (whoever holds the old one keeps it).
     */
    void fetchedAgain() throws RemoteException
    {
        for (Map.Entry<String, MboSet> e : relatedSets.entrySet())
        {
            MboSet again = e.getValue().madeAgain();
            if (again != null)
                e.setValue(again);
        }
    }

    /** The child sets made so far, by relationship name. */
    public Map<String, MboSet> getRelatedSets()
    {
        return relatedSets;
    }

    /** A new record of the set given, with this record's values. */
    public MboRemote copy(MboSetRemote target) throws MXException, RemoteException
    {
        Mbo copy = (Mbo) target.add();
        copy.getValues().putAll(values);
        return copy;
    }

    /** A copy of the record, added to its own set. */
    public MboRemote copy() throws MXException, RemoteException
    {
        return copy(getThisMboSet());
    }

    /** The text of the message, its {0} filled with the parameter. */
    public String getMessage(String group, String key, String param) throws MXException, RemoteException
    {
        return MXServer.getMXServer().getMessage(group, key, getUserInfo().getLangCode()).replace("{0}", param);
    }

    public MXServer getMboServer()
    {
        return MXServer.getMXServer();
    }

    /** Whether a key value set here is passed on to the related sets: the stand-in passes none on. */
    public void setPropagateKeyFlag(boolean propagate) throws MXException, RemoteException
    {
    }

    /** The value of the unique id attribute (the object's name and ID) when it holds a number, else the one given at creation. */
    public long getUniqueIDValue() throws MXException, RemoteException
    {
        Object id = values.get(name + "ID");
        try
        {
            return id == null ? uniqueId : Long.parseLong(id.toString().trim());
        }
        catch (NumberFormatException e)
        {
            return uniqueId;
        }
    }

    public Translator getTranslator()
    {
        return MXServer.getMXServer().getMaximoDD().getTranslator();
    }

    public long getUniqueId()
    {
        return uniqueId;
    }

    public String getUniqueIDName()
    {
        return new MboSetInfo(name).getUniqueIDName();
    }

    /** The organization a new record goes to: the record's own. */
    public String getInsertOrganization() throws MXException, RemoteException
    {
        return getString("orgid");
    }

    public UserInfo getUserInfo() throws RemoteException
    {
        return currentSet() == null ? MXServer.getMXServer().getSystemUserInfo() : currentSet().getUserInfo();
    }

    public String getInsertSite() throws MXException, RemoteException
    {
        return getUserInfo().getInsertSite();
    }

    /** The security profile of the user the record was fetched for. */
    public psdi.security.ProfileRemote getProfile() throws MXException, RemoteException
    {
        return new psdi.security.ProfileRemote();
    }

    public String getUserName() throws RemoteException
    {
        return getUserInfo().getUserName();
    }

    public boolean isBasedOn(String objectName) throws RemoteException
    {
        return objectName.equalsIgnoreCase(name);
    }

    /** Whether the record is the empty one a screen shows when its set has none: the stand-in's records are all real. */
    public boolean isZombie() throws RemoteException
    {
        return false;
    }

    public void delete(long accessModifier) throws MXException, RemoteException
    {
        delete();
    }

    public void delete() throws MXException, RemoteException
    {
        deleted = true;
        MXServer.getMXServer().recordChange(this);
    }

    public void setDeleted(boolean deleted) throws RemoteException
    {
        this.deleted = deleted;
    }

    public void undelete() throws MXException, RemoteException
    {
        deleted = false;
    }

    public boolean toBeDeleted() throws RemoteException
    {
        return deleted;
    }

    public boolean toBeAdded() throws RemoteException
    {
        return isNew;
    }

    public boolean isNew() throws RemoteException
    {
        return isNew;
    }

    public boolean isModified(String attribute) throws RemoteException
    {
        return modifiedAttributes.contains(attribute);
    }

    /** The attribute's value as it was when the record was last stored. */
    public MboValue getMboInitialValue(String attribute) throws MXException, RemoteException
    {
        Mbo initial = new Mbo();
        initial.getValues().putAll(initialValues);
        return new MboValue(initial, attribute);
    }

    public boolean isModified() throws RemoteException
    {
        return modified;
    }

    /** Field validation: the stand-in's records take every value. */
    public void validate() throws MXException, RemoteException
    {
    }

    public void setModified(boolean modified) throws RemoteException
    {
        this.modified = modified;
        if (modified)
            MXServer.getMXServer().recordChange(this);
    }

    public boolean toBeSaved() throws RemoteException
    {
        return modified || isNew || deleted;
    }

    /** Called by the set's save for a record with changes, before it is stored: what the record does when saved. */
    protected void save() throws MXException, RemoteException
    {
    }

    /**
     * Called by the set's save: the record is now stored, with the values it has now. As the
     * host's record object, it still tells which attributes were changed, and their values before,
     * until it is changed again or fetched again.
     */
    public void saved()
    {
        if (modifiedAttributes.isEmpty())
            fetched();
        isNew = false;
        modified = false;
        savedSinceChange = true;
        savedValues = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        savedValues.putAll(values);
    }

    /** The record as fetched again: its values are those stored, none of them changed. */
    void fetched()
    {
        if (modified)
            return;
        initialValues.clear();
        initialValues.putAll(values);
        modifiedAttributes.clear();
        savedSinceChange = false;
    }

    /** Called by the set's save for a deleted record: it is stored no more. */
    public void removed()
    {
        savedValues = null;
        modified = false;
    }

    /** The values as last stored (the database's row), or null when the record was never stored. */
    public Map<String, Object> getSavedValues()
    {
        return savedValues;
    }

    public void select() throws MXException, RemoteException
    {
        selected = true;
    }

    public void unselect() throws MXException, RemoteException
    {
        selected = false;
    }

    public boolean isSelected() throws RemoteException
    {
        return selected;
    }

    /** A new record of this record's set, with its values but its own unique id. */
    public MboRemote duplicate() throws MXException, RemoteException
    {
        Mbo copy = (Mbo) currentSet().add();
        for (Map.Entry<String, Object> e : values.entrySet())
            if (!e.getKey().equalsIgnoreCase(getUniqueIDName()))
                copy.getValues().putIfAbsent(e.getKey(), e.getValue());
        return copy;
    }

    /** Where a setting of the record's organization or site is looked up: its SITEID, else its ORGID. */
    public String getOrgSiteForMaxvar(String variable) throws MXException, RemoteException
    {
        return isNull("SITEID") ? getString("ORGID") : getString("SITEID");
    }

    /** The record is not locked by the stand-in host. */
    public void setIgnoreRecordLockCheck(boolean ignore) throws RemoteException
    {
    }

    public void sigOptionAccessAuthorized(String optionName) throws MXException, RemoteException
    {
    }

    public String toString()
    {
        return name + values;
    }
}
