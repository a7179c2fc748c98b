/*
 * Acts on the set of the additemstostoreroombulk bean. apply passes that set to this set's
 * applyDefaultvalues, and reverseSeletion flips the selection of each row; both then refresh that
 * bean's table.
 */
package psdi.webclient.beans.item;

import java.rmi.RemoteException;

import psdi.app.item.virtual.StoreroomSearchSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class StoreroomSearchBean extends DataBean
{
    public StoreroomSearchBean()
    {
    }

	public int apply()throws MXException, RemoteException
	{

		((StoreroomSearchSet)getMboSet()).applyDefaultvalues(app.getDataBean("additemstostoreroombulk").getMboSet());

		fireStructureChangedEvent();

		app.getDataBean("additemstostoreroombulk").refreshTable();
		return EVENT_HANDLED;
	}
	
	public void reverseSeletion()throws MXException, RemoteException
	{
		int current = 0;
		MboSetRemote  inveLineSet = app.getDataBean("additemstostoreroombulk").getMboSet();
		MboRemote  invLine = null;
		// getMbo returns null past the last row, which ends the loop; current is advanced before
		// the row is toggled.
		while ((invLine = inveLineSet.getMbo(current)) != null)
		{
			current++;
			if(!invLine.isSelected())
			{
				invLine.select();
			}
			else
			{
				invLine.unselect();
			}
		}
		
		app.getDataBean("additemstostoreroombulk").refreshTable();
	}
	
}
