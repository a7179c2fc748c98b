package psdi.webclient.controls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import psdi.util.BidiUtils;
import psdi.webclient.system.controller.BaseInstance;
import psdi.webclient.system.controller.ControlInstance;
import psdi.webclient.system.controller.DatasrcInstance;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * Creates controls for navigating through crumbs.
 * Contains multiple breadcrumb children
 *
 */
public class Breadcrumbs extends DatasrcInstance{

	/**
	 * -1 means no active crumb and is compared against each crumb's uniqueid.
	 */
	private long activeCrumb;
	private String previouscrumbsig;
	
	public Breadcrumbs(){
		activeCrumb = -1;
	}

	/**
	 * initialize
	 *
	 */
	public void initialize(){
		super.initialize();
		String source = getProperty("breadcrumbsourceid");
		ControlInstance ci = getWebClientSession().getControlInstance(source);
		if( ci instanceof Tree ){
			Tree t = (Tree)ci;
			t.boundToBreadcrumbs();
		}
	}
	/**
	 * Loads the breadcrumb data unless in design mode, then renders.
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public int render() throws NoSuchMethodException, IllegalAccessException,
	InvocationTargetException{
		
		if( !getWebClientSession().getCurrentApp().get("designmode").equals("true") )
		{
			getBreadcrumbData();
		}
		return super.render();
	}
	/**
	 * Gets data and determines whether to create crumbs
	 */
	@SuppressWarnings("unchecked")
	private void getBreadcrumbData(){
		// get source of breadcrumbs - either the Tree control or DataBean
		String source = getProperty("breadcrumbsourceid");
		// get method for breadcrumb
		String method = getProperty("sourcemethod");

		// Cleared on each pass so the finally block reacts only to errors from this pass.
		setProperty("errormsg", "");
		if ( WebClientRuntime.isNull(source))
			return;

		//reflect on source to see if it exists, and allows a method
		boolean unbound=false;
		try
		{
			Object instance = getWebClientSession().getControlInstance(source);
			if (instance == null)
			{
				instance = getWebClientSession().getDataBean(source);
			}
			if( instance == null ){
				unbound = true;
				return;
			}

			//now invoke the method to get crumb data
			Method canditateMethod = instance.getClass().getMethod(method, (Class[])null);
			Object returnValue = null;
			returnValue = canditateMethod.invoke(instance, (Object[])null);
			
			ArrayList<Hashtable<String,String>> crumbs = null;
			// array list of hashtables
			
			//validate it is ArrayList
			if (returnValue instanceof ArrayList<?>){
				crumbs = (ArrayList<Hashtable<String,String>>)returnValue;
			}
			if (returnValue == null){
				crumbs = null;
			}
			
			if (crumbs == null || crumbs.isEmpty()){
				setProperty("errormsg", getWebClientSession().getMessage("jspmessages", "nobreadcrumbs"));
				return;
			}
			
			//if the crumbs are the same as before, don't rerender
			if (previouscrumbsig == null){
				previouscrumbsig = getCrumbSignature(crumbs);
				setChangedFlag(true);
			}
			else{
				String newCrumbSig = getCrumbSignature(crumbs);
				if (previouscrumbsig.equals(newCrumbSig)){
					setChangedFlag(false);
					return;
				}
				else{
					setChangedFlag(true);
					previouscrumbsig = newCrumbSig;
				}
			}

			//sample the object to see that it has the data we need
			//if not set an error message
			Hashtable<String,String> sampler = crumbs.get(0);
			if (!sampler.containsKey("uniqueid")){
				setProperty("errormsg", getWebClientSession().getMessage("jspmessages", "badbreadcrumbs"));
			}

			//create the controls to show the breadcrumb
			createCrumbs(crumbs);

		}catch (Exception ex2){
			//show generic error text and allow to proceed
			System.out.println(ex2.getMessage());
			ex2.printStackTrace();
			unbound=true;
			return;

		}finally{
			// Runs after early returns too, so any non-empty errormsg forces a rerender.
			if( unbound )
				setProperty("errormsg", getWebClientSession().getMessage("jspmessages", "breadcrumbsinvalid"));
			//if there is an error go ahead and rerender
			if (!WebClientRuntime.isNull(getProperty("errormsg"))){
				setChangedFlag(true);
			}
		}
	}
	/**
	 * removes existing crumbs and creates a breadcrumb control for each entry
	 *
	 */
	@SuppressWarnings("unchecked")
	private void createCrumbs(ArrayList<Hashtable<String,String>> crumbs){
		//get rid of old crumbs, keeping the active crumb set by the caller
		long active = activeCrumb;
		clearCrumbs();
		activeCrumb = active;
		
		String tooltip= getWebClientSession().getMessage("jspmessages", "selectbreadcrumb");

		for (int i=0;i<crumbs.size();i++){
			//get attribs for breadcrumb, assume crumbs in sorted order 
			//send id and unique x as propertie
			String label = "";
			long uniqueid = -1;
			Hashtable<String,String> crumbInfo = crumbs.get(i);

			// Child ids are this control's id plus _1, _2, … in list order.
			ControlInstance crumb = getPage().createRuntimeControlInstance( getId() + "_" + Integer.toString(i+1), "breadcrumb", this);

			//the "label" is not essential, can substitute uniqueid
			if (crumbInfo.containsKey("uniqueid")){
				// Parsed using the user's locale. Without a uniqueid the value stays -1 and is
				// used as both the label and the event value.
				uniqueid = WebClientRuntime.formatStringUniqueId(crumbInfo.get("uniqueid").toString(),
						getWebClientSession().getUserInfo().getLocale());
			}
			// could use label property.
			if (crumbInfo.containsKey("label")){
				label = crumbInfo.get("label").toString();
			}
			else{
				label = Long.toString(uniqueid);
			}

			crumb.setProperty("label", label);
			crumb.setProperty("align", "left");
			crumb.setProperty("cssclass", "ab");
			crumb.setProperty("mxevent", "selectbreadcrumb");
			crumb.setProperty("tooltip", tooltip);

			//additional settings for the active breadcrumb
			if (activeCrumb == uniqueid || (crumbInfo.containsKey("selected") && crumbInfo.get("selected").toString().equals("true")))
				crumb.setProperty("cssclass", "aba");

			crumb.setProperty("targetid", this.getId());
			crumb.setProperty("eventvalue", Long.toString(uniqueid));

			//set separator
			if( i == crumbs.size() - 1 ) // the last one must not have the separator/
				crumb.setProperty("separator", "");
			else
			{
				String separator = getProperty("separator");
				if( BidiUtils.isBidiEnabled() )
				{
					String bidiSeparator = BidiUtils.getDelimeterPrefix(getWebClientSession().getUserInfo().getLangCode());
					separator = bidiSeparator + separator + bidiSeparator;
				}
				crumb.setProperty("separator", separator);
			}
		}
	}
	/**
	 * getter for activecrumb
	 */
	public long getactiveCrumb(){
		return activeCrumb;
	}
	/**
	 * setter for activecrumb
	 * @param activeCrumb
	 */
	public void setactiveCrumb(long activeCrumb){
		this.activeCrumb = activeCrumb;
	}

