/*
 * Renders an MboSet as an HTML table laid out for spreadsheet download. Header cells take their
 * titles from each column's attribute, following a relation when the column name holds a dot. Each
 * record then becomes a row whose cells are formatted by value type. Two web client properties
 * choose text or numeric output for durations and dates. A null or empty set gives only a short
 * message instead of a table.
 */
package psdi.plusa.webclient.beans.common;

import java.rmi.RemoteException;
import java.util.StringTokenizer;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.mbo.SqlFormat;
import psdi.util.HTML;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Methods that are useful to all PlusA data beans
 *
 */
public class PlusADataBean extends DataBean {
	
	/**
	 * Builds the Excel-compatible HTML content for downloading the given table columns.
	 */
	public StringBuffer getTableDownloadContent(MboSetRemote downloadTableMboSet, String[] columnNames) throws RemoteException, MXException{
		StringBuffer content = new StringBuffer();
		String encoding = "UTF-8";
		// Only the first record is checked, so a set with no rows counts as empty.
		if ((downloadTableMboSet == null) || (downloadTableMboSet.getMbo(0) == null))
		{
			content.append("%> No Table found for download!<%");
		}
		else
		{
			// The worksheet name comes from the tableinfo defaultdownloadsheetname message.
			content.append("<html xmlns:x='urn:schemas-microsoft-com:office:excel' xmlns='http://www.w3.org/TR/REC-html40'>\n" +
				"\t\n" +
				"\t\t\t\t<head>\n" +
				"\t\t\t\t<meta http-equiv=Content-Type content=\"text/html; charset=<%=" + encoding + "%>\">\n" +
				"\t\t\t\t<style>\n" +
				"\t\t\t\t\t<!--table\n" +
				"\t\t\t\t\t\ttr \n" +
				"\t\t\t\t\t\t\t{vertical-align:top;}\n" +
				"\t\t\t\t\t\tbr\n" +
				"\t\t\t\t\t\t\t{mso-data-placement:same-cell;}\n" +
				"\t\t\t\t\t-->\n" +
				"\t\t\t\t</style>\n" +
				"\t\t\t\t\t<!--[if gte mso 9]>\n" +
				"\t\t\t\t\t\t<xml>\n" +
				"\t\t\t\t\t\t\t<x:ExcelWorkbook>\n" +
				"\t\t\t\t\t\t\t\t<x:ExcelWorksheets>\n" +
				"\t\t\t\t\t\t\t\t\t<x:ExcelWorksheet>\n" +
				"\t\t\t\t\t\t\t\t\t\t<x:Name><%=" + app.getWebClientSession().getMessage("tableinfo", "defaultdownloadsheetname") + "%></x:Name>\n" +
				"\t\t\t\t\t\t\t\t\t\t<x:WorksheetOptions>\n" +
				"\t\t\t\t\t\t\t\t\t\t\t<x:Selected/>\n" +
				"\t\t\t\t\t\t\t\t\t\t</x:WorksheetOptions>\n" +
				"\t\t\t\t\t\t\t\t\t</x:ExcelWorksheet>\n" +
				"\t\t\t\t\t\t\t\t</x:ExcelWorksheets>\n" +
				"\t\t\t\t\t\t\t</x:ExcelWorkbook>\n" +
				"\t\t\t\t\t\t</xml>\n" +
				"\t\t\t\t\t<![endif]\n" +
				"\t\t\t\t\t-->\n" +
				"\t\t\t\t</head>\n" +
				"\t\n" +
				"\t\t\t\t<body>\n" +
				"\t\t\t\t\t<table>\n" +
				"\t\t\t\t\t\t<tr>");
			
			for (int i = 0; i < columnNames.length; i++)
			{
				String columnName = columnNames[i];	
				String headerTitle = null;
				// A dot after the first character means relation.attribute, for example
				// ASSET.DESCRIPTION, and only the first two tokens are read.
				if (columnName.indexOf(".") > 0)
				{
					StringTokenizer stringtokenizer = new StringTokenizer(columnName, ".");
					String relationName = stringtokenizer.nextToken();
					String attributeName = stringtokenizer.nextToken();
					// The title comes from the first related record of the first row. If that
					// relation is empty, MAXATTRIBUTE is queried with the relation's object name
					// and the attribute name to find the title.
					Mbo downloadTableMbo = (Mbo) downloadTableMboSet.getMbo(0).getMboSet(relationName).getMbo(0);
					if (downloadTableMbo != null)
						headerTitle = downloadTableMbo.getMboValue(attributeName).getColumnTitle();
					else
					{
						String objectName = ((MboSet) downloadTableMboSet.getMbo(0).getMboSet(relationName)).getName();
						SqlFormat sqlf = new SqlFormat("objectname = :1 and attributename = :2");
						sqlf.setObject(1, "MAXATTRIBUTE", "OBJECTNAME", objectName);
						sqlf.setObject(2, "MAXATTRIBUTE", "OBJECTNAME", attributeName);
	
						MboSetRemote maxAttributeSet = downloadTableMboSet.getMbo(0).getMboSet("_maxAttributeInfo", "maxattribute", sqlf.format());
						headerTitle = maxAttributeSet.getMbo(0).getString("title");
					}
				}
				else
				{
					// Plain columns take their title from the first record's own attribute.
					headerTitle = ((Mbo) downloadTableMboSet.getMbo(0)).getMboValue(columnName).getColumnTitle();
				}	
				content.append("\t\t\t\t\t\t<td x:str>\n" +
						"\t\t\t\t\t\t\t\t" + headerTitle + "\n" +						
						"\t\t\t\t\t\t\t</td>");
			}
			
			content.append("\t\t\t\t\t\t\t\t</tr>");
			
			MboRemote mbo = null;
			for (int i = 0; (mbo = downloadTableMboSet.getMbo(i)) != null; i++)
			{																
				content.append("\t\t\t\t\t\t\t\t<tr>");
				// Values come back in columnNames order, so each cell lines up under its header; a
				// null entry gives an empty text cell.
				MboValueData mbovaluedata[] = mbo.getMboValueData(columnNames);
				int mbovaluedatatype = -1;
				for (int col = 0; col < mbovaluedata.length; col++)
				{
					MboValueData mbovaluedatatmp = mbovaluedata[col];
					if (mbovaluedatatmp != null)
					{
						mbovaluedatatype = mbovaluedatatmp.getTypeAsInt();
						String mbovaluedatastringvalue = mbovaluedatatmp.getData();
						// Option to download date time values as text
						boolean mbooptiontoexportdatetime = WebClientRuntime.getWebClientSystemProperty("webclient.downloaddatetimeastext", "1").equals("1");
						// Missing or empty values give an empty text cell whatever their type.
						if ((mbovaluedatastringvalue == null) || (mbovaluedatastringvalue.length() == 0))
						{
							content.append("\t\t\t\t\t\t\t\t\t\t\t\t\t<td x:str></td>");
						}
						else
						{
							if (mbovaluedatatype == 10)
							{
								// Option to download duration values as text
								if (	WebClientRuntime.getWebClientSystemProperty("webclient.downloaddurationastext", "1").equals("1"))
								{
									// Type 10 is written as h:mm text by default, or as a number
									// when the property is not 1.
									content.append("\t\t\t\t\t\t\t\t\t\t\t<td align=\"right\" style=\"mso-number-format:'h\\:mm';\" x:str>" + mbovaluedatatmp.getData() + "</td>");
								}
								else
								{
									content.append("\t\t\t\t\t\t\t\t\t\t\t<td align=\"right\" x:num>" + mbovaluedatatmp.getDataAsDouble() + "</td>");
								}
							}
							else if (mbovaluedatatype == 3)
							{
								// Type 3 is written as text when the option is on, otherwise as a
								// numeric cell with a Short Date format.
								if (mbooptiontoexportdatetime == true)
								{
									content.append("\t\t\t\t\t\t\t\t\t\t\t<td x:str>" + mbovaluedatatmp.getData() + "</td>");
								}
								else
								{
									content.append("\t\t\t\t\t\t\t\t\t\t\t<td align=\"right\" style=\"mso-number-format:'Short Date';\" x:num>" + mbovaluedatatmp.getData() + "</td>");
								}
							}
							else if (mbovaluedatatype == 4)
							{
								// Type 4 follows the same rule, using a date and time format when
								// it is not written as text.
								if (mbooptiontoexportdatetime == true)
								{
									content.append("\t\t\t\t\t\t\t\t\t\t\t<td x:str>" + mbovaluedatatmp.getData() + "</td>");
								}
								else
								{
									content.append("\t\t\t\t\t\t\t\t\t\t\t<td align=\"right\" style='mso-number-format:\"\\[$-409\\]m\\/d\\/yy\\\\ h\\:mm\\\\ AM\\/PM\\;\\@\";' x:num>" + mbovaluedatatmp.getData() + "</td>");
								}
							}
							else if (mbovaluedatatype == 6)
							{
								// integer value
								content.append("\t\t\t\t\t\t\t\t\t\t<td x:num>" + mbovaluedatatmp.getDataAsInt() + "</td>");
							}
							else if (mbovaluedatatmp.isNumeric())
							{
								// check for numeric value
								content.append("\t\t\t\t\t\t\t\t\t\t<td x:num>" + mbovaluedatatmp.getDataAsDouble() + "</td>");
							}
							else
							{
								// Encoded first so the added <br/> and &nbsp; survive. The br
								// style in the head keeps the breaks in one cell.
								String valueWithLinesBreaksReplaced = WebClientRuntime.replaceString(HTML.encodeTolerant(mbovaluedatastringvalue), "\n", "<br/>");
								// Spaces become &nbsp; only after the breaks are added, and the
								// breaks contain no space; for example, "a  b" then a newline then
								// "c" becomes a&nbsp;&nbsp;b<br/>c.
								String valueWithSpacesReplaced = WebClientRuntime.replaceString(valueWithLinesBreaksReplaced, " ", "&nbsp;");
								content.append("\t\t\t\t\t\t\t\t\t\t<td x:str>" + valueWithSpacesReplaced + "</td>");
							}
						}
					}
					else
					{
						content.append("\t\t\t\t\t\t\t\t<td x:str></td>");
					}
				}

				content.append("\t\t\t\t\t\t\t\t</tr>");
			}

			content.append("\t\t\t\t\t</table>\n" +
					"\t\t\t\t</body>\n" +
					"\t\t\t</html>");			
		}
		return content;
	}
}
