package evvatix.swing.grid;

import evvatix.swing.DsCell;
import evvatix.swing.DsCellProperties;
import evvatix.swing.GraphicUtil;
import evvatix.util.Obj;
import evvatix.util.Strings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class contains routines to import data from a delimited text file and
 * save data to a delimited text file or HTML file.
 */
class TableIO {

	/**
	 * Removes quotation marks around the text if present.
	 * @param text The text to modify.
	 */
	static String unquote(String text) {
		// Null is returned for both null and empty text.
		if (text == null || text.length() == 0) {
			return null;
		}
		int len = text.length();
		// Quotes are stripped only when they are at both ends. Inner doubled quotes are left for
		// the caller.
		if (text.charAt(0) == '"' && text.charAt(len-1) == '"') {
			text = text.substring(1, len-1);
		}
		return text;
	}

	/**
	 * Returns the index of the ending of the field that starts at the position
	 * <code>p</code> in <code>line</code>. Quotation marks are recognized to
	 * ignore all delimiters inside to allow delimiters inside quoted fields.
	 * @param line The line to search.
	 * @param p The position to start the search.
	 * @param delimiter The character used to separate fields.
	 */
	static int indexOfFieldEnd(String line, int p, char delimiter) {

		// The returned index is the delimiter that ends the field, or len if the line runs out. p
		// must be below len. For the line "a,b",c with p 0 the result is 5, the comma after the
		// closing quote.
		int len = line.length();
		int quoted = 0;
		// a field starting with a quote char is quoted until its closing quote
		if (line.charAt(p) == '"') {
			p++;
			quoted = 1;
		}
		for (; p < len; p++) {
			// a delimiter only ends the field outside of quotes
			if (quoted == 0 && line.charAt(p) == delimiter) {
				break;
			}
			// A doubled quote inside a quoted field is stepped over as one literal quote and does
			// not end quoting.
			if (line.charAt(p) == '"') {
				if (p + 1 < len && line.charAt(p + 1) == '"') {
					p++; // escaped quote
				} else {
					quoted = 0; // unescaped quote
				}
			}
		}
		return p;
	}

	/**
	 * Reads a delimited text file into the model.
	 * @param in The stream to read the text from.
	 * @param r1 The row where the data will be inserted in the model.
	 * @param c1 The first column where the data will be inserted in the model.
	 * @param r2 The last row where the data will be inserted in the model. -1 for no limit.
	 * @param c2 The last column where the data will be inserted in the model.  -1 for no limit.
	 * @param delimiter The character used to separate fields.
	 */
	static void readDelimited(Reader in, TableModel model, int r1, int c1, int r2, int c2, boolean firstRowHeader, char delimiter, boolean quoted, boolean parse)
		throws IOException {
		
		// Header mode needs addColumn, so it is dropped for models that are not a DsGrid.
		if (firstRowHeader && !(model instanceof DsGrid)) {
			firstRowHeader = false;
		}
		BufferedReader reader = new BufferedReader(in);
		String line = null;
		if (r2 < 0) {
			r2 = Integer.MAX_VALUE;
		}
		if (c2 < 0) {
			c2 = Integer.MAX_VALUE;
		}
		boolean eof = false;
		boolean first = true;
		int r = r1;
		while (r <= r2) {
			if (!eof) {
				line = reader.readLine();
				if (line == null) {
					eof = true;
					// At end of input the empty line is processed, then the loop exits through the
					// eof check below.
					line = "";
				}
			}
			int c = c1;
			int len = line.length();
			int p = 0;
			int p2 = 0;
			// A trailing delimiter adds no empty field, because the loop stops once p2 reaches
			// len. An empty line sets no cells but still uses up a row.
			while (p2 < len) {
				p2 = indexOfFieldEnd(line, p, delimiter);
				if (p2 > len) {
					break;
				}
				String cell = line.substring(p, p2);
				// Both p and p2 skip past the delimiter to the start of the next field.
				p2 = p = p2 + 1;
				if (quoted) {
					cell = unquote(cell);
					// Doubled quotes collapse back to one only after the outer quotes are
					// stripped.
					cell = Strings.replace(cell, "\"\"", "\"");
				}
				if (firstRowHeader && first) {
					// Only columns past the model's current count are added. Existing columns keep
					// their names.
					if (c >= model.getColumnCount()) {
						((DsGrid)model).addColumn(cell, null);
					}
				} else {
					Object obj = cell;
					if (parse) {
						obj = Obj.parseObject(obj);
					}
					model.setValueAt(obj, r, c);
				}
				c++;
				if (c > c2) {
					break;
				}
			}
			// The header line does not use up a model row, so data starts at r1.
			if (firstRowHeader && first) {
				// dont increase the row number
			} else {
				r++;
			}
			if (r > r2 || eof) {
				break;
			}
			first = false;
		}
	}

