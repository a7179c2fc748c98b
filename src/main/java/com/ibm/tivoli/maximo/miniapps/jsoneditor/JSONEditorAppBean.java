/*
 * Data bean for the JSON editor mini app. Setup loads the user's locale data and builds a JSON
 * object of text messages, which the client fetches through the get_i18n_JELabels event. It also
 * supplies render options (app id and log level) and, as a CSS filter, appends the editor
 * library's stylesheet with its image URLs rewritten to the server's image path.
 */
package com.ibm.tivoli.maximo.miniapps.jsoneditor;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.CssFilterable;
import com.ibm.tivoli.maximo.miniapps.control.HasOptions;
import com.ibm.tivoli.maximo.miniapps.control.MiniAppControl;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.jsoneditor.util.JEAppService;
import com.ibm.tivoli.maximo.miniapps.jsoneditor.util.JELogger;
import com.ibm.tivoli.maximo.miniapps.jsoneditor.util.JEMessage;
import com.ibm.tivoli.maximo.miniapps.jsoneditor.util.JEUserLocaleData;
import com.ibm.tivoli.maximo.util.FunctionMapResolver;
import com.ibm.tivoli.maximo.util.TextReplacement;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.beans.DataBeanListener;
import psdi.webclient.system.session.WebClientSession;

public class JSONEditorAppBean extends DataBean implements HasOptions, CssFilterable {
	public DataBeanListener getDataListener() {
		return listener;
	}

	protected DataBeanListener listener;

	public JSONEditorAppBean() {
	}
	
	private JEUserLocaleData jeUserLocaleData = null;
	private JSONObject jsonMsg = null;
	
	@Override
	public void setupBean(WebClientSession wcs) {
		super.setupBean(wcs);
		
		// Errors are only printed; if locale data fails to load, setJSONMsg is skipped, jsonMsg
		// stays null and the label event returns null.
		try {
			setJEUserLocaleData(JEAppService.getJEUserLocaleData(clientSession.getUserInfo()));
			// Must follow setJEUserLocaleData, since it reads that data.
			setJSONMsg();
		} catch (RemoteException | MXException e) {
			e.printStackTrace();
		}
		
	}

	public void setJEUserLocaleData(JEUserLocaleData jeUserLocaleData) {
		this.jeUserLocaleData = jeUserLocaleData;
	}
	
	public void setJSONMsg() {
		HashMap<String, JEMessage> msg = getJEUserLocaleData().getJEMessageMap();
		JSONObject jsonMsg = new JSONObject();
		
		Iterator<Map.Entry<String, JEMessage>> it = msg.entrySet().iterator();
		
		while(it.hasNext()) {
			Map.Entry<String, JEMessage> pair = it.next();
			// Keeps only messages whose display method is TEXT, compared case-insensitively; the
			// rest are dropped.
			if(pair.getValue().getDisplayMethod().equalsIgnoreCase("TEXT")) {
				jsonMsg.put(pair.getKey(), pair.getValue().getMessageValue());
			}
			
			// Removes each entry through the iterator, so the map returned by getJEMessageMap is
			// empty once this loop ends.
			it.remove();
		}
		
		setJsonMsg(jsonMsg);
	}
	
	public JEUserLocaleData getJEUserLocaleData() {
		return jeUserLocaleData;
	}

	public JSONObject getJsonMsg() {
		return jsonMsg;
	}

	public void setJsonMsg(JSONObject jsonMsg) {
		this.jsonMsg = jsonMsg;
	}

	/**
	 * Simply calls the mini app's loadMiniAppResource method 
	 * @param path Resource path to load to the served HTML page.
	 * @return The resource contents as a String to be loaded into HTML page
	 */
	public String loadResource(String path) {
		// Requires the bean's creator to be a MiniAppControl, else the cast throws
		// ClassCastException.
		return ((MiniAppControl)this.creator).loadMiniAppResource(path);
	}

	@Override
	public String filterCss(String css, MiniAppControl miniAppControl) {
		
		// Serves the minified stylesheet unless debug logging is on.
		String jsonCSS = "../libraries/jsoneditor/jsoneditor.min.css";
		
		if (JELogger.isDebug()) {
			jsonCSS = "../libraries/jsoneditor/jsoneditor.css";
		}
		
		StringBuilder style = new StringBuilder();
		String data = miniAppControl.loadMiniAppResource(jsonCSS);
		// A missing resource leaves the builder empty, so jsonEditorcss is an empty string rather
		// than null.
		if (data != null) {
			style.append(data).append("\n");
		}
		String jsonEditorcss = style.toString();

		if (jsonEditorcss != null) {		

			/*
			 * add in some replacements for the URLs in the string -- in case
			 * we're using some images.
			 */
			FunctionMapResolver resolver = new FunctionMapResolver();
			// Prefixes references that start with url("jsoneditor with the base image URL, e.g.
			// url("jsoneditor/a.png") gains the context and image path before jsoneditor.
			resolver.put("url(\"jsoneditor", 
					"url(\"" + getBaseImageUrl() + "jsoneditor");

			/*
			 * Here we create the "text-find-and-replacer" for the CSS.
			 */
			TextReplacement replacements = new TextReplacement( 
					Pattern.compile("(\\burl\\(\\\"jsoneditor\\b)"), resolver);

			/*
			 * And here we do the text-replacement for our CSS.
			 */
			String jsonEditorcssFull = replacements.doReplacements(jsonEditorcss);

			// The editor CSS is appended after whatever CSS came in.
			if (css != null) {
				css = css + jsonEditorcssFull;
			} else {
				css = jsonEditorcssFull;
			}
		}
		
		return css;
	}

	/**
	 * 
	 * Provide some options back to the client for the miniapp to render.
	 * 
	 * An appname and a log level are provided.
	 */
	@Override
	public Map<String,?> getOptions() {
		Map<String, Object> options = new HashMap<String,Object>();
		options.put("appname", this.clientSession.getCurrentApp().getId());
		
		// The first enabled level wins: 0 debug, 1 info, 2 warn, 3 error, 99 when none is enabled.
		if(JELogger.isDebug()) {
			options.put("loglevel", 0);
		} else if(JELogger.isInfo()) {
			options.put("loglevel", 1);
		} else if(JELogger.isWarn()) {
			options.put("loglevel", 2);
		} else if(JELogger.isError()) {
			options.put("loglevel", 3);
		} else {
			options.put("loglevel", 99);
		}
		
		return options;
	}	
	
	/**
	 * The client event name differs from the method name, so it is bound through the annotation
	 * value.
	 */
	@MXEvent(value="get_i18n_JELabels", produces="text/json")
	public JSONObject get_i18n_MaxMsg_label() {
		return getJsonMsg();
	}
	
	/**
	 * Removes every ".." from the image URL before prefixing the request context, e.g.
	 * "../images/" becomes "/images/".
	 */
	public String getBaseImageUrl() {
		return this.clientSession.getMaximoRequestContextURL() + 
		this.clientSession.getImageURL().replace("..", "");
	}
	
}
