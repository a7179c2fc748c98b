/*
 * Edits access records in a grid, keeping the three hour fields consistent and checking for
 * duplicate access entries. initialize clears input mode on three grid controls. Adding a row,
 * moving to a row or changing an hour field recomputes TOTALHOURS and locks it when either
 * work-hours value is set. Changing CMACCESS or ZONE runs checkDuplicate, which may throw an error
 * or raise a yes/no/cancel prompt whose answer is read on the next pass.
 */
package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.ControlInstance;

public class PlusACMAccessTableBean extends DataBean
{
    public PlusACMAccessTableBean()
    {
    }

    @Override
    protected void initialize() throws MXException, RemoteException
    {
        super.initialize();
        
        // These three grid controls start editable; grid2_9 is the one updateHourFields later
        // locks, and grid2_7 is the one focused on a yes answer in checkDuplicate.
        ControlInstance wh = clientSession.getControlInstance("access_table_1_1_grid2_7");
        ControlInstance wh1 = clientSession.getControlInstance("access_table_1_1_grid2_8");
        ControlInstance wh2 = clientSession.getControlInstance("access_table_1_1_grid2_9");
        
        wh.removeProperty("inputmode");
        wh1.removeProperty("inputmode");
        wh2.removeProperty("inputmode");
    }
    
    @Override
    public int addrow() throws MXException
    {
        int res = super.addrow();
        try {
            // The hour fields are recomputed for the new row; a RemoteException goes to
            // handleRemoteException and the base result is still returned.
            updateHourFields();
        }
        catch(RemoteException ex) {
            handleRemoteException(ex);
        }
        return res;
    }
    
    @Override
    protected synchronized boolean moveTo(int row) throws MXException, RemoteException
    {
        boolean ret = super.moveTo(row);
        
        // Each move recomputes the total and lock state for the new current row.
        updateHourFields();
        
        return ret;
    }
    
    @Override
    public synchronized void setValue(int row, String name, String val, long accessMode) throws MXException
    {
        // The raw text is checked before the base stores it, so "-1.5" for any of the three hour
        // attributes raises NegativeValuesNotAllowedErr and is not stored.
        if(("WORKHOURSREMOVE".equals(name) || "WORKHOURSFIT".equals(name) || "TOTALHOURS".equals(name) ) && val != null && val.startsWith("-")) {
            throw new MXApplicationException("plusacm", "NegativeValuesNotAllowedErr");
        }
        
        super.setValue(row, name, val, accessMode);
    }
    
    protected void updateHourFields() throws RemoteException, MXException
    {
        MboRemote mbor = getMbo();
        
        boolean isfit = !mbor.isNull("WORKHOURSFIT");
        boolean isremove = !mbor.isNull("WORKHOURSREMOVE");
                        
        ControlInstance wh = clientSession.getControlInstance("access_table_1_1_grid2_9");
        
        // When either work-hours value is set, TOTALHOURS becomes their sum and is made read-only;
        // for example, 1.5 to remove and 2 to fit give 3.5. With both empty, the control is
        // editable again and TOTALHOURS keeps what was entered.
        if(isfit || isremove)
        {
            mbor.setValue("TOTALHOURS", getMbo().getDouble("WORKHOURSREMOVE") + getMbo().getDouble("WORKHOURSFIT"));
            wh.setProperty("inputmode", "readonly");
            
        }
        else
        {
            
            wh.removeProperty("inputmode");
        }
    }
    
    protected void checkDuplicate() throws RemoteException, MXException
    {
        // Checks run in order and the first hit wins: same access and build with no zone among new
        // records, then the same in the database, then same access and zone, then the same access
        // on another build with no zone, which prompts instead of failing.
        MboSetRemote mboSet = getMbo().getThisMboSet();
        String cmaccess = getMbo().getString("CMACCESS");
        String zone = getMbo().getString("ZONE");
        String builditem = getMbo().getString("PLUSACMBUILDID");
        
        // unsaved new records are compared in memory
        if(zone.isEmpty()) {
            for(int i = 0; i < mboSet.count(); i++)
            {
                MboRemote node = mboSet.getMbo(i);
                
                if(node == getMbo() || !node.isNew())
                    continue;
                
                String cmaccess_ = node.getString("CMACCESS");
                String zone_ = node.getString("ZONE");
                String builditem_ = node.getString("PLUSACMBUILDID");
                
                if(cmaccess.equals(cmaccess_) && builditem.equals(builditem_) && zone.equals(zone_)) {
                    throw new MXApplicationException("plusacm", "sameAccessSameBuildItemNoZoneErr");
                }
                
                
            }
        }
        
        // The :zone='' term makes this query match only when the current record has no zone.
        if(getMbo().getMboSet("$ACCESS_DUPLICATE_SAME_BI", "PLUSACMACCESS", ":zone='' and cmaccess=:cmaccess and plusacmbuildid=:plusacmbuildid and zone is null").count() > 0) {
            throw new MXApplicationException("plusacm", "sameAccessSameBuildItemNoZoneErr");
        }
        

        //check access and zone only
        if(getMbo().getMboSet("$ACCESS_DUPLICATE_SAME_ACCESS", "PLUSACMACCESS", "zone=:zone and cmaccess=:cmaccess").count() > 0) {
            throw new MXApplicationException("plusacm", "sameAccessSameZoneErr");
        }
        
        //check access related to another build item without zone
        if(getMbo().getMboSet("$ACCESS_DUPLICATE_OTHER_BI", "PLUSACMACCESS", ":zone='' and plusacmbuildid!=:plusacmbuildid and cmaccess=:cmaccess and zone is null").count() > 0) {
            // NULL means no answer yet, so throwing raises the prompt. The answer arrives on the
            // next pass through this method.
            switch(MXApplicationYesNoCancelException.getUserInput("accessRelatedOtherBuildItemWarn", MXServer.getMXServer(), getMbo().getUserInfo()))
            {
                case MXApplicationYesNoCancelException.NULL: {
                    throw new MXApplicationYesNoCancelException("accessRelatedOtherBuildItemWarn", "plusacm", "accessRelatedOtherBuildItemWarn");
                }
                
                //focus to attribute control
                case MXApplicationYesNoCancelException.YES: {
                    ControlInstance wh = clientSession.getControlInstance("access_table_1_1_grid2_7");
                    wh.setFocus();
                    break;
                }
                
                //clear cmaccess attr
                case MXApplicationYesNoCancelException.NO:
                    // Any answer other than yes or no leaves the record as it is.
                    getMbo().setValue("CMACCESS", "");
                    break;
            }
        }
    }
    
    @Override
    protected void afterSetValue(String attr) throws MXException, RemoteException
    {
        super.afterSetValue(attr);
        
        // Only access or zone edits trigger the duplicate check, and only hour edits recompute the
        // total; other attributes get just the base handling.
        switch(attr) {
            case "CMACCESS":
            case "ZONE":
                checkDuplicate();
                break;
            case "WORKHOURSREMOVE":
            case "WORKHOURSFIT":
            case "TOTALHOURS":
                updateHourFields();
                break;
        }
    }
}
