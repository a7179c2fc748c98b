/*
 * Keeps state for a frame control that two event handlers update and a renderer reads back.
 * runevent stores the value of the current event when that value is itself a WebClientEvent.
 * refreshstartpage stores a non-blank event value as the start page and raises refreshStartPage.
 * Both handlers return 1 and set the changed flag, but only when they actually stored something.
 */
package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;

import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class EcommFrame extends ControlInstance
{
  WebClientEvent sendEvent = null;
  String startPage= null;
  boolean refreshStartPage= false;
  /**
   * Starts true and is changed only through its setter.
   */
  boolean startLookup = true;

  public int runevent() throws java.lang.NoSuchMethodException, java.lang.IllegalAccessException, java.lang.reflect.InvocationTargetException
  {

    WebClientSession wcs = getWebClientSession();

    // get the current event that is being processed
    WebClientEvent currentEvent = wcs.getCurrentEvent();

    // An event whose value is not a WebClientEvent, such as a plain string, leaves sendEvent and
    // the changed flag as they were.
    if (currentEvent.getValue() instanceof WebClientEvent)
    {
      WebClientEvent e = (WebClientEvent) currentEvent.getValue();
      this.setSendEvent(e);
      this.setChangedFlag();
    }

    return 1;
  }

  public WebClientEvent getSendEvent()
  {
    return sendEvent;
  }

  public void setSendEvent(WebClientEvent sendEvent)
  {
    this.sendEvent = sendEvent;
  }

  public int refreshstartpage() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
  {
	  WebClientSession wcs = getWebClientSession();

	    // get the current event that is being processed
	    WebClientEvent currentEvent = wcs.getCurrentEvent();
	    String eventValue = currentEvent.getValueString();
	    // A blank value leaves startPage and refreshStartPage unchanged, and no redraw is flagged.
	    if(!WebClientRuntime.isNull(eventValue )) {
	    	this.startPage = eventValue;
	    	this.refreshStartPage = true;
	    	this.setChangedFlag();
	    }
	    
	  return 1;  
  }

/**
 * @return Returns the startPage.
 */
public String getStartPage() {
	return startPage;
}

/**
 * @param startPage The startPage to set.
 */
public void setStartPage(String startPage) {
	this.startPage = startPage;
}

/**
 * @return Returns the refreshStartPage.
 */
public boolean isRefreshStartPage() {
	return refreshStartPage;
}

/**
 * @param refreshStartPage The refreshStartPage to set.
 */
public void setRefreshStartPage(boolean refreshStartPage) {
	this.refreshStartPage = refreshStartPage;
}

public boolean isStartLookup() {
	return startLookup;
}

public void setStartLookup(boolean startLookup) {
	this.startLookup = startLookup;
}

}
