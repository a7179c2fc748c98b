// Stand-in of the host: an asset's usage calculations. An asset's time in the units given as of a
// date is its life then on its meter of that name (RapCall.calcLife), counted from new: the stand-in
// keeps no other usage history. Its series, model and configuration at any date are those the
// asset has now (PLUSASERIESID, PLUSAMODELID, PLUSACONFIGID of table ASSET; 0 when none).
package psdi.plusa.orapiranha;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SAAsset
{
    public static double oraTS(long assetId, String siteId, String units, String since, Date asOf) throws SQLException, MXException
    {
        DBManager db = MXServer.getMXServer().getDBManager();
        return RapCall.calcLife(db.getConnection(db.getSystemConnectionKey()), assetId, units, asOf, siteId);
    }

    public static long seriesID(Connection connection, long assetId, String siteId, Date asOf) throws SQLException
    {
        return assetValue(connection, "plusaseriesid", assetId, siteId);
    }

    public static long modelID(Connection connection, long assetId, String siteId, Date asOf) throws SQLException
    {
        return assetValue(connection, "plusamodelid", assetId, siteId);
    }

    public static long configID(Connection connection, long assetId, String siteId, Date asOf) throws SQLException
    {
        return assetValue(connection, "plusaconfigid", assetId, siteId);
    }

    private static long assetValue(Connection connection, String column, long assetId, String siteId) throws SQLException
    {
        try (PreparedStatement ps = connection.prepareStatement("select " + column + " from asset where assetid = ? and siteid = ?"))
        {
            ps.setLong(1, assetId);
            ps.setString(2, siteId);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? rs.getLong(1) : 0;
            }
        }
    }
}
