// Stand-in of the host: the business-object server as a record sees it: the database connections.
package psdi.mbo;

import java.sql.Connection;

import psdi.security.ConnectionKey;
import psdi.util.MXException;

public interface MboServerInterface
{
    Connection getDBConnection(ConnectionKey key) throws MXException;

    void freeDBConnection(ConnectionKey key);
}
