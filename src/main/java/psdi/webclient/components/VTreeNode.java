/*
 * Models one row of a tree display as a node in a linked tree: each node points to its parent, its
 * first child and its next sibling, and holds an ordered list of positioned widgets plus a
 * property table. The make* methods build a whole row at once, placing widgets left to right from
 * x 15 and advancing by each column width plus a 10-pixel gap. Data rows then stretch the
 * selection widget and add a one-pixel rule out to the right edge found by getFarRight. Children
 * are appended through addChild, which walks the sibling chain to its end, and clearOldChilren
 * drops the chain before a rebuild. setMakeFGColor must be called before makeTextOnlyNode or
 * makeCheckboxNode for its color to reach their column text.
 */
package psdi.webclient.components;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.webclient.system.session.WebClientSession;

public class VTreeNode {
	
	/*	Widget Types:
	 * 		text
	 * 		textbox
	 * 		image
	 * 		expand
	 * 		selection
	 */	
	public class rowWidget{
		/**
		 * Holds one of the type strings passed by the add*Widget methods; key may be null and is
		 * what getWidgetByKey matches on.
		 */
		public String type;
		public String key;
		public int left;
		public int width;
		public int height;
		public int top;
		public String backgroundColor;
		public String foregroundColor;
		public String contents;
		public String styleAdditions;
		public String helpText;
		
		/**
		 * Positions are pixels within the row; contents holds the label text, the image file name
		 * or the textbox value, depending on type.
		 */
		public rowWidget(
				String type, 
				String key,
				int left, 
				int width, 
				int height, 
				int top, 
				String backgroundColor, 
				String foregroundColor, 
				String contents,
				String styleAdditions,
				String hTxt
		){
			this.type=type;
			this.key=key;
			this.left=left;
			this.width=width;
			this.height=height;
			this.top=top;
			this.backgroundColor=backgroundColor;
			this.foregroundColor=foregroundColor;
			this.contents=contents;
			this.styleAdditions=styleAdditions;
			this.helpText=hTxt;
		}
	}
	/**
	 * Order matters for the index-based accessors: addSelectionAreaWidget inserts at index 0,
	 * shifting every widget added before it up by one.
	 */
	public List<rowWidget> widgets;
	public int rowIndex;
	/**
	 * make*Node methods seed sortfield, sortasc (true) and filter (false) here, and makeTextFilter
	 * reads filter values from the parent's table by field name.
	 */
	public Hashtable properties;
	public String nodeId;
	/**
	 * Applied as the foreground color of column text by makeTextOnlyNode and makeCheckboxNode;
	 * null leaves it unset.
	 */
	public String makeFGColor;
	/**
	 * Depth below the root, fixed at construction: 0 with no parent, otherwise the parent's level
	 * plus one.
	 */
	public int level;
	public boolean hasChildren;
	public boolean expanded;
	public boolean selectable;
	
	public VTreeNode parentNode;
	/**
	 * Only the first child; further children hang off its nextSibling chain.
	 */
	public VTreeNode childNode;
	public VTreeNode nextSibling;
		
	//constructor
	public VTreeNode(String nodeId, VTreeNode parent)
	{
		childNode = null;		
		nextSibling = null;
		level=0;
		hasChildren=false;
		expanded=false;
		selectable = true;
		widgets = new ArrayList<rowWidget>();
		rowIndex=0;
		properties = new Hashtable();
		makeFGColor = null;
		// The exception is caught at once, so a null nodeId only prints a stack trace and the node
		// is still built with a null id.
		try {
			if ( nodeId == null )
				throw new MXApplicationException("plusavtreeerr" , "nodeIDNull" , new String[]{});
		} catch (MXApplicationException e) {
			e.printStackTrace();
		}
		this.nodeId=nodeId;
		this.parentNode=parent;
		if ( parent != null )
			this.level = parent.level + 1;
	}
	
