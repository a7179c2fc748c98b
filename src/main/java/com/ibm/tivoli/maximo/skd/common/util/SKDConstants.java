/*
 * Gathers the fixed values the scheduler viewer shares: classpath locations of toolbar, tree and
 * texture images, default colors, layout numbers, text-direction markers and property keys. Every
 * image path is built by appending a file name to IMAGE_FOLDER, and right-to-left variants use
 * RTL_IMAGE_FOLDER instead, so moving the image package means changing only the folder strings.
 * Hex color strings carry no prefix and are meant for SKDUtility.decodeColor, which adds "0x"
 * before decoding. All members are static final constants, so the class keeps no state of its own.
 */
package com.ibm.tivoli.maximo.skd.common.util;

import ilog.views.gantt.IlvConstraintType;

import java.awt.Color;

public class SKDConstants {

	public static final String IMAGE_FOLDER = "/com/ibm/tivoli/maximo/skd/applet/images/";
	public static final String RTL_FOLDER = "rtl";
	/**
	 * Resolves to IMAGE_FOLDER followed by "rtl/", the subfolder holding mirrored copies of icons;
	 * each RTL constant below uses the same file name as its left-to-right twin.
	 */
	public static final String RTL_IMAGE_FOLDER = IMAGE_FOLDER+RTL_FOLDER+"/";
	
	public static final String APPLINK_ICON =  IMAGE_FOLDER + "img_menu.gif";
	
	public static final String DELETE_CONSTRAINT_ICON = IMAGE_FOLDER + "tb_deleteConstraint.gif";
	public static final String INSERT_CONTSTRAINT_ICON = IMAGE_FOLDER + "tb_constraint.gif";
	
	public static final String PRINT_CHART_TYPE_ICON = IMAGE_FOLDER + "tb_printchart.png";
	public static final String PRINTER_ICON = IMAGE_FOLDER + "tb_print.gif";
	public static final String PAGE_SETUP_ICON = IMAGE_FOLDER + "tb_pageSetup.gif";
	public static final String PAGE_PREVIEW_ICON = IMAGE_FOLDER + "tb_printPreview.gif";
	
	public static final String ZOOM_IN_ICON = IMAGE_FOLDER + "tb_zoomIn.gif";
	public static final String ZOOM_OUT_ICON = IMAGE_FOLDER + "tb_zoomOut.gif";
	public static final String ZOOM_FIT_ICON = IMAGE_FOLDER + "tb_expandToFit.gif";
	public static final String ZOOM_WEEK_ICON = IMAGE_FOLDER + "tb_zoomToWeek.gif";
	public static final String GOTO_TODAY_ICON = IMAGE_FOLDER + "ac22_goToToday.png";
	
	public static final String GOTO_DAY_ICON = IMAGE_FOLDER + "tb_selectDay.gif";
	
	public static final String FULLSCREEN_ICON = IMAGE_FOLDER + "tb_fullScreen.png";
	public static final String BOUND_SCROLLING_ICON = IMAGE_FOLDER + "tb_lockToTimeRange.gif";
	public static final String FILTER_RESOURCES_TOGGLE_ICON = IMAGE_FOLDER + "tb_icon_labourFilter.png";
	public static final String SHOW_COMPLIANCE_TOGGLE_ICON = IMAGE_FOLDER + "tb_icon_startCompliance.png";
	
	public static final String FILTER = IMAGE_FOLDER + "tb_find.gif";
	
	public static final String CPM_ALL_ICON = IMAGE_FOLDER + "tb_CPM.gif";
	public static final String CPM_SELECTED_ICON = IMAGE_FOLDER + "tb_CPM_selectedOnly.gif";
	
    /**
     * Only the critical-path and forecast icons have mirrored versions here; the other icons have
     * no RTL constant.
     */
    public static final String CPM_ALL_ICON_RTL = RTL_IMAGE_FOLDER + "tb_CPM.gif";
    public static final String CPM_SELECTED_ICON_RTL = RTL_IMAGE_FOLDER + "tb_CPM_selectedOnly.gif";
    
	
	public static final String RFORCAST_ALL_ICON = IMAGE_FOLDER + "tb_forecastPM.gif";
	
    public static final String RFORCAST_ALL_ICON_RTL = RTL_IMAGE_FOLDER + "tb_forecastPM.gif";
    
