package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import javax.mail.MessagingException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.orapiranha.Rap;
import psdi.plusa.util.logging.PlusALog;
import psdi.plusa.webclient.beans.common.PlusADataBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.serviceability.Level;

/**
 * <p>
 * This class extends the PlusADataBean class and controls the list of PMs and
 * work orders shown in the "maint_program_table" bean for the hierarchy of an asset.
 * </p>
*/
public class PlusAMaintenanceProgramDialogBean extends PlusADataBean {
    /**
     * <p>
     * Overriden initialize method from the DataBean class. Makes sure that
     * the "maint_program_table" MBO set is empty.
     * </p>
     * <p>
     * <b>Exceptions</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr>
     * <th>Exception</th>
     * <th>Reason</th>
     * </tr>
     * <tr>
     * <td>
     * MXException</td>
     * <td>Checked exception that is issued when MAS encounters a error.</td>
     * </tr>
     * <tr>
     * <td>RemoteException</td>
     * <td>The base class for all checked exceptions thrown by remote method
     * calls.</td>
     * </tr>
     * </table>
     * </p>
     */
    protected void initialize() throws MXException, RemoteException {
        super.initialize();
        // 1=2 matches no row, so the table starts empty until refreshPMWOList sets a filter.
        if (app.getDataBean("maint_program_table") != null) {
            app.getDataBean("maint_program_table").getMboSet().setUserWhere("1=2");
            app.getDataBean("maint_program_table").getMboSet().reset();
            app.getDataBean("maint_program_table").getMboSet().save();
        }
    }

    /**
     * <p>public int refreshPMWOList ()
     * throws MXException, RemoteException</p>
     *
     * <p><b>Method Type</b>: public;</p>
     *
     * <p><b>Description</b> : Filters the "maint_program_table" MBO set on the assets
     * in the hierarchy of the owner asset as of the chosen date, including work orders
     * without a PM when PLUSAINCWONOPM is set, and refreshes the table.
     * </p>
     *
     * <p><b>Returns</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><td width="20%">int</td><td width="80%">Always 1</td></tr>
     * </table>
     * </p>
     *
     * <p><b>Exceptions</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><th>Exception</th><th>Reason</th></tr>
     * <tr><td>RemoteException</td>
     * <td>The base class for all checked exceptions thrown by remote method calls.</td></tr>
     * <tr><td>MXException</td>
     * <td>Checked exception that is issued when MAS encounters a error.</td></tr>
     * </table>
     * </p>
     */
    public int refreshPMWOList() throws MXException, RemoteException {
        // The flag is posted for this user while the list is rebuilt; the finally block removes it
        // whether or not the rebuild fails.
        MXServer.getBulletinBoard().post("plusaasset.REFRESHPMWOLIST",
                                         app.getDataBean("maint_program_table").
                getMboSet().getOwner().getUserInfo());
        try {

            // With no current asset in the app, the table keeps its previous where clause.
            MboRemote bean = app.getAppBean().getMbo();
            if (bean != null) {
                // The owner of the table's set supplies the root asset; the app's asset supplies
                // the as-of date and the site.
                String assetList =
                    getHierarchicalAssets(app.getDataBean("maint_program_table").getMboSet().getOwner().getLong("ASSETID"),
                                          bean.getDate("PLUSAASOFDATE")
                                          ,
                                          bean.getString("SITEID"));

                // Null means the hierarchy query found no asset and the table is left unchanged;
                // the subquery path never returns null.
                if (assetList != null) {
                    SqlFormat uwhere = null;
                    // PLUSAINCWONOPM true keeps rows without a PM; false keeps only rows with a
                    // pmuid.
                    if ((!bean.isNull("PLUSAINCWONOPM")) &&
                        (bean.getBoolean("PLUSAINCWONOPM"))) {
                        // :siteid and :plusaasofdate are bound from the app's asset, which also
                        // fills the same placeholders inside a subquery from
                        // getHierarchicalAssets.
                        uwhere =
                                new SqlFormat(bean,
                                              "siteid = :siteid and (inactivedate is null or inactivedate >= :plusaasofdate) and assetid in (" +
                                              assetList + ")");
                    } else {
                        uwhere =
                                new SqlFormat(bean,
                                              "pmuid is not null and siteid = :siteid and (inactivedate is null or inactivedate >= :plusaasofdate) and assetid in (" +
                                              assetList + ")");
                    }
                    // Reset runs the query again with the new where; the table bean is then
                    // refreshed and reloaded to show the result.
                    app.getDataBean("maint_program_table").getMboSet().setUserWhere(uwhere.format());
                    app.getDataBean("maint_program_table").getMboSet().reset();
                    app.getDataBean("maint_program_table").getMboSet().save();
                    app.getDataBean("maint_program_table").refreshTable();
                    app.getDataBean("maint_program_table").reloadTable();

                }

            }


        }
        finally {
            MXServer.getBulletinBoard().remove("plusaasset.REFRESHPMWOLIST",
                                               app.getDataBean("maint_program_table").getMboSet().getOwner().
                                               getUserInfo());
        }
        return EVENT_HANDLED;
    }

