/*
 * Shows a list of report rows in a dialog with a sortable, filterable grid, and exports the same
 * rows to an .xls file. The four-argument constructor builds the widgets, then createGUI picks the
 * title from ModuleId, setTreeTable_Common builds the headers, model chain and column widths for
 * that report, and finally the rows in finalArr are added to the top model. ModuleId is read at
 * every step, including header grouping and export, so it has to be set before createGUI runs. The
 * grid is built twice: initComponents makes a first TreeTable, and setTreeTable_Common replaces it
 * with a new one bound to the model chain. The Export button hands ModuleId and the same finalArr
 * list to Report_Exporttoexcel.
 */
package obvetia.baplieviewer.client.reports;

import com.sysalor.filter.CustomPopupFilterHeaderModel;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.renderers.NumberRenderer;
import com.sysalor.table.AdvancedJScrollPane;
import com.sysalor.table.AdvancedJTable;
import com.sysalor.table.DefaultListRowHeaderRenderer;
import com.sysalor.table.FilterTableModel;
import com.sysalor.table.GroupTableColumn;
import com.sysalor.table.GroupTableHeader;
import com.sysalor.table.ListRowHeader;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SortTableModel;
import com.sysalor.table.styles.Style;
import com.sysalor.tree.TreeTable;
import com.sysalor.tree.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import obvetia.baplieviewer.client.grid.AggregateStyle_main;
import obvetia.baplieviewer.client.grid.Renderer;

/**
 * One dialog class serves every report type; the report id in ModuleId, not a subclass, decides
 * title, columns, widths and header groups.
 */
public class ReportJDlg extends javax.swing.JDialog {

    /**
     * Refers to the same SortTableModel as stm1 once setTreeTable_Common has run; both are null
     * before that.
     */
    SortTableModel sortTableModel;
    /**
     * Common_Model is the TreeTableModel at the top of the chain, the one the grid shows and the
     * one finalArr is added to; ltm1 is the Report_Model at the bottom that holds the header
     * names.
     */
    ListTableModel Common_Model, ltm1;
    /**
     * Sits between ltm1 and stm1 in the chain: it wraps the Report_Model and is itself wrapped by
     * the sort model.
     */
    FilterTableModel ftm1;
    SortTableModel stm1;
    /**
     * Popup filter bound to the grid header in setTreeTable_Common; held in a field so it stays
     * reachable for the dialog's lifetime.
     */
    private CustomPopupFilterHeaderModel ft1;
    /**
     * Report id chosen by the caller; it stays null through the two-argument constructor, and then
     * no title, header or width branch matches.
     */
    String ModuleId;
    /**
     * Rows that are both shown and exported; the constructor replaces this initial empty list with
     * the caller's list, and createGUI swaps a null list for a fresh empty one so export never
     * receives null.
     */
    ArrayList finalArr = new ArrayList();
    private AdvancedJScrollPane advancedJScrollPane1;
    private JButton btnExport;
    private JButton btnExport2;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    /**
     * Replaced by a new instance in setTreeTable_Common, so any reference to the first grid taken
     * before that point goes stale.
     */
    private TreeTable treeGrid;

    /**
     * Creates new form ReportJDlg
     */
    public ReportJDlg(java.awt.Frame parent, boolean modal) {
        // Lays out the widgets only: ModuleId stays null and no report model or rows are set,
        // which is the form main opens.
        super(parent, modal);
        initComponents();
    }

    /**
     * Order matters: initComponents must run first because setTreeTable_Common puts the new grid
     * into the advancedJScrollPane1 it creates, and both fields must be stored before createGUI,
     * which reads them.
     */
    public ReportJDlg(java.awt.Frame parent, boolean modal, ArrayList finalArr, String ModuleId) throws IOException {
        super(parent, modal);
        initComponents();
        this.ModuleId = ModuleId;
        this.finalArr = finalArr;
        createGUI();
    }

