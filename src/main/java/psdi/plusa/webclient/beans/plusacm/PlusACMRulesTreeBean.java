/*
 * Builds a fixed preview layout for a tree control, with no data read from any record. The root
 * row draws three shaded column headers. Four sibling rows place a label and a value widget (a
 * bordered box with text, or a checkbox image) at shared x positions. A fifth row, added expanded,
 * holds five text-only child nodes. Every label, value and checkbox state is a hard-coded literal,
 * so changing what is shown means editing these calls.
 */
package psdi.plusa.webclient.beans.plusacm;

import psdi.plusa.webclient.beans.common.PlusATreeControlBean;
import psdi.webclient.components.VTreeNode;

public class PlusACMRulesTreeBean extends PlusATreeControlBean
{
	public PlusACMRulesTreeBean()
	{
	}

	public VTreeNode getRoot()
	{
		VTreeNode rootNode = new VTreeNode("rootsort", null);
		
		// Each header is an empty shaded widget followed by its caption 10 pixels further right
		// (25 then 35), so the caption sits inside the band.
		rootNode.addTextWidget(null, 25, 300, 18, 0, "#9BB3CD", null, "", null);
		rootNode.addTextWidget(null, 35, 120, 0, 3, null, "#FFFFFF", "Position Information",null);
		
		// The header x positions 25, 335 and 515 leave a 10-pixel gap after each band (25+300=325,
		// 335+170=505), and 345 and 525 match col2x1 and col3x1 below.
		rootNode.addTextWidget(null, 335, 170, 18, 0, "#9BB3CD", null, "", null);
		rootNode.addTextWidget(null, 345, 120, 0, 3, null, "#FFFFFF", "Non Serialized",null);
		
		rootNode.addTextWidget(null, 515, 170, 18, 0, "#9BB3CD", null, "", null);
		rootNode.addTextWidget(null, 525, 120, 0, 3, null, "#FFFFFF", "By Variation",null);
		
		rootNode.selectable = false;
		
		// x positions of the label and the value in each of the three columns
		int col1x1 = 35, col2x1 = 345, col3x1 = 525;
		// The value column sits 70 pixels after the label in column 1 (35 to 105) and 95 pixels
		// after it in columns 2 and 3 (345 to 440, 525 to 620), matching the wider 85-pixel labels
		// there.
		int col1x2 = 105, col2x2 = 440, col3x2 = 620;
		
		VTreeNode childNode1 = new VTreeNode("posl1",null);
		childNode1.addTextWidget(null, col1x1, 60, 0, 3, null, null, "Indenture", ";text-align:right;");
		childNode1.addTextWidget(null, col1x2, 50, 16, 1, "#DDDDDD", null, "", ";border:1px solid #9BB3CD;");
		// The value text is offset 10 pixels into the bordered box drawn at col1x2, giving x 115.
		childNode1.addTextWidget(null, col1x2+10, 30, 0, 2, null, null, "2", ";text-align:left;");

		childNode1.addTextWidget(null, col2x1, 85, 0, 3, null, null, "Non Serialized?", ";text-align:right;");
		childNode1.addImageWidget(null, col2x2, 16, 3, "table_cb_checked.gif", "");

		childNode1.addTextWidget(null, col3x1, 85, 0, 3, null, null, "Mandatory?", ";text-align:right;");
		childNode1.addImageWidget(null, col3x2, 16, 3, "table_cb_checked.gif", "");

		childNode1.selectable = false;
		// The rows are attached as siblings of the root, not as its children, so they render at
		// the same level as the header row rather than under it.
		rootNode.addSibling(childNode1);
		
		VTreeNode childNode2 = new VTreeNode("posL2",null);
		childNode2.addTextWidget(null, col1x1, 60, 0, 3, null, null, "Higher LCN", ";text-align:right;");
		childNode2.addTextWidget(null, col1x2, 200, 16, 1, "#DDDDDD", null, "", ";border:1px solid #9BB3CD;");
		childNode2.addTextWidget(null, col1x2+10, 180, 0, 2, null, null, "L", ";text-align:left;");

		childNode2.addTextWidget(null, col2x1, 85, 0, 3, null, null, "Min Qty", ";text-align:right;");
		childNode2.addTextWidget(null, col2x2, 50, 16, 1, "#DDDDDD", null, "", ";border:1px solid #9BB3CD;");
		childNode2.addTextWidget(null, col2x2+10, 30, 0, 2, null, null, "", ";text-align:left;");

		childNode2.addTextWidget(null, col3x1, 85, 0, 3, null, null, "MEL?", ";text-align:right;");
		childNode2.addImageWidget(null, col3x2, 16, 3, "table_cb_checked.gif", "");

		childNode2.selectable = false;
		rootNode.addSibling(childNode2);


		VTreeNode childNode3 = new VTreeNode("posL3",null);
		childNode3.addTextWidget(null, col1x1, 60, 0, 3, null, null, "Indicator", ";text-align:right;");
		childNode3.addTextWidget(null, col1x2, 50, 16, 1, "#DDDDDD", null, "", ";border:1px solid #9BB3CD;");
		childNode3.addTextWidget(null, col1x2+10, 30, 0, 2, null, null, "E", ";text-align:left;");
		// A second box starts at x 165, which is 10 pixels after the 50-wide first box ends at
		// 155; its text is again inset 10 pixels, at x 175.
		childNode3.addTextWidget(null, col1x2+60, 140, 16, 1, "#DDDDDD", null, "", ";border:1px solid #9BB3CD;");
		childNode3.addTextWidget(null, col1x2+70, 120, 0, 2, null, null, "End Item", ";text-align:left;");

		childNode3.addTextWidget(null, col2x1, 85, 0, 3, null, null, "Max Qty", ";text-align:right;");
		childNode3.addTextWidget(null, col2x2, 50, 16, 1, "#DDDDDD", null, "", ";border:1px solid #9BB3CD;");
		childNode3.addTextWidget(null, col2x2+10, 30, 0, 2, null, null, "", ";text-align:left;");

		childNode3.addTextWidget(null, col3x1, 85, 0, 3, null, null, "Allow Any Part?", ";text-align:right;");
		childNode3.addImageWidget(null, col3x2, 16, 3, "table_cb_checked.gif", "");

		childNode3.selectable = false;
		rootNode.addSibling(childNode3);


		VTreeNode childNode4 = new VTreeNode("posL4",null);
		// This row adds nothing at col2x1 or col2x2, so its middle column stays empty.
		childNode4.addTextWidget(null, col1x1, 60, 0, 3, null, null, "LCN Suffix", ";text-align:right;");
		childNode4.addTextWidget(null, col1x2, 200, 16, 1, "#DDDDDD", null, "", ";border:1px solid #9BB3CD;");
		childNode4.addTextWidget(null, col1x2+10, 180, 0, 2, null, null, "0003", ";text-align:left;");

		childNode4.addTextWidget(null, col3x1, 85, 0, 3, null, null, "Events Inactive?", ";text-align:right;");
		childNode4.addImageWidget(null, col3x2, 16, 3, "table_cb_checked.gif", "");

		childNode4.selectable = false;
		rootNode.addSibling(childNode4);

		// This row carries no widgets and is not marked unselectable; it acts only as the expanded
		// parent of the five nodes below.
		VTreeNode childNode5 = new VTreeNode("posL5",null);
		childNode5.expanded = true;
		rootNode.addSibling(childNode5);


		VTreeNode eventNode1 = new VTreeNode("position",childNode5);
		// Each child is a single text column 660 wide, and the 0 argument matches that no children
		// are attached to it.
		eventNode1.makeTextOnlyNode(new String[] { "Position" }, new int[] { 660 }, 0, "");
		eventNode1.selectable = false;
		childNode5.addChild(eventNode1);

		VTreeNode eventNode2 = new VTreeNode("cmitems",childNode5);
		eventNode2.makeTextOnlyNode(new String[] { "CM Items" }, new int[] { 660 }, 0, "");
		eventNode2.selectable = false;
		childNode5.addChild(eventNode2);

		VTreeNode eventNode3 = new VTreeNode("maint",childNode5);
		eventNode3.makeTextOnlyNode(new String[] { "Maintenance Plan" }, new int[] { 660 }, 0, "");
		eventNode3.selectable = false;
		childNode5.addChild(eventNode3);

		VTreeNode eventNode4 = new VTreeNode("formulas",childNode5);
		eventNode4.makeTextOnlyNode(new String[] { "Formulas" }, new int[] { 660 }, 0, "");
		eventNode4.selectable = false;
		childNode5.addChild(eventNode4);

		VTreeNode eventNode5 = new VTreeNode("labels",childNode5);
		eventNode5.makeTextOnlyNode(new String[] { "Labels" }, new int[] { 660 }, 0, "");
		// Only the last child gets this extra grey widget, starting at x 15 and 670 wide.
		eventNode5.addTextWidget(null,15, 670, 1, 18, "#BBBBBB", null, "", null);
		eventNode5.selectable = false;
		childNode5.addChild(eventNode5);

		return rootNode;
    }
	
}
