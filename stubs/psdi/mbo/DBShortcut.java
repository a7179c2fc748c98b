// Stand-in of the host: runs SQL on a connection of the database manager.
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class DBShortcut
{
    private ConnectionKey key;
    private Connection connection;

    public void connect(ConnectionKey key) throws MXApplicationException, RemoteException
    {
        this.key = key;
        try
        {
            this.connection = MXServer.getMXServer().getDBManager().getConnection(key);
        }
        catch (MXException e)
        {
            throw new MXApplicationException("system", "sql", e.getErrorParams(), e);
        }
    }

    public ResultSet executeQuery(String sql) throws MXApplicationException, RemoteException
    {
        try
        {
            return connection.createStatement().executeQuery(sql);
        }
        catch (SQLException e)
        {
            throw new MXApplicationException("system", "sql", new Object[] { e.getMessage() }, e);
        }
    }

    public void execute(SqlFormat sql) throws MXException, RemoteException
    {
        try
        {
            connection.createStatement().execute(sql.format());
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
    }

    public void commit() throws MXException, RemoteException
    {
        try
        {
            if (!connection.getAutoCommit())
                connection.commit();
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
        }
    }

    public void close()
    {
        if (key != null)
            MXServer.getMXServer().getDBManager().freeConnection(key);
    }
}
