/*
 * Supplies script to an iframe control. setIFrameControl must be called before
 * getJavaScriptInitialize, which declares cc_id from the iframe component's render id.
 * getJavaScript loads plusaiframe.js from the session's request context URL.
 */
package psdi.plusa.webclient.beans.common;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Scanner;

import psdi.util.MXException;
import psdi.webclient.controls.PlusAIFrame;
import psdi.webclient.system.beans.DataBean;

public class PlusAIFrameControlBean extends DataBean{
	public PlusAIFrame plusAIFrameControl = null;

	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
	}
	
	
	public String getJavaScriptInitialize() throws RemoteException, MXException {
		// The single quotes make the render id a JavaScript string literal.
		String javascript = "var cc_id = '"+plusAIFrameControl.plusAIFrameComponent.getRenderId()+"';\n";
		return javascript;
	}
	
	public String getJavaScript(){
		return readJSFile("/webclient/javascript/plusaiframe.js");
	}
	
	public void setIFrameControl(PlusAIFrame plusAIframe) {
		plusAIFrameControl = plusAIframe;
	}
	
	public String readJSFile(String jfile) {
		String content = "";
		String line = "";
		try{
			URL url = new URL(app.getWebClientSession().getMaximoRequestContextURL()+jfile);
			Scanner scan = new Scanner(url.openStream());
			while(scan.hasNextLine()){
				line = scan.nextLine();
				// Each line is followed by a newline, so the result ends with one unless no lines
				// were read.
				content += line + "\n";
			}
			scan.close();
		}
		catch(IOException ioe){
			// On failure the error is printed and the lines read so far are returned.
			System.err.println(ioe);
		}
		
		return content;
	}
		
}
