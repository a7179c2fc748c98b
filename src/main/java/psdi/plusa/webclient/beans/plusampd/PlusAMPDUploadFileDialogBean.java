/*
 * Dialog bean that stores an uploaded MPD spreadsheet and starts its processing. execute rejects
 * anything that is not an XLS file or arrives while another file is still in process, adds a new
 * row to the file table and saves it, writes the raw bytes into that row with plain JDBC, then
 * passes the content to the PLUSAMPD service and redraws the file table.
 */
package psdi.plusa.webclient.beans.plusampd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.plusa.app.plusampd.PlusAMPDFileRemote;
import psdi.plusa.app.plusampd.PlusAMPDRemote;
import psdi.plusa.app.plusampd.PlusAMPDServiceRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.UploadFile;

public class PlusAMPDUploadFileDialogBean extends DataBean {

	public PlusAMPDUploadFileDialogBean() {
	}

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
	}

	@Override
	public synchronized int execute() throws MXException, RemoteException {

		UploadFile uploadFile = (UploadFile) app.get("importfile");
		ByteArrayOutputStream fileOutputStream = uploadFile.getFileOutputStream();
		String filename = uploadFile.getFileName();

		// With no dot, lastIndexOf returns -1 and substring(0) yields the whole name, so
		// "plan.xls" passes as "xls" while "plan" fails as "plan"; the comparison ignores case.
		String fileExtension = filename.substring(filename.lastIndexOf(".") + 1);
		if (fileExtension != null && !fileExtension.toUpperCase().equalsIgnoreCase("XLS"))
			throw new MXApplicationException("plusampd", "SelectCorrectType");

		MboRemote mbo = ((app.getAppBean())).getMbo();
		
		if(mbo instanceof PlusAMPDRemote)
		{
			if(((PlusAMPDRemote)mbo).verifyIfHasFileInProcess())
				throw new MXApplicationException("plusampd", "HasFileInProcess") ;
		}

		MboSetRemote mboSet = app.getDataBean("import_mpd_mpdfiles_table").getMboSet(); 
		// Resetting drops any earlier rows from the set so the save below writes only the new file
		// row.
		mboSet.reset();
		
		PlusAMPDFileRemote mpdFileMbo = (PlusAMPDFileRemote)mboSet.add(MboConstants.NOACCESSCHECK);
		// The key is read before the save and later locates the same row for the content update
		// and for the service.
		long key = mpdFileMbo.getUniqueIDValue();
		mpdFileMbo.setMPDFileAttributes(uploadFile.getFileName(), fileOutputStream);
		
		// The row has to be saved first, because updateFileContent updates an existing
		// plusampdfile row by its id.
		mboSet.save();
		
		updateFileContent(key,fileOutputStream,mpdFileMbo.getUserInfo());
		
		// The service is looked up by its registered name PLUSAMPD on the server.
		PlusAMPDServiceRemote service = (PlusAMPDServiceRemote) psdi.server.MXServer.getMXServer().lookup("PLUSAMPD");
		service.processFile(mpdFileMbo.getOwner(), key, uploadFile.getFullFileName(),fileOutputStream);
		
		app.getDataBean("import_mpd_mpdfiles_table").refreshTable();
		app.getDataBean("import_mpd_mpdfiles_table").reloadTable();
		
		return super.execute();
	}

	public void updateFileContent(long key, ByteArrayOutputStream fileOutputStream, UserInfo userInfo) throws MXException, RemoteException {
		// The connection comes from the user's connection key and is released in finally; a
		// failure rolls back the update and is rethrown as a RemoteException that keeps the cause.
		Connection conn= MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
		PreparedStatement queryStatement=null;
		String query="update plusampdfile set filecontent = ? where plusampdfileid = ?";
		try{			
			queryStatement=conn.prepareStatement(query);
			queryStatement.setBinaryStream(1,new ByteArrayInputStream(fileOutputStream.toByteArray()),fileOutputStream.size());
			queryStatement.setLong(2, key);
			queryStatement.executeUpdate();
			conn.commit();
			
		}catch(Exception e){
			try {
				conn.rollback();
				if(queryStatement!=null)
					queryStatement.close();
			}catch(Exception e2){

			}
			throw new RemoteException("Unable to store the MPD file content", e);
		}finally{
			try {
				if(queryStatement!=null)
					queryStatement.close();
			} catch (Exception e) {
			}
			MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());			
		}
	}

}
