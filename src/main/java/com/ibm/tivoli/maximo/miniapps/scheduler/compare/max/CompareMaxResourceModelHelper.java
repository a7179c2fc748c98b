/*
 * Pairs resources from two schedule models and reports each pair to a NodeEmitter as a shared
 * group row with left and right child rows. A ModelHelper supplies the node lists and decides
 * whether a pair differs. setNodeEmitter must be called before processModels, because every emit
 * step calls nodeEmitter. The missing-resource lists are filled only by loadMissingNodes;
 * processModels replays them after the paired nodes, so they stay empty unless loadMissingNodes
 * ran first.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare.max;

import com.ibm.tivoli.maximo.skd.max.model.Resource;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.service.LogTimeable;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import psdi.util.MXException;

public class CompareMaxResourceModelHelper {

	public static interface ModelHelper {

		public boolean isModified(IMXGanttModel leftModel,
				IMXResource leftResource, IMXGanttModel rightModel,
				IMXResource rightResource);

		public List<IMXResource> getMissingNodes(IMXGanttModel modelFrom,
				String otherModelId) throws RemoteException, MXException;
		
		public List<IMXResource> getAllNodes(IMXGanttModel model,String otherModelId);

		public Comparator<IMXResource> getIDComparator();
	}

	public static interface NodeEmitter {
		/**
		 * Index 0 is the group row, 1 the left model's row and 2 the right model's row.
		 */
		public static final int INDEX_SHARED = 0, INDEX_FIRST = 1;

		public static enum Result {
			/**
			 * This helper emits children and the closing call only on Continue; any other result,
			 * including ContinueChildrenOnly, ends processing of that node after beginNode.
			 */
			Continue, ContinueChildrenOnly
		};

		public Result beginNode(int modelIndex, IMXGanttModel model,
				IMXResource node, boolean modified) throws IOException;

		public void endNode(int modelIndex, IMXGanttModel model,
				IMXResource node) throws IOException;

		public void beginChildren() throws IOException;

		public void endChildren() throws IOException;

	}

	protected IMXGanttModel leftModel;
	protected IMXGanttModel rightModel;
	protected NodeEmitter nodeEmitter;
	protected ModelHelper modelHelper;
	
	private List<IMXResource> missingLeftResources;
	private List<IMXResource> missingRightResources;

	/**
	 * Despite the parameter names, both arguments are already loaded models.
	 */
	public CompareMaxResourceModelHelper(IMXGanttModel leftModelFuture,
			IMXGanttModel rightModelFuture, ModelHelper helper) {
		this.leftModel = leftModelFuture;
		this.rightModel = rightModelFuture;
		this.modelHelper = helper;
		missingLeftResources = new ArrayList<IMXResource>();
		missingRightResources = new ArrayList<IMXResource>();
	}

	/**
	 * Results are appended, so calling this twice duplicates entries and doubles
	 * getTotalDifferencesCount.
	 */
	public void loadMissingNodes() throws RemoteException, MXException {
		missingLeftResources.addAll(modelHelper.getMissingNodes(leftModel,
				rightModel.getProjectId()));
		missingRightResources.addAll(modelHelper.getMissingNodes(rightModel,
				leftModel.getProjectId()));

	}

	/**
	 * Exceptions are printed and rethrown unchecked, so the caller learns the compare failed; the
	 * timer still finishes.
	 */
	public void processModels() {
		LogTimeable timer = LogTimeable.start("Comparing Models");
		try {
			// Each list is fetched relative to the other model's project id.
			List<IMXResource> leftNodes = modelHelper.getAllNodes(
					leftModel, rightModel.getProjectId());
			List<IMXResource> rightNodes = modelHelper.getAllNodes(
					rightModel, leftModel.getProjectId());
			
			// Left and right nodes are paired up by their position in the lists
			for (int i=0; i< leftNodes.size(); i++) {
				// rightNodes must have at least as many entries as leftNodes, because the right
				// node is read at the same index.
				IMXResource leftNode = leftNodes.get(i);
				IMXResource rightNode = rightNodes.get(i);
				processNodesSameParent(leftModel, leftNode, rightModel,
						rightNode);
			}
			processMismatchModels();
		} catch (Exception e) {
			// Any failure is printed and rethrown unchecked, so the caller's response stops
			// partway; the timer still finishes.
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			timer.finish();
		}
	}

	public void processMismatchModels() {
		LogTimeable timer = LogTimeable.start("Comparing Models");
		try {
			// Each missing resource is passed as both the left and right node, so its Scenario
			// property alone decides which child rows appear.
			for (int i=0; i< missingLeftResources.size(); i++) {
				IMXResource leftNode = missingLeftResources.get(i);
				IMXResource rightNode = missingLeftResources.get(i);
				processNodesSameParent(leftModel, leftNode, rightModel,
						rightNode);
			}
			
			for (int i=0; i< missingRightResources.size(); i++) {
				IMXResource leftNode = missingRightResources.get(i);
				IMXResource rightNode = missingRightResources.get(i);
				processNodesSameParent(leftModel, leftNode, rightModel,
						rightNode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			timer.finish();
		}
	}

	public void setNodeEmitter(NodeEmitter nodeEmitter) {
		this.nodeEmitter = nodeEmitter;
	}

	/**
	 * Counts only the missing-resource lists, which are zero until loadMissingNodes runs.
	 */
	public int getTotalDifferencesCount() {
		return missingLeftResources.size() + missingRightResources.size();
	}
	public List<IMXResource> getMissingLeftResources() {
		return missingLeftResources;
	}

	public List<IMXResource> getMissingRightResources() {
		return missingRightResources;
	}

	private void processNodesSameParent(IMXGanttModel leftModel,
			IMXResource leftNode, IMXGanttModel rightModel,
			IMXResource rightNode) throws IOException {
		long leftModelId = GanttModelUtil.getFormattedProjectID(leftModel
				.getProjectId());
		long rightModelId = GanttModelUtil.getFormattedProjectID(rightModel
				.getProjectId());

		// A node belongs only to the left scenario when its Scenario value equals the left model's
		// formatted project id; for example, with a left project formatting to 12, a node with
		// Scenario 12 gives leftOnly true, so the right child row is skipped below.
		boolean leftOnly = leftNode.getProperty("Scenario") != null
				&& leftNode.getLong("Scenario") == leftModelId;
		boolean rightOnly = rightNode.getProperty("Scenario") != null
				&& rightNode.getLong("Scenario") == rightModelId;
		// A node found on one side only counts as modified even when isModified returns false.
		boolean modified = modelHelper.isModified(leftModel, leftNode, rightModel, rightNode) || leftOnly || rightOnly;

		// Pass the emitter a placeholder Resource node carrying the id of
		// the left node; it serves as the shared group row.

		Resource groupRow = new Resource();
		// The group row is a new Resource holding just the left node's id, so the emitter treats
		// it as a separate row from the left child.
		groupRow.setProperty("id", leftNode.getID());

		NodeEmitter.Result result = beginEmitNode(NodeEmitter.INDEX_SHARED, leftModel, groupRow,
				modified);
		if (result == NodeEmitter.Result.Continue) {
			beginEmitChildren();
			if (!rightOnly) {
				emitNode(NodeEmitter.INDEX_FIRST, leftModel, leftNode, modified);
			}
			if (!leftOnly) {
				emitNode(NodeEmitter.INDEX_FIRST + 1, rightModel, rightNode, modified);
			}
			endEmitChildren();
		}
		// The group row closes only if it was opened with Continue, keeping begin and end calls
		// balanced; the left node is passed here, but the grid emitter ignores the node argument
		// in endNode.
		if (result == NodeEmitter.Result.Continue)
			endEmitNode(NodeEmitter.INDEX_SHARED, leftModel, leftNode);
	}

	private void endEmitNode(int modelIndex, IMXGanttModel model,
			IMXResource node) throws IOException {
		nodeEmitter.endNode(modelIndex, model, node);
	}

	private void endEmitChildren() throws IOException {
		nodeEmitter.endChildren();
	}

	private void emitNode(int modelIndex, IMXGanttModel model,
			IMXResource node, boolean modified) throws IOException {
		// Both branches emit a single row with no child callbacks: beginNode, then endNode only
		// when the result is Continue.
		if (modelIndex == NodeEmitter.INDEX_SHARED) {
			NodeEmitter.Result result = beginEmitNode(modelIndex, model, node, modified);
			if (result == NodeEmitter.Result.Continue) {
				nodeEmitter.endNode(modelIndex, model, node);
			}
		} else {
			emitNodeTree(modelIndex, model, node, modified);
		}
	}

	/**
	 * This method is different since it is not working as a pairwise comparison.
	 * Therefore it just continues on emitting the node
	 */
	private void emitNodeTree(int modelIndex, IMXGanttModel model,
			IMXResource node, boolean modified) throws IOException {
		NodeEmitter.Result result = beginEmitNode(modelIndex, model, node, modified);
		if (result == NodeEmitter.Result.Continue) {
			nodeEmitter.endNode(modelIndex, model, node);
		}
	}

	private void beginEmitChildren() throws IOException {
		nodeEmitter.beginChildren();
	}

	private NodeEmitter.Result beginEmitNode(int modelIndex, IMXGanttModel model,
			IMXResource node, boolean modified) throws IOException {
		NodeEmitter.Result result = nodeEmitter.beginNode(modelIndex, model, node, modified);
		return result;
	}

}
