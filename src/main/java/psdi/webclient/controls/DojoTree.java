/*
 * Builds and maintains a tree control whose nodes are runtime DojoTreeNode controls over business
 * objects. Initialization reads node prototypes from the declared child controls, removes node
 * children, loads fetch settings and registers a data bean listener that flags the control as
 * changed. When render finds the control changed, it discards the old root node and creates a new
 * one bound to the listener's root object and its prototype. It then initializes and renders that
 * root and reopens the node path recorded by the bean. Select, copy, paste and column-click
 * handlers find nodes by id under the root and pass their objects to the listener.
 */
package psdi.webclient.controls;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.MXLogger;
import psdi.webclient.beans.common.DojoTreeBean;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class DojoTree extends DatasrcInstance {
   private static final String DATABEANCLASS = "psdi.webclient.beans.common.DojoTreeBean";
   public static final String DOJO_TREE_GRID_ATTR = "grid";

   /**
    * Key under which the root prototype is stored in the prototype map; it is also the fallback
    * when no prototype matches an object name.
    */
   public static final String ROOT_NODE = "___ROOTNODE___";

   private static MXLogger logger = FixedLoggers.APPLOGGER;

   /**
    * Prototypes keyed by object name, built once in initialize from the child controls typed
    * DojoTreeNode; a later declaration with the same object name replaces an earlier one.
    */
   private Map<String, DojoTreeNodePrototype> prototypesList;

   private DojoTreeBeanListener dojoTreeBeanListener;

   /**
    * Non-empty signature options gathered from the prototypes, evaluated together for each node
    * object in getConditionalProperties.
    */
   private HashSet<String> nodesSigoptions = new HashSet<String>();

   /**
    * Counter appended to generated node ids, incremented on every call so successive ids differ.
    */
   private int ind;

   private DojoTreeNode rootNode;

   /**
    * Node chosen by the last selectNode; reset to null whenever the data bean reports a data
    * change.
    */
   private DojoTreeNode selectedNode;

   private boolean hasCheckBoxes;
   private boolean hasDragNDrop;

   /**
    * Page size and upper bound for fetching child nodes, read from server properties in
    * initialize.
    */
   private int fetchChildrenSize;
   private int fetchChildrenLimit;

   @Override
   public void initialize() {
      // Guard so that repeated initialize calls do nothing after the first.
      if(amIinitialize) {
         return;
      }
      amIinitialize = true;
      // Falls back to DojoTreeBean as the data bean class only when none is configured, and is set
      // before super.initialize runs.
      if(WebClientRuntime.isNull(getProperty("classname"))) {
         setProperty("classname", DATABEANCLASS);
      }

      // In design mode only the base initialization runs, so no prototypes, listeners or fetch
      // settings are set up.
      if(getWebClientSession().getCurrentApp().get("designmode").equals("true")) {
         super.initialize();
         return;
      }

      // The declared node controls are captured as prototypes and removed from the children before
      // the base initialization runs.
      this.prototypesList = getTreeNodePrototypes();
      deleteDojoTreeNodes();
      setChangedFlag();
      super.initialize();
      ind = 0;
      hasCheckBoxes = getBoolean("checkbox");
      hasDragNDrop = getBoolean("dragndrop");

      try {
         // Example: fetchsize 0 and fetchlimit -1 give 25 and Integer.MAX_VALUE; a missing or
         // non-numeric value throws, and the catch sets both defaults even if the other one was
         // valid.
         fetchChildrenSize = Integer.parseInt(MXServer.getMXServer().getProperty("mxe.webclient.drilldown.fetchsize"));
         fetchChildrenLimit = Integer.parseInt(MXServer.getMXServer()
                  .getProperty("mxe.webclient.drilldown.fetchlimit"));
         if(fetchChildrenLimit <= 0) {
            fetchChildrenLimit = Integer.MAX_VALUE;
         }
         if(fetchChildrenSize <= 0) {
            fetchChildrenSize = 25;
         }
      }
      catch(Exception e) {
         fetchChildrenSize = 25;
         fetchChildrenLimit = Integer.MAX_VALUE;
      }

      // Si c'est un arbre sans root node, on veut avoir le nom de mboset du datasource dans la prototype du
      // root
      try {
         // Only applies when a root prototype was declared; an error reading the object name is
         // printed and leaves that prototype unchanged.
         if(prototypesList.get(ROOT_NODE) != null) {
            prototypesList.get(ROOT_NODE).changeRootNodeObjectName(
                     getDataBean().getMboSet().getMboSetInfo().getObjectName());
         }
      }
      catch(RemoteException e) {
         e.printStackTrace();
      }
      catch(MXException e) {
         e.printStackTrace();
      }

      // Structure changes mark the tree changed only when they come from a bean other than this
      // control's own, while data changes count only from its own bean and also clear the
      // selection.
      getDataBean().addListener(new DataBeanListener() {
         @Override
         public void structureChangedEvent(DataBean speaker) {
            if(speaker == getDataBean()) {
               // Databean de page data ==> ignore
               return;
            }
            setChangedFlag();
         }

         @Override
         public void dataChangedEvent(DataBean speaker) {
            if(speaker != getDataBean()) {
               return;
            }
            setChangedFlag();
            selectedNode = null;
            if(getDataBean() instanceof DojoTreeBean) {
            }
         }
      });
      // A data bean that implements the listener interface receives the tree callbacks itself;
      // otherwise a no-op adapter is used whose root object is the bean's current record.
      if(getDataBean() instanceof DojoTreeBeanListener) {
         this.dojoTreeBeanListener = (DojoTreeBeanListener)getDataBean();
      }
      else {
         this.dojoTreeBeanListener = new DojoTreeBeanAdapter() {
            @Override
            public MboRemote getRootMbo() throws RemoteException, MXException {
               return getDataBean().getMbo();
            }
         };
      }
   }

   public List<BaseInstance> getColumns() {
      // isGrid returns false in this class, so an empty list comes back unless a subclass
      // overrides it; otherwise DojoTreeColumn children are collected in child order.
      if(!isGrid()) {
         return new ArrayList<BaseInstance>();
      }
      List<BaseInstance> res = new ArrayList<BaseInstance>();
      for(BaseInstance bi : getChildren()) {
         if(bi.getType().equalsIgnoreCase("DojoTreeColumn")) {
            res.add(bi);
         }
      }
      return res;
   }

   private void deleteDojoTreeNodes() {
      // The index advances only when the current child is kept, because removing a child shifts
      // the next one into the same position.
      for(int i = 0; i < getChildCount();) {
         BaseInstance bi = (ControlInstance)getChildren().get(i);
         if(bi instanceof DojoTreeNode) {
            getChildren().remove(bi);
            bi.cleanup();
         }
         else {
            i++;
         }

      }
   }

   public JSONObject dropableObjects() {

      // Converts the bean's drop-target map into JSON with one string array per key; the data bean
      // must be a DojoTreeBean for the cast to succeed.
      Map<String, List<String>> dropableObjects = ((DojoTreeBean)getDataBean()).getDropableObjects();

      JSONObject res = new JSONObject();
      for(String key : dropableObjects.keySet()) {
         JSONArray list = new JSONArray();
         for(String v : dropableObjects.get(key)) {
            list.add(v);
         }
         res.put(key, list);
      }
      return res;
   }

   public boolean hasDragNDrop() {
      return this.hasDragNDrop;
   }

   public boolean hasCheckBoxes() {
      return this.hasCheckBoxes;
   }

   public DojoTreeNode getRootNode() {
      return this.rootNode;
   }

   /**
    * Méthode pour ouvrir les noeuds qui ont été ouverts
    */
   private void openNodesToOpen() throws RemoteException, MXException {
      // The bean's list is copied so entries can be removed without changing it; the last entry is
      // the root and the path runs toward the front, each entry holding an object name at index 0
      // and a Long unique id at index 1.
      List<Object[]> nodesToOpen = new ArrayList<Object[]>(((DojoTreeBean)getDataBean()).getNodesToOpen());
      // Nothing to reopen when the bean recorded no path.
      if((nodesToOpen == null) || (nodesToOpen.isEmpty())) {
         return;
      }

      // The last entry must match the current root's unique id; otherwise the recorded path
      // belongs to another root and nothing is opened.
      Object[] head = nodesToOpen.get(nodesToOpen.size() - 1);

      if((rootNode != null) && (rootNode.getRepresentedObject() == null)) {

         return;
      }

      if(!((Long)head[1]).equals(rootNode.getRepresentedObject().getUniqueIDValue())) {

         return;
      }

      // opens the rootNode
      DojoTreeNode tmpNode = rootNode;
      rootNode.setOpened(true);
      nodesToOpen.remove(nodesToOpen.size() - 1);
      // Walks down one level per entry: finds the next entry among the current node's children,
      // renders and opens it, drops the entry and continues from that node.
      while(nodesToOpen.size() != 0) {
         // evite d'entrer dans une boucle infinie
         int nbChildNodes = -1;
         Object[] nodeToOpen = nodesToOpen.get(nodesToOpen.size() - 1);
         DojoTreeNode tmp;
         do {
            // Children are gathered again on each pass; if a pass yields the same count as the
            // previous one, for example 25 and then 25, the target is taken as absent and the
            // method returns, leaving the remaining entries unopened.
            Map<String, DojoTreeNode> childNodes = getChildNodes(tmpNode);
            // evite d'entrer dans une boucle infinie
            if(nbChildNodes == childNodes.size()) {
               return;
            }
            nbChildNodes = childNodes.size();

            tmp = childNodes.get(nodeToOpen[0] + "-" + nodeToOpen[1]);
            if(tmp != null) {
               try {
                  // A render failure is printed and does not stop the walk.
                  tmp.render();
               }
               catch(Exception e) {
                  e.printStackTrace();
               }
               tmpNode = tmp;
               tmpNode.setOpened(true);
               nodesToOpen.remove(nodesToOpen.size() - 1);
            }
         }
         while(tmp == null);
      }
   }

   private Map<String, DojoTreeNode> getChildNodes(DojoTreeNode parent) throws RemoteException, MXException {
      // Merges the parent's existing children with newly generated ones into a map keyed
      // objectName-uniqueId, such as OBJ-42; for the same key the generated node, added later,
      // replaces the existing one.
      Map<String, DojoTreeNode> res = new HashMap<String, DojoTreeNode>();
      List<BaseInstance> children = new ArrayList<BaseInstance>();
      children.addAll(parent.getChildren());
      children.addAll(parent.generateChildrenNodes());
      for(BaseInstance n : children) {
         if(!(n instanceof DojoTreeNode)) {
            continue;
         }
         DojoTreeNode n2 = (DojoTreeNode)n;
         String key = n2.getRepresentedObject().getThisMboSet().getMboSetInfo().getObjectName() + "-"
                  + n2.getRepresentedObject().getUniqueIDValue();
         res.put(key, n2);
      }
      return res;
   }

   public DojoTreeNode getSelectedNode() {
      return this.selectedNode;
   }

   /**
    * True only when a node is selected and flagged as changed; render then re-renders without
    * rebuilding the tree.
    */
   public boolean mustUpdateSelectedNode() {
      return (selectedNode != null) && selectedNode.hasChanged();
   }

   private Map<String, DojoTreeNodePrototype> getTreeNodePrototypes() {
      Map<String, DojoTreeNodePrototype> list = new Hashtable<String, DojoTreeNodePrototype>();
      for(BaseInstance child : getChildren()) {
         if(child.getType().equalsIgnoreCase("DojoTreeNode")) {
            DojoTreeNodePrototype proto = DojoTreeNodePrototype.prototypeForNode(child);
            list.put(proto.getObjectName(), proto);
            // Only non-empty signature options are kept for conditional evaluation.
            if((proto.getSigOption() != null) && !proto.getSigOption().equals("")) {
               nodesSigoptions.add(proto.getSigOption());
            }
         }
      }
      return list;
   }

   protected DojoTreeNodePrototype getPrototypeForObject(String objectName) {
      // Exact match on object name first; otherwise the root prototype is used only when there is
      // no root node or object yet, or when the name is that of the root object, and any other
      // unmatched name yields null.
      DojoTreeNodePrototype res;
      res = this.prototypesList.get(objectName);
      if(res == null) {

         try {
            if((rootNode == null) || (rootNode.getRepresentedObject() == null)
                     || rootNode.getRepresentedObject().getThisMboSet().getMboSetInfo().getObjectName()
                              .equals(objectName)) {
               res = this.prototypesList.get(ROOT_NODE);
            }
         }
         catch(RemoteException e) {
            e.printStackTrace();
         }
      }
      return res;
   }

   /**
    * Ids take the form controlId_TreeNode_n, for example tree1_TreeNode_0 and then
    * tree1_TreeNode_1.
    */
   protected String generateTreeNodeUniqueId() {
      return getId() + "_TreeNode_" + (ind++);
   }

   public int pasteMbo() throws RemoteException, MXException {
      // The event value is the id of the target node, looked up under the root; its object goes to
      // the listener's onPaste.
      String id = getWebClientSession().getCurrentEvent().getValueString();
      DojoTreeNode treeNode = this.rootNode.findTreeNodeById(id);

      MboRemote pastedMbo = treeNode.getRepresentedObject();
      this.dojoTreeBeanListener.onPaste(pastedMbo);
      return 1;
   }

   /**
    * Lancer lorsqu'on fait copier un noeud du menu du DojoTree
    * 
    * @return
    * @throws RemoteException
    * @throws MXException
    */
   public int copyMbo() throws RemoteException, MXException {
      // Same lookup as pasteMbo, but the node's object goes to onCopyMbo.
      String id = getWebClientSession().getCurrentEvent().getValueString();
      DojoTreeNode treeNode = this.rootNode.findTreeNodeById(id);

      MboRemote copiedMbo = treeNode.getRepresentedObject();

      this.dojoTreeBeanListener.onCopyMbo(copiedMbo);
      return 1;
   }

   public int clickEvent() throws RemoteException, MXException {
      final WebClientEvent event = getWebClientSession().getCurrentEvent();
      // Takes the first column whose id matches the event value, ignoring case, then queues that
      // column's event property against the selected node with the node's eventvalue as the value.
      BaseInstance column = (BaseInstance)CollectionUtils.select(getColumns(), new Predicate() {
         @Override
         public boolean evaluate(Object column) {
            return ((BaseInstance)column).getId().equalsIgnoreCase(event.getValueString());
         }
      }).iterator().next();

      String e = column.getProperty("event");
      WebClientEvent eventToDispatch = new WebClientEvent(e, getSelectedNode().getId(),
               getSelectedNode().getProperty("eventvalue"), getWebClientSession());
      getWebClientSession().queueEvent(eventToDispatch);
      return 1;
   }

   /**
    * fonction permettant de mettre à jour l'arbre avec les nodes correspondant au databean
    */
   @Override
   public int render() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

      // Design mode skips the tree rebuild.
      if(getWebClientSession().getCurrentApp().get("designmode").equals("true")) {
         return super.render();
      }
      // A changed selected node triggers only a base re-render, keeping the existing node tree.
      if(mustUpdateSelectedNode()) {
         setChangedFlag();
         return super.render();
      }
      // Rebuild: node children and the previous root are removed before a new root with a freshly
      // generated id is created.
      if(hasChanged()) {

         deleteDojoTreeNodes();
         if(rootNode != null) {
            WebClientRuntime.getWebClientRuntime().removeControl(rootNode);

            rootNode.cleanup();
         }
         rootNode = (DojoTreeNode)getPage().createRuntimeControlInstance(generateTreeNodeUniqueId(), "dojotreenode",
                  this);

         try {
            // The root object comes from the listener; when it is null the new root gets no
            // prototype or object, and errors are printed while the rebuild goes on.
            MboRemote mbo = getDojoTreeBeanListener().getRootMbo();
            if(mbo != null) {

               DojoTreeNodePrototype proto = getPrototypeForObject(mbo.getThisMboSet().getMboSetInfo().getObjectName());

               rootNode.setPrototype(proto);
               rootNode.setRepresentedObject(mbo);
            }
         }
         catch(RemoteException e) {
            e.printStackTrace();
         }
         catch(MXException e) {
            e.printStackTrace();
         }

         // Owner and datasrc are set before the initialize event is broadcast and the root is
         // rendered.
         rootNode.setOwner(this);

         rootNode.setProperty("datasrc", getDataSource());

         rootNode.broadcastEvent(new WebClientEvent("initialize", rootNode.getId(), null,
                  getWebClientSession()));
         rootNode.render();

         // After the new root is rendered the recorded path is reopened and then cleared in the
         // bean; a failure is printed, skips the clear, and the render still completes.
         try {
            openNodesToOpen();
            ((DojoTreeBean)getDataBean()).clearNodesToOpen();
         }
         catch(Exception e) {
            e.printStackTrace();
         }
      }

      return super.render();
   }

   public int selectNode() throws RemoteException, MXException {
      WebClientEvent event = getWebClientSession().getCurrentEvent();
      String value = (String)event.getValue();
      if(rootNode == null || (selectedNode != null && selectedNode.getId().equalsIgnoreCase(value))) {
         // tree is empty or same row being reselected
         return 1;
      }
      // The found node and each DojoTreeNode ancestor are opened, climbing until the parent is
      // some other kind of control.
      selectedNode = rootNode.findTreeNodeById(value);
      BaseInstance tmpNode = selectedNode;
      while(tmpNode != null) {
         ((DojoTreeNode)tmpNode).openNode();
         tmpNode = tmpNode.getParentInstance();
         if(!(tmpNode instanceof DojoTreeNode)) {
            tmpNode = null;
         }
      }
      // The listener receives the selected node's object and its eventvalue property.
      this.dojoTreeBeanListener.onSelect(selectedNode.getRepresentedObject(), selectedNode.getProperty("eventvalue"));
      return 1;
   }

   public void setDojoTreeBeanListener(DojoTreeBeanListener toSet) {
      this.dojoTreeBeanListener = toSet;
   }

   public DojoTreeBeanListener getDojoTreeBeanListener() {
      return this.dojoTreeBeanListener;
   }

   public HashMap<String, TreeMap<Integer, String[]>> getConditionalProperties(MboRemote representedObject)
            throws RemoteException, MXException {
      // Evaluates the conditions for all collected signature options against the given object,
      // using the current app id in upper case.
      return representedObject.evaluateCtrlConditions(nodesSigoptions,
               getWebClientSession().getCurrentAppId().toUpperCase());

   }

   public List<DojoTreeNode> getCheckedNodes() throws RemoteException, MXException {
      // Breadth-first walk from the root over DojoTreeNode children, collecting checked nodes
      // level by level; only nodes already present as children are visited.
      List<DojoTreeNode> checked = new ArrayList<DojoTreeNode>();
      List<DojoTreeNode> toCheck = new ArrayList<DojoTreeNode>();
      toCheck.add(rootNode);
      while(!toCheck.isEmpty()) {
         DojoTreeNode current = toCheck.remove(0);
         if(current.isChecked()) {
            checked.add(current);
         }
         for(BaseInstance b : current.getChildren()) {
            if(b instanceof DojoTreeNode) {
               toCheck.add((DojoTreeNode)b);
            }
         }
      }
      return checked;
   }

   public int getFetchChildrenSize() {
      return fetchChildrenSize;

   }

   public int getFetchChildrenLimit() {
      return fetchChildrenLimit;
   }

   public MXLogger getLogger() {
      return logger;
   }

   /**
    * Returns false here, so getColumns and clickEvent find columns only when a subclass overrides
    * this.
    */
   public boolean isGrid() {
      return false;
   }
}
