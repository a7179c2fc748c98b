/*
 * Restricts the on/off list bean to plusasaonoff rows that have no matching installation or
 * removal action yet, within the asset tree of the app's current event. initialize builds a user
 * where clause whose form depends on the database platform code. Code 1 walks the tree with start
 * with/connect by, codes 2 and 3 first run getHierarchicalOnOffs over a JDBC connection and inline
 * the ids it returns, and any other code uses a third form. SqlFormat binds the event's asset
 * number to :1 and the result is passed to setUserWhere. A row matches an action when label equals
 * actionuin and position, asset and parent/root asset agree, together with the on or off time.
 */
package psdi.plusa.webclient.beans.ticket;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import psdi.mbo.MboRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.orapiranha.Rap;
import psdi.plusa.util.logging.PlusALog;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;

public class PlusAEventsSynchSaOnOffBean extends DataBean {

	public PlusAEventsSynchSaOnOffBean() {
	}

	@Override
	protected void initialize() throws MXException, RemoteException {
		// The app bean must have a current record, because event is dereferenced below without a
		// null check.
		super.initialize();

		MboRemote event = app.getAppBean().getMbo();
		// The platform code chooses one of three where-clause forms, and codes 2 and 3 share one
		// form.
		int platform = MXServer.getMXServer().getDBPlatform();
		StringBuilder builder = new StringBuilder();

		switch (platform) {
		case 1:
			// First union branch: this keeps type N rows that have no installation action whose
			// actiondate equals the row's ontime for the same label, position, asset and parent
			// asset.
			builder.append("plusasaonoff.plusasaonoffid in ( ");
			builder.append("   select ");
			builder.append("   plusasaonoffid ");
			builder.append("   from plusasaonoff ");
			builder.append("   where plusasaonoff.plusasaonoffid not in ( ");
			builder.append("      select ");
			builder.append("      plusasaonoffid ");
			builder.append("      from plusasaonoff a, plusasaaction b ");
			builder.append("      where a.label = b.actionuin ");
			// Two null positions count as a match. Plain equality would be unknown for nulls and
			// would drop the pair.
			builder.append("      and (a.position = b.position or (a.position is null and b.position is null)) ");
			builder.append("      and a.assetid = b.assetid ");
			builder.append("      and a.parentassetid = b.rootassetid ");
			builder.append("      and a.ontime = b.actiondate ");
			// The installation action value is looked up in synonymdomain by its internal value.
			// The subquery must yield at most one row. If it yields none, the comparison is
			// unknown, no action matches, and every type N row is kept.
			builder.append("      and b.action = ( ");
			builder.append("         select ");
			builder.append("         value ");
			builder.append("         from synonymdomain ");
			builder.append("         where domainid = 'PLUSAACTIONCAT' ");
			builder.append("         and maxvalue = 'INSTALLATION' ");
			builder.append("      ) ");
			builder.append("   ) ");
			builder.append("   and type = 'N' ");
			// Second union branch: this keeps type F rows that have no removal action at the row's
			// offtime.
			builder.append("   union ");
			builder.append("   all ");
			builder.append("   select ");
			builder.append("   plusasaonoffid ");
			builder.append("   from plusasaonoff ");
			builder.append("   where plusasaonoff.plusasaonoffid not in ( ");
			builder.append("      select ");
			builder.append("      plusasaonoffid ");
			builder.append("      from plusasaonoff a, plusasaaction b ");
			builder.append("      where a.label = b.actionuin ");
			builder.append("      and (a.position = b.position or (a.position is null and b.position is null)) ");
			builder.append("      and a.assetid = b.assetid ");
			builder.append("      and a.parentassetid = b.rootassetid ");
			builder.append("      and a.offtime = b.actiondate ");
			builder.append("      and b.action = ( ");
			builder.append("         select ");
			builder.append("         value ");
			builder.append("         from synonymdomain ");
			builder.append("         where domainid = 'PLUSAACTIONCAT' ");
			builder.append("         and maxvalue = 'REMOVAL' ");
			builder.append("      ) ");
			builder.append("   ) ");
			builder.append("   and type = 'F' ");
			builder.append("   union ");
			builder.append("   all ");
			// Third union branch: type B rows stay while fewer than two actions match them at
			// either ontime or offtime. A row with only its installation gives a count of 1 and
			// stays, and a row with both its installation and its removal gives 2 and drops out.
			builder.append("   select ");
			builder.append("   plusasaonoffid ");
			builder.append("   from ( ");
			builder.append("      select ");
			builder.append("      plusasaonoff.* , ( ");
			builder.append("         select ");
			builder.append("         count(*) ");
			builder.append("         from plusasaaction b2 ");
			builder.append("         where plusasaonoff.label = b2.actionuin ");
			builder.append("         and (plusasaonoff.position = b2.position or (plusasaonoff.position is null and b2.position is null)) ");
			builder.append("         and plusasaonoff.assetid = b2.assetid ");
			builder.append("         and plusasaonoff.parentassetid = b2.rootassetid ");
			builder.append("         and ( ");
			// The count includes any action at either time, whatever its category.
			builder.append("            plusasaonoff.ontime = b2.actiondate or plusasaonoff.offtime = b2.actiondate ");
			builder.append("         ) ");
			builder.append("      ) ");
			builder.append("      sum_onoff ");
			builder.append("      from plusasaonoff ");
			// This selects the ids of all type B rows. The left join keeps rows without an action,
			// and repeated ids from several matches do no harm inside in.
			builder.append("      where plusasaonoff.plusasaonoffid in ( ");
			builder.append("         select ");
			builder.append("         a.plusasaonoffid ");
			builder.append("         from plusasaonoff a ");
			builder.append("         left join plusasaaction b on a.label = b.actionuin ");
			builder.append("         and (a.position = b.position or (a.position is null and b.position is null)) ");
			builder.append("         and a.assetid = b.assetid ");
			builder.append("         and a.parentassetid = b.rootassetid ");
			builder.append("         where a.type = 'B' ");
			builder.append("      ) ");
			builder.append("   ) ");
			builder.append("   table1 ");
			builder.append("   where table1.sum_onoff < 2 ");
			builder.append(") ");
			// Limits rows to the tree rooted at the event's asset: it starts at that assetid and
			// follows rows whose parentassetid equals the prior row's assetid. :1 is bound below.
			builder.append("start with assetid = ( ");
			builder.append("   select ");
			builder.append("   assetid ");
			builder.append("   from asset ");
			builder.append("   where assetnum = :1 ");
			builder.append(") ");
			builder.append("connect by prior assetid = parentassetid ");

			break;
		case 2:
		// These platforms use no connect by. The tree is computed beforehand as a list of ids.
		case 3:

			/*
			 * Selects all on/offs whose related installation or removal actions have not
			 * been created yet.
			 */

			String hierarchicalOnOffs = getHierarchicalOnOffs(event);

			builder.append("plusasaonoff.plusasaonoffid in ( ");
			builder.append("   select ");
			builder.append("   plusasaonoffid ");
			builder.append("   from plusasaonoff ");
			builder.append("   where plusasaonoff.plusasaonoffid not in ( ");
			builder.append("      select ");
			builder.append("      plusasaonoffid ");
			builder.append("      from plusasaonoff a, plusasaaction b ");
			builder.append("      where a.label = b.actionuin ");
			// coalesce makes two null positions equal, and it also matches a null against an empty
			// string.
			builder.append("      and coalesce(a.position,'') = coalesce(b.position,'') ");
			builder.append("      and a.assetid = b.assetid ");
			builder.append("      and a.parentassetid = b.rootassetid ");
			builder.append("      and a.ontime = b.actiondate ");
			builder.append("      and b.action = ( ");
			builder.append("         select ");
			builder.append("         value ");
			builder.append("         from synonymdomain ");
			builder.append("         where domainid = 'PLUSAACTIONCAT' ");
			builder.append("         and maxvalue = 'INSTALLATION' ");
			builder.append("      ) ");
			builder.append("   ) ");
			builder.append("   and type = 'N' ");
			builder.append("   union ");
			builder.append("   all ");
			builder.append("   select ");
			builder.append("   plusasaonoffid ");
			builder.append("   from plusasaonoff ");
			builder.append("   where plusasaonoff.plusasaonoffid not in ( ");
			builder.append("      select ");
			builder.append("      plusasaonoffid ");
			builder.append("      from plusasaonoff a, plusasaaction b ");
			builder.append("      where a.label = b.actionuin ");
			builder.append("      and coalesce(a.position, '') = coalesce(b.position, '') ");
			builder.append("      and a.assetid = b.assetid ");
			builder.append("      and a.parentassetid = b.rootassetid ");
			builder.append("      and a.offtime = b.actiondate ");
			builder.append("      and b.action = ( ");
			builder.append("         select ");
			builder.append("         value ");
			builder.append("         from synonymdomain ");
			builder.append("         where domainid = 'PLUSAACTIONCAT' ");
			builder.append("         and maxvalue = 'REMOVAL' ");
			builder.append("      ) ");
			builder.append("   ) ");
			builder.append("   and type = 'F' ");
			builder.append("   union ");
			builder.append("   all ");
			builder.append("   select ");
			builder.append("   plusasaonoffid ");
			builder.append("   from ( ");
			builder.append("      select ");
			builder.append("      plusasaonoff.* , ( ");
			builder.append("         select ");
			builder.append("         count(*) ");
			builder.append("         from plusasaaction b2 ");
			builder.append("         where plusasaonoff.label = b2.actionuin ");
			// Same position rule as above, inside the type B count.
			builder.append("         and coalesce(plusasaonoff.position, '') = coalesce(b2.position, '') ");
			builder.append("         and plusasaonoff.assetid = b2.assetid ");
			builder.append("         and plusasaonoff.parentassetid = b2.rootassetid ");
			builder.append("         and ( ");
			builder.append("            plusasaonoff.ontime = b2.actiondate or plusasaonoff.offtime = b2.actiondate ");
			builder.append("         ) ");
			builder.append("      ) ");
			builder.append("      sum_onoff ");
			builder.append("      from plusasaonoff ");
			builder.append("      where plusasaonoff.plusasaonoffid in ( ");
			builder.append("         select ");
			builder.append("         a.plusasaonoffid ");
			builder.append("         from plusasaonoff a ");
			builder.append("         left join plusasaaction b on a.label = b.actionuin ");
			builder.append("         and coalesce(a.position, '') = coalesce(b.position, '') ");
			builder.append("         and a.assetid = b.assetid ");
			builder.append("         and a.parentassetid = b.rootassetid ");
			builder.append("         where a.type = 'B' ");
			builder.append("      ) ");
			builder.append("   ) ");
			builder.append("   table1 ");
			builder.append("   where table1.sum_onoff < 2 ");
			builder.append(") ");
			// The inlined list ends with a comma, which substring removes, so "12,15," becomes
			// "12,15". With no ids the text is in (null), which matches no row, so the bean lists
			// nothing.
			builder.append("and plusasaonoff.plusasaonoffid in ( ");
			builder.append(hierarchicalOnOffs.isEmpty() ? "null" : hierarchicalOnOffs.substring(0, hierarchicalOnOffs.length() - 1));
			builder.append(") ");

			break;
		default:
			builder.append("assetid in ( ");
			builder.append("   select ");
			builder.append("   assetid ");
			builder.append("   from ");
			builder.append("   where (assetnum = :1 or parent = :1 or ancestor = :1) ");
			builder.append(") ");
			// The same three-branch on/off filter as in the first form is combined here with the
			// asset condition above.
			builder.append("and plusasaonoff.plusasaonoffid in ( ");
			builder.append("   select ");
			builder.append("   plusasaonoffid ");
			builder.append("   from plusasaonoff ");
			builder.append("   where plusasaonoff.plusasaonoffid not in ( ");
			builder.append("      select ");
			builder.append("      plusasaonoffid ");
			builder.append("      from plusasaonoff a, plusasaaction b ");
			builder.append("      where a.label = b.actionuin ");
			builder.append("      and (a.position = b.position or (a.position is null and b.position is null)) ");
			builder.append("      and a.assetid = b.assetid ");
			builder.append("      and a.parentassetid = b.rootassetid ");
			builder.append("      and a.ontime = b.actiondate ");
			builder.append("      and b.action = ( ");
			builder.append("         select ");
			builder.append("         value ");
			builder.append("         from synonymdomain ");
			builder.append("         where domainid = 'PLUSAACTIONCAT' ");
			builder.append("         and maxvalue = 'INSTALLATION' ");
			builder.append("      ) ");
			builder.append("   ) ");
			builder.append("   and type = 'N' ");
			builder.append("   union ");
			builder.append("   all ");
			builder.append("   select ");
			builder.append("   plusasaonoffid ");
			builder.append("   from plusasaonoff ");
			builder.append("   where plusasaonoff.plusasaonoffid not in ( ");
			builder.append("      select ");
			builder.append("      plusasaonoffid ");
			builder.append("      from plusasaonoff a, plusasaaction b ");
			builder.append("      where a.label = b.actionuin ");
			builder.append("      and (a.position = b.position or (a.position is null and b.position is null)) ");
			builder.append("      and a.assetid = b.assetid ");
			builder.append("      and a.parentassetid = b.rootassetid ");
			builder.append("      and a.offtime = b.actiondate ");
			builder.append("      and b.action = ( ");
			builder.append("         select ");
			builder.append("         value ");
			builder.append("         from synonymdomain ");
			builder.append("         where domainid = 'PLUSAACTIONCAT' ");
			builder.append("         and maxvalue = 'REMOVAL' ");
			builder.append("      ) ");
			builder.append("   ) ");
			builder.append("   and type = 'F' ");
			builder.append("   union ");
			builder.append("   all ");
			builder.append("   select ");
			builder.append("   plusasaonoffid ");
			builder.append("   from ( ");
			builder.append("      select ");
			builder.append("      plusasaonoff.* , ( ");
			builder.append("         select ");
			builder.append("         count(*) ");
			builder.append("         from plusasaaction b2 ");
			builder.append("         where plusasaonoff.label = b2.actionuin ");
			builder.append("         and (plusasaonoff.position = b2.position or (plusasaonoff.position is null and b2.position is null)) ");
			builder.append("         and plusasaonoff.assetid = b2.assetid ");
			builder.append("         and plusasaonoff.parentassetid = b2.rootassetid ");
			builder.append("         and ( ");
			builder.append("            plusasaonoff.ontime = b2.actiondate or plusasaonoff.offtime = b2.actiondate ");
			builder.append("         ) ");
			builder.append("      ) ");
			builder.append("      sum_onoff ");
			builder.append("      from plusasaonoff ");
			builder.append("      where plusasaonoff.plusasaonoffid in ( ");
			builder.append("         select ");
			builder.append("         a.plusasaonoffid ");
			builder.append("         from plusasaonoff a ");
			builder.append("         left join plusasaaction b on a.label = b.actionuin ");
			builder.append("         and (a.position = b.position or (a.position is null and b.position is null)) ");
			builder.append("         and a.assetid = b.assetid ");
			builder.append("         and a.parentassetid = b.rootassetid ");
			builder.append("         where a.type = 'B' ");
			builder.append("      ) ");
			builder.append("   ) ");
			builder.append("   table1 ");
			builder.append("   where table1.sum_onoff < 2 ");
			builder.append(") ");
			break;
		}

		// SqlFormat replaces :1 with the event's assetnum, formatted as PLUSAEVENT.ASSETNUM. The
		// form for codes 2 and 3 has no :1, because its asset is bound in getHierarchicalOnOffs.
		SqlFormat sqlf = new SqlFormat(event.getUserInfo(), builder.toString());
		sqlf.setObject(1, "PLUSAEVENT", "ASSETNUM", event.getString("assetnum"));
		setUserWhere(sqlf.format());
	}