    /**
     * <p>protected String getHierarchicalAssets ( long assetId, Date date, String siteId )
     * <br/>This method will return the descendant assets of the given asset.
     * </p>
     *
     * <p><b>Method Type</b>: protected;</p>
     *
     * <p><b>Description</b> : On Oracle a subquery selecting the asset IDs of the hierarchy is
     * returned, with :plusaasofdate and :siteid left to be bound by the caller. On other
     * platforms the hierarchy is queried and a comma seperated list of asset IDs is returned,
     * or null if none is found.
     * </p>
     *
     * <p><b>Parameters</b>
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><th width="20%">Name</th><th width="10%">Type</th><th width="70%">Description</th></tr>
     * <tr><td width="20%">long</td><td width="10%">assetId</td><td width="70%">The assetid for for which all the assetsin its hierarchy need to be identified</td></tr>
     * <tr><td width="20%">Date</td><td width="10%">date</td><td width="70%">The as of date that determines the on/off time relationships to be used to determie the SA hierarchy</td></tr>
     * <tr><td width="20%">String</td><td width="10%">siteId</td><td width="70%">The site of the hierarchy</td></tr>
     * </table>
     * </p>
     *
     * <p><b>Returns</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><td width="20%">String</td><td width="80%"> A subquery or a comma seperated list of assetids</td></tr>
     * </table>
     * </p>
     *
     * <p><b>Exceptions</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><th>Exception</th><th>Reason</th></tr>
     * <tr><td>RemoteException</td>
     * <td>See Remote Exception handling</td></tr>
     * <tr><td>MXException</td>
     * <td>Checked exception that is issued when MAS encounters a error</td></tr>
     * </table>
     * </p>
     */
    protected String getHierarchicalAssets(long assetId, java.util.Date date,
                                           String siteId) throws
            RemoteException, MXException,
            MXSystemException {
        // Only the root asset id is put into the SQL text; it is a long, so it needs no quoting.
        // Date and site are bound.
        StringBuffer query = new StringBuffer();
        // Oracle: hierarchical query returned as a subquery
        if (MXServer.getMXServer().getDBPlatform() == 1) {
            // Returned without being run: the caller embeds it in "assetid in (...)" and its own
            // SqlFormat binds :plusaasofdate and :siteid.
            query.append("select distinct assetid from plusasaonoff ").
                    append(" where assetid is not null and ontime <= :plusaasofdate and (offtime > :plusaasofdate or offtime is null) and siteid =:siteid").
                    append(" start with assetid = " + assetId).
                    append(" connect by prior assetid = parentassetid");
            return query.toString();
        } else {
            // Recursive common table expression: the anchor is the root asset's row that is on as
            // of the date at the site; the recursive part adds rows whose parentassetid is an
            // asset already found and that are on as of the date at the site.
            query.append("with temptab ( ");
            query.append("   plusasaonoffid, assetid, parentassetid ");
            query.append(") ");
            query.append("as ( ");
            query.append("   select ");
            query.append("   plusasaonoffid, assetid, parentassetid ");
            query.append("   from plusasaonoff ");
            query.append("   where assetid = " + assetId);
            // The placeholders are bound in this order: 1 ontime, 2 offtime, 3 siteid, then
            // 4 ontime, 5 offtime, 6 siteid in the recursive part.
            query.append("   and ontime <= ? ");
            query.append("   and (offtime > ? or offtime is null) ");
            query.append("   and siteid = ? ");
            // union all keeps duplicate rows; distinct in the final select removes them.
            query.append("   union ");
            query.append("   all ");
            query.append("   select ");
            query.append("   sub.plusasaonoffid, sub.assetid, sub.parentassetid ");
            query.append("   from plusasaonoff sub, temptab super ");
            query.append("   where sub.parentassetid = super.assetid ");
            query.append("   and sub.ontime <= ? ");
            query.append("   and (sub.offtime > ? or sub.offtime is null) ");
            query.append("   and sub.siteid = ? ");
            query.append(") ");
            query.append("select ");
            query.append("distinct assetid ");

            query.append("from temptab ");
            query.append("where assetid is not null ");

        }

        String assetList = "";
        Connection con = null;
        PreparedStatement sqlStatement = null;
        ResultSet rs = null;

        try {
            con =
                    MXServer.getMXServer().getDBManager().getConnection(app.getAppBean().
                                                                                     getMbo().getUserInfo().
                                                                                     getConnectionKey());
            sqlStatement = con.prepareStatement(query.toString());
            // The same timestamp fills all date placeholders. Example: ontime 10 and offtime 20
            // include the row as of 15 but not as of 20, because offtime must be greater.
            Timestamp sqlDate = new Timestamp((date == null ? MXServer.getMXServer().getDate() : date).getTime());
            sqlStatement.setTimestamp(1, sqlDate);
            sqlStatement.setTimestamp(2, sqlDate);
            sqlStatement.setString(3, siteId);
            sqlStatement.setTimestamp(4, sqlDate);
            sqlStatement.setTimestamp(5, sqlDate);
            sqlStatement.setString(6, siteId);

            rs = sqlStatement.executeQuery();
            // Builds "id,id,...," with a trailing comma that is cut off on return.
            while (rs.next()) {
                long anAssetId = rs.getLong(1);
                assetList = assetList + anAssetId + ",";
            }
        } catch (SQLException e) {
            //Log error
            PlusALog methLogger =
                PlusALog.getInstance(app.getAppBean().getMbo().getUserInfo());
            methLogger.error(e);
            // SQL errors are logged and rethrown as MXSystemException; the finally block still
            // closes the statement and frees the connection.
            throw new MXSystemException("system", "sqlWithIdentifier", e);
        }

        finally {
            // Close result set and prepared statement
            Rap.closeQuietly(sqlStatement, rs);
            //free the connection
            MXServer.getMXServer().getDBManager().freeConnection(app.getAppBean().
                                                                 getMbo().getUserInfo().
                                                                 getConnectionKey());
        }


        // Example: ids 12 and 15 build "12,15," and return "12,15"; no rows return null, so the
        // caller skips filtering.
        return assetList.isEmpty() ? null : assetList.substring(0, assetList.length() - 1);
    }

