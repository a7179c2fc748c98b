// Stand-in of the host: a new asset assembly, from which an asset and its sub assemblies are made.
package psdi.plusa.app.plusanewas;

import java.rmi.RemoteException;

import psdi.mbo.StatefulMboRemote;
import psdi.util.MXException;

public interface PlusANewAssetRemote extends StatefulMboRemote
{
    void createMeters() throws MXException, RemoteException;

    void createSubAssets() throws MXException, RemoteException;

    StringBuffer getNAAWarningMessages() throws MXException, RemoteException;

    void validateAssetCreation() throws MXException, RemoteException;

    void validateForDuplicateAssets() throws MXException, RemoteException;

    boolean existInAsset() throws MXException, RemoteException;

    void createAsset() throws MXException, RemoteException;
}
