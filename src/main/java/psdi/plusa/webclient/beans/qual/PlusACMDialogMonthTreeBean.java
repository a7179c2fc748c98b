/*
 * Draws a month availability chart with clickable navigation. It has a row of twelve years between
 * < and > arrows, a row of the twelve months, a row of day numbers, a row naming the current
 * record, and one row per slot with green availability bars and red overlap bars by day. State
 * lives in targDate, year, targMonth, day and startYear. handleWidgetClick changes these from the
 * clicked cell, hands the same targDate to the bean behind availhours_tree, and queues a refresh,
 * so getRoot rebuilds the whole tree. Cell keys map to their values in root.properties at build
 * time and are read back on click.
 */
package psdi.plusa.webclient.beans.qual;

import java.rmi.RemoteException;
import java.text.DateFormatSymbols;
import java.util.Calendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.util.MXException;
import psdi.webclient.components.VTreeNode;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.session.WebClientSession;

public class PlusACMDialogMonthTreeBean extends PlusATreeControlBean 
{
    /**
     * Localized month, short month and weekday names, filled in initialize; they are static, so
     * every instance shares the values loaded last.
     */
    private static String[] months;
    private static String[] shortMonths;
    private static String[] days;
	private String	 curZoom = "month";
    private Calendar targDate = Calendar.getInstance();
    /**
     * Read from targDate once at creation, then kept in step with it by handleWidgetClick; getRoot
     * and createSlots rely on them matching targDate.
     */
    private int targMonth = targDate.get(Calendar.MONTH);
    private int day = targDate.get(Calendar.DATE);
    private int year = targDate.get(Calendar.YEAR);
    /**
     * First of the twelve years shown, so year Y is shown as the tenth cell of Y-9 to Y+2.
     */
    private int startYear = year - 9;     
	protected void initialize() throws MXException, RemoteException
	{		
		super.initialize();
		// Names come from the default locale.
		months = new DateFormatSymbols().getMonths();
        shortMonths = new DateFormatSymbols().getShortMonths();
        days = new DateFormatSymbols().getShortWeekdays();
	}
	/**
	 * Adds a < cell, twelve year cells from startYear, then a > cell, each colWidth2 wide, with
	 * the year equal to durationYear shown in white. Each year cell's key, years followed by the
	 * year, maps to that year in root.properties for handleWidgetClick.
	 */
	private void createYears(int xOffset, int yOffset, int height, int colWidth2, String style, VTreeNode root, int startYear, int durationYear)
	{
		root.addTextWidget("yearleft",xOffset,colWidth2,height,yOffset,"#DDDDDD", "black", "<", style);
		int xStart = xOffset+colWidth2;
		for (int i=0; i < 12; i++)
		{
			String color = (startYear+i == durationYear)? "white" : "#DDDDDD";
			root.addTextWidget("years"+(startYear+i),xStart,colWidth2,height,yOffset,color, "black", new Integer(startYear+i).toString(), style);
			root.properties.put("years"+(startYear+i),new Integer(startYear+i));
			xStart+=colWidth2;
		}
		root.addTextWidget("yearright",xStart,colWidth2,height,yOffset,"#DDDDDD", "black", ">", style);
	}
	private void createMonths(int xOffset, int yOffset, int height, int colWidth2, String style, VTreeNode root, String curMonth)
	{
		root.addTextWidget("months",xOffset,colWidth2,height,yOffset,"#DDDDDD", "black", "", style);
		int xStart = xOffset+colWidth2;
		for (int i=0; i < 12; i++)
		{
			// The target month is highlighted by comparing short names, ignoring case.
			String color = (shortMonths[i].equalsIgnoreCase(curMonth))? "white" : "#DDDDDD";
			root.addTextWidget("months"+i,xStart,colWidth2,height,yOffset,color, "black", shortMonths[i], style);
			// Stores the 0-based month index, the same numbering Calendar.MONTH uses.
			root.properties.put("months"+i,new Integer(i));
			xStart+=colWidth2;
		}
		// Blank cells at both ends pad the row to the same fourteen cells as the year row.
		root.addTextWidget("months",xStart,colWidth2,height,yOffset,"#DDDDDD", "black", "", style);		
	}
	/**
	 * Adds day cells 1 to durationDays, each colWidth2 wide (20 from getRoot), with curDay
	 * highlighted; keys days1, days2 and so on map to the day number.
	 */
	private void createDays(int xOffset, int yOffset, int height, int colWidth2, String style, VTreeNode root, int durationDays, int curDay)
	{
		int xStart = xOffset;
		for (int i=1; i <= durationDays; i++)
		{
			String color = (i == curDay)? "white" : "#DDDDDD";
			root.addTextWidget("days"+i,xStart,colWidth2,height,yOffset,color, "black", new Integer(i).toString(), style);
			root.properties.put("days"+i,new Integer(i));
			xStart+=colWidth2;
		}
		
	}
	/**
	 * Draws the same rows and bars as the hours chart, but by day of month: day d maps to x =
	 * xRowStart + (d-1)*totColWidth. date is midnight on the last day of the target month, as
	 * getRoot builds it.
	 */
	private void createSlots(int xOffset, int yOffset, int height, int colWidth, String style,
			VTreeNode root, MboSetRemote slotSet, int xLeftColWidth,
			int xRowStart, int totColWidth, Calendar date) 
	{
		try {
			// Last day of the month, used for periods that end after date.
			int lastDay = date.get(Calendar.DATE);
			MboRemote slotMbo = null;
			String color = null;
			Calendar slotStartPer = null;
			Calendar slotEndPer = null;
			Calendar monthStart = Calendar.getInstance();
			// The window runs from the first of the target month at 00:00 to one second before the
			// first of the following month.
			monthStart.set(year,targMonth,1,0,0);
			Calendar monthEnd = (Calendar)monthStart.clone();
			monthEnd.add(Calendar.MONTH, 1);
			monthEnd.add(Calendar.SECOND, -1);						
			for (int i=0;(slotMbo = slotSet.getMbo(i))!=null;i++)
			{
				MboRemote avPer = null;
				color = (i%2 == 0)? "white" : "#DDDDFF";
				root.addTextWidget("slotrow",0,colWidth,height,yOffset,color, "black", "", style);
				root.addTextWidget("slotname",0,xLeftColWidth,height-1,yOffset+1,color,"black", slotMbo.getString("description"), "border-width:1;border-color:#666666;text-wrap:unrestricted;word-wrap:break-word;");				
				MboSetRemote availPeriodsSet = slotMbo.getMboSet("PLUSASLOTAVPER");	
				availPeriodsSet.setOrderBy("perioddate,periodenddate");
				availPeriodsSet.reset();
				int lastStart = 0;
				for (int j=0;(avPer = availPeriodsSet.getMbo(j))!=null;j++)
				{
					slotStartPer  = Calendar.getInstance();
					slotEndPer = Calendar.getInstance();
					slotStartPer.setTime(avPer.getDate("perioddate"));
					slotEndPer.setTime(avPer.getDate("periodenddate"));
					int startDate = slotStartPer.get(Calendar.DATE);
					// A period that starts in an earlier month is drawn from day 1. For example,
					// in a 29-day month a period from the 28th of the previous month to the 5th
					// gives startDate 1 and endDate 5, so the bar sits at x = 220 with width 5*20
					// = 100.
					if (slotStartPer.before(date) && slotStartPer.get(Calendar.MONTH) != date.get(Calendar.MONTH))
					{
						startDate = 1;
					}
					int endDate = slotEndPer.get(Calendar.DATE);
					// A period ending after midnight of the last day is clipped to lastDay.
					if (slotEndPer.after(date))
					{
						endDate = lastDay;
					}					
					// Skips the period unless its start or end falls in the month, or it starts
					// before and ends after the month.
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
				// Second pass over the same sorted set, drawing red from this period's start day
				// to the previous matching period's end day when they overlap; for example, a
				// previous period ending on the 12th and this one starting on the 10th gives three
				// red columns.
				for (int j=0;(allocPer = availPeriodsSet.getMbo(j))!=null;j++)
				{
					slotStartPer  = Calendar.getInstance();
					slotEndPer = Calendar.getInstance();					
					slotStartPer.setTime(allocPer.getDate("perioddate"));
					slotEndPer.setTime(allocPer.getDate("periodenddate"));
					int startDate = slotStartPer.get(Calendar.DATE);
					if (slotStartPer.before(date) && slotStartPer.get(Calendar.MONTH) != date.get(Calendar.MONTH))
					{
						startDate = 1;
					}
					int endDate = slotEndPer.get(Calendar.DATE);
					if (slotEndPer.after(date))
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
			Calendar monthEnd = (Calendar)(targDate.clone());			
			// Setting the first of the target month, adding one month and subtracting one day
			// gives the month's last day; for February in a leap year, lastDay is 29.
			monthEnd.set(targDate.get(Calendar.YEAR),targDate.get(Calendar.MONTH),1,0,0,0);
			monthEnd.add(Calendar.MONTH, 1);
			monthEnd.add(Calendar.DATE, -1);						
			int lastDay = monthEnd.get(Calendar.DATE);
			MboRemote currentRecord = app.getAppBean().getMbo();
			int totColWidth = 20;
			int rowHeight = 18;
			// Year and month cells are 45 wide; fourteen of them span 630 pixels, the width also
			// used for the day background, the name row and the slot rows.
			int colWidth2 = 45;
			int colWidth = 10 * totColWidth;
			int xRightColWidth = totColWidth;
			int xLeftColWidth = colWidth;
			// Chart columns start at x = 220, after the 200-pixel name column and a 20-pixel gap.
			int xRowStart = xLeftColWidth + xRightColWidth;			
			String style = "font-style:normal;text-align:center;vertical-align:middle;border-style:solid;border-width:1;border-color:#666666;";
			int row = 0;						
			// Rows stack at y = 0 for years, 18 for months, 36 for days, 54 for the record name,
			// and 73 onward for slots; the day background uses row before it is incremented, so it
			// shares the day row's line.
			createYears(xRowStart, rowHeight * row++, rowHeight, colWidth2, style, root, startYear, year);
			createMonths(xRowStart, rowHeight * row++, rowHeight, colWidth2, style, root, shortMonths[targMonth]);
			root.addTextWidget("daybg",xRowStart,colWidth2*14,rowHeight,rowHeight*row,"#DDDDDD", "black", "", style);			
			// Days are 20 wide, so a 31-day month fills 620 of the 630-pixel row.
			createDays(xRowStart, rowHeight * row++, rowHeight, totColWidth, style, root, lastDay, day);
			root.addTextWidget("maintloc",xRowStart,colWidth2*14,rowHeight,rowHeight*row++,"#FFFFDD", "black", currentRecord.getString("name"), style);			
			// monthEnd, midnight on the last day, is the date createSlots clips against.
			createSlots(0, 1 + (rowHeight * row), rowHeight, xRowStart + (colWidth2 * 14), style, root, currentRecord.getMboSet("PLUSASLOT"), xLeftColWidth,xRowStart, totColWidth, monthEnd);						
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
		String nodeKey = super.handleWidgetClick(widgetNode, clickedElement, session);
		// The arrows only scroll the year row by one; the selected date does not change.
		if (clickedElement.equals ("yearleft"))
		{
			startYear--;
		}
		if (clickedElement.equals ("yearright"))
		{
			startYear++;
		}
		// Matches keys such as years followed by a year, but not yearleft or yearright, whose
		// first five letters differ.
		if (clickedElement.length() > 4 && clickedElement.substring(0,5).equals ("years"))
		{
			year = ((Integer)widgetNode.properties.get(clickedElement)).intValue();
			// Moving to day 1 first keeps the year change from rolling the date over, as it could
			// from the 29th of a leap February. day is then cut to the new month's length, 28 in
			// that case, and set back.
			targDate.set(Calendar.DATE, 1);
			targDate.set(Calendar.YEAR,year);
			day = Math.min(day, targDate.getActualMaximum(Calendar.DATE));
			targDate.set(Calendar.DATE, day);
			((PlusACMDialogHoursTreeBean) session.getControlInstance("availhours_tree").getDataBean()).setTargDate(targDate);
		}
		// Requiring more than six characters excludes the blank padding cells, whose key is just
		// months.
		if (clickedElement.length() > 6 && clickedElement.substring(0,6).equals ("months"))
		{
			targMonth = ((Integer)widgetNode.properties.get(clickedElement)).intValue();
			targDate.set(Calendar.DATE, 1);
			targDate.set(Calendar.MONTH,targMonth);
			day = Math.min(day, targDate.getActualMaximum(Calendar.DATE));
			targDate.set(Calendar.DATE, day);
			((PlusACMDialogHoursTreeBean) session.getControlInstance("availhours_tree").getDataBean()).setTargDate(targDate);
		}
		// Matches days1 through days31 but not daybg.
		if (clickedElement.length() > 3 && clickedElement.substring(0,4).equals ("days"))
		{
			day = ((Integer)widgetNode.properties.get(clickedElement)).intValue();
			targDate.set(Calendar.DATE, day);
			((PlusACMDialogHoursTreeBean) session.getControlInstance("availhours_tree").getDataBean()).setTargDate(targDate);
		}	
		// Every click, including ones that match no branch, rebuilds this chart.
		clientSession.queueEvent(new WebClientEvent("refreshtree", "availmonth_tree", "refreshall", clientSession));		
		return nodeKey;
	}
	
	public VTreeNode handleMenuClick (VTreeNode node, String item, WebClientSession session)
	{	
		// The menu item name is sent as an event to the current page, and null is returned instead
		// of a node.
		clientSession.queueEvent(new WebClientEvent(item, app.getCurrentPageId(), null, clientSession));
		return null;
	}

	public void updateDataSrc(String controlName, String rowKey) 
	{
		
	}

}
