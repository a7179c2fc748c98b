package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import psdi.app.signature.MaxAppsInfo;
import psdi.app.signature.SignatureCache;
import psdi.mbo.MboData;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetData;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfoStatic;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.MenuInstance;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.workflow.WorkflowDirector;
import psdi.workflow.virtual.WFToolBarSetRemote;

/**
 * Toolbar built from data rows holding key attribute, icon, description, location and sequence.
 * The first visibleIcons rows that have a sequence become buttons, and later rows go into a
 * dropdown menu.
 */
public class DynamicToolbar extends ControlInstance
{
   private boolean hasButtons;
   private boolean hasMenu;
   private MboSetData toolbarData;
   private MboSetData tempToolbarData;
   private boolean isQuickPrint;
   private String keyAttribute;
   /**
    * Default of two visible buttons, replaced by the visibleicons property on each render.
    */
   int visibleIcons = 2;
   /**
    * Set by preRender and cleared by render once the toolbar has been rebuilt.
    */
   private boolean changed;
   String renderedOnTab;
   String mboName;
   /**
    * Assigned only in accessibility mode, otherwise stays 0.
    */
   private int accessibleTBNumber = 0;

   public void initialize()
   {
      this.mboName = getProperty("mboname");
      // The mboname property must be set. equalsIgnoreCase on a null name throws.
      this.isQuickPrint = this.mboName.equalsIgnoreCase("quickprint");
      this.keyAttribute = getProperty("keyattribute");
      buildButtonList();
   }

   /**
    * Fills tempToolbarData. A non-persistent set reached from the app's current record takes
    * priority over a query on the mboname set. After an error the data may stay null, which render
    * treats as having no buttons.
    */
   private void buildButtonList()
   {
      try
      {
         AppInstance app = getPage().getAppInstance();
         
         if (getWebClientSession().getAccessibilityMode()){
            // Runs on every build, so a toolbar that rebuilds in preRender takes a new number each
            // time.
            accessibleTBNumber = app.getNextToolbarNumber();
         }
         
         tempToolbarData = getToolbarDefinitionFromNonpersistentSet();
         
         if (tempToolbarData == null)
         {
            String[] attributes = null;
            
            // Quick print rows also carry quickprinttype, which is appended to event values and
            // control ids.
            if (isQuickPrint)
               attributes = new String[] {this.keyAttribute, "toolbaricon", "description", "toolbarlocation", "toolbarsequence", "quickprinttype"};
            else
               attributes = new String[] {this.keyAttribute, "toolbaricon", "description", "toolbarlocation", "toolbarsequence"};
            
            MboSetRemote mboSetRemote = getWebClientSession().getMXSession().getMboSet(this.mboName);
            
            // a quick print set without an app name gets the current app's id
            if (this.isQuickPrint && mboSetRemote.getApp() == null)
            {
               mboSetRemote.setApp(app.getId());
               mboSetRemote.reset();
            }

            if (mboSetRemote != null)
            {               
               if (!this.isQuickPrint)
               {
                  // Rows are limited to the current app by exact match and ordered by
                  // toolbarsequence. reset re-runs the query with these settings.
                  mboSetRemote.setQbe("appname", app.getId());
                  mboSetRemote.setQbeExactMatch(true);
                  mboSetRemote.setOrderBy("toolbarsequence");
                  mboSetRemote.reset();
               }
               // The key attribute is checked against the set's metadata before reading. An
               // unknown attribute leaves the data null.
               MboValueInfoStatic mboStatic = mboSetRemote.getMboValueInfoStatic(this.keyAttribute);
               if (mboStatic != null)
                  tempToolbarData = mboSetRemote.getMboSetData(0, 50, attributes);
               else
               {
                  System.out.println("Invalid keyattribute: '" + this.keyAttribute + "' specified in control:" + getId());
               }
               
               mboSetRemote.cleanup(); 
            }
         }
      }
      catch (MXException ex)
      {
         System.out.println(ex.getMessage());
      }
      catch (RemoteException ex)
      {
         ex.printStackTrace();
      }
   }
   
