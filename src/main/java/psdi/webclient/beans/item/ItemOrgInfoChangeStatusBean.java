/*
 * Applies the status, rolldown flag, as-of date and memo entered in this dialog to the parent
 * table's current organization-level item row, and asks interactive users to confirm first when
 * the new status is OBSOLETE.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.app.item.ItemOrgInfoRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.Translate;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ItemOrgInfoChangeStatusBean extends DataBean
{
	public ItemOrgInfoChangeStatusBean()
	{
	}

	public int execute() throws MXException, RemoteException 
	{
		boolean needsToSave = true;

		Translate translate = MXServer.getMXServer().getMaximoDD().getTranslator();
		// Comparing the internal ITEMSTATUS value means any synonym that maps to OBSOLETE also
		// triggers the prompt.
		String status = translate.toInternalString("ITEMSTATUS", getString("status"));

		if (status.equalsIgnoreCase("OBSOLETE"))
		{
			UserInfo userInfo = getMbo().getUserInfo();

			if (userInfo.isInteractive())
			{
				int userInput = MXApplicationYesNoCancelException.getUserInput("ObsoleteStatusId",MXServer.getMXServer(), userInfo);

				switch (userInput)
				{
				// With no answer yet, throwing the exception shows the ObsoleteStatusId yes/no
				// message, and the answer is read here on the next call; any answer other than NO
				// leaves needsToSave true.
				case MXApplicationYesNoCancelException.NULL:
					throw new MXApplicationYesNoCancelException("ObsoleteStatusId","item","ObsoleteStatus");

				case MXApplicationYesNoCancelException.YES:
					needsToSave = true;
					break;
				case MXApplicationYesNoCancelException.NO:
					needsToSave = false;
					break;
				}
			}
		}

	
		if (needsToSave)
		{
			ItemOrgInfoRemote itemorginfo = (ItemOrgInfoRemote)parent.getMbo(parent.getCurrentRow());
			itemorginfo.changeStatus(getString("status"),getBoolean("rolldown"),getDate("asOfDate"),getString("memo"),MboConstants.NOACCESSCHECK);
	        mboSetRemote.reset();
			parent.refreshTable();
		}
		
		// Runs even when the user answered NO, so the screen refreshes without a status change.
		sessionContext.queueRefreshEvent();
		return EVENT_HANDLED;
	}
}