    /**
     * Title matching: "ContainerList" must match case exactly, while every other id ignores case,
     * so "vgm" and "VGM" both give "VGM Detail" but "containerlist" gets no title. An unmatched or
     * null id leaves the title unset.
     */
    private void createGUI() {
        if ("ContainerList".equals(ModuleId)) {
            setTitle("Container List");
        } else if ("lps".equalsIgnoreCase(ModuleId)) {
            setTitle("Load Port Summary by Operator");
        } else if ("fImdg".equalsIgnoreCase(ModuleId)) {
            setTitle("IMDG Cargo Summary");
        } else if ("fOog".equalsIgnoreCase(ModuleId)) {
            setTitle("OOG Cargo Summary");
        } else if ("Reefer".equalsIgnoreCase(ModuleId)) {
            setTitle("Reefer List ");
        } else if ("CargoSum".equalsIgnoreCase(ModuleId)) {
            setTitle("Cargo Summary");
        } else if ("CargoRem".equalsIgnoreCase(ModuleId)) {
            setTitle("Container Remarks ");
        } else if ("Imdg".equalsIgnoreCase(ModuleId)) {
            setTitle("IMDG List ");
        } else if ("ConSumStat".equalsIgnoreCase(ModuleId)) {
            setTitle("Container Type Summary");
        } else if ("BrkBulk".equalsIgnoreCase(ModuleId)) {
            setTitle("Break Bulk  ");
        } else if ("vgm".equalsIgnoreCase(ModuleId)) {
            setTitle("VGM Detail");
        } else if ("Container-Data".equalsIgnoreCase(ModuleId)) {
            setTitle("Container Data");
        }
        // Has to run before the rows are added, because Common_Model is only created inside it;
        // adding first would throw a NullPointerException.
        setTreeTable_Common();
        // A null list is replaced in the field itself, so a later export sends an empty list
        // rather than null.
        if (finalArr != null) {
            Common_Model.addRows(finalArr);
        } else {
            finalArr = new ArrayList();
            Common_Model.addRows(finalArr);
        }
    }

