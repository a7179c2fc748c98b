/*
 * Dialog table bean that queues and runs a BDI processing pass for one asset. updateStatus
 * proceeds only when the current row has an owner, and then hands over to updateStatusLongOp,
 * which the client session calls again as a long operation. Inside the long operation the method
 * refuses assets already being processed, then reuses a pending queue row or adds one, marked in
 * progress. It then runs the interpreter with flags read from the owner's dialog fields and marks
 * the queue row complete or error. Once the long operation has completed, the configuration table
 * is reloaded and the app bean fires a data changed event.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.MboConstants;
import psdi.plusa.util.PlusABDIConstants;
import psdi.plusa.util.PlusABDIInterpreterInterface;
import psdi.plusa.util.PlusABDIServiceRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.BitFlag;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PlusAANBDIStatusTableBean extends DataBean{

	public PlusAANBDIStatusTableBean()
	{
		super();
	}

	/**
	 * With no current row or no owner nothing runs, and the event is still reported as handled.
	 */
	public int updateStatus() throws RemoteException, MXException
	{
		MboRemote mbo = getMbo();
		if(mbo!=null){
			MboRemote owner = mbo.getOwner();
			if (owner!=null){
				updateStatusLongOp();
			}
		}
		

		return EVENT_HANDLED;
	}
	
	public int updateStatusLongOp() throws MXException, RemoteException
	{
		MboRemote owner = getMbo().getOwner();
		DataBean ds = app.getDataBean("plusabdist_asset_configuration");
		// The processing body runs only when runLongOp returns true; the completion check at the
		// end is evaluated on every call.
		if(clientSession.runLongOp(this, "updateStatusLongOp"))
		{
			
			MboSetRemote ms;
			// Only the first row of the owner's ASSET relationship is processed; with no row,
			// nothing is queued or interpreted.
			MboRemote mbo = owner.getMboSet("ASSET").getMbo(0);
			if(mbo!=null){

				UserInfo ui = owner.getUserInfo();
				PlusABDIServiceRemote bdiSvc = (PlusABDIServiceRemote)MXServer.getMXServer().lookup("PLUSABDI");
				boolean doConfigLevel = owner.getBoolean("checkconfig");
				boolean checkMaintenance = owner.getBoolean("checkmp"); 
				boolean createMissingPms = owner.getBoolean("createmissingpms");
				boolean createPmWos = owner.getBoolean("createpmwo");
				String inProgress = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAANTRANSTATUS", "INPROGRESS", null, null);
				String completeStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAANTRANSTATUS", "COMPLETE", null, null);
				String pendingStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAANTRANSTATUS", "PENDING", null, null);
				String errorStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("PLUSAANTRANSTATUS", "ERROR", null, null);
				MboRemote topAssetMbo=null;
				// The top asset falls back to the asset itself when plusatopassetid is null or the
				// relationship returns no row.
				if(!mbo.isNull("plusatopassetid"))
				{
					topAssetMbo = mbo.getMboSet("PLUSATOPASSET").getMbo(0);
				}
				if(topAssetMbo==null)
				{
					topAssetMbo = mbo;
				}
				
				// When the service reports this asset and top asset pair as already in BDI
				// processing, an error naming the asset number is raised. The number is wrapped
				// for bidirectional text when that is enabled.
				if(bdiSvc.isBDIProcessingAsset(mbo.getLong("assetid"),topAssetMbo.getLong("assetid"),mbo.getString("siteid"),ui)){
					Object[] params = new Object[1];
				    params[0] = mbo.getString("assetnum");	
					if(BidiUtils.isBidiEnabled())
			        {
						params[0] = BidiUtils.buildAndPush((String)params[0], mbo.getUserInfo().getLangCode());
			        }
					throw new MXApplicationException("plusaasset", "bdiInprogress", params);
				}

				String bdiFilter = null;
				// A pending PLUSAANTRAN row for this asset and site is reused if one exists,
				// otherwise a new one is added. Either way it is set to in progress with the
				// server date and saved, and its unique id is what the interpreter and the status
				// updates use.
				SqlFormat sqf = new SqlFormat("assetid=:1 and siteid=:2 and status=:3");  
				sqf.setLong(1, mbo.getLong("assetid"));
				sqf.setObject(2,"PLUSAANTRAN", "SITEID", mbo.getString("siteid"));
				sqf.setObject(3,"PLUSAANTRAN", "STATUS", pendingStatus);  
				ms = MXServer.getMXServer().getMboSet("PLUSAANTRAN", ui);
				ms.setWhere(sqf.format());
				ms.reset();
				MboRemote plusaantranMbo = ms.getMbo(0);
				if(plusaantranMbo==null)
					plusaantranMbo = ms.add();
				long bdiQueueId = plusaantranMbo.getUniqueIDValue();
				plusaantranMbo.setValue("priority", 0, MboConstants.NOACCESSCHECK);
				plusaantranMbo.setValue("assetid", mbo.getLong("assetid"), MboConstants.NOACCESSCHECK);
				plusaantranMbo.setValue("topassetid", topAssetMbo.getLong("assetid"), MboConstants.NOACCESSCHECK);
				plusaantranMbo.setValue("assetnum", mbo.getString("assetnum"), MboConstants.NOACCESSCHECK);
				plusaantranMbo.setValue("topassetnum", topAssetMbo.getString("assetnum"), MboConstants.NOACCESSCHECK);
				plusaantranMbo.setValue("status", inProgress, MboConstants.NOACCESSCHECK);
				plusaantranMbo.setValue("changedate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
				plusaantranMbo.setValue("startdate", MXServer.getMXServer().getDate(), MboConstants.NOACCESSCHECK);
				plusaantranMbo.setValue("siteid", mbo.getString("siteid"), MboConstants.NOACCESSCHECK);
				plusaantranMbo.setValue("orgid", mbo.getString("orgid"), MboConstants.NOACCESSCHECK);
				ms.save();
				ms.close();

				try
				{

					Long modelId = null;
					Long configId = null;
					// messageId is 'U' when the configuration row has currentconfig set and 'C'
					// otherwise. Both branches pass the same model id, config id, queue id and
					// flag bits to an interpreter obtained from the service.
					char messageId = 'U';
					MboRemote init = ds.getMbo();
					// With no configuration row no interpretation runs, but the queue row is still
					// marked complete.
					if(init!=null)
					{
						// processing flags from the user inputs on the dialog
						BitFlag flagDescriptor = new BitFlag();
						flagDescriptor.setFlag(PlusABDIConstants.CHECK_CONFIGURATION, doConfigLevel);
						flagDescriptor.setFlag(PlusABDIConstants.CHECK_MAINTENANCE, checkMaintenance);
						flagDescriptor.setFlag(PlusABDIConstants.CREATE_MISSING_PMS, createMissingPms);
						flagDescriptor.setFlag(PlusABDIConstants.CREATE_PM_WORKORDERS, createPmWos);

						if(init.getBoolean("currentconfig"))
						{
							modelId = init.getLong("modelid");
							configId = init.getLong("configid");
							PlusABDIInterpreterInterface bdiInterpreterService = bdiSvc.getBDIInterpreter();
							messageId='U';
							bdiInterpreterService.initialise(bdiQueueId, owner, modelId, configId, messageId, flagDescriptor.getFlags());
							bdiInterpreterService.interpret();		            
						}
						else
						{
							modelId = init.getLong("modelid");
							configId = init.getLong("configid");
							PlusABDIInterpreterInterface bdiInterpreterService = bdiSvc.getBDIInterpreter();
							messageId='C';
							bdiInterpreterService.initialise(bdiQueueId, owner, modelId, configId, messageId, flagDescriptor.getFlags());
							bdiInterpreterService.interpret();	
						}
						

					}
					bdiSvc.updateBDIQueue(bdiQueueId, completeStatus, ui);
				}
				catch(MXException e)
				{
					// On failure the queue row is marked as error with the exception. A
					// bdiErrorOccured error naming the asset is then thrown in place of the
					// original exception.
					bdiSvc.updateBDIQueue(bdiQueueId, errorStatus, e, ui);
					Object[] params = new Object[1];
					params[0] = mbo.getString("assetnum");	
					if(BidiUtils.isBidiEnabled())
					{
						params[0] = BidiUtils.buildAndPush((String)params[0], mbo.getUserInfo().getLangCode());
					}
					throw new MXApplicationException("plusabdi", "bdiErrorOccured", params);
				}
				finally
				{
					// Queued assets are processed whether interpretation succeeded or failed.
					bdiSvc.processQueuedAssets(ui);
				}
			}
		}
		if(clientSession.hasLongOpCompleted()){
			ds.reloadTable();
			app.getAppBean().fireDataChangedEvent();
		}
		return EVENT_HANDLED;
	}

	


}
