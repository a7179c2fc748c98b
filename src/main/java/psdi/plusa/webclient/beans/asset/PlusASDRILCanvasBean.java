/*
 * Builds the script for a narrow, scrolling canvas that lists icon thumbnails of the damage images
 * of the asset's model, and turns a click on an icon into an image change on the main canvas.
 * getJavaScriptInitialize reloads the model's PLUSACMDMGIMG set in seq order. It rebuilds the
 * images and imgIds lists from rows that have both an image document and an icon document. It then
 * registers with the list bean and syncs the selected index with it. The set is walked several
 * more times with the same filter, so positions in cc_imgArray, cc_icons and the two lists all
 * match. iconselected stores the clicked index and sends imagechange, with the matching URL, to
 * "sdr_canvas". getSelectedIcon, getImgId and getImageURL answer lookups from the list bean.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.webclient.beans.common.PlusACanvasControlBean;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PlusASDRILCanvasBean extends PlusACanvasControlBean
{
   /**
    * These lists run in parallel: entry j of each belongs to the same damage image row. Each holds
    * the full image URL, not the icon URL.
    */
   private Vector<String> images = new Vector<>();
   private Vector<Long> imgIds = new Vector<>();
   /**
    * Position of the selected icon in those lists, shared with the list bean.
    */
   private int imgIndex = 0;
   PlusASDRListBean listBean = null; 
	    
	// Constructor
	public PlusASDRILCanvasBean()
	{
      super();
	}
	
	// Escapes a value for use inside a single-quoted JavaScript string; null stays null
	static String escapeJS(String value)
	{
	   if (value == null)
	   {
	      return null;
	   }
	   return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\u003C");
	}
	
	@Override
	public String getJavaScriptInitialize() throws RemoteException, MXException
	{
	   //populate the images and imgIds vectors
	   MboRemote assetMbo = app.getDataBean().getMbo();
      MboRemote model = null;
      MboSetRemote dmgImgSet = null;
      if (assetMbo != null)
      {
         // Only the first model row is used.
         MboSetRemote modelSet = assetMbo.getMboSet("PLUSACMMODEL");
         model = modelSet.getMbo(0);
         if (model != null)
         {
            dmgImgSet = model.getMboSet("PLUSACMDMGIMG");
            // reset re-fetches the set so the new order applies, which puts the icons in seq
            // order.
            dmgImgSet.setOrderBy("seq");
            dmgImgSet.reset();
         
            //get the image info from the image set
            if (dmgImgSet != null)
            {
               //rebuild the vectors on every request
               images.clear();
               imgIds.clear();
                           
               MboRemote dmgImg = null;
               for(int i = 0; (dmgImg = dmgImgSet.getMbo(i)) != null; i++)
               {
                  //only the first related plusaimgdocinfo is used
                  MboSetRemote imgInfoSet = dmgImg.getMboSet("PLUSAIMGDOCINFO");
                  // A damage image with no document or no icon document is skipped, so list positions
                  // need not match positions in dmgImgSet.
                  MboRemote imgInfo = imgInfoSet.getMbo(0);
                  if (imgInfo != null && dmgImg.getMboSet("PLUSAICONDOCINFO").getMbo(0) != null)
                  {
                     //get the document url
                     String url = imgInfo.getString("weburl");
                     images.add(url);
                     imgIds.add(dmgImg.getLong("plusacmdmgimgid"));
                  }
               }
            }
         }
      }
               
      //set the image index (used to highlight the selected image)
      if (listBean == null)
      {
         listBean = (PlusASDRListBean) app.getDataBean("damagerepairform_sub_assemb");
         if (listBean != null)
         {
            listBean.setImageListBean(this);
            // Computed after the lists are rebuilt, because the lookup searches imgIds. The index
            // is pushed to the list bean so its getImageURL returns the matching URL.
            imgIndex = getSelectedIcon();
            listBean.setImageIndex(imgIndex);
         }
      }
      else
      {
         imgIndex = getSelectedIcon();
         listBean.setImageIndex(imgIndex);
      }
      
	   StringBuilder sb = new StringBuilder();
		sb.append("var cc_id = '" + canvasControl.canvasComp.getRenderId() + "';\n");
		sb.append("var cc_imgArray = new Array();\n");
		sb.append("var cc_selIcon = " + imgIndex + ";\n");
		// Layout values used by cc_popIcons: the gap between icons, the left margin, and the room
		// under each icon for its label.
		sb.append("var cc_imgSpace = 5;\n");
		sb.append("var cc_imgMargin = 5;\n");
		sb.append("var cc_txtSpace = 25;\n");
		sb.append("var cc_txtOffset = 3;\n");
		sb.append("var cc_canvasWidth = 110;\n");
		sb.append("var cc_icons = [];\n");
		
		//style the div holding the canvas
		sb.append("var cc_div = document.getElementById(cc_id + '_div');\n");
		sb.append("cc_div.style.border = 'thin solid #AAAAAA';\n");
		sb.append("cc_div.style.overflowY = 'scroll';\n");
		sb.append("cc_div.style.overflowX = 'hidden';\n");
		sb.append("cc_div.style.width = '127px';\n");
		sb.append("cc_div.style.height = '250px';\n");
		
		//cc_init() loads the icon images
		sb.append("function cc_init() {\n");
		// The first pass creates one Image per qualifying row. The condition matches the earlier
		// loop's, with the two checks in the other order, so the count equals images.size().
		int imgCount = 0;
		if(dmgImgSet != null)
      {
         MboRemote dmgImg = null;
         for (int i = 0; (dmgImg = dmgImgSet.getMbo(i)) != null; i++)
         {
            MboSetRemote imgInfoSet = dmgImg.getMboSet("PLUSAICONDOCINFO");
            MboRemote imgInfo = imgInfoSet.getMbo(0);
            if (imgInfo != null && dmgImg.getMboSet("PLUSAIMGDOCINFO").getMbo(0) != null)
            {
               sb.append("cc_imgArray[" + imgCount + "] = new Image;\n");
               imgCount++;
            }
         }
      }
      // With no qualifying rows the total is 0. No load event then fires and cc_popIcons is not
      // run.
      sb.append("var cc_imageTotal = " + imgCount + ";\n");
      sb.append("var cc_imagesLoaded = 0;\n");
      sb.append("//" + " cc_render() called after all images loaded (in cc_popIcons)\n");
      sb.append("var cc_renderAfterImagesLoad = function(evt) {\n");
      sb.append("if(++cc_imagesLoaded == cc_imageTotal) cc_popIcons(); \n");
      sb.append("};\n");
      imgCount = 0;
      if(dmgImgSet != null)
      {
         MboRemote dmgImg = null;
         for (int i = 0; (dmgImg = dmgImgSet.getMbo(i)) != null; i++)
         {
            MboSetRemote imgInfoSet = dmgImg.getMboSet("PLUSAICONDOCINFO");
            MboRemote imgInfo = imgInfoSet.getMbo(0);
            if (imgInfo != null && dmgImg.getMboSet("PLUSAIMGDOCINFO").getMbo(0) != null)
            {
               // The listeners are added in a pass before the pass that sets src, so no load event
               // is missed.
               sb.append("cc_imgArray[" + imgCount + "].addEventListener('load', cc_renderAfterImagesLoad, false);\n");
               imgCount++;
            }
         }
      }
      
      imgCount = 0;
      if(dmgImgSet != null)
      {
         MboRemote dmgImg = null;
         for (int i = 0; (dmgImg = dmgImgSet.getMbo(i)) != null; i++)
         {
            MboSetRemote imgInfoSet = dmgImg.getMboSet("PLUSAICONDOCINFO");
            MboRemote imgInfo = imgInfoSet.getMbo(0);
            if (imgInfo != null && dmgImg.getMboSet("PLUSAIMGDOCINFO").getMbo(0) != null)
            {
               //get the document url
               sb.append("cc_imgArray[" + imgCount + "].src = '" + escapeJS(imgInfo.getString("weburl")) + "';\n");
               imgCount++;
            }
         }
      }
      sb.append("};\n");
      
      sb.append("function cc_popIcons() {\n");
      sb.append("var cc_curY = cc_imgSpace;\n");
      sb.append("for(var i=0;i<cc_imgArray.length;i++)\n");
      sb.append("{\n");
      sb.append("// if icon too big, fit it within 100x100, scale it\n");
      sb.append("var curScale = 1;\n");
      sb.append("var iconXCtr = 0;\n");
      sb.append("if(cc_imgArray[i].width > 100 || cc_imgArray[i].height > 100)\n");
      sb.append("{\n");
      sb.append("var xDiff = cc_imgArray[i].width - 100;\n");
      sb.append("var yDiff = cc_imgArray[i].height - 100;\n");
      // The larger overflow decides the scale, so the icon fits in 100 by 100. For example, a 120
      // by 200 icon gives scale 0.5, size 60 by 100, and a horizontal offset of (100 - 60) / 2 =
      // 20. A 200 by 100 icon gives scale 0.5 and an offset of 0.
      sb.append("curScale = (xDiff > yDiff) ? 100 / cc_imgArray[i].width: 100 / cc_imgArray[i].height;\n");
      sb.append("iconXCtr = (cc_imgArray[i].width > 100) ? (100 - (cc_imgArray[i].width * curScale)) / 2: 0;\n");
      sb.append("}\n");
		sb.append("cc_icons[cc_icons.length] = {\n");
		sb.append("x: (cc_imgMargin + iconXCtr),\n");
		sb.append("y: cc_curY,\n");
		sb.append("w: (cc_imgArray[i].width * curScale),\n");
		sb.append("h: (cc_imgArray[i].height * curScale),\n");
		sb.append("selected: (i == cc_selIcon),\n"); 
		sb.append("img: cc_imgArray[i],\n");
		sb.append("text: 'test text',\n");//placeholder, replaced by the labels below
		sb.append("hit: function(hitX, hitY) { \n");
      // The hit box also covers the label area below the icon.
      sb.append("return (hitX >= this.x && hitX <= this.x + this.w) && (hitY >= this.y && hitY <= this.y + this.h + cc_txtSpace);\n");
      sb.append("}\n");
		sb.append("};\n");
		// Moves down by the scaled height plus the label space and the gap. For example, a first
		// icon at y = 5 that is 50 high puts the next at 5 + 50 + 25 + 5 = 85.
		sb.append("cc_curY += (cc_imgArray[i].height * curScale) + cc_txtSpace + cc_imgSpace;\n");
      sb.append("}\n");
      imgCount = 0;
		if(dmgImgSet != null)
      {
         MboRemote dmgImg = null;
         for (int i = 0; (dmgImg = dmgImgSet.getMbo(i)) != null; i++)
         {
            MboSetRemote imgInfoSet = dmgImg.getMboSet("PLUSAICONDOCINFO"); 
            MboRemote imgInfo = imgInfoSet.getMbo(0);
            if (imgInfo != null && dmgImg.getMboSet("PLUSAIMGDOCINFO").getMbo(0) != null)
            {
               // Labels are assigned by the same filtered index, after cc_icons has been built.
               sb.append("cc_icons[" + imgCount + "].text = '" + escapeJS(dmgImg.getString("label")) + "';\n");
               imgCount++;
            }
         }
      }
      
		// The click handler is registered inside cc_popIcons, so it exists only after every icon
		// has loaded.
		sb.append("document.getElementById('" + canvasControl.canvasComp.getRenderId() + "').addEventListener('click', function(evt) {\n");
		//call the common set mouse position
		sb.append("cc_setMousePosition(evt);\n");
		sb.append("cc_selectIcon('" + canvasControl.canvasComp.getRenderId() + "');\n");//pass the id of this element 
		sb.append("}, false);\n");
		
		sb.append("cc_render(); \n");
		
		sb.append("};\n");
		return sb.toString();
	}
	
	// Read the script
	@Override
   public String getJavaScript()
   {
     return readJSFile("/webclient/javascript/plusacanvas_asset_sdr_il.js");
   }

   /**
    * The value is the clicked icon's position as text. The list bean's index must be set before
    * sending, because the main canvas's imagechange reads the index back from the list bean.
    */
   public int iconselected() throws MXApplicationException
   {
      //get the index of the image being loaded
      String imgIndexStr = null;
      if (clientSession.getCurrentEvent().getValue() != null)
      {
         imgIndexStr = clientSession.getCurrentEvent().getValue().toString();
      }

      if (imgIndexStr != null)
      {
         imgIndex = Integer.parseInt(imgIndexStr);
         if (listBean != null)
         {
            listBean.setImageIndex(imgIndex);
         }
         
         //let the image bean know about the new image
         WebClientRuntime.sendEvent(clientSession, "sdr_canvas", "imagechange", images.get(imgIndex));
      }    
      
      return EVENT_HANDLED;
   }
   
   /**
    * Returns 0 when there is no list bean, no current row, or a null dmgimgid.
    */
   public int getSelectedIcon() throws RemoteException, MXException
   {
      int imgIndex = 0;
      if (listBean != null)
      {
         MboRemote sdr = listBean.getMbo();
         if (sdr != null && !sdr.isNull("dmgimgid"))
         {
            imgIndex = getSelectedIcon(Long.valueOf(sdr.getLong("dmgimgid")));
         }

      }
      return imgIndex;
   }
	
	/**
	 * Linear search that stops at the first match by setting j past the end. An id that is not in
	 * the list returns 0, which selects the first icon.
	 */
	public int getSelectedIcon(Long dmgImgId) throws RemoteException, MXException
	{
	   int imgIndex = 0;
	   
      //figure out the index of the dmgimgid
      for (int j = 0; j < imgIds.size(); j++)
      {
         if (imgIds.get(j).longValue() == dmgImgId.longValue())
         {
            imgIndex = j;
            j = imgIds.size();
         }
      }
      
      return imgIndex;
	}
	
	/**
	 * Returns null only when the list is empty. Otherwise the index goes straight to Vector.get.
	 */
	public Long getImgId(int index)
	{
	   Long imgId = null;
	   if (imgIds.size() > 0)
	   {
	      imgId = imgIds.get(index);
	   }
	   return imgId;
	}
	
	public String getImageURL(int index)
	{
	   String url = null;
	   if (images.size() > 0)
	   {
	      url = images.get(index);
	   }
	   return url;
	}
	
	public int getImageIndex()
	{
	   return imgIndex;
	}
}