    /**
     * Builds one grid for the current ModuleId: header names, the model chain, renderers, the
     * row-number header, optional grouped headers and column widths, in that order.
     */
    private void setTreeTable_Common() {
        // Fallback for an unmatched or null ModuleId: the grid still gets 14 columns, each with a
        // null name.
        String[] Header1 = new String[14];
        // The array length in each branch fixes the column count, and positions here are the
        // indices that ColumnSize and GroupTableHeader use later; index 0 ("Samp") is hidden
        // further down.
        if ("ContainerList".equals(ModuleId)) {
            Header1 = new String[16];
            int k = 0;
            Header1[k++] = "<html><center>Samp<br></center></html>";
            Header1[k++] = "<html><center>Bay<br></center></html>";
            Header1[k++] = "<html><center>Slot <br></center></html>";
            Header1[k++] = "<html><center>Container Id<br></center></html>";
            Header1[k++] = "<html><center>Size <br></center></html>";
            Header1[k++] = "<html><center>POL<br></center></html>";
            Header1[k++] = "<html><center>POD<br></center></html>";
            Header1[k++] = "<html><center>Weight <br></center></html>";
            Header1[k++] = "<html><center>Carrier <br></center></html>";
            Header1[k++] = "<html><center>Type <br></center></html>";
            Header1[k++] = "<html><center>Class<br></center></html>";
            Header1[k++] = "<html><center>Setting<br></center></html>";
            Header1[k++] = "<html><center>Height <br></center></html>";
            Header1[k++] = "<html><center>Full <br></center></html>";
            Header1[k++] = "<html><center>Delivery <br></center></html>";
            Header1[k++] = "<html><center>Opt Port<br></center></html>";
        } else if ("LPs".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[14];
            int k = 0;
            Header1[k++] = "<html><center>Samp<br></center></html>";
            Header1[k++] = "<html><center>POL <br></center></html>";
            Header1[k++] = "<html><center>Operator <br></center></html>";
            Header1[k++] = "<html><center>Cntr <br></center></html>";
            Header1[k++] = "<html><center>Weight<br></center></html>";
            Header1[k++] = "<html><center>Cntr<br></center></html>";
            Header1[k++] = "<html><center>Weight <br></center></html>";
            Header1[k++] = "<html><center>Cntr <br></center></html>";
            Header1[k++] = "<html><center>Weight <br></center></html>";
            Header1[k++] = "<html><center>Cntr<br></center></html>";
            Header1[k++] = "<html><center>Weight<br></center></html>";
            Header1[k++] = "<html><center>Cntr <br></center></html>";
            Header1[k++] = "<html><center>Slots <br></center></html>";
            Header1[k++] = "<html><center>Weight <br></center></html>";

        } else if ("fImdg".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[14];
            int k = 0;
            Header1[k++] = "<html><center>Samp<br></center></html>";
            Header1[k++] = "<html><center>IMDG <br></center></html>";
            Header1[k++] = "<html><center>20 <br></center></html>";
            Header1[k++] = "<html><center>40 <br></center></html>";
            Header1[k++] = "<html><center>Gross<br></center></html>";
            Header1[k++] = "<html><center>Net<br></center></html>";
            Header1[k++] = "<html><center>20 <br></center></html>";
            Header1[k++] = "<html><center>40 <br></center></html>";
            Header1[k++] = "<html><center>Gross <br></center></html>";
            Header1[k++] = "<html><center>Net<br></center></html>";
            Header1[k++] = "<html><center>20<br></center></html>";
            Header1[k++] = "<html><center>40 <br></center></html>";
            Header1[k++] = "<html><center>Gross <br></center></html>";
            Header1[k++] = "<html><center>Net <br></center></html>";
        } else if ("fOog".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[13];
            int k = 0;
            Header1[k++] = "<html><center>Samp<br></center></html>";
            Header1[k++] = "<html><center>Bay <br></center></html>";
            Header1[k++] = "<html><center>Slot <br></center></html>";
            Header1[k++] = "<html><center>Container Id <br></center></html>";
            Header1[k++] = "<html><center>Size<br></center></html>";
            Header1[k++] = "<html><center>POL<br></center></html>";
            Header1[k++] = "<html><center>POD <br></center></html>";
            Header1[k++] = "<html><center>TOP <br></center></html>";
            Header1[k++] = "<html><center>Left <br></center></html>";
            Header1[k++] = "<html><center>Right<br></center></html>";
            Header1[k++] = "<html><center>Aft<br></center></html>";
            Header1[k++] = "<html><center>Front <br></center></html>";
            Header1[k++] = "<html><center>Weight <br></center></html>";
        } else if ("CargoSum".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[16];
            int k = 0;
            Header1[k++] = "<html><center>Samp <br></center></html>";
            Header1[k++] = "<html><center>Port<br></center></html>";
            Header1[k++] = "<html><center>Units <br></center></html>";
            Header1[k++] = "<html><center>TEU <br></center></html>";
            Header1[k++] = "<html><center>Total Weight <br></center></html>";
            Header1[k++] = "<html><center>RF<br></center></html>";
            Header1[k++] = "<html><center>Dry<br></center></html>";
            Header1[k++] = "<html><center>Class <br></center></html>";
            Header1[k++] = "<html><center>Full <br></center></html>";
            Header1[k++] = "<html><center>Mt<br></center></html>";
            Header1[k++] = "<html><center>40'<br></center></html>";
            Header1[k++] = "<html><center>40'-Weight <br></center></html>";
            Header1[k++] = "<html><center>20' <br></center></html>";
            Header1[k++] = "<html><center>20'-Weight<br></center></html>";
            Header1[k++] = "<html><center>BB-Units <br></center></html>";
            Header1[k++] = "<html><center>BB-Weight <br></center></html>";
        } else if ("CargoRem".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[7];
            int k = 0;
            Header1[k++] = "<html><center>Samp <br></center></html>";
            Header1[k++] = "<html><center>Slot<br></center></html>";
            Header1[k++] = "<html><center>Container Id <br></center></html>";
            Header1[k++] = "<html><center>Type <br></center></html>";
            Header1[k++] = "<html><center>POL  <br></center></html>";
            Header1[k++] = "<html><center>POD<br></center></html>";
            Header1[k++] = "<html><center>Handling Instruction<br></center></html>";
        } else if ("Imdg".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[17];
            int k = 0;
            Header1[k++] = "<html><center>Samp <br></center></html>";
            Header1[k++] = "<html><center>Bay<br></center></html>";
            Header1[k++] = "<html><center>Slot  <br></center></html>";
            Header1[k++] = "<html><center>Container Id <br></center></html>";
            Header1[k++] = "<html><center>Size  <br></center></html>";
            Header1[k++] = "<html><center>POL<br></center></html>";
            Header1[k++] = "<html><center>POD<br></center></html>";
            Header1[k++] = "<html><center>Weight<br></center></html>";
            Header1[k++] = "<html><center>Carrier <br></center></html>";
            Header1[k++] = "<html><center>Class <br></center></html>";
            Header1[k++] = "<html><center>UN No<br></center></html>";
            Header1[k++] = "<html><center>Page  <br></center></html>";
            Header1[k++] = "<html><center>Flash <br></center></html>";
            Header1[k++] = "<html><center>PakGroup<br></center></html>";
            Header1[k++] = "<html><center>Emrg Schdl Id <br></center></html>";
            Header1[k++] = "<html><center>MFAG <br></center></html>";
            Header1[k++] = "<html><center>Labels <br></center></html>";
        } else if ("ConSumStat".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[7];
            int k = 0;
            Header1[k++] = "<html><center>Samp <br></center></html>";
            Header1[k++] = "<html><center> <br></center></html>";
            Header1[k++] = "<html><center>Full<br></center></html>";
            Header1[k++] = "<html><center>Empty  <br></center></html>";
            Header1[k++] = "<html><center>Total <br></center></html>";
            Header1[k++] = "<html><center>Weight  <br></center></html>";
            Header1[k++] = "<html><center>Av.Weight<br></center></html>";
        } else if ("Reefer".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[14];
            int k = 0;
            Header1[k++] = "<html><center>Samp<br></center></html>";
            Header1[k++] = "<html><center>Bay <br></center></html>";
            Header1[k++] = "<html><center>Slot <br></center></html>";
            Header1[k++] = "<html><center>Container Id <br></center></html>";
            Header1[k++] = "<html><center>Size<br></center></html>";
            Header1[k++] = "<html><center>POL<br></center></html>";
            Header1[k++] = "<html><center>POD <br></center></html>";
            Header1[k++] = "<html><center>Weight <br></center></html>";
            Header1[k++] = "<html><center>Carrier <br></center></html>";
            Header1[k++] = "<html><center>Setting<br></center></html>";
            Header1[k++] = "<html><center>Unit<br></center></html>";
            Header1[k++] = "<html><center>MinRange <br></center></html>";
            Header1[k++] = "<html><center>MaxRange <br></center></html>";
            Header1[k++] = "<html><center>Description <br></center></html>";
        } else if ("BrkBulk".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[13];
            int k = 0;
            Header1[k++] = "<html><center>Samp<br></center></html>";
            Header1[k++] = "<html><center>BAY <br></center></html>";
            Header1[k++] = "<html><center>Slot <br></center></html>";
            Header1[k++] = "<html><center>Bulk Reference<br></center></html>";
            Header1[k++] = "<html><center>Size<br></center></html>";
            Header1[k++] = "<html><center>POL <br></center></html>";
            Header1[k++] = "<html><center>POD <br></center></html>";
            Header1[k++] = "<html><center>Carrier <br></center></html>";
            Header1[k++] = "<html><center>Weight<br></center></html>";
            Header1[k++] = "<html><center>Length<br></center></html>";
            Header1[k++] = "<html><center>Width <br></center></html>";
            Header1[k++] = "<html><center>Height <br></center></html>";
            Header1[k++] = "<html><center>Description <br></center></html>";
        } else if ("Container-Data".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[5];
            int k = 0;
            Header1[k++] = "<html><center>Samp<br></center></html>";
            Header1[k++] = "<html><center>Item <br></center></html>";
            Header1[k++] = "<html><center>Value <br></center></html>";
            Header1[k++] = "<html><center>Item Reference<br></center></html>";
            Header1[k++] = "<html><center>Value<br></center></html>";
        } else if ("VGM".equalsIgnoreCase(ModuleId)) {
            Header1 = new String[14];
            int k = 0;
            Header1[k++] = "<html><center>Samp<br></center></html>";
            Header1[k++] = "<html><center>Container Number <br></center></html>";
            Header1[k++] = "<html><center>Function Code <br></center></html>";
            Header1[k++] = "<html><center>Identifier <br></center></html>";
            Header1[k++] = "<html><center>Name <br></center></html>";
            Header1[k++] = "<html><center>Address identifier<br></center></html>";
            Header1[k++] = "<html><center>Means type code <br></center></html>";
            Header1[k++] = "<html><center>Instruction description code <br></center></html>";
            Header1[k++] = "<html><center>Code list identification code <br></center></html>";
            Header1[k++] = "<html><center>Code list responsible agency code<br></center></html>";
            Header1[k++] = "<html><center>Instruction description<br></center></html>";
            Header1[k++] = "<html><center>Service priority code <br></center></html>";
            Header1[k++] = "<html><center>Code list identification code <br></center></html>";
            Header1[k++] = "<html><center>Code list responsible agency code <br></center></html>";

        }

        // Model chain from bottom to top: Report_Model holds the headers, the filter model wraps
        // it, the sort model wraps the filter, and the tree model wraps the sort model; rows go
        // into the top one.
        ListTableModel otm = new Report_Model(Header1);
        ltm1 = otm;
        ftm1 = new FilterTableModel(ltm1);
        stm1 = new SortTableModel(ftm1);
        sortTableModel = stm1;

        Common_Model = new TreeTableModel(stm1);
        // This replaces the grid made in initComponents, so settings made there only on the old
        // instance, such as the odd-row color, cell selection and opacity, do not carry over; only
        // font, auto-resize and the row header are set again below.
        treeGrid = new TreeTable();
        treeGrid.setModel(Common_Model);
        advancedJScrollPane1.setViewportView(treeGrid);
        // Gives the sort model the new grid's header, so it must come after the new TreeTable is
        // created and put in place.
        stm1.setHeader(treeGrid.getTableHeader());

        if (treeGrid instanceof AdvancedJTable) {
            treeGrid.getSpanDrawer().getSpanModel();
        }
        // Adds the aggregate row style; the cast works because the new grid is used as an
        // AdvancedJTable throughout this method.
        Style s = new AggregateStyle_main((AdvancedJTable) treeGrid);
        ((AdvancedJTable) treeGrid).getStyleModel().addStyle(s);
        treeGrid.setColumnSelectionAllowed(false);
        treeGrid.setRowSelectionAllowed(true);
        treeGrid.setShowDummyColumn(false);

        // Clears the number format on the grid's default Number renderer when it is a
        // NumberRenderer; any other renderer is left untouched.
        TableCellRenderer nr = treeGrid.getDefaultRenderer(Number.class);
        if (nr instanceof NumberRenderer) {
            ((NumberRenderer) nr).setNumberFormat(null);
        }
        if (treeGrid instanceof AdvancedJTable) {
            ((AdvancedJTable) treeGrid).setFont(new Font("Verdana", Font.PLAIN, 10));
        }

        // Casts the header to FilterTableHeader; if the grid's header were another type, the
        // ClassCastException would escape the constructor.
        ft1 = new CustomPopupFilterHeaderModel();
        ft1.setTableHeader((FilterTableHeader) treeGrid.getTableHeader());
        ft1.attachToTable(treeGrid);

        // With reordering off, a column's position in the column model stays equal to its index in
        // Header1, which the index-based width and grouping calls below depend on.
        treeGrid.getTableHeader().setReorderingAllowed(false);

        treeGrid.setAutoResizeMode(treeGrid.AUTO_RESIZE_OFF);
        // The row header shows a serial-number column 80 pixels wide next to the grid.
        ListRowHeader lrh = (ListRowHeader) ((AdvancedJTable) treeGrid).getRowHeader().getView();
        lrh.setName("S.No");
        lrh.setFixedCellWidth(80);
        ((AdvancedJTable) treeGrid).setShowRowHeader(true);

        if (treeGrid instanceof AdvancedJTable) {

            ListRowHeader rh = (ListRowHeader) ((AdvancedJTable) treeGrid).getRowHeader();
            // Replaces the row-header renderer so each row shows its 1-based position, not the
            // header's own value.
            DefaultListRowHeaderRenderer d = new DefaultListRowHeaderRenderer() {
                @Override
                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    ((JButton) c).setText((index + 1) + "");
                    return c;
                }
            };
            rh.setCellRenderer(d);
        }
        // Every column header gets a Renderer; group headers above them get one only where
        // GroupTableHeader sets it.
        for (int i = 0; i < treeGrid.getColumnCount(); i++) {
            treeGrid.getColumnModel().getColumn(i).setHeaderRenderer(new Renderer());
        }
        // Only these three reports have grouped headers; every other id keeps a single header row.
        if ("LPs".equalsIgnoreCase(ModuleId)) {
            GroupTableHeader();
        } else if ("fImdg".equalsIgnoreCase(ModuleId)) {
            GroupTableHeader();
        } else if ("VGM".equalsIgnoreCase(ModuleId)) {
            GroupTableHeader();
        }
        // Preferred, min and max width all 0 hides the "Samp" column in every report. The max is
        // set last, and Swing's TableColumn lowers width and preferred width to a new maximum, so
        // the column ends up zero wide.
        ColumnSize_cr(0, 0, 0, 0);

