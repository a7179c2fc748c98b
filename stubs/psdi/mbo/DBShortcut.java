// Stand-in of the host: runs SQL on a connection of the database manager.
package psdi.mbo;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class DBShortcut
{
    private ConnectionKey key;
    private Connection connection;

    public void connect(ConnectionKey key) throws MXException, RemoteException
    {
        this.key = key;
        this.connection = MXServer.getMXServer().getDBManager().getConnection(key);
    }

    public ResultSet executeQuery(String sql) throws MXException, RemoteException
    {
        try
        {
            return connection.createStatement().executeQuery(sql);
        }
        catch (SQLException e)
        {
            throw new MXSystemException("system", "sql", new Object[] { e.getMessage() }, e);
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

    public void close()
    {
        if (key != null)
            MXServer.getMXServer().getDBManager().freeConnection(key);
    }
}
