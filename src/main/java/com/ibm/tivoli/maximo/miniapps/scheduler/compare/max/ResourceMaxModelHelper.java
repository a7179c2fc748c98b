/*
 * Compares the resources of two schedules for the compare view. It orders resources by ID and
 * lists every resource of a model within its actual start and end. To decide whether a resource
 * changed, it renders the load and availability for both sides into JSON and compares the values
 * under matching keys. getMissingNodes contributes nothing, returning an empty list.
 */
package com.ibm.tivoli.maximo.miniapps.scheduler.compare.max;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.miniapps.scheduler.BaseTreeGridMiniAppBean;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.miniapps.scheduler.resourceviews.ResourceHoursViewModelHelper;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGIBMJsonWriter;
import com.ibm.tivoli.maximo.miniapps.treegrid.TGJsonWriter;
import com.ibm.tivoli.maximo.skd.max.model.Resource;
import com.ibm.tivoli.maximo.skd.max.model.Schedule;
import com.ibm.tivoli.maximo.skd.max.service.CachedResourceManager;
import com.ibm.tivoli.maximo.skd.max.service.ResourceMaxManager;
import com.ibm.tivoli.maximo.skd.model.IMXGanttModel;
import com.ibm.tivoli.maximo.skd.model.IMXResource;
import com.ibm.tivoli.maximo.skd.util.Log;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import psdi.server.MXServer;
import psdi.util.MXException;

public class ResourceMaxModelHelper implements CompareMaxResourceModelHelper.ModelHelper
{
	public static final String COL_LOAD = "load";
	public static final String COL_AVAIL = "avail";

	/**
	 * A null resource sorts before a non-null one; otherwise resources are ordered by comparing
	 * getID() values.
	 */
	static Comparator<IMXResource> nodeIDComparator = new Comparator<IMXResource>()
	{

		@Override
		public int compare(IMXResource o1, IMXResource o2)
		{
			if (o1 == null && o2 != null)
				return -1;
			else if (o2 == null && o1 != null)
				return 1;
			// first get the object types
			if (o1 instanceof IMXResource && !(o2 instanceof IMXResource))
				return -1;
			else if (o2 instanceof IMXResource && !(o1 instanceof IMXResource))
				return 1;

			return o1.getID().compareTo(o2.getID());
		}
	};

	BaseTreeGridMiniAppBean bean;
	/**
	 * Built once in the constructor. If creating it throws RemoteException, the error is printed
	 * and the field stays null.
	 */
	CachedResourceManager resourceManager;

	public ResourceMaxModelHelper(BaseTreeGridMiniAppBean bean)
	{
		this.bean = bean;
		try
		{
			resourceManager = new CachedResourceManager(new ResourceMaxManager(MXServer.getMXServer()));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public Comparator<IMXResource> getIDComparator()
	{
		return nodeIDComparator;
	}

	@Override
	public boolean isModified(IMXGanttModel leftModel, IMXResource leftNode, IMXGanttModel rightModel, IMXResource rightNode)
	{
		// Both nodes must be Resource instances or the casts fail.
		Resource leftRes = (Resource) leftNode;
		Resource rightRes = (Resource) rightNode;

		JSONObject leftJson = new JSONObject();
		JSONObject rightJson = new JSONObject();

		TGJsonWriter leftWriter = new TGIBMJsonWriter(leftJson);
		TGJsonWriter rightWriter = new TGIBMJsonWriter(rightJson);
		boolean mod = false;
		try
		{
			// Both sides are rendered with the same user info, serialization helper and UI
			// options, so their JSON keys line up.
			ResourceHoursViewModelHelper.applyLoadAndAvail(leftWriter, leftRes, leftModel, bean.getUserInfo(), bean.getSerializationHelper(), bean.getUIOptions());
			ResourceHoursViewModelHelper.applyLoadAndAvail(rightWriter, rightRes, rightModel, bean.getUserInfo(), bean.getSerializationHelper(), bean.getUIOptions());

			// This is the first of three passes, over keys containing avail, then load, then
			// overload. A later pass runs only if no difference was found, and keys missing from
			// the right side are skipped. For example, left {avail_1:8, load_1:4} and right
			// {avail_1:8, load_1:6} match on avail and differ on load, giving true.
			Iterator availKeys = leftJson.keySet().iterator();
			while (availKeys.hasNext())
			{
				String availKey = (String) availKeys.next();
				if (availKey.contains(COL_AVAIL))
				{
					if (!rightJson.containsKey(availKey))
						continue;
					mod = mod || modified(leftJson.get(availKey), rightJson.get(availKey));
				}
			}
			if (!mod)
			{
				Iterator loadKeys = leftJson.keySet().iterator();
				while (loadKeys.hasNext())
				{
					String loadKey = (String) loadKeys.next();
					// A key containing "overload" also contains "load", so this pass already
					// compares overload keys.
					if (loadKey.contains(COL_LOAD))
					{
						if (!rightJson.containsKey(loadKey))
							continue;
						mod = mod || modified(leftJson.get(loadKey), rightJson.get(loadKey));
					}
				}
			}
			if (!mod)
			{
				Iterator overloadKeys = leftJson.keySet().iterator();
				while (overloadKeys.hasNext())
				{
					String overloadKey = (String) overloadKeys.next();
					if (overloadKey.contains("overload"))
					{
						if (!rightJson.containsKey(overloadKey))
							continue;
						mod = mod || modified(leftJson.get(overloadKey), rightJson.get(overloadKey));
					}
				}
			}
		}
		catch (IOException e)
		{
			// An IOException is logged and the result found so far is returned.
			Log.warn("isModified Failed", new Object[]{e});
		}
		return mod;
	}

	/**
	 * Null-safe inequality: two nulls count as equal, one null as different, otherwise equals()
	 * decides.
	 */
	boolean modified(Object first, Object second)
	{
		if (first == null && second == null)
			return false;
		else if (first == null && second != null)
			return true;
		else if (first != null && second == null)
			return true;
		else
			return !first.equals(second);
	}
	
	@Override
	public List<IMXResource> getMissingNodes(IMXGanttModel model, String otherProjectID) throws RemoteException, MXException
	{
		return Collections.emptyList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<IMXResource> getAllNodes(IMXGanttModel model, String otherProjectID)
	{
		// On failure the error is printed and rethrown as an unchecked exception. On success a
		// new ArrayList is returned.
		try
		{
			List<IMXResource> resources = new ArrayList<>();
			List<String> objectNames = GanttUtil.getResourceObjectNames(2);
			// Collects the model's resources of the listed object types within its actual start
			// and end into a new list.
			resources.addAll(resourceManager.getResources((Schedule) model, model.getActualStartEnd(), objectNames, true));
			return resources;
		}
		catch (RemoteException | MXException e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}


}
