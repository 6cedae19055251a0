/*
 * Writes a list of table rows into a single-sheet .xls workbook with Apache POI and reports the
 * outcome in a dialog. exporttoexcel stores the module id in a field and then calls
 * exporttoexcelLocal, which asks setExcelHeader_Excel for the header labels chosen by that field,
 * so the field must be set before the header is built. Row 0 holds the headers, and each later row
 * holds one inner list shifted left by one column. Every data cell is written as trimmed text in
 * one plain style, although number formats, coloured styles and helpers for pictures and numbers
 * are also prepared here.
 */
package obvetia.baplieviewer.client.reports;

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

import javax.swing.JDialog;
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

public class Report_Exporttoexcel {

    Hashtable hash = new Hashtable();

    /**
     * Read by setExcelHeader_Excel to pick the header set, so a direct call to exporttoexcelLocal
     * uses whatever an earlier call left here; the initial "" matches no branch and yields no
     * header cells.
     */
    String ModuleId = "";

    /**
     * Exceptions reaching this level are only printed, and exporttoexcelLocal reports its own
     * failures through dialogs, so the caller gets no return value or exception either way.
     */
    public void exporttoexcel(JDialog Jdlg, String ModuleId, String path, String screenTitle, File f,
 ArrayList detValueal) {
        try{
        this.ModuleId = ModuleId;
		System.out.println("<==============New Class and New method called================>");
		exporttoexcelLocal(Jdlg, path, screenTitle, f, detValueal);
        }catch (Exception e) {
            e.printStackTrace();
        }
}