	/**
	 * The index accessors throw IndexOutOfBoundsException for an index outside the widget list.
	 */
	public String getWidgetType(int index){
		return widgets.get(index).type;
	}
	public String getWidgetKey(int index){
		return widgets.get(index).key;
	}
	public int getWidgetLeft(int index){
		return widgets.get(index).left;
	}
	public int getWidgetWidth(int index){
		return widgets.get(index).width;
	}
	public int getWidgetHeight(int index){
		return widgets.get(index).height;
	}
	public int getWidgetTop(int index){
		return widgets.get(index).top;
	}
	public String getWidgetBGColor(int index){
		return widgets.get(index).backgroundColor;
	}
	public String getWidgetFGColor(int index){
		return widgets.get(index).foregroundColor;
	}
	public String getWidgetContents(int index){
		return widgets.get(index).contents;
	}
	public String getWidgetStyleAdd(int index){
		return widgets.get(index).styleAdditions;
	}
	public String getWidgetHelpText(int index){
		return widgets.get(index).helpText;
	}
	
	public void setWidgetContents( int index, String newContents ){
		widgets.get(index).contents = newContents;
	}
	public void setWidgetStyleAdd( int index, String newStyle ){
		widgets.get(index).styleAdditions = newStyle;
	}
	
	public void addExpandHandleWidget(int left, int width )
	{
		// The expand handle has no key, so getWidgetByKey never returns it.
		widgets.add( new rowWidget("expand",null,left,width,0,0,null,null,null,null,null) );
	}
	
	public void addTextWidget( String key, int left, int width, int height, int top, 
							   String bgcolor, String fgcolor, String contents, String styleAdd )
	{
		widgets.add( new rowWidget("text",key,left,width,height,top,bgcolor,fgcolor,contents,styleAdd,null) );
	}
	
	public void addSelectionAreaWidget( int left, int width )
	{
		// Inserted at the front so the selection area is always first, whenever it is added.
		widgets.add( 0, new rowWidget("selection","selection",left,width,0,0,null,null,null,null,null) );
	}
	
	public void addImageWidget( String key, int left, int width, int top, String imageFileName, String hTxt )
	{
		widgets.add( new rowWidget("image",key,left,width,0,top,null,null,imageFileName,null,hTxt) );
	}
	
	public void addTextboxWidget( String key, int left, int width, int top, String value )
	{
		widgets.add( new rowWidget("textbox",key,left,width,0,top,null,null,value,null,null) );
	}
	
	/**
	 * Returns the last node on startNode's nextSibling chain, or startNode itself if it has no
	 * next sibling; startNode must not be null.
	 */
	public VTreeNode findLastSibling( VTreeNode startNode )
	{
		VTreeNode lastNode = startNode;
		while ( lastNode.nextSibling != null )
			lastNode = lastNode.nextSibling;
		
		return lastNode;
	}
	
	/**
	 * Builds a non-selectable toolbar row at fixed x positions: a full-width background bar, the
	 * filter toggle, a label, then paging arrows between dividers, with tooltips from the
	 * session's messages and keys filter, backone, fwdone, backpage and fwdpage for lookup by
	 * getWidgetByKey.
	 */
	public void makeFilterbar( String text, int colWidth, boolean isFilterOn, WebClientSession wcs)
	{
		String filterImg = "";
		if ( isFilterOn )
			filterImg = "tablebtn_filter_on.gif";
		else
			filterImg = "tablebtn_filter_off.gif";
		
		String filterTip = wcs.getMaxMessage("plusavtreemsg", "filter").getMessage();
		String backArrowTip = wcs.getMaxMessage("plusavtreemsg", "backOneRec").getMessage();
		String downArrowTip = wcs.getMaxMessage("plusavtreemsg", "forwardOneRec").getMessage();
		String ffArrowTip = wcs.getMaxMessage("plusavtreemsg", "backOnePage").getMessage();
		String fff_ArrowTip = wcs.getMaxMessage("plusavtreemsg", "forwardOnePage").getMessage();
		
		addTextWidget( null, 0, colWidth, 0, 0, "#99B5CD", null, "", null );
		addImageWidget( "filter", 7, 11, 0, filterImg, filterTip );
		addTextWidget( null, 25, 30, 0, 3, null, null, "Filter", null ); //to do, i18n
		addImageWidget( "", 65, 11, 0, "tablebtn_divider.gif", "" );
		addImageWidget( "backone", 80, 11, 0, "tablebtn_nextup_on.gif", backArrowTip );
		addImageWidget( "fwdone", 100, 11, 0, "tablebtn_nextdown_on.gif", downArrowTip );
		addImageWidget( "", 115, 11, 0, "tablebtn_divider.gif", "" );
		addImageWidget( "backpage", 130, 11, 0, "tablebtn_previous_on.gif", ffArrowTip );
		addImageWidget( "fwdpage", 150, 11, 0, "tablebtn_next_on.gif", fff_ArrowTip );
		addTextWidget( null, 170, 100, 0, 3, null, null, text, null );
		selectable = false;
	}
	
