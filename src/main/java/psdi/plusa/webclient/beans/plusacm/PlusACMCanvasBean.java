package psdi.plusa.webclient.beans.plusacm;

import java.rmi.RemoteException;

import psdi.plusa.webclient.beans.common.PlusACanvasControlBean;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Handle canvas actions for damage images
 */
@SuppressWarnings("serial")
public class PlusACMCanvasBean extends PlusACanvasControlBean
{
	private String pic = null;			// Damage image
	private int imageIndex = 0;			// Damage image index
	private float lastX = 0.0f;			// Last X position
	private float lastY = 0.0f;			// Last Y position
	private float curScale = 1.0f;		// Scale
	PlusACMDmgListBean listBean = null;	// Damage image list

	/**
	 * Set canvas control JavaScript happens on page refresh
	 * @return JavaScript string
	 */
	@Override
	public String getJavaScriptInitialize() throws RemoteException, MXException
	{
		// The list bean is looked up once and registers this bean so it can push image changes
		// back; if it is absent, the lookup is retried on the next refresh.
		if (listBean == null)
		{
			listBean = (PlusACMDmgListBean) app.getDataBean("dmgimg_table");
			if(listBean != null)
			{
				listBean.setImageBean(this);
				pic = listBean.getImageURL();
				imageIndex = listBean.getImageIndex();
			}
		}
		else
		{
			pic = listBean.getImageURL();
			imageIndex = listBean.getImageIndex();
		}
	    
	    StringBuilder builder = new StringBuilder();
	    // String.valueOf turns a null image into the text "null", which the script below checks
	    // for; escapeJavaScript itself cannot take null.
	    String jsPic = escapeJavaScript(String.valueOf(pic));
	    
	    //Initialize Variables
	    builder.append("var id = '" + canvasControl.canvasComp.getRenderId() + "';\n");
	    builder.append("var lastX = " + lastX + ";\n");
	    builder.append("var lastY = " + lastY + ";\n");
	    builder.append("var curScale = " + curScale + ";\n");
	    builder.append("var curImgIndex = " + imageIndex + ";\n");
	    builder.append("var disableTarget = true;\n");
	    builder.append("var dmgPts = [];\n");
	    builder.append("var dmgSelected = -1;\n");
	    builder.append("var mypic = new Image;\n");
	    builder.append("var abpic = new Image;\n");
	    builder.append("var sabpic = new Image;\n");
	    builder.append("var tbpic = new Image;\n");
	    builder.append("var stbpic = new Image;\n");
	    builder.append("var dtbpic = new Image;\n");
	    
	    //Initialize Function
	    builder.append("function cs_init() {\n");
	    
	    //Load Images
	    builder.append("var imageTotal = ('" + jsPic + "' == 'null') ? 5 : 6;\n");
	    // The render runs once, when every requested image has loaded: 5 button images without a
	    // damage image, 6 with one.
	    builder.append("var imagesLoaded = 0;\n");
	    builder.append("var renderAfterImagesLoad = function(evt) {\n");
	    builder.append("if(++imagesLoaded == imageTotal) cs_render(); \n");
	    builder.append("};\n");
	    builder.append("mypic.addEventListener('load', renderAfterImagesLoad, false);\n"); // Draw the canvas only after the images are loaded.
	    builder.append("abpic.addEventListener('load', renderAfterImagesLoad, false);\n");
	    builder.append("sabpic.addEventListener('load', renderAfterImagesLoad, false);\n");
	    builder.append("tbpic.addEventListener('load', renderAfterImagesLoad, false);\n");
	    builder.append("stbpic.addEventListener('load', renderAfterImagesLoad, false);\n");
	    builder.append("dtbpic.addEventListener('load', renderAfterImagesLoad, false);\n");
	    
	    //Image Sources
	    builder.append("if('" + jsPic + "' != 'null') mypic.src = '" + jsPic + "';\n");
	    // Sources are set only after every load listener is attached, so an image served at once
	    // from cache is still counted.
	    builder.append("abpic.src = '" + app.getWebClientSession().getContextPath() + "/webclient/images/plusa_arrow_btn.gif';\n");
	    builder.append("sabpic.src = '" + app.getWebClientSession().getContextPath() + "/webclient/images/plusa_arrow_btn_sel.gif';\n");
	    builder.append("tbpic.src = '" + app.getWebClientSession().getContextPath() + "/webclient/images/plusa_target_btn.gif';\n");
	    builder.append("stbpic.src = '" + app.getWebClientSession().getContextPath() + "/webclient/images/plusa_target_btn_sel.gif';\n");
	    builder.append("dtbpic.src = '" + app.getWebClientSession().getContextPath() + "/webclient/images/plusa_target_btn_dis.png';\n");
	    
	    //End Function
	    builder.append("};\n");
	    
	    return builder.toString();
	}

	/**
	 * Get JavaScript to use
	 * @return JavaScript string
	 */
	@Override
	public String getJavaScript()
	{
		return readJSFile("/webclient/javascript/plusacanvas_asset_sdr.js");
	}
	
	/**
	 * Update image shown in canvas
	 * @return event result
	 * @throws MXApplicationException on failure
	 */
	public int imagechange() throws MXApplicationException
	{
		// listBean must already be set by getJavaScriptInitialize, because the index is read from
		// it.
		String val = null;
		if (clientSession.getCurrentEvent().getValue() != null)
			val = clientSession.getCurrentEvent().getValue().toString();
		if (val != null)
		{
			pic = val;
			imageIndex = listBean.getImageIndex();
		}
		// The canvas is flagged for redraw even when the event carried no value.
		canvasControl.setChangedFlag();
		return EVENT_HANDLED;
	}
	
	/**
	 * Set image URL for viewing
	 * @param newPic The URL for image
	 */
	public void setImageURL(String newPic)
	{
		pic = newPic;
	}
	
	/**
	 * Set index of damage image
	 * @param index Index of image
	 */
	public void setImageIndex(int index)
	{
		imageIndex = index;
	}
	
	/**
	 * Encode a value for use inside a JavaScript string literal
	 * @param value The value to encode
	 * @return Encoded value
	 */
	private static String escapeJavaScript(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
