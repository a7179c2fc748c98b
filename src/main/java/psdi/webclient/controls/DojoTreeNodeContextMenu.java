/*
 * Defines one context-menu entry of a tree node, serialized to JSON from its label, event, event
 * value and icon properties. Its signature option check never hides the entry but can make a
 * hidden one visible. When an option is set and a data source is available it defers to the base
 * check. Otherwise it evaluates access and the conditional display property against the parent
 * node's object. Condition properties are computed once and cached for the entry's lifetime.
 */
package psdi.webclient.controls;

import com.ibm.json.java.JSONObject;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.ConditionalUIHelper;

public class DojoTreeNodeContextMenu extends ControlInstance {

   public static final String DOJO_TREENODE_CONTEXTMENU_LABEL = "label";
   public static final String DOJO_TREENODE_CONTEXTMENU_MXEVENT = "mxevent";
   public static final String DOJO_TREENODE_CONTEXTMENU_EVENTVALUE = "eventvalue";
   public static final String DOJO_TREENODE_CONTEXTMENU_ICON = "icon";

   /**
    * Cached conditional properties for this entry's signature option; once filled they are
    * returned unchanged, even if the parent node's object changes.
    */
   private HashMap<String, String> conditionProperties;

   public void setPrototype(DojoTreeNodeContextMenuPrototype contextMenu) {
   }

   public JSONObject toJSON() {
      JSONObject res = new JSONObject();
      res.put(DOJO_TREENODE_CONTEXTMENU_LABEL, getProperty(DOJO_TREENODE_CONTEXTMENU_LABEL));
      res.put(DOJO_TREENODE_CONTEXTMENU_MXEVENT, getProperty(DOJO_TREENODE_CONTEXTMENU_MXEVENT));
      res.put(DOJO_TREENODE_CONTEXTMENU_EVENTVALUE, getProperty(DOJO_TREENODE_CONTEXTMENU_EVENTVALUE));
      res.put(DOJO_TREENODE_CONTEXTMENU_ICON, getProperty(DOJO_TREENODE_CONTEXTMENU_ICON));
      return res;
   }

   @Override
   protected void sigOptionCheck() {
      // ignored in design mode
      if(getWebClientSession().getDesignmode()) {
         return;
      }
      String sigoption = getProperty("sigoption");
      AppInstance app = getWebClientSession().getCurrentApp();
      if(!WebClientRuntime.isNull(sigoption)) {
         boolean visible = isVisible();
         String datasrc = getDataSource();
         String sigoptionDatasrc = getProperty("sigoptiondatasrc");
         boolean useNative = false;

         // The signature option data source defaults to the control's own data source; only when
         // both are unset does the method evaluate access itself instead of calling the base
         // check.
         if(WebClientRuntime.isNull(sigoptionDatasrc)) {
            sigoptionDatasrc = datasrc;
         }
         useNative = !WebClientRuntime.isNull(sigoptionDatasrc);
         if(useNative) {
            // base impl using bean's check...
            super.sigOptionCheck();
         }
         else {
            try {
               boolean access = false;
               boolean checked = false;
               if(datasrc != null && datasrc.toUpperCase().equals("SEARCHMORE")) {
                  access = app.hasSigOptionAccess(sigoption);
                  checked = true;
               }
               if(!checked) {
                  DataBean dataBean = app.getDataBean(sigoptionDatasrc);
                  access = hasSigOptionAccess(sigoption, dataBean, 0);
               }
               // With access granted the entry is made visible unless the conditional display
               // property is exactly the string false.
               if(access) {
                  HashMap<String, String> conditionalProps = getConditionProperties(sigoption);

                  // stay hidden when the conditional display property is false
                  boolean keepInvisible = false;
                  if(conditionalProps != null) {
                     String display = conditionalProps.get("display");
                     keepInvisible = "false".equals(display);
                  }

                  if((keepInvisible == false) && (visible == false)) {
                     setVisibility(true);
                     setChangedFlag();
                  }

                  // Conditional properties are applied only when access came from the data bean
                  // check.
                  if(!checked) {
                     setConditionalProperties(conditionalProps);
                  }
               }
            }
            catch(Exception e) {
               System.out.println("\nError evaluating sigoption " + sigoption + " on the control " + getId() + " in the app " + app.getId());
               System.out.println(e.toString());
               e.printStackTrace();
            }
         }
      }
   }

   private HashMap<String, String> getConditionProperties(String sigoption) throws RemoteException, MXException {
      // Returns the cache without recomputing, so after a non-null result the argument no longer
      // matters.
      if(conditionProperties != null) {
         return conditionProperties;
      }
      if(sigoption == null) {
         return null;
      }
      // The parent must be a DojoTreeNode; its represented object supplies the conditions.
      MboRemote representedObject = ((DojoTreeNode)this.getParentInstance()).getRepresentedObject();

      // The argument is upper-cased before being compared with the returned keys, while the set
      // passed to the evaluation holds the raw sigoption property.
      sigoption = sigoption.toUpperCase();
      Map<String, HashMap<String, String>> sioOptionProps = null;

      HashSet<String> s = new HashSet<String>();
      s.add(getProperty("sigoption"));
      HashMap<String, TreeMap<Integer, String[]>> ctrlConds = representedObject.evaluateCtrlConditions(s,
               getWebClientSession().getCurrentAppId().toUpperCase());

      if(ctrlConds != null) {
         sioOptionProps = new HashMap<String, HashMap<String, String>>();
         ConditionalUIHelper helper = getWebClientSession().getConditionalUIHelper();
         // Properties are built for each returned option, but only the one whose key equals the
         // upper-cased option is cached; if none matches, null is returned and the next call
         // evaluates again.
         for(Map.Entry<String, TreeMap<Integer, String[]>> entry : ctrlConds.entrySet()) {
            String sigOpt = entry.getKey();
            HashMap<String, String> sigProps = helper.getPropsFromPropertyCache(sigOpt, entry.getValue());
            sioOptionProps.put(sigOpt, sigProps);
            if(sigOpt.equals(sigoption)) {
               conditionProperties = sigProps;
            }
         }
      }

      return conditionProperties;
   }
}