        // Per-report widths, by column index; columns not named here keep their default width. For
        // CargoRem, index 2 (Container Id) gets 120 and index 6 (Handling Instruction) gets 200.
        if ("ContainerList".equals(ModuleId)) {
            ColumnSize(3, 120);
            ColumnSize(8, 100);
            ColumnSize(11, 100);
            ColumnSize(14, 100);
            ColumnSize(15, 120);
        } else if ("fOog".equalsIgnoreCase(ModuleId)) {
            ColumnSize(3, 120);
        } else if ("CargoSum".equalsIgnoreCase(ModuleId)) {
            ColumnSize(1, 120);
            ColumnSize(4, 120);
            ColumnSize(11, 100);
            ColumnSize(13, 120);
            ColumnSize(14, 120);
            ColumnSize(15, 120);
        } else if ("CargoRem".equalsIgnoreCase(ModuleId)) {
            ColumnSize(2, 120);
            ColumnSize(6, 200);
        } else if ("Imdg".equalsIgnoreCase(ModuleId)) {
            ColumnSize(3, 160);
            ColumnSize(10, 100);
            ColumnSize(13, 120);
            ColumnSize(14, 140);
        } else if ("ConSumStat".equalsIgnoreCase(ModuleId)) {
            ColumnSize(1, 120);
            ColumnSize(6, 120);

        } else if ("Reefer".equalsIgnoreCase(ModuleId)) {
            ColumnSize(3, 120);
            ColumnSize(10, 80);
            ColumnSize(11, 120);
            ColumnSize(12, 120);
            ColumnSize(13, 120);
        } else if ("BrkBulk".equalsIgnoreCase(ModuleId)) {
            ColumnSize(3, 160);
            ColumnSize(12, 120);
        } else if ("VGM".equalsIgnoreCase(ModuleId)) {
            ColumnSize(1, 160);
            ColumnSize(2, 160);
            ColumnSize(3, 160);
            ColumnSize(4, 80);
            ColumnSize(5, 160);
            ColumnSize(6, 160);
            ColumnSize(7, 200);
            ColumnSize(8, 200);
            ColumnSize(9, 200);
            ColumnSize(10, 200);
            ColumnSize(11, 200);
            ColumnSize(12, 200);
            ColumnSize(13, 250);

        } else if ("Container-Data".equalsIgnoreCase(ModuleId)) {
            ColumnSize(1, 160);
            ColumnSize(2, 130);
            ColumnSize(3, 300);
            ColumnSize(4, 160);

        }

