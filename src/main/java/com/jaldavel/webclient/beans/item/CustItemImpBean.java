/*
 * Imports item rows from an uploaded .xls workbook into the custom item-import set, and later
 * pushes those lines into items. importdata runs as a long operation. readExcel maps the header
 * row to column indexes through SetReadExcelColNum, then reads each data row as text.
 * VaildCellData checks each cell, using isExist for lookups and writeErr for numbered messages.
 * The kept rows replace any earlier import lines in CustItemImpSet, and the success and failure
 * counters held in fields feed the upload message; refresh then calls addToItem on the saved lines
 * and reports how many failed.
 */
package com.jaldavel.webclient.beans.item;

import com.jaldavel.mbo.custapp.CustItemImpSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.UploadFile;

public class CustItemImpBean extends DataBean {
	MXLogger myLogger=MXLoggerFactory.getLogger("maximo.application.ITEM");
	/**
	 * Header texts that SetReadExcelColNum looks for in the sheet's second row; a column whose
	 * header is not in this list is never read.
	 */
	String[] ExcelColNm={"新MMIS材料編號","材料編號","中文材料名稱","英文材料名稱","新材料編號","材料系統分類","材料裝置分類",
						"材料單位","使用單位","狀態","材料類別","套件?","資產?","屬於"};
	/**
	 * Rebuilt by each readExcel call; its only key is ITEM, which maps each header text found to
	 * its zero-based column index.
	 */
	private HashMap<String, HashMap<String, Integer>> ColumnNm; 
	/**
	 * System user info used by isExist for every lookup, with its language set to ZHT in
	 * initialize.
	 */
	UserInfo ui;
	MXServer server;
	/**
	 * Rows with and without validation errors, counted while readExcel runs; importdata resets
	 * them only when runLongOp returns true.
	 */
	int succCnt=0;
	int failCnt=0;
	
	private String lastRetriveItemNUM;
	
	@Override
	protected void initialize() throws MXException, RemoteException {
		super.initialize();
		server = MXServer.getMXServer();
		ui=server.getSystemUserInfo();
		ui.setLangCode("ZHT");
		lastRetriveItemNUM=""; //清空
	}
	
	public int importdata() throws MXException, RemoteException {
		MboSetRemote itemImpSet = getMboSet();
		try {
			// The counters are reset when the long operation starts; the import body runs only
			// once hasLongOpCompleted reports true.
			if (this.clientSession.runLongOp(this, "importdata")) {
				succCnt=0;
				failCnt=0;
			}
			if (this.clientSession.hasLongOpCompleted()) {
				Hashtable<String,Hashtable<String,String>> ExcelValue=readExcel();
				if(itemImpSet!=null){
					if(!itemImpSet.isEmpty()){
						// Earlier lines are deleted and saved, not just dropped from the bean,
						// before new ones are built, and both line tables are refreshed so they
						// show no stale rows.
						itemImpSet.deleteAll();
						itemImpSet.save();
						if(myLogger.isDebugEnabled())myLogger.debug("CustItemImpBean main CustitemImpSet delete all...");
						app.getDataBean("dummyimportline_table").refreshTable();
						app.getDataBean("dummyimportline_table").fireStructureChangedEvent();
						app.getDataBean("dummyimportline_table1").refreshTable();
						app.getDataBean("dummyimportline_table1").fireStructureChangedEvent();
					}
					((CustItemImpSet)itemImpSet).NewImportListByExcel(ExcelValue);
					itemImpSet.setOrderBy("linenum asc");
					
				}
				// The upload summary appears only when building the lines raised no warnings; its
				// first number is the rows kept by readExcel, while failCnt also counts failing
				// rows that had no item number.
				boolean containsWarnings=itemImpSet.hasWarnings();
				if(!containsWarnings){
					Object param[] ={ExcelValue.size(),succCnt,failCnt};
					clientSession.addWarning(new MXApplicationException("CustomMsg","uploadstatus",param));
				}
				app.getDataBean().refreshTable();
				app.getDataBean("dummyimportline_table1");
				fireStructureChangedEvent(this);
				fireStructureChangedEvent();
			}
		}catch (Exception ex) {
			if (myLogger.isErrorEnabled()) {
				myLogger.error("CustItemImpBean error ===>"+ ex.getLocalizedMessage());
			}
			ex.printStackTrace();
			// A failed import leaves no partial lines: the set is cleared and saved again, MX and
			// remote errors are rethrown as they are, and anything else is wrapped as an iface
			// ioerror.
			if(!itemImpSet.isEmpty()){
				itemImpSet.deleteAll();
				itemImpSet.save();
			}
			if (ex instanceof MXException) throw (MXException) ex;
			if (ex instanceof RemoteException) throw (RemoteException) ex;
			throw new MXSystemException("iface", "ioerror", ex);
		}

		refreshTable();
		return EVENT_HANDLED;
	}
	