   /**
    * Returns null when npmboname is unset, there is no current record, the set cannot be obtained,
    * or an exception occurs.
    */
   private MboSetData getToolbarDefinitionFromNonpersistentSet()
   {  
      MboSetData npToolbarData = null;
      
      try {
         String npMboName = getProperty("npmboname");
         
         if (WebClientRuntime.isNull(npMboName)) return null;
         
         String[] attributes = new String[] {this.keyAttribute, "toolbaricon", "description", "toolbarlocation", "toolbarsequence"};
         
         MboSetRemote mboSetRemote = null;
         
         MboRemote mboRemote = getPage().getAppInstance().getAppBean().getMbo();
         
         if (mboRemote != null) 
         {
            mboSetRemote = mboRemote.getMboSet(npMboName);
            
            // For WFTOOLBAR, the set is first updated with the current workflow process name
            // before its rows are read.
            if ("WFTOOLBAR".equalsIgnoreCase(npMboName)) {
               WorkflowDirector director = getWebClientSession().getWorkflowDirector();
               if (director != null) {
                  MboRemote instance = director.getInstance();
                  if (instance != null) {
                     String pName = instance.getString("PROCESSNAME");      
                     if (pName != null) 
                     { 
                        ((WFToolBarSetRemote)mboSetRemote).updateProcessStatus(pName, true);
                     }
                  }   
               }
            }
         }
         
         if (mboSetRemote == null) return null;
         
         mboSetRemote.setQbeExactMatch(true);
         MboValueInfoStatic mboStatic = mboSetRemote.getMboValueInfoStatic(this.keyAttribute);
         
         if (mboStatic != null)
         {
            npToolbarData = mboSetRemote.getMboSetData(0, 50, attributes);
         }
         else
         {
            System.out.println("Invalid keyattribute: '" + this.keyAttribute + "' specified in control:" + getId());
         }
         
      } 
      catch (MXException e)
      {         
         if (getWebClientSession().getDebug())
         {
            // With debug on, a missing relationship prints only its message, and other errors
            // print a stack trace.
            if (e.getErrorGroup().equals("system") && e.getErrorKey().equals("norelationship"))
            {
               System.err.println(e.getMessage());
            }
            else
            {
               e.printStackTrace();
            }
         }
      }
      catch (RemoteException e)
      {
         e.printStackTrace();
      }
      
      return npToolbarData;
   }
   
   /**
    * Check to see if the button data has changed.  If a button differs,
    * the toolbar is reloaded.  Also checks whether each button needs to be
    * rendered on the current tab.
    */
   public boolean wasChanged()
   {
      boolean result = false;
      
      if (this.toolbarData == null) // these have not been rendered yet
         return true;

      if (this.tempToolbarData == null
            || this.toolbarData.getMboDataCount() != this.tempToolbarData.getMboDataCount()) // did the number of buttons change?
         return true;

      for (int i = 0; i < this.toolbarData.getMboDataCount(); i++)
      {
         MboData buttonData = this.toolbarData.getMboData(i);
         MboData tempButtonData = this.tempToolbarData.getMboData(i);

         // if a description has changed now we know the button changed
         if (!buttonData.getMboValueData("description").getData().equals(
               tempButtonData.getMboValueData("description").getData()))
         {
            result = true;
            break;
         }

         // now the same for keyattribute
         if (!buttonData.getMboValueData(this.keyAttribute).getData().equals(
               tempButtonData.getMboValueData(this.keyAttribute).getData()))
         {
            result = true;
            break;
         }

         // now the same for icon
         if (!buttonData.getMboValueData("toolbaricon").getData().equals(
               tempButtonData.getMboValueData("toolbaricon").getData()))
         {
            result = true;
            break;
         }

         // same for sequence
         if (!buttonData.getMboValueData("toolbarsequence").getData().equals(
               tempButtonData.getMboValueData("toolbarsequence").getData()))
         {
            result = true;
            break;
         }

         // if all those checks passed, need to see if the record's current
         // tab display has changed.  For example, user created new record
         // and now the item should be displayed regardless of the location
         if (isToBeDisplayedOnCurrentTab(buttonData.getMboValueData("toolbarlocation").getData()) != ControlInstance
               .isToBeDisplayedOnTab(this.renderedOnTab, tempButtonData.getMboValueData("toolbarlocation").getData()))
         {
            result = true;
            break;
         }
      }

      if (result)
      {
         reloadToolbar();
      }

      return result;
   }

