// Stand-in of the host: an install or removal of an asset on another.
package psdi.plusa.app.plusasa;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Declares what PlusASAOnOff implements: installing or removing an asset on another, finding and
 * counting positions, and reading or setting inception dates.
 */
public interface PlusASAOnOffRemote extends MboRemote
{
    void installRemove() throws MXException, RemoteException;

    void installRemoveNoSerializedAsset(boolean assetChanged) throws MXException, RemoteException;

    void installSerial(PlusASAOnOffRemote serialAsset, String lcn) throws MXException, RemoteException;

    void removeSerial() throws MXException, RemoteException;

    void populateTypeField() throws MXException, RemoteException;

    void updateOffsetsForCounts() throws MXException, RemoteException;

    boolean lifeOffsetsEnabled() throws MXException, RemoteException;

    MboRemote parentSAOnOff() throws MXException, RemoteException;

    HashMap getInitiatedFrom() throws MXException, RemoteException;

    String displayImage() throws MXException, RemoteException;

    int numberOfChildren() throws MXException, RemoteException;

    int numberOfChildren(String[] attributes, String[] values) throws MXException, RemoteException;

    MboSetRemote getCurrentConfiguration() throws MXException, RemoteException;

    Date getAssetInception() throws MXException, RemoteException;

    void setAssetInception(Date inception) throws MXException, RemoteException;

    Date getParentInception() throws MXException, RemoteException;

    void setParentInception(Date inception) throws MXException, RemoteException;
}