	private Hashtable<String,Hashtable<String,String>> readExcel() throws IOException,MXSystemException{
		try{
			// The upload comes from the app's importfile entry and is parsed in memory as an HSSF
			// workbook; any failure in this method, a malformed file included, leaves as an iface
			// ioerror.
			UploadFile file=(UploadFile)app.get("importfile");
			ByteArrayOutputStream btOut = file.getFileOutputStream();
			byte[] fileBytes = btOut.toByteArray();
			ByteArrayInputStream btIn = new ByteArrayInputStream(fileBytes);
			POIFSFileSystem fs = new POIFSFileSystem(btIn);
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			HSSFRow row;
			

			SetReadExcelColNum(wb);
			
			Hashtable<String,Hashtable<String,String>> ExcelValue=new Hashtable<String,Hashtable<String,String>>();
			
			HSSFSheet sheet = wb.getSheetAt(0);// 讀取第一個工作表
			if(sheet==null) {Object[] params = {0};
			throw new MXApplicationException("CustomMsg", "storelocnotinsection", params);
			}
			// Row 0 is skipped and row 1 holds the headers, so data starts at index 2; missing
			// rows are skipped.
			for(int i = 2; i <= sheet.getLastRowNum(); i++){
				row=sheet.getRow(i);
				if(row==null) continue;
				
				Hashtable<String,String> cellValue=new Hashtable<String,String>();
				String errorMsg="";
				for(String Key:ColumnNm.get("ITEM").keySet()){
					String nowcellValue="";
					if(row.getCell(ColumnNm.get("ITEM").get(Key))!=null){
						// Forcing the string cell type makes numeric cells read as plain text
						// before they are checked and stored.
						row.getCell(ColumnNm.get("ITEM").get(Key)).setCellType(HSSFCell.CELL_TYPE_STRING);
						nowcellValue=row.getCell(ColumnNm.get("ITEM").get(Key)).toString();
						if(myLogger.isDebugEnabled()) myLogger.debug("CustItemImpBean readExcel ColumnNm("+ColumnNm.get("ITEM").get(Key)+")/ColumnValue("+nowcellValue+")");
					}
					
					// VaildCellData checks an upper-cased copy, but the value stored for the
					// column on the next line is the cell text as read.
					cellValue=VaildCellData(Key,nowcellValue,cellValue);
					
					cellValue.put(Key,nowcellValue);
					
				}
				// ERROR is set by each VaildCellData call; a non-empty message counts the row as
				// failed, and an empty one counts it as succeeded only if its 新MMIS材料編號 cell has
				// text.
				if(cellValue.containsKey("ERROR")){
					if(!cellValue.get("ERROR").isEmpty()){
						failCnt++;
					}else if(row.getCell(ColumnNm.get("ITEM").get("新MMIS材料編號"))!=null 
								&& !row.getCell(ColumnNm.get("ITEM").get("新MMIS材料編號")).toString().isEmpty()){
							succCnt++;
					}
				}
				// Only rows whose 新MMIS材料編號 cell has text are kept, keyed by the row index as a
				// string, so the third sheet row is stored under "2".
				if(row.getCell(ColumnNm.get("ITEM").get("新MMIS材料編號"))!=null 
						&& !row.getCell(ColumnNm.get("ITEM").get("新MMIS材料編號")).toString().isEmpty()){

					ExcelValue.put(String.valueOf(i), cellValue);
					
				}
				if(myLogger.isDebugEnabled()) myLogger.debug("CustItemImpBean readExcel read line("+i+") done...");
				
			}
			btIn.close();
		
			return ExcelValue;
		
			
		}catch(Exception e){
			if (myLogger.isErrorEnabled()) {
				myLogger.error("CustItemImpBean catch error ===>"+ e.getLocalizedMessage());
			}
			throw new MXSystemException("iface", "ioerror", e);
		}
		
	}
	
