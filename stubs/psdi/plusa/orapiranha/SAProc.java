// Stand-in of the host: the database procedure that evaluates fleets (all of them, or one by its
// id). The stand-in's database has no such procedure: it does nothing.
package psdi.plusa.orapiranha;

import java.sql.Connection;

public class SAProc
{
    public static void proc(Connection connection, String scope)
    {
    }

    public static void proc(Connection connection, long fleetId)
    {
    }
}
