package psdi.plusa.webclient.beans.plusafleet;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mlib.MException;

import psdi.mbo.Mbo;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.orapiranha.Rap;
import psdi.plusa.orapiranha.RapDate;
import psdi.plusa.orapiranha.RapException;
import psdi.plusa.orapiranha.SAActive;
import psdi.plusa.orapiranha.SAAsset;
import psdi.plusa.orapiranha.SAProc;
import psdi.security.ConnectionKey;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Each fleet action refuses a record with unsaved changes, then does its work through a long
 * operation that saves the record and reloads the page when done.
 */
public class PlusAFleetAppBean extends AppBean {

	//method to update the fleet statistics
	public int UPDATESTAT() throws RemoteException, MXException, RapException, SQLException {
		Mbo mbox = (Mbo) getMbo();

		// throwing exception if object is toBeAdded or toBeUpdated.
		try {
			// A record with pending edits is refused before any work starts; a RemoteException
			// from this check is only printed and the action goes on.
			if (getMbo() != null) { 
				if (mbox.toBeSaved()) { 
					throw new MXApplicationException("plusafleul", "tobesaved");
				} // end of if
			} // end of if
		} catch (RemoteException e) {	        		    	
			e.printStackTrace();	    	 
		} // enb of try.

		//calling to the long operation for updating the statistics 
		try {
			updateStatisticsLongOp();
		} catch(RemoteException e){
			handleRemoteException( e );			
		} // end of try.

		return EVENT_HANDLED;	
	}//end of function .

	// method to evaluate fleet 
	public int EVAULATEFL() throws Exception {
		Mbo mbox = (Mbo) getMbo();

		// throwing exception if object is toBeAdded or toBeUpdated .
		try {
			if (getMbo() != null) {  
				if (mbox.toBeSaved()) { 
					throw new MXApplicationException("plusafleul", "tobesaved");
				} // end of if
			} // end of if
		} catch (RemoteException e) {	        		    	
			e.printStackTrace();	    	 
		} // enb of try.

		//calling to the long operation for evaluateFleet  
		try {
			evaluateFleetLongOp();
		} catch(RemoteException e){
			handleRemoteException( e );			
		} // end of try.
		return EVENT_HANDLED;

	}
	// method to evaluate fleet long op.
	public int evaluateFleetLongOp() throws MXException, RemoteException {
		// The name passed to runLongOp is this method's own name, so the two must stay equal if
		// either is renamed.
		Mbo mbox = (Mbo) getMbo();      
		// run the long operation
		if (clientSession.runLongOp(this, "evaluateFleetLongOp")) {
			// This code only runs once per long operation
			Connection con =
				mbox.getMboServer().getDBConnection(
						mbox.getUserInfo().getConnectionKey());
			// The connection is released in finally by the same user key whether proc succeeds or
			// fails.
			try {            
				SAProc.proc( con, "EndItemsOnly" );
			} catch (Exception e) {
				// Any failure, checked or not, reaches the user as the generic unknownerror
				// message without its cause.
				throw new MXApplicationException("system", "unknownerror");
			} finally {
				mbox.getMboServer().freeDBConnection(
						mbox.getUserInfo().getConnectionKey());
			}
		} // execute the long operation
		// The save, dialog close and message run only after hasLongOpCompleted reports the work
		// finished.
		if (clientSession.hasLongOpCompleted()) {
			// Show a message box to alert the user that the fleet has
			// been evaluated.
			mbox.setModified(true);
			// Flagging the record modified keeps SAVE from skipping it when no field was edited.
			SAVE();
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose",
					app.getCurrentPageId(), null, clientSession));
			clientSession.showMessageBox(clientSession.getCurrentEvent(),
					"plusafleetmngmt", "fleetEvaulated", null);

