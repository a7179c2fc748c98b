/*
 * Dialog bean that reads a file uploaded to the current page and stores it on the parent record,
 * which must be a MaxPushProviderDevType. execute records the file name, passes the content
 * through the virus scanner, then saves the content as text encrypted with the parent's encKey and
 * refreshes the parent table.
 */
package com.ibm.tivoli.maximo.pushnotification.beans;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.pushnotification.app.MaxPushProviderDevType;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.controller.UploadFile;

/**
 * Loads an uploaded FCM service account JSON file into the parent push provider record.
 */
public class FCMLoadBean extends DataBean  {


	public static final String PUSHNOTF_LOGGER = "maximo.pushnotification";
	public static final MXLogger PUSHNOTFLOGGER = MXLoggerFactory.getLogger(PUSHNOTF_LOGGER);


	@Override
	protected void initialize() throws MXException ,RemoteException {
		super.initialize();
	}

	@Override
	public int execute() throws MXException,RemoteException {
		super.execute();

		PageInstance page = clientSession.getCurrentPage();

		// The upload is read from the page attribute uploadedfile; if no file was uploaded, the
		// dialog fails with an application error and stores nothing.
		UploadFile uf = (UploadFile) page.get("uploadedfile");
		
		if (uf == null) {
			throw new MXApplicationException("designer","noimportfile");
		}

		parent.getMbo().setValue("fcmserviceacctjsonfn", uf.getFullFileName(), MboConstants.NOACCESSCHECK);
		
		// The whole file is held in memory, and the same bytes feed both the scanner and the
		// stored value.
		byte[] fileBytes = uf.getFileOutputStream().toByteArray();
		ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
		// The scan runs before the content is stored, so the content is written only if this call
		// returns normally.
		OslcUtils.fileVirusScanner(uf.getFullFileName(), btIn);
		
		// store the file content encrypted
		MaxPushProviderDevType maxPushProviderDevType = (MaxPushProviderDevType) parent.getMbo();
		// new String decodes the bytes with the platform default charset before they are
		// encrypted.
		maxPushProviderDevType.setValue("fcmserviceacctjson",maxPushProviderDevType.encKey(new String(fileBytes)),MboConstants.NOACCESSCHECK);
		
		
		// Refreshing the parent shows the new file name in the calling table.
		parent.refreshTable();
	
		
		return EVENT_HANDLED;
	}

}