	public static final String SHOWALL=  IMAGE_FOLDER + "tb_showAll.gif";
	public static final String ACTIVITY_LEAF_WO_ICON = IMAGE_FOLDER + "tr_workorder.gif";
	public static final String ACTIVITY_LEAF_TASK_ICON = IMAGE_FOLDER + "tr_task.gif";
    public static final String ASSIGNMENTS_UNASSIGNED_ICON = IMAGE_FOLDER + "tr_assignment_Unassigned.png";
    public static final String ASSIGNMENTS_PARTIALLY_ASSIGNED_ICON = IMAGE_FOLDER + "tr_assignment_PartialAssigned.png";
    public static final String ASSIGNMENTS_FULLY_ASSIGNED_ICON = IMAGE_FOLDER + "tr_assignment_FullyAssigned.png";
	public static final String REQUIREMENT_ICON = IMAGE_FOLDER + "tr_requirement.png";
	public static final String ASSIGNMENT_ICON= IMAGE_FOLDER + "tr_assignment.png";
	public static final String ACTIVITY_RESOURCE_ICON= IMAGE_FOLDER + "tr_craft.gif";
    public static final String DELETE_ICON = IMAGE_FOLDER + "ac8_clearFilter.png";
	
	public static final String NON_WORKING_TEXTURE_IMAGE = IMAGE_FOLDER+"texture.jpg";
	public static final String CALENDAR_BREAK_TEXTURE_IMAGE = IMAGE_FOLDER+"breaktexture.jpg";	
	
	/**
	 * Six hex digits in RRGGBB order with no "#" or "0x"; for example "0088e8" decodes to red 0,
	 * green 136, blue 232.
	 */
	public static final String DEFAULT_ACTIVITY_GRAPHIC_BG_COLOR = "0088e8";
	/**
	 * "ff4444" is red 255, green 68, blue 68; the violated-activity background below uses the same
	 * value.
	 */
	public static final String DEFAULT_CONSTRAINT_COLOR = "ff4444";
	
	public static final String DEFAULT_ACTIVITY_GRAPHIC_FG_COLOR = "000000";
	public static final String DEFAULT_SUMMARY_BG_COLOR = "cccc99";
	public static final String DEFAULT_VIOLATED_ACTIVITY_GRAPHIC_BG_COLOR = "ff4444";
	
	public static final String ADVANCED_SEARCH_ICON = IMAGE_FOLDER + "tb_advancedQuery.png";
	
		
	// daily weekly synchronized panel
	public static final String DAILY_WEEKLY_NEXT_ICON = IMAGE_FOLDER + "tb_nextDays.png";
	public static final String DAILY_WEEKLY_PREVIOUS_ICON = IMAGE_FOLDER + "tb_previousDays.png";
	public static final String DAILY_WEEKLY_TOGGLE_ICON = IMAGE_FOLDER + "tb_toggleViews.png";
	
	
	// =================compare view ========================//
	public static final String BACK_TO_GANNT_ICON = IMAGE_FOLDER + "tb_ganttView.png";
	public static final String COMPARE_VIEW_SWAP = IMAGE_FOLDER +  "tb_swapTopBottom.png";
	public static final String COMPARE_VIEW_FILTER = IMAGE_FOLDER + "tb_filterModified.png";
	public static final String COMPARE_VIEW_SYNC = IMAGE_FOLDER + "tb_linkScrolling.png";
	public static final String COMPARE_VIEW_SELECT_CHART = IMAGE_FOLDER + "tb_compareViews.png";
	public static final String COMPARE_VIEW_NEXT_CHANGE =IMAGE_FOLDER +  "tb_nextChangeDown.png";
	public static final String COMPARE_VIEW_PREV_CHANGE = IMAGE_FOLDER + "tb_nextChangeUp.png";
	public static final String COMPARE_VIEW_TESTING = IMAGE_FOLDER + "cv_test_compare.png";
	
	public static final String APPOINTMENT_ICON = IMAGE_FOLDER + "ac16_appointmentMade.png"; 
	public static final String APPTREQUIRED_ICON = IMAGE_FOLDER + "ac16_appointmentRequired.png";
	
	// Color definitions
	