	private Hashtable<String,String> vaildRowData(Hashtable<String,String> cellValue,DBShortcut dbs)
											throws RemoteException, MXException, SQLException{
		String errorMsg="";
		if (cellValue.containsKey("ERROR")) {
			errorMsg=cellValue.get("ERROR");
		}

		String itemnum = cellValue.get("新MMIS料號");

		String type = "";
		String parentAssetNum = cellValue.get("上層設備編號");
		boolean forceInstall = false;
		cellValue.put("ERROR", errorMsg);
		return cellValue;
	}
	
	/**
	 * Appends this column's problems to the row's running ERROR text and returns the same table; a
	 * column with no case here adds nothing.
	 */
	private Hashtable<String,String> VaildCellData(String colNM,String colValue,Hashtable<String,String> cellValue)throws RemoteException, MXException{
		int colLength=0;
		colValue=colValue.toUpperCase();
		// 查詢條件用，單引號跳脫
		String sqlValue=colValue.replace("'", "''");
		String errorMsg="";
		if (cellValue.containsKey("ERROR")) {
			errorMsg=cellValue.get("ERROR");
		}
		switch(colNM){
			case "新MMIS材料編號":{// 料號 不可重複
				// The existence and length checks run independently, so one value can collect two
				// numbered messages.
				if(isExist("ITEM", "ITEMNUM='"+sqlValue+"'")){
					errorMsg=writeErr(errorMsg,colValue+"料件已存在");
				}
				colLength=8;//length =8
				if(isOverLength(colValue, colLength)){
					errorMsg=writeErr(errorMsg,colNM+"長度超過"+colLength);
				}
				break;
			}
			case "狀態":{
				colLength=200;//length =200
				if(isOverLength(colValue, colLength)){
					errorMsg=writeErr(errorMsg,colNM+"長度超過"+colLength);
				}
				break;
			}
			case "材料裝置分類":{
				if(!colValue.isEmpty() && !isExist("COMMODITIES", "COMMODITY='"+sqlValue+"'")){
					errorMsg=writeErr(errorMsg,colNM+":"+colValue+"不存在");
				}
				break;
			}
			case "材料系統分類":{
				if(!colValue.isEmpty() && !isExist("COMMODITIES", "COMMODITY='"+sqlValue+"'")){
					errorMsg=writeErr(errorMsg,colNM+":"+colValue+"不存在");
				}
				break;
			}
			case "系統別":{
				if(!colValue.isEmpty()){ 
					if(!isExist("ALNDOMAIN", "DOMAINID='XX_SCODE' AND VALUE='"+sqlValue+"'")){
						errorMsg=writeErr(errorMsg,colNM+":"+colValue+"不存在");
					}
				
					colLength=50;//length =50
					if(isOverLength(colValue, colLength)){
						errorMsg=writeErr(errorMsg,colNM+"長度超過"+colLength);
					}
				}
				break;
			}

			case "供應商編號":{
				if(!colValue.isEmpty() && !isExist("COMPANIES", "COMPANY='"+sqlValue+"'")){
					errorMsg=writeErr(errorMsg,colNM+":"+colValue+"不存在");
				}
				break;
			}
			case "廠商料號":{
				if (!colValue.isEmpty()){
					colLength=50;//length =50
					if(isOverLength(colValue, colLength)){
						errorMsg=writeErr(errorMsg,colNM+"長度超過"+colLength);
					}

				}
				break;
			}
			case "使用單位":{
				// Unlike the lookups above, this check is not skipped for an empty cell.
				if(!isExist("MEASUREUNIT", "MEASUREUNITID='"+sqlValue+"'")){
				errorMsg=writeErr(errorMsg,colNM+":"+colValue+"，不存在此發料單位");
				}
				break;
			}
			case "批號或序號追蹤":{
				if (!colValue.equalsIgnoreCase("LOT")&& !colValue.equalsIgnoreCase("NOLOT")){
				errorMsg=writeErr(errorMsg,colNM+":"+colValue+"，必須填入LOT或NOLOT");
				}
				break;
			}
			case "是否維修":{
				if (!colValue.equalsIgnoreCase("Y")&& !colValue.equalsIgnoreCase("N")){
				errorMsg=writeErr(errorMsg,colNM+":"+colValue+"，必須填入Y或N");
				}
				break;
			}
			case "廠商編號":{
				if (!colValue.isEmpty() && !isExist("COMPANIES", "COMPANY='"+sqlValue+"'")){
					errorMsg=writeErr(errorMsg,colNM+":"+colValue+"不存在");
				}
				break;
			}
			case "型號":{
				if (!colValue.isEmpty()){
					colLength=150;//length =150
					if(isOverLength(colValue, colLength)){
						errorMsg=writeErr(errorMsg,colNM+"長度超過"+colLength);
					}
				}
			}
			default:{}
		}
		

		cellValue.put("ERROR", errorMsg);
		return cellValue;
	}