	/**
	 * Lays out one data row: expand handle at x 0 to 15, then one text widget per column; fields
	 * needs at least colWidth.length entries. Example: widths {100, 50} put text at x 15 and 125,
	 * getFarRight returns 175, the selection area becomes 160 wide and the rule spans 15 to 175.
	 */
	public void makeTextOnlyNode( String[] fields, int[] colWidth, int childCount, String sortfield )
	{		
		addExpandHandleWidget(0,15);
		addSelectionAreaWidget(15,10);
		// Only the count's sign matters; expanded is left unchanged.
		if ( childCount>0 )
			hasChildren= true;
		else
			hasChildren= false;
				
		int curX_bar = 15;
		for( int i=0; i<colWidth.length; i++){
			addTextWidget( null, curX_bar, colWidth[i], 0, 3, null, makeFGColor, fields[i], null );
			curX_bar += colWidth[i];
			curX_bar += 10;
		}		
		// Measured before the rule is added, so the rule ends exactly at the last column's right
		// edge.
		int farRight = getFarRight();
		rowWidget wdg = getWidgetByKey("selection");
		if ( wdg != null )
			wdg.width = farRight - 15;
		// Height 1 and grey: a one-pixel rule across the row.
		addTextWidget(null, 15, farRight - 15, 1, 0, "#BBBBBB", null, "", null);
		
		properties.put("sortfield",sortfield);
		properties.put("sortasc",new Boolean(true));
		properties.put("filter",new Boolean(false));
	}
	
	/**
	 * Same layout and properties as makeTextOnlyNode, except the first column is a 16-pixel image
	 * whose file name is fields[0]; x still advances by colWidth[0] plus 10.
	 */
	public void makeCheckboxNode( 
			String checkBoxKey, String[] fields, int[] colWidth, int childCount, 
			String sortField
	)
	{			
		addExpandHandleWidget(0,15);
		addSelectionAreaWidget(15,10);
		if ( childCount>0 )
			hasChildren= true;
		else
			hasChildren= false;
				
		int curX_bar = 15;
		// Keyed by checkBoxKey so setWidgetContents(checkBoxKey, ...) can swap the image file.
		addImageWidget(checkBoxKey,curX_bar,16,3,fields[0],"");
		curX_bar += colWidth[0];
		curX_bar += 10;
		for( int i=1; i<colWidth.length; i++){
			addTextWidget( null, curX_bar, colWidth[i], 0, 3, null, makeFGColor, fields[i], null );
			curX_bar += colWidth[i];
			curX_bar += 10;
		}		
		int farRight = getFarRight();
		rowWidget wdg = getWidgetByKey("selection");
		if ( wdg != null )
			wdg.width = farRight - 15;
		addTextWidget(null, 15, farRight - 15, 1, 0, "#BBBBBB", null, "", null);
		
		properties.put("sortfield",sortField);
		properties.put("sortasc",new Boolean(true));
		properties.put("filter",new Boolean(false));
	}
		
