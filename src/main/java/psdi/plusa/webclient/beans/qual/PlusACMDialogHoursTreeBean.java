/*
 * Draws a one-day availability chart made of a date header, a row of 24 hour cells, and one row
 * per slot of the current record. Each slot row has green bars for every availability period that
 * touches the target day, and red bars where a period starts before the previous one ended. The
 * month chart bean pushes the selected day in through setTargDate, which queues a refresh, and the
 * tree control then calls getRoot, which rebuilds every widget from scratch. handleWidgetClick
 * only returns the inherited result, and menu clicks are forwarded as page events.
 */
package psdi.plusa.webclient.beans.qual;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Calendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.util.MXException;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusACMDialogHoursTreeBean extends PlusATreeControlBean 
{
	/**
	 * The day whose hours are drawn; it starts as the moment the bean is created and is replaced
	 * as a whole by setTargDate.
	 */
	private Calendar targDate = Calendar.getInstance();
	/**
	 * Twenty-four labels; the array length also sets the hour column width in getRoot.
	 */
	private static String[] hours = new String[] {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24"};
	
	public void setTargDate (Calendar targDate)
	{
		// Keeps the caller's Calendar itself, not a copy, so later changes the caller makes to it
		// show up on the next rebuild.
		this.targDate = targDate;
		// Queues a full refresh of the availhours_tree control so the chart is rebuilt for the new
		// day.
		clientSession.queueEvent(new WebClientEvent("refreshtree", "availhours_tree", "refreshall", clientSession));
	}
	
	protected void initialize() throws MXException, RemoteException
	{
		super.initialize();
	}
	
	private void createDate(int xOffset, int yOffset, int height, int colWidth2, String style, VTreeNode root, Calendar date)
	{
		// One header cell spanning all hour columns, showing the date in the default locale's full
		// date format.
		root.addTextWidget("dateheader", xOffset, colWidth2, height, yOffset, "#DDDDDD", "black", DateFormat.getDateInstance(DateFormat.FULL).format(date.getTime()), style);
	}
	
	private void createHours(int xOffset, int yOffset, int height, int colWidth2, String style, VTreeNode root, int xTotalSize)
	{
		String color = "#DDDDDD";
		for (int i=0; i < hours.length; i++)
		{
			root.addTextWidget("hours", xOffset, colWidth2, height, yOffset, color, "black", hours[i], style);
			// Cells sit side by side, each colWidth2 wide, starting at xOffset.
			xOffset += colWidth2;
		}
	}

	/**
	 * For each slot, adds a background row, a name cell at the left, then bars over the hour
	 * columns, moving yOffset down by height per slot. Hour h maps to x = xRowStart +
	 * (h-1)*totColWidth; with getRoot's values, an 08:00 to 11:00 period gives x = 220 + 7*26 =
	 * 402 and width 4*26 = 104. Any exception stops drawing and is only printed, leaving the
	 * widgets added so far in place.
	 */
	private void createSlots(int xOffset, int yOffset, int height, int colWidth, String style,
			VTreeNode root, MboSetRemote slotSet, int xLeftColWidth,
			int xRowStart, int totColWidth, Calendar date) 
	{
		try {
			// Hour used for a period that runs past the end of the day, which is the last column.
			int lastDay = 24;
			MboRemote slotMbo = null;
			String color = null;
			Calendar slotStartPer = null;
			Calendar slotEndPer = null;
			Calendar monthStart = (Calendar) date.clone();
			Calendar monthEnd = (Calendar) date.clone();
			
			// The window is the target date from 00:00:00 to 23:59:59.
			monthStart.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH),date.get(Calendar.DATE),0,0,0);
			monthEnd.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE),23,59,59);			
			for (int i=0;(slotMbo = slotSet.getMbo(i))!=null;i++)
			{
				MboRemote avPer = null;
				// Rows alternate white and light blue.
				color = (i%2 == 0)? "white" : "#DDDDFF";
				root.addTextWidget("slotrow",0,colWidth,height,yOffset,color, "black", "", style);
				root.addTextWidget("slotname",0,xLeftColWidth,height-1,yOffset+1,color,"black", slotMbo.getString("description"), "border-width:1;border-color:#666666;text-wrap:unrestricted;word-wrap:break-word;");				
				MboSetRemote availPeriodsSet = slotMbo.getMboSet("PLUSASLOTAVPER");	
				// Sorting by start, then end, and resetting so the order takes effect, lets the
				// second loop compare each period only with the one before it.
				availPeriodsSet.setOrderBy("perioddate,periodenddate");
				availPeriodsSet.reset();
				// End hour of the last period matched in the second loop; 0 means none yet.
				int lastStart = 0;
				for (int j=0;(avPer = availPeriodsSet.getMbo(j))!=null;j++)
				{
					slotStartPer  = Calendar.getInstance();
					slotEndPer = Calendar.getInstance();
					slotStartPer.setTime(avPer.getDate("perioddate"));
					slotEndPer.setTime(avPer.getDate("periodenddate"));
					int startDate = slotStartPer.get(Calendar.HOUR_OF_DAY);
					// A period that starts on an earlier day, or at midnight, is drawn from the
					// first column.
					if (slotStartPer.before(monthStart) || startDate == 0)
					{
						startDate = 1;
					}
					int endDate = slotEndPer.get(Calendar.HOUR_OF_DAY);
					if (slotEndPer.after(monthEnd))
					{
						endDate = lastDay;
					}					
					// Skips the period unless its start lies in the window, its end lies in the
					// window, or it starts before and ends after the window.
					if ((!(slotStartPer.after(monthStart) || slotStartPer.equals(monthStart)) || !(slotStartPer.before(monthEnd)))
							&& (!(slotEndPer.after(monthStart) || slotEndPer.equals(monthStart)) || !(slotEndPer.before(monthEnd)))
							&& (!(monthStart.after(slotStartPer)) || !(monthEnd.before(slotEndPer))))
					{
						// no match
					}
					else
					{
						root.addTextWidget("slotbar",xRowStart + ((startDate-1)*totColWidth),(endDate - startDate + 1) * totColWidth,height-7,yOffset+3, "green", "black", "", style);						
					}
				}
				MboRemote allocPer = null;
				// Second pass over the same sorted periods, drawing red where a period begins
				// before the previous matching one ended.
				for (int j=0;(allocPer = availPeriodsSet.getMbo(j))!=null;j++)
				{
					slotStartPer  = Calendar.getInstance();
					slotEndPer = Calendar.getInstance();					
					slotStartPer.setTime(allocPer.getDate("perioddate"));
					slotEndPer.setTime(allocPer.getDate("periodenddate"));
					int startDate = slotStartPer.get(Calendar.HOUR_OF_DAY);
					if (slotStartPer.before(monthStart) || startDate == 0)
					{
						startDate = 1;
					}
					int endDate = slotEndPer.get(Calendar.HOUR_OF_DAY);
					if (slotEndPer.after(monthEnd))
					{
						endDate = lastDay;
					}					
					if ((!(slotStartPer.after(monthStart) || slotStartPer.equals(monthStart)) || !slotStartPer.before(monthEnd))
							&& (!(slotEndPer.after(monthStart) || slotEndPer.equals(monthStart)) || !slotEndPer.before(monthEnd))
							&& (!(monthStart.after(slotStartPer)) || !(monthEnd.before(slotEndPer))))
					{
						// no match
						
					}
					else
					{
						// overlap with the previous period is marked in red
						if (lastStart > startDate)
						{	
							// Example: previous period 08 to 12 and this one 10 to 14 give
							// lastStart 12 > 10, so red covers 12 - 10 + 1 = 3 columns from column
							// 10.
							root.addTextWidget("slotbar",xRowStart + ((startDate-1)*totColWidth),(lastStart - startDate + 1) * totColWidth,height-7,yOffset+3, "red", "black", "", style);						
						}
						// Holds the most recent end, which need not be the latest end seen so far.
						lastStart = endDate;
					}
				}
				yOffset += height;			
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public VTreeNode getRoot() 
	{
		VTreeNode root = null;
		try 
		{
			root = new VTreeNode("chart-month", null);		
			int row = 0;	
			int totColWidth = 20;
			int rowHeight = 18;
			int colWidth = 10 * totColWidth;
			// With integer division, 45*14/24 = 26 pixels per hour, so the 24 columns span 624
			// pixels.
			int colWidth2 = 45*14/hours.length;
			int xTotalSize = hours.length * colWidth2;
			int xLeftColWidth = colWidth;
			int xRightColWidth = totColWidth;
			// Hour columns begin after the 200-pixel name column and a 20-pixel gap, at x = 220.
			int xRowStart = xLeftColWidth + xRightColWidth;
						
			String style = "font-style:normal;text-align:center;vertical-align:middle;border-style:solid;border-width:1;border-color:#666666;";
			// Slots come from the PLUSASLOT relationship of the record the application currently
			// shows.
			MboRemote currentRecord = app.getAppBean().getMbo();
			MboSetRemote slotSet = currentRecord.getMboSet("PLUSASLOT");			
			// The row counter stacks the header at y = 0, the hours at y = 18, and the slot rows
			// from y = 37.
			createDate(xRowStart, rowHeight * row++, rowHeight, xTotalSize, style, root, targDate);
			createHours(xRowStart, rowHeight * row++, rowHeight, colWidth2,	style, root, xTotalSize);						
			// colWidth here is the full row width, name column plus all hours (220 + 624 = 844);
			// the per-hour width is colWidth2.
			createSlots(0, 1 + (rowHeight * row++), rowHeight, xRowStart + xTotalSize, style, root, slotSet, xLeftColWidth,xRowStart, colWidth2, targDate);						
			
		} 
		catch (Exception e) 
		{
			// On failure, the partly built root is still returned.
			e.printStackTrace();	
		}
		return root;
	}
	
	public void processChildren(VTreeNode node, WebClientSession session)
	{
				
	}
	
	public String handleWidgetClick(VTreeNode widgetNode, String clickedElement, WebClientSession session)
	{
		// The inherited key is returned unchanged; the branches below take no action.
		String nodeKey = super.handleWidgetClick(widgetNode, clickedElement, session);
		if (clickedElement.equals ("abstract"))
		{
			
		}
		if (clickedElement.equals ("VARSTATUS"))
		{
			
		}
		if (clickedElement.equals ("deleteConfiguration"))
		{
			
		}		
		return nodeKey;
	}
	
	public VTreeNode handleMenuClick (VTreeNode node, String item, WebClientSession session)
	{	
		// The menu item name becomes an event sent to the current page, and null is returned
		// instead of a node.
		clientSession.queueEvent(new WebClientEvent(item, app.getCurrentPageId(), null, clientSession));
		return null;
	}

	public void updateDataSrc(String controlName, String rowKey) 
	{
		
	}

}
