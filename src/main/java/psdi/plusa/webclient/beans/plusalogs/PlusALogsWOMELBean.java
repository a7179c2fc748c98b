package psdi.plusa.webclient.beans.plusalogs;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusa.util.PlusAMelUtil;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Bean that limits the listed work orders to open ones with a MEL that are
 * against the asset or its asset hierarchy.
 */
public class PlusALogsWOMELBean extends DataBean
{

  public PlusALogsWOMELBean()
  {
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see psdi.webclient.system.beans.DataBean#getMboSetRemote()
   */
  protected MboSetRemote getMboSetRemote() throws MXException,
      RemoteException
  {    
      // The filter is set as the user where and the set is requeried each time it is fetched.
      // Without a current record the set is returned unfiltered.
      MboSetRemote plusaWOMels = super.getMboSetRemote();
      MboRemote womel = app.getAppBean().getMbo();
      
      if(womel != null && plusaWOMels != null) {
        plusaWOMels.setUserWhere(this.getFilter());
        plusaWOMels.reset();
      }
    return plusaWOMels;
  }
  
  /**
   * Returns a where clause limiting the work orders to open ones with a MEL against the asset hierarchy,
   * or "1=2" when there is no record or asset
   * @return the where clause
   * @throws MXException
   * @throws RemoteException
   */
  protected String getFilter() throws MXException, RemoteException
  {
      StringBuffer whereClause = new StringBuffer();
      
      MboRemote womel = app.getAppBean().getMbo();
      if(womel != null) {
        MboRemote womel_asset = womel.getMboSet("ASSET").getMbo(0);
        if(womel_asset != null) {
          // exclude complete, canceled and closed work orders
          whereClause.append(" plusacmmelid is not null and status not in (select value from synonymdomain where maxvalue in ('CLOSE', 'COMP', 'CAN') and domainid = 'WOSTATUS')");
          whereClause.append(" and assetnum in (select assetnum from asset where ");
          // The hierarchy fragment sits inside the asset subquery, and results are limited to the
          // asset's site.
          whereClause.append(PlusAMelUtil.getHierarchicalAssetsSQL(womel_asset));
          whereClause.append(" and siteid=:siteid)"); 
          
          // :siteid and any binds in the hierarchy fragment are filled from the asset record.
          final SqlFormat sqf = new SqlFormat(womel_asset,
              whereClause.toString());
          
          return sqf.format();
        }        
      }           
      // "1=2" matches no rows, so with no record or asset the list is empty.
      return "1=2";
  }
}
