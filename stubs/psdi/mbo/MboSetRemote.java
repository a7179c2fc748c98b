// Stand-in of the host: an ordered set of business records with a current position.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Vector;

import psdi.security.ProfileRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Declares only some of the host's set methods, so any other method of the real interface cannot
 * be called through this stub.
 */
public interface MboSetRemote
{
    String getName() throws RemoteException;

    MboRemote getMbo() throws RemoteException;

    MboRemote getMbo(int index) throws MXException, RemoteException;

    MboRemote moveFirst() throws MXException, RemoteException;

    MboRemote moveNext() throws MXException, RemoteException;

    MboRemote moveTo(int index) throws MXException, RemoteException;

    int getCurrentPosition() throws RemoteException;

    int count() throws MXException, RemoteException;

    int count(int countType) throws MXException, RemoteException;

    int getSize() throws RemoteException;

    boolean isEmpty() throws MXException, RemoteException;

    MboRemote add() throws MXException, RemoteException;

    MboRemote addAtEnd() throws MXException, RemoteException;

    void deleteAll() throws MXException, RemoteException;

    void deleteAll(long accessModifier) throws MXException, RemoteException;

    void undeleteAll() throws MXException, RemoteException;

    void remove(int row) throws MXException, RemoteException;

    double max(String attribute) throws MXException, RemoteException;

    boolean notExist() throws MXException, RemoteException;

    void setInsertOrg(String orgId) throws MXException, RemoteException;

    void setInsertSite(String siteId) throws MXException, RemoteException;

    void setSetOrderByForUI(String orderBy) throws MXException, RemoteException;

    void setQbeExactMatch(boolean exact) throws MXException, RemoteException;

    MXException[] getWarnings() throws RemoteException;

    void addWarning(MXException warning) throws RemoteException;

    void addWarnings(MXException[] warnings) throws RemoteException;

    psdi.security.ProfileRemote getProfile() throws MXException, RemoteException;

    void remove(MboRemote mbo) throws MXException, RemoteException;

    String getString(String attribute) throws MXException, RemoteException;

    Date getDate(String attribute) throws MXException, RemoteException;

    MboRemote add(long accessModifier) throws MXException, RemoteException;

    void clear() throws MXException, RemoteException;

    void setFlag(long flag, boolean state) throws RemoteException;

    MboRemote getMboForUniqueId(long id) throws MXException, RemoteException;

    void setUserWhere(String where) throws MXException, RemoteException;

    void setWhere(String where) throws MXException, RemoteException;

    String getWhere() throws MXException, RemoteException;

    void setAppWhere(String where) throws MXException, RemoteException;

    String getAppWhere() throws MXException, RemoteException;


    void setRelationship(String where) throws MXException, RemoteException;

    String getRelationship() throws RemoteException;

    void setOrderBy(String orderBy) throws MXException, RemoteException;

    void resetQbe() throws MXException, RemoteException;

    void setQbe(String attribute, String value) throws MXException, RemoteException;

    String getQbe(String attribute) throws MXException, RemoteException;

    double sum(String attribute) throws MXException, RemoteException;

    String getUserWhere() throws MXException, RemoteException;

    void setRelationName(String relationName) throws MXException, RemoteException;

    String getParentApp() throws RemoteException;

    String getCompleteWhere() throws MXException, RemoteException;

    MboValueData[][] getMboValueData(int row, int count, String[] attributes) throws MXException, RemoteException;

    String getRelationName() throws RemoteException;

    void reset() throws MXException, RemoteException;

    void save() throws MXException, RemoteException;

    void save(long accessModifier) throws MXException, RemoteException;

    void cleanup() throws MXException, RemoteException;

    void setLogLargFetchResultDisabled(boolean disabled) throws RemoteException;

    void select(int first, int count) throws MXException, RemoteException;

    boolean hasWarnings() throws RemoteException;

    void clearWarnings() throws RemoteException;

    MboRemote getOwner() throws RemoteException;

    void setOwner(MboRemote owner) throws RemoteException;

    UserInfo getUserInfo() throws RemoteException;

    String getApp() throws RemoteException;

    void setApp(String app) throws RemoteException;

    boolean isBasedOn(String objectName) throws RemoteException;

    Vector getSelection() throws MXException, RemoteException;

    void checkMethodAccess(String methodName) throws MXException, RemoteException;

    MboSetInfo getMboSetInfo() throws RemoteException;

    MboValueInfoStatic getMboValueInfoStatic(String attribute) throws MXException, RemoteException;

    MboSetData getMboSetData(int start, int count, String[] attributes) throws MXException, RemoteException;

    boolean toBeSaved() throws RemoteException;

    void close() throws MXException, RemoteException;
}
