/*
 * Builds the tooltip data for a shift, break or modified-availability bar. The constructor copies
 * fields from whichever of the three inputs are non-null into the inherited data map under
 * prefixed keys, adding a value in hours for each. The overridden accessors read only from that
 * map, so a template key is present only when its source was supplied. A "duration" text function
 * is registered before the map is filled.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.tooltips;

import com.ibm.tivoli.maximo.miniapps.scheduler.AbstractTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXGanttPropertyInfo;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import psdi.security.UserInfo;

public class ShiftTextResolver extends GanttTextResolver<Map<String, Object>> {
	
	private AbstractTreeGridMiniAppBean.ShiftInfo shiftInfo;
	private AbstractTreeGridMiniAppBean.ShiftInfo breakInfo;
	private IMXActivity modAvail;

	public ShiftTextResolver(AbstractTreeGridMiniAppBean.ShiftInfo shiftInfo, AbstractTreeGridMiniAppBean.ShiftInfo breakInfo, IMXActivity modAvail, IMXGanttModel model, UserInfo info) {
		super(new HashMap<String, Object>(), model, info);

		this.shiftInfo = shiftInfo;
		this.breakInfo = breakInfo;
		this.modAvail = modAvail;
		
		addFunction("duration", DurationFormatFunction.INSTANCE);

		if(shiftInfo != null) {
			data.put("shift_description", shiftInfo.shiftWorkTime.getShiftDescription());
			data.put("shift_num", shiftInfo.shiftWorkTime.getShiftNum());
			data.put("shift_start", shiftInfo.start);
			data.put("shift_end", shiftInfo.end);
			data.put("shift_duration", this.duration(shiftInfo.start, shiftInfo.end));
		}

		if(breakInfo != null) {
			data.put("break_description", breakInfo.calendarInfo.getShiftDescription());
			data.put("break_start", breakInfo.start);
			data.put("break_end", breakInfo.end);
			data.put("break_duration", this.duration(breakInfo.start, breakInfo.end));
		}

		if(modAvail != null) {
			data.put("modavail_type", modAvail.getName());
			data.put("modavail_start", modAvail.getStartTime());
			data.put("modavail_end", modAvail.getEndTime());
			data.put("modavail_duration", this.duration(modAvail.getStartTime(), modAvail.getEndTime()));
		}
	}

	/**
	 * Gives elapsed hours as a fraction: 08:00 to 16:30 is 30,600,000 ms, and / 1000 / 60 / 60
	 * gives 8.5. An end before the start gives a negative value.
	 */
	private double duration(Date start, Date end) {
	    return ((end.getTime() - start.getTime()) / 1000.0 / 60.0 / 60.0);
	}

	@Override
	public Object getProperty(Map<String, Object> data, String in) {
		return data.get(in);
	}

	@Override
	public IMXGanttPropertyInfo getColumnInfo(String in) {
		// With no column metadata, TitleFunction falls back to printing the raw property name.
		return null;
	}

	@Override
	public Collection<String> getPropertyNames(Map<String, Object> data) {
		return data.keySet();
	}

	@Override
	protected boolean formatDateAsUTC()
	{
		return true;
	}
}
