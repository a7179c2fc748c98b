/*
 * Writes compare results as TreeGrid rows through a StreamingDataBuilder, acting as the
 * NodeEmitter that CompareMaxModelHelper drives. beginNode opens a row, colours it by model index
 * and modified flag, and writes the activity's columns. endNode closes the row, and beginChildren
 * and endChildren wrap nested rows in an items block. A node that opens no row returns
 * ContinueChildrenOnly, and processNodesSameParent and emitNode then skip endNode, which keeps row
 * opens and closes paired. Model index 0 is the shared group row, 1 is the left model and 2 is the
 * right model.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare.max;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.compare.CompareUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.LargeGanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.util.ColorUtil;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXPropertyGetterSetter;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;

/**
 * Emitter implementation for treegrid.
 */
public class CompareMaxModelTGEmitter implements CompareMaxModelHelper.NodeEmitter {

  // left and right compare color
  static final String COLOR_MODIFIED_LEFT  = "#A0C8FF";
  /**
   * Left and right modified rows share this colour; the side is distinguished by the compare class
   * and the tooltip instead.
   */
  static final String COLOR_MODIFIED_RIGHT = "#A0C8FF";
  /**
   * A darker shade of the modified colour, used on the shared header row of a modified pair.
   */
  static final String COLOR_MODIFIED_PARENT = ColorUtil.toDarkerColor("#A0C8FF");

  /**
   * Used for unmodified rows of model 1, while COLOR_ONLY_IN_RIGHT covers unmodified rows of any
   * index above 1.
   */
  static final String COLOR_ONLY_IN_LEFT   = "#FFA0B4";
  static final String COLOR_ONLY_IN_RIGHT   = "#B4FFB4";
  
  
  /**
   * Makes row IDs unique per model by appending the model number, so the same activity in the
   * header, left and right rows does not collide; with num 2, an ID of A1 becomes A1.2.
   */
  public static class ModelNumIDGenerator {
    private int num;

    public ModelNumIDGenerator(int num) {
      this.num = num;
    }
    
    public String generateId(IMXPropertyGetterSetter node) {
      // Any node that is not an activity is cast to IMXResource.
      if (node instanceof IMXActivity) {
        return GanttUtil.getID((IMXActivity) node) + "." + num;
      } else {
        return GanttUtil.getID((IMXResource) node) + "." + num;
      }
    }
    
  }
  
  /**
   * This array is indexed directly by modelIndex, so beginNode accepts only indices 0 to 2.
   */
  static final ModelNumIDGenerator[] IDGENERATORS = new ModelNumIDGenerator[] {
    new ModelNumIDGenerator(0),
    new ModelNumIDGenerator(1),
    new ModelNumIDGenerator(2)
  };
  
  StreamingDataBuilder       out = null;

  public CompareMaxModelTGEmitter(StreamingDataBuilder out) {
    this.out = out;
  }

  @Override
  public CompareMaxModelHelper.NodeEmitter.Result beginNode(int modelIndex, IMXGanttModel model, IMXActivity node, boolean modified)
      throws IOException {

    if(node instanceof IMXActivity) {
      // Dummy and hidden rows, MODAVAIL objects and ASSET or LOCATIONS relations get no row of
      // their own. Returning ContinueChildrenOnly tells the caller not to call endNode.
      if (LargeGanttUtil.isAssignmentDummy(node) || LargeGanttUtil.isDummy(node))
        return CompareMaxModelHelper.NodeEmitter.Result.ContinueChildrenOnly;
      // A missing object name defaults to an empty string, which matches none of the names checked
      // below.
      String objectName = node.getString("_OBJECTNAME", "");
      boolean isASSETLOCATION = "ASSET".equals(objectName) || "LOCATIONS".equals(objectName);
      boolean hideassetlocation = isASSETLOCATION; // don't show asset/locations relation
      if (LargeGanttUtil.isHidden(node) || "MODAVAIL".equals(objectName) || hideassetlocation)
        return CompareMaxModelHelper.NodeEmitter.Result.ContinueChildrenOnly;
      // Every path past this point returns Continue, so the caller must close this row with
      // endNode.
      out.beginRow();
      
      // overwrite the class for the compare row
      if (modified) {
        // Modified rows get a compare class chosen from the model index.
        out.set("GGanttClass", CompareUtil.getCompareClass(modelIndex));
        
        if (modelIndex == 0) {
          // this is a header row
          out.set("Color",COLOR_MODIFIED_PARENT);
        } else {
          out.set("Color", modelIndex == 1 ? COLOR_MODIFIED_LEFT : COLOR_MODIFIED_RIGHT);
          // The tooltip template shows the name and scenario-name fields; __scenarioname is
          // written a few lines below for these rows.
          out.set("GGanttTip","*name* - *__scenarioname*");
        }
      } else if (modelIndex == 1) {
        out.set("Color", COLOR_ONLY_IN_LEFT);
      } else if (modelIndex != 0 ) {
        out.set("Color", COLOR_ONLY_IN_RIGHT);
      }
      
      // Records which model the row came from; unmodified rows of index 0 received no colour
      // override above.
      out.set("__midx", modelIndex);
      if (modelIndex>0) {
        out.set("__scenarioname", model.getScenarioName());
      }

      // Writes the activity's column values, with IDs suffixed for this model index.
      LargeGanttUtil.encodeActivityColumnValues(out, model, node, false, out, IDGENERATORS[modelIndex]);
      
      // set the def to indicate object type
      if (GanttUtil.isWorkorder(node)) {
        GanttUtil.write(out, "Def", "WO", null);
      } else if (GanttUtil.isTask(node)) {
        GanttUtil.write(out, "Def", "TASK", null);
      }

      return CompareMaxModelHelper.NodeEmitter.Result.Continue;
    }
    
    // Reached only when node is null, because the parameter is typed IMXActivity.
    Log.warn("Can only work on MXActivity nodes. Node: {}", new Object[] { node });
    return CompareMaxModelHelper.NodeEmitter.Result.ContinueChildrenOnly;
  }

  @Override
  public void endNode(int modelIndex, IMXGanttModel model, IMXActivity node) throws IOException {
    out.endRow();
  }

  @Override
  public void beginChildren() throws IOException {
    out.beginItems();
  }

  @Override
  public void endChildren() throws IOException {
    out.endItems();
  }

}
