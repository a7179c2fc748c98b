package com.ibm.tivoli.maximo.miniapps.scheduler.compare.max;

import com.ibm.tivoli.maximo.skd.max.model.Activity;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.IMXActivity;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.service.LogTimeable;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * This test is run on a filtered data set. Since both filtered data sets should contain a subset of
 * the activities we can do an optimization by walking both lists rather than nested looping.
 */
public class CompareMaxModelHelper {
  protected IMXGanttModel    leftModel;
  protected IMXGanttModel    rightModel;
  protected NodeEmitter      nodeEmitter;
  protected ModelHelper        modelHelper;
  /**
   * Filled only by loadMissingNodes. processMismatchModels reads these lists, so loadMissingNodes
   * must run before the last page is processed.
   */
  private List<IMXActivity> missingLeftTasks;
  private List<IMXActivity> missingRightTasks;
  private MXSession mxSession;

  /**
   * Callback that receives the compare rows. When beginNode returns Continue, the helper pairs it
   * with endNode for activity rows. beginChildren and endChildren bracket the child rows.
   */
  public interface NodeEmitter {
    /**
     * 0 marks group rows shared by both models, 1 marks the left model and 2 the right model. The
     * emitter uses this value to index a three-entry array, so it must stay within 0..2.
     */
    public final static int INDEX_SHARED = 0;
    public final static int INDEX_FIRST  = 1;

    /**
     * ContinueChildrenOnly means the emitter opened no row. The helper then emits neither children
     * nor endNode for that activity row.
     */
    public static enum Result {
      Continue, ContinueChildrenOnly
    }

    /**
     * Called when a node is being processed.
     * 
     * @param modelIdx
     *          the index of the model the node belongs to
     * @param model
     *          the model the node is being processed in
     * @param node
     *          the node being processed
     * @param modified
     *          true if the node is modified
     * @throws IOException
     */
    public abstract Result beginNode(int modelIdx, IMXGanttModel model, IMXActivity node, boolean modified)
      throws IOException;

    /**
     * Called when a node is completed.
     * 
     * @param modelIdx
     * @param model
     * @param node
     * @throws IOException
     */
    public abstract void endNode(int modelIdx, IMXGanttModel model, IMXActivity node)
      throws IOException;

    /**
     * Start of children.
     */
    public abstract void beginChildren() throws IOException;

    /**
     * End of children.
     */
    public abstract void endChildren() throws IOException;
  }

  public static interface ModelHelper {

    public Comparator<IMXActivity> getIDComparator();

    public boolean isModified(IMXGanttModel leftModel, IMXActivity leftNode, IMXGanttModel rightModel, IMXActivity rightNode);

    public List<IMXActivity> getMissingNodes(IMXGanttModel model, String otherProjectID) throws RemoteException, MXException;
    
    public List<IMXActivity> getPageNodes(int pageNumber, IMXGanttModel model, String otherProjectID);
  }

