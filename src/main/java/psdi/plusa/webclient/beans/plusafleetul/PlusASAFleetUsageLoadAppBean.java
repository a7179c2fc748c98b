/*
 * Checks a fleet usage load record before a status change. STATUS() runs two checks in order and
 * throws an application message for the first one that fails. The first check reloads the record's
 * PLUSASAFLEETUL row by its id and requires a meter type for each meter name that is set. The
 * second walks the PLUSASAFLEET child rows. For each row that carries a meter value, it requires
 * both of the main record's meter names, when not empty, to exist as ASSETMETER rows on that row's
 * asset.
 */
package psdi.plusa.webclient.beans.plusafleetul;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

public class PlusASAFleetUsageLoadAppBean extends AppBean
{
    public PlusASAFleetUsageLoadAppBean() {
    }

    /**
     * The reading-type check runs first, so a record failing both checks reports only
     * getreadingtype; 2 is returned only when both checks pass.
     */
    public int STATUS() throws MXException, RemoteException { 
      
       if(!isFleetLoadHasReadingType()) {
          throw new MXApplicationException("plusafleul","getreadingtype"); 
       }
       else if(!isAssetMeterHasInitialReading()){
          throw new MXApplicationException("plusafleul","hasInitialMeter"); 
       }
              
       return 2;
    }  
    
    private Boolean isFleetLoadHasReadingType() throws MXException, RemoteException { 
       
       boolean valid = true;
       
       MboRemote mbo = app.getAppBean().getMbo();
       
       // get the related plusasafleetul
       final String where = "plusasafleetulid = :plusasafleetulid";
       final SqlFormat sqf = new SqlFormat(mbo, where);

       final MboSetRemote list = mbo.getMboSet("$plusasafleetul","PLUSASAFLEETUL", sqf.format());
       // When no row is found, getMbo(0) returns null and valid stays true, so the check passes.
       MboRemote plusasafleetul = list.getMbo(0);
       
       // if meter name 1 is not null, then meter type 1 must not be null 
       // if meter name 2 is not null, then meter type 2 must not be null 
       if(plusasafleetul != null) {
           // Example: METERNAME1 set with METERTYPE1 null fails; both meter names null passes
           // whatever the types hold.
           if((!plusasafleetul.isNull("METERNAME1") && plusasafleetul.isNull("METERTYPE1"))
               || (!plusasafleetul.isNull("METERNAME2") && plusasafleetul.isNull("METERTYPE2"))) valid = false; 
           
       }
       return(valid);
     }
    
    private Boolean isAssetMeterHasInitialReading() throws MXException, RemoteException { 
       
      boolean valid = true;
      
      MboRemote mbo = app.getAppBean().getMbo();
      
      // get the detail related plusasafleet
      MboSetRemote plusaFleets = mbo.getMboSet("PLUSASAFLEET");
      for(int x = 0; x < plusaFleets.count(); x++) 
      {
         MboRemote plusaFleet = plusaFleets.getMbo(x);
         MboRemote meter1Reading = null;
         MboRemote meter2Reading = null;
         
         // Fleet rows with no value on either related meter are skipped, so an empty PLUSASAFLEET
         // set, or one without meter values, returns true.
         if(plusaFleet!= null && 
           (!plusaFleet.isNull("METER1.value") || !plusaFleet.isNull("METER2.value")))
         
         {
            // each named meter must exist as an asset meter on the fleet asset
             if(!mbo.isNull("METERNAME1") && !mbo.getString("METERNAME1").equals("")) {
                // valid is cleared before the lookup and restored only if a matching ASSETMETER
                // row exists. Example: METERNAME1 HOURS with no HOURS meter on fleet asset 1001
                // returns false at once, and STATUS throws hasInitialMeter.
                valid = false;
                
                SqlFormat sqf = new SqlFormat(mbo, "assetnum = :1 and metername = :2");
                sqf.setObject(1,"PLUSASAFLEET","ASSETNUM",plusaFleet.getString("ASSETNUM"));
                sqf.setObject(2,"PLUSASAFLEETUL","METERNAME1",mbo.getString("METERNAME1"));
                // The set name includes the row index x, so each fleet row gets its own set rather
                // than one already built for an earlier row's asset.
                MboSetRemote assetmeters = mbo.getMboSet("$assetmeter1_" + x,"ASSETMETER", sqf.format());
                
                if(assetmeters.getMbo(0) != null) { valid = true;  }
                if(valid == false) { return(valid); }
             }
             // The second meter name is checked the same way, and only after the first has been
             // found.
             if(!mbo.isNull("METERNAME2") && !mbo.getString("METERNAME2").equals("")) {
                 valid = false;
                 
                 SqlFormat sqf = new SqlFormat(mbo, "assetnum = :1 and metername = :2");
                 sqf.setObject(1,"PLUSASAFLEET","ASSETNUM",plusaFleet.getString("ASSETNUM"));
                 sqf.setObject(2,"PLUSASAFLEETUL","METERNAME2",mbo.getString("METERNAME2"));
                 MboSetRemote assetmeters = mbo.getMboSet("$assetmeter2_" + x,"ASSETMETER", sqf.format());
                 
                 if(assetmeters.getMbo(0) != null) { valid = true;  }
                 if(valid == false) { return(valid); }
              }   
         }            
      }
      return(valid);
    }
    
       
}