        treeGrid.getTableHeader().setSize(2000, 5000);
    }

    /**
     * A bad index, such as one past the last column, is caught and printed, so only that column is
     * skipped and the calls after it still run.
     */
    private void ColumnSize(int column, int preSize) {
        try {
            // Prints one line to standard output for each width change.
            System.out.println("column size function of:" + ModuleId);
            treeGrid.getColumnModel().getColumn(column).setPreferredWidth(preSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the preferred width, leaving min and max at their current values.
     */
    private void ColumnSize_cr(int col, int per) {
        try {
            treeGrid.getColumnModel().getColumn(col).setPreferredWidth(per);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixes a column's width range; with all three values equal, the user cannot resize it.
     */
    private void ColumnSize_cr(int col, int per, int min, int max) {
        try {
            treeGrid.getColumnModel().getColumn(col).setPreferredWidth(per);
            treeGrid.getColumnModel().getColumn(col).setMinWidth(min);
            treeGrid.getColumnModel().getColumn(col).setMaxWidth(max);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds group columns above the existing headers for the LPS, fImdg and VGM reports, by fixed
     * column indices that match the header arrays in setTreeTable_Common.
     */
    private void GroupTableHeader() {
        // The caller tests "LPs" and this tests "LPS"; both ignore case, so they match the same
        // ids.
        if ("LPS".equalsIgnoreCase(ModuleId)) {
            // This cast and the getColumn calls in the LPS and fImdg branches are not inside a
            // try, so a failure there propagates out to the constructor.
            GroupTableHeader groupHeader = (GroupTableHeader) treeGrid.getTableHeader();
            String grpColumnName = "20F";
            System.out.println("grp name:" + grpColumnName);
            GroupTableColumn Date = new GroupTableColumn(grpColumnName);
            System.out.println("grp name1:" + Date);
            // Covers columns 3 and 4, the first Cntr and Weight pair.
            for (int j = 3; j < 5; j++) {
                Date.addColumn(treeGrid.getColumnModel().getColumn(j));
            }
            groupHeader.addGroupColumn(Date);
            // Only this first group is given a Renderer; the other four LPS groups keep the
            // header's own rendering.
            Date.setHeaderRenderer(new Renderer());

            String grpColumnName1 = "20E";
            GroupTableColumn Date1 = new GroupTableColumn(grpColumnName1);

            for (int j = 5; j < 7; j++) {
                Date1.addColumn(treeGrid.getColumnModel().getColumn(j));
            }
            groupHeader.addGroupColumn(Date1);
            String grpColumnName2 = "40F";
            GroupTableColumn Date2 = new GroupTableColumn(grpColumnName2);

            for (int j = 7; j < 9; j++) {
                Date2.addColumn(treeGrid.getColumnModel().getColumn(j));
            }
            groupHeader.addGroupColumn(Date2);
            String grpColumnName3 = "40E";
            GroupTableColumn Date3 = new GroupTableColumn(grpColumnName3);

            for (int j = 9; j < 11; j++) {
                Date3.addColumn(treeGrid.getColumnModel().getColumn(j));
            }
            groupHeader.addGroupColumn(Date3);
            String grpColumnName4 = "Total";
            GroupTableColumn Date4 = new GroupTableColumn(grpColumnName4);

            // Uses <= so this group takes three columns, 11 to 13, unlike the two-column groups
            // before it.
            for (int j = 11; j <= 13; j++) {
                Date4.addColumn(treeGrid.getColumnModel().getColumn(j));
            }
            groupHeader.addGroupColumn(Date4);

        } else if ("fImdg".equalsIgnoreCase(ModuleId)) {
            GroupTableHeader groupHeader = (GroupTableHeader) treeGrid.getTableHeader();
            String grpColumnName = "Deck";
            GroupTableColumn Date = new GroupTableColumn(grpColumnName);

            // Deck takes columns 2 to 5; column 1 (IMDG) stays outside every group.
            for (int j = 2; j <= 5; j++) {
                Date.addColumn(treeGrid.getColumnModel().getColumn(j));
            }
            groupHeader.addGroupColumn(Date);
            // As in the LPS branch, only the first group gets a Renderer.
            Date.setHeaderRenderer(new Renderer());

            String grpColumnName1 = "Hold";
            GroupTableColumn Date1 = new GroupTableColumn(grpColumnName1);

            for (int j = 6; j <= 9; j++) {
                Date1.addColumn(treeGrid.getColumnModel().getColumn(j));
            }
            groupHeader.addGroupColumn(Date1);
            String grpColumnName2 = "Total";
            GroupTableColumn Date2 = new GroupTableColumn(grpColumnName2);

            for (int j = 10; j <= 13; j++) {
                Date2.addColumn(treeGrid.getColumnModel().getColumn(j));
            }
            groupHeader.addGroupColumn(Date2);

        } else if ("VGM".equalsIgnoreCase(ModuleId)) {
            // In this branch the grouping is wrapped in try, so a failure is printed and the
            // dialog still opens with plain headers.
            try {
                GroupTableHeader groupHeader = (GroupTableHeader) treeGrid.getTableHeader();
                String grpColumnName = "Contact Information";
                GroupTableColumn Date = new GroupTableColumn(grpColumnName);

                // The bound count - (count - 5) is always 5 whatever the count, e.g. 14 - 9 = 5,
                // so this group takes columns 2 to 4.
                for (int j = 2; j < treeGrid.getColumnCount() - (treeGrid.getColumnCount() - 5); j++) {
                    Date.addColumn(treeGrid.getColumnModel().getColumn(j));
                }
                groupHeader.addGroupColumn(Date);
                Date.setHeaderRenderer(new Renderer());
                grpColumnName = "Communication Contact";
                GroupTableColumn CargoOperation = new GroupTableColumn(grpColumnName);

                // Bound works out to 7, so the group takes columns 5 and 6.
                for (int j = 5; j < treeGrid.getColumnCount() - (treeGrid.getColumnCount() - 7); j++) {
                    CargoOperation.addColumn(treeGrid.getColumnModel().getColumn(j));
                }
                groupHeader.addGroupColumn(CargoOperation);
                CargoOperation.setHeaderRenderer(new Renderer());

                grpColumnName = "Handling Instructions";
                GroupTableColumn Crane = new GroupTableColumn(grpColumnName);

                // Bound works out to 11, so the group takes columns 7 to 10.
                for (int j = 7; j < treeGrid.getColumnCount() - (treeGrid.getColumnCount() - 11); j++) {
                    Crane.addColumn(treeGrid.getColumnModel().getColumn(j));
                }
                groupHeader.addGroupColumn(Crane);
                Crane.setHeaderRenderer(new Renderer());

                grpColumnName = "Transport Service Requirements";
                GroupTableColumn TotalLoaded = new GroupTableColumn(grpColumnName);
                // Bound works out to 14, so the group takes columns 11 to 13, the last three of
                // the 14 VGM columns.
                for (int j = 11; j < treeGrid.getColumnCount() - (treeGrid.getColumnCount() - 14); j++) {
                    TotalLoaded.addColumn(treeGrid.getColumnModel().getColumn(j));
                }
                groupHeader.addGroupColumn(TotalLoaded);
                TotalLoaded.setHeaderRenderer(new Renderer());
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Group Header" + e);
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        // Creates the widgets: a grid in a scroll pane, with Export and Close buttons beneath it.
        jPanel4 = new JPanel();
        jPanel2 = new JPanel();
        advancedJScrollPane1 = new AdvancedJScrollPane();
        treeGrid = new TreeTable();
        jPanel3 = new JPanel();
        btnExport = new JButton();
        btnExport2 = new JButton();

        // Closing the window disposes the dialog rather than hiding it, the same as the Close
        // button does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // pack at the end sizes the dialog from this preferred size.
        setPreferredSize(new Dimension(1000, 600));
        // The content pane stacks its children vertically; it holds only jPanel4, which stacks the
        // grid panel above the button panel.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        jPanel4.setBorder(BorderFactory.createEtchedBorder());
        jPanel4.setPreferredSize(new Dimension(4, 40));
        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.Y_AXIS));

        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        // The grid panel asks for 600 pixels of height, and the button panel beneath it for 50.
        jPanel2.setPreferredSize(new Dimension(4, 600));
        jPanel2.setLayout(new BorderLayout());

        // These grid settings apply only to this first instance; setTreeTable_Common swaps in a
        // new grid when a report is built.
        treeGrid.setToolTipText("");
        treeGrid.setAlignmentX(0.0F);
        treeGrid.setAlignmentY(0.0F);
        treeGrid.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        treeGrid.setCellSelectionEnabled(true);
        treeGrid.setFont(new Font("Verdana", Font.PLAIN, 10)); // NOI18N
        treeGrid.setOddColor(new Color(204, 204, 204));
        treeGrid.setOpaque(false);
        treeGrid.setShowRowHeader(true);
        advancedJScrollPane1.setViewportView(treeGrid);

        jPanel2.add(advancedJScrollPane1, BorderLayout.CENTER);

        jPanel4.add(jPanel2);

        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setPreferredSize(new Dimension(4, 50));
        // A null layout places the buttons at fixed pixel positions; Close ends at x = 900, so a
        // dialog narrower than that clips it.
        jPanel3.setLayout(null);

        btnExport.setFont(new Font("Verdana", Font.PLAIN, 10)); // NOI18N
        btnExport.setText("Export to Excel");
        // Export goes through exportBaplieViewer, which asks for a file before writing.
        btnExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportActionPerformed(evt);
            }
        });
        jPanel3.add(btnExport);
        btnExport.setBounds(700, 10, 120, 22);

        btnExport2.setFont(new Font("Verdana", Font.PLAIN, 10)); // NOI18N
        btnExport2.setText("Close");
        // Despite its field name, this is the Close button.
        btnExport2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExport2ActionPerformed(evt);
            }
        });
        jPanel3.add(btnExport2);
        btnExport2.setBounds(830, 10, 70, 22);

        jPanel4.add(jPanel3);

        getContentPane().add(jPanel4);

        // Sizes the dialog from its preferred sizes; the later grid swap reuses the same scroll
        // pane, so the layout stays valid.
        pack();
    }

    private void btnExportActionPerformed(java.awt.event.ActionEvent evt) {
        exportBaplieViewer();
    }

    private void btnExport2ActionPerformed(java.awt.event.ActionEvent evt) {
        // Releases the dialog's window resources; the same effect as the window close box.
        dispose();
    }

    /**
     * Asks for a target file and writes the report there. Cancelling the chooser or declining the
     * overwrite prompt writes nothing. The exporter shows its own messages, an export error
     * included; other errors are printed, not shown to the user.
     */
    public void exportBaplieViewer() {
        try {
            JFileChooser JFchooser = new JFileChooser();
            JFchooser.setApproveButtonText("Save");
            JFchooser.setDialogTitle("Save As");
            JFchooser.setDialogType(JFileChooser.SAVE_DIALOG);
            // Shown modal to this dialog; any result but APPROVE_OPTION (cancel, close, error)
            // skips the export.
            int val = JFchooser.showSaveDialog(this);
            if (val == JFileChooser.APPROVE_OPTION) {
                File file = JFchooser.getSelectedFile();
                File f;
                // The check is case-sensitive: "report" becomes "report.xls", but "report.XLS"
                // becomes "report.XLS.xls" and "report.xlsx" becomes "report.xlsx.xls".
                if (file.getAbsolutePath().endsWith(".xls")) {
                    f = new File(file.getAbsolutePath());
                } else {
                    f = new File(file.getAbsolutePath() + ".xls");
                }
                // The existence check uses the name with the extension added, so it finds the file
                // that will actually be written.
                if (f.exists()) {
                    int opt = JOptionPane.showConfirmDialog(this, "File name already exist. Do you want to overwrite ?", this.getTitle(), JOptionPane.YES_NO_OPTION);
                    if (opt != JOptionPane.YES_OPTION) {
                        return;
                    }
                    excelCreation(f);
                } else {
                    excelCreation(f);
                }
                // Reached only after an export attempt; the decline path returns earlier and skips
                // it.
                btnExport.setEnabled(true);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Passes the dialog, ModuleId, the fixed title "BAPLIE Viewer", the target file and the full
     * finalArr row list to the exporter. The exporter catches its own exceptions and shows the
     * user a message for a failed export, so none reaches the catch here.
     */
    public void excelCreation(File f) {
        try {
            String path = "";
            int rowCount = 2;
            // A new exporter is created for each export, so nothing is carried over between
            // exports.
            Report_Exporttoexcel ex = new Report_Exporttoexcel();
            ex.exporttoexcel(this, ModuleId, path, "BAPLIE Viewer", f, finalArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the dialog with no report data, for running the form by itself.
     */
    public static void main(String args[]) {
        try {
            // Uses Nimbus if it is installed; otherwise the default look and feel stays, and any
            // failure to set it is logged, not thrown.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ReportJDlg.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(ReportJDlg.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(ReportJDlg.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(ReportJDlg.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Builds and shows the dialog on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Uses the two-argument constructor, so ModuleId is null and the grid is empty.
                ReportJDlg dialog = new ReportJDlg(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Exits the JVM when the window is closed, since no other window is open
                        // in this entry point.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
