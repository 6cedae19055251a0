/*
 * Writes a table of string rows to an Excel 97 (HSSF) workbook file with two sheets: a detail
 * sheet named after the screen title and a DATA sheet of lookup tables. exporttoexcel stores the
 * lost-slot table in the shared hash field and then calls exporttoexcelLocal. That method builds
 * the DATA sheet from the field, the operator list and the ISO code map, then writes one detail
 * row per input row. Lost-slot cells on the detail sheet are Excel formulas that read fixed cells
 * of the DATA sheet, so the layouts of the two sheets are coupled. The whole workbook is built in
 * memory, written to the given file in one step, and the outcome is reported in a dialog.
 */
package obvetia.baplieviewer.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

public class Exporttoexcel{
		/**
		 * Lost-slot lookup table read while filling the DATA sheet. Keys have the form
		 * category-length-band, e.g. "OWL-20-1". exporttoexcel replaces it before each export, so
		 * calling exporttoexcelLocal directly reuses the last table, or the initial empty one,
		 * which leaves those cells blank.
		 */
		Hashtable hash=new Hashtable();
	/**
	 * Entry point. It must set the hash field first, because exporttoexcelLocal takes no table
	 * parameter and reads the field instead. An exception escaping here is only printed; the
	 * dialogs the user sees all come from exporttoexcelLocal.
	 */
	public  void exporttoexcel(JFrame mFrame,String path,String screenTitle,File f,ArrayList detValueal,ArrayList detValuea2 ,String cmbunit,ArrayList mainOper,ArrayList mainISO,Hashtable ISOkey,Hashtable hshSlotLoss){
		
		try
		{
			hash=hshSlotLoss;
		System.out.println("<==============exporttoexcel===============>");
		exporttoexcelLocal(mFrame,path,screenTitle,f,detValueal,detValuea2,cmbunit,mainOper,mainISO,ISOkey);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
			
	/**
	 * Preconditions: detValueal holds one ArrayList of String values per output row, in the column
	 * order of setExcelHeader. ISOkey needs "code~ISO" and "code~ISHC" entries for each code in
	 * mainISO. cmbunit picks the weight factor and the heading of column 41. The file is opened
	 * only after the whole workbook exists, so a failure while building leaves f as it was.
	 */
	public  void exporttoexcelLocal(JFrame mFrame,String path,String screenTitle,File f,ArrayList detValueal,ArrayList detValueal2,String cmbunit,ArrayList mainOper,ArrayList mainISO,Hashtable ISOkey){
		HSSFDataFormat hd1=null;
		try{	
			  ArrayList exHeaderal=new ArrayList();
			  ArrayList exHeaderSec=new ArrayList();

			  ArrayList alDetail=new ArrayList();
			
			  int rowCount=2;


			exHeaderal= setExcelHeader(cmbunit);	
			exHeaderSec= setExcelHeader_Excel();
			System.out.println("exHeaderal========>"+exHeaderal.size());
			// A null or empty detail list leaves alDetail empty, so the detail sheet gets only its
			// header row.
			if(detValueal!=null && detValueal.size()>0)
			{
				alDetail=detValueal;
				
			}
			
			HSSFPatriarch patriarch =  null;
	        HSSFClientAnchor anchor = null;
		   
				HSSFWorkbook book=new HSSFWorkbook();
			
				// Excel sheet names cannot contain "/", so slashes become dashes. The same title
				// also captions the success dialog.
				String title=screenTitle.replace("/","-");
				HSSFSheet sheet=book.createSheet(title);
				// The name DATA is written into every lost-slot formula (DATA!B5 and so on), so
				// renaming this sheet breaks them.
				HSSFSheet sheet2=book.createSheet("DATA");
				
				

				// Keeps columns A to G and the header row visible while scrolling.
				sheet.createFreezePane(7, 1);
			
				//Header font
				int allColumnFontSize=10;
				// Font heights are in twentieths of a point: 2*10*10 = 200, which is 10 pt for
				// every style below.
				allColumnFontSize=2*allColumnFontSize*10;
				HSSFFont headerFont=book.createFont();
				HSSFCellStyle headerColor=book.createCellStyle();
				headerFont.setFontHeight((short)allColumnFontSize);
				headerFont.setColor(HSSFColor.BLACK.index);
				headerFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				headerFont.setFontName("Verdana");
				headerColor.setFont(headerFont);
				headerColor.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				headerColor.setBorderTop(HSSFCellStyle.BORDER_THIN);
				headerColor.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				headerColor.setBorderRight(HSSFCellStyle.BORDER_THIN);
				headerColor.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				headerColor.setAlignment(HSSFCellStyle.ALIGN_LEFT);
				headerColor.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				headerColor.setFillForegroundColor(HSSFColor.WHITE.index);
			
			
				
				
				//String Font
				HSSFFont strFont=book.createFont();
				HSSFCellStyle strColor=book.createCellStyle();
				strFont.setFontHeight((short)allColumnFontSize);
				strFont.setColor(HSSFColor.BLACK.index);
				strFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
				strFont.setFontName("Verdana");
				strColor.setFont(strFont);
				strColor.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				strColor.setBorderTop(HSSFCellStyle.BORDER_THIN);
				strColor.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				strColor.setBorderRight(HSSFCellStyle.BORDER_THIN);
				strColor.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				strColor.setAlignment(HSSFCellStyle.ALIGN_LEFT);
				strColor.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				strColor.setFillForegroundColor(HSSFColor.WHITE.index);
			
				HSSFPalette palette = book.getCustomPalette();

		        // Overwrites palette slots 25, 15 and 21 with custom RGB colours. data1, data2 and
		        // data3 use these slots as their fill, so changing an index here changes those
		        // fills.
		        palette.setColorAtIndex((short)25,(byte) 250,(byte) 192, (byte)144);
		        palette.setColorAtIndex((short)15,(byte)153,(byte)255, (byte)153);
		        palette.setColorAtIndex((short)21,(byte)255,(byte)255, (byte)0);
				
				// Default style for DATA-sheet cells: centred, normal weight, slot 21 fill. Each
				// cell starts with it before a row rule may switch it.
				HSSFCellStyle data3=book.createCellStyle();
				HSSFFont Font=book.createFont();
				Font.setFontHeight((short)allColumnFontSize);
				Font.setColor(HSSFColor.BLACK.index);
				Font.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
				Font.setFontName("Verdana");
				data3.setFont(Font);
				data3.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				data3.setBorderTop(HSSFCellStyle.BORDER_THIN);
				data3.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				data3.setBorderRight(HSSFCellStyle.BORDER_THIN);
				data3.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				data3.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				data3.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				data3.setFillForegroundColor((short)21);

				
				// Label style for the DATA sheet: centred, normal weight, slot 15 fill.
				HSSFCellStyle data2=book.createCellStyle();
				HSSFFont Font2=book.createFont();
				Font2.setFontHeight((short)allColumnFontSize);
				Font2.setColor(HSSFColor.BLACK.index);
				Font2.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
				Font2.setFontName("Verdana");
				data2.setFont(Font2);
				data2.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				data2.setBorderTop(HSSFCellStyle.BORDER_THIN);
				data2.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				data2.setBorderRight(HSSFCellStyle.BORDER_THIN);
				data2.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				data2.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				data2.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				data2.setFillForegroundColor((short)15);

				
				// Section-title style for the DATA sheet: bold, left-aligned, slot 25 fill.
				HSSFCellStyle data1=book.createCellStyle();
				HSSFFont Font3=book.createFont();
				Font3.setFontHeight((short)allColumnFontSize);
				Font3.setColor(HSSFColor.BLACK.index);
				Font3.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				Font3.setFontName("Verdana");
				data1.setFont(Font3);
				data1.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				data1.setBorderTop(HSSFCellStyle.BORDER_THIN);
				data1.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				data1.setBorderRight(HSSFCellStyle.BORDER_THIN);
				data1.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				data1.setAlignment(HSSFCellStyle.ALIGN_LEFT);
				data1.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				data1.setFillForegroundColor((short)25);
				
				//Integer font
				HSSFFont intFont=book.createFont();
				HSSFCellStyle intColor=book.createCellStyle();
				HSSFDataFormat dataIntFormat = book.createDataFormat();
				intFont.setFontHeight((short)allColumnFontSize);
				intFont.setColor(HSSFColor.BLACK.index);
				intFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
				intFont.setFontName("Verdana");
				intColor.setFont(intFont);
				intColor.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				intColor.setBorderTop(HSSFCellStyle.BORDER_THIN);
				intColor.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				intColor.setBorderRight(HSSFCellStyle.BORDER_THIN);
				intColor.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				intColor.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
				// Whole-number display format. Only the shown text is rounded; the stored value
				// keeps its decimals.
				intColor.setDataFormat(dataIntFormat.getFormat("#####0"));
				intColor.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				intColor.setFillForegroundColor(HSSFColor.WHITE.index);
				
				//Float font
				HSSFFont floatFont=book.createFont();
				HSSFCellStyle floatColor=book.createCellStyle();
				HSSFDataFormat dataFloatFormat = book.createDataFormat();
				floatFont.setFontHeight((short)allColumnFontSize);
				floatFont.setColor(HSSFColor.BLACK.index);
				floatFont.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
				floatFont.setFontName("Verdana");
				floatColor.setFont(floatFont);
				floatColor.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				floatColor.setBorderTop(HSSFCellStyle.BORDER_THIN);
				floatColor.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				floatColor.setBorderRight(HSSFCellStyle.BORDER_THIN);
				floatColor.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				floatColor.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
				// Two-decimal display, used for formula cells, weights and the text columns 12, 14
				// and 30.
				floatColor.setDataFormat(dataFloatFormat.getFormat("#####0.00"));
				floatColor.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				floatColor.setFillForegroundColor(HSSFColor.WHITE.index);
				try{
				System.gc();
				}catch(Exception e){e.printStackTrace();}
				String local="";

				int rowindex=0;
				// Print layout for the detail sheet only: landscape A4, with the page number in
				// the right footer.
				HSSFPrintSetup printset = sheet.getPrintSetup();
				printset.setLandscape(true);
				printset.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
				HSSFFooter footer = sheet.getFooter();
				footer.setRight( "Page No : " + HSSFFooter.page() );
					

				int columnminValue=1;
				sheet.setDisplayGridlines(false) ;
				rowindex=0;
				HSSFRow row=null;
				HSSFCell cell=null;
				// Row height in twentieths of a point (259 is about 12.95 pt). It is applied to
				// the header row, the detail rows and the DATA table rows.
				int allRowHeight=259;
				
				

				
				// The DATA sheet is built inside its own try. An exception here, such as a null
				// mainOper or a missing ISOkey entry, is printed and stops the DATA sheet where it
				// is. The detail sheet and the file are still produced.
				try{


					sheet2.setDisplayGridlines(false) ;
					rowindex=0;
					// Row 0 stays empty; the lost-slot table starts at row index 1, which is Excel
					// row 2.
					HSSFRow row1=sheet2.createRow((short)rowindex);
					
					
					// Widths are in 1/256 of a character: 4000 is about 15 characters for the
					// label column and 2500 about 10 for each of the four value columns.
					sheet2.setColumnWidth((short)0,(short) 4000);
					sheet2.setColumnWidth((short)1,(short) 2500);
					sheet2.setColumnWidth((short)2,(short) 2500);
					sheet2.setColumnWidth((short)3,(short) 2500);
					sheet2.setColumnWidth((short)4,(short) 2500);
					// Ten rows at indices 1 to 10: a title, two header rows and seven category
					// rows. The category rows land on Excel rows 5 to 11 (OWL on row 5 through
					// OL-A on row 11), which are exactly the cells the detail formulas read.
					// Inserting or reordering rows here breaks those formulas.
					for(int j=0;j<10;j++){
						rowindex=rowindex+1;
						row1=sheet2.createRow((short)rowindex);
						row1.setHeight((short)allRowHeight);
					   for(int i=0;i<5;i++){
						
						HSSFCell cell1= row1.createCell((short)i);
						cell1.setCellStyle(data3);
						if(j==0){
							// All five cells get the title text; the merge after the loop then
							// shows it once.
							cell1.setCellValue("Lost Slots");
							cell1.setCellStyle(data1);							
						}else if(j==1){
							cell1.setCellStyle(data2);
							
							// Columns B and C hold the 20' and 40' values of the first weight
							// band, D and E those of the second. The detail formulas choose among
							// them by weight and length.
							if(i==0){
								cell1.setCellValue("Ctr. Length");
							}else if(i==1){
							cell1.setCellValue("20\'");							
							}else if(i==2){
							cell1.setCellValue("40\'");
						}else if(i==3){
							cell1.setCellValue("20\'");							
							}else if(i==4){
						cell1.setCellValue("40\'");
					}
						}else if(j==2){
							
							if(i==0){
								cell1.setCellStyle(data2);
								// The band limits are written as text for display only. The detail
								// formulas hard-code the threshold 5 and do not read these cells.
								cell1.setCellValue("Ctr. Weight <=");
							}else if(i==1){								
									cell1.setCellValue("5");
								}else if(i==2){
									cell1.setCellValue("5");
							}else if(i==3){
								cell1.setCellValue("999");
							}else if(i==4){
					         	cell1.setCellValue("999");
							}
					
			}else if(j==3){
			
			if(i==0){
				cell1.setCellStyle(data2);
				cell1.setCellValue("OWL");
			}else if(i==1){
						
				// Keys combine category, length and band: suffix 1 is the first band (columns B,
				// C), suffix 2 the second (D, E). A missing key gives an empty cell rather than an
				// exception, and present values are stored as trimmed text.
				if(hash.get("OWL-20-1")!=null)
					cell1.setCellValue(hash.get("OWL-20-1").toString().trim());
				else
					cell1.setCellValue("");
					
				
				}else if(i==2){
					if(hash.get("OWL-40-1")!=null)
								
							cell1.setCellValue(hash.get("OWL-40-1").toString().trim());
					else
								cell1.setCellValue("");
			}else if(i==3){
				if(hash.get("OWL-20-2")!=null)
					cell1.setCellValue(hash.get("OWL-20-2").toString().trim());
				else
					cell1.setCellValue("");
			}else if(i==4){
				if(hash.get("OWL-40-2")!=null)
					cell1.setCellValue(hash.get("OWL-40-2").toString().trim());
				else
					cell1.setCellValue("");
			}
		}else if(j==4){
						
						// Same key scheme with the OWLOH prefix. This row is Excel row 6, which
						// the OWL-with-OH helper formula reads.
						if(i==0){
							cell1.setCellStyle(data2);							
							cell1.setCellValue("OWL with OH");							
					}else if(i==1){
						if(hash.get("OWLOH-20-1")!=null)
							cell1.setCellValue(hash.get("OWLOH-20-1").toString().trim());
						else
							cell1.setCellValue("");
					}else if(i==2){
						if(hash.get("OWLOH-40-1")!=null)
							cell1.setCellValue(hash.get("OWLOH-40-1").toString().trim());
						else
							cell1.setCellValue("");
					}else if(i==3){
						if(hash.get("OWLOH-20-2")!=null)
							cell1.setCellValue(hash.get("OWLOH-20-2").toString().trim());
						else
							cell1.setCellValue("");
					}else if(i==4){
						if(hash.get("OWLOH-40-2")!=null)
							cell1.setCellValue(hash.get("OWLOH-40-2").toString().trim());
						else
							cell1.setCellValue("");
					}
						
			}else if(j==5){
								
								// OH row, Excel row 7, read by the OH helper.
								if(i==0){
									cell1.setCellStyle(data2);
									
									cell1.setCellValue("OH");
									
							}else if(i==1){
								if(hash.get("OH-20-1")!=null)
									cell1.setCellValue(hash.get("OH-20-1").toString().trim());
								else
									cell1.setCellValue("");
							}else if(i==2){
								if(hash.get("OH-40-1")!=null)
									cell1.setCellValue(hash.get("OH-40-1").toString().trim());
								else
									cell1.setCellValue("");
							}else if(i==3){
								if(hash.get("OH-20-2")!=null)
									cell1.setCellValue(hash.get("OH-20-2").toString().trim());
								else
									cell1.setCellValue("");
							}else if(i==4){
								if(hash.get("OH-40-2")!=null)
									cell1.setCellValue(hash.get("OH-40-2").toString().trim());
								else
									cell1.setCellValue("");
							}
								
				}	else if(j==6){
									
									// OWR row, Excel row 8, read by the OWR helper.
									if(i==0){
										cell1.setCellStyle(data2);
										
										cell1.setCellValue("OWR");
										
								}else if(i==1){
									if(hash.get("OWR-20-1")!=null)
										cell1.setCellValue(hash.get("OWR-20-1").toString().trim());
									else
										cell1.setCellValue("");
								}else if(i==2){
									if(hash.get("OWR-40-1")!=null)
										cell1.setCellValue(hash.get("OWR-40-1").toString().trim());
									else
										cell1.setCellValue("");
								}else if(i==3){
									if(hash.get("OWR-20-2")!=null)
										cell1.setCellValue(hash.get("OWR-20-2").toString().trim());
									else
										cell1.setCellValue("");
								}else if(i==4){
									if(hash.get("OWR-40-2")!=null)
										cell1.setCellValue(hash.get("OWR-40-2").toString().trim());
									else
										cell1.setCellValue("");
								}
									
						}else if(j==7){
							
										// OWR-with-OH row, Excel row 9; the CALC_LOST formula
										// prefers this category's helper when it is positive.
										if(i==0){
											cell1.setCellStyle(data2);
											
											cell1.setCellValue("OWR with OH");
										}else if(i==1){
											if(hash.get("OWROH-20-1")!=null)
												cell1.setCellValue(hash.get("OWROH-20-1").toString().trim());
											else
												cell1.setCellValue("");
										}else if(i==2){
											if(hash.get("OWROH-40-1")!=null)
												cell1.setCellValue(hash.get("OWROH-40-1").toString().trim());
											else
												cell1.setCellValue("");
										}else if(i==3){
											if(hash.get("OWROH-20-2")!=null)
												cell1.setCellValue(hash.get("OWROH-20-2").toString().trim());
											else
												cell1.setCellValue("");
										}else if(i==4){
											if(hash.get("OWROH-40-2")!=null)
												cell1.setCellValue(hash.get("OWROH-40-2").toString().trim());
											else
												cell1.setCellValue("");
										}
						}else if(j==8){
												
												// OL row (Excel row 10). The OL-A row after it
												// (Excel row 11) uses keys prefixed OLA, without the
												// dash.
												if(i==0){
													cell1.setCellStyle(data2);
													cell1.setCellValue("OL");
												}else if(i==1){
													if(hash.get("OL-20-1")!=null)
														cell1.setCellValue(hash.get("OL-20-1").toString().trim());
													else
														cell1.setCellValue("");
												}else if(i==2){
													if(hash.get("OL-40-1")!=null)
														cell1.setCellValue(hash.get("OL-40-1").toString().trim());
													else
														cell1.setCellValue("");
												}else if(i==3){
													if(hash.get("OL-20-2")!=null)
														cell1.setCellValue(hash.get("OL-20-2").toString().trim());
													else
														cell1.setCellValue("");
												}else if(i==4){
													if(hash.get("OL-40-2")!=null)
														cell1.setCellValue(hash.get("OL-40-2").toString().trim());
													else
														cell1.setCellValue("");
												}
												}else if(j==9){
													
													if(i==0){
														cell1.setCellStyle(data2);
														cell1.setCellValue("OL-A");
													}else if(i==1){
														if(hash.get("OLA-20-1")!=null)
															cell1.setCellValue(hash.get("OLA-20-1").toString().trim());
														else
															cell1.setCellValue("");
													}else if(i==2){
														if(hash.get("OLA-40-1")!=null)
															cell1.setCellValue(hash.get("OLA-40-1").toString().trim());
														else
															cell1.setCellValue("");
													}else if(i==3){
														if(hash.get("OLA-20-2")!=null)
															cell1.setCellValue(hash.get("OLA-20-2").toString().trim());
														else
															cell1.setCellValue("");
													}else if(i==4){
														if(hash.get("OLA-40-2")!=null)
															cell1.setCellValue(hash.get("OLA-40-2").toString().trim());
														else
															cell1.setCellValue("");
													}
												}
						}
					}
					try{
					System.gc();
					}catch(Exception e){e.printStackTrace();}
					// Merges the title cells of row 1 across columns A to E.
					sheet2.addMergedRegion(new org.apache.poi.hssf.util.Region(1,(short) 0,1,(short) 4));
					
					// A blank spacer row at index 11 separates the tables. The merge targets the
					// next row, which will hold the operator table title.
					rowindex=rowindex+1;
					row1=sheet2.createRow((short)rowindex);
					sheet2.addMergedRegion(new org.apache.poi.hssf.util.Region(rowindex+1,(short) 0,rowindex+1,(short) 4));
					
					// Three fixed rows (a title and a two-row header) plus one row per operator.
					// For example, with two operators j runs from 0 to 4 and fills rows 12 to 16.
					for(int j=0;j<mainOper.size()+3;j++){
						rowindex=rowindex+1;
						row1=sheet2.createRow((short)rowindex);
						row1.setHeight((short)allRowHeight);
						
						   for(int i=0;i<5;i++){
						 
							   HSSFCell cell1= row1.createCell((short)i);
							   cell1.setCellStyle(data3);
						
							   if(j==0){
								   cell1.setCellStyle(data1);
								   cell1.setCellValue("HC & 45' factors per Operator and direction");
							   }else if(j==1){
								   cell1.setCellStyle(data2);
								   if(i==0){
									   cell1.setCellValue("OPER1");
								   }else if(i==1){
									   cell1.setCellValue("OPER2");
								   }else if(i==2){
									   cell1.setCellValue("HC factor / TEU");
								   }else if(i==3){
									   cell1.setCellValue("HC factor / TEU");
									   // Merges the two "HC factor / TEU" headings across columns
									   // C and D; the row below splits them into N and S.
									   sheet2.addMergedRegion(new org.apache.poi.hssf.util.Region(rowindex,(short) 2,rowindex,(short) 3));
								   }else if(i==4){
									   cell1.setCellValue("45 factor");
								   }
								   
								   
							   }else if(j==2){
								  
								   
								   if(i==0){
									   cell1.setCellStyle(data2);
									   cell1.setCellValue("OPER1");
									   // OPER1, OPER2 and "45 factor" are written again here and
									   // merged with the cell above, which gives two-row-tall
									   // headings.
									   sheet2.addMergedRegion(new org.apache.poi.hssf.util.Region(rowindex-1,(short) 0,rowindex,(short) 0));
								   }else if(i==1){
									   cell1.setCellStyle(data2);
									   cell1.setCellValue("OPER2");
									   sheet2.addMergedRegion(new org.apache.poi.hssf.util.Region(rowindex-1,(short) 1,rowindex,(short) 1));
								   }else if(i==2){
									   cell1.setCellValue("N");
								   }else if(i==3){
									   cell1.setCellValue("S");
								   }else if(i==4){
									   cell1.setCellStyle(data2);
									   cell1.setCellValue("45 factor");
									   sheet2.addMergedRegion(new org.apache.poi.hssf.util.Region(rowindex-1,(short) 4,rowindex,(short) 4));
								   }					   
							   }
							   else if(j>=3){
								   if(i==0){
									   // The same operator name goes into both OPER1 and OPER2,
									   // and each factor is the fixed text "1.125". None of these
									   // cells is read by the detail formulas.
									   cell1.setCellValue(mainOper.get(j-3).toString());
								   }else if(i==1){
									   cell1.setCellValue(mainOper.get(j-3).toString());
								   }else if(i==2){
									   cell1.setCellValue("1.125");
								   }else if(i==3){
									   cell1.setCellValue("1.125");
								   }else if(i==4){
									   cell1.setCellValue("1.125");
								   }
							   }
							   			}
					}
					
					
					// Another spacer row follows, then the container type table, whose title row
					// is merged across columns A to C.
					rowindex=rowindex+1;
					row1=sheet2.createRow((short)rowindex);
					sheet2.addMergedRegion(new org.apache.poi.hssf.util.Region(rowindex+1,(short) 0,rowindex+1,(short) 2));
					// Two fixed rows plus one row per entry of mainISO, with three columns each.
					for(int j=0;j<mainISO.size()+2;j++){
						rowindex=rowindex+1;
						row1=sheet2.createRow((short)rowindex);
						row1.setHeight((short)allRowHeight);
						
						   for(int i=0;i<3;i++){
						 
							   HSSFCell cell1= row1.createCell((short)i);
							   cell1.setCellStyle(data3);
							   String isoCode="";
							   if(j==0){
								   cell1.setCellStyle(data1);
								   cell1.setCellValue("Used Container Types");
							   }else if(j==1){
								   cell1.setCellStyle(data2);
								   if(i==0){
									   cell1.setCellValue("ISO CODE");
								   }else if(i==1){
									   cell1.setCellValue("Length");
								   }else if(i==2){
									   cell1.setCellValue("IS HC");
								   }					   
							   }else{
								   isoCode=mainISO.get(j-2).toString().trim();
							   if(i==0){
								   cell1.setCellValue(isoCode);
							   }else if(i==1){
								   // Length and HC flag come from ISOkey under "code~ISO" and
								   // "code~ISHC". A missing entry makes toString throw, which ends
								   // the DATA sheet through the catch below.
								   cell1.setCellValue(ISOkey.get(isoCode+"~"+"ISO").toString().trim());
								   }else if(i==2){
									   cell1.setCellValue(ISOkey.get(isoCode+"~"+"ISHC").toString().trim());
								   }
							   }
							   			}
					}
					
					

				}catch (Exception e) {e.printStackTrace();}
				
				
				// The header sits at row index 0, so detail row exRow lands on Excel row exRow+2,
				// the number used in every formula below.
				rowindex=0;
				row=sheet.createRow((short)rowindex);
				row.setHeight((short)allRowHeight);


			// One header cell per label, so the 51 labels set the header width. Detail rows create
			// as many cells as they have values.
			for(int i=0;i<exHeaderal.size();i++){
					cell=row.createCell((short)i);
					if(i==0){
						sheet.setColumnWidth((short)i,(short)4600);
						// hidden helper columns for the per-category lost slot formulas
						sheet.setColumnWidth((short)51,(short)0);
						sheet.setColumnWidth((short)52,(short)0);
						sheet.setColumnWidth((short)53,(short)0);
						sheet.setColumnWidth((short)54,(short)0);
						sheet.setColumnWidth((short)55,(short)0);
						sheet.setColumnWidth((short)56,(short)0);
						sheet.setColumnWidth((short)57,(short)0);
						
					}else if(i==27|| i==28 || i==40){
						if(i==27){
							sheet.setColumnWidth((short)i,(short)6367);
							
						}else{
							sheet.setColumnWidth((short)i,(short)4835);
						}
					}else if(i==44){
						sheet.setColumnWidth((short)i,(short)7500);
					}else if(i==50){
						sheet.setColumnWidth((short)i,(short)3933);
					}
					else{
						sheet.setColumnWidth((short)i,(short)2600);
					}
					
					// Header text is trimmed, and every header cell gets the bold headerColor
					// style.
					cell.setCellValue(exHeaderal.get(i).toString().trim());
					cell.setCellStyle(headerColor);
					}
				
		

		        // Column indices follow setExcelHeader. Together with intColNoal and the special
		        // cases 12, 14, 30 and 41, every column from 0 to 50 has a rule.
		        ArrayList strColumnNoal=new ArrayList();
		        strColumnNoal.add(0);//VSL
		        strColumnNoal.add(1);//import voyage
		        strColumnNoal.add(2);//export voyage
		        strColumnNoal.add(3);//operator
		        strColumnNoal.add(4);//pod
		        strColumnNoal.add(5);//pol
		        strColumnNoal.add(6);//pos
		        strColumnNoal.add(7);//type
		        strColumnNoal.add(8);//fe
		        strColumnNoal.add(10);//pfix
		        strColumnNoal.add(11);//IDNO
		        strColumnNoal.add(18);//comm
		        strColumnNoal.add(27);//remark
		        strColumnNoal.add(28);//cspec
		        strColumnNoal.add(32);//oper2
		        strColumnNoal.add(33);//length
		        strColumnNoal.add(36);//dep-port
		        strColumnNoal.add(42);//voy_dir
		        strColumnNoal.add(43);//vsloper
		        strColumnNoal.add(44);//comb_info


		         
		         // This list also holds 29 and 50. Filled values in those columns are taken first
		         // by the formula branches, so membership here only matters when they are empty,
		         // which gives a styled blank cell.
		         ArrayList intColNoal=new ArrayList();
		         intColNoal.add(9);//gwk
		         intColNoal.add(13);//unno
		         intColNoal.add(15);//tset
		         intColNoal.add(16);//tmin
		         intColNoal.add(17);//tmax
		         intColNoal.add(19);//oh
		         intColNoal.add(20);//owl
		         intColNoal.add(21);//owr
		         intColNoal.add(22);//ol
		         intColNoal.add(23);//ol-a
		         intColNoal.add(24);//uc-l
		         intColNoal.add(25);//uc-w
		         intColNoal.add(26);//uc-h
		         intColNoal.add(29);//lost
		         intColNoal.add(31);//hc
		         intColNoal.add(34);//is45
		         intColNoal.add(35);//reefp
		         intColNoal.add(37);//teu
		         intColNoal.add(38);//dg-teu
		         intColNoal.add(39);//is_20
		         intColNoal.add(40);//is_40
		         intColNoal.add(45);//is_dg
		         intColNoal.add(46);//is_dry
		         intColNoal.add(47);//is_full
		         intColNoal.add(48);//is_empty
		         intColNoal.add(49);//pl_lost
		         intColNoal.add(50);//calc_lost



		         
		         ArrayList colValueal=null;
		         String stTotalcellEntry="0",stcellvalue="";
		         double fl=0.0;
				// Each element must be an ArrayList of Strings, because values are cast to String.
				// Any other type throws and is caught at the end, which shows "Export failed" and
				// writes no file. Row indices are cast to short, so the row count has to stay
				// within that range.
				for(int exRow=0;exRow<alDetail.size();exRow++){
					rowindex=rowindex+1;
					row=sheet.createRow((short)rowindex);
					row.setHeight((short)allRowHeight);
					colValueal = (ArrayList)alDetail.get(exRow);
					for(int exCol=0;exCol<colValueal.size();exCol++){
						cell=row.createCell((short)exCol);
					
						// isNullorEmpty returns true when the value has content. So this branch
						// handles filled cells and the else branch handles empty ones.
						if(isNullorEmpty((String)colValueal.get(exCol))){
							// LOST (column AD) becomes a formula copying CALC_LOST (column AY,
							// index 50) of the same row, and the input value itself is not
							// written. Example: exRow 0 gives =AY2.
							if(exCol==29){
								cell.setCellFormula("AY"+(exRow+2));
								cell.setCellStyle(floatColor);

							}else if(exCol==50){
								
								
								// st sums the seven hidden helper columns AZ to BF (indices 51 to
								// 57) of this row.
								String st="AZ"+(exRow+2)+"+BA"+(exRow+2)+"+BB"+(exRow+2)+"+BC"+(exRow+2)+"+BD"+(exRow+2)+"+BE"+(exRow+2)+"+BF"+(exRow+2);
								// CALC_LOST takes OWL-with-OH (BA) when it is positive, otherwise
								// OWR-with-OH (BD) when positive, otherwise the sum of all
								// helpers, so the combined categories replace the sum rather than
								// add to it. Example for exRow 0:
								// IF(BA2>0,BA2,IF(BD2>0,BD2,AZ2+...+BF2)). The helper cells rely
								// on the row having no values past index 50, since the column loop
								// would otherwise create cells at 51 to 57 again.
								String g="IF(BA"+(exRow+2)+">0,BA"+(exRow+2)+",IF(BD"+(exRow+2)+">0,BD"+(exRow+2)+","+st+"))";
								cell.setCellFormula(g);
								cell.setCellStyle(floatColor);
								
								int zx=0;
								
								//OWL with OH
								cell=row.createCell((short)(exCol+2));
							// Helper BA (exCol+2). Each helper has the same shape. If weight J
							// divided by 1000 exceeds 5, it reads DATA column D or E, otherwise B
							// or C. LEN(AN)=1 (IS_20, index 39) picks the 20' column D or B,
							// anything else the 40' column E or C. This one needs both OWL (U) and
							// OH (T) non-empty and reads DATA row 6.
							st="IF((J"+(exRow+2)+")/1000>5,IF(AND(LEN(U"+(exRow+2)+")>0,LEN(T"+(exRow+2)+")>0),(IF(LEN(AN"+(exRow+2)+")=1,DATA!D6,DATA!E6)),0),IF(AND(LEN(U"+(exRow+2)+")>0,LEN(T"+(exRow+2)+")>0),(IF(LEN(AN"+(exRow+2)+")=1,DATA!B6,DATA!C6)),0))";
								cell.setCellFormula(st);
								
								cell.setCellStyle(floatColor);
								
								//OWR with OH
								cell=row.createCell((short)(exCol+5));
								// Helper BD (exCol+5): needs OWR (V) and OH (T) non-empty and
								// reads DATA row 9.
								st="IF((J"+(exRow+2)+")/1000>5,IF(AND(LEN(V"+(exRow+2)+")>0 , LEN(T"+(exRow+2)+")>0),(IF(LEN(AN"+(exRow+2)+")=1,DATA!D9,DATA!E9)),0),IF(AND(LEN(V"+(exRow+2)+")>0 , LEN(T"+(exRow+2)+")>0),(IF(LEN(AN"+(exRow+2)+")=1,DATA!B9,DATA!C9)),0))";
								cell.setCellFormula(st);
								cell.setCellStyle(floatColor);

								//OWL
								cell=row.createCell((short)(exCol+1));
								// Helper AZ (exCol+1): any non-empty OWL (U) reads DATA row 5.
								// When OH is also set, BA gets a value too, and CALC_LOST then
								// prefers BA if it is positive.
								st="IF((J"+(exRow+2)+")/1000>5,IF(LEN(U"+(exRow+2)+")>0,(IF(LEN(AN"+(exRow+2)+")=1,DATA!D5,DATA!E5)),0),IF(LEN(U"+(exRow+2)+")>0,(IF(LEN(AN"+(exRow+2)+")=1,DATA!B5,DATA!C5)),0))";
								cell.setCellFormula(st.toString().trim());
								cell.setCellStyle(floatColor);
								
								//OH
								cell=row.createCell((short)(exCol+3));
								// Helper BB (exCol+3): tests OH (T) numerically with >0 rather
								// than by length, and reads DATA row 7.
								st="IF((J"+(exRow+2)+")/1000>5,IF(T"+(exRow+2)+">0,(IF(LEN(AN"+(exRow+2)+")=1,DATA!D7,DATA!E7)),0),IF(T"+(exRow+2)+">0,(IF(LEN(AN"+(exRow+2)+")=1,DATA!B7,DATA!C7)),0))";
								cell.setCellFormula(st);
								cell.setCellStyle(floatColor);
								
								//OWR
								cell=row.createCell((short)(exCol+4));
								// Helper BC (exCol+4): OWR (V) > 0 reads DATA row 8.
								st="IF((J"+(exRow+2)+")/1000>5,IF(V"+(exRow+2)+">0,(IF(LEN(AN"+(exRow+2)+")=1,DATA!D8,DATA!E8)),0),IF(V"+(exRow+2)+">0,(IF(LEN(AN"+(exRow+2)+")=1,DATA!B8,DATA!C8)),0))";
								cell.setCellFormula(st);
								cell.setCellStyle(floatColor);

								//OL
								cell=row.createCell((short)(exCol+6));
								// Helper BE (exCol+6): OL (W) > 0 reads DATA row 10.
								st="IF((J"+(exRow+2)+")/1000>5,IF(W"+(exRow+2)+">0,(IF(LEN(AN"+(exRow+2)+")=1,DATA!D10,DATA!E10)),0),IF(W"+(exRow+2)+">0,(IF(LEN(AN"+(exRow+2)+")=1,DATA!B10,DATA!C10)),0))";
								cell.setCellFormula(st);
								cell.setCellStyle(floatColor);
								
								//OL-A
								cell=row.createCell((short)(exCol+7));
								// Helper BF (exCol+7): OL-A (X) > 0 reads DATA row 11.
								st="IF((J"+(exRow+2)+")/1000>5,IF(X"+(exRow+2)+">0,(IF(LEN(AN"+(exRow+2)+")=1,DATA!D11,DATA!E11)),0),IF(X"+(exRow+2)+">0,(IF(LEN(AN"+(exRow+2)+")=1,DATA!B11,DATA!C11)),0))";
								cell.setCellFormula(st);
								cell.setCellStyle(floatColor);
								

								
							}
							else if(intColNoal.contains(exCol)){
								// Values containing a lowercase letter stay text. Others are
								// parsed, and a value that still fails to parse (e.g. "1/2") is
								// written as text. Uppercase letters pass the test, so "1E3"
								// becomes 1000.
								if(!colValueal.get(exCol).toString().trim().matches(".*[a-z].*")){
									try{
									// Parsing goes through float, so only about seven significant
									// digits survive; 123456789 is stored as 123456792.
									cell.setCellValue(Float.parseFloat(colValueal.get(exCol).toString().trim()));
									}catch (Exception e) {
										cell.setCellValue(colValueal.get(exCol).toString().trim());
										e.printStackTrace();
									}
								}else{
								cell.setCellValue(colValueal.get(exCol).toString().trim());
								}
								cell.setCellStyle(intColor);
							}else if(exCol==41){//weight in the selected unit
								try{
								// A weight without lowercase letters becomes a formula over GWK
								// (column J) rather than the input value, so it follows later
								// edits to J. Example: exRow 0 with cmbunit "T" gives =J2*0.001;
								// an unmatched unit gives =J2*1.0.
								if(!colValueal.get(exCol).toString().trim().matches(".*[a-z].*")){

									try{
								stTotalcellEntry="J"+(exRow+2);
								fl=1.0;
								
								if(fl!=0){
									// "TON(UK)" and "TON(US)" also start with "T", so they are
									// excluded here to reach their own branches. Any unit not
									// matched keeps the factor 1.0.
									if(cmbunit!=null && cmbunit.toString().trim().toUpperCase().startsWith("T") && !cmbunit.toString().trim().toUpperCase().startsWith("TON(")){
										fl=0.001*fl;
									}else if(cmbunit!=null && cmbunit.toString().trim().toUpperCase().startsWith("CWT(UK)")){
										// The remaining units are matched by prefix in this order,
										// and the first match wins; e.g. "CWT(UK)" gives
										// 0.01968413.
										fl=0.01968413*fl;
									}
									else if(cmbunit!=null && cmbunit.toString().trim().toUpperCase().startsWith("CWT(US)")){
										fl=0.02204623*fl;
									}
									else if(cmbunit!=null && cmbunit.toString().trim().toUpperCase().startsWith("TON(UK)")){
										fl=0.0009842073*fl;
									}
									else if(cmbunit!=null && cmbunit.toString().trim().toUpperCase().startsWith("TON(US)")){
										fl=0.0011023122*fl;
									}
									else if(cmbunit!=null && cmbunit.toString().trim().toUpperCase().startsWith("ST(UK)")){
										fl=0.15747304*fl;
									}
									}
								
								stcellvalue=stTotalcellEntry+"*"+String.valueOf(fl);
								cell.setCellFormula(stcellvalue);
									}catch (Exception e) {
										e.printStackTrace();
									}
								}else{
								cell.setCellValue(colValueal.get(exCol).toString().trim());
								}
								// The two-decimal style is applied whether the cell got a formula
								// or text.
								cell.setCellStyle(floatColor);
								}catch (Exception e) {
									e.printStackTrace();
								}
							}else if(exCol==12 || exCol==14 ||exCol==30 ){// dgcl || imdgs || teu incl. lost hc
								// Both branches write the trimmed text, so DGCL, IMDGS and
								// TEU(incl_lost_HC) stay text whatever the pattern test returns.
								if(!colValueal.get(exCol).toString().trim().matches("[^a-z]")){
									cell.setCellValue(colValueal.get(exCol).toString().trim());
									}else{
									cell.setCellValue(colValueal.get(exCol).toString().trim());
									}
								cell.setCellStyle(floatColor);
								
							}
							
							else if(strColumnNoal.contains(exCol)){
								cell.setCellValue(colValueal.get(exCol).toString().trim());
								cell.setCellStyle(strColor);
							}
					}else{//empty or null objects  
							
							// Empty numeric columns, including LOST and CALC_LOST (which then get
							// no formula and no helper cells), receive only a style and stay
							// blank.
							if(intColNoal.contains(exCol)){
								cell.setCellStyle(intColor);
							}
							else if(exCol==12 || exCol==14 ){// dgcl || imdgs
								cell.setCellValue("");
								cell.setCellStyle(floatColor);
							}
							else if(exCol==30 || exCol==41 ){
								cell.setCellValue(0.0d);
								cell.setCellStyle(floatColor);
							}
							
							else if(strColumnNoal.contains(exCol)){
								cell.setCellValue("");
								cell.setCellStyle(strColor);
							}
						 
					}
					
				}}					
							
				
				
				// Create a new file output stream
				FileOutputStream fos=new FileOutputStream(f);
				// close runs in finally, so the file handle is released even when write or flush
				// fails.
				try{
				// Write the workbook to the file
				book.write(fos);
				 
				fos.flush();
				}finally{
				// Close the stream
				fos.close();
				}
		 
			
			// Reached only after the file has been written and closed. title is the slash-free
			// sheet name.
			JOptionPane.showMessageDialog(mFrame,screenTitle+" Exported", title, JOptionPane.INFORMATION_MESSAGE);
		}
		catch (FileNotFoundException fe) {	 
			// The FileOutputStream constructor throws FileNotFoundException when f cannot be
			// opened for writing, e.g. when another program locks it. That case gets its own
			// warning.
			JOptionPane.showMessageDialog(mFrame,"Cannot overwrite an open file",screenTitle,JOptionPane.WARNING_MESSAGE);
		}
		catch (Exception e) {
			e.printStackTrace();
			// Any other failure, including a malformed detail row, gets a generic error dialog
			// after the trace is printed.
			JOptionPane.showMessageDialog(mFrame,"Export failed",screenTitle,JOptionPane.ERROR_MESSAGE);
		}
		try{
			System.gc();
			}catch(Exception e){e.printStackTrace();}
		
	}
	


					/**
					 * Despite its name, returns true when inputStr has content: non-null, non-zero
					 * length, and not the text "null" in any case after trimming. Length is
					 * checked before trimming, so "  " counts as content. Examples: "12" gives
					 * true, null gives false, " NULL " gives false.
					 */
					private boolean isNullorEmpty(String inputStr)
					{
					try
					{
					if(inputStr!=null && inputStr.toString().length()!=0 && !inputStr.toString().trim().equalsIgnoreCase("null"))
					return true;
					else
					return false;
					}
					catch(Exception e)
					{
					return false;
					}


					}
	

					/**
					 * Returns an Integer only for strings made purely of digits that fit in an
					 * int; anything else gives "" instead of throwing. Float.parseFloat rejects
					 * non-numbers, the pattern then rejects signs, exponents and spaces, and
					 * Integer.valueOf rejects decimals and overflow. Examples: "42" gives 42;
					 * "4.2", "-3" and "9999999999" give "".
					 */
					private Object isNumericValue(String inputStr)
					{
					try
					{
					float floatn=Float.parseFloat(inputStr);
					Pattern p = Pattern.compile("[^0-9.]");
					Matcher m = p.matcher(inputStr);
					if(m.find())
					return "";
					return Integer.valueOf(inputStr.toString().trim());
					}
					catch(Exception e)
					{
					return "";
					}
					}
					/**
					 * Returns the 51 detail headings at indices 0 to 50. These indices are the
					 * column numbers used by the type lists and formulas in exporttoexcelLocal, so
					 * inserting a heading shifts every formula letter. Only index 41 varies: it
					 * carries the unit, e.g. "WT_T" for cmbunit "T", or "WT_null" when cmbunit is
					 * null.
					 */
					private ArrayList setExcelHeader(String cmbunit) {

						ArrayList  retal =new ArrayList();
						try{
					
						retal.add("VSL");//0
						retal.add("IMPVOY");//1
						retal.add("EXPVOY");//2
						retal.add("OPER1");//3
						retal.add("POD");//4
						retal.add("POL");//5
						retal.add("POS");//6
						retal.add("TYPE");//7
						retal.add("FE");//8
						retal.add("GWK");//9
						retal.add("PFIX");//10
						retal.add("IDNO");//11
						retal.add("DGCL");//12
						retal.add("UNNO");//13
						retal.add("IMDGS");//14
						retal.add("TSET");//15
						retal.add("TMIN");//16
						retal.add("TMAX");//17
						retal.add("COMMOD");//18
						retal.add("OH");//19
						retal.add("OWL");//20
						retal.add("OWR");//21
						retal.add("OL");//22
						retal.add("OL-A");//23
						retal.add("UC-L");//24
						retal.add("UC-W");//25
						retal.add("UC-H");//26
						retal.add("REMARK");//27
						retal.add("CSPEC");//28
						retal.add("LOST");//29
						retal.add("TEU(incl_lost_HC)");//30
						retal.add("HC");//31
						retal.add("OPER2");//32
						retal.add("LENGTH");//33
						retal.add("IS45");//34
						retal.add("REEFP");//35
						retal.add("DEP-PORT");//36
						retal.add("TEU");//37
						retal.add("DG-TEU");//38
						retal.add("IS_20");//39
						retal.add("IS_40");//40
						retal.add("WT_"+cmbunit);//41
						retal.add("VOY_DIR");//42
						retal.add("VSLOPER");//43
						retal.add("COMB_INFO");//44
						retal.add("IS_DG");//45
						retal.add("IS_DRY");//46
						retal.add("IS_FULL");//47
						retal.add("IS_EMPTY");//48
						retal.add("PL_LOST");//49
						retal.add("CALC_LOST");//50
						}catch (Exception e) {e.printStackTrace();}
						return retal;
					}
							
					
		

			/**
			 * Returns twelve fixed labels, from BAY to Description, in column order.
			 */
			private ArrayList setExcelHeader_Excel() {

				ArrayList  retal =new ArrayList();
				try{
				retal.add("BAY");//0
				retal.add("Slot");//1
				retal.add("Bulk Reference");//2
				retal.add("Size");//3
				retal.add("POL");//4
				retal.add("POD");//5
				retal.add("Carrier");//6
				retal.add("Weight");//7
				retal.add("Length");//8
				retal.add("Width");//9
				retal.add("Height");//10
				retal.add("Description");//11
				
				}catch (Exception e) {e.printStackTrace();}
				return retal;
			}
				
	
		

			 /**
			  * Reads the whole file at path one byte at a time into memory and registers it with
			  * wb as a JPEG picture, returning the index that addPicture gives. Any failure while
			  * reading or adding is printed and yields 0. Only an IOException from closing the
			  * streams reaches the caller.
			  */
			 private int loadPicture(String path, HSSFWorkbook wb) throws IOException {
			        int pictureIndex=0;
			        FileInputStream fis = null;
			        ByteArrayOutputStream bos = null;
			        try {
			            fis = new FileInputStream(path);
			            bos = new ByteArrayOutputStream();
			            int c;
			            while ((c = fis.read()) != -1) {
			                bos.write(c);
			            }
			            pictureIndex = wb.addPicture(bos.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
			        } catch (Exception ex) {
			            System.out.println("Exception caught while loading picture in export to excel");
			            ex.printStackTrace();
			        } finally {
			            if (fis != null) {
			                fis.close();
			            }
			            if (bos != null) {
			                bos.close();
			            }
			        }
			        return pictureIndex;
			    }
			
}
