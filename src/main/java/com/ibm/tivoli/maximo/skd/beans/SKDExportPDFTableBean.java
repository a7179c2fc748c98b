/*
 * Table bean that works directly on its parent's export set and reports every row delete and
 * undelete to that set by row index.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.skd.app.virtual.SKDExportPDFSetRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class SKDExportPDFTableBean extends DataBean
{

   public SKDExportPDFTableBean()
   {
   }

   protected MboSetRemote getMboSetRemote() 
                   throws MXException, RemoteException
   {
      // Reusing the parent's set keeps these row indexes in step with the set that the export
      // dialog executes.
      mboSetRemote = getParent().getMboSet();
      return mboSetRemote;
   }
   
   public synchronized void delete(int i) throws MXException, RemoteException
   {
      super.delete(i);
      
      SKDExportPDFSetRemote skdExportPDFSet = (SKDExportPDFSetRemote) mboSetRemote;
      // Recorded only after super.delete succeeds; undelete removes the same index, so the two
      // calls stay balanced.
      skdExportPDFSet.addFileIndex(i);
   }
   

   public synchronized void undelete(int i) throws MXException, RemoteException
   {
      super.undelete(i);
      
      SKDExportPDFSetRemote skdExportPDFSet = (SKDExportPDFSetRemote) mboSetRemote;
      skdExportPDFSet.removeFileIndex(i);
   }
}
