<%-- The item export. The search string comes as the item app encodes it: each character a
backslash-u escape of four hex digits, URL-encoded. The items it finds are written into the
template (the export folder's, else the one beside this page) and the workbook is sent. --%><%@ page import="java.io.File,com.jaldavel.app.util.ExportItemData" trimDirectiveWhitespaces="true" %><%
String searchStr = request.getParameter("searchStr");
StringBuilder qbe = new StringBuilder();
for (int i = 0; i + 6 <= searchStr.length(); i += 6)
	qbe.append((char) Integer.parseInt(searchStr.substring(i + 2, i + 6), 16));
File template = new ExportItemData().getTempFile();
if (template == null)
	template = new File(application.getRealPath("/webclient/utility/ItemExpTemplate.xls"));
ExportItemData exp = new ExportItemData(template.getPath());
exp.writeToExcel(qbe.toString());
response.setContentType("application/vnd.ms-excel");
response.setHeader("Content-Disposition", "attachment; filename=" + exp.getOutputFileName());
exp.saveExcelFile(response.getOutputStream());
%>