/*
 * Builds the tree grid UI definition for a schedule's Gantt view, starting from the helper's base
 * JSON. It then fills the toolbar, common config, columns with headers and filters, Gantt
 * settings, zoom levels, shift calendars and an optional info row, in that order. The options and
 * bean are suppliers that are read each time a value is needed. UI info is cached in skdUIInfo by
 * addColumn, while buildCommonConfig loads it again separately.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.gworkassign;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.PropertyUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.UISerializationHelper;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.gworkassign.model.GWASchedule;
import com.ibm.tivoli.maximo.skd.model.Column;
import com.ibm.tivoli.maximo.skd.model.SKDUIInfo;
import com.ibm.tivoli.maximo.skd.util.ColUtils;
import com.ibm.tivoli.maximo.skd.util.Log;
import com.ibm.tivoli.maximo.util.DateRange;
import com.ibm.tivoli.maximo.util.Supplier;

import java.io.IOException;

import psdi.app.common.DateUtility;
import psdi.server.MXServer;
import psdi.util.MXException;

public class UISerializer {

    Supplier<UIOptions> options = null;
    Supplier<AbstractTreeGridMiniAppBean> bean;

    /**
     * Cached across addColumn calls. It stays null after a failed load, so the next column tries
     * the load again.
     */
    SKDUIInfo skdUIInfo = null;

    public UISerializer( Supplier<UIOptions> optionsSupplier, Supplier<AbstractTreeGridMiniAppBean> beanSupplier ) {
        this.options = optionsSupplier;
        this.bean = beanSupplier;
    }

    public JSONObject buildUI( GWASchedule schedule, UISerializationHelper helper ) {
        JSONObject baseUI = helper.getBaseUIJson();
        UIBuilder ui = new UIBuilder( baseUI );
        // Each step writes into sections of the same builder, and buildTableConfig clears the
        // column list, so any columns in the base JSON are replaced.
        buildToolbarConfig( ui, schedule );
        buildCommonConfig( ui, schedule );
        buildCommonDefConfig( ui, schedule );
        buildTableConfig( ui, schedule );
        buildGanttConfig( ui, schedule, helper );
        buildZoomConfig( ui, schedule, helper );
        buildShiftAndCalendars( ui, schedule, helper );
        buildInfoRow( ui, schedule, helper );
        return ui;
    }

    private void buildCommonDefConfig( UIBuilder ui, GWASchedule schedule ) {
    }

    private void buildToolbarConfig( UIBuilder ui, GWASchedule schedule ) {
        GanttUtil.addToolbarIcons( ui.Toolbar(), options.get() );
    }

    void buildInfoRow( UIBuilder data, GWASchedule schedule, UISerializationHelper helper ) {
        // The info row is added only when gww.inforow.enabled is true, and it is then excluded
        // from printing.
        if( options.get().getBooleanProperty( "gww.inforow.enabled", false ) ) {
            GanttUtil.buildInfoRow( data, schedule, options.get() );
            JSONObject info = data.getSolid( "INFO" );
            info.put( "CanPrint", 0 );
        }
    }

    void buildShiftAndCalendars( UIBuilder ui, GWASchedule schedule, UISerializationHelper helper ) {
        JSONObject gantt = ui.Gantt();
        GanttUtil.addWorkPeriodInfo( gantt, schedule, schedule.getProperties(), schedule.getShifts() );

        JSONArray calendars = ui.Calendars();
        // One calendar named ShiftsInclude is appended, whose Exclude entry holds the schedule's
        // merged shifts as returned by GanttUtil.
        JSONObject ShiftExcludes = new JSONObject();
        ShiftExcludes.put( "Name", "ShiftsInclude" );

        ShiftExcludes.put( "Exclude", GanttUtil.getMergedShiftsAsInclude( schedule, bean.get().getUserInfo() ) );
        calendars.add( ShiftExcludes );

    }

    void buildZoomConfig( UIBuilder ui, GWASchedule schedule, UISerializationHelper helper ) {
        // The snap interval passed to createZooms falls back to 15 minutes when the property is
        // not set.
        ui.Zoom().addAll( GanttUtil.createZooms( schedule.getCalculatedProjectMinMax(),
            PropertyUtil.getIntProperty( helper, "gantt.view.snap-to-interval-mins", 15 ) ) );
        JSONArray zoomList = ui.Zoom();
        // The middle zoom becomes the initial one. For example, with 5 zooms, 5 / 2 = 2 selects
        // the third. At least one zoom level is needed here.
        int pos = zoomList.size() / 2; // half way
        ui.Gantt().put( "GanttZoom", ( ( JSONObject ) zoomList.get( pos ) ).get( "Name" ) );
        ui.Gantt().put( "GanttZoomDate",
            GanttUtil.toTreeGridDate( DateUtility.addMinutes( schedule.getActualProjectStartEnd().getStart(), -120 ), helper.getUserTimeZone() ) ); // two hours before the actual start

    }

    void buildTableConfig( UIBuilder ui, GWASchedule schedule ) {
        JSONArray Cols = ui.Cols();
        // Cleared so that only the schedule's table config defines the columns.
        Cols.clear();

        ui.Header().put( "G", "Gantt" );
        ui.Header().put( "_gresizer", "" );
        ui.Header().put( "Height", 51 ); // added to handle multi level labels.. Hack!
        ui.Header().put( "CanPrint", 1 );
        Log.debug( "Rendering {} Columns and {} Locked Columns",
            new Object[] { schedule.getTableConfig().getColumns().size(), schedule.getTableConfig().getLockedColumns().size() } );

        JSONObject Filter = ui.Filter();
        Filter.put( "CanPrint", 0 );
        // Every configured column gets a Col entry and a header label, and filterable columns also
        // get a filter menu keyed by their id.
        for( Column pi:schedule.getTableConfig().getColumns() ) {
            addColumn( schedule, Cols, pi, ui.Header() );
            if( pi.canFilter() ) {
                Filter.put( pi.getId() + "MenuItems", UIHelper.getTGFilterMenuForTypeAsString( pi.getDataType() ) );
                String dType = ColUtils.getTreeGridTypeFromDataType( pi.getDataType() );
                // Text and Int columns, plus the Resources and MXDURATION ids whatever their type,
                // get a range filter with a Defaults button offering filter-off and all-rows. The
                // id checks ignore case.
                if( "Text".equals( dType ) || "Int".equals( dType ) ||
                    "Resources".equalsIgnoreCase( pi.getId() ) || "MXDURATION".equalsIgnoreCase( pi.getId() ) ) {
                    Filter.put( pi.getId() + "Range", 1 );
                    Filter.put( pi.getId() + "Button", "Defaults" );
                    Filter.put( pi.getId() + "Defaults", "|*FilterOff|*RowsAll" );
                    // Only the id STATUS, matched case-sensitively, is flagged with a default
                    // filter.
                    if( pi.getId().equals( "STATUS" ) ) {
                        Filter.put( pi.getId() + "DefaultFilter", 1 );
                    }
                }

            }

        }
        UIHelper.setAutoExpand( ui.Cols(), ui.Header(), "_resizer" ); // resizer would indicate that TG should determine the width of this col.
    }

    public void addColumn( GWASchedule schedule, JSONArray Cols, Column pi, JSONObject Header ) {
        JSONObject Col = new JSONObject();
        // The Col object is added to the array before its keys are set, and the keys set below
        // still show up because the array holds the same object.
        Cols.add( Col );
        GanttUtil.ColMoveInSectionOnly( Col );
        Col.put( "Name", pi.getId() );
        // A positive configured width wins. Otherwise a name column gets 200 and other columns set
        // no width.
        if( pi.getWidth() > 0 )
            Col.put( "Width", pi.getWidth() );
        else if( "name".equalsIgnoreCase( pi.getId() ) )
            Col.put( "Width", 200 );
        if( skdUIInfo == null ) {
            try {
                skdUIInfo = bean.get().loadSKDUIInfo();
            } catch( MXException | IOException e ) {
                // without the UI info, date columns fall back to the default format
            }
        }
        // Type 3 uses the short date format from the UI info, and type 4 uses the user locale's
        // date-time pattern adjusted for the grid. Both use format "h" when the UI info could not
        // be loaded.
        if( pi.getDataType() == 3 ) {
            if( skdUIInfo != null ) {
                Col.put( "Format", GanttUtil.getShortDateFormat( skdUIInfo ) );
                Col.put( "EditFormat", GanttUtil.getShortDateFormat( skdUIInfo ) );
            } else {
                Col.put( "Format", "h" );
                Col.put( "EditFormat", "h" );
            }
        } else if( pi.getDataType() == 4 ) {
            if( skdUIInfo != null ) {
                String dateTimeFormat = GanttUtil
                    .sanitizeDateTimeFormatForTreeGrid( skdUIInfo.getSKDUserLocaleData().getDisplayDateTimePattern() );
                Col.put( "Format", dateTimeFormat );
                Col.put( "EditFormat", dateTimeFormat );
            } else {
                Col.put( "Format", "h" );
                Col.put( "EditFormat", "h" );
            }
        }

        String dType = ColUtils.getTreeGridTypeFromDataType( pi.getDataType() );
        Col.put( "Type", dType );

        // Grouping is written as 2 or 0, while the sort and filter flags are written as booleans.
        if( pi.canGroup() )
            Col.put( "CanGroup", 2 );
        else
            Col.put( "CanGroup", 0 );
        Col.put( "CanSort", pi.canSort() );

        Col.put( "CanFilter", pi.canFilter() );
        // The tooltip is keyed by column id plus "Tip" and shows the column label.
        Col.put( pi.getId() + "Tip", pi.getLabel() );

        // Type was set from dType just above, so this matches Text columns only.
        if( "Text".equals( Col.get( "Type" ) ) ) {
            Col.put( "CaseSensitive", false );
        }

        if( !pi.canEdit() ) {
            Col.put( "CanEdit", 0 );
        } else {
            Col.put( "CanEdit", 1 );
        }
        Col.put( "Visible", pi.isVisible() );
        Col.put( "Hidden", pi.isHidden() );

        if( !pi.canHide() ) {
            Col.put( "CanHide", 0 ); // for tree grid set the can hide to 0
        } else {
            Col.put( "CanHide", 1 );
        }

        if( "Int".equals( dType ) || "Float".equals( dType ) ) {
            Col.put( "CanEmpty", 1 ); // we allow empty numbers
        }

        // Hidden columns are left out of both printing and export.
        if( pi.isHidden() ) {
            Col.put( "CanPrint", 0 );
            Col.put( "CanExport", 0 );
        } else {
            Col.put( "CanPrint", 1 );
            Col.put( "CanExport", 1 );
        }

        Header.put( pi.getId(), pi.getLabel() );

        // Tree icon level counts are added only to the name column's header, and only when the
        // treeIconsInHeader option is positive.
        if( options.get().treeIconsInHeader > 0 && "name".equalsIgnoreCase( pi.getId() ) ) { // if we should add in tree icons, add these...
            Header.put( pi.getId() + "Levels", options.get().treeIconsInHeader );
            Header.put( pi.getId() + "MinLevels", options.get().minTreeIconsInHeader );
        }
        Log.debug( "Rendered: {}", new Object[] { pi.getId() } );

    }

    void buildCommonConfig( UIBuilder ui, GWASchedule schedule ) {
        try {
            GanttUtil.addCommonCFG( bean.get().getClientSession(), ui.Cfg(), options.get(), bean.get() );
            ui.Cfg().put( "ChildPartMin", options.get().minTreeIconsInHeader );
            GanttUtil.addCommonLangCFG( ui, bean.get().getUserInfo(), bean.get().loadSKDUIInfo() );
            String paddingHeight = MXServer.getMXServer().getProperty( "skd.pdf.padding.height" );
            int printPaddingHeight = 60;
            // skd.pdf.padding.height overrides the default print padding of 60. A null or empty
            // value keeps 60, and any other value is parsed with Integer.parseInt.
            if( paddingHeight != null && paddingHeight.length() > 0 ) {
                printPaddingHeight = Integer.parseInt( paddingHeight );
            }
            ui.Cfg().put( "PrintPaddingHeight", printPaddingHeight );
            ui.Cfg().put( "PageWindowAdd", "-3" );
        } catch( IOException | MXException e ) {
            e.printStackTrace();
        }
    }

    void buildGanttConfig( UIBuilder ui, GWASchedule schedule, UISerializationHelper helper ) {

        JSONObject Gantt = ui.Gantt();
        GanttUtil.addCommonGantt( Gantt, options.get() );
        DateRange projectStartEnd = schedule.getProjectStartEnd();
        DateRange projectMinMax = schedule.getCalculatedProjectMinMax();

        GanttUtil.addCommonGanttStartEnd( Gantt, schedule, helper.getUserTimeZone() );
        // The raw date ranges are added under -MX- keys only while debug logging is on.
        if( Log.isDebug() ) {
            Gantt.put( "-MX-ProjectStartEndDates", projectStartEnd + "" );
            Gantt.put( "-MX-ActualProjectStartEndDates", schedule.getActualProjectStartEnd() + "" );
            Gantt.put( "-MX-CalendarStartEndDates", schedule.getCalendarStartEnd() + "" );
            Gantt.put( "-MX-ProjectMinMaxDates", projectMinMax + "" );
        }

        // The background colour comes from the schedule's gantt.background property, with #F0F0F0
        // as the default.
        Gantt.put( "GanttColor", schedule.getProperties().getProperty( "gantt.background", "#F0F0F0" ) );
        Gantt.put( "GanttComplete", GanttUtil.getGanttComplete( schedule ) );
        Gantt.put( "GanttUnits", "w0" );
        Gantt.put( "GanttSize", "w0" );
        Gantt.put( "GanttRunSummaryIdPrefix", "" );
        Gantt.put( "GanttTask", "All,Box" );

    }

}
