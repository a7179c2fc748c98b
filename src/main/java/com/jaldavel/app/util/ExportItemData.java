/*
 * Fills an .xls workbook template with ITEM records chosen by a where clause. The file-name
 * constructor loads the workbook and the system user info. writeToExcel then queries ITEM once and
 * walks the same record set twice: ExpSt1 writes sheet 0 and ExpSt2 writes sheet 1, each starting
 * at row 2. Each sheet's attribute list is paired by position with a column-index array, and each
 * sheet also gets a drop-down list on one column. saveExcelFile then writes the workbook out and
 * closes the stream.
 */
package com.jaldavel.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.util.DateUtil;
import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.util.CellRangeAddressList;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class ExportItemData {
	
	/**
	 * Only the file-name constructor sets server and ui. The no-arg constructor leaves them null,
	 * and writeToExcel and getALNList both dereference them.
	 */
	MXServer server = null; 
	UserInfo ui = null;
	
	/**
	 * SetExcelSt1Column and SetExcelSt2Column rebuild these lists on every export. Position y in a
	 * list pairs with position y in the matching index array.
	 */
	List<String> excelSt1Cols = null;
	List<String> excelSt2Cols = null;
	List<String> excelColName = null;
	String UserName = "";
	
	public HSSFWorkbook wb = null;
   	
	/**
	 * Sheet 0 column numbers, parallel to excelSt1Cols: attribute y goes to column
	 * excelSt1ColIndex[y], so column 0 is never written.
	 */
	String [] excelSt1ColIndex = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15"};
	/**
	 * Sheet 1 column numbers, parallel to excelSt2Cols. Column 1 is absent because ExpSt2 puts its
	 * update-type drop-down there.
	 */
	String [] excelSt2ColIndex = {"0","2","3","4","5","6"};
	
	MXLogger myLogger = MXLoggerFactory.getLogger("maximo.application.ITEM");
	
	public ExportItemData(){
	}

	/**
	 * Reads the workbook from fileName through getExcelFile; wb must be loaded before writeToExcel
	 * or saveExcelFile is called.
	 */
	public ExportItemData(String fileName) throws RemoteException ,MXException,IOException ,InvalidFormatException{   
		server = MXServer.getMXServer();
		ui = server.getSystemUserInfo(); 
		
			FileInputStream fis  = new FileInputStream(fileName);
			new File(fileName);
			getExcelFile(fis);
				
	}
	
	/**
	 * Builds the name as prefix, a dash, a 14-digit yyyyMMddHHmmss stamp of the current time, then
	 * ".xls". It also overwrites the UserName field with the prefix.
	 */
	public String getOutputFileName() throws RemoteException ,MXException, UnsupportedEncodingException {
		String Filename = ".xls";
		    UserName = new String("MMIS-材料主檔匯出".getBytes(),"ISO8859-1"); 
		String dlDate = DateUtil.formatDate(new Date(), "yyyyMMddHHmmss");
		
		Filename = UserName +"-" + dlDate + Filename;
		return Filename;
	}
	/**
	 * Looks for the template at a fixed path and returns null instead of throwing when it is
	 * missing, so callers must check for null.
	 */
	public File getTempFile() throws RemoteException ,MXException ,IOException {
		String tempPath = "/home/maximoexport/";
		String tempFileName = "ItemExpTemplate.xls";
		
		File fTemp=new File(tempPath+tempFileName);
		if(!fTemp.exists())
		{
			System.out.println("no this file ==>" + fTemp.getAbsolutePath());
			return null;
		}
		else
		{
			System.out.println("Export Item getTempfile==>" + fTemp.getAbsolutePath());
			return fTemp;
		}
	}
	public void getExcelFile(FileInputStream fis) throws RemoteException ,MXException, IOException ,InvalidFormatException {
		wb = new HSSFWorkbook(fis);
		
	}
	/**
	 * qbeStr becomes the ITEM where clause under the system user. Both sheets read the same set by
	 * index, so record x lands on row x+2 of sheet 0 and sheet 1 alike.
	 */
	public void writeToExcel(String qbeStr) throws RemoteException ,MXException {
		myLogger.debug("ExportItem writeToExcel qbeStr ==>"+qbeStr);
		MboSetRemote itemSet = null;
		itemSet = server.getMboSet("ITEM", server.getSystemUserInfo());
		itemSet.setWhere(qbeStr);
		itemSet.reset();
		// Large-fetch logging is off while the whole set is walked twice; it is switched back on
		// before the set is closed.
		itemSet.setLogLargFetchResultDisabled(true);
		this.ExpSt1(itemSet,qbeStr);
		myLogger.debug("ExportItem writeToExcel ExpSt1 ==>"+"complete");
		this.ExpSt2(itemSet,qbeStr);
		myLogger.debug("ExportItem writeToExcel ExpSt2 ==>"+"complete");
		myLogger.debug("ExportItem writeToExcel ExpSt3 ==>"+"complete");
		myLogger.debug("ExportItem writeToExcel ExpSt4 ==>"+"complete");
		myLogger.debug("ExportItem writeToExcel ExpSt5 ==>"+"complete");
		myLogger.debug("ExportItem writeToExcel ExpSt6 ==>"+"complete");
		
		if(myLogger.isDebugEnabled())
		{
		  	myLogger.debug("ExportItem writeToExcel ==>"+"OK!");
		}
		itemSet.setLogLargFetchResultDisabled(false);
		itemSet.close();
		
		
	}
	
	/**
	 * Writes one row per record from row 2 onward, leaving rows 0 and 1 to the template. It reads
	 * by index until getMbo returns null, so x ends equal to the record count.
	 */
	private void ExpSt1(MboSetRemote itemSet,String qbeStr)
	throws RemoteException ,MXException {
		SetExcelSt1Column();
		HSSFSheet st = wb.getSheetAt(0);
		
		int x=0;
		int y=0;
		MboRemote item ;
		Cell cell ;
		String cellVal;
		int rowX = 2;
		
		
		while(itemSet.getMbo(x) != null) {
			item = itemSet.getMbo(x);
			HSSFRow row = st.createRow(rowX);
			myLogger.debug("asset ==>"+excelSt1Cols.size());
			for(y=0;y<excelSt1Cols.size();y++)
			{
				// For example, y=10 is IN20 and goes to column 11.
				cell = row.createCell( Integer.parseInt(excelSt1ColIndex[y]));
				myLogger.debug("item cellvalue ==>"+item.getString(excelSt1Cols.get(y)));
				cellVal = translateCellVal(excelSt1Cols.get(y),item.getString(excelSt1Cols.get(y)));
				cell.setCellValue(!cellVal.equalsIgnoreCase("") ? cellVal : "");
			}
			
			x++;
			rowX++;
		}					 
	
		
		// The IN20 column gets a drop-down of the ZZ_ITEMTYPE domain values. indexOf finds IN20 at
		// position 10, and the index array maps that to column 11.
		ArrayList<String> m_IN20UpdateTypeList = getALNList("ZZ_ITEMTYPE");
		int dataCnt = x;
		int in20Idx = Integer.parseInt(excelSt1ColIndex[excelSt1Cols.indexOf("IN20")]);
		// With no records the validation still covers two rows (2 and 3), so an empty sheet offers
		// the list; with 5 records it covers rows 2 to 6.
		setChoiceList(m_IN20UpdateTypeList, st, (dataCnt ==0 ? 2: dataCnt), in20Idx);
		
	}
	
	/**
	 * Runs the same row walk as ExpSt1 on sheet 1 with six attributes; DESCRIPTION is written to
	 * columns 2, 3 and 4.
	 */
	private void ExpSt2(MboSetRemote itemSet,String qbeStr)
	throws RemoteException ,MXException {
		SetExcelSt2Column();
		HSSFSheet st = wb.getSheetAt(1);
		int x=0;
		int y=0;
		MboRemote item ;
		Cell cell ;
		String cellVal;
		int rowX = 2;
		
		while(itemSet.getMbo(x) != null) {
			item = itemSet.getMbo(x);
			HSSFRow row = st.createRow(rowX);
			myLogger.debug("asset ==>"+excelSt2Cols.size());
			for(y=0;y<excelSt2Cols.size();y++)
			{
				cell = row.createCell( Integer.parseInt(excelSt2ColIndex[y]));
				myLogger.debug("item cellvalue ==>"+item.getString(excelSt2Cols.get(y)));
				cellVal = translateCellVal(excelSt2Cols.get(y),item.getString(excelSt2Cols.get(y)));
				cell.setCellValue(!cellVal.equalsIgnoreCase("") ? cellVal : "");
			}
			
			x++;
			rowX++;
		}
		
		// Column 1 gets the update-type list. An empty type is not "U", so all three choices are
		// returned.
		ArrayList<String> m_UpdTypeList = getUpdList("");
		int dataCnt = x;
		int updTypeIdx = 1;
		setChoiceList(m_UpdTypeList, st, (dataCnt ==0 ? 2: dataCnt), updTypeIdx);
	}
	
	
	private void ExpSt3(String qbeStr){
	}
	private void ExpSt4(String qbeStr){
	}
	private void ExpSt5(String qbeStr) {
	}
	
	private void ExpSt6(String qbeStr){
	}
	
	/**
	 * Only STATUS is translated: ACTIVE and PENDOBS, in any case, map to fixed display strings.
	 * Other STATUS values and all other columns pass through unchanged.
	 */
	private String translateCellVal(String col,String value){
		String rtVal = value;
		switch (col){
		case "STATUS":
			if(value.equalsIgnoreCase("ACTIVE"))
				rtVal = "啟用";
			if(value.equalsIgnoreCase("PENDOBS"))
				rtVal = "停用";
			break;
		default:
			rtVal = value;
			break;	
		}
		return rtVal;
	}
	
	/**
	 * Writes the workbook and closes the stream in every case. A write IOException is rethrown
	 * unchecked; a close failure is only printed.
	 */
	public void saveExcelFile(OutputStream fos){
		try
		{	
			wb.write(fos);
			fos.flush();
		}
		catch ( IOException e )
		{
			// write errors are reported; the stream is still closed below
			throw new RuntimeException(e);
		}
		finally
		{
			try{
				if ( fos != null ) 
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Opens or truncates fileName and hands the stream to the overload, which closes it.
	 */
	public void saveExcelFile(String fileName) throws IOException{
		FileOutputStream fos = new FileOutputStream(fileName);	  
		saveExcelFile(fos);
	}
	
	/**
	 * Order matters here: position y must match excelSt1ColIndex[y], and ExpSt1 finds IN20 by its
	 * position in this list.
	 */
	private void SetExcelSt1Column() throws RemoteException ,MXException {
		excelSt1Cols =new ArrayList<String>();
		excelSt1Cols.add("ITEMNUM");
		excelSt1Cols.add("IN21");
		excelSt1Cols.add("DESCRIPTION");
		excelSt1Cols.add("IN19");
		excelSt1Cols.add("IN24");
		excelSt1Cols.add("COMMODITYGROUP");
		excelSt1Cols.add("COMMODITY");
		excelSt1Cols.add("ORDERUNIT");
		excelSt1Cols.add("ISSUEUNIT");
		excelSt1Cols.add("STATUS");
		excelSt1Cols.add("IN20");
		excelSt1Cols.add("ISKIT");
		excelSt1Cols.add("ROTATING");
		// Dotted names are read through the CLASSSTRUCTURE relationship of each item.
		excelSt1Cols.add("CLASSSTRUCTURE.HIERARCHYPATH");
		excelSt1Cols.add("CLASSSTRUCTURE.DESCRIPTION_CLASS");
	}
	private void SetExcelSt2Column() throws RemoteException ,MXException {
		excelSt2Cols =new ArrayList<String>();
		excelSt2Cols.add("ITEMNUM");
		excelSt2Cols.add("DESCRIPTION");
		excelSt2Cols.add("DESCRIPTION");
		excelSt2Cols.add("DESCRIPTION");
		excelSt2Cols.add("PLUSACACAT.PLUSACMMODEL.MODEL");
		excelSt2Cols.add("PLUSACACAT.PLUSACMMODEL.DESCRIPTION");
		
	}
	/**
	 * Adds nothing when the list is null or empty, dataCnt is not positive, or the column is
	 * negative. Otherwise it covers rows 2 to 2+dataCnt-1, inclusive, in the single column
	 * yOfList.
	 */
	public void setChoiceList(ArrayList<String> m_choiseList,HSSFSheet st,int dataCnt,int yOfList){
		if(m_choiseList!=null && dataCnt > 0 && yOfList >= 0 && m_choiseList.size()>0){
			// drop-down list for column yOfList, covering dataCnt rows starting at row 2
		    CellRangeAddressList commarchi_regions = new CellRangeAddressList(2, 2 + dataCnt-1, yOfList, yOfList);
		    HSSFDataValidation commarchi_data = new HSSFDataValidation(commarchi_regions,
		              DVConstraint.createExplicitListConstraint(m_choiseList.toArray(new String[m_choiseList.size()])));
		    st.addValidationData(commarchi_data);
		}
	}
	
	/**
	 * "U" in any case yields only the second choice; any other type yields all three, in order.
	 */
	private ArrayList<String> getUpdList(String type){
		ArrayList<String> rtAlist = new ArrayList<String>();
		if(type.equalsIgnoreCase("U")){
			rtAlist.add("修改");
		}else{
			rtAlist.add("新增");
			rtAlist.add("修改");
			rtAlist.add("刪除");
		}
			return rtAlist;
	}
	/**
	 * Collects the value of every ALNDOMAIN row whose domainid matches, in set order, and returns
	 * an empty list when none match.
	 */
	private ArrayList<String> getALNList(String domainid) throws RemoteException ,MXException {
		ArrayList<String> rtAlist = new ArrayList<String>();
		MboSetRemote alnSet = server.getMboSet("ALNDOMAIN", ui);
		alnSet.setWhere("domainid='"+domainid +"'");
		alnSet.reset();
		MboRemote aln = alnSet.moveFirst();
		while(aln!=null){
			rtAlist.add(aln.getString("value"));
			aln = alnSet.moveNext();
		}
		alnSet.close();
		return rtAlist;
	}
		
}