	/**
	 * Header row with one label per column, keyed "sort " plus the field name and stepped like the
	 * data rows so labels line up with columns. The sorted column also gets an arrow 15 pixels to
	 * its left under the same key; it is added first, so getWidgetByKey returns the arrow for that
	 * key. For the first column the arrow lands at x 0.
	 */
	public void makeSortBar( String[] labels, String[] fields, int[] colWidth, String sortfield, boolean sortasc )
	{
		String ascImagePath = "col_sort_asc.gif";
		String descImagePath = "col_sort_desc.gif";
				
		String sortStyle;
		String sortImageFileName;
		if ( sortasc )
			sortImageFileName = ascImagePath;
		else
			sortImageFileName = descImagePath;
		
		int curX_bar = 15;
		for( int i=0; i<colWidth.length; i++){
			sortStyle = "cursor:pointer;";
			if ( sortfield != null && sortfield.equals(fields[i]) ) {
				addImageWidget( "sort "+fields[i], curX_bar - 15, 11, 3, sortImageFileName, "" );
			}
			// A null or empty field name gets cursor:auto, marking the column as not sortable; a
			// null name still yields the key "sort null".
			if ( fields[i] == null || fields[i].equals("") )
				sortStyle = "cursor:auto;";;
			addTextWidget( "sort "+fields[i], curX_bar, colWidth[i], 0, 3, null, null, labels[i], sortStyle );
			curX_bar += colWidth[i];
			curX_bar += 10;
		}
		selectable = false;
	}
	
	/**
	 * Filter row: each named field with a positive filterWidth gets a textbox at its column's x,
	 * prefilled from the parent's property of that name or empty. parentNode must be set when any
	 * field is non-null, stored values must be Strings, and colWidth and filterWidth need at least
	 * fields.length entries. Skipped columns still advance x so later boxes stay aligned.
	 */
	public void makeTextFilter( String[] fields, int[] colWidth, int[] filterWidth )
	{		
		String curValue;
		int curX_Sort = 15;
		for ( int i=0; i<fields.length; i++)
		{
			curValue = fields[i] == null ? null : (String) parentNode.properties.get(fields[i]);
			if ( fields[i] != null && !fields[i].equals("") )
				if ( filterWidth[i] > 0 )
					addTextboxWidget( fields[i],curX_Sort, filterWidth[i], -3, curValue == null ? "" : curValue	);
			curX_Sort += colWidth[i];
			curX_Sort += 10;
		}
		selectable = false;
	}
	
	public void setMakeFGColor( String fgColor )
	{
			makeFGColor = fgColor;
	}
	
	/**
	 * Linear search for the first widget whose key equals key, skipping null keys; returns null
	 * when none matches, including when key is null.
	 */
	public rowWidget getWidgetByKey(String key)
	{
		int i;
		for ( i = 0; i < widgets.size(); i++ )
			if ( widgets.get(i).key != null && widgets.get(i).key.equals(key) )
				break;
		
		if ( i < widgets.size() )
			return widgets.get(i);
		else
			return null;
	}
	
	/**
	 * Largest left plus width over all widgets; 0 for an empty list.
	 */
	public int getFarRight()
	{
		int rightBound = 0;
		int i;
		rowWidget wdg;
		for ( i = 0; i < widgets.size(); i++ ){
			wdg = widgets.get(i);
			if ( wdg.left + wdg.width > rightBound )
				rightBound = wdg.left + wdg.width;
		}
		return rightBound;
	}
	
	/**
	 * The key-based setters do nothing when no widget has the key.
	 */
	public void setWidgetContents( String key, String newContents )
	{
		rowWidget wdg = getWidgetByKey( key );
		if ( wdg != null )
			wdg.contents = newContents;
	}
	public void setWidgetStyleAdd( String key, String newStyle )
	{
		rowWidget wdg = getWidgetByKey( key );
		if ( wdg != null )
			wdg.styleAdditions = newStyle;
	}
	
	public void clearOldChilren(){
		/* Sets the child pointer to null, unlinking any existing
		 * children, so that the tree can be rebuilt
		 */
		childNode=null;
	}
	
	/**
	 * Appends newNode at the end of the child chain, walking the chain on every call. It sets
	 * neither newNode.parentNode nor level; those come from the constructor's parent argument.
	 */
	public void addChild( VTreeNode newNode ){
		if (childNode==null)
			childNode = newNode;
		else{
			VTreeNode stem = findLastSibling(childNode);
			stem.nextSibling = newNode;
			}
		}
	
	/**
	 * Appends after the last node of this node's sibling chain, which need not be this node.
	 */
	public void addSibling( VTreeNode newNode ){
		VTreeNode lastSib = findLastSibling(this);
		lastSib.nextSibling = newNode;
	}
}
