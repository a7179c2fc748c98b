/*
 * Supplies script to a canvas control. setCanvasControl must be called before
 * getJavaScriptInitialize, which declares cc_id from the canvas component's render id.
 * getJavaScript loads plusacanvas.js from the session's request context URL.
 */
package psdi.plusa.webclient.beans.common;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Scanner;

import psdi.util.MXException;
import psdi.webclient.controls.PlusACanvas;
import psdi.webclient.system.beans.DataBean;

public class PlusACanvasControlBean extends DataBean{
	public PlusACanvas canvasControl = null;

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
	}
	
	public String getJavaScriptInitialize() throws RemoteException, MXException {
		// The single quotes make the render id a JavaScript string literal.
		String javascript = "var cc_id = '"+canvasControl.canvasComp.getRenderId()+"';\n";
		return javascript;
	}
	
	public String getJavaScript(){
		return readJSFile("/webclient/javascript/plusacanvas.js");
	}
	
	public void setCanvasControl(PlusACanvas PlusACanvas) {
		canvasControl = PlusACanvas;
	}
	
	public String readJSFile(String jfile) {
		String content = "";
		String line = "";
		try{
			// jfile is appended directly to the context URL, so it needs a leading slash.
			URL url = new URL(app.getWebClientSession().getMaximoRequestContextURL()+jfile);
			try (Scanner scan = new Scanner(url.openStream())) {
				while(scan.hasNextLine()){
					line = scan.nextLine();
					content += line + "\n";
				}
			}
		}
		catch(IOException ioe){
			// On a read failure the error is printed, and whatever lines were read, possibly none,
			// are returned.
			System.err.println(ioe);
		}
		
		return content;
	}
}
