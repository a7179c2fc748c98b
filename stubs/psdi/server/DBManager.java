// Stand-in of the host: the database connections the given SQL runs on. They go to an in-memory
// H2 database whose URL is the setting mxe.db.url; at its first connection the database gets the
// tables of schema.sql (src/main/resources). A new server starts a new database. The database
// holds the server's records: before a connection is handed out, each table of the schema gets
// the stored records of its object, with their values as last saved (those of the server's tables and their child records), in
// the columns it has (its id column, when the record has no value there, its unique id). A set's
// where clause is run there (see query); an object the schema names no table for gets one for the query.
package psdi.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

import psdi.security.ConnectionKey;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class DBManager
{
    public static final String DEFAULT_URL = "jdbc:h2:mem:assetmgmt;MODE=Oracle;DB_CLOSE_DELAY=-1";

    private final MXServer server;
    private Connection connection;

    DBManager(MXServer server)
    {
        this.server = server;
    }

    public ConnectionKey getSystemConnectionKey()
    {
        return new ConnectionKey(server.getSystemUserInfo());
    }

    public synchronized Connection getConnection(ConnectionKey key) throws MXException
    {
        withRecords();
        return connection;
    }

    /** The database with the stored records written into it; returns those records by object. */
    private synchronized Map<String, List<Mbo>> withRecords() throws MXException
    {
        try
        {
            open();
            return writeRecords();
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
    }

    /** The connection, the schema's tables made at the first one; the records are not written (see withRecords). */
    private synchronized Connection open() throws SQLException
    {
        if (connection == null || connection.isClosed())
        {
            String url = server.getSetting("mxe.db.url");
            connection = recursiveWith(DriverManager.getConnection(url == null ? DEFAULT_URL : url, "sa", ""));
            try (Statement st = connection.createStatement())
            {
                for (String statement : schema().split(";"))
                    if (statement.replaceAll("(?m)^\\s*--.*$", "").trim().length() > 0)
                        st.execute(statement);
            }
            catch (IOException e)
            {
                throw new SQLException(e);
            }
        }
        return connection;
    }

    /**
     * The given SQL of some platforms (SQL Server, DB2) names a common table expression that reads
     * itself without the word RECURSIVE, which H2 asks for, and a column LEFT compared with a value,
     * which H2 reads as a keyword: statements prepared on the connection get the word, and the column quoted.
     */
    private static Connection recursiveWith(Connection h2)
    {
        return (Connection) java.lang.reflect.Proxy.newProxyInstance(DBManager.class.getClassLoader(), new Class<?>[] { Connection.class }, (proxy, method, args) -> {
            if (method.getName().equals("prepareStatement") && args[0] instanceof String)
                args[0] = ((String) args[0]).replaceFirst("(?is)^\\s*with\\s+(?!recursive\\b)", "with recursive ")
                                            .replaceAll("(?i)(?<![\\w\"])left(?=\\s*[<>=!])", "\"LEFT\"");
            try
            {
                return method.invoke(h2, args);
            }
            catch (java.lang.reflect.InvocationTargetException e)
            {
                throw e.getCause();
            }
        });
    }

    private static String schemaText;
    private static Set<String> schemaTables;

    private static synchronized String schema() throws IOException
    {
        if (schemaText == null)
        {
            InputStream in = DBManager.class.getResourceAsStream("/schema.sql");
            schemaText = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            schemaTables = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
            Matcher m = Pattern.compile("(?i)create\\s+table\\s+(\\w+)").matcher(schemaText);
            while (m.find())
                schemaTables.add(m.group(1));
        }
        return schemaText;
    }

    /** Whether schema.sql makes a table for the object. */
    public static boolean hasTable(String objectName)
    {
        try
        {
            schema();
        }
        catch (IOException e)
        {
            return false;
        }
        return schemaTables.contains(objectName);
    }

    /** Whether the object's table in the schema has a column of that name. */
    public boolean hasColumn(String objectName, String column)
    {
        if (!hasTable(objectName))
            return false;
        try (ResultSet rs = open().getMetaData().getColumns(null, null, objectName.toUpperCase(), column.toUpperCase()))
        {
            return rs.next();
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /** Whether a table of the schema has a text column of that name: an attribute of digits stored there stays text. */
    public boolean isTextColumn(String column)
    {
        try
        {
            return textColumn(open(), column);
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    private static boolean textColumn(Connection c, String column)
    {
        try (ResultSet rs = c.getMetaData().getColumns(null, null, null, column.toUpperCase()))
        {
            while (rs.next())
                if (rs.getString("TYPE_NAME").matches("(?i).*CHAR.*"))
                    return true;
            return false;
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    /** The stored records of each object, found from the server's tables down through their child sets. */
    private Map<String, List<Mbo>> storedRecords() throws RemoteException
    {
        Map<String, List<Mbo>> byObject = new TreeMap<String, List<Mbo>>(String.CASE_INSENSITIVE_ORDER);
        Set<Mbo> seen = Collections.newSetFromMap(new IdentityHashMap<Mbo, Boolean>());
        List<Mbo> open = new ArrayList<Mbo>();
        for (List<Mbo> table : server.getTables().values())
            open.addAll(table);
        while (!open.isEmpty())
        {
            Mbo mbo = open.remove(0);
            if (!seen.add(mbo))
                continue;
            if (mbo.getSavedValues() != null)
                byObject.computeIfAbsent(mbo.getName(), k -> new ArrayList<Mbo>()).add(mbo);
            for (MboSet set : mbo.getRelatedSets().values())
                open.addAll(set.getAllRows());
        }
        return byObject;
    }

    /**
     * Puts the stored records into the tables of the schema, in the columns each table has; a table
     * of an object with no records keeps its rows. Returns the stored records by object.
     */
    private Map<String, List<Mbo>> writeRecords() throws SQLException
    {
        try
        {
            Map<String, List<Mbo>> byObject = storedRecords();
            for (String table : byObject.keySet())
            {
                if (!hasTable(table))
                    continue;
                try (Statement st = connection.createStatement())
                {
                    st.execute("delete from " + table);
                }
                List<String> columns = new ArrayList<String>();
                Set<String> numeric = new TreeSet<String>();
                try (ResultSet rs = connection.getMetaData().getColumns(null, null, table.toUpperCase(), null))
                {
                    while (rs.next())
                    {
                        columns.add(rs.getString("COLUMN_NAME"));
                        if (rs.getString("TYPE_NAME").matches("(?i).*(INT|NUMERIC|DECIMAL|DOUBLE|REAL|FLOAT).*"))
                            numeric.add(rs.getString("COLUMN_NAME"));
                    }
                }
                String marks = String.join(",", Collections.nCopies(columns.size(), "?"));
                try (PreparedStatement ps = connection.prepareStatement("insert into " + table + " (" + String.join(",", columns) + ") values (" + marks + ")"))
                {
                    for (Mbo mbo : byObject.get(table))
                    {
                        for (int i = 0; i < columns.size(); i++)
                        {
                            Object v = mbo.getSavedValues().get(columns.get(i));
                            if (v == null && columns.get(i).equalsIgnoreCase(table + "ID"))
                                v = mbo.getUniqueIDValue();
                            ps.setObject(i + 1, columnValue(v, numeric.contains(columns.get(i))));
                        }
                        ps.executeUpdate();
                    }
                }
            }
            return byObject;
        }
        catch (RemoteException | MXException e)
        {
            throw new SQLException(e);
        }
    }

    /**
     * A set's query on an object: the stored records of the object that the
     * where clause selects, in the order asked, matched by the unique id column (the object's
     * name and ID; see pick). Among the records given, every one the clause selects. Null when an object
     * with no table in the schema is asked for no clause or order; SQL that fails raises the database's error.
     */
    public List<Mbo> query(String objectName, String where, String orderBy, List<Mbo> among) throws MXException
    {
        boolean plain = (where == null || where.trim().length() == 0) && (orderBy == null || orderBy.trim().length() == 0);
        if (!hasTable(objectName) && plain)
            return null;
        Map<String, Set<String>> made = new TreeMap<String, Set<String>>(String.CASE_INSENSITIVE_ORDER);
        try
        {
            Map<String, List<Mbo>> stored = withRecords();
            Connection c = connection;
            List<Mbo> records = among != null ? among : stored.get(objectName);
            if (!hasTable(objectName))
                makeTable(c, objectName, records, made);
            String sql = "select " + (hasTable(objectName) ? objectName + "ID" : "UNIQUEID_") + " from " + objectName + (where == null || where.trim().length() == 0 ? "" : " where " + where)
                         + (orderBy == null || orderBy.trim().length() == 0 ? "" : " order by " + orderBy);
            Map<Long, List<Mbo>> byId = new LinkedHashMap<Long, List<Mbo>>();
            for (Mbo mbo : records == null ? new ArrayList<Mbo>() : records)
                byId.computeIfAbsent(mbo.getUniqueIDValue(), k -> new ArrayList<Mbo>()).add(mbo);
            while (true)
            {
                List<Mbo> found = new ArrayList<Mbo>();
                try (PreparedStatement st = c.prepareStatement(sql); ResultSet rs = st.executeQuery())
                {
                    while (rs.next())
                        if (byId.containsKey(rs.getLong(1)))
                            found.addAll(among != null ? byId.remove(rs.getLong(1)) : List.of(pick(objectName, byId.remove(rs.getLong(1)))));
                    return found;
                }
                catch (SQLException e)
                {
                    // an object the schema names no table for gets one for the query, as the host's database has it,
                    // with the columns asked for (empty where its records hold none)
                    Matcher m = Pattern.compile("\"(?:([^\".]+)\\.)?([^\".]+)\" not found").matcher(String.valueOf(e.getMessage()));
                    if (!m.find())
                        throw e;
                    String name = m.group(2).toUpperCase();
                    List<String> lacking = new ArrayList<String>();
                    for (String table : made.keySet())
                        if (e.getErrorCode() == 42122 && (m.group(1) == null || m.group(1).equalsIgnoreCase(table) || !made.containsKey(m.group(1))) && made.get(table).add(name))
                            lacking.add(table);
                    for (String table : lacking)
                        makeTable(c, table, table.equalsIgnoreCase(objectName) ? records : stored.get(table), made);
                    if (e.getErrorCode() >= 42102 && e.getErrorCode() <= 42104 && !hasTable(name) && !made.containsKey(name))
                        makeTable(c, name, stored.get(name), made);
                    else if (lacking.isEmpty())
                        throw e;
                }
            }
        }
        catch (SQLException | RemoteException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
        finally
        {
            for (String table : made.keySet())
                try (Statement st = connection.createStatement())
                {
                    st.execute("drop table if exists " + table);
                }
                catch (SQLException e)
                {
                    // the next query makes it again
                }
        }
    }

    /**
     * A table of the object for one query, when the schema names none: a column for each attribute
     * its records hold (and the columns asked for since), typed by the values last saved (numbers,
     * dates, yes/no as 1/0, else text), and the records' values. The id column holds the unique id,
     * or the code that records give there; column UNIQUEID_ holds the unique id the query matches.
     */
    private void makeTable(Connection c, String objectName, List<Mbo> records, Map<String, Set<String>> made) throws SQLException, RemoteException, MXException
    {
        Set<String> columns = made.computeIfAbsent(objectName, k -> new TreeSet<String>(String.CASE_INSENSITIVE_ORDER));
        List<Mbo> saved = new ArrayList<Mbo>();
        for (Mbo mbo : records == null ? new ArrayList<Mbo>() : records)
            if (mbo.getSavedValues() != null)
            {
                saved.add(mbo);
                for (String attribute : mbo.getSavedValues().keySet())
                    if (attribute.matches("\\w+"))
                        columns.add(attribute.toUpperCase());
            }
        columns.add(objectName.toUpperCase() + "ID");
        Map<String, String> types = new LinkedHashMap<String, String>();
        for (String column : columns)
        {
            Set<String> kinds = new TreeSet<String>();
            boolean yesNo = true;
            for (Mbo mbo : saved)
            {
                Object v = mbo.getSavedValues().get(column);
                String s = v == null ? "" : v instanceof Date ? "2000-01-01" : v.toString().trim();
                if (s.isEmpty())
                    continue;
                yesNo &= s.matches("(?i)Y|N|true|false|0|1");
                kinds.add(s.matches("(?i)Y|N|true|false") ? "INTEGER" : s.matches("-?[0-9]*\\.?[0-9]+") ? "DOUBLE PRECISION"
                          : s.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}( [0-9:.]+)?") ? "TIMESTAMP" : "VARCHAR");
            }
            if (kinds.contains("DOUBLE PRECISION") && textColumn(c, column))
                kinds.add("VARCHAR");
            types.put(column, column.equalsIgnoreCase(objectName + "ID") && !kinds.contains("VARCHAR") ? "BIGINT" : kinds.size() == 1 ? kinds.iterator().next()
                              : yesNo && kinds.contains("INTEGER") ? "INTEGER" : "VARCHAR");
        }
        List<String> defs = new ArrayList<String>();
        for (Map.Entry<String, String> e : types.entrySet())
            defs.add("\"" + e.getKey() + "\" " + e.getValue());
        defs.add("UNIQUEID_ BIGINT");
        try (Statement st = c.createStatement())
        {
            st.execute("drop table if exists " + objectName);
            st.execute("create table " + objectName + " (" + String.join(", ", defs) + ")");
        }
        List<String> names = new ArrayList<String>(types.keySet());
        int id = names.indexOf(objectName.toUpperCase() + "ID");
        try (PreparedStatement ps = c.prepareStatement("insert into " + objectName + " values (" + String.join(",", Collections.nCopies(names.size() + 1, "?")) + ")"))
        {
            for (Mbo mbo : saved)
            {
                for (int i = 0; i < names.size(); i++)
                {
                    Object v = mbo.getSavedValues().get(names.get(i));
                    v = i == id && (v == null || types.get(names.get(i)).equals("BIGINT")) ? mbo.getUniqueIDValue() : v;
                    ps.setObject(i + 1, columnValue(v, !types.get(names.get(i)).equals("VARCHAR")));
                }
                ps.setLong(names.size() + 1, mbo.getUniqueIDValue());
                ps.executeUpdate();
            }
        }
    }

    /** A stored value as its column takes it: a yes/no value in a number column is 1 or 0, an empty one null. */
    private static Object columnValue(Object v, boolean numeric)
    {
        if (v != null && numeric && v.toString().matches("(?i)Y|N|true|false"))
            v = v.toString().matches("(?i)Y|true");
        return v == null || "".equals(v) ? null : v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v instanceof Date ? new java.sql.Timestamp(((Date) v).getTime()) : v;
    }

    /** Of stored records that share an id, the one of the server's table, else the last found. */
    private Mbo pick(String objectName, List<Mbo> same)
    {
        for (Mbo mbo : same)
            if (server.getTable(objectName).contains(mbo))
                return mbo;
        return same.get(same.size() - 1);
    }

    /** The connection stays open for the next caller; the stand-in has one. */
    public void freeConnection(ConnectionKey key)
    {
    }

    /** Drops the in-memory database. */
    synchronized void shutdown()
    {
        try
        {
            if (connection != null && !connection.isClosed())
                try (Statement st = connection.createStatement())
                {
                    st.execute("SHUTDOWN");
                }
        }
        catch (SQLException e)
        {
            // already gone
        }
        connection = null;
    }
}