	/**
	 * Used to build a sample row of detail values
	 *
	 * @return ArrayList
	 */
	private ArrayList setExceldetailValues(int rowCount, int colCount) {

		ArrayList retDetailal = new ArrayList();
		ArrayList retColValueal = null;

		try {
			// Runs exactly once and yields one inner list of 51 fixed values; since the export
			// skips index 0, such a row would fill 50 cells. rowCount and colCount do not change
			// the result.
			for (int row = 0; row < 1; row++) {
				retColValueal = new ArrayList();
				retColValueal.add(null);
				retColValueal.add("618N");
				retColValueal.add("626");
				retColValueal.add(null);
				retColValueal.add("SUA");
				retColValueal.add("LIV");
				retColValueal.add("010208");
				retColValueal.add("22G1");
				retColValueal.add("F");
				retColValueal.add(null);
				retColValueal.add("CMAU");
				retColValueal.add("1855345");
				retColValueal.add("2.2");
				retColValueal.add("3082");
				retColValueal.add("6.1");
				retColValueal.add("14");
				retColValueal.add("15");
				retColValueal.add("16");
				retColValueal.add("CHEMICA");
				retColValueal.add("1400");
				retColValueal.add("300");
				retColValueal.add("123");
				retColValueal.add("0");
				retColValueal.add("0");
				retColValueal.add("1");
				retColValueal.add("1");
				retColValueal.add("1");
				retColValueal.add("COD");
				retColValueal.add("20FULL");
				retColValueal.add("0");
				retColValueal.add(null);
				retColValueal.add("1");
				retColValueal.add("CMA");
				retColValueal.add("20'");
				retColValueal.add("1");
				retColValueal.add("1");
				retColValueal.add("ESVLC");
				retColValueal.add("1");
				retColValueal.add("1");
				retColValueal.add("1");
				retColValueal.add("1");
				retColValueal.add("22.53");
				retColValueal.add("S");
				retColValueal.add("HSD");
				retColValueal.add("Formula");
				retColValueal.add("1");
				retColValueal.add("1");
				retColValueal.add("1");
				retColValueal.add("1");
				retColValueal.add("0");
				retColValueal.add("0");
				System.out.println("retColValueal=>" + retColValueal.size());
				System.out.println("retColValueal=>" + retColValueal);
				retDetailal.add(retColValueal);
		  }
 	  } catch (Exception e) {
			e.printStackTrace();
	  }

	return retDetailal;
}
	/**
	 * Used to export the screens details to excel
	 *
	 * @param Jdlg
	 * @param path
	 * @param screenTitle
	 * @param f
	 * @param HSDArray
	 */
	public void exporttoexcelLocal(JDialog Jdlg, String path, String screenTitle, File f, ArrayList HSDArray) {
		HSSFDataFormat hd1 = null;
		try {

			ArrayList exHeaderSec = new ArrayList();
			int rowCount = 2;

			// An unknown ModuleId gives an empty list, so row 0 gets no cells and no column
			// widths, yet the data rows below are still written.
			exHeaderSec = setExcelHeader_Excel();

			HSSFPatriarch patriarch = null;
			HSSFClientAnchor anchor = null;

			HSSFWorkbook book = new HSSFWorkbook();
			// This title names the sheet and is also the caption of the success dialog.
			String title = screenTitle.replace("/", "-");

			// Excel sheet names may not contain '/', hence the replacement above; a null
			// screenTitle fails at that replace and ends in the "Export failed" dialog.
			HSSFSheet sheet1 = book.createSheet(title);

			int allColumnFontSize = 10;

			// POI font heights are in twentieths of a point: 10 * 2 * 10 = 200, which is 10 pt for
			// every font built below.
			allColumnFontSize = allColumnFontSize * 2 * 10;

			// Setting Color of header
			HSSFFont headerFont = book.createFont();
			// Bold, thin-bordered, white-filled and left-aligned; every header cell in row 0 uses
			// this style.
			HSSFCellStyle headerColor = book.createCellStyle();
			headerFont.setFontHeight((short) (allColumnFontSize));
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

			// End
		HSSFFont strFont = book.createFont();
			// This is the style every data cell receives, including cells whose value failed to
			// convert.
			HSSFCellStyle strColor = book.createCellStyle();
			strFont.setFontHeight((short) (allColumnFontSize));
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
			// End
		HSSFPalette palette = book.getCustomPalette();
		// Palette slots 25, 15 and 21 are overwritten with the given RGB values; data1, data2 and
		// data3 refer to them through setFillForegroundColor with the same indexes.
		palette.setColorAtIndex((short) 25, (byte) 250, (byte) 192, (byte) 144); // RGB
		palette.setColorAtIndex((short) 15, (byte) 153, (byte) 255, (byte) 153); // RGB
			palette.setColorAtIndex((short) 21, (byte) 255, (byte) 255, (byte) 000); // RGB
			HSSFCellStyle data3 = book.createCellStyle();
			HSSFFont Font = book.createFont();
			Font.setFontHeight((short) (allColumnFontSize));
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
			data3.setFillForegroundColor((short) 21);
			// End
			HSSFCellStyle data2 = book.createCellStyle();
			HSSFFont Font2 = book.createFont();
			Font2.setFontHeight((short) (allColumnFontSize));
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
			data2.setFillForegroundColor((short) 15);
			// End
			HSSFCellStyle data1 = book.createCellStyle();
			HSSFFont Font3 = book.createFont();
			Font3.setFontHeight((short) (allColumnFontSize));
			Font3.setColor(HSSFColor.BLACK.index);
			Font3.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			Font3.setFontName("Verdana");
			data1.setFont(Font3);
			// The second setFont replaces the first, so data1 ends up with the normal-weight
			// strFont rather than the bold Font3.
			data1.setFont(strFont);
			data1.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			data1.setBorderTop(HSSFCellStyle.BORDER_THIN);
			data1.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			data1.setBorderRight(HSSFCellStyle.BORDER_THIN);
			data1.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			data1.setAlignment(HSSFCellStyle.ALIGN_LEFT);
			data1.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			data1.setFillForegroundColor((short) 25);
			// End
			// setting color for integer
			HSSFFont intFont = book.createFont();
			HSSFCellStyle intColor = book.createCellStyle();
			HSSFDataFormat dataIntFormat = book.createDataFormat();
			intFont.setFontHeight((short) (allColumnFontSize));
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
			// "#####0" shows numeric cell values with no decimals, e.g. 1400.6 displays as 1401;
			// text cells are not affected by a number format.
			intColor.setDataFormat(dataIntFormat.getFormat("#####0"));
			intColor.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			intColor.setFillForegroundColor(HSSFColor.WHITE.index);

			// End
			// setting color for float
			HSSFFont floatFont = book.createFont();
			HSSFCellStyle floatColor = book.createCellStyle();
			HSSFDataFormat dataFloatFormat = book.createDataFormat();
			floatFont.setFontHeight((short) (allColumnFontSize));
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
			// "#####0.00" shows two decimals on numeric cells, e.g. 22.5 displays as 22.50.
			floatColor.setDataFormat(dataFloatFormat.getFormat("#####0.00"));
			floatColor.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			floatColor.setFillForegroundColor(HSSFColor.WHITE.index);

			// End

			HSSFPrintSetup printset = sheet1.getPrintSetup();
			printset.setLandscape(true);
			printset.setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);

			HSSFFooter footer = sheet1.getFooter();
			// page() returns the field code Excel replaces with the current page number when
			// printing, so page 3 shows "Page No : 3".
			footer.setRight("Page No" + " : " + sheet1.getFooter().page());
			int rowindex = 0;

			try {
				// Row height is in twentieths of a point, so 259 is about 12.95 pt for the header
				// row and every data row.
				int allRowHeight = 259;
			sheet1.setDisplayGridlines(false);
				rowindex = 0;

			HSSFRow row1 = sheet1.createRow((short) rowindex);
			row1.setHeight((short) allRowHeight);

				for (int i = 0; i < exHeaderSec.size(); i++) {

					HSSFCell cell1 = row1.createCell((short) i);
					// Widths are in 1/256 of a character: columns 2 and 11 get 4500 (about 17.6
					// characters), column 1 gets 3000 (about 11.7), the rest 2500 (about 9.8).
					// Only columns that have a header label get a width.
					if (i == 2 || i == 11) {
						sheet1.setColumnWidth((short) i, (short) 4500);
					} else {
						if (i == 1) {
							sheet1.setColumnWidth((short) i, (short) 3000);
						} else {
							sheet1.setColumnWidth((short) i, (short) 2500);
						}
					}
					// Labels in setExcelHeader_Excel carry trailing spaces; trim removes them, so
					// "Slot " becomes "Slot".
					cell1.setCellValue(exHeaderSec.get(i).toString().trim());

					cell1.setCellStyle(headerColor);

				}
				ArrayList colValueal = new ArrayList();

				int exRow = 0;
				int exCol = 0;

				// Each element must be an ArrayList; a null element makes size() throw, the outer
				// catch below ends the loop there, and later rows are left out while the file is
				// still saved.
				for (exRow = 0; exRow < HSDArray.size(); exRow++) {

					rowindex++;
					row1 = sheet1.createRow((short) rowindex);
					row1.setHeight((short) allRowHeight);

					colValueal = (java.util.ArrayList) HSDArray.get(exRow);

					// the first value of each row is not exported
					for (exCol = 1; exCol < colValueal.size(); exCol++) {

						// The cell index is exCol - 1, so a row [x, "618N", "626"] puts "618N" in
						// column A and "626" in column B.
						HSSFCell cell1 = row1.createCell((short) (exCol - 1));

						try {
							if (colValueal.get(exCol) != null) {
								// Values are stored as trimmed text, so "1400" becomes a text cell
								// and the numeric formats above do not apply to it.
								cell1.setCellValue(colValueal.get(exCol).toString().trim());
							} else {
							cell1.setCellValue("");
							}
							cell1.setCellStyle(strColor);
						} catch (Exception e) {
							// A failing cell is left blank with the plain style, and the loop
							// carries on with the next column.
							cell1.setCellValue("");
							cell1.setCellStyle(strColor);
							e.printStackTrace();
						}

					}
				}
			} catch (Exception e) {
				// Errors while filling rows are only printed, so the workbook is still written
				// with the rows completed so far.
				e.printStackTrace();
			}
			// FileOutputStream throws FileNotFoundException when the file cannot be opened for
			// writing, for example while another program holds it open; that case leads to the
			// warning dialog below.
			FileOutputStream fos = new FileOutputStream(f);
			try {
				book.write(fos);
				fos.flush();
			} finally {
				// Closing in finally releases the file handle even when write or flush throws.
				fos.close();
			}

			JOptionPane.showMessageDialog(Jdlg,
					screenTitle + " Exported", title,
					JOptionPane.INFORMATION_MESSAGE);

		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(Jdlg, "Cannot overwrite an open file",
					screenTitle, JOptionPane.WARNING_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Jdlg, "Export failed",
					screenTitle, JOptionPane.ERROR_MESSAGE);
		}
		try {
			// Sits outside the main try, so it runs after success and after either failure dialog.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Used to check the input string is null or empty
     *
     * @param inputStr
     * @return false if the input string is null, empty or "null"
     */
    private boolean isNullorEmpty(String inputStr) {
        // Returns true only for a non-null, non-empty string that is not "null" in any case;
        // emptiness is tested before trimming, so " NULL " gives false while "  " gives true.
        try {
            if (inputStr == null || inputStr.toString().length() == 0 || inputStr.toString().trim().equalsIgnoreCase("null")) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Used to check the input string has only numeric value
     *
     * @param inputStr
     * @return
     */
    private Object isNumericValue(String inputStr) {
        try {
            // parseFloat rejects non-numbers first, then the pattern rejects any character but
            // digits and '.', so "-3" and "1e5" give "". Integer.valueOf then accepts only whole
            // numbers: "12" gives 12, while "1.5" throws and gives "".
            Float.parseFloat(inputStr);
            Pattern p = Pattern.compile("[^0-9.]");
            Matcher m = p.matcher(inputStr);
            if (m.find()) {
                return "";
            }
            return Integer.valueOf(inputStr.toString().trim());
        } catch (Exception e) {
            return "";
        }
    }

	/**
	 * Used to set the Excel header from the Screen header
	 *
	 * @return
	 */
	private ArrayList setExcelHeader_Excel() {
		// The number of labels per module sets how many header cells and column widths are
		// written, e.g. 15 for ContainerList; data columns beyond that count get no label.
		ArrayList retal = new ArrayList();
		try {

			// Only ContainerList is compared case-sensitively; every other key ignores case, so
			// "lps" selects the LPs headers but "containerlist" selects none.
			if ("ContainerList".equals(ModuleId)) {
				retal.add("Bay");
				retal.add("Slot ");
				retal.add("Container Id");
				retal.add("Size ");
				retal.add("POL");
				retal.add("POD");
				retal.add("Weight ");
				retal.add("Carrier ");
				retal.add("Type ");
				retal.add("Class");
				retal.add("Setting");
				retal.add("Height ");
				retal.add("Full ");
				retal.add("Delivery ");
				retal.add("Opt Port");
			} else if ("LPs".equalsIgnoreCase(ModuleId)) {
				retal.add("POL ");
				retal.add("Operator ");
				retal.add("Cntr ");
				retal.add("Weight");
				retal.add("Cntr");
				retal.add("Weight ");
				retal.add("Cntr ");
				retal.add("Weight ");
				retal.add("Cntr");
				retal.add("Weight");
				retal.add("Cntr ");
				retal.add("Slots ");
				retal.add("Weight ");
			} else if ("fImdg".equalsIgnoreCase(ModuleId)) {
				retal.add("IMDG ");
				retal.add("20 ");
				retal.add("40 ");
				retal.add("Gross");
				retal.add("Net");
				retal.add("20 ");
				retal.add("40 ");
				retal.add("Gross ");
				retal.add("Net");
				retal.add("20");
				retal.add("40 ");
				retal.add("Gross ");
				retal.add("Net ");
			} else if ("fOog".equalsIgnoreCase(ModuleId)) {
				retal.add("Bay ");
				retal.add("Slot ");
				retal.add("Container Id ");
				retal.add("Size");
				retal.add("POL");
				retal.add("POD ");
				retal.add("TOP ");
				retal.add("Left ");
				retal.add("Right");
				retal.add("Aft");
				retal.add("Front ");
				retal.add("Weight ");
			}else if ("CargoSum".equalsIgnoreCase(ModuleId)) {
				retal.add("Port");
				retal.add("Units ");
				retal.add("TEU ");
				retal.add("Total Weight ");
				retal.add("RF");
				retal.add("Dry");
				retal.add("Class ");
				retal.add("Full ");
				retal.add("Mt");
				retal.add("40'");

				retal.add("40'-Weight ");
				retal.add("20' ");
				retal.add("20'-Weight");
				retal.add("BB-Units ");
				retal.add("BB-Weight ");
			}
			else if ("CargoRem".equalsIgnoreCase(ModuleId)) {
				retal.add("Slot");
				retal.add("Container Id ");
				retal.add("Type ");
				retal.add("POL  ");
				retal.add("POD");
				retal.add("Handling Instruction");
			}
			else if ("Imdg".equalsIgnoreCase(ModuleId)) {
				retal.add("Bay");
				retal.add("Slot  ");
				retal.add("Container Id ");
				retal.add("Size  ");
				retal.add("POL");
				retal.add("POD");
				retal.add("Weight");
				retal.add("Carrier ");
				retal.add("Class ");
				retal.add("UN No");
				retal.add("Page  ");
				retal.add("Flash ");
				retal.add("PakGroup");
				retal.add("Emrg Schdl Id ");
				retal.add("MFAG ");
				retal.add("Labels ");
			} else if ("ConSumStat".equalsIgnoreCase(ModuleId)) {
				retal.add(" ");
				retal.add("Full");
				retal.add("Empty  ");
				retal.add("Total ");
				retal.add("Weight  ");
				retal.add("Av.Weight");
			} else if ("Reefer".equalsIgnoreCase(ModuleId)) {
				retal.add("Bay ");
				retal.add("Slot ");
				retal.add("Container Id ");
				retal.add("Size");
				retal.add("POL");
				retal.add("POD ");
				retal.add("Weight ");
				retal.add("Carrier ");
				retal.add("Setting");
				retal.add("Unit");
				retal.add("MinRange ");
				retal.add("MaxRange ");
				retal.add("Commodity ");
			} else if ("BrkBulk".equalsIgnoreCase(ModuleId)) {
				retal.add("BAY ");
				retal.add("Slot ");
				retal.add("Bulk Reference");
				retal.add("Size");
				retal.add("POL ");
				retal.add("POD ");
				retal.add("Carrier ");
				retal.add("Weight");
				retal.add("Length");
				retal.add("Width ");
				retal.add("Height ");
				retal.add("Description ");
			} else if ("VGM".equalsIgnoreCase(ModuleId)) {
				retal.add("Container Number ");
				retal.add("Function Code ");
				retal.add("Identifier ");
				retal.add("Name ");
				retal.add("Address identifier");
				retal.add("Means type code ");
				retal.add("Instruction description code ");
				retal.add("Code list identification code ");
				retal.add("Code list responsible agency code");
				retal.add("Instruction description");
				retal.add("Service priority code ");
				retal.add("Code list identification code ");
				retal.add("Code list responsible agency code ");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retal;
	}

	private int loadPicture(String path, HSSFWorkbook wb)
                throws IOException {
        int pictureIndex = 0;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {

            // Copies the file into memory one byte at a time, registers the bytes as a JPEG
            // picture and returns the workbook's picture index. A failure while reading is printed
            // and 0 is returned, while an IOException from close in finally propagates to the
            // caller.
            fis = new FileInputStream(path);
            bos = new ByteArrayOutputStream();
            int c;
            while ((c = fis.read()) != -1) {
                bos.write(c);
            }
            pictureIndex = wb.addPicture(bos.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
        } catch (Exception e) {
            System.out.println("Exception caught while loading picture in export to excel");
            e.printStackTrace();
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