	/**
	 * method to handle onselect of crumb
	 */
	public int selectbreadcrumb(){
		// An empty value is ignored, and -1 is rejected with a message. Otherwise the original
		// string is forwarded to the source as a breadcrumbselected event.
		String crumb = getWebClientSession().getCurrentEvent().getValueString();
		if( WebClientRuntime.isNull(crumb) )
			return 1;
		long selectedCrumb = WebClientRuntime.formatStringUniqueId(crumb, getWebClientSession().getUserInfo().getLocale());
		//a "-1" is never a correct value
		if (selectedCrumb == -1){
			getWebClientSession().showMessageBox(getWebClientSession().getCurrentEvent(),"jspmessages","invalidbreadcrumb",null);
			return 1;
		}
		//now queue a breadcrumbselected event for the source
		WebClientEvent swid = new WebClientEvent("breadcrumbselected", getProperty("breadcrumbsourceid"), crumb, getWebClientSession());
		getWebClientSession().queueEvent(swid);
		return 1;
	}
	/**
	 * removes existing crumbs
	 *
	 */
	private void clearCrumbs(){
		// Children are first collected into a separate list, and are removed only after iteration
		// over getChildren() is finished.
		List<ControlInstance> toDelete = new ArrayList<ControlInstance>();
		for( BaseInstance child : getChildren() ){
			toDelete.add((ControlInstance)child);
		}
		for( ControlInstance control : toDelete ){
			WebClientRuntime.getWebClientRuntime().removeControl(control);
			control.cleanup();
		}
		// Resets the stored signature and the active crumb together with the controls.
		previouscrumbsig = null;
		activeCrumb = -1;
	}
	
	/**
	 * gets a signature to determine whether a given set of crumbs is the same or different
	 * @param crumbsToTest
	 */
	@SuppressWarnings("unchecked")
	private String getCrumbSignature(ArrayList<Hashtable<String,String>> crumbsToTest){
		// Joins the uniqueids with '$' in list order, for example "12$15$20". A missing uniqueid
		// appends "null".
		StringBuilder newSig = new StringBuilder();
		
		Iterator<Hashtable<String,String>> mainIterator = crumbsToTest.iterator();
		while (mainIterator.hasNext()){
			Hashtable<String,String> crumbData = mainIterator.next();
			if (newSig.length() > 0)
				newSig.append('$');
			
			newSig.append(crumbData.get("uniqueid"));
		}
		
		return newSig.toString();
	}


}
