// Stand-in of the host: a business record as the beans see it.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import psdi.security.UserInfo;
import psdi.util.MXException;

public interface MboRemote
{
    String getName() throws RemoteException;

    String getString(String attribute) throws MXException, RemoteException;

    int getInt(String attribute) throws MXException, RemoteException;

    long getLong(String attribute) throws MXException, RemoteException;

    double getDouble(String attribute) throws MXException, RemoteException;

    boolean getBoolean(String attribute) throws MXException, RemoteException;

    Date getDate(String attribute) throws MXException, RemoteException;

    boolean isNull(String attribute) throws MXException, RemoteException;

    void setValue(String attribute, String value) throws MXException, RemoteException;

    void setValue(String attribute, String value, long accessModifier) throws MXException, RemoteException;

    void setValue(String attribute, int value) throws MXException, RemoteException;

    void setValue(String attribute, int value, long accessModifier) throws MXException, RemoteException;

    void setValue(String attribute, long value) throws MXException, RemoteException;

    void setValue(String attribute, long value, long accessModifier) throws MXException, RemoteException;

    void setValue(String attribute, double value) throws MXException, RemoteException;

    void setValue(String attribute, double value, long accessModifier) throws MXException, RemoteException;

    void setValue(String attribute, boolean value) throws MXException, RemoteException;

    void setValue(String attribute, boolean value, long accessModifier) throws MXException, RemoteException;

    void setValue(String attribute, Date value) throws MXException, RemoteException;

    void setValue(String attribute, Date value, long accessModifier) throws MXException, RemoteException;

    void setValueNull(String attribute) throws MXException, RemoteException;

    void setValueNull(String attribute, long accessModifier) throws MXException, RemoteException;

    void setFieldFlag(String attribute, long flag, boolean state) throws RemoteException;

    void setFieldFlag(String[] attributes, long flag, boolean state) throws RemoteException;

    void setFlag(long flag, boolean state) throws MXException, RemoteException;

    MboValueData getMboValueData(String attribute) throws MXException, RemoteException;

    MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException, RemoteException;

    void copyValue(MboRemote source, String sourceAttribute, String attribute, long accessModifier) throws MXException, RemoteException;

    void validateAttributes() throws MXException, RemoteException;

    boolean toBeValidated() throws RemoteException;

    MboValueData[] getMboValueData(String[] attributes) throws MXException, RemoteException;

    boolean isFlagSet(long flag) throws RemoteException;

    boolean isLocked(boolean checkCache) throws MXException, RemoteException;

    boolean isMboLockedByMe() throws MXException, RemoteException;

    HashMap<String, TreeMap<Integer, String[]>> evaluateCtrlConditions(HashSet<String> sigOptions, String app) throws MXException, RemoteException;

    MboRemote getOwner() throws RemoteException;

    MboSetRemote getThisMboSet() throws RemoteException;

    MboSetRemote getMboSet(String relationship) throws MXException, RemoteException;

    MboSetRemote getMboSet(String name, String objectName) throws MXException, RemoteException;

    MboSetRemote getMboSet(String name, String objectName, String where) throws MXException, RemoteException;

    MboRemote copy(MboSetRemote target) throws MXException, RemoteException;

    MboRemote copy() throws MXException, RemoteException;

    String getMessage(String group, String key, String param) throws MXException, RemoteException;

    void setPropagateKeyFlag(boolean propagate) throws MXException, RemoteException;

    long getUniqueIDValue() throws MXException, RemoteException;

    String getUniqueIDName() throws RemoteException;

    UserInfo getUserInfo() throws RemoteException;

    /** The site the user's new records go to (for a user's record, that user's). */
    String getInsertSite() throws MXException, RemoteException;

    /** The name of the user the record was fetched for. */
    String getUserName() throws RemoteException;

    boolean isBasedOn(String objectName) throws RemoteException;

    boolean isZombie() throws RemoteException;

    void delete() throws MXException, RemoteException;

    void setDeleted(boolean deleted) throws RemoteException;

    void undelete() throws MXException, RemoteException;

    boolean toBeDeleted() throws RemoteException;

    boolean toBeAdded() throws RemoteException;

    boolean isNew() throws RemoteException;

    boolean isModified() throws RemoteException;

    void validate() throws MXException, RemoteException;

    String getInsertOrganization() throws MXException, RemoteException;

    void setModified(boolean modified) throws RemoteException;

    boolean toBeSaved() throws RemoteException;

    void select() throws MXException, RemoteException;

    void unselect() throws MXException, RemoteException;

    boolean isSelected() throws RemoteException;

    boolean isModified(String attribute) throws RemoteException;

    MboValue getMboInitialValue(String attribute) throws MXException, RemoteException;

    void delete(long accessModifier) throws MXException, RemoteException;

    MboRemote duplicate() throws MXException, RemoteException;

    String getOrgSiteForMaxvar(String variable) throws MXException, RemoteException;

    void setIgnoreRecordLockCheck(boolean ignore) throws RemoteException;

    void sigOptionAccessAuthorized(String optionName) throws MXException, RemoteException;
}
