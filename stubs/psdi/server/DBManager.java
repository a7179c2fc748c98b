// Stand-in of the host: the database connections the given SQL runs on. They go to an in-memory
// H2 database whose URL is the setting mxe.db.url; at its first connection the database gets the
// tables of schema.sql (src/main/resources). A new server starts a new database.
package psdi.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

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
        try
        {
            if (connection == null || connection.isClosed())
            {
                String url = server.getProperty("mxe.db.url");
                connection = DriverManager.getConnection(url == null ? DEFAULT_URL : url, "sa", "");
                InputStream schema = DBManager.class.getResourceAsStream("/schema.sql");
                if (schema != null)
                    try (Statement st = connection.createStatement())
                    {
                        for (String statement : new String(schema.readAllBytes(), StandardCharsets.UTF_8).split(";"))
                            if (statement.replaceAll("(?m)^\\s*--.*$", "").trim().length() > 0)
                                st.execute(statement);
                    }
            }
            return connection;
        }
        catch (SQLException | IOException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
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
