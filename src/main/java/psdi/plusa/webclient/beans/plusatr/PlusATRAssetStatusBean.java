/*
 * Actions on the asset status table. CRTASSOCPM passes this bean's asset set to
 * createPMsForTRAsset on the app record and saves the parent. REFASTLIST rebuilds the asset list,
 * saves, and redraws Non_new_table_6 and this bean. Both act on the record only when it is a
 * PLUSATRRemote, though REFASTLIST saves regardless.
 */
package psdi.plusa.webclient.beans.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.app.plusatr.PlusATRRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusATRAssetStatusBean extends DataBean
{

	public PlusATRAssetStatusBean()
	{
	}

	public int CRTASSOCPM()
		throws MXException, RemoteException
	{
		MboRemote mbo = app.getAppBean().getMbo();
		if(mbo instanceof PlusATRRemote)
		{
			MboSetRemote selectedAssetSet = getMboSet();
			((PlusATRRemote)mbo).createPMsForTRAsset(selectedAssetSet);
			parent.save();
		}
		return EVENT_HANDLED;
	}

	public int REFASTLIST()
		throws MXException, RemoteException
	{
		MboRemote mbo = app.getAppBean().getMbo();
		if(mbo instanceof PlusATRRemote)
			((PlusATRRemote)mbo).refreshAssetList();
		app.getAppBean().save();
		DataBean dataBean = app.getDataBean("Non_new_table_6");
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
