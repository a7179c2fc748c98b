package com.jaldavel.mbo.custapp;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The lines of an item import sheet. Each row read from the sheet becomes an import record
 * (LINENUM is the row number on the sheet, ERRORMSG the problems found in it); addToItem then
 * puts the lines without problems into the items, new or existing by item number.
 */
public class CustItemImpSet extends MboSet {

	/** The sheet's columns and the item attributes they hold, in the order the item export writes them. */
	static final Map<String, String> COLUMNS = new LinkedHashMap<String, String>();
	static {
		COLUMNS.put("新MMIS材料編號", "ITEMNUM");
		COLUMNS.put("材料編號", "IN21");
		COLUMNS.put("中文材料名稱", "DESCRIPTION");
		COLUMNS.put("英文材料名稱", "IN19");
		COLUMNS.put("新材料編號", "IN24");
		COLUMNS.put("材料系統分類", "COMMODITYGROUP");
		COLUMNS.put("材料裝置分類", "COMMODITY");
		COLUMNS.put("材料單位", "ORDERUNIT");
		COLUMNS.put("使用單位", "ISSUEUNIT");
		COLUMNS.put("狀態", "STATUS");
		COLUMNS.put("材料類別", "IN20");
		COLUMNS.put("套件?", "ISKIT");
		COLUMNS.put("資產?", "ROTATING");
		COLUMNS.put("屬於", "HIERARCHYPATH");
	}

	/** The status words of the sheet (as the item export writes them) and the statuses they stand for. */
	static final Map<String, String> STATUSES = new TreeMap<String, String>();
	static {
		STATUSES.put("啟用", "ACTIVE");
		STATUSES.put("停用", "PENDOBS");
	}

	/** One import record for each row read, in the order of the rows, keyed by row index. */
	public void NewImportListByExcel(Hashtable<String, Hashtable<String, String>> excelValue) throws MXException, RemoteException {
		Map<Integer, Hashtable<String, String>> rows = new TreeMap<Integer, Hashtable<String, String>>();
		for (String row : excelValue.keySet()) {
			rows.put(Integer.valueOf(row), excelValue.get(row));
		}
		for (Map.Entry<Integer, Hashtable<String, String>> row : rows.entrySet()) {
			MboRemote line = add();
			line.setValue("LINENUM", row.getKey() + 1, NOACCESSCHECK);
			for (Map.Entry<String, String> cell : row.getValue().entrySet()) {
				String attribute = cell.getKey().equals("ERROR") ? "ERRORMSG" : COLUMNS.get(cell.getKey());
				if (attribute != null) {
					line.setValue(attribute, cell.getValue(), NOACCESSCHECK);
				}
			}
		}
	}

	/**
	 * Puts each line without problems into the item of its number (a new item when there is none)
	 * and saves the items. Returns the number of lines that were not added: those with problems.
	 */
	public int addToItem() throws MXException, RemoteException {
		int failed = 0;
		MboSetRemote items = MXServer.getMXServer().getMboSet("ITEM", getUserInfo());
		try {
		for (int i = 0; getMbo(i) != null; i++) {
			MboRemote line = getMbo(i);
			if (!line.isNull("ERRORMSG") || line.isNull("ITEMNUM")) {
				failed++;
				continue;
			}
			MboRemote item = null;
			for (int j = 0; item == null && items.getMbo(j) != null; j++) {
				if (items.getMbo(j).getString("ITEMNUM").equals(line.getString("ITEMNUM"))) {
					item = items.getMbo(j);
				}
			}
			if (item == null) {
				item = items.add();
			}
			for (String attribute : COLUMNS.values()) {
				String value = line.getString(attribute);
				if (!value.isEmpty()) {
					item.setValue(attribute, attribute.equals("STATUS") && STATUSES.containsKey(value) ? STATUSES.get(value) : value, NOACCESSCHECK);
				}
			}
		}
		items.save();
		} finally {
			items.close();
		}
		return failed;
	}
}
