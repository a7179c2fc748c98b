/*
 * Builds the start-up script for the canvas that draws the selected damage image with its damage
 * markers, and handles that canvas's events. On the first call, getJavaScriptInitialize finds the
 * list bean "damagerepairform_sub_assemb" and registers itself with it. On every call it reads the
 * image URL and index from that bean and emits one marker object per row of the bean's set. The
 * pan and scale saved in lastX, lastY and curScale are written into the script so the view is kept
 * when the script is rebuilt. The handlers imagechange, damageadded and damageselected read the
 * event value sent by the client, update this bean or the list bean, and mark the canvas changed
 * where needed. The list bean calls setImageURL and setImageIndex when a row is highlighted.
 */
package psdi.plusa.webclient.beans.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusa.webclient.beans.common.PlusACanvasControlBean;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusASDRCanvasBean extends PlusACanvasControlBean
{

   /**
    * URL of the picture drawn under the markers. When it is null, the script text becomes 'null'
    * and the script waits for only the five button images.
    */
   private String pic = null;
   private int imageIndex = 0;
   /**
    * View offset and scale reported by the client in damageselected. They start at 0, 0 and 1,
    * meaning no pan and no scaling.
    */
   private float lastX = 0;
   private float lastY = 0;
   private float curScale = 1;
   /**
    * Set only in getJavaScriptInitialize. The event handlers use it without a null check.
    */
   PlusASDRListBean listBean = null;
   
    public PlusASDRCanvasBean() {
       super();
    }

	@Override
	public String getJavaScriptInitialize() throws RemoteException, MXException
	{
	   //get the list bean associated with the canvas bean
      if (listBean == null)
      {
         // Both canvas beans register with this same list bean, so it can push row selections back
         // to them.
         listBean = (PlusASDRListBean) app.getDataBean("damagerepairform_sub_assemb");
         if (listBean != null)
         {
            listBean.setImageBean(this);
            pic = listBean.getImageURL();
            imageIndex = listBean.getImageIndex();
         }
      }
      else
      {
         //grab the image url and the image index
         pic = listBean.getImageURL();
         imageIndex = listBean.getImageIndex();
      }
      
	   StringBuilder sb = new StringBuilder();
		// Each value becomes a global JavaScript variable that the client script reads by this
		// name.
		sb.append("var id = '" + canvasControl.canvasComp.getRenderId() + "';\n");
		sb.append("var lastX = " + lastX + ";\n");
		sb.append("var lastY = " + lastY + ";\n");
		sb.append("var curScale = " + curScale + ";\n");
		sb.append("var curImgIndex = " + imageIndex + ";\n");
		sb.append("var disableTarget = false;\n");
		
		//add in array for damage points
		sb.append("var dmgPts = [];\n");
		// Stays -1 when no row matches the list bean's current row.
		sb.append("var dmgSelected = -1;\n");
		if (listBean != null)
		{
         MboSetRemote mboSet = listBean.getMboSet();
         MboRemote sdrMbo = listBean.getMbo();
         if(mboSet != null)
         {
            MboRemote mbo = null;
            // Walks rows until getMbo returns null. The position i is also the marker's index in
            // dmgPts.
            for(int i = 0; (mbo = mboSet.getMbo(i)) != null; i++)
            {
               boolean selected = false;
               // Compares the unique IDs as primitive longs. If the current row is at position 2,
               // the script gets dmgSelected = 2.
               if(sdrMbo != null && sdrMbo.getUniqueIDValue() == mbo.getUniqueIDValue())
               {
                  //is selected
                  selected = true;
                  sb.append("dmgSelected = " + i + ";\n");
               }
               
               sb.append("dmgPts[dmgPts.length] = {\n");
               sb.append("x: " + mbo.getInt("dmgx") + ",\n");
               sb.append("y: " + mbo.getInt("dmgy") + ",\n");
               // Turns the row's dmgimgid into its position in the icon list canvas's lists. An id
               // that is not found gives 0.
               sb.append("imageindex: " + listBean.getSelectedIcon(Long.valueOf(mbo.getLong("dmgimgid"))) + ",\n");
               sb.append("selected: " + selected + ",\n");
               sb.append("hit: function() { \n");
               // The marker centre is the stored image coordinate scaled by curScale and then
               // shifted by the pan. For example, x = 40, curScale = 0.5 and lastX = 10 give
               // centre x = 30. The marker counts as hit when the mouse lies within dmgRad of that
               // centre.
               sb.append("var center_x = lastX + this.x * curScale;\n");
               sb.append("var center_y = lastY + this.y * curScale;\n");
               sb.append("return Math.pow((mouseX - center_x), 2) + Math.pow((mouseY - center_y), 2) < Math.pow(dmgRad, 2); \n");
               sb.append("}\n");
               sb.append("};\n");
            }
            // Sets disableTarget to true only when the damage repair set has no rows.
            sb.append("disableTarget = " + mboSet.isEmpty() + ";\n");
         }
		}
		
		//other images
		sb.append("var mypic = new Image;\n");//define variable globally

		//target group of button images
      sb.append("var abpic = new Image;\n");
      sb.append("var sabpic = new Image;\n");
      sb.append("var tbpic = new Image;\n");
      sb.append("var stbpic = new Image;\n");
      sb.append("var dtbpic = new Image;\n");
      
		//cs_init() loads the images and renders once all of them are loaded
		String safePic = PlusASDRILCanvasBean.escapeJS(pic);
		sb.append("function cs_init() {\n");
		// Counts the images to wait for: five button images, plus the picture only when there is
		// one. For example, a null pic gives 'null' == 'null', so the total is 5.
		sb.append("var imageTotal = ('" + safePic + "' == 'null') ? 5 : 6;\n");
		sb.append("var imagesLoaded = 0;\n");
		sb.append("var renderAfterImagesLoad = function(evt) {\n");
		// Rendering starts only when the last expected load event arrives. Otherwise markers could
		// be drawn before the picture or buttons exist.
		sb.append("if(++imagesLoaded == imageTotal) cs_render(); \n");
		sb.append("};\n");
		// The listeners are attached before any src is assigned, so a load that completes
		// immediately is still counted.
		sb.append("mypic.addEventListener('load', renderAfterImagesLoad, false);\n");
      sb.append("abpic.addEventListener('load', renderAfterImagesLoad, false);\n");
      sb.append("sabpic.addEventListener('load', renderAfterImagesLoad, false);\n");
      sb.append("tbpic.addEventListener('load', renderAfterImagesLoad, false);\n");
      sb.append("stbpic.addEventListener('load', renderAfterImagesLoad, false);\n");
      sb.append("dtbpic.addEventListener('load', renderAfterImagesLoad, false);\n");
		sb.append("if('" + safePic + "' != 'null') mypic.src = '" + safePic + "';\n");
      sb.append("abpic.src = '" + app.getWebClientSession().getContextPath() + "/webclient/images/plusa_arrow_btn.gif';\n");
      sb.append("sabpic.src = '" + app.getWebClientSession().getContextPath() + "/webclient/images/plusa_arrow_btn_sel.gif';\n");
      sb.append("tbpic.src = '" + app.getWebClientSession().getContextPath() + "/webclient/images/plusa_target_btn.gif';\n");
      sb.append("stbpic.src = '" + app.getWebClientSession().getContextPath() + "/webclient/images/plusa_target_btn_sel.gif';\n");
      sb.append("dtbpic.src = '" + app.getWebClientSession().getContextPath() + "/webclient/images/plusa_target_btn_dis.png';\n");
		sb.append("};\n");
		return sb.toString();
	}
	
	// Read the script
	@Override
	public String getJavaScript()
   {
     // Loads the static drawing and interaction code that uses the globals defined by the start-up
     // script.
     return readJSFile("/webclient/javascript/plusacanvas_asset_sdr.js");
   }
	
	/**
	 * The event value is the URL sent by iconselected on the icon list canvas. The index is read
	 * back from the list bean, which iconselected updates before sending. A null value leaves pic
	 * unchanged but the canvas is still flagged changed.
	 */
	public int imagechange() throws MXApplicationException
   {
      //get the name of the image being loaded
      String img = null;
      if (clientSession.getCurrentEvent().getValue() != null)
      {
         img = clientSession.getCurrentEvent().getValue().toString();
      }

      if (img != null)
      {
         pic = img;
         imageIndex = listBean.getImageIndex();
      }

      canvasControl.setChangedFlag();
      
      return EVENT_HANDLED;
   }
	
   /**
    * The value is "x,y" from the client, rounded to whole pixels. For example, "12.6,40.2" is
    * stored as 13 and 40.
    */
   public int damageadded() throws MXApplicationException
   {
      String pt = null;
      if (clientSession.getCurrentEvent().getValue() != null)
      {
         pt = clientSession.getCurrentEvent().getValue().toString();
      }
      if (pt != null)
      {
         String [] coords = pt.split(",");
         
         // indicatorExists is true when the current row's dmgx is null. In that case the point is
         // written without asking; otherwise the user is asked first.
         if (listBean.indicatorExists())
         {
            listBean.setDamageCoords(Math.round(Float.parseFloat(coords[0])), Math.round(Float.parseFloat(coords[1])));
         }
         else
         {
            //ask if they want to change the location of the image, put up a warning
            try
            {
               // NULL means no answer yet. Throwing the exception puts the question to the user, and
               // getUserInput reads the answer.
               int response = MXApplicationYesNoCancelException.getUserInput("changeDamageLocation", MXServer.getMXServer(), clientSession.getUserInfo());
               switch (response)
               {
                  case MXApplicationYesNoCancelException.NULL:
                  {
                     //no answer yet: ask the user
                     throw new MXApplicationYesNoCancelException("changeDamageLocation", "plusaasset", "changeDamageLocation");
                  }
                  case MXApplicationYesNoCancelException.CANCEL:
                  case MXApplicationYesNoCancelException.NO:
                  {
                     // user declined
                     canvasControl.setChangedFlag();
                     break;
                  }
                  case MXApplicationYesNoCancelException.YES:
                  // user confirmed
                  {
                     listBean.setDamageCoords(Math.round(Float.parseFloat(coords[0])), Math.round(Float.parseFloat(coords[1])));
                     break;
                  }
                  default:
                  {
                     break;
                  }
               }
            }
            catch (RemoteException e)
            {
               // The exception is printed and the event is still reported as handled.
               e.printStackTrace();
            }
         }
      }
      return EVENT_HANDLED;
   }
   
   /**
    * The value is "x,y,lastX,lastY,scale". The first two fields, rounded, find the row whose
    * stored point matches exactly. The rest keep the view. For example, "30.4,50.6,10,20,0.5"
    * calls selectSDR(30, 51) and saves lastX = 10, lastY = 20 and curScale = 0.5. A parse failure
    * can leave the earlier fields already assigned.
    */
   public int damageselected() throws MXApplicationException
   {
      String pt = null;
      if (clientSession.getCurrentEvent().getValue() != null)
      {
         pt = clientSession.getCurrentEvent().getValue().toString();
      }
      if (pt != null)
      {
         String [] coords = pt.split(",");
         try
         {
            lastX = Float.parseFloat(coords[2]);
            lastY = Float.parseFloat(coords[3]);
            curScale = Float.parseFloat(coords[4]);
            listBean.selectSDR(Math.round(Float.parseFloat(coords[0])), Math.round(Float.parseFloat(coords[1])));
         }
         catch (NumberFormatException | RemoteException | MXException e)
         {
            e.printStackTrace();
         }
      }
      return EVENT_HANDLED;
   }
	
	/**
	 * Called by the list bean's highlightrow with the URL for the newly selected row's image.
	 */
	public void setImageURL(String url)
	{
	   pic = url;
	}
	
	public void setImageIndex(int imgIndex)
	{
	   imageIndex = imgIndex;
	}

}
