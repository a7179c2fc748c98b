/*
 * Sends one stored iCalendar file to the browser as a download, picked from a row of a data source
 * on the caller's current web client page. doGet finds the session and the control named by the
 * controlid parameter, then takes the row at rownum. It builds the path <default doclink
 * path>/ICS/<PROJECTNAME>/<NAME>.ics and uses isInside to check that this path stays under the ICS
 * folder before the bytes are read and written out. Any exception is only printed, so the caller
 * gets no error status.
 */
package com.ibm.tivoli.maximo.skd.servlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.PageInstance;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class SKDExportICSServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			WebClientSession wcs = WebClientRuntime.getWebClientRuntime().getWebClientSession(request);
			String folder = MXServer.getMXServer().getProperty("mxe.doclink.doctypes.defpath") + File.separator + "ICS";
			if (wcs != null) {
				PageInstance currentPage = wcs.getCurrentApp().getCurrentPage();
				String controlId = request.getParameter("controlid");
				// A missing or non-numeric rownum makes parseInt throw NumberFormatException,
				// which the outer catch prints, so nothing is sent.
				int rowNum = Integer.parseInt(request.getParameter("rownum"));
				if (controlId != null) {
					Object control = currentPage.getControlInstance(controlId);
					// If the control is not a data source, this cast throws ClassCastException,
					// which is caught below.
					DatasrcInstance dataSource = (DatasrcInstance) control;
					if (dataSource != null && dataSource.getDataBean() != null) {
						MboRemote selectedMbo = dataSource.getDataBean().getMbo(rowNum);
						if (selectedMbo != null) {
							// The calendar file is stored per project under <doclink path>/ICS
							String fileName = selectedMbo.getString("NAME") + ".ics";
							String project = selectedMbo.getString("PROJECTNAME");
							File icsFile = new File(folder + File.separator + project + File.separator + fileName);
							// isInside rejects NAME or PROJECTNAME values such as "../x" that
							// resolve outside the ICS folder; a rejected or absent file leaves the
							// response empty.
							if (icsFile.exists() && isInside(new File(folder), icsFile)) {
								FileInputStream fis = new FileInputStream(icsFile);
								int  cnt = (int) icsFile.length();
								byte icsBytes[] = new byte[cnt];
								int off = 0;
								while (off < cnt) {
									int n = fis.read(icsBytes, off, cnt - off);
									if (n < 0) {
										break;
									}
									off += n;
								}
								fis.close();
				    			response.setContentType("text/calendar");
				    			response.addHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
				    			response.addHeader("Cache-Control", "max-age=1, must-revalidate");
				    			OutputStream outputStream = response.getOutputStream();
				    			outputStream.write(icsBytes, 0, off);
				    			outputStream.flush();
				    			outputStream.close();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths with a trailing separator added to the base, so a sibling folder
	 * does not pass: base /d/ICS becomes "/d/ICS/", /d/ICS/p/a.ics matches, /d/ICS2/a.ics does
	 * not.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
