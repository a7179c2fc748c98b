// Stand-in of the host: the add-on's database calculations. The life of an asset on a meter as of
// a date is the highest reading of the meter on the asset at its site taken by then (table
// METERREADING).
package psdi.plusa.orapiranha;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class RapCall
{
    public static double calcLife(Connection connection, long assetId, String meterName, Date asOf, String siteId) throws SQLException
    {
        try (PreparedStatement st = connection.prepareStatement(
                 "select max(reading) from meterreading where assetid = ? and metername = ? and siteid = ? and readingdate <= ?"))
        {
            st.setLong(1, assetId);
            st.setString(2, meterName);
            st.setString(3, siteId);
            st.setTimestamp(4, new Timestamp(asOf.getTime()));
            try (ResultSet rs = st.executeQuery())
            {
                return rs.next() ? rs.getDouble(1) : 0;
            }
        }
    }
}