  /**
   * The emitter is not set here, so setNodeEmitter must be called before any processing. Both
   * models are later cast to Schedule.
   */
  public CompareMaxModelHelper(IMXGanttModel leftModelFuture, IMXGanttModel rightModelFuture,
      ModelHelper helper, MXSession mxSession) {
    this.leftModel = leftModelFuture;
    this.rightModel = rightModelFuture;
    this.modelHelper = helper;
    this.mxSession   = mxSession;
    this.missingLeftTasks  = new ArrayList<IMXActivity>();
    this.missingRightTasks = new ArrayList<IMXActivity>();
  }
  /**
   * Each side gets the nodes missing from the other. Entries are appended, so a second call adds
   * them again.
   */
  public void loadMissingNodes()
    throws RemoteException, MXException {

    missingLeftTasks.addAll(modelHelper.getMissingNodes(leftModel, rightModel.getProjectId()));
    missingRightTasks.addAll(modelHelper.getMissingNodes(rightModel, leftModel.getProjectId()));
    
  }
  /**
   * Emits one page inside a DIFFERENCES group row. The MISMATCHES group is added only when
   * pageNumber equals the compare page count.
   */
  public void processModels(int pageNumber) {
    LogTimeable trace = LogTimeable.start("Comparing Models");
    try {
      // create the parent group row as the difference group
      Activity differencesGroupRow = new Activity();
      String   rowName = mxSession.getMessage("scheduler", "skdcomparerow");
      differencesGroupRow.setID("DIFFERENCES");
      differencesGroupRow.setName(rowName);
      beginEmitNode(NodeEmitter.INDEX_SHARED, leftModel, differencesGroupRow, false);

      // create an indicator for differences grp processing
      beginEmitChildren();     
      List<IMXActivity> leftNodes = modelHelper.getPageNodes(pageNumber, leftModel, rightModel.getProjectId());
      List<IMXActivity> rightNodes = modelHelper.getPageNodes(pageNumber, rightModel, leftModel.getProjectId());
      // Rows are paired by index. The left and right pages must hold matching activities in the
      // same order, and the right list must be at least as long as the left.
      for(int i=0;i<leftNodes.size();i++) {
        IMXActivity leftNode  = leftNodes.get(i);
        IMXActivity rightNode = rightNodes.get(i);
        processNodesSameParent(leftModel, leftNode, rightModel, rightNode);
      }
      endEmitChildren();
      // end the difference group row
      endEmitNode(NodeEmitter.INDEX_SHARED, leftModel, differencesGroupRow);
      long  rightModelId = GanttModelUtil.getFormattedProjectID(rightModel.getProjectId());
      Schedule schedule = (Schedule) leftModel;
      int maxPageForProcessing = schedule.getPagingManager().getComparePageCount(schedule, rightModelId);
      if(pageNumber==maxPageForProcessing) {
        processMismatchModels();
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    } finally {
      // The trace is finished after both a normal run and a caught exception.
      trace.finish();
    }
  }
  
  /**
   * Each missing task is passed as both the left and the right node. Its Scenario property then
   * decides which side's row is emitted.
   */
  public void processMismatchModels() {
    LogTimeable trace = LogTimeable.start("Comparing Models");
    try {
      // create the parent group row as the mismatch group
      Activity mismatchGroupRow = new Activity();
      String rowName = mxSession.getMessage("scheduler", "skddifferencesrow");
      mismatchGroupRow.setID("MISMATCHES");
      mismatchGroupRow.setName(rowName);
      beginEmitNode(NodeEmitter.INDEX_SHARED, leftModel, mismatchGroupRow, false);

      // create an indicator for mismatch grp processing
      beginEmitChildren();     
      for(int i=0;i<missingLeftTasks.size();i++) {
        IMXActivity leftNode  = missingLeftTasks.get(i);
        IMXActivity rightNode = missingLeftTasks.get(i);
        processNodesSameParent(leftModel, leftNode, rightModel, rightNode);
      }
      for(int i=0;i<missingRightTasks.size();i++) {
        IMXActivity leftNode  = missingRightTasks.get(i);
        IMXActivity rightNode = missingRightTasks.get(i);
        processNodesSameParent(leftModel, leftNode, rightModel, rightNode);
      }
      endEmitChildren();
      // end the mismatch group row
      endEmitNode(NodeEmitter.INDEX_SHARED, leftModel, mismatchGroupRow);
      
    } catch (Exception e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    } finally {
      trace.finish();
    }
  }

  public void setNodeEmitter(NodeEmitter nodeEmitter) {
    this.nodeEmitter = nodeEmitter;
  }
  
  public int getTotalDifferencesCount() {
    return missingLeftTasks.size() + missingRightTasks.size();
  }
  
  
  public List<IMXActivity> getMissingLeftTasks() {
    return missingLeftTasks;
  }
  
  public List<IMXActivity> getMissingRightTasks() {
    return missingRightTasks;
  }

  /**
   * Compare 2 nodes that share the same parent (structurally they are the children of the same
   * group row). So we create a group row for the nodes and then, if they differ, emit a row for
   * each of the nodes.
   * 
   * @param leftModel
   *          the left model
   * @param leftNode
   *          a node from the left model
   * @param rightModel
   *          the right model
   * @param rightNode
   *          an exact node match from the right model
   * @throws IOException
   */
  private void processNodesSameParent(IMXGanttModel leftModel, IMXActivity leftNode, IMXGanttModel rightModel,
      IMXActivity rightNode) throws IOException {
    // check if it is modified
    long leftModelId = GanttModelUtil.getFormattedProjectID(leftModel.getProjectId());
    long rightModelId = GanttModelUtil.getFormattedProjectID(rightModel.getProjectId());
    // A node whose Scenario equals the left project ID exists only on the left. It is always
    // reported as modified, and only its left row is emitted.
    boolean leftOnly = leftNode.getProperty("Scenario")!=null && leftNode.getLong("Scenario") == leftModelId;
    boolean rightOnly = rightNode.getProperty("Scenario")!=null && rightNode.getLong("Scenario") == rightModelId;
    
    boolean modified = modelHelper.isModified(leftModel, leftNode, rightModel, rightNode) || leftOnly || rightOnly;

    // create the group row
    // because we are doing compares based on parent, we just need a mock for group
    Activity groupRow = new Activity();
    groupRow.setID(leftNode.getID());

    // emit our group row
    NodeEmitter.Result result = beginEmitNode(NodeEmitter.INDEX_SHARED, leftModel, groupRow, modified);
    // Any other result means the emitter opened no row, so no children and no endNode follow.
    if (result == NodeEmitter.Result.Continue) { // did user elect to stop drilling?
      if (modified) {
        // tell treegrid we are going to emit some children
        beginEmitChildren();

        // If both flags are set, neither side row is emitted, but the empty children bracket is
        // still written.
        if(!rightOnly)
          // emit the left tree
          emitNode(NodeEmitter.INDEX_FIRST, leftModel, leftNode, true);

        
        if(!leftOnly)
          // emit the right tree
          emitNode(NodeEmitter.INDEX_FIRST + 1, rightModel, rightNode, true);

        // we have finished emitting row group children
        endEmitChildren();
      }
      // done emitting group row and child, now pop it off
      if (result == NodeEmitter.Result.Continue)
        endEmitNode(NodeEmitter.INDEX_SHARED, leftModel, leftNode);
    }
  }

  private void endEmitNode(int idx, IMXGanttModel model, IMXActivity node)
    throws IOException {
    nodeEmitter.endNode(idx, model, node);
  }

  private void endEmitChildren()
    throws IOException {
    nodeEmitter.endChildren();
  }

  /**
   * Emit output node calling back to our callback. Our callback implementation will decide what
   * to do with it.
   * 
   * @param modelIdx
   *          the index of the model being processed
   * @param model
   *          the model containing the node to emit
   * @param node
   *          the node to emit
   * @param modified
   *          true if node is modified
   * 
   * @throws IOException
   */
  private void emitNode(int modelIdx, IMXGanttModel model, IMXActivity node, boolean modified)
    throws IOException {

    // Shared nodes are written as a single row. Other indexes go through emitNodeTree, which also
    // writes just the node and walks no child activities.
    if (modelIdx == NodeEmitter.INDEX_SHARED) {
      NodeEmitter.Result result = nodeEmitter.beginNode(modelIdx, model, node, modified);
      if (result == NodeEmitter.Result.Continue)
        nodeEmitter.endNode(modelIdx, model, node);
    } else {
      emitNodeTree(modelIdx, model, node, modified);
    }
  }

  private void emitNodeTree(int modelIdx, IMXGanttModel model, IMXActivity node, boolean modified)
    throws IOException {

    NodeEmitter.Result result = nodeEmitter.beginNode(modelIdx, model, node, modified);
    if (result == NodeEmitter.Result.Continue)
      nodeEmitter.endNode(modelIdx, model, node);

  }

  private void beginEmitChildren()
    throws IOException {
    nodeEmitter.beginChildren();
  }

  private NodeEmitter.Result beginEmitNode(int idx, IMXGanttModel model, IMXActivity node, boolean modified)
    throws IOException {
    return nodeEmitter.beginNode(idx, model, node, modified);
  }
}
