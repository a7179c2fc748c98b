/*
 * Decides whether two scheduler activities differ, and supplies the activity rows that a compare
 * run walks through. isModified reports a change when either the time interval or the STATUS value
 * differs, and the static comparator orders activities by ID. getMissingNodes and getPageNodes
 * both turn a project ID string into a long with GanttModelUtil and ask the Schedule's paging
 * manager for activities. Each returned activity is then adjusted by dropping its "Count" property
 * and setting "Expanded" to 1, and the activities are returned in the order they were loaded.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare.max;

import com.ibm.json.java.JSONArray;
import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.service.Page;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.util.DateRange;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import psdi.util.MXException;

public class ActivityMaxModelHelper implements CompareMaxModelHelper.ModelHelper {

  /**
   * The class has no instance fields, so one shared instance can serve every caller.
   */
  public final static ActivityMaxModelHelper INSTANCE = new ActivityMaxModelHelper();
  
  
  @Override
  public Comparator<IMXActivity> getIDComparator() {
    return nodeIDComparator;
  }

  @Override
  public boolean isModified(IMXGanttModel leftModel, IMXActivity leftNode, IMXGanttModel rightModel, IMXActivity rightNode) {    
    // Short-circuits, so the STATUS lookup runs only when the dates match; the two model arguments
    // play no part in this check.
    return isActivityDateModified(leftNode, rightNode) ||
           isActivityStatusModified(leftNode, rightNode);
  }
  
  public static boolean isActivityDateModified(IMXActivity o1, IMXActivity o2) {
    // null and type checking
    if (o1 == null && o2 != null)
      return true;
    if (o2 == null && o1 != null)
      return true;
    if (o1 instanceof IMXActivity && !(o2 instanceof IMXActivity))
      return true;
    if (o2 instanceof IMXActivity && !(o1 instanceof IMXActivity))
      return true;
    
    // Both arguments are cast to Activity, the concrete model class that exposes getTimeInterval.
    DateRange t1 = ((Activity)o1).getTimeInterval();
    DateRange t2 = ((Activity)o2).getTimeInterval();
    if (t1 == null && t2 != null)
      return true;
    if (t2 == null && t1 != null)
      return true;
    // Two activities that both lack an interval count as unchanged.
    if (t1 == null && t2 == null)
      return false;
    // A start or end that is present on one side but missing on the other counts as a change,
    // whichever side has it.
    if (t1.getStart() == null && t2.getStart() != null)
      return true;
    if (t2.getStart() == null && t1.getStart() != null)
      return true;
    if (t1.getEnd() == null && t2.getEnd() != null)
      return true;
    if (t2.getEnd() == null && t1.getEnd() != null)
      return true;

    // Dates compare with equals, so identical starts with ends one millisecond apart yield true.
    // When both starts and both ends are null, the result is false.
    return (t1.getStart() != null && !t1.getStart().equals(t2.getStart()))
        || (t1.getEnd() != null && !t1.getEnd().equals(t2.getEnd()));
  }

  public static boolean isActivityStatusModified(IMXActivity leftNode, IMXActivity rightNode) {
    // null and type checking
    if (leftNode == null && rightNode == null)
      return false;
    if (leftNode == null)
      return true;
    if (rightNode == null)
      return true;
    if (leftNode instanceof IMXActivity && !(rightNode instanceof IMXActivity))
      return true;
    if (rightNode instanceof IMXActivity && !(leftNode instanceof IMXActivity))
      return true;

    // The comparison ignores case, so "APPR" and "appr" count as the same status.
    return !rightNode.getString("STATUS").equalsIgnoreCase(leftNode.getString("STATUS"));
  }
  
  /**
   * Puts a null activity before any non-null one, then orders activities by the natural order of
   * getID.
   */
  static Comparator<IMXActivity> nodeIDComparator = new Comparator<IMXActivity>() {

    @Override
    public int compare(IMXActivity o1, IMXActivity o2) {
      // null and type checking
      if (o1 == null && o2 != null)
        return -1;
      if (o2 == null && o1 != null)
        return 1;
      if (o1 instanceof IMXActivity && !(o2 instanceof IMXActivity))
        return -1;
      if (o2 instanceof IMXActivity && !(o1 instanceof IMXActivity))
        return 1;

      return o1.getID().compareTo(o2.getID());
    }
  };

  @Override
  public List<IMXActivity> getMissingNodes(IMXGanttModel model, String otherProjectID)
    throws RemoteException, MXException {
    Schedule                    schedule           = (Schedule) model;
    long                        otherProjectIdAsLong = GanttModelUtil.getFormattedProjectID(otherProjectID);
    // The paging manager returns the activities of this schedule that are missing relative to the
    // other project's numeric ID.
    JSONArray objects = schedule.getPagingManager().loadMissingDataObjects(schedule, otherProjectIdAsLong);
    // Now convert to list
    int count = objects.size();
    if(count==0) {
      // This empty list is immutable, so callers that add to the result must copy it first, as
      // loadMissingNodes does through addAll.
      return Collections.emptyList();
    }
    List<IMXActivity> list = new ArrayList<IMXActivity>(count);
    for(int i=0;i<count;i++) {
      Activity activity = (Activity) objects.get(i);
      // Activities are changed in place, not copied: "Count" is removed and "Expanded" is set to 1
      // on the very objects the paging manager returned.
      activity.remove("Count");
      activity.setProperty("Expanded", Integer.valueOf(1));
      list.add(activity);
    }
    return list;
  }

  @Override
  public List<IMXActivity> getPageNodes(int pageNumber, IMXGanttModel model, String otherProjectID) {    
    Schedule                    schedule           = (Schedule) model;
    long                        otherProjectIdAsLong = GanttModelUtil.getFormattedProjectID(otherProjectID);
    // Fetches one flat page of the compare listing for pageNumber, measured against the other
    // project.
    Page realPage = schedule.getPagingManager().getFlatPage(pageNumber, otherProjectIdAsLong);
    // Now convert to list
    int count = realPage.getCount();
    if(count==0) {
      return Collections.emptyList();
    }
    List<IMXActivity> list = new ArrayList<IMXActivity>(count);
    for(int i=0;i<count;i++) {
      // Only the first getCount entries of the page's items are read.
      Activity activity = (Activity) realPage.getItems().get(i);
      activity.remove("Count");
      activity.setProperty("Expanded", Integer.valueOf(1));
      list.add(activity);
    }
    return list;
  }

}
