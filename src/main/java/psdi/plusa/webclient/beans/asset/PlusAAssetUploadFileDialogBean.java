/*
 * Upload dialog bean that stores a spreadsheet against the current asset and starts its import.
 * execute checks the extension and that the asset has no file already in process. It then adds and
 * saves an import file row and writes the bytes into that row by direct SQL through
 * updateFileContent. Finally it hands the file to the import service and refreshes the file table
 * before the standard execute.
 */
package psdi.plusa.webclient.beans.asset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.asset.PlusAAssetRemote;
import psdi.plusa.app.asset.PlusAIMPFileRemote;
import psdi.plusa.app.asset.PlusAIMPServiceRemote;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.UploadFile;

public class PlusAAssetUploadFileDialogBean extends DataBean {

	public PlusAAssetUploadFileDialogBean(){
		super();
	}	

	protected void initialize() throws MXException, RemoteException{
		super.initialize();
	}
	
	public synchronized int execute() throws MXException, RemoteException
	{
		
		UploadFile file = (UploadFile) app.get("importfile");
		
		ByteArrayOutputStream buf = file.getFileOutputStream();

		
		
		// The extension is everything after the last dot, compared without case to XLS and XLSX.
		// For example, plan.xlsx gives xlsx and passes, while a name with no dot is compared
		// whole.
		String ext = file.getFileName().substring(file.getFileName().lastIndexOf(".") +1);
		if(ext!=null && !ext.toUpperCase().equalsIgnoreCase("XLS") && !ext.toUpperCase().equalsIgnoreCase("XLSX")){
			throw new MXApplicationException("plusaasset", "SelectCorrectType");
		}
		
		MboRemote asset = app.getAppBean().getMbo();
		if(asset instanceof PlusAAssetRemote){
			if(((PlusAAssetRemote)asset).verifyIfHasFileInProcess()){
				throw new MXApplicationException("plusaasset", "HasFileInProcess");
			}
		}
		
		MboSetRemote mboSet = app.getDataBean("import_file_files_table").getMboSet();
		mboSet.reset();
		// The row is added without access checks, and its unique id is read now so the SQL update
		// and the import service can find it.
		PlusAIMPFileRemote newMbo = (PlusAIMPFileRemote) mboSet.add(MboConstants.NOACCESSCHECK);
		
		long id = newMbo.getUniqueIDValue();
		newMbo.setIMPFileAttributes(file.getFileName(), buf);
		
		// Saved before the content update, since that update locates the row in plusaimpfile by
		// id.
		mboSet.save();
		updateFileContent(id, buf, newMbo.getUserInfo());
	    
		PlusAIMPServiceRemote impSvc = (PlusAIMPServiceRemote)MXServer.getMXServer().lookup("PLUSAIMP");
		// The import service receives the new row's owner, its id, the full file name and the same
		// byte buffer.
		impSvc.processFile(newMbo.getOwner(), id, file.getFullFileName(), buf);
		
		
		DataBean bean = app.getDataBean("import_file_files_table");
		bean.refreshTable();
		bean.reloadTable();
		
		return super.execute();
	}
	
	
	/**
	 * Writes the file bytes into filecontent of the given row and commits. On error it rolls back
	 * and throws, so the caller does not continue.
	 */
	public void updateFileContent(long id, ByteArrayOutputStream buf, UserInfo ui) throws MXException, RemoteException 
	{
		MXServer server = MXServer.getMXServer();
		DBManager dbMgr = server.getDBManager();
		// The connection is taken by the user's connection key and freed in finally with the same
		// key, whether the update succeeds or fails.
		Connection con = dbMgr.getConnection(ui.getConnectionKey());
		
		String sqlPrep = "update plusaimpfile set filecontent = ? where plusaimpfileid = ?";
		PreparedStatement pst = null;
		
		try {
			pst = con.prepareStatement(sqlPrep);
			// The bytes are streamed from the buffer's byte array, with the buffer size as the
			// length.
			pst.setBinaryStream(1, new ByteArrayInputStream(buf.toByteArray()), buf.size());
			pst.setLong(2, id);
			pst.executeUpdate();
			con.commit();
			
		} catch (Exception e) {
			// Failures while rolling back or closing are ignored, so the SQL error is the one
			// wrapped and thrown.
			try { con.rollback(); if(pst != null) pst.close(); } catch (Exception ex) { }
			throw new MXSystemException("system", "sql", e);
		}finally{
			try {
				if(pst != null) pst.close();
			} catch (Exception e) {

			}
			dbMgr.freeConnection(ui.getConnectionKey());
		}
		return;
	}
	

}
