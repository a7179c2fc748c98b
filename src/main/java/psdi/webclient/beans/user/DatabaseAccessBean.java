package psdi.webclient.beans.user;

import java.rmi.RemoteException;

import psdi.app.signature.virtual.DatabaseAccessIDRemote;
import psdi.server.MXServer;
import psdi.util.MXAccessException;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;

public class DatabaseAccessBean
    extends DataBean
{

    protected void initialize()
        throws MXException, RemoteException
    {
        super.initialize();

        // if we are using the app server security module, check if the user has the permission to access this page
        if (MXServer.getMXServer().getMXServerInfo().useAppServerSecurity())
        {
            // check if the user is in AdminMode
            boolean isAdminMode = "1".equals(MXServer.getMXServer().getProperty("mxe.AllowUserMgmt"));

            if (!isAdminMode)
                throw new MXAccessException("access", "mxauthenabled");
        }
    }


    
    /**
     * Remove the DB user id from this user and refresh the table.
     *
     * @exception  MXException, RemoteException
     */
    public int clearDatabaseUserID() throws MXException, RemoteException
    {
        DatabaseAccessIDRemote mbo  = (DatabaseAccessIDRemote)this.getMbo();
        mbo.clearDatabaseUserID();
        // The table refresh and the queued page refresh make the cleared ID visible at once.
        this.refreshTable();
        sessionContext.queueRefreshEvent();
        
        return EVENT_HANDLED;
    }

    public synchronized int execute() throws MXException, RemoteException
    {
        boolean dbUserDrop = false;
        DatabaseAccessIDRemote mbo =(DatabaseAccessIDRemote) getMbo();
        // Read before super.execute(), because the warning depends on the state of the record
        // before the save.
        if(mbo != null && mbo.dbUserToBeDropped())
        {
            dbUserDrop = true;
        }
        super.execute();

        if(dbUserDrop)
        {
            //show the warning that the database user ID was dropped.
            Utility.addMXWarnings(sessionContext,new MXException[]{new MXApplicationException("signature","DatabaseUserIDDropped")});
        }
        return EVENT_HANDLED;
    }


}