  public int render() throws java.lang.NoSuchMethodException,
                             java.lang.IllegalAccessException,
                             java.lang.reflect.InvocationTargetException
  {
    boolean isDropdownMenuEnabled = false;
    
    // Returns 1 without rebuilding when neither the framework nor preRender flagged a change.
    if (!this.needsRender() && !this.changed)
    {
      return 1;
    }
    
    boolean addToMenu = false;
    
    // needed to know what tab type it was rendered on so we don't need
    // to render again when the tab displays only change
    this.renderedOnTab = (String)getPage().get("currentapptabtype");
    
    // Old buttons are removed first so a rebuild never leaves stale ones behind.
    this.clearChildren();

    // The rendered data becomes the baseline that wasChanged compares against next time.
    this.toolbarData = this.tempToolbarData;
    
    int toolbarDataCount = 0;
    
    // did we find any buttons?
    if (this.toolbarData != null)
       toolbarDataCount = this.toolbarData.getMboDataCount();
    else
    {
      // With no data, the empty toolbar is rendered and the change flag cleared.
      this.changed = false;
      this.setChangedFlag();
      return super.render();
    }

    String itemText = "";
    String tabDisplay = "";
    String itemValue = "";
    String itemImage = "";
    String itemSequence = "";
    String itemPrintType = "";
    
    String itemEvent = getProperty("mxevent");
    
    String maxButtons = getProperty("visibleicons");
    
    if (!WebClientRuntime.isNull(maxButtons))
    {
      // A non-numeric visibleicons value throws NumberFormatException.
      visibleIcons = Integer.parseInt(maxButtons);
    }
    
    /**
     * Create a new child instance for each of the toolbar rows.
     */
    int buttonCount = 0;
    
    for (int buttonRow = 0; buttonRow < toolbarDataCount; buttonRow++)
    {
       MboData buttonData = this.toolbarData.getMboData(buttonRow);
       
       if (this.isQuickPrint) 
          itemPrintType = "_" + buttonData.getMboValueData("quickprinttype").getData();
       
       itemText = buttonData.getMboValueData("description").getData();
       itemValue = buttonData.getMboValueData(this.keyAttribute).getData();
       if (this.isQuickPrint)
          itemValue = stripNonNumeral(itemValue);
       itemImage = buttonData.getMboValueData("toolbaricon").getData();
       tabDisplay = buttonData.getMboValueData("toolbarlocation").getData();
       itemSequence = buttonData.getMboValueData("toolbarsequence").getData();
       
       // if the sequence is not blank then we display these, otherwise
       // skip it
       if (!itemSequence.equals(""))
       {
          buttonCount++;
          
          // only add a button if it's within the visible icons count
          if (buttonCount <= visibleIcons)
          {
             // create a new button
            ControlInstance button =
               getPage().createRuntimeControlInstance(":" + itemEvent + "_" + itemValue + "_" + itemPrintType + ":", "toolbarbutton", this);
            
            button.setProperty("text", itemText);
            button.setProperty("key", itemValue);
            button.setProperty("image", itemImage);
            button.setProperty("mxevent", itemEvent);
            
            // intervene when it's a request for a workflow to be routed
            handleWFButtonForRecordLock(itemEvent);
            
            button.setProperty("tabdisplay", tabDisplay);
            button.setProperty("buttontype", "dyntoolbar");
            // Key and print type together, e.g. "42" and "_PDF" give "42_PDF".
            button.setProperty("eventvalue", itemValue+itemPrintType);
            button.setChangedFlag();
            
            if (needsRender())
            {
               button.setNeedsRender(true);
            }
            
            this.hasButtons = true;
          }
          else
          {
            // if the button is to be shown based on the tab, it means
            // menu is to be shown
            addToMenu = isToBeDisplayedOnCurrentTab(tabDisplay);
            if ( addToMenu )
            {
               isDropdownMenuEnabled = true;               
            }
          }          
       }
    }
    
    // if there are more than visible icons number of rows, we create the
    // menu arrow button
    if (buttonCount > visibleIcons)
    {
       //add a menu button
       ControlInstance menuButton =
          getPage().createRuntimeControlInstance((this.getId()+"_menubutton"), "toolbarbutton", this);

       String[] menuParams = { this.getProperty("label") };

       menuButton.setProperty("text", getWebClientSession().getMessage("jspmessages", "extendstomenu", menuParams));
       menuButton.setProperty("key", "");
       menuButton.setProperty("image", "dynamicmenudrop.gif");
       menuButton.setProperty("buttontype", "dyntoolbarmenu");
       menuButton.setProperty("mxevent", "showmenu");
       menuButton.setProperty("eventvalue", "dynamictoolbar");
       menuButton.setProperty("mxevent", "showmenu");
       menuButton.setProperty("cssclass", "tbbma");

       // A tabdisplay of NONE hides the menu button when no overflow row is visible on the current
       // tab.
       if ( !isDropdownMenuEnabled )
       {
          // If no buttons in the menu , hide the menu by setting 'NONE' to tabdisplay
          menuButton.setProperty("tabdisplay", "NONE");
       }

       // separator after the menu button
       ControlInstance menuButtonSeparator =
          getPage().createRuntimeControlInstance((this.getId()+"_menubuttonsep"), "toolbarbutton", this);          
       menuButtonSeparator.setProperty("buttontype", "toolbar");
       menuButtonSeparator.setProperty("text", "");
       
       menuButton.setChangedFlag();
       
       if (needsRender())
       {
          menuButton.setNeedsRender(true);
       }
       
       this.hasMenu = true;
    }

    this.changed = false;

    this.setChangedFlag();
    
    return super.render();
  }
  
