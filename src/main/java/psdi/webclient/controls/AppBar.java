/*
 * Application bar holding a MenuBar given through setMenuBar; setReRenderFlags needs it set first,
 * and cleanup drops it. In design mode an empty label falls back to the control's localized type
 * name.
 */
package psdi.webclient.controls;

import psdi.webclient.components.MenuBar;
import psdi.webclient.system.controller.ControlInstance;

public class AppBar extends ControlInstance {
  MenuBar menuBar = null;

	public AppBar() {
	}
  
  public void setReRenderFlags()
  {
     menuBar.setNeedsDesignerRefresh(true);
  }
  
  public void cleanup()
  {
	super.cleanup();
    menuBar = null;
  }
  
  public String getProperty(String s)
  {
    if (!s.equals("label"))
      return super.getProperty(s);
    String result = super.getProperty(s);
    if (getWebClientSession().getDesignmode() && "".equals(result))
      result = getLocalizedType();
    return result;
  }
  
  public void setMenuBar(MenuBar b)
  {
     menuBar = b;
  }
}
