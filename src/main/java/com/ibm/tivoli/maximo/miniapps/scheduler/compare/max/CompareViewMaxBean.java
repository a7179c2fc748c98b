/*
 * Serves a side-by-side comparison of two schedules to a TreeGrid client through async events.
 * loadCompareUI loads both schedules through futures, builds the shared compare helper, starts a
 * background task that loads missing nodes, and writes the UI definition built from the left
 * schedule. loadComparePages and loadComparePage then serialize the root pages and one page of
 * compared rows, and async_export_xls streams an Excel workbook. The models, the helper and the
 * background task live in fields set by loadCompareUI, so that event must run before the others,
 * and loadComparePage waits for the background task before it emits rows.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare.max;

import com.google.gson.stream.JsonWriter;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEvent;
import com.ibm.tivoli.maximo.miniapps.control.annotations.MXEventParam;
import com.ibm.tivoli.maximo.miniapps.scheduler.MXSerializationHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.UIOptions;
import com.ibm.tivoli.maximo.miniapps.scheduler.compare.CompareViewBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.LargeGanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.MaxSerializationHelper;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.ModelSerializer;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.UISerializer;
import com.ibm.tivoli.maximo.miniapps.scheduler.max.export.CompareMaxExcelExport;
import com.ibm.tivoli.maximo.miniapps.treegrid.DataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.StreamingDataBuilder;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGGsonStreamWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.UIBuilder;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.model.Column;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.service.IProjectManagerCallback;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.skd.util.GanttModelUtil;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.http.HttpServletResponse;

import psdi.mbo.Mbo;
import psdi.server.MXServer;
import psdi.util.HTML;
import psdi.util.MXException;
import psdi.util.StringUtility;
import psdi.webclient.system.session.WebClientSession;

public class CompareViewMaxBean extends CompareViewBean implements IProjectManagerCallback
{
	SKDAppService scheduler;
	MaxSerializationHelper helper;
	ModelSerializer modelSerializer;
	CompareMaxModelHelper modelHelper;
	Schedule leftModel;
	Schedule rightModel;
	/**
	 * A cached pool owned by this bean instance; it runs the missing-node loader submitted by
	 * loadCompareUI.
	 */
	ExecutorService threadPool = Executors.newCachedThreadPool();
	/**
	 * Set by loadCompareUI; loadComparePage blocks on it, and if the loader threw, get() raises an
	 * ExecutionException there.
	 */
	Future loadMissingNodesTask;
	
	public CompareViewMaxBean()
	{
		helper = new MaxSerializationHelper(this);
		modelSerializer = new ModelSerializer(uiOptionsSupplier(), helper);
		try
		{
			// If the lookup fails the error is only printed and scheduler stays null.
			scheduler = (SKDAppService) MXServer.getMXServer().lookup("SCHEDULER");
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	@Override
	@MXEvent(value = "async_load_compare_ui", produces= "text/json" )
	public void loadCompareUI(WebClientSession sess,
			@MXEventParam("appname") String appName,
			@MXEventParam("compare") JSONObject compareJsonData) throws Exception
	{
		Log.debug("BEGIN load_compare_ui: {}", compareJsonData);
		
		// The array must hold at least two entries: the first becomes the left model and the
		// second the right one. Any further entries are ignored.
		JSONArray compareItems = (JSONArray) compareJsonData.get("compare");
		String mid1 = (String) ((JSONObject) compareItems.get(0)).get("skdprojectid");
		String mid2 = (String) ((JSONObject) compareItems.get(1)).get("skdprojectid");
		// Cached models for this user are dropped before either schedule is requested.
		scheduler.removeCachedModels(clientSession.getUserInfo());
		// Both loads are requested before either get() call, so they can run at the same time;
		// get() blocks until each finishes and rethrows a load failure as ExecutionException.
		Future<? extends IMXGanttModel> model1 = getScheduleFuture(mid1);
		Future<? extends IMXGanttModel> model2 = getScheduleFuture(mid2);
		leftModel = (Schedule) model1.get();
		rightModel = (Schedule) model2.get();
		modelHelper = new CompareMaxModelHelper(leftModel, rightModel, ActivityMaxModelHelper.INSTANCE, clientSession.getMXSession());

		
		// Start loading the missing nodes in the background
		Runnable loader = new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Exceptions are printed and rethrown unchecked, so the task fails and
					// loadComparePage does not proceed without the missing nodes.
					modelHelper.loadMissingNodes();
				} catch (RemoteException | MXException e)
				{
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		};
		// Submitted without waiting, so the UI reply below is written while the nodes are still
		// loading.
		loadMissingNodesTask = threadPool.submit(loader);

		// The column label is the title of the SCENARIONAME attribute of the app's main MBO set.
		String title = ((Mbo) app.getAppBean().getMbo()).getThisMboSet().getMboSetInfo()
				.getMboValueInfo("SCENARIONAME").getTitle();
		// The scenario-name column is inserted at index 0 of the left model's table config, so it
		// comes first in the grid.
		Column scenarioName = leftModel.getTableConfig().addColumn(0, new Column(Column.Type.Data, "__scenarioname", 0)).setVisible(true);
		scenarioName.setLabel(title);
		
		// The default info row is turned off before buildUI; addInfoRow adds the compare info row
		// afterwards.
		getUIOptions().buildInfoRow = false;
		UISerializer ui = new UISerializer(uiOptionsSupplier(), beanSupplier());
		// Only the left model shapes the UI definition; rows for both models arrive later through
		// the page events.
		UIBuilder reply = (UIBuilder) ui.buildUI(leftModel, helper);
		setToolbar(reply);
		setPagingConfig(reply);
		addInfoRow(leftModel, rightModel, reply);
		
		String data = reply.serialize(true);
		HttpServletResponse resp = sess.getResponse();
		resp.setContentType("text/json");
		// The length is counted in bytes of the response's character encoding, not in characters,
		// so multi-byte text gets the right Content-Length.
		resp.setContentLength(data.getBytes(resp.getCharacterEncoding()).length);
		Writer writer = sess.getResponse().getWriter();
		writer.write(data);
		writer.flush();
		
		Log.debug("END load_compare_ui: {}", compareJsonData);
	}
	

	/**
	 * Synchronized on the bean, so a root-pages request and a page request never change or read
	 * the models at the same time.
	 */
	@MXEvent(value = "async_load_compare_pages", produces = "text/json")
	public synchronized JSONObject loadComparePages(WebClientSession sess, 
			@MXEventParam("compare") JSONObject compareJsonData) throws Exception
	{
		String data = sess.getRequest().getParameter("Data");
		data = HTML.decode(data);
		if (Log.isDebug())
			Log.debug("[{}]Handling TreeGrid Load Root Pages: {}",creator.getId(), data);
		if (!StringUtility.isEmpty(data))
		{
			try
			{
				// The same TreeGrid configuration goes to both models so they share one column and
				// sort state. A parse or apply failure is only logged and the pages are served
				// with the current configuration.
				leftModel.applyConfigurationChange(JSONObject.parse(data));
				rightModel.applyConfigurationChange(JSONObject.parse(data));
			}
			catch(Throwable t)
			{
				Log.error("Failed to Apply Configuration from TreeGrid UI", t);
			}
		}
		JSONObject ret = modelSerializer.serializeCompareRootPages(leftModel, rightModel);
		return ret;
	}

	@MXEvent(value = "async_load_compare_page", produces = "text/json")
	public synchronized JSONObject loadComparePage(WebClientSession sess, 
			@MXEventParam("compare") JSONObject compareJsonData) throws Exception
	{
		String data = sess.getRequest().getParameter("Data");
		data = HTML.decode(data);
		if (Log.isDebug())
			Log.debug("[{}]Handling TreeGrid Load Page: {}",creator.getId(), data);
		// The page number comes from the id of the first body row. For example, id "3" gives page
		// 3, while a non-numeric id, a missing id or empty Data leaves page 0.
		int page = 0;
		String id = null;
		if (!StringUtility.isEmpty(data))
		{
			try
			{
				JSONObject jo = JSONObject.parse(data);
				DataBuilder query = new DataBuilder(jo);
				JSONArray body = query.Body();
				id = String.valueOf(((JSONObject)body.get(0)).get("id"));
				try
				{
					page = Integer.parseInt(id);
				}
				catch (Exception e)
				{
					// do nothing
				}
			}
			catch(Throwable t)
			{
				Log.debug("Failed to parse PAGE info from the TreeGrid Request Configuration", new Object[]{t});
			}
		}
		
		Log.debug("BEGIN COMPARE WORK VIEW load_compare_data: {}", compareJsonData);

		// A stored compare request replaces the one passed in; here it is only used in the debug
		// log.
		if (this.currentCompareJsonData != null)
		{
			compareJsonData = this.currentCompareJsonData;
		}
		StringWriter stringWriter = new StringWriter();
		JsonWriter writer = new JsonWriter(stringWriter);
		// Lenient output with nulls left out; the text is parsed back into a JSONObject at the
		// end.
		writer.setLenient(true);
		writer.setSerializeNulls(false);
		writer.setIndent("   ");
		TGJsonWriter jsonWriter = new TGGsonStreamWriter(writer);
		StreamingDataBuilder builder = new StreamingDataBuilder(jsonWriter,  new MXSerializationHelper(sess.getUserInfo()));
		// The reply is Body, then one row whose id is the page, then Items. The emitter writes the
		// compared nodes into Items, and the builder closes these in reverse order.
		builder.beingBody();
		builder.beginRow();
		builder.set("id", page);
		builder.beginItems();
		CompareMaxModelTGEmitter modelWriter = new CompareMaxModelTGEmitter(builder);
		// The emitter must be set before processModels, which writes through it.
		modelHelper.setNodeEmitter(modelWriter);
		// Blocks until the background loader finishes. If it failed, the ExecutionException
		// propagates and no page is returned.
		loadMissingNodesTask.get();
		modelHelper.processModels(page);
		builder.endItems();
		builder.endRow();
		builder.endBody();
		Log.debug("END load_compare_data: {}", compareJsonData);
		return JSONObject.parse(stringWriter.toString());
	}
	
	@SuppressWarnings("resource")
	@MXEvent(value = "async_export_xls", produces = "application/vnd.ms-excel" )
	public void async_export_xls(WebClientSession sess)
			throws IOException, InterruptedException, ExecutionException, MXException
	{
		HttpServletResponse response = sess.getResponse();
		String data = sess.getRequest().getParameter("Data");

		data = HTML.decode(data);
		// When Data is absent nothing is written to the response.
		if (data != null)
		{
			JSONObject exportConfiguration = JSONObject.parse(data);
			Log.debug("Performing Excel Export:: JSON {}", exportConfiguration);
			String encoding = "UTF-8";
			response.setContentType("application/vnd.ms-excel" + "; charset=" + encoding);

			response.setHeader("Pragma", "public");
			response.setHeader("Cache-Control", "max-age=0");
			// The file name uses only the left project's name.
			String filename = "Scheduler Export - " + leftModel.getProjectName() + ".xls";
			response.setHeader("Content-Disposition", "attachment; filename=" + filename);

			OutputStream os = response.getOutputStream();

			CompareMaxExcelExport export;
			try
			{
				// The export receives clones of both models. If cloning is not supported, the
				// error is printed and no workbook is written, but the stream is still flushed.
				export = new CompareMaxExcelExport(leftModel.clone(), rightModel.clone(), modelHelper, exportConfiguration);
				export.export(os);
			} catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			os.flush();
		}
	}

	/**
	 * Passes this bean as the load callback.
	 */
	protected Future<? extends IMXGanttModel> getScheduleFuture(String projectId)
	{
		return scheduler.loadScheduleMax(projectId, this);
	}

	/**
	 * Left empty, so the compare view adds no compare icons.
	 */
	@Override
	protected void addCompareIcons(UIOptions opts)
	{
	}
	
	/**
	 * Computes the compare row count from the left model against the right project's formatted ID
	 * and stores it on the right model. It then builds the info row and sets cell, size and print
	 * options on the INFO and PAGER solid rows.
	 */
	private void addInfoRow(Schedule model1, Schedule model2, UIBuilder reply) throws InterruptedException, ExecutionException
	{
		uiOptions.infoRowEnbled = true;
		long otherModelId = GanttModelUtil.getFormattedProjectID(model2.getProjectId());
		int rowCount = model1.getCompareRowCount(model1, otherModelId);
		model2.setCompareRowCount(rowCount);
		LargeGanttUtil.buildInfoRow(reply, model1, otherModelId, uiOptions);
		
		JSONObject info = reply.getSolid("INFO");
		info.put("CanPrint",0);
		info.put("Cells","INFO");
		info.put("Space","4");
		info.put("Height","20");
		info.put("INFOType","Html");
		info.put("INFORelWidth","1");
		info.put("INFOWrap","1");
		info.put("INFOAlign","center");
		info.put("NoUpload", 1);
		
		
		JSONObject pager = reply.getSolid("PAGER");
		pager.put("CanPrint",0);
		pager.put("Visible",1);
		pager.put("Cells","LIST");
		pager.put("Space","4");
		pager.put("Height","20");
		pager.put("LISTType","Pages");
		pager.put("LISTRelWidth","1");
		// The pager lists ten pages at a time, and its step list offers 10 to 1000.
		pager.put("LISTCount","10");
		pager.put("LISTStep","10,50,100,500,1000");
		pager.put("LISTWrap","1");
		pager.put("LISTAlign","center");
	}
	
	/**
	 * Sets server paging for the grid with 100 rows per page and at most 20 pages held, plus
	 * further paging options.
	 */
	private void setPagingConfig(UIBuilder reply)
	{
		reply.Cfg().put("Paging",3); 
		reply.Cfg().put("ChildPaging",3); 
		reply.Cfg().put("ExpandAllLoaded",1); 
		reply.Cfg().put("ExpandAllLevels",3); 
		reply.Cfg().put("PageLength",100); 
		reply.Cfg().put("MaxPages",20); 
		reply.Cfg().put("FastPages",500); 
		reply.Cfg().put("PageWindowAdd", "-3"); 
		reply.Cfg().put("SuppressCfg",4);
	}
	
	/**
	 * Removes the expression settings from the toolbar and replaces its cell list with the fixed
	 * set of compare tools.
	 */
	private void setToolbar(UIBuilder reply)
	{
		reply.Toolbar().remove("ExpressionAction");
		reply.Toolbar().remove("ExpressionEmptyValue");
		reply.Toolbar().remove("ExpressionHeight");
		reply.Toolbar().remove("ExpressionType");
		reply.Toolbar().remove("ExpressionVAlign");
		reply.Toolbar().remove("ExpressionWidth");
		
		reply.Toolbar().put("Cells","FILTER,CLEARFILTERS,Export,Print,Columns,ExpandAll,CollapseAll,GOTOTODAY,GOTOSELECTDAY,ZOOMWEEK,ZoomIn,ZoomOut,ZoomToWork,ZoomFit,Zoom");
	}
	
}