  /*
   *  Check if the event routes or stops a workflow, then we display / undisplay the control
   * */
  private void handleWFButtonForRecordLock(String itemEvent)
  {
    // Only ROUTEWF and STOPWF change anything. The display property is set on the toolbar itself,
    // so the last such row decides.
    if (itemEvent.equalsIgnoreCase("ROUTEWF") || itemEvent.equalsIgnoreCase("STOPWF"))
    {
       try
       {
          MboRemote mboRemote = getPage().getAppInstance().getAppBean().getMbo();

          if (mboRemote != null) 
          {
             MaxAppsInfo mai = null;
             
             mai = ((SignatureCache)MXServer.getMXServer().getFromMaximoCache("SIGNATURE")).getMaxAppsCache((getPage().getAppInstance().getId()).toUpperCase());
             
             boolean isAppLockEnabled = mai != null ? mai.isLockEnabled() : false;       
             
             // With app locking on, the control shows only when the record is locked by this user.
             // A new record still allows ROUTEWF.
             if (isAppLockEnabled && (!mboRemote.isLocked(true) || !mboRemote.isMboLockedByMe()))
             {
                // If we are on new record, allow routeWF 
                if (itemEvent.equalsIgnoreCase("ROUTEWF") && mboRemote.isNew())
                   setProperty("display", "true");
                else 
                   setProperty("display", "false");
             }
             else
                setProperty("display", "true");
             
          }
       }
       catch (RemoteException e)
       {
          e.printStackTrace();
       }
       catch (MXException e)
       {
          e.printStackTrace();
       }
    }
  }
  /**
   * Reloads the Toolbar data.
   */
  public void reloadToolbar()
  {
    // Only data from the non-persistent set triggers a reload. If there is none, the toolbar is
    // left unchanged.
    MboSetData newToolbarData = this.getToolbarDefinitionFromNonpersistentSet();
    
    if (newToolbarData != null)
    {
       ListIterator<BaseInstance> children = this.getChildren().listIterator();
       
       while (children.hasNext())
       {
          ControlInstance child = (ControlInstance)children.next();
          
          if (child.isGenerated())
          {
             // Generated children are removed through the iterator so the child list can change
             // during the loop.
             children.remove();
             child.cleanup();
          }
       }
       
       this.toolbarData = newToolbarData;
       setNeedsRender(true);
    }
  }
  /**
   * gets the menu options.
   * @return ArrayList
   */
  public ArrayList<MenuInstance> getMenuOptions()
  {
    String itemPrintType = "";
    String keyAttribute = this.getProperty("keyattribute");

    ArrayList<MenuInstance> menus = new ArrayList<MenuInstance>();
    // create a menu
    
    MenuInstance menu = new MenuInstance(this.getId()+"+menu", false, "", this, "southwest", "", true, null);
    
    // Needs toolbarData from a previous render. Menu items start after the first visibleIcons
    // rows that have a sequence.
    int toolbarDataCount = this.toolbarData.getMboDataCount();
    
    String mxEvent = this.getProperty("mxevent");
    
    int sequencedRows = 0;
    
    for (int menuItems = 0; menuItems < toolbarDataCount; menuItems++)
    {      
       MboData buttonData = this.toolbarData.getMboData(menuItems);
       String itemSequence = buttonData.getMboValueData("toolbarsequence").getData();
       
       // sequence was blank, so this item is not a dynamic button
       if (!WebClientRuntime.isNull(itemSequence) && ++sequencedRows > visibleIcons)
       {
          String tabDisplay = buttonData.getMboValueData("toolbarlocation").getData();

          // check tab displays
          boolean toBeAdded = isToBeDisplayedOnCurrentTab(tabDisplay);
          
          if ( toBeAdded )
          {
             try{
               // convert the toolbar location to its internal value
               tabDisplay = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("TOOLBARLOCATIONS", tabDisplay);
             }
             catch (Exception err){

             }
             
             if (this.isQuickPrint)
               itemPrintType = "_" + buttonData.getMboValueData("quickprinttype").getData();
             
             // this is a new menu item.  I don't want to create a menu control instance
             Map<String, String> menuItem = new HashMap<String, String>();
             
             // The row index keeps ids unique even when two rows share a key.
             menuItem.put("id", this.getId() + "_" + buttonData.getMboValueData(keyAttribute).getData() + "_" + menuItems);
             menuItem.put("key", mxEvent);
             String menuKey = buttonData.getMboValueData(keyAttribute).getData();
             if (this.isQuickPrint)
                menuKey = stripNonNumeral(menuKey);
             menuItem.put("eventvalue", menuKey + itemPrintType);
             menuItem.put("tabdisplay", tabDisplay);
             menuItem.put("image", buttonData.getMboValueData("toolbaricon").getData());
             menuItem.put("label", buttonData.getMboValueData("description").getData());
             menuItem.put("mxevent", mxEvent);
             menuItem.put("text", buttonData.getMboValueData("description").getData());
             menuItem.put("menuparent", menu.getId());
             menuItem.put("quickprinttype", itemPrintType);
             
             menu.addMenuItem(menuItem);
          }
       }
    }
    
    menus.add(menu);
    
    return menus;
  }

  
  /**
   * Method hasButtons.
   * @return boolean
   */
  public boolean hasButtons()
  {
    // Both flags are only ever set to true, so once shown the toolbar keeps reporting buttons.
    return this.hasButtons || this.hasMenu;
  }
  
  public boolean preRender()
  {
     // if the "control" is a quick print
     if (this.isQuickPrint)
     {
        this.changed = wasChanged();
        return this.changed;
     }
     else
     {
         this.buildButtonList();
         this.changed = wasChanged();
     }

     return this.changed;
  }


  
   /**
    * strips the non-numeric characters from a string
    * 
    * @param - String reportNum -- the string to remove chars from
    * @return String reportNum -- the string sans non-numerals
    */
   private String stripNonNumeral(String reportNum)
   {
      // Only ASCII digits are kept.
      String validChars = "0123456789";
      
      StringBuilder tempNum = new StringBuilder(reportNum.length());
      
      for (int i = 0; i < reportNum.length(); i++)
      {
         if (validChars.indexOf(reportNum.charAt(i)) > -1)
            tempNum.append(reportNum.charAt(i));
      }
      
      reportNum = tempNum.toString();
      
      return reportNum;
   }
   
   public int getToolbarNumber() {
      return accessibleTBNumber;
   }
}