    /**
     * <p>public int downloadPMWOlist ( )
     * throws MXException, RemoteException</p>
     *
     * <p><b>Method Type</b>: public</p>
     *
     * <p><b>Description</b> : Queues the "executeDownloadPMWOlist" event on the
     * current page of the user's client session.
     * </p>
     *
     * <p><b>Returns</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><td width="20%">int</td><td width="80%">Always 1</td></tr>
     * </table>
     * </p>
     *
     * <p><b>Exceptions</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><th>Exception</th><th>Reason</th></tr>
     * <tr><td>MXException</td><td>Checked exception that is issued when MAS encounters a error</td></tr>
     * <tr><td>RemoteException</td><td>The base class for all checked exceptions thrown by remote method calls.</td></tr>
     * </table>
     * </p>
     */
    public int downloadPMWOlist() throws MXException, RemoteException {
        // This only queues the event; the e-mail is sent when executeDownloadPMWOlist handles it.
        clientSession.queueEvent(new WebClientEvent("executeDownloadPMWOlist",
                                                    app.getCurrentPageId(),
                                                    null, clientSession));
        return EVENT_HANDLED;
    }

    /**
     * <p>public int executeDownloadPMWOlist ()
     * throws MXException, RemoteException</p>
     *
     * <p><b>Method Type</b>: public;</p>
     *
     * <p><b>Description</b> : Sends the content of the "maint_program_table" MBO set,
     * limited to the listed columns, as an e-mail attachment to the PLUSATOEMAILADDR
     * address. If the PLUSATOEMAILADDR address is null then an exception is thrown.
     * </p>
     *
     * <p><b>Returns</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><td width="20%">int</td><td width="80%">Always 1</td></tr>
     * </table>
     * </p>
     *
     * <p><b>Exceptions</b>:
     * <table border="1" cellpadding="3" cellspacing="0" width="100%">
     * <tr><th>Exception</th><th>Reason</th></tr>
     * <tr><td>MXException</td><td>Checked exception that is issued when MAS encounters a error</td></tr>
     * <tr><td>RemoteException</td><td>The base class for all checked exceptions thrown by remote method calls.</td></tr>
     * </table>
     * </p>
     */
    public int executeDownloadPMWOlist() throws MXException, RemoteException {

        // The address is read from the dialog's own bean, not from the app bean.
        if (app.getDataBean().getMbo().isNull("PLUSATOEMAILADDR"))
        {
            throw new
                    MXApplicationException("plusaasset", "assetSnapshotRequiredEmail");
        }

        try {
            // Columns of the attachment in this order; dotted names read attributes through
            // relationships of each table row.
            String[] columns =
            { "plusaasset.assetnum", "plusapm.pmnum", "description","plusapm.plusafixedfreq", "plusapm.plusapipgroup", "frequency",
              "meterunit", "active", "since","due","enditemduecount", "plusaworkorder.plusadef","leftcount", "plusaworkorder.wonum","plusapm.plusahasfrqiter","plusapm.plusahaspmaction" };

            StringBuffer tableDownloadContent =
                super.getTableDownloadContent(app.getDataBean("maint_program_table").getMboSet(),
                                                        columns);
            // Subject, body and attachment title are message texts filled with the asset number.
            String subjectString =
                app.getAppBean().getMbo().getMessage("plusaasset",
                                                     "assetSnapshotEmailSubject",
                                                     app.getAppBean().getMbo().getString("assetnum"));
            String message =
                app.getAppBean().getMbo().getMessage("plusaasset",
                                                     "assetSnapshotEmailMessage",
                                                     app.getAppBean().getMbo().getString("assetnum"));
            String attachmentTitle =
                app.getAppBean().getMbo().getMessage("plusaasset",
                                                     "assetSnapshotEmailAttachmentTitle",
                                                     app.getAppBean().getMbo().getString("assetnum"));

            // The same address is passed as the first two arguments. A MessagingException is only
            // logged, and the method still returns EVENT_HANDLED.
            MXServer.sendEMail(app.getDataBean().getMbo().getString("PLUSATOEMAILADDR"),
                               app.getDataBean().getMbo().getString("PLUSATOEMAILADDR"),
                               subjectString, message, tableDownloadContent.toString(),
                               attachmentTitle);
        } catch (MessagingException me) {
            //Log error
            clientSession.serviceability.logger.log(Level.ERROR,
                                                    LOG_CATEGORY,
                                                    me);
        }

        return EVENT_HANDLED;
    }


}
