/*
 * Checks the license path stored on the current record against a license server.
 * test_server_connection reads LICENSEPATH, loads the installed base or industry-solution products
 * from MAXLICPRDKEYLIST under the system user, and asks a LicenseControl built from that path
 * whether each product's feature is available. Every result is reported to the user as an
 * MXApplicationException message: server available, no features found, or path not specified.
 * licenseServerPortCheck is a separate socket probe that shares no state with the license lookup.
 */
package psdi.webclient.beans.tokenlic;

import com.ibm.rcl.ibmratl.LicenseControl;
import com.ibm.rcl.ibmratl.LicenseControlFactory;
import com.ibm.rcl.ibmratl.LicenseException;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.AppBean;

/**
 * This AppBean should be applied to the MAXTOKENLIC application to manage its MAXTOKENLIC table.
 */
public class TokenLicAppBean extends AppBean
{

   static private MXLogger tokLicLogger = MXLoggerFactory.getLogger("maximo.tokenlic"); 

   /**
    * Validate the License path in the MaxToken Table (MaxTokenlic application)
    * @throws MXException
    * @throws UnknownHostException
    * @throws IOException
    * @throws LicenseException 
    */

   public int test_server_connection() throws MXException, UnknownHostException, IOException, LicenseException
   {
      String licpath = getMbo().getString("LICENSEPATH");

      // A null, empty or blank path skips the server query entirely and ends in the
      // serverPortNotSpecified message.
      if (licpath != null && !licpath.trim().equals(""))
      {
         MboSetRemote maxLicPrdKeyListSet =
         MXServer.getMXServer().getMboSet("MAXLICPRDKEYLIST", MXServer.getMXServer().getSystemUserInfo());
         // only installed base or industry solution products are checked
         maxLicPrdKeyListSet.setWhere("isinstalled=1 and (isbasemaximo=1 or isindustrysolution=1)");
         // reset is needed so the where clause set just above takes effect before count and
         // moveFirst read the set.
         maxLicPrdKeyListSet.reset();
         tokLicLogger.debug(">>>>>>>>>>>>>>>>>>>>  maxLicPrdKeyListSet.count = " +  maxLicPrdKeyListSet.count());
         boolean featureFound = false;

         LicenseControlFactory.ignoreRegistrySettings(true);
         LicenseControl licControl = LicenseControlFactory.getLicenseControl(licpath);

         // The loop walks the product rows from first to next until moveNext returns null; an
         // empty set skips the loop and leads straight to noFeaturesFound.
         MboRemote currMbo = maxLicPrdKeyListSet.moveFirst();
         while (currMbo != null)
         {
            String featureName = currMbo.getString("FEATURENAME");
            tokLicLogger.debug(">>>>>>>>>>>>>>>>>>>>   featureName = " + featureName);
            try
            {
               featureFound = licControl.isFeatureAvailable(featureName);
               tokLicLogger.debug(">>>>>>>>>>>>>>>>>>>> isFeatureAvailable (" + featureName + ") = " + featureFound);
               if (featureFound)
               {
                  // The first available feature ends the whole method by throwing the
                  // licenseServerIsAvailable message; the catch below handles only
                  // LicenseException, so this message reaches the caller.
                  throw new MXApplicationException("tokenlic", "licenseServerIsAvailable");
               }
            }
            catch(LicenseException e)
            {
               e.printStackTrace();
            }
            currMbo = maxLicPrdKeyListSet.moveNext();
         }

         // No feature was available from the license server

         if (! featureFound){
            throw new MXApplicationException("tokenlic", "noFeaturesFound");
         }
         else
         {
            return 1;
         }
      }
      else
      {
         throw new MXApplicationException("tokenlic", "serverPortNotSpecified");
      }
   }

   /**
    * Opens and immediately closes a socket to server and port: a successful connect gives true, a
    * SocketException or an IllegalArgumentException such as an out-of-range port gives false, and
    * other IOExceptions such as UnknownHostException propagate.
    */
   private boolean licenseServerPortCheck(String server, int port) throws UnknownHostException, IOException
   {
      try
      {
         Socket socket = new Socket(server, port);
         socket.close();
         return true;
      }
      catch (SocketException se)
      {
         se.printStackTrace();
      }
      catch (IllegalArgumentException iae)
      {
         iae.printStackTrace();
      }
      return false;
   }
}