	public static final Color READONLY_COLOR = Color.gray;
	/**
	 * Gray with alpha 128 out of 255, so whatever lies under it shows through about halfway,
	 * unlike the fully opaque CALENDAR_BREAK_COLOR.
	 */
	public static final Color NON_WORKING_COLOR = new Color(128,128,128,128);
	public static final Color CALENDAR_BREAK_COLOR = Color.GRAY;

	public static final float[] DEFAULT_CONSTRAIN_LINETYPE = {5, 5};
	
	/**
	 * Each row pairs an ILOG constraint type with an Integer code autoboxed from the literal; the
	 * codes 1 to 4 are distinct, so a row can be found from either the type or the code, and
	 * reordering rows keeps every pairing intact.
	 */
	public static  final Object[][] CONTRAINT_TYPES = {
		{IlvConstraintType.END_START, 1},
		{IlvConstraintType.END_END, 2},
		{IlvConstraintType.START_START, 3},
		{IlvConstraintType.START_END, 4}
	};
	
	
	/**
	 * Joined with PROPERTIES_FILE this gives the classpath-style path of the viewer properties
	 * file; the directory ends in "/" so the two can be concatenated directly.
	 */
	public static  final String PROPERTIES_DIRECTORY = "/com/ibm/tivoli/maximo/skd/applet/properties/";
	public static   final String PROPERTIES_FILE = "skdviewer.properties";
	
	/**
	 * The two delimiters hold the same colon and space in opposite order, one for each text
	 * direction.
	 */
	public static final String DELIMITER_LTR = ": ";  // delimiter for ltr languages
	public static final String DELIMITER_RTL = " :";  //delimiter for rtl languages
	
	public static final String DIRECTION_RTL = "RTL"; 
	public static final String DIRECTION_LTR = "LTR";
	public static final String DIRECTION_NONE = "NONE";
	public static final String DIRECTION_CONTEXTUAL = "CONTEXTUAL"; 
		
	/**
	 * Paragraph tags with inline alignment, meant to sit between HTML_TAG_OPEN and HTML_TAG_END so
	 * label text can be aligned right or left to match the text direction.
	 */
	public static final String HTML_RIGHT_PTAG="<p style='text-align:right'>";
	public static final String HTML_LEFT_PTAG="<p style='text-align:left'>";
	public static final String HTML_END_PTAG="</p>";
	public static final String HTML_TAG_OPEN = "<HTML>";
	public static final String HTML_TAG_END = "</HTML>";
	public static final String NONE = "NONE";

	/**
	 * Unicode directional formatting characters: left-to-right embedding, right-to-left embedding,
	 * and pop directional formatting, which ends either embedding; SKDUtility defines the same
	 * three values.
	 */
	public static final String LRE = "\u202A";
	public static final String RLE = "\u202B";
	public static final String PDF = "\u202C";
	
	public static final Color TABLE_SELECTION_BG_COLOR = new Color(184,207,229);
	
	
	/**
	 * Background colors for availability cells and warnings; as java.awt.Color constants they are
	 * immutable and can be shared freely.
	 */
	public static final Color modvail_working_background = Color.WHITE;
	public static final Color modvail_nonworking_background = Color.ORANGE;
	public static final Color assignment_outside_background = Color.GRAY;
	public static final Color craftskill_warning_background = Color.RED;
	/**
	 * The values 1 to 3 are distinct and must stay so for equality tests to tell the overlap
	 * states apart.
	 */
	public static final int NO_OVERLAP = 1;
	public static final int OVERLAP_SELECT_NOTOK = 2;
	public static final int OVERLAP_SELECT_OK = 3;
	public static final int ACTIVITYROWHEIGHT = 20;
	public static final int RESOURCELEFTBORDER = 35;
	
	
	/**
	 * Row height used when compliance is shown, 46 against the plain ACTIVITYROWHEIGHT of 20.
	 */
	public static final int COMPLIANCE_ACTIVITYROWHEIGHT = 46;
	public static final int TOTALCOSTRESOURCELEAVES = 10;
	
	public static final int alpha = 255; //0 means transparent, 255 means solid opaque
	
	/**
	 * Holds a property key, not a color value.
	 */
	public static final String SKDVIEWER_PROP_TAB_TEXT_NOTIFY_COLOR = "gantt.tabnotify.text.color";
}