			// Force the page to re-load the data
			fireDataChangedEvent();
		} // long operation is complete
		
		return EVENT_HANDLED;
	}//end of function.

	//method to evaluate current fleet 
	public int EVALCURRNT() throws Exception {
		Mbo mbox = (Mbo) getMbo();

		// throwing exception if object is toBeAdded or toBeUpdated.
		try { 
			if (getMbo() != null) {                                
				if (mbox.toBeSaved()) {
					throw new MXApplicationException("plusafleul", "tobesaved");
				} // end of if
			} // end of id
		} catch (RemoteException e) {	        		    	
			e.printStackTrace();	    	 
		} // enb of try.

		//throwing exception if  selected fleet is not active.
		boolean isActive = mbox != null && mbox.getBoolean("ACTIVE");
		if (!isActive) { 
			throw new MXApplicationException("plusafleetmngmt", "activerequired");
		} // end of if.

		//calling to the long operation for evaluateCurrentFleet 
		try {
			evaluateCurrentFleetLongOp();
		} catch(RemoteException e){
			handleRemoteException( e );			
		} // end of try.


		return EVENT_HANDLED;

	}//end of function 

	//method fro evaluating current fleet long op
	public int evaluateCurrentFleetLongOp() throws MXException, RemoteException {

		Mbo mbox = (Mbo) getMbo();   
		// run the long operation
		if (clientSession.runLongOp(this, "evaluateCurrentFleetLongOp")) { 
			Connection con = mbox.getMboServer().getDBConnection(
					mbox.getUserInfo().getConnectionKey());                   
			try {                        
				// Unlike evaluateFleetLongOp, proc is given this fleet's PLUSACMFLEETID, so only
				// the current fleet is evaluated.
				SAProc.proc(con,(mbox.getLong("PLUSACMFLEETID")));
			} catch (Exception e) {
				throw new MXApplicationException("system", "unknownerror");
			} finally {
				mbox.getMboServer().freeDBConnection(mbox.getUserInfo().getConnectionKey());
			}
		} // execute the long operation
		
		if (clientSession.hasLongOpCompleted()) {
			// Show a message box to alert the user that the fleet has
			// been evaluated.

			mbox.setModified(true);
			SAVE();
			WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));   
			clientSession.showMessageBox(clientSession.getCurrentEvent(), "plusafleetmngmt", "currentfleetevaluated", null);	           
			// Force the page to re-load the data
			fireDataChangedEvent();
		} // long operation is complete
		return EVENT_HANDLED;
	}//end of function.


	//method for updating statistics long op

	public int updateStatisticsLongOp() throws MXException, RemoteException { 
		// Get a reference to the data being edited
		Mbo mbox = (Mbo) getMbo();  
		// run the long operation
		if (clientSession.runLongOp(this, "updateStatisticsLongOp")) {
			try {         
				updateStatistics();     
			} catch (Exception e) {
				throw new MXApplicationException("system", "unknownerror");
			}
		} // execute the long operation
		if (clientSession.hasLongOpCompleted()) { 
			// Show a message box to alert the user that the statistics has
			// been updated.
			AppBean appBean = app.getAppBean(); 

			//saving the application bean. 
			appBean.save();

			// NAME fills the message argument, e.g. a fleet named FLEET1 is named in the
			// statisticsUpdated text.
			String[] args = { mbox.getString("NAME") };  
			clientSession.showMessageBox( clientSession.getCurrentEvent(), "plusafleetmngmt", "statisticsUpdated", args);             
			// Force the page to re-load the data
			fireDataChangedEvent();
		} // long operation is complete
		return EVENT_HANDLED;  
	}

	//private method for update statistics method
	private void updateStatistics() throws MXException, RemoteException { 

		DBManager dbManager = null;
		SqlFormat sql = null;

		Mbo mbox = (Mbo) getMbo();    
		StringBuffer sqlStr = new StringBuffer("");
		Statement stmt = null, stmtUF = null, stmtIA = null, statement = null, statement1 = null, stmtUFMM = null, stmtUFMMEngine = null;

		try { 
			dbManager = MXServer.getMXServer().getDBManager();
			ConnectionKey connectionKey = mbox.getUserInfo().getConnectionKey();
			Connection db = dbManager.getConnection( connectionKey );  
			Rap rap = new Rap( db );

			//getting the values from the fleet.
			MaxVarServiceRemote mbs =
				(MaxVarServiceRemote) MXServer.getMXServer().lookup("MAXVARS");
			// PLUSATSNUNITS is read for the fleet's organization and passed to every oraTS call.
			String toleranceHours = mbs.getString("PLUSATSNUNITS",mbox.getString("ORGID"));
			long fleetId = mbox.getLong("PLUSACMFLEETID");  

			//local variables 
			boolean isServiceable = false;
			String status = ""; 
			long lastmodifiedby = 0;
			Date lastdatemodified = null;
			String assetsite = "";
			double maxtime = 0;
			long count = 0;   
			double dbtime = 0; 

			int platform = MXServer.getMXServer().getDBPlatform();
			// Only the current-time function differs by platform; any other platform value throws
			// before a query runs.
			switch (platform) {

			case 1: 
				sqlStr.append("select assetid, sysdate, siteid");
				break;
			case 2:  
				sqlStr.append("select assetid, getDate(), siteid");
				break;
			case 3:  	
				sqlStr.append("select assetid, current_timestamp, siteid");
				break;
			default:                                             
				throw new MException("Unknown database"); 
			}   
			//where clause for the query.

			sqlStr.append("  from plusasafleet");
			sqlStr.append("  where fleetid = '" + fleetId + "' and removed is null");

			stmt = rap.dbStatement();
			ResultSet rs = stmt.executeQuery(sqlStr.toString());

			// calculating lead asset hours
			while (rs.next()) { 
				long assetid = rs.getLong(1); 

				// Column 2 is the database's current time, not stored data, so every asset is
				// passed the same date.
				lastdatemodified = rs.getDate(2);
				String siteid = rs.getString(3);
				// The loop keeps the largest oraTS result, e.g. 120, 340 and 200 give 340; with no
				// rows maxtime stays 0.
				dbtime = SAAsset.oraTS(assetid, siteid, toleranceHours, "NEW",lastdatemodified);
				count = count + 1; 
				//setting first time value
				if (count == 1){ 
					maxtime = SAAsset.oraTS(assetid, siteid, toleranceHours, "NEW",lastdatemodified); 
				} else { // else for if count is grater then 1 .
					if (dbtime > maxtime) {
						maxtime = dbtime;
					} // end of if
				} // end of else
			} // end of while loop.

			//closing the result set
			rs.close();
			stmt.close();

			//query to update the leadassethours 

			String query =
				"select max( " + maxtime + ")from plusasafleet where fleetid = '" + fleetId + "'";
			// The query returns maxtime as a constant, so LEADASSETHOURS becomes maxtime, e.g.
			// 340; if the fleet has no rows, max is null and getDouble reads 0.
			stmtUF = rap.dbStatement();
			ResultSet rsUF = stmtUF.executeQuery(query);
			if (rsUF.next()) { 
				mbox.setValue("LEADASSETHOURS", rsUF.getDouble(1),MboConstants.NOACCESSCHECK);
			} // end of if
			
			//closing the result set 
			rsUF.close();
			stmtUF.close();

			//query to update the INSTALLEDASSETS
			sql =
				new SqlFormat( "select 1 from plusasaonoff where assetid = plusasafleet.assetid and siteid = "
						+ "plusasafleet.siteid   and ontime <= :1 and (offtime is null or offtime > :1 ) "
						+ "and parentassetid is not null"); 

			// Both :1 markers get the RapDate.dateNow value: an on/off row matches when ontime is
			// at or before it, offtime is empty or after it, and parentassetid is set.
			sql.setTimestamp(1, RapDate.dateNow(rap)); 

			query =
				"select count(*) from plusasafleet where fleetid = "
				+ "'"
				+ fleetId
				+ "'"
				+ " and ("
				+ sql.format() + ") = 1";

			stmtIA = rap.dbStatement();
			ResultSet rsIA = stmtIA.executeQuery(query);
			if (rsIA.next()) { 
				mbox.setValue("INSTALLEDASSETS", rsIA.getInt(1),MboConstants.NOACCESSCHECK);
			} //end of if
			rsIA.close();
			stmtIA.close(); 

			// calculate the lead serviceable spare here 
			StringBuffer biggerSql = new StringBuffer("");

			switch (platform) {
			case 1:
				biggerSql.append("select assetid, sysdate, siteid");
				break;
			case 2:  
				biggerSql.append("select assetid, getDate(), siteid"); 
				break;
			case 3:
				biggerSql.append("select assetid, current_timestamp, siteid");
				break;
			default:
				throw new MException("Unknown database");
			} 
			biggerSql.append("  from plusasafleet"); 
			biggerSql.append("  where fleetid = '" + fleetId + "' and removed is null");
			biggerSql.append("  and ( " + sql.format() + " ) = 1 ");    

			statement = rap.dbStatement();
			ResultSet resSet = statement.executeQuery(biggerSql.toString());   

			SAActive method = new SAActive(rap);

			while (resSet.next()) { 
				long selectItemId = resSet.getLong(1);
				Date resDate = resSet.getDate(2); 
				String site = resSet.getString(3);   
				isServiceable |= method.isServiceable(selectItemId, site, resDate);   
			} //end of while loop.

			resSet.close();  
			statement.close();

			StringBuffer countSql = new StringBuffer("");   

			// SERVSPAREASSETS is written only when isServiceable is true; otherwise it keeps its
			// earlier value.
			if (isServiceable) { 

				countSql.append("select count(*) ");
				countSql.append("  from plusasafleet"); 
				countSql.append("  where fleetid = '" + fleetId + "' and removed is null");
				countSql.append("  and ( " + sql.format() + " ) = 1 ");

				statement1 = rap.dbStatement();
				ResultSet resultset = statement1.executeQuery(countSql.toString());   

				if (resultset.next()) {
					mbox.setValue("SERVSPAREASSETS", resultset.getInt(1),MboConstants.NOACCESSCHECK);
				} //end of if 

				resultset.close();  
				statement1.close();
			} // end of if 


			// delivered aircraft
			String queryUFMM = 
				"select count(*) from plusasafleet where fleetid = "
				+ "'"
				+ fleetId
				+ "'"
				+ " and (select class from plusacmmodel where plusacmmodelid = plusasafleet.assetmodelid) in (select value from synonymdomain where domainid = 'PLUSAMODELCLASS' and maxvalue = 'AIRCRAFT')";

			// A model counts as aircraft when its class is any PLUSAMODELCLASS synonym whose
			// internal value is AIRCRAFT, so added synonyms count too.
			stmtUFMM = rap.dbStatement(); 
			ResultSet rsUFMM = stmtUFMM.executeQuery(queryUFMM);
			if (rsUFMM.next()) { 
				mbox.setValue("ACDELIVERED", rsUFMM.getInt(1),MboConstants.NOACCESSCHECK);
			} // end of if 
			rsUFMM.close(); 
			stmtUFMM.close();   


			// delivered engines
			String queryUFMMEngine =
				"select count(*) from plusasafleet where fleetid = "
				+ "'"
				+ fleetId
				+ "'"  
				+ " and (select class from plusacmmodel where plusacmmodelid = plusasafleet.assetmodelid) in (select value from synonymdomain where domainid = 'PLUSAMODELCLASS' and maxvalue = 'ENGINE')";

			// Same rule as for aircraft, with ENGINE, stored in ASSETSSDELIVERED.
			stmtUFMMEngine = rap.dbStatement(); 
			ResultSet rsUFMMEngine = stmtUFMMEngine.executeQuery(queryUFMMEngine);
			if (rsUFMMEngine.next()) { 
				mbox.setValue("ASSETSSDELIVERED", rsUFMMEngine.getInt(1),MboConstants.NOACCESSCHECK);
			} //end of if.   



			rsUFMMEngine.close();
			stmtUFMMEngine.close();
		} catch(Exception e){ 
			// A failure ends the update at that step and is passed on, so the long operation
			// fails and neither saves nor reports the statistics.
			e.printStackTrace(); 
			throw new MXApplicationException("system", "unknownerror");
		}finally {
			Rap.closeQuietly(stmt, null);
			Rap.closeQuietly(stmtUF, null);
			Rap.closeQuietly(stmtIA, null);
			Rap.closeQuietly(statement, null);
			Rap.closeQuietly(statement1, null);
			Rap.closeQuietly(stmtUFMM, null);
			Rap.closeQuietly(stmtUFMMEngine, null);
			dbManager.freeConnection(mbox.getUserInfo().getConnectionKey());           
		} //end of try and finally. 
		
	}//end of function.

} //end of this class definition.