	/**
	 * Numbers messages by counting the 。-separated parts already present: empty text plus A gives
	 * "1.A", adding B gives "1.A。 2.B", then C gives "1.A。 2.B。 3.C".
	 */
	private String writeErr(String errorMsg,String newErr){
		int startIndex = 1;
		
		if(!errorMsg.isEmpty()){
			String[] errorAttr=errorMsg.split("。");
			if(errorAttr.length>0){
				int newIndex=errorAttr.length+1;
				return errorMsg+"。 "+newIndex+"."+newErr;
			}else {
				return startIndex+"."+newErr;
				
			}
		}else{
			return startIndex+"."+newErr;
			
		}
		
	}
	
	private boolean isOverLength(String colValue,int colLength){
		// Only a strictly longer value fails: with a limit of 8, an 8-character value passes and a
		// 9-character one fails.
		if(colValue.length()>colLength)return true;
		return false;
	}
	
	/**
	 * Runs the where clause on the named object as the system user; the set is closed in finally
	 * on both outcomes, and a null set counts as not found.
	 */
	private boolean isExist(String objectname,String sqlWhere)throws RemoteException, MXException{
		MboSetRemote mboSet=server.getMboSet(objectname, ui);
	    if(mboSet != null){
	    	try{
	    		mboSet.setWhere(sqlWhere);    
				mboSet.reset();
				if(!mboSet.isEmpty()){
					return true;
				}
	    	}finally{
	    		mboSet.close();
	    	}
	    }
		
		return false;
	}

	/**
	 * For each expected name, the first cell in the second row of the first sheet that matches it,
	 * ignoring case, wins, and that cell's own text becomes the key; names with no matching cell
	 * are left out, so readExcel skips those columns.
	 */
	private void SetReadExcelColNum(HSSFWorkbook wb){
		ColumnNm=new HashMap<String,HashMap<String,Integer>>();
		boolean flag=false;
		
		HSSFRow row=wb.getSheetAt(0).getRow(1);
		
		HashMap<String,Integer> tempVal=new HashMap<String,Integer>();
		for(int j=0;j<ExcelColNm.length;j++){
			flag=false;
			for(int i=0;i<row.getLastCellNum();i++){
				if(row.getCell(i)!=null && row.getCell(i).toString().equalsIgnoreCase(ExcelColNm[j])){
					tempVal.put(row.getCell(i).toString(), i);
					flag=true;
					break;
				}
			}
		}
		ColumnNm.put("ITEM", tempVal);
		if(myLogger.isDebugEnabled()) myLogger.debug("CustItemImpBean SetReadExcelColNum ColumnNm===>"+tempVal.size());
	}

	public void doRefresh() throws MXException, RemoteException {

		fireStructureChangedEvent(this);
		fireStructureChangedEvent();		
		this.app.getDataBean("").reset();
		this.app.getDataBean("").reset();
		this.refreshTable();
		this.sessionContext.queueRefreshEvent();
	}
	/**
	 * Needs at least one import line; addToItem returns the failed-line count, and after saving
	 * the message shows total, total minus errors and errors, e.g. 10 lines with 3 errors give 10,
	 * 7, 3.
	 */
	public int refresh() throws MXException, RemoteException {
		MboSetRemote custItemImpSet = getMboSet();
		if (custItemImpSet != null) {
			if (custItemImpSet.isEmpty()) {
				throw new MXApplicationException("CustomMsg", "norownoimp");
			}
			
			int errorCnt = ((CustItemImpSet)custItemImpSet).addToItem();
			custItemImpSet.save();
			boolean containsWarnings=custItemImpSet.hasWarnings();
			if(!containsWarnings){
				Object param[] ={custItemImpSet.count(),custItemImpSet.count()-errorCnt,errorCnt};
				clientSession.addWarning(new MXApplicationException("CustomMsg","importstatus",param));
			}
			app.getDataBean().refreshTable();
			fireStructureChangedEvent(this);
			fireStructureChangedEvent();
			
		}
		refreshTable();
		return EVENT_HANDLED;
	}

}
