/*
 * REFASTLIST rebuilds the asset list on the app's main record when that record is a PLUSATRRemote,
 * and saves the app bean either way. It then fires child, data and structure change events on
 * new_table_6, when that bean exists, and on this bean so both tables redraw.
 */
package psdi.plusa.webclient.beans.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusa.app.plusatr.PlusATRRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusANonTRAssetStatusBean extends DataBean
{
	public int REFASTLIST()
		throws MXException, RemoteException
	{
		MboRemote mbo = app.getAppBean().getMbo();
		if(mbo instanceof PlusATRRemote)
			((PlusATRRemote)mbo).refreshAssetList();
		app.getAppBean().save();
		DataBean dataBean = app.getDataBean("new_table_6");
		if(dataBean != null)
		{
			dataBean.fireChildChangedEvent();
			dataBean.fireDataChangedEvent();
			dataBean.fireStructureChangedEvent();
		}
		fireChildChangedEvent();
        fireDataChangedEvent();
        fireStructureChangedEvent();
		return EVENT_HANDLED;
	}

}
