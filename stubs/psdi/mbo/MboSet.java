// Stand-in of the host: an ordered set of records of one object, with a current position.
// A set opened on the server shares the records of that object's in-memory table; a save puts
// new records into the table and takes deleted ones out. On an object with a table in the schema
// the where clause and order are run on the database (psdi.server.DBManager), as on others, which
// get a table for the query. A record's child set holds the children given under the relationship: its
// own where clause and order pick among them.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MboSet implements MboSetRemote, MboConstants
{
    private final List<Mbo> rows = new ArrayList<Mbo>();
    private String name;
    private int current = -1;
    /**
     * The row a bean over the set shows, the row the user is on: moved with the position, but not
     * by a loop of the code (moveFirst, moveNext); -1 after a fetch, before the first record, so
     * that the code's own next shows the first. Once the host has shown the page (see pageShown),
     * a set before its first record is on it, and the user's next moves to the second.
     */
    private int shown = -1;
    /** The pages the host has shown, and how many it had when the set was made or fetched last. */
    private static int pagesShown;
    private int fetchedAt = pagesShown;
    private MboRemote owner;
    private String where;
    /** The where clause and query by example of the last fetch. */
    private String fetchedQuery;
    private String appWhere;
    private String relationship;
    private String orderBy;
    private String userWhere;
    private String relationName;
    private final List<MXException> warnings = new ArrayList<MXException>();
    private String insertOrg;
    private String insertSite;
    private final Map<String, String> qbe = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private String app;
    private UserInfo userInfo;
    private boolean tableBacked;
    private boolean qbeExactMatch;
    private List<Mbo> unfiltered;
    private boolean saving;
    /** The record the last getMboForUniqueId found. */
    private Mbo foundById;
    private long flags;

    /** Called by the server that creates the set. */
    public void init(String objectName, UserInfo userInfo, boolean tableBacked)
    {
        this.name = objectName;
        this.userInfo = userInfo;
        this.tableBacked = tableBacked;
    }

    /** The records, in order, as the data path keeps them. */
    public List<Mbo> getRows()
    {
        return rows;
    }

    /** The records, with the children that the set's where clause or query by example leaves out. */
    public List<Mbo> getAllRows()
    {
        List<Mbo> all = new ArrayList<Mbo>(unfiltered == null ? rows : unfiltered);
        for (Mbo mbo : rows)
            if (!all.contains(mbo))
                all.add(mbo);
        return all;
    }

    /** A child set with a where clause or query by example of its own, made again with all its children; null for others. */
    MboSet madeAgain() throws RemoteException
    {
        if (tableBacked || where == null && userWhere == null && qbe.isEmpty() || toBeSaved())
            return null;
        MboSet set = MXServer.getMXServer().createMboSet(name);
        set.owner = owner;
        set.relationName = relationName;
        set.relationship = relationship;
        for (Mbo mbo : getAllRows())
            set.load(mbo);
        return set;
    }

    /** Puts an existing record in the set, as a load from the database would. */
    public Mbo load(Mbo mbo)
    {
        if (mbo != owner)
            mbo.attach(this); // a record is never its own set's owner
        rows.add(mbo);
        if (unfiltered != null)
            unfiltered.add(mbo);
        if (current < 0)
            current = 0;
        return mbo;
    }

    /** Makes the set a query on its object's table, with that relationship where clause. */
    public void queryTable(String where) throws MXException, RemoteException
    {
        tableBacked = true;
        relationship = where;
        reset();
    }

    public void setOwner(MboRemote owner)
    {
        this.owner = owner;
    }

    public String getName() throws RemoteException
    {
        return name;
    }

    public MboRemote getMbo() throws RemoteException
    {
        return current >= 0 && current < rows.size() ? handOut(rows.get(current)) : null;
    }

    public MboRemote getMbo(int index) throws MXException, RemoteException
    {
        return index >= 0 && index < rows.size() ? handOut(rows.get(index)) : null;
    }

    /** A record the code gets from the set says this set is its own (its owner's unless it is the owner). */
    private Mbo handOut(Mbo mbo) throws RemoteException
    {
        if (mbo != owner)
            mbo.handedOutBy(this);
        return mbo;
    }

    public MboRemote moveFirst() throws MXException, RemoteException
    {
        return step(0);
    }

    public MboRemote moveNext() throws MXException, RemoteException
    {
        return step(current + 1);
    }

    /** A step of a loop over the set: the row shown stays. */
    private MboRemote step(int index) throws MXException, RemoteException
    {
        current = Math.min(Math.max(index, -1), rows.size());
        return getMbo();
    }

    public MboRemote moveTo(int index) throws MXException, RemoteException
    {
        step(index);
        shown = current;
        return getMbo();
    }

    /** The row a bean over the set shows (see shown). */
    public int getShownRow()
    {
        return shown < 0 && fetchedAt < pagesShown && !rows.isEmpty() ? 0 : shown;
    }

    /** The host has shown the page, after the app loaded or an event was handled. */
    public static void pageShown()
    {
        pagesShown++;
    }

    public int getCurrentPosition() throws RemoteException
    {
        return current;
    }

    public int count() throws MXException, RemoteException
    {
        return rows.size();
    }

    /** The records fetched so far. */
    public int getSize() throws RemoteException
    {
        return rows.size();
    }

    public boolean notExist() throws MXException, RemoteException
    {
        return rows.isEmpty();
    }

    /** The records not marked for deletion. */
    public int count(int countType) throws MXException, RemoteException
    {
        int n = 0;
        for (Mbo mbo : rows)
            n += mbo.toBeDeleted() ? 0 : 1;
        return n;
    }

    public boolean isEmpty() throws MXException, RemoteException
    {
        return rows.isEmpty();
    }

    public MboRemote addAtEnd() throws MXException, RemoteException
    {
        return add();
    }

    public void deleteAll() throws MXException, RemoteException
    {
        for (Mbo mbo : rows)
            mbo.delete();
    }

    public void deleteAll(long accessModifier) throws MXException, RemoteException
    {
        deleteAll();
    }

    public void undeleteAll() throws MXException, RemoteException
    {
        for (Mbo mbo : rows)
            mbo.undelete();
    }

    /** Takes the record of that row out of the set (not out of its table). */
    public void remove(int row) throws MXException, RemoteException
    {
        remove(rows.get(row));
    }

    /** Takes the record out of the set (not out of its table). */
    public void remove(MboRemote mbo) throws MXException, RemoteException
    {
        rows.remove(mbo);
        if (unfiltered != null)
            unfiltered.remove(mbo);
        current = Math.min(current, rows.size() - 1);
        shown = Math.min(shown, rows.size() - 1);
    }

    /** The highest value of the attribute among the records, 0 when there are none. */
    public double max(String attribute) throws MXException, RemoteException
    {
        double max = 0;
        for (int i = 0; i < rows.size(); i++)
            max = i == 0 ? rows.get(i).getDouble(attribute) : Math.max(max, rows.get(i).getDouble(attribute));
        return max;
    }

    public double sum(String attribute) throws MXException, RemoteException
    {
        double sum = 0;
        for (Mbo mbo : rows)
            sum += mbo.getDouble(attribute);
        return sum;
    }

    /** New records go to the organization and site given: they get them as ORGID and SITEID. */
    public void setInsertOrg(String orgId) throws MXException, RemoteException
    {
        insertOrg = orgId;
    }

    public void setInsertSite(String siteId) throws MXException, RemoteException
    {
        insertSite = siteId;
    }

    /** A new record of this set's object, made current. */
    public MboRemote add() throws MXException, RemoteException
    {
        Mbo mbo = MXServer.getMXServer().createMbo(name, this);
        MXServer.getMXServer().fillAutoKey(mbo);
        rows.add(mbo);
        current = shown = rows.size() - 1;
        MXServer.getMXServer().recordChange(mbo);
        if (insertOrg != null)
            mbo.getValues().put("ORGID", insertOrg);
        if (insertSite != null)
            mbo.getValues().put("SITEID", insertSite);
        return mbo;
    }

    public MboRemote add(long accessModifier) throws MXException, RemoteException
    {
        return add();
    }

    /** An attribute of the current record, as a dialog's set of one record is read. */
    public String getString(String attribute) throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        return mbo == null ? "" : mbo.getString(attribute);
    }

    public Date getDate(String attribute) throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        return mbo == null ? null : mbo.getDate(attribute);
    }

    /** Drops the records not yet saved; the saved ones stay, as a fetch would bring them again. */
    public void clear() throws MXException, RemoteException
    {
        for (Mbo mbo : new ArrayList<Mbo>(rows))
            if (mbo.toBeAdded())
                remove(mbo);
    }

    public void setFlag(long flag, boolean state) throws RemoteException
    {
        flags = state ? flags | flag : flags & ~flag;
    }

    public boolean isFlagSet(long flag) throws RemoteException
    {
        return (flags & flag) == flag;
    }

    /** The record with that unique id; a set over the table also finds one kept under a relationship. The next reset keeps it current. */
    public MboRemote getMboForUniqueId(long id) throws MXException, RemoteException
    {
        for (Mbo mbo : rows)
            if (mbo.getUniqueIDValue() == id)
                return foundById = handOut(mbo);
        return foundById = tableBacked ? MXServer.getMXServer().findMbo(name, id) : null;
    }

    /** The user's where clause (a leading WHERE taken off), joined to the others: fetched with at once, as setWhere. */
    public void setUserWhere(String where) throws MXException, RemoteException
    {
        this.userWhere = where == null ? null : where.replaceFirst("(?is)^\\s*where\\s", "");
        fetchAgain();
    }

    /** The user's where clause; "" when none is set. */
    public String getUserWhere() throws MXException, RemoteException
    {
        return userWhere == null ? "" : userWhere;
    }

    /** The where clause of the next fetch; the set is fetched with it at once, as the host fetches on first use. */
    public void setWhere(String where) throws MXException, RemoteException
    {
        this.where = where;
        fetchAgain();
    }

    /** The set is fetched again at once with a new where clause, as the host fetches on first use, unless it has changes to save. */
    private void fetchAgain() throws MXException, RemoteException
    {
        if (tableBacked || !toBeSaved())
            reset();
    }

    public String getWhere() throws MXException, RemoteException
    {
        return where;
    }

    public void setAppWhere(String where) throws MXException, RemoteException
    {
        this.appWhere = where;
    }

    public String getAppWhere() throws MXException, RemoteException
    {
        return appWhere;
    }

    /** A new relationship where clause: a record's child set on an object with a table becomes a query on it. */
    public void setRelationship(String where) throws MXException, RemoteException
    {
        this.relationship = where;
        tableBacked |= psdi.server.DBManager.hasTable(name);
    }

    /** The where clause of the relationship the child set was made under: its children given are what it finds. */
    void keepRelationship(String where)
    {
        this.relationship = where;
    }

    public String getRelationship() throws RemoteException
    {
        return relationship;
    }

    public void setSetOrderByForUI(String orderBy) throws MXException, RemoteException
    {
        setOrderBy(orderBy);
    }

    public MXException[] getWarnings() throws RemoteException
    {
        return warnings.toArray(new MXException[0]);
    }

    public void addWarning(MXException warning) throws RemoteException
    {
        warnings.add(warning);
    }

    public void addWarnings(MXException[] more) throws RemoteException
    {
        warnings.addAll(java.util.Arrays.asList(more));
    }

    public psdi.security.ProfileRemote getProfile() throws MXException, RemoteException
    {
        return new psdi.security.ProfileRemote();
    }

    public void setOrderBy(String orderBy) throws MXException, RemoteException
    {
        this.orderBy = orderBy;
        if (!toBeSaved())
            fetchAgain();
    }

    /**
     * A query by example: the next fetch of a table-backed set keeps the records whose value is the
     * one given ("=value" too), or differs from it ("!=value").
     */
    public void setQbe(String attribute, String value) throws MXException, RemoteException
    {
        qbe.put(attribute, value);
    }

    public String getQbe(String attribute) throws MXException, RemoteException
    {
        return qbe.get(attribute);
    }

    public void resetQbe() throws MXException, RemoteException
    {
        qbe.clear();
    }

    /** The where clause the set is fetched with: relationship, where, app where and filter values joined. */
    public String getCompleteWhere() throws MXException, RemoteException
    {
        StringBuilder where = new StringBuilder();
        for (String part : new String[] { relationship, this.where, appWhere })
            if (part != null && part.length() > 0)
                where.append(where.length() == 0 ? "" : " and ").append(part);
        for (Map.Entry<String, String> e : qbe.entrySet())
        {
            String value = e.getValue() == null ? "" : e.getValue();
            if (value.length() == 0)
                continue;
            String operator = value.startsWith("!=") ? "!=" : "=";
            value = value.substring(value.startsWith("!=") ? 2 : value.startsWith("=") ? 1 : 0);
            where.append(where.length() == 0 ? "" : " and ").append(e.getKey()).append(" ").append(operator).append(" '")
                 .append(value.replace("'", "''")).append("'");
        }
        return where.toString();
    }

    /** The name of the relationship the set was opened under from its owner, or null. */
    public String getRelationName() throws RemoteException
    {
        return relationName;
    }

    public void setRelationName(String relationName) throws MXException, RemoteException
    {
        this.relationName = relationName;
    }

    /** The values of the attributes of the records from that row on, at most count of them. */
    public MboValueData[][] getMboValueData(int row, int count, String[] attributes) throws MXException, RemoteException
    {
        int n = Math.max(0, Math.min(count, rows.size() - Math.max(row, 0)));
        MboValueData[][] data = new MboValueData[n][];
        for (int i = 0; i < n; i++)
            data[i] = rows.get(Math.max(row, 0) + i).getMboValueData(attributes);
        return data;
    }

    public String getOrderBy()
    {
        return orderBy;
    }

    /**
     * Fetches again: a table-backed set picks up the table's records; the position goes back to the
     * first, or to the record the last getMboForUniqueId found. Only the records that match the
     * query by example are kept; a query by unique id also finds a record kept under a relationship.
     */
    public void reset() throws MXException, RemoteException
    {
        fetchedQuery = where + qbe;
        List<Mbo> fetched = new ArrayList<Mbo>(rows);
        if (owner != null || !tableBacked)
        {
            // a record's children stay stored, also those the where clause leaves out; unsaved new ones are not fetched again
            if (unfiltered == null)
                unfiltered = new ArrayList<Mbo>();
            for (Mbo mbo : rows)
                if (!unfiltered.contains(mbo))
                    unfiltered.add(mbo);
            for (Mbo mbo : new ArrayList<Mbo>(unfiltered))
                if (mbo.toBeAdded() && mbo.getSavedValues() == null)
                    unfiltered.remove(mbo);
        }
        if (tableBacked)
        {
            List<Mbo> found = MXServer.getMXServer().getDBManager().query(name, boundWhere(relationship), orderBy, null);
            List<Mbo> table = MXServer.getMXServer().getTable(name);
            rows.clear();
            for (Mbo mbo : found != null ? found : new ArrayList<Mbo>(table))
                if (!fetched.contains(mbo))
                    mbo.fetchedAgain();
            for (Mbo mbo : found != null ? found : new ArrayList<Mbo>(table))
                if (matchesQbe(mbo) && (table.contains(mbo) || owner != null))
                    load(mbo);
                else if (matchesQbe(mbo))
                    rows.add(mbo); // a record kept under a relationship stays seen through its owner's set, unless this set has an owner
            String uid = qbe.get(getMboSetInfo().getUniqueIDName());
            if (rows.isEmpty() && uid != null && uid.replace("=", "").trim().matches("[0-9]+"))
            {
                Mbo kept = MXServer.getMXServer().findMbo(name, Long.parseLong(uid.replace("=", "").trim()));
                if (kept != null)
                    rows.add(kept);
            }
        }
        else
        {
            // a fetch of a record's children brings back the stored ones its where clause picks, in its order
            String picked = boundWhere(null);
            List<Mbo> found = picked.length() > 0 || orderBy != null && orderBy.length() > 0 ? MXServer.getMXServer().getDBManager().query(name, picked, orderBy, unfiltered) : null;
            rows.clear();
            rows.addAll(found != null ? found : unfiltered);
        }
        if (!qbe.isEmpty())
        {
            for (Mbo mbo : new ArrayList<Mbo>(rows))
                if (!matchesQbe(mbo))
                    rows.remove(mbo);
        }
        for (Mbo mbo : rows)
            mbo.fetched();
        if (foundById != null && !rows.contains(foundById) && tableBacked)
            rows.add(foundById);
        current = rows.isEmpty() ? -1 : Math.max(0, rows.indexOf(foundById));
        shown = rows.indexOf(foundById);
        fetchedAt = pagesShown;
        foundById = null;
    }

    /**
     * The host fetches a set when it is first shown: a table-backed set given another where clause
     * or query by example since its last fetch, with nothing to save, is fetched again.
     */
    public void fetchIfQueryChanged() throws MXException, RemoteException
    {
        if (tableBacked && !(where + qbe).equals(fetchedQuery) && !toBeSaved())
            reset();
    }

    /** The where clause as the database runs it, with the relationship given: the user's and the owner's values in its :markers. */
    private String boundWhere(String relationship) throws MXException, RemoteException
    {
        StringBuilder where = new StringBuilder();
        for (String part : new String[] { relationship, this.where, appWhere, userWhere })
            if (part != null && part.length() > 0)
                where.append(where.length() == 0 ? "" : " and ").append("(").append(part).append(")");
        return new SqlFormat(getUserInfo(), owner, where.toString()).format();
    }

    /**
     * A value given (or "=x") matches x, ignoring case; one with % is a pattern. A list "a,b" takes
     * either value; "!=a,!=b" takes neither.
     */
    private boolean matchesQbe(Mbo mbo) throws MXException, RemoteException
    {
        for (Map.Entry<String, String> e : qbe.entrySet())
        {
            if (e.getValue() == null || e.getValue().length() == 0)
                continue;
            String value = mbo.getString(e.getKey()).toUpperCase();
            boolean any = false, taken = false;
            for (String wanted : e.getValue().toUpperCase().split(","))
            {
                boolean not = wanted.startsWith("!=");
                wanted = wanted.substring(not ? 2 : wanted.startsWith("=") ? 1 : 0);
                wanted = wanted.equals("NULL") ? "" : wanted;
                boolean same = wanted.contains("%") ? value.matches(java.util.regex.Pattern.quote(wanted).replace("%", "\\E.*\\Q")) : value.equals(wanted);
                if (not && same)
                    return false;
                any |= !not;
                taken |= !not && same;
            }
            if (any && !taken)
                return false;
        }
        return true;
    }

    public void setQbeExactMatch(boolean exact) throws MXException, RemoteException
    {
        qbeExactMatch = exact;
    }

    public MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException, RemoteException
    {
        return getMboSetInfo().getAttribute(attribute);
    }

    /** A snapshot of count rows from start on, with the attributes named. */
    public MboSetData getMboSetData(int start, int count, String[] attributes) throws MXException, RemoteException
    {
        MboSetData data = new MboSetData();
        for (int i = start; i < Math.min(rows.size(), start + count); i++)
        {
            Map<String, Object> values = new HashMap<String, Object>();
            for (String attribute : attributes)
                values.put(attribute, rows.get(i).getString(attribute));
            data.add(new MboData(values));
        }
        return data;
    }

    public boolean toBeSaved() throws RemoteException
    {
        for (Mbo mbo : rows)
            if (mbo.toBeSaved())
                return true;
        return false;
    }

    public void close() throws MXException, RemoteException
    {
    }

    /** Saves the records, each with the child sets below it that have changes, as the host saves a record with its related records. */
    public void save() throws MXException, RemoteException
    {
        if (saving)
            return;
        saving = true;
        try
        {
            List<Mbo> table = tableBacked ? MXServer.getMXServer().getTable(name) : null;
            for (Mbo mbo : new ArrayList<Mbo>(rows))
            {
                if (mbo.toBeDeleted())
                {
                    remove(mbo);
                    if (table != null)
                        table.remove(mbo);
                    mbo.removed();
                }
                else
                {
                    if (mbo.toBeSaved())
                        mbo.save();
                    if (table != null && !table.contains(mbo))
                        table.add(mbo);
                    mbo.saved();
                    for (MboSet child : new ArrayList<MboSet>(mbo.getRelatedSets().values()))
                        if (child.changed(new java.util.HashSet<MboSet>()))
                            child.save();
                }
            }
            current = Math.min(current, rows.size() - 1);
            shown = Math.min(shown, rows.size() - 1);
        }
        finally
        {
            saving = false;
        }
    }

    /** Whether a record of the set, or of a child set below one, has changes not yet saved. */
    private boolean changed(java.util.Set<MboSet> seen) throws RemoteException
    {
        if (!seen.add(this))
            return false;
        for (Mbo mbo : rows)
        {
            if (mbo.toBeSaved())
                return true;
            for (MboSet child : mbo.getRelatedSets().values())
                if (child.changed(seen))
                    return true;
        }
        return false;
    }

    /** A save with access modifiers: the same save. */
    public void save(long accessModifier) throws MXException, RemoteException
    {
        save();
    }

    public void cleanup() throws MXException, RemoteException
    {
    }

    public void setLogLargFetchResultDisabled(boolean disabled) throws RemoteException
    {
    }

    /** The records from the first given on, as many as given, are selected. */
    public void select(int first, int count) throws MXException, RemoteException
    {
        for (int i = first; i < first + count && i < rows.size(); i++)
            rows.get(i).select();
    }

    /** The warnings the set's work gave, for the user to see. */
    public boolean hasWarnings() throws RemoteException
    {
        return !warnings.isEmpty();
    }

    public void clearWarnings() throws RemoteException
    {
        warnings.clear();
    }

    public MboRemote getOwner() throws RemoteException
    {
        return owner;
    }

    public UserInfo getUserInfo() throws RemoteException
    {
        return userInfo != null ? userInfo : owner != null ? owner.getUserInfo() : MXServer.getMXServer().getSystemUserInfo();
    }

    public String getApp() throws RemoteException
    {
        return app;
    }

    public String getParentApp() throws RemoteException
    {
        return app;
    }

    public void setApp(String app) throws RemoteException
    {
        this.app = app;
    }

    public boolean isBasedOn(String objectName) throws RemoteException
    {
        return objectName.equalsIgnoreCase(name);
    }

    public Vector getSelection() throws MXException, RemoteException
    {
        Vector<MboRemote> selection = new Vector<MboRemote>();
        for (Mbo mbo : rows)
            if (mbo.isSelected())
                selection.add(handOut(mbo));
        return selection;
    }

    public void checkMethodAccess(String methodName) throws MXException, RemoteException
    {
    }

    public MboSetInfo getMboSetInfo() throws RemoteException
    {
        return new MboSetInfo(name, this);
    }

    public String toString()
    {
        return name + rows;
    }
}
