/*
 * execute hands the dialog's asset set to createAssociatedPMs on the parent record and saves.
 * getMboSetRemote builds that set: it filters by site, or by organization when the record has no
 * site. It keeps the assets that assetValid accepts and pins the set to their assetuid values.
 */
package psdi.plusa.webclient.beans.plusatr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.app.plusatr.PlusATRRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusATRCreateAssocPMBean extends DataBean
{

	public PlusATRCreateAssocPMBean(){}
	
	 public synchronized int execute()
     	throws MXException, RemoteException
	{
		 MboSetRemote selectedAssetSet = getMboSet();
		 PlusATRRemote mbo=(PlusATRRemote)parent.getMbo();
		 mbo.createAssociatedPMs(selectedAssetSet);
		 parent.save();
		 
		 return EVENT_HANDLED;
	}
	 
	 // Limits the asset list to the record's site or organization and to assets the record accepts
	 protected MboSetRemote getMboSetRemote()
	     throws MXException, RemoteException
	 {
		 MboSetRemote mboSetRemote = super.getMboSetRemote();
		 PlusATRRemote mbo=(PlusATRRemote)app.getAppBean().getMbo();
		 
		 if(!mbo.isNull("SITEID"))
			 mboSetRemote.setWhere(new SqlFormat(mbo, "siteid=:siteid").format());
		 else if(!mbo.isNull("ORGID"))
			 mboSetRemote.setWhere(new SqlFormat(mbo, "orgid=:orgid").format());
		 mboSetRemote.reset();
		 int j = 0;
		 MboRemote asset;
		 StringBuffer strbuffer = new StringBuffer("(");
		 // j advances only for kept assets; the loop relies on remove taking the asset out, so
		 // that index j then holds the next one.
		 for(asset = mboSetRemote.getMbo(j); asset != null; asset = mboSetRemote.getMbo(j))
		 {
			 if(!mbo.assetValid(asset))
				 mboSetRemote.remove(asset);
			 else
			 {	
				 strbuffer.append(asset.getLong("assetuid") + ",");
				 j++;
			 }
		 }
		 // With no kept assets, 1=2 matches no rows. Otherwise kept uids 101 and 205 build
		 // "(101,205,", which is trimmed to "assetuid in (101,205)".
		 if (mboSetRemote.isEmpty()){
			 mboSetRemote.setRelationship("1=2");
		 }else{
			 strbuffer.deleteCharAt(strbuffer.length() - 1);
	         strbuffer.append(")");
	         mboSetRemote.setRelationship("assetuid in " + strbuffer.toString());
		 }
		 mboSetRemote.reset();
		 return mboSetRemote;
		   
	 }

}