	/**
	 * Returns the ids of the on/off rows in the event asset's tree as a comma list that ends with
	 * a comma, or an empty string when there are none. The caller strips the last comma.
	 */
	protected String getHierarchicalOnOffs(MboRemote event) throws RemoteException, MXException, MXSystemException {
		/*
		 * Get the PLUSASAONOFFIDs of the asset and all its descendants, following
		 * the parent asset hierarchy.
		 */

		StringBuilder builder2 = new StringBuilder();
		// Recursive common table expression: the anchor takes the on/off rows of the event's
		// asset, and each step adds rows whose parentassetid is the assetid of a row already
		// found.
		builder2.append("with temptab ( ");
		builder2.append("   plusasaonoffid, assetid, parentassetid ");
		builder2.append(") ");
		builder2.append("as ( ");
		builder2.append("   select ");
		builder2.append("   plusasaonoffid, assetid, parentassetid ");
		builder2.append("   from plusasaonoff ");
		builder2.append("   where assetid = ( ");
		builder2.append("      select ");
		builder2.append("      assetid ");
		builder2.append("      from asset ");
		// ? is bound to assetnum below. If no asset has that number, the anchor is empty and so is
		// the result.
		builder2.append("      where assetnum = ?) ");
		builder2.append("   union ");
		builder2.append("   all ");
		builder2.append("   select ");
		builder2.append("   sub.plusasaonoffid, sub.assetid, sub.parentassetid ");
		builder2.append("   from plusasaonoff sub, temptab super ");
		builder2.append("   where sub.parentassetid = super.assetid ");
		builder2.append(") ");
		builder2.append("select ");
		builder2.append("plusasaonoffid ");
		builder2.append("from temptab ");

		String hierarchicalOnOffs = "";
		Connection connection = null;
		PreparedStatement pst = null;
		ResultSet res = null;

		try {
			// The connection is taken by the user's connection key and is given back by the same
			// key in finally, on success and on failure alike.
			connection = MXServer.getMXServer().getDBManager().getConnection(event.getUserInfo().getConnectionKey());
			pst = connection.prepareStatement(builder2.toString());
			pst.setString(1, event.getString("assetnum"));
			res = pst.executeQuery();
			while (res.next()) {
				long id = res.getLong(1);
				// Each id is followed by a comma, so ids 12, 15 and 20 give "12,15,20,".
				hierarchicalOnOffs += id + ",";
			}
		} catch (SQLException e) {
			PlusALog.getInstance(event.getUserInfo()).error(e);
			// The SQL error is logged and rethrown wrapped, so initialize stops before
			// setUserWhere.
			throw new MXSystemException("system", "sqlWithIdentifier", e);
		} finally {
			// The statement and result set are closed before the connection is freed.
			Rap.closeQuietly(pst, res);
			MXServer.getMXServer().getDBManager().freeConnection(event.getUserInfo().getConnectionKey());
		}
		return hierarchicalOnOffs;
	}
}
