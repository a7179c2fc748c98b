/*
 * Callbacks through which a tree control obtains its root business object and reports copy, paste,
 * selection and check actions on node objects; prepareMboSet receives an object set to prepare.
 */
package psdi.webclient.controls;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface DojoTreeBeanListener {

   MboRemote getRootMbo() throws RemoteException, MXException;

   void prepareMboSet(MboSetRemote newMboSet) throws RemoteException, MXException;

   void onCopyMbo(MboRemote mbo) throws RemoteException, MXException;

   void onPaste(MboRemote targetParentMbo) throws RemoteException, MXException;

   void onSelect(MboRemote mbo, String eventValue) throws RemoteException, MXException;

   void onCheck(MboRemote mbo, boolean state) throws RemoteException, MXException;
}
