// Stand-in of the host: the reliability and fleet calculations' handle on a database connection.
package psdi.plusa.orapiranha;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Rap
{
    private final Connection connection;

    public Rap(Connection connection)
    {
        this.connection = connection;
    }

    public Statement dbStatement() throws SQLException
    {
        return connection.createStatement();
    }

    /** Closes the statement and its results, whatever either throws. */
    public static void closeQuietly(Statement statement, ResultSet results)
    {
        try
        {
            if (results != null)
                results.close();
        }
        catch (SQLException e)
        {
            // already closed
        }
        try
        {
            if (statement != null)
                statement.close();
        }
        catch (SQLException e)
        {
            // already closed
        }
    }
}
