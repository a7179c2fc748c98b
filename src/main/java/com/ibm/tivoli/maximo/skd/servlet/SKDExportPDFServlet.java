/*
 * Sends one stored export file to the browser as a PDF download, chosen by the controlid and
 * rownum parameters from a data source on the caller's current page. doGet reads NAME, STATUS and
 * PROJECTNAME from that row and converts the status to its internal value. It builds <default
 * doclink path>/PDF/<PROJECTNAME>/<NAME>.<internal status> and accepts the file only if isInside
 * confirms the path stays under the PDF folder. Exceptions are printed, and no error status is
 * returned.
 */
package com.ibm.tivoli.maximo.skd.servlet;

import java.io.DataInputStream;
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

public class SKDExportPDFServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			WebClientSession wcs = WebClientRuntime.getWebClientRuntime().getWebClientSession(request);
			String folder = MXServer.getMXServer().getProperty("mxe.doclink.doctypes.defpath") + File.separator + "PDF";
			if (wcs != null) {
				PageInstance currentPage = wcs.getCurrentApp().getCurrentPage();
				String controlId = request.getParameter("controlid");
				// A null or non-numeric rownum throws here; the outer catch prints the exception,
				// so no response body is sent.
				int rowNum = Integer.parseInt(request.getParameter("rownum"));
				if (controlId != null) {
					Object control = currentPage.getControlInstance(controlId);
					DatasrcInstance dataSource = (DatasrcInstance) control;
					if (dataSource != null && dataSource.getDataBean() != null) {
						MboRemote selectedMbo = dataSource.getDataBean().getMbo(rowNum);
						if (selectedMbo != null) {
							String fileName = selectedMbo.getString("NAME");
							String status = selectedMbo.getString("STATUS");
							String project = selectedMbo.getString("PROJECTNAME");
							// The internal value of the export status is used as the file extension
							status = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("EXPORTPDFSTATUS", status);
							File pdfFile = new File(folder + File.separator + project + File.separator + fileName + "." + status);
							// A path that does not exist or resolves outside the PDF folder is
							// skipped, and the response is left empty.
							if (pdfFile.exists() && isInside(new File(folder), pdfFile)) {
								FileInputStream fis = new FileInputStream(pdfFile);
								int  cnt = (int) pdfFile.length();
								byte pdfBytes[] = new byte[cnt];
								new DataInputStream(fis).readFully(pdfBytes);
								fis.close();
				    			response.setContentType("application/pdf");
				    			// The download name is NAME alone, without the extension used on
				    			// disk.
				    			response.addHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
				    			response.addHeader("Cache-Control", "max-age=1, must-revalidate");
				    			OutputStream outputStream = response.getOutputStream();
				    			outputStream.write(pdfBytes);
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
	 * Canonical paths resolve "." and ".." segments; the appended separator stops /d/PDF2/x from
	 * matching base /d/PDF.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
