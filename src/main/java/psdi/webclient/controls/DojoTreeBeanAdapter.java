/*
 * Implements every tree listener callback as a no-op with a null root object, so a subclass
 * overrides only what it needs; DojoTree subclasses it inline to supply its data bean's current
 * record as the root.
 */
package psdi.webclient.controls;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class DojoTreeBeanAdapter implements DojoTreeBeanListener {

   public DojoTreeBeanAdapter() {
   }

   @Override
   public MboRemote getRootMbo() throws RemoteException, MXException {
      return null;
   }

   @Override
   public void prepareMboSet(MboSetRemote toPrepare) throws RemoteException, MXException {
   }

   @Override
   public void onCopyMbo(MboRemote mbo) throws RemoteException, MXException {
   }

   @Override
   public void onPaste(MboRemote targetParentMbo) throws RemoteException, MXException {
   }

   @Override
   public void onSelect(MboRemote selectedMbo, String eventValue) throws RemoteException, MXException {
   }

   @Override
   public void onCheck(MboRemote mbo, boolean state) throws RemoteException, MXException {
   }

}