	/**
	 * Writes data in the table to a delimited text file.
	 * @param out The stream to write the text to.
	 * @param model The data model containing the data to write.
	 * @param colModel The column model containing the columns to write.
	 * @param firstRow The first row to write.
	 * @param firstCol The first column to write.
	 * @param lastRow The last row to write. Use -1 to write all rows.
	 * @param lastCol The last columns to write. Use -1 to write all columns.
	 */
	static void writeDelimited(Writer out, TableModel model, TableColumnModel colModel,
		int firstRow, int firstCol, int lastRow, int lastCol, boolean firstRowHeader, char delimiter, boolean quoted)
		throws IOException {

		if (lastRow < 0) {
			lastRow = model.getRowCount() - 1;
		}
		if (lastCol < 0) {
			lastCol = colModel.getColumnCount() - 1;
		}
		// The header row lists columns firstCol..lastCol, and is never quoted.
		if (firstRowHeader) {
			for (int i = firstCol; i <= lastCol; i++) {
				Object obj = colModel.getColumn(i).getHeaderValue();
				if (obj != null) {
					out.write(obj.toString());
				}
				if (i != lastCol) {
					out.write(delimiter);
				} else {
					out.write('\n'); // end of row
				}
			}
		}
		for (int row = firstRow; row <= lastRow; row++) {
			for (int col = firstCol; col <= lastCol; col++) {
				if (col != firstCol) {
					out.write(delimiter); // delimiter doesn't go at beginning of row
				}
				Object obj = model.getValueAt(row, col);
				// A null value writes nothing, but the delimiter is still written, so columns stay
				// aligned.
				if (obj != null) {
					// Numbers are never quoted, even when quoted is true.
					if (!quoted || obj instanceof Number) {
						out.write(obj.toString());
					} else {
						out.write('"');
						String s = obj.toString();
						// Quotes are doubled here, matching the escaped-quote rule in
						// indexOfFieldEnd.
						if (s.indexOf('"') >= 0) { // if it contains quotes, escape them
							s = Strings.replace(s, "\"", "\"\"");
						}
						out.write(s);
						out.write('"');
					}
				}
			}
			out.write('\n');
		}
		out.flush();
	}

	private static DsCell createCell() {
		return new GridCell();
	}

	private static DsCell resolveCell(TableModel model, int row, int col, Object value, DsCell cell) {

		// Only a value that is itself a DsCell yields a cell. The cell argument does not affect
		// the result.
		if (value instanceof DsCell) {
			cell = (DsCell)value;
			DsGrid grid = null;
			if (model instanceof DsGrid) {
				grid = (DsGrid)model;
			}
		} else {
			cell = null;
		}
		return cell;
	}

	/**
	 * The "; " goes only between properties, so the result has no trailing semicolon.
	 */
	private static StringBuffer appendPropertyName(StringBuffer buf, String name) {
		if (buf.length() > 0) {
			buf.append("; ");
		}
		buf.append(name).append(":");
		return buf;
	}

	private static StringBuffer appendStringProperty(StringBuffer buf, String name, String value) {
		if (value != null) {
			appendPropertyName(buf, name).append(value);
		}
		return buf;
	}

	private static StringBuffer appendIntProperty(StringBuffer buf, String name, int value) {
		if (value != 0) {
			appendPropertyName(buf, name).append(value);
		}
		return buf;
	}

	private static StringBuffer appendBooleanProperty(StringBuffer buf, String name, boolean value) {
		if (value) {
			appendPropertyName(buf, name).append(value);
		}
		return buf;
	}

	private static StringBuffer appendColor(StringBuffer buf, Paint paint) {
		if (paint instanceof Color) {
			Color c = (Color)paint;
			// Alpha is dropped and the 24-bit RGB is zero-padded to six hex digits. Blue 255 gives
			// "ff", written as "#0000ff". Paints other than Color append nothing.
			int color = (c.getRed() << 16) | (c.getGreen() << 8) | c.getBlue();
			buf.append("#");
			String s = Integer.toHexString(color);
			for (int i = 6 - s.length(); i > 0; i--) {
				buf.append("0");
			}
			buf.append(s);
		}
		return buf;
	}

