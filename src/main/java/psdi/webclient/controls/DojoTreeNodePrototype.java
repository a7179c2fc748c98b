/*
 * Describes one node type of a tree control, built from a configuration instance by
 * prototypeForNode. That method reads the node's object name and walks its children: relation
 * children become relation entries, and attribute children become both an ordered attribute list
 * and an attribute-to-column map. The node's image, separator, CSS, display and signature-option
 * properties are then copied onto the new instance. After creation the instance is read through
 * its getters; only changeRootNodeObjectName alters it, and only while it still holds the root
 * placeholder name.
 */
package psdi.webclient.controls;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import psdi.webclient.system.controller.BaseInstance;

class DojoTreeNodePrototype
{
  private String                 openFolderImage;
  private String                 folderImage;
  private String                 image;
  private String                 attributeSeparator;
  private String                 objectName;
  private List<String>           attributes;
  /**
   * Each entry is either {relation} or {relation, sort}, so readers must check the array length
   * before reading index 1.
   */
  private List<String[]>         relations;
  private String                 textCSS;
  private String                 display;
  private String                 sigOption;
  private String                 sigOptionDataSrc;
  private String                 eventValue;
  
  /**
   * Keyed by data attribute, holding the column name; it is filled in step with attributes, so
   * each attribute normally has one entry here.
   */
  private Map<String, String >     gridMapping;
  private List<DojoTreeNodeContextMenuPrototype> contextMenu;

  /**
   * Each shorter constructor passes a default to the next: an empty name, an empty list, an empty
   * Hashtable, an empty relation list, null sigOption and sigOptionDataSrc, then an empty
   * eventValue.
   */
  public DojoTreeNodePrototype()
  {
    this("");
  }

  public DojoTreeNodePrototype( String objectName )
  {
    this(objectName, new ArrayList());
  }

  public DojoTreeNodePrototype( String objectName, List<String> attributes )
  {
    this(objectName, attributes, new Hashtable());
  }

  public DojoTreeNodePrototype( String objectName, List<String> attributes, Map<String, String>  mapping)
  {
    this(objectName, attributes, mapping, new ArrayList());
  }

  public DojoTreeNodePrototype( String objectName, List<String> attributes, Map<String, String> mapping, List<String[]> relations)
  {    
    this(objectName, attributes, mapping, relations, null);
  }

  public DojoTreeNodePrototype( String objectName, List<String> attributes, Map<String, String> mapping, List<String[]> relations, String sigOption)
  {
    this(objectName, attributes, mapping, relations, sigOption, null);
  }

  public DojoTreeNodePrototype( String objectName, List<String> attributes, Map<String, String> mapping, List<String[]> relations, String sigOption, String sigOptionDataSrc)
  {
    this(objectName, attributes, mapping, relations, sigOption, sigOptionDataSrc, "");
  }
  
  public DojoTreeNodePrototype( String objectName, List<String> attributes, Map<String, String> mapping, List<String[]> relations, String sigOption, String sigOptionDataSrc, String eventValue)
  {
    // The lists and map are stored by reference, so later changes by the caller show through the
    // getters. Image, separator, textCSS and display stay null unless prototypeForNode sets them.
    this.objectName = objectName;
    this.attributes = attributes;
    this.gridMapping   = mapping;
    this.relations  = relations;
    this.sigOption  = sigOption;
    this.sigOptionDataSrc  = sigOptionDataSrc;
    this.eventValue = eventValue;
  }

  public String getObjectName()
  {
    return objectName;
  }

  public List<String> getAttributes()
  {
    return attributes;
  }

  public List<String[]> getRelations()
  {
    return relations;
  }

  /**
   * @return the openFolderImage
   */
  public String getOpenFolderImage() {
    return openFolderImage;
  }

  /**
   * @return the folderImage
   */
  public String getFolderImage() {
    return folderImage;
  }

  /**
   * @return the image
   */
  public String getImage() {
    return image;
  }

  /**
   * @return the attributeSeparator
   */
  public String getAttributeSeparator() {
    return attributeSeparator;
  }

  public String getSigOption()
  {
    return sigOption;
  }

  public String getEventValue()
  {
      return eventValue;
  }
  
  /**
   * @return the gridMapping
   */
  public Map<String, String> getMapping() {
    return gridMapping;
  }

  public static DojoTreeNodePrototype prototypeForNode( BaseInstance node )
  {
    String objectName = node.getProperty("objectname");

    // A missing or all-whitespace name becomes the placeholder that changeRootNodeObjectName later
    // looks for.
    if (objectName == null || objectName.trim().length() == 0)
    {
      objectName = "___ROOTNODE___";
    }

    List<String> attributes       = new ArrayList();
    List<String[]> relations      = new ArrayList();
    // Hashtable rejects null keys and values, so an attribute child lacking either dataattribute
    // or column makes put throw NullPointerException.
    Map<String, String> mapping   = new Hashtable();
    
    for (BaseInstance relOrAttrorCM: node.getChildren())
    {
      if (relOrAttrorCM.getType().equals("dojotreenoderelation"))
      {
        String relName = relOrAttrorCM.getProperty("relation");
        String sortName = relOrAttrorCM.getProperty("sort");

        // An empty sort string counts as no sort, giving a one-element entry.
        if (sortName != null && sortName.length() > 0) 
        {
          relations.add(new String[] {relName, sortName});
        }
        else
        {
          relations.add(new String[] {relName});
        }
      }
      else if (relOrAttrorCM.getType().equals("dojotreenodeattribute"))
      {
        mapping.put(relOrAttrorCM.getProperty("dataattribute"), relOrAttrorCM.getProperty("column"));
        // The list keeps child order and duplicates. For the same data attribute with columns A
        // then B, the list holds it twice and the map keeps only B.
        attributes.add(relOrAttrorCM.getProperty("dataattribute"));
      }
      else if (relOrAttrorCM.getType().equals("contextmenu"))
      {
        // context menu children are not processed
      }
    }

    // The four-argument constructor leaves sigOption and sigOptionDataSrc null and eventValue
    // empty; the assignments below replace all three with the node's properties, which may
    // themselves be null.
    DojoTreeNodePrototype res = new DojoTreeNodePrototype(objectName, attributes, mapping, relations);

    res.attributeSeparator = node.getProperty("separator");
    res.image              = node.getProperty("image");

    res.folderImage        = node.getProperty("folderimage");
    res.openFolderImage    = node.getProperty("openfolderimage");
    res.textCSS         = node.getProperty("textcss");
    res.display  = node.getProperty("display");
    res.sigOption  = node.getProperty("sigoption");
    res.sigOptionDataSrc  = node.getProperty("sigoptiondatasrc");
    res.eventValue  = node.getProperty("eventvalue");
    
    return res;
  }

  public String getTextCSS()
  {
    return textCSS;
  }

  public String getDisplay()
  {
    return display;
  }

  /**
   * @return the sigOptionDataSrc
   */
  public String getSigOptionDataSrc() {
    return sigOptionDataSrc;
  }

  public void changeRootNodeObjectName(String newObjectName)
  {
    // The comparison ignores case, so only a node that got the placeholder name is renamed; any
    // other name is left unchanged.
    if (objectName.equalsIgnoreCase("___ROOTNODE___"))
    {
        objectName = newObjectName;
    }
  }
  
  public boolean hasContextMenu()
  {
      return contextMenu != null;
  }
  
  public List<DojoTreeNodeContextMenuPrototype> getContextMenu()
  {
      return contextMenu;
  }
  
}
