/*
 * Packs the calendar files of every row in a page data source into one zip and sends it to the
 * browser as a download. doGet reads rows from index 0 until getMbo returns null, collecting each
 * existing <NAME>.ics under ICS/<PROJECTNAME> that isInside accepts. When the rows run out, it
 * writes Calendars.zip into the folder of the project of the last row read, deleting each source
 * file after it is added. It then reads the zip back and streams it. Exceptions are printed and
 * answered with status 500 while the response is still uncommitted.
 */
package com.ibm.tivoli.maximo.skd.servlet;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXSystemException;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SKDExportZIPServlet extends HttpServlet{
	
	/**
	 * This name is used both for the file on disk and for the download, so each export overwrites
	 * the previous zip in that project folder.
	 */
	private final static String CALENDAR_ZIP_FILENAME = "Calendars.zip";

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		ZipOutputStream zip = null;
	    InputStream inputStream = null;
		try {
			WebClientSession wcs = WebClientRuntime.getWebClientRuntime().getWebClientSession(request);
			String folder = MXServer.getMXServer().getProperty("mxe.doclink.doctypes.defpath") + File.separator + "ICS";
			// Holds the PROJECTNAME of the most recently read row, which chooses the zip's folder;
			// it stays null only when there are no rows, and then files is empty and no zip is
			// built.
			String project = null;
			if (wcs != null) {
				PageInstance currentPage = wcs.getCurrentApp().getCurrentPage();
				String controlId = request.getParameter("controlid");
				if (controlId != null) {
					Object control = currentPage.getControlInstance(controlId);
					DatasrcInstance dataSource = (DatasrcInstance) control;
					if (dataSource != null && dataSource.getDataBean() != null) {
						List<File> files = new ArrayList<File>();
						int rowNum = 0;
						// Collect the calendar files of all rows; once the rows run out, zip and send them
						while(true){
							// The post-increment reads rows 0, 1, 2 and so on; a null result marks
							// the end of the rows.
							MboRemote selectedMbo = dataSource.getDataBean().getMbo(rowNum++);
							if (selectedMbo == null) {
								if(files.size() > 0 && isInside(new File(folder), new File(folder + File.separator + project + File.separator + CALENDAR_ZIP_FILENAME))){
									zip = new ZipOutputStream(new FileOutputStream(folder + File.separator + project + File.separator + CALENDAR_ZIP_FILENAME));
									try {
										Set<String> entryNames = new HashSet<String>();
										for(File file: files){
											if(file.isFile()) {
												// Entries use the bare file name; when two calendars
												// with the same NAME come from different projects,
												// the later one is placed under its project folder.
												String entryName = file.getName();
												// For example, a/x.ics and then b/x.ics give entries
												// "x.ics" and "b/x.ics"; the parent folder is the
												// project folder.
												if (!entryNames.add(entryName)) {
													entryName = file.getParentFile().getName() + "/" + entryName;
													entryNames.add(entryName);
												}
												zip.putNextEntry(new ZipEntry(entryName));
												inputStream = new FileInputStream(file);
												byte[] data = new byte[(int) file.length()];
												new DataInputStream(inputStream).readFully(data);
										        zip.write(data);
										        zip.closeEntry();
										        inputStream.close();
										        // Each source calendar is removed once it is in the
										        // zip, so a later request will not find it unless it
										        // is recreated.
										        file.delete();
											}
									   }
									}
									finally {
										try {
											if(zip != null){
												zip.finish();
													zip.flush();
													zip.close();
											}
											if(inputStream != null){
											   inputStream.close();
											}
										}catch(Exception e) {
											e.printStackTrace();
											throw new MXSystemException("system", "major", e);
										}
									}
							         	
									FileInputStream fis = new FileInputStream(folder + File.separator + project + File.separator + CALENDAR_ZIP_FILENAME);
									int cnt = (int) new File(folder + File.separator + project + File.separator + CALENDAR_ZIP_FILENAME).length();
									byte zipBytes[] = new byte[cnt];
									new DataInputStream(fis).readFully(zipBytes);
									fis.close();
					    			response.setContentType("application/zip");
					    			response.addHeader("Content-Disposition", "attachment; filename=\"" + CALENDAR_ZIP_FILENAME + "\"");
					    			response.addHeader("Cache-Control", "max-age=1, must-revalidate");
					    			OutputStream outputStream = response.getOutputStream();
					    			outputStream.write(zipBytes);
					    			outputStream.flush();
					    			outputStream.close();
								}							
								// This return is the only way out of the loop, whether or not a
								// zip was sent.
								return;
							}
							String fileName = selectedMbo.getString("NAME") + ".ics";
							project = selectedMbo.getString("PROJECTNAME");
							File icsFile = new File(folder + File.separator + project + File.separator + fileName);
							// Rows whose calendar is absent or resolves outside the ICS folder are
							// skipped.
							if (icsFile.exists() && isInside(new File(folder), icsFile)) {
								files.add(icsFile);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// sendError is only possible before any output is committed; after that, the failure
			// is only printed.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

	/**
	 * Same canonical-path prefix test as in the other export servlets: base /d/ICS accepts
	 * /d/ICS/p/Calendars.zip but not /d/ICSX/Calendars.zip.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