	private static StringBuffer appendPaintProperty(StringBuffer buf, String name, Paint paint) {
		if (paint != null) {
			if (paint instanceof Color) {
				appendPropertyName(buf, name);
				appendColor(buf, paint);
			}
		}
		return buf;
	}

	/**
	 * Builds a sequence of CSS attributes based on the cell's properties.
	 * @param attrs A map containing all the cell's properties.
	 * @return The set of CSS attributes to insert in the style attribute of a cell.
	 */
	private static String buildCellCss(DsCellProperties attrs) {

		if (attrs == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();

		appendPaintProperty(buf, "color", attrs.getForeground());
		appendPaintProperty(buf, "background-color", attrs.getBackground());
		if (attrs.getHorizontalAlignment() == SwingConstants.CENTER) {
			appendStringProperty(buf, "text-align", "center");
		} else if ((attrs.getHorizontalAlignment() == SwingConstants.RIGHT)) {
			appendStringProperty(buf, "text-align", "right");
		}
		if (attrs.getVerticalAlignment() == SwingConstants.CENTER) {
			appendStringProperty(buf, "vertical-align", "middle");
		} else if ((attrs.getVerticalAlignment() == SwingConstants.BOTTOM)) {
			appendStringProperty(buf, "vertical-align", "bottom");
		}
		Font font = attrs.getFont();
		// The default font is matched by identity, not equals. Bold alone yields a leading space,
		// as in " bold 12pt Dialog".
		if (font != null && font != GraphicUtil.getDefaultFont()) {
			StringBuffer fontBuf = new StringBuffer();
			if (font.isPlain()) {
				fontBuf.append("normal");
			} else {
				if (font.isItalic()) {
					fontBuf.append("italic");
				}
				if (font.isBold()) {
					fontBuf.append(" bold");
				}
			}
			fontBuf.append(" ").append(font.getSize()).append("pt");
			String name = font.getName();
			fontBuf.append(" ").append(name);
			appendStringProperty(buf, "font", fontBuf.toString());
		} else if (attrs.isFontBold()) {
			appendStringProperty(buf, "font-weight", "bold");
		}
		if (attrs.getFontUnderline() != 0) {
			String val = "underline";
			if (attrs.isFontStrikeThrough()) {
				val = val + " line-through";
			}
			appendStringProperty(buf, "text-decoration", val);
			if (attrs.getFontUnderline() == 32) { // double underline
				appendStringProperty(buf, "text-underline-style", "double");
			}
		} else if (attrs.isFontStrikeThrough()) {
			appendStringProperty(buf, "text-decoration", "line-through");
		}
		if (attrs.isWordWrap()) {
			appendStringProperty(buf, "white-space", "normal");
		}
		String borderStyle = null;
		int borderWidth = attrs.getBorderLineWidth();
		switch (attrs.getBorderStyle()) {
			case 4:
			case 13:
				borderStyle = "dotted";
				break;

			case 3:
			case 5:
			case 6:
			case 12:
			case 14:
			case 15:
				borderStyle = "dashed";
				break;

			case 7:
				borderStyle = "double";
				// A double border gets two extra pixels, so a width of 1 is written as 3px.
				borderWidth += 2;
				break;

			case 8:
				borderStyle = "inset";
				break;

			case 9:
				borderStyle = "outset";
				break;

			case 0: // no border
				break;

			// Any nonzero style not listed above is written as solid.
			default:
				borderStyle = "solid";
				break;
		}
		appendStringProperty(buf, "border-style", borderStyle);
		appendPaintProperty(buf, "border-color", attrs.getBorderLineColor());
		if (borderWidth > 0) {
			// Border bits in the 0xF0000 mask select sides: 0x10000 top, 0x80000 right, 0x40000
			// bottom, 0x20000 left. Only the full mask gives a single width. Lines 0x30000 at
			// width 2 give "2px 0px 0px 2px".
			if (attrs.getBorderLines() == 0xF0000) { // all border lines
				appendStringProperty(buf, "border-width", "" + borderWidth + "px");
			} else {
				// individual borders use space seperated values in top right bottom left order
				String attrValue = "";
				String widthVal = borderWidth + "px ";
				String zeroVal = "0px ";
				attrValue += ((attrs.getBorderLines() & 0x10000) > 0 ? widthVal : zeroVal);
				attrValue += ((attrs.getBorderLines() & 0x80000) > 0 ? widthVal : zeroVal);
				attrValue += ((attrs.getBorderLines() & 0x40000) > 0 ? widthVal : zeroVal);
				attrValue += ((attrs.getBorderLines() & 0x20000) > 0 ? widthVal : zeroVal);
				appendStringProperty(buf, "border-width", attrValue.trim());
			}
		}
		if (buf.length() > 0) {
			return buf.toString();
		}
		// Null means nothing to style, so writeStyleAttribute omits the attribute.
		return null;
	}

	private static void writeStyleAttribute(Writer out, String css) throws IOException {
		if (css != null) {
			out.write(" style=\"");
			// The CSS is escaped because it sits inside a double-quoted attribute, and font names
			// are copied into it unchanged.
			out.write(escapeHtml(css));
			out.write("\"");
		}
	}

	/**
	 * text must not be null.
	 */
	private static String escapeHtml(String text) {
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(ch); break;
			}
		}
		return buf.toString();
	}

	private static void writeCellAttributes(Writer out, TableModel model, int row, int col, Object value, DsCell cell) throws IOException {
		cell = resolveCell(model, row, col, value, cell);
		if (cell != null && cell.isVisible()) {
			// Spans are written only when greater than 1.
			if (cell.getRowSpan() > 1)
				out.write(" rowspan=" + cell.getRowSpan());
			if (cell.getColumnSpan() > 1)
				out.write(" colspan=" + cell.getColumnSpan());
			writeStyleAttribute(out, buildCellCss(cell));
		}
	}

	private static void writeRowAttributes(Writer out, TableModel model, int row) throws IOException {
		if (model instanceof DsGrid) {
			DsGrid grid = (DsGrid)model;
			String styleAttr = buildCellCss(grid.getRowProperties(row));
			// Height is added to the style only when the row differs from 16.
			if (grid.getRowHeight(row) != 16) { // default row height
				StringBuffer buf = new StringBuffer();
				if (styleAttr != null)
					buf.append(styleAttr);
				appendIntProperty(buf, "height", grid.getRowHeight(row));
				styleAttr = buf.toString();
			}
			writeStyleAttribute(out, styleAttr);
		}
	}

	private static void writeColumnAttributes(Writer out, TableModel model, int col) throws IOException {
		if (model instanceof DsGrid) {
			DsGrid grid = (DsGrid)model;
			DsCellProperties attrs = grid.getColumnProperties(col);
			String styleAttr = buildCellCss(attrs);
			writeStyleAttribute(out, styleAttr);
		}
	}

	private static void writeColumnHeaderAttributes(Writer out, TableModel model) throws IOException {
		if (model instanceof DsGrid) {
			DsGrid grid = (DsGrid)model;
			StringBuffer buf = new StringBuffer();
			appendIntProperty(buf, "height", grid.getColumnHeaderHeight());
			writeStyleAttribute(out, buf.toString());
		}
	}

	private static void writeGridColors(Writer out, TableModel model) throws IOException {
		if (model instanceof DsGrid) {
			DsGrid grid = (DsGrid)model;
			StringBuffer buf = new StringBuffer();
			// The black foreground and white background are omitted. The caller writes the closing
			// ";\n" because the buffer has no terminator.
			if (!Color.black.equals(grid.getForeground())) {
				appendPaintProperty(buf, "color", grid.getForeground());
			}
			if (!Color.white.equals(grid.getBackground())) {
				appendPaintProperty(buf, "background-color", grid.getBackground());
			}
			if (buf.length() > 0) {
				out.write("  ");
				out.write(buf.toString());
				out.write(";\n");
			}
		}
	}

	private static void writeGridBorders(Writer out, TableModel model, boolean headerOrFooter) throws IOException {
		if (model instanceof DsGrid) {
			DsGrid grid = (DsGrid)model;
			StringBuffer buf = new StringBuffer();
			if (grid.getShowHorizontalLines() || grid.getShowVerticalLines()) {
				// simulate top, right, bottom, left with a spaced separated list of values
				if (headerOrFooter) {
					if (grid.getShowVerticalLines()) {
						buf.append("0 1");
					} else {
						buf.append("0 0");
					}
					if (grid.getShowHorizontalLines()) {
						buf.append(" 1 0");
					} else {
						buf.append(" 0 0");
					}
				} else {
					// Table border order is top, right, bottom, left. Horizontal lines set the top
					// side and vertical lines the left side.
					if (grid.getShowHorizontalLines()) {
						buf.append("1 0");
					} else {
						buf.append("0 0");
					}
					if (grid.getShowVerticalLines()) {
						buf.append(" 0 1");
					} else {
						buf.append(" 0 0");
					}
				}
				out.write("  border-width: ");
				out.write(buf.toString());
				out.write(";\n");
				out.write("  border-style: solid;\n");
			}
			// border-color is written even when no lines are shown.
			out.write("  border-color: ");
			out.write(appendColor(new StringBuffer(), grid.getGridColor()).toString());
			out.write(";\n");
		}
	}

	private static void writeHtmlCell(Writer out, TableModel model, int row, int col, Object value) throws IOException {

		// A null value still writes a non-breaking space cell, so the row keeps its column count.
		if (value == null) {
			out.write("  <td>&nbsp;</td>\n");
			return;
		}
		// A hidden DsCell writes no <td> at all.
		if (value instanceof DsCell && !((DsCell)value).isVisible()) {
			return; // don't show if hidden
		}

		out.write("  <td");
		writeCellAttributes(out, model, row, col, value, null);
		out.write(">");
		out.write(escapeHtml(value.toString()));
		out.write("</td>\n");
	}

	/**
	 * Writes data in the table to a HTML file.
	 * @param out The stream to write the html to.
	 * @param model The data model containing the data to write.
	 * @param colModel The column model containing the columns to write.
	 * @param firstRow The first row to write.
	 * @param firstCol The first column to write.
	 * @param lastRow The last row to write. Use -1 to write all rows.
	 * @param lastCol The last columns to write. Use -1 to write all columns.
	 */
	static void writeHtmlTable(Writer out, TableModel model, TableColumnModel colModel,
		int firstRow, int firstCol, int lastRow, int lastCol, boolean firstRowHeader) throws IOException {

		if (lastRow < 0) {
			lastRow = model.getRowCount() - 1;
		}
		if (lastCol < 0) {
			lastCol = colModel.getColumnCount() - 1;
		}
		out.write("<html>\n");
		out.write("<head>\n");
		// This charset is only declared. The bytes follow whatever encoding the Writer uses.
		out.write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">\n");
		out.write("<meta name=Generator content=\"Diamond Grid\">\n");
		out.write("<style><!--\n");
		out.write(".tblStyle {\n");
		out.write("  font-family : sans-serif;\n");
		out.write("  font-size : 11pt;\n");
		writeGridColors(out, model);
		writeGridBorders(out, model, false);
		out.write("}\n");
		out.write("td {\n");
		out.write("  white-space:nowrap;\n");
		out.write("  vertical-align:top;\n");
		out.write("  font-family:sans-serif;\n");
		out.write("  font-size:11pt;\n");
		writeGridBorders(out, model, true);
		out.write("}\n");
		out.write("--></style>\n");
		out.write("</head>\n");
		out.write("<body>\n");
		out.write("<table border=0 cellpadding=1 cellspacing=0 class=\"tblStyle\">\n");
		int cols = colModel.getColumnCount();
		// <col> elements cover every column in colModel, not only firstCol..lastCol.
		for (int i = 0; i < cols; i++) {
			out.write("  <col width=" + colModel.getColumn(i).getWidth());
			writeColumnAttributes(out, model, i);
			out.write(">\n");
		}
		if (firstRowHeader) {
			out.write("<tr");
			writeColumnHeaderAttributes(out, model);
			out.write(">\n");
			for (int i = firstCol; i <= lastCol; i++) {
				Object value = colModel.getColumn(i).getHeaderValue();
				// Header cells are written as ordinary <td> cells with row 0. They are styled only
				// if the header value is a DsCell.
				writeHtmlCell(out, model, 0, i, value);
			}
			out.write("</tr>\n");
		}
		for (int row = firstRow; row <= lastRow; row++) {
			out.write("<tr");
			writeRowAttributes(out, model, row);
			out.write(">\n");
			for (int col = firstCol; col <= lastCol; col++) {
				Object value = model.getValueAt(row, col);
				writeHtmlCell(out, model, row, col, value);
			}
			out.write("</tr>\n");
		}
		out.write("</table>\n</body>\n</html>");
		out.flush();
	}
}
