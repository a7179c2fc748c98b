// Stand-in of the host: the reliability and fleet calculations' handle on a database connection.
package psdi.plusa.orapiranha;

import java.sql.Connection;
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
}
