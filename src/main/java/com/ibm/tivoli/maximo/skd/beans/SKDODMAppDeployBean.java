/*
 * Lists ODM application records and deploys the selected ones through the OPTIMIZATION service.
 * getMboSetRemote reads the skd.optimization.service property into the optService field and,
 * unless the value is "2", drops the OPASCPS application from the list. execute reuses that field,
 * so getMboSetRemote must have run first for any remote deploy to happen. For each selected
 * record, execute builds the deploy info and calls deployOptimizationApp when optService is not
 * "2". It then marks the record deployed with the date and user and queues a success warning, and
 * finally the inherited execute runs.
 */
package com.ibm.tivoli.maximo.skd.beans;

import com.ibm.tivoli.maximo.optimization.service.ODMAppDeployInfo;
import com.ibm.tivoli.maximo.optimization.service.ODMScenarioDatabaseType;
import com.ibm.tivoli.maximo.optimization.service.ODMScenarioRepositoryInfo;
import com.ibm.tivoli.maximo.optimization.service.OptimizationServiceRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.beans.DataBean;

public class SKDODMAppDeployBean extends DataBean
{
	/**
	 * Holds the property value read by getMboSetRemote and stays null until then. While it is
	 * null, execute skips the remote deploy but still marks records deployed.
	 */
	String optService=null;
	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{


		super.getMboSetRemote();

		MboSetRemote mxodmappset = super.getMboSetRemote();

		MXSession mxs = this.getMXSession();
		optService = getOptimizationService(mxs.getUserInfo());

		// With the property unset or empty, getOptimizationService returns "0", so the filter
		// applies by default; only "2" keeps OPASCPS in the list.
		if(optService!=null && !optService.equals("2"))
		{
			mxodmappset.setWhere("odmappname !='OPASCPS'");
			mxodmappset.reset();

		}


		return mxodmappset;
	}


	@Override
	public synchronized int execute() throws MXException, RemoteException
	{
		MboSetRemote mxodmappset = this.getMboSet();

		// Stops early with the selectrecord message, so nothing is deployed or marked when no row
		// is selected.
		if (mxodmappset.getSelection().isEmpty())
		{
			throw new MXApplicationException("scheduler", "selectrecord");
		}

		MboRemote mxOdmApp = null;
		int i = 0;

		MXSession mxs = this.getMXSession();

		OptimizationServiceRemote or = (OptimizationServiceRemote)mxs.lookup("OPTIMIZATION");
		
		// Walks the set by index until getMbo returns null past the last row, and skips rows that
		// are not selected.
		while((mxOdmApp = mxodmappset.getMbo(i++)) != null)
		{

			if(!mxOdmApp.isSelected())
			continue;

			if(optService!=null && !optService.equals("2"))
			{

				ODMAppDeployInfo appDeployInfo = new ODMAppDeployInfo();
				appDeployInfo.setApplicationId(mxOdmApp.getString("odmapplicationid"));

				// Only the value "0" sends a server URL. Other values that are not "2" send the
				// application ID with an empty repository info.
				if(optService!=null && optService.equals("0"))
					appDeployInfo.setOptimizationServerURL(mxOdmApp.getString("optserverurl")); 



				ODMScenarioRepositoryInfo scenarioRepositoryInfo = new ODMScenarioRepositoryInfo();

				if(optService!=null && optService.equals("0"))
				{
					// Oracle is set first as the default, so a dbType that matches none of the
					// three names still leaves Oracle. Matching ignores case, so "DB2" and "db2"
					// both give DB2.
					scenarioRepositoryInfo.setDatabaseType(ODMScenarioDatabaseType.Oracle);

					{
						String dbType = mxOdmApp.getString("optsndbtype");
						if(dbType.equalsIgnoreCase("oracle"))
							scenarioRepositoryInfo.setDatabaseType(ODMScenarioDatabaseType.Oracle);
						else if(dbType.equalsIgnoreCase("db2"))
							scenarioRepositoryInfo.setDatabaseType(ODMScenarioDatabaseType.DB2);
						else if(dbType.equalsIgnoreCase("SQL Server"))
							scenarioRepositoryInfo.setDatabaseType(ODMScenarioDatabaseType.MSSQL);

						scenarioRepositoryInfo.setDatabaseHostName(mxOdmApp.getString("optsndbhostname"));
						scenarioRepositoryInfo.setDatabasePort(mxOdmApp.getInt("optsndbport"));
						scenarioRepositoryInfo.setDatabaseInstanceName(mxOdmApp.getString("optsndbinstance"));
						scenarioRepositoryInfo.setSchemaUserName(mxOdmApp.getString("optsndbuser"));
						scenarioRepositoryInfo.setSchemaUserPassword(mxOdmApp.getString("optsndbpassword"));
						scenarioRepositoryInfo.setValidateDatabaseConnection(mxOdmApp.getBoolean("optsndbvalidate"));

					}
				}


				appDeployInfo.setScenarioRepositoryInfo(scenarioRepositoryInfo); 


				// If this call throws, the loop ends before this record is marked, and the
				// inherited execute is not reached.
				or.deployOptimizationApp(mxOdmApp.getString("odmappname"), appDeployInfo, mxs.getUserInfo());
			}

			// Flag NOACCESSCHECK skips the access check, so these fields can be set even when they are
			// read-only.
			mxOdmApp.setValue("ISDEPLOYED", true, MboConstants.NOACCESSCHECK);
			mxOdmApp.setValue("DEPLOYEDDATE",MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
			mxOdmApp.setValue("DEPLOYEDBY",mxs.getUserInfo().getUserName(), MboConstants.NOACCESSCHECK);

			// One warning is queued per processed record, so selecting three records queues three
			// success messages.
			MXApplicationException exe[] = {new MXApplicationException("scheduler", "deploymentsucess")};
			clientSession.addMXWarnings(exe);

		}

		return super.execute();
	}



	/**
	 * Returns true only when the docplexcloud property ends with "1" or "true". endsWith is
	 * case-sensitive, so "TRUE" gives false, and null also gives false.
	 */
	boolean getDOcplexCloud(UserInfo userInfo) throws RemoteException
	{
		String docplexcloud = MXServer.getMXServer().getProperty("docplexcloud", userInfo);

		if(docplexcloud!=null && (docplexcloud.endsWith("1")|| docplexcloud.endsWith("true")))
			return true;
		else
			return false;

	}

	public String  getOptimizationService(UserInfo userInfo) throws RemoteException
	{
		// An unset or empty property falls back to "0".
		String optService = MXServer.getMXServer().getProperty("skd.optimization.service", userInfo);
		if(optService!=null && !optService.equals(""))
			return optService;
		else
			return "0";

	}



}
