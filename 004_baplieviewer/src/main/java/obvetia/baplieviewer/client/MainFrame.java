/*
 * Shows the contents of a BAPLIE EDI stowage file in a filterable grid and builds the lists behind
 * the Reports menu. A load, from the file chooser or from a path given at start-up, first copies
 * the file to a work file with a line break after every segment terminator. A background
 * JDlgLoadingList thread then reads the header segments, picks one of two reader classes by the
 * SMDG version it found, and hands their unit table to loadGrid. loadGrid rebuilds the grid rows
 * and every summary list from that table on each call, so unit changes and mapping edits just
 * clear the grid and call it again. Lookup and remap tables are read once at start-up by
 * readBinary, and setTotalCost refreshes the status bar whenever the grid model or its filter
 * changes.
 */
package obvetia.baplieviewer.client;
import com.sysalor.event.FilterModelEvent;
import com.sysalor.event.FilterModelListener;
import com.sysalor.filter.CustomPopupFilterHeaderModel;
import com.sysalor.filter.FilterModel;
import com.sysalor.filter.FilterTableHeader;
import com.sysalor.renderers.NumberRenderer;
import com.sysalor.table.AdvancedJScrollPane;
import com.sysalor.table.AdvancedJTable;
import com.sysalor.table.DefaultListRowHeaderRenderer;
import com.sysalor.table.FilterTableModel;
import com.sysalor.table.ListRowHeader;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SortTableModel;
import com.sysalor.table.styles.Style;
import com.sysalor.tree.TreeTable;
import com.sysalor.tree.TreeTableModel;
import evvatix.swing.SwingWorker;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import obvetia.baplieviewer.client.grid.AggregateStyle_main;
import obvetia.baplieviewer.client.grid.CargoVo;
import obvetia.baplieviewer.client.grid.DGVoDetails;
import obvetia.baplieviewer.client.grid.MainVo;
import obvetia.baplieviewer.client.grid.Mainmodel;
import obvetia.baplieviewer.client.grid.Renderer;
import obvetia.baplieviewer.client.reports.MappingJDlg;
import obvetia.baplieviewer.client.reports.ReportJDlg;
import obvetia.baplieviewer.shared.vo.HeadVo;
import obvetia.baplieviewer.shared.vo.OnBoardVO;

/**
 * Main window and the owner of all load state. Most fields are plain instance fields that the
 * loader threads write and the Swing handlers read. The controls are disabled with
 * setEnable_All(false) while a load runs and enabled again afterwards, and that is what keeps a
 * second load or a rebuild from starting through the UI in the middle of one.
 */
public class MainFrame extends javax.swing.JFrame {

    private JFrame mFrame;
    /**
     * These are the stages of the grid model chain built in setTreeTable: the Mainmodel list model
     * (ltm1), a FilterTableModel over it (ftm1), and a SortTableModel over that (stm, also kept as
     * sortTableModel). The TreeTableModel stored in MainGridmodel sits on top of the sort model.
     */
    SortTableModel sortTableModel;
    /**
     * Top of the model chain and the model MainGrid shows. loadGrid appends its rows here, Clear
     * and Clear_part empty it, and its row count feeds ttlContainers and the status bar labels.
     * Several handlers test it for null to tell whether setTreeTable has run.
     */
    ListTableModel MainGridmodel;
    ListTableModel ltm1;
    FilterTableModel ftm1;
    SortTableModel stm;
    /**
     * Number of grid rows right after a load, shown as "From : n" next to the filtered record
     * count. Clear and both load handlers reset it to zero. Filtering does not change it.
     */
    int ttlContainers = 0;
    /**
     * Popup filter header attached to MainGrid in setTreeTable. Its filter model calls
     * setTotalCost each time a filter is applied, so the status bar always describes the visible
     * rows.
     */
    private CustomPopupFilterHeaderModel ft;
    /**
     * SMDG version taken from the UNH segment by checkValidEDI, or "SMDG15" when that was blank.
     * run() reads it to choose the reader class, so checkValidEDI must finish before the reader is
     * picked.
     */
    String smdgVersion_gbl = "";
    /**
     * Passed unchanged to the reader classes on every load. fname is set to the chosen file's
     * absolute path by load().
     */
    String type = "";
    String SchPrivilegde = "Y";
    String fname = "";
    /**
     * File picked in load(). Only its path, through fname, goes on to the loader thread.
     */
    private File file;
    /**
     * Six tables handed unchanged to the reader classes on every load. This class only passes them
     * along.
     */
    public Hashtable htPort = new Hashtable();
    public Hashtable htISO = new Hashtable();
    public Hashtable htOPR = new Hashtable();
    public Hashtable htport_Dict = new Hashtable();
    public Hashtable htISO_Dict = new Hashtable();
    public Hashtable htOPR_Dict = new Hashtable();
    /**
     * Final unit rows produced by the reader (its HSDFinal list). They are passed to the Excel
     * export together with HSDBB.
     */
    ArrayList HSDArray = new ArrayList();
    /**
     * Break-bulk rows. The reader's list is stored here first, but loadGrid then swaps in a new
     * list built from units whose container number is "-1". The Break Bulk report and the export
     * therefore both see loadGrid's rows.
     */
    ArrayList HSDBB = new ArrayList();
    /**
     * Replaced by a new empty list in several menu handlers before their dialog opens.
     */
    ArrayList finalArr = new ArrayList();
    /**
     * Scratch objects for the unit being turned into a row in loadGrid. They are reassigned for
     * each unit and set back to null at the end of a rebuild.
     */
    MainVo vob = null;
    CargoVo vob4 = null;
    DGVoDetails Dgdet = null;
    /**
     * Distinct, non-blank, trimmed operator codes seen in the last rebuild, in the order they were
     * first met.
     */
    ArrayList slot_operator = null;
    /**
     * Maps rebuilt by loadGrid and keyed by the unit key from HashLoad: maindetails holds the grid
     * row object, and dgdetails holds one DGVoDetails for each hazardous unit.
     */
    Hashtable maindetails = new Hashtable();
    Hashtable cargodetails = new Hashtable();
    Hashtable dgdetails = new Hashtable();
    /**
     * row_Main collects every grid row and is added to the model in one call at the end of
     * loadGrid. row_DG collects one DGVoDetails per hazardous unit. row_VGM is replaced by the
     * reader's VGM list taken from HashMain and feeds the VGM Detail report.
     */
    ArrayList row_Main = new ArrayList();
    ArrayList row_DG = new ArrayList();
    ArrayList row_VGM = new ArrayList();
    private boolean process = false;
    private String threadType = "";
    /**
     * Relative path of the work copy of the EDI file. LoadBaplie_Direct and load() write it,
     * checkValidEDI reads it, and both reader classes are built on it. createGUI sets it, and
     * checkFile sets the same name when its property file has a baplie_home key.
     */
    private String homeDirPath = "";
    /**
     * Prefix put in front of each .Dat file name in readBinary and handed to the mapping dialogs.
     */
    private String LocalPath = "";
    /**
     * Unit table from the reader (its HTLOAD): a Hashtable from unit key to OnBoardVO. It is kept
     * after a load so that unit changes and mapping edits can rebuild the grid without reading the
     * file again. loadGrid accepts null or empty and then adds no rows.
     */
    Hashtable HashLoad = null;
    /**
     * Carries extra reader output to loadGrid. The loader stores the VGM list here under the key
     * "Array", and loadGrid reads it back into row_VGM.
     */
    Hashtable HashMain = new Hashtable();
    /**
     * Filled by loadGrid. mainOper holds the distinct operators and mainISO the distinct ISO codes
     * of the last rebuild. ISOKey holds "<iso>~ISO" with the type value and "<iso>~ISHC" with "N"
     * for each code. All three go to the Excel export.
     */
    ArrayList mainOper = new ArrayList();
    ArrayList mainISO = new ArrayList();
    Hashtable ISOKey = new Hashtable();
    /**
     * Row lists for the mapping dialogs, one per lookup file, filled by readBinary. Each row
     * starts with an empty cell and then has the record's fields in file order.
     */
    ArrayList SlotLostArray = new ArrayList();
    ArrayList ISOArray = new ArrayList();
    ArrayList PortsArray = new ArrayList();
    ArrayList ISORemapArray = new ArrayList();
    ArrayList PortRemapArray = new ArrayList();
    ArrayList OprRemapArray = new ArrayList();
    /**
     * Lookup tables filled by readBinary and keyed by a code plus a suffix. HashISO uses "<iso>-1"
     * to "<iso>-7". HashSlotLost uses "<code>-20-1", "<code>-40-1", "<code>-20-2" and
     * "<code>-40-2". HashPorts maps code to name. The three remap tables use "<code>-1" for the
     * replacement and "<code>-2" for the second field. The Utility menu can swap in the tables a
     * mapping dialog returns.
     */
    Hashtable HashISO = new Hashtable();
    Hashtable HashSlotLost = new Hashtable();
    Hashtable HashPorts = new Hashtable();
    Hashtable HashISORemap = new Hashtable();
    Hashtable HashPortRemap = new Hashtable();
    Hashtable HashOprRemap = new Hashtable();
    /**
     * Container List report rows, one 16-cell row per unit, rebuilt from scratch by every loadGrid
     * call.
     */
    ArrayList gblContainerList = new ArrayList();
    // Oog Details Array for Report Generation
    ArrayList gbloogdetails = new ArrayList();
    /**
     * Container Remarks rows, one per unit: blank, stow position, container, ISO, POL, POD and a
     * blank remark cell.
     */
    ArrayList gblCargoRemarks = new ArrayList();
    //Reefer Details Array for report generation
    ArrayList gblreefer = new ArrayList();
    // Cargo and Operator Summary Grid
    ArrayList GblCargoSummary = new ArrayList();
    /**
     * gblCntrTypeSummary holds the twenty fixed rows of the Container Type Summary. GblOperSummary
     * holds one row per load port and operator pair that has units.
     */
    ArrayList gblCntrTypeSummary = new ArrayList();
    ArrayList GblOperSummary = new ArrayList();
    // Imdg Summary Array for Report Generation
    ArrayList GblImdg = new ArrayList();
    /**
     * gblIMDGList has one row per hazardous unit, built from its first hazard entry.
     * CarSummGblList and OprSummGblList hold the distinct trimmed load ports and operators, in the
     * order first seen; they drive the cargo and operator summaries.
     */
    ArrayList gblIMDGList = new ArrayList();
    ArrayList CarSummGblList = new ArrayList();
    ArrayList OprSummGblList = new ArrayList();
    /**
     * Container Data sheets keyed by container number. Each sheet is a list of 27 rows of five
     * cells, and the Container Data menu looks it up using grid column 4.
     */
    Hashtable HashContainerData = new Hashtable();
    /**
     * Progress thread started by thread() when the load worker finishes. The load runnable
     * interrupts it and StopThread stops it. Each load replaces the reference.
     */
    Thread prg_thread;
    /**
     * Jobs and threads of the current load. thread_load runs the JDlgLoading bar loop and
     * thread_load2 runs the JDlgLoadingList parser. run() interrupts thread_load when it ends, and
     * the load runnable joins thread_load2 before it tidies up.
     */
    private JDlgLoadingList Dlg1;
    private JDlgLoading dlg;
    private Thread thread_load;
    private Thread thread_load2;
    private javax.swing.JCheckBox ExportwithAllTab;
    /**
     * setTreeTable replaces this with a new TreeTable bound to the model chain. The instance
     * created in initComponents is only the first one put into advScroll.
     */
    private TreeTable MainGrid;
    private javax.swing.JLabel Weight;
    private javax.swing.JLabel Weight_unit;
    private com.sysalor.table.AdvancedJScrollPane advScroll;
    private javax.swing.JButton btnExport;
    private javax.swing.JButton btnHelp;
    private javax.swing.JButton btnLoadbaplie;
    private javax.swing.JButton btnLoadbaplie1;
    private javax.swing.JButton btnNew;
    /**
     * Weight unit chooser. The text before the first '-' of the selected entry picks the
     * conversion factor in loadGrid and labels the converted weight column, the status bar and the
     * export.
     */
    private javax.swing.JComboBox cmbUnits;
    private javax.swing.JLabel filterPort;
    /**
     * Status bar labels written by setTotalCost: record count, the total from the load, weights in
     * kg and in the chosen unit, TEUs and distinct ports.
     */
    private javax.swing.JLabel filterRow;
    private javax.swing.JLabel filterTEUS;
    private javax.swing.JFileChooser jFileChooser1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenu jMenu4;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem10;
    private javax.swing.JMenuItem jMenuItem11;
    private javax.swing.JMenuItem jMenuItem12;
    private javax.swing.JMenuItem jMenuItem13;
    private javax.swing.JMenuItem jMenuItem14;
    private javax.swing.JMenuItem jMenuItem15;
    private javax.swing.JMenuItem jMenuItem16;
    private javax.swing.JMenuItem jMenuItem17;
    private javax.swing.JMenuItem jMenuItem19;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem20;
    private javax.swing.JMenuItem jMenuItem21;
    private javax.swing.JMenuItem jMenuItem22;
    private javax.swing.JMenuItem jMenuItem24;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JMenuItem jMenuItem5;
    private javax.swing.JMenuItem jMenuItem6;
    private javax.swing.JMenuItem jMenuItem7;
    private javax.swing.JMenuItem jMenuItem8;
    private javax.swing.JMenuItem jMenuItem9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JLabel lblImage;
    private javax.swing.JPanel pnlMain1;
    /**
     * Shared by two animation loops, JDlgLoading and prgRunning. Each adds one per tick and wraps
     * to zero at the maximum, so while both run the bar moves at their combined rate.
     */
    private javax.swing.JProgressBar prgBar;
    private javax.swing.JLabel ttlRow;
    /**
     * Status text. The SMDG31/SMDG22 header parse echoes TDT elements here, run() clears it after
     * a good load, and a failed load shows the exception message. The field is static, so every
     * MainFrame shares one reference, which each initComponents call replaces.
     */
    public static javax.swing.JTextArea txtArea;
    private javax.swing.JTextField txtPort;
    private javax.swing.JTextField txtVersion;
    private javax.swing.JTextField txtVesselName;
    private javax.swing.JTextField txtVoyage;

    /**
     * Animation loop for the progress bar, run on thread_load by getDoc. Every 10 ms it queues an
     * increment on the event thread. With the maximum of 1000 that the load paths set, a full
     * sweep takes about 10 s before it wraps to zero. The loop only ends when its thread is
     * interrupted, which run() does in its finally block.
     */
    public class JDlgLoading implements Runnable {

        public void run() {

            try {
                while (true) {
                    // The increment is posted through invokeLater so that the bar is changed on
                    // the event thread while this loop sleeps on its own thread.
                    Runnable doSetProgressBarValue = new Runnable() {

                        public void run() {
                            prgBar.setValue(prgBar.getValue() + 1);
                            if (prgBar.getValue() == prgBar.getMaximum()) {
                                prgBar.setValue(0);
                            }
                        }
                    };
                    SwingUtilities.invokeLater(doSetProgressBarValue);
                    // An interrupt during this sleep throws InterruptedException, which is the
                    // only way out of the endless loop.
                    Thread.sleep(10);
                }

            } catch (InterruptedException e) {
                System.out.println("Exception from Load " + e);
            } catch (Exception e) {
                System.out.println("Exception from Load " + e);
            }
        }
    }

    /**
     * Loads a file given by path, as the one-argument constructor does at start-up. Only names
     * ending in .edi are accepted, ignoring case and surrounding spaces; anything else gets a
     * warning dialog. An accepted file is copied to the work file, then getDoc starts the bar and
     * parser threads and returns at once, so the grid fills later on the loader thread.
     */
    public void LoadBaplie_Direct(String fileName) {
        try {
            // Header values are all empty here. The loader reads vessel, voyage and port from the
            // file itself through checkValidEDI.
            String vsl = "";
            String vslName = "";
            String voy = "";
            String ser = "";
            String bod = "";
            String frpor = "";
            String frTerminal = "";
            String callid = "";
            String cranes = "";
            String filePath = fileName;
            if (filePath.toString().trim().toLowerCase().endsWith(".edi")) {
                // Maximum 1000 matches the wrap point the animation loops count to.
                prgBar.setMaximum(1000);
                prgBar.setVisible(true);
                boolean converting = true;
                InputStream input = new FileInputStream(filePath);
                OutputStream output = new FileOutputStream(new File(homeDirPath));

                // copy the file, breaking the line after each segment terminator
                String lineBreak = "\r\n";
                // The copy length is taken once from available() before reading starts, and the
                // loop reads exactly that many bytes.
                int c, size = input.available();
                byte[] lineBreakBytes = lineBreak.getBytes();
                for (int i = 0; i < size; i++) {
                    // Each byte is written back as read. Only the apostrophe segment terminator
                    // gets a CRLF after it, so the work file holds one segment per line, which
                    // checkValidEDI's readLine loop depends on. Example: "UNB+X'UNH+1'" is written
                    // as "UNB+X'", CRLF, "UNH+1'", CRLF.
                    c = (char) input.read();
                    output.write(c);
                    if (c == '\'') {
                        output.write(lineBreakBytes);
                    }
                }
                // Both streams are closed before getDoc, so the parser thread opens a complete
                // work file.
                output.close();
                input.close();
                getDoc(vsl, vslName, voy, ser, frpor, frTerminal, bod, fileName, mFrame, callid, cranes);
            } else {
                JOptionPane.showMessageDialog(this, "Select the EDI file format", getTitle(), JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            // A failed copy is only printed. No dialog appears, and because getDoc is never
            // reached, no loader thread starts.
            e.printStackTrace();
        }
    }

    /**
     * Builds the window and its grid without loading anything. initComponents must run before
     * createGUI, which replaces the grid and fills the unit list.
     */
    public MainFrame() {
        initComponents();
        createGUI();
        System.out.println("INSIDE ========> Empty");
    }

    /**
     * Builds the window, then starts loading the given file straight away. The load runs on
     * background threads, so the constructor returns, and main shows the frame, before the grid is
     * filled.
     */
    public MainFrame(String fileName) {
        initComponents();
        createGUI();
        System.out.println("INSIDE ========> File : " + fileName);
        LoadBaplie_Direct(fileName);
    }


    /**
     * Creates and lays out every component: a vertical BoxLayout holding the header panel, the
     * grid and the status bar, plus the menu bar. Listeners only forward to the handler methods
     * below. Icons, unit entries and the real grid model are added later by createGUI.
     */
    private void initComponents() {
        jFileChooser1 = new JFileChooser();
        jScrollPane2 = new JScrollPane();
        txtArea = new JTextArea();
        ExportwithAllTab = new JCheckBox();
        btnLoadbaplie = new JButton();
        btnNew = new JButton();
        btnHelp = new JButton();
        pnlMain1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        txtPort = new JTextField();
        txtVesselName = new JTextField();
        txtVoyage = new JTextField();
        btnExport = new JButton();
        prgBar = new javax.swing.JProgressBar();
        txtVersion = new JTextField();
        jLabel9 = new javax.swing.JLabel();
        jLabel13 = new JLabel();
        // Created empty. createGUI adds the six unit entries after setTreeTable has built the
        // grid, so the first selection can already find a model.
        cmbUnits = new JComboBox<String>();
        jLabel2 = new JLabel();
        jPanel3 = new javax.swing.JPanel();
        lblImage = new JLabel();
        jPanel4 = new JPanel();
        advScroll = new com.sysalor.table.AdvancedJScrollPane();
        MainGrid = new TreeTable();
        jPanel6 = new JPanel();
        jPanel10 = new JPanel();
        jLabel10 = new JLabel();
        filterRow = new JLabel();
        ttlRow = new JLabel();
        Weight = new JLabel();
        Weight_unit = new JLabel();
        filterTEUS = new JLabel();
        filterPort = new JLabel();
        btnLoadbaplie1 = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem24 = new JMenuItem();
        jMenuItem1 = new JMenuItem();
        jMenuItem19 = new JMenuItem();
        jMenu2 = new JMenu();
        jMenuItem2 = new JMenuItem();
        jMenuItem3 = new JMenuItem();
        jMenuItem4 = new JMenuItem();
        jMenuItem5 = new JMenuItem();
        jMenuItem6 = new JMenuItem();
        jMenuItem7 = new JMenuItem();
        jMenuItem8 = new JMenuItem();
        jMenuItem9 = new JMenuItem();
        jMenuItem10 = new JMenuItem();
        jMenuItem11 = new JMenuItem();
        jMenuItem15 = new JMenuItem();
        jMenuItem16 = new JMenuItem();
        jMenu3 = new JMenu();
        jMenuItem12 = new JMenuItem();
        jMenuItem13 = new JMenuItem();
        jMenuItem14 = new JMenuItem();
        jMenuItem20 = new JMenuItem();
        jMenuItem21 = new JMenuItem();
        jMenuItem22 = new JMenuItem();
        jMenu4 = new JMenu();
        jMenuItem17 = new JMenuItem();

        jScrollPane2.setAlignmentX(0.0F);
        jScrollPane2.setAlignmentY(0.0F);
        jScrollPane2.setMaximumSize(new java.awt.Dimension(32767, 50));
        jScrollPane2.setMinimumSize(new java.awt.Dimension(32767, 40));
        jScrollPane2.setPreferredSize(new java.awt.Dimension(32767, 50));
        txtArea.setEditable(false);
        txtArea.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        txtArea.setMaximumSize(new java.awt.Dimension(32767, 32767));
        jScrollPane2.setViewportView(txtArea);

        ExportwithAllTab.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        ExportwithAllTab.setText("Include all tabs to export excel");
        ExportwithAllTab.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExportwithAllTabActionPerformed(evt);
            }
        });
        btnLoadbaplie.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        btnLoadbaplie.setText("Load Baplie EDI File");
        btnLoadbaplie.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // The load button and File > Open run the same sequence: clear, disable the controls, then
        // call getPort_Iso_OprThread.
        btnLoadbaplie.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoadbaplieActionPerformed(evt);
            }
        });
        // Clear button, also reachable with Alt+N. It only resets the view and keeps the lookup
        // tables read at start-up.
        btnNew.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        btnNew.setMnemonic('n');
        btnNew.setText(" Clear");
        btnNew.setToolTipText("\"ALT+N\"");
        btnNew.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnNew.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        btnNew.setMaximumSize(new java.awt.Dimension(30, 40));
        btnNew.setMinimumSize(new java.awt.Dimension(100, 100));
        btnNew.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnNewActionPerformed(evt);
            }
        });
        btnHelp.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        btnHelp.setText("About");
        btnHelp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnHelpActionPerformed(evt);
            }
        });
        // Closing the window ends the JVM. createGUI sets the same close action again.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("VENDOR - BAPLIE Viewer");
        // Frame preference of 1200 x 650, which pack() uses as the starting window size.
        setPreferredSize(new java.awt.Dimension(1200, 650));

        pnlMain1.setAlignmentY(0.0F);
        // Stacks the header row, the grid and the status bar from top to bottom.
        pnlMain1.setLayout(new javax.swing.BoxLayout(pnlMain1, javax.swing.BoxLayout.Y_AXIS));

        // Header row fixed at 110 px high, with the field panel on the left and the logo panel on
        // the right.
        jPanel2.setMaximumSize(new java.awt.Dimension(33077, 110));
        jPanel2.setMinimumSize(new java.awt.Dimension(310, 110));
        jPanel2.setPreferredSize(new java.awt.Dimension(10, 110));
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.LINE_AXIS));

        jPanel1.setAlignmentX(0.0F);
        jPanel1.setAlignmentY(0.0F);
        jPanel1.setMaximumSize(new java.awt.Dimension(32767, 110));
        jPanel1.setMinimumSize(new java.awt.Dimension(0, 110));
        jPanel1.setPreferredSize(new java.awt.Dimension(10, 110));
        // Null layout: every child of this panel is placed by its own setBounds call, so moving a
        // field means editing its coordinates by hand.
        jPanel1.setLayout(null);

        jLabel11.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel11.setText("Voyage / Leg");
        jLabel11.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jPanel1.add(jLabel11);
        jLabel11.setBounds(10, 35, 100, 20);

        jLabel12.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel12.setText("Port");
        jLabel12.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jPanel1.add(jLabel12);
        jLabel12.setBounds(300, 35, 60, 20);

        // Header fields are read-only and show what checkValidEDI found. setEnable_All disables
        // them during a load, and the black disabled-text colour keeps them readable while
        // disabled.
        txtPort.setEditable(false);
        txtPort.setBackground(new java.awt.Color(255, 255, 255));
        txtPort.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        txtPort.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        jPanel1.add(txtPort);
        txtPort.setBounds(377, 35, 118, 20);

        txtVesselName.setEditable(false);
        txtVesselName.setBackground(new java.awt.Color(255, 255, 255));
        txtVesselName.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        txtVesselName.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        txtVesselName.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtVesselNameActionPerformed(evt);
            }
        });
        jPanel1.add(txtVesselName);
        txtVesselName.setBounds(115, 10, 380, 20);

        txtVoyage.setEditable(false);
        txtVoyage.setBackground(new java.awt.Color(255, 255, 255));
        txtVoyage.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        txtVoyage.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        jPanel1.add(txtVoyage);
        txtVoyage.setBounds(115, 35, 100, 20);

        btnExport.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        btnExport.setMnemonic('O');
        btnExport.setText("Export to Excel");
        btnExport.setToolTipText("Export to Excel  \"ALT+O\"");
        // Export starts disabled. setEnable_All enables it again only when the grid has rows,
        // whatever flag it is given.
        btnExport.setEnabled(false);
        btnExport.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnExport.setMaximumSize(new java.awt.Dimension(30, 100));
        btnExport.setMinimumSize(new java.awt.Dimension(30, 100));
        btnExport.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExportActionPerformed(evt);
            }
        });
        jPanel1.add(btnExport);
        btnExport.setBounds(700, 59, 165, 22);

        prgBar.setBackground(new java.awt.Color(255, 255, 255));
        prgBar.setForeground(new java.awt.Color(102, 0, 255));
        // Initial maximum of 500. Every load path sets 1000 before showing the bar.
        prgBar.setMaximum(500);
        prgBar.setMaximumSize(new java.awt.Dimension(200, 10));
        prgBar.setMinimumSize(new java.awt.Dimension(200, 10));
        prgBar.setPreferredSize(new java.awt.Dimension(200, 10));
        prgBar.setString("");
        prgBar.setStringPainted(true);
        prgBar.setVerifyInputWhenFocusTarget(false);
        jPanel1.add(prgBar);
        prgBar.setBounds(520, 10, 170, 20);

        txtVersion.setEditable(false);
        txtVersion.setBackground(new java.awt.Color(255, 255, 255));
        txtVersion.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        txtVersion.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        jPanel1.add(txtVersion);
        txtVersion.setBounds(115, 60, 100, 20);

        jLabel9.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel9.setText("SMDG Version");
        jLabel9.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jPanel1.add(jLabel9);
        jLabel9.setBounds(10, 60, 100, 14);

        jLabel13.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel13.setText("Vessel");
        jLabel13.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jPanel1.add(jLabel13);
        jLabel13.setBounds(10, 10, 100, 20);

        cmbUnits.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        // Unit changes go through this item listener, which rebuilds the grid in the new unit. The
        // action listener added next forwards to an empty handler.
        cmbUnits.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cmbUnitsItemStateChanged(evt);
            }
        });
        cmbUnits.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbUnitsActionPerformed(evt);
            }
        });

        jPanel1.add(cmbUnits);
        cmbUnits.setBounds(295, 60, 200, 20);

        jLabel2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel2.setText("Weight Unit ");
        jPanel1.add(jLabel2);
        jLabel2.setBounds(215, 60, 75, 14);

        jPanel2.add(jPanel1);

        jPanel3.setMaximumSize(new java.awt.Dimension(1000, 300));
        jPanel3.setPreferredSize(new java.awt.Dimension(300, 110));
        jPanel3.setLayout(null);
        jPanel3.add(lblImage);
        lblImage.setBounds(20, 10, 280, 100);

        jPanel2.add(jPanel3);

        pnlMain1.add(jPanel2);

        jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.LINE_AXIS));

        advScroll.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        advScroll.setName("oooooo");
        MainGrid.setToolTipText("");
        MainGrid.setAlignmentX(0.0F);
        MainGrid.setAlignmentY(0.0F);
        // These settings apply to the TreeTable created in this method. setTreeTable later places
        // a new TreeTable in the scroll pane and sets its own font and selection mode.
        MainGrid.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        MainGrid.setCellSelectionEnabled(true);
        MainGrid.setEditMode(AdvancedJTable.COMMIT_EDIT);
        MainGrid.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        MainGrid.setNonContiguousCellSelection(true);
        MainGrid.setOpaque(false);
        MainGrid.setShowRowHeader(true);
        advScroll.setViewportView(MainGrid);

        jPanel4.add(advScroll);

        pnlMain1.add(jPanel4);

        jPanel6.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        jPanel6.setMaximumSize(new java.awt.Dimension(32767, 30));
        jPanel6.setMinimumSize(new java.awt.Dimension(10, 30));
        jPanel6.setPreferredSize(new java.awt.Dimension(10, 30));
        // Status bar: the version label, then the six labels setTotalCost writes, then the web
        // link button.
        jPanel6.setLayout(new javax.swing.BoxLayout(jPanel6, javax.swing.BoxLayout.LINE_AXIS));

        jPanel10.setMaximumSize(new java.awt.Dimension(100, 30));
        jPanel10.setMinimumSize(new java.awt.Dimension(100, 30));
        jPanel10.setLayout(null);

        jLabel10.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        jLabel10.setText("VERSION : 1.0");
        jLabel10.setMaximumSize(new java.awt.Dimension(90, 14));
        jLabel10.setMinimumSize(new java.awt.Dimension(90, 14));
        jLabel10.setPreferredSize(new java.awt.Dimension(90, 14));
        jPanel10.add(jLabel10);
        jLabel10.setBounds(5, 3, 90, 18);

        jPanel6.add(jPanel10);

        filterRow.setBackground(new java.awt.Color(255, 0, 0));
        filterRow.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        filterRow.setForeground(new java.awt.Color(255, 0, 0));
        filterRow.setMaximumSize(new java.awt.Dimension(100, 18));
        filterRow.setMinimumSize(new java.awt.Dimension(100, 18));
        filterRow.setPreferredSize(new java.awt.Dimension(100, 18));
        jPanel6.add(filterRow);

        ttlRow.setBackground(new java.awt.Color(255, 0, 0));
        ttlRow.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        ttlRow.setForeground(new java.awt.Color(255, 0, 0));
        ttlRow.setMaximumSize(new java.awt.Dimension(100, 18));
        ttlRow.setMinimumSize(new java.awt.Dimension(100, 18));
        ttlRow.setPreferredSize(new java.awt.Dimension(100, 18));
        jPanel6.add(ttlRow);

        Weight.setBackground(new java.awt.Color(255, 0, 0));
        Weight.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        Weight.setForeground(new java.awt.Color(255, 0, 0));
        Weight.setMaximumSize(new java.awt.Dimension(200, 18));
        Weight.setMinimumSize(new java.awt.Dimension(200, 18));
        Weight.setPreferredSize(new java.awt.Dimension(200, 18));
        jPanel6.add(Weight);

        Weight_unit.setBackground(new java.awt.Color(255, 0, 0));
        Weight_unit.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        Weight_unit.setForeground(new java.awt.Color(255, 0, 0));
        Weight_unit.setMaximumSize(new java.awt.Dimension(200, 18));
        Weight_unit.setMinimumSize(new java.awt.Dimension(200, 18));
        Weight_unit.setPreferredSize(new java.awt.Dimension(200, 18));
        jPanel6.add(Weight_unit);

        filterTEUS.setBackground(new java.awt.Color(255, 0, 0));
        filterTEUS.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        filterTEUS.setForeground(new java.awt.Color(255, 0, 0));
        filterTEUS.setMaximumSize(new java.awt.Dimension(100, 18));
        filterTEUS.setMinimumSize(new java.awt.Dimension(100, 18));
        filterTEUS.setPreferredSize(new java.awt.Dimension(100, 18));
        jPanel6.add(filterTEUS);

        filterPort.setBackground(new java.awt.Color(255, 0, 0));
        filterPort.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        filterPort.setForeground(new java.awt.Color(255, 0, 0));
        filterPort.setMaximumSize(new java.awt.Dimension(100, 18));
        filterPort.setMinimumSize(new java.awt.Dimension(100, 18));
        filterPort.setPreferredSize(new java.awt.Dimension(100, 18));
        jPanel6.add(filterPort);

        btnLoadbaplie1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        btnLoadbaplie1.setForeground(new java.awt.Color(0, 0, 255));
        // Button styled as a link. Its handler opens a fixed web address in the default browser
        // through Go_Web.
        btnLoadbaplie1.setText("WWW.VENDOR.EXAMPLE");
        btnLoadbaplie1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoadbaplie1ActionPerformed(evt);
            }
        });
        jPanel6.add(btnLoadbaplie1);

        pnlMain1.add(jPanel6);

        getContentPane().add(pnlMain1, java.awt.BorderLayout.CENTER);

        jMenuBar1.setForeground(new java.awt.Color(0, 51, 153));

        // File menu: New clears the view, Open runs the load sequence, and Exit ends the JVM.
        jMenu1.setText("File");
        jMenu1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem24.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem24.setText("New");
        jMenuItem24.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem24ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem24);
        jMenuItem1.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem1.setText("Open BAPLIE File");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);
        jMenuItem19.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem19.setText("Exit");
        jMenuItem19.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem19ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem19);
        jMenuBar1.add(jMenu1);

        // Reports menu. Each item opens a ReportJDlg with a module id and one of the lists
        // loadGrid builds. Container Data instead shows the sheet for the row selected in the
        // grid.
        jMenu2.setText("Reports");
        jMenu2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem2.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem2.setText("Container List");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem2);
        jMenuItem3.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem3.setText("IMDG List");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem3);
        jMenuItem4.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem4.setText("Reefer List");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem4);
        jMenuItem5.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem5.setText("Cargo Summary");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem5);
        jMenuItem6.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem6.setText("Break Bulk");
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem6);
        jMenuItem7.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem7.setText("OOG Cargo Summary");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem7);
        jMenuItem8.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem8.setText("Container Remarks");
        jMenuItem8.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem8);
        jMenuItem9.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem9.setText("IMDG Cargo Summary");
        jMenuItem9.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem9ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem9);
        jMenuItem10.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem10.setText("Container Type Summary");
        jMenuItem10.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem10);
        jMenuItem11.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem11.setText("Load Port Summary by Operator");
        jMenuItem11.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem11ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem11);
        jMenuItem15.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem15.setText("VGM Detail");
        jMenuItem15.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem15ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem15);
        jMenuItem16.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem16.setText("Container Data");
        jMenuItem16.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem16ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem16);
        jMenuBar1.add(jMenu2);

        // Utility menu. Each item opens a MappingJDlg on one lookup table and rebuilds the grid
        // when the dialog reports an update.
        jMenu3.setText("Utility");
        jMenu3.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem12.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem12.setText("ISO Container Types");
        jMenuItem12.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem12ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem12);
        jMenuItem13.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem13.setText("ISO Port Codes");
        jMenuItem13.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem13ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem13);
        jMenuItem14.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem14.setText("Slot Lost Mapping`");
        jMenuItem14.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem14ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem14);

        jMenuItem20.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem20.setText("Port Remap");
        jMenuItem20.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem20ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem20);

        jMenuItem21.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem21.setText("ISO Remap");
        jMenuItem21.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem21ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem21);

        jMenuItem22.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem22.setText("Operator Remap");
        jMenuItem22.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem22ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem22);


        jMenuBar1.add(jMenu3);

        jMenu4.setText("Help");
        jMenu4.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem17.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10));
        jMenuItem17.setText("About");
        jMenuItem17.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem17ActionPerformed(evt);
            }
        });
        jMenu4.add(jMenuItem17);
        jMenuBar1.add(jMenu4);

        setJMenuBar(jMenuBar1);

        getAccessibleContext().setAccessibleDescription("");

        // pack sizes the frame from the preferred sizes, including the 1200 x 650 frame preference
        // set above.
        pack();
    }

    /**
     * Resets the view for a new load. HashLoad and HashMain are replaced by empty tables before
     * the unit combo is reset. If that reset fires the item handler, the rebuild it runs finds no
     * units and adds no rows. The report lists are not touched here; they change only when
     * loadGrid runs.
     */
    private void Clear() {
        try {
            HashLoad = new Hashtable();
            HashMain = new Hashtable();
            ttlContainers = 0;
            prgBar.setVisible(false);
            txtVesselName.setText("");
            txtVoyage.setText("");
            txtPort.setText("");
            txtVersion.setText("");
            btnExport.setEnabled(false);
            txtArea.setText("");
            ExportwithAllTab.setSelected(false);
            // Index 0 is the first entry createGUI adds, tonnes. Selecting it when another unit
            // was chosen fires the item handler.
            cmbUnits.setSelectedIndex(0);

            if (MainGridmodel != null) {
                MainGridmodel.clear();
            }
            try {
                // Only a hint to the JVM; the collector may ignore it. The same call appears after
                // most handlers below.
                System.gc();
            } catch (Exception ws) {
                ws.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Turns the main controls and the menu items on or off together around a load. The export
     * button ignores the flag and follows the grid instead: it is enabled only when MainGrid has
     * at least one row. That is why export stays off after a load that found no units.
     */
    public void setEnable_All(boolean status) {
        try {
            btnLoadbaplie.setEnabled(status);
            btnNew.setEnabled(status);
            ExportwithAllTab.setEnabled(status);
            txtVesselName.setEnabled(status);
            txtVoyage.setEnabled(status);
            txtPort.setEnabled(status);
            txtVersion.setEnabled(status);
            btnHelp.setEnabled(status);
            cmbUnits.setEnabled(status);

            if (MainGrid != null && MainGrid.getRowCount() > 0) {
                btnExport.setEnabled(true);
            } else {
                btnExport.setEnabled(false);
            }
            Menu_Enable(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
     /**
      * Toggles every Reports and Utility item plus Open, Exit and About. New and Container Data
      * are not in the list, so they keep their state while a load runs.
      */
     public void Menu_Enable(boolean status) {
        try { 
            jMenuItem2.setEnabled(status);
            jMenuItem3.setEnabled(status);
            jMenuItem4.setEnabled(status);
            jMenuItem5.setEnabled(status);
            jMenuItem6.setEnabled(status);
            jMenuItem7.setEnabled(status);
            jMenuItem8.setEnabled(status);
            jMenuItem9.setEnabled(status);
            jMenuItem10.setEnabled(status);
            jMenuItem11.setEnabled(status);
            jMenuItem12.setEnabled(status);
            jMenuItem13.setEnabled(status);
            jMenuItem14.setEnabled(status);
            jMenuItem15.setEnabled(status);
            jMenuItem20.setEnabled(status);
            jMenuItem21.setEnabled(status);
            jMenuItem22.setEnabled(status);
            jMenuItem19.setEnabled(status);
            jMenuItem1.setEnabled(status);
            jMenuItem17.setEnabled(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
     }

	/**
	 * Parser job run on thread_load2. It keeps the values passed to getDoc, reads the header of
	 * the work file with checkValidEDI, and runs the reader that matches the SMDG version. It then
	 * copies the reader's results into MainFrame's fields and calls loadGrid. Its field named file
	 * shadows MainFrame's File field: inside this class it is the path string passed in.
	 */
	public class JDlgLoadingList implements Runnable {
		String sVsl, svslName, sVoy, sSer, sTer, sPort, sBnd, callid, file,
				cranes;
		/**
		 * Frame handed on to the reader call as its parent.
		 */
		Frame parent;

		/**
		 * Only stores the arguments. No file is touched until run().
		 */
		public JDlgLoadingList(String VCode, String vslName, String sVoy,
				String sSer, String sPort, String sTer, String sBnd,
				String fname, Frame parent, String callid, String cranes) {

			this.sVsl = VCode;
			this.svslName = vslName;
			this.sVoy = sVoy;
			this.sSer = sSer;
			this.sTer = sTer;
			this.sPort = sPort;
			this.sBnd = sBnd;
			this.parent = parent;
			this.callid = callid;
			this.file = fname;
			this.cranes = cranes;
		}

		// Reads the UNH, TDT and LOC segments of the EDI file and shows the
		// vessel, voyage, port and SMDG version found in it.
		private boolean checkValidEDI(String sVsl, String svslName,
				String sVoy, String sSer, String sPort, String sTer, String sBnd) {
			// val starts true and no path changes it, so run() always goes on to parse. Read
			// failures here are printed, and the header fields keep whatever was found before the
			// failure.
			boolean val = true;
			// Header pieces collected while scanning. The ones used after the loop are VslName,
			// dischVoyage, originPort and smdgVersion; the rest only receive tokens while the
			// parse walks through the elements.
			String VslName = "", UnhHead2 = "", UnhHead3 = "", bapVersion = "", releaseNumber = "", controlAgency = "", smdgVersion = "";
			// Cleared first, so a file without a TDT segment leaves the global version empty
			// instead of keeping the previous file's version.
			smdgVersion_gbl = "";
			String z = "", TdtHead = "", carriageType = "", dischVoyage = "", Bound = "", transId = "", sam = "", callSign = "", cntryCode = "", carrierName = "", carrierCode = "", respAgent = "", Loc1Head1 = "", Loc1head2 = "", originPort = "";

			try {
				System.out.println("values ===>" + sVsl + "//" + svslName + "//"
						+ sVoy + "//" + sSer + "//" + sPort + "//" + sTer);
				// Reads the work copy, not the original file. Each line is one segment because of
				// the break added after every apostrophe during the copy.
				FileReader fr = new FileReader(new File(homeDirPath));
				BufferedReader buf = new BufferedReader(fr);
				String line = null;
				HeadVo HeadTmp = new HeadVo();
				String Gbl_sample = "";
				while ((line = buf.readLine()) != null) {

					// Drops the apostrophe terminator: the first token is the segment text. A
					// blank line yields no token and is skipped.
					StringTokenizer lineTokens = new StringTokenizer(line, "'");
					if (lineTokens.hasMoreTokens()) {
						Gbl_sample = "";
						StringTokenizer z2 = null;
						StringTokenizer str1 = null;
						StringTokenizer j = null;
						Gbl_sample = lineTokens.nextToken();
						// StringTokenizer merges consecutive separators, so empty data elements
						// vanish and later elements shift left. For example, "TDT+20+12W++X"
						// yields TDT, 20, 12W and X. The branches below count element positions
						// with this in mind.
						StringTokenizer secStr = new StringTokenizer(
								Gbl_sample, "+");

						if (secStr.hasMoreTokens()) {

							String htoken = secStr.nextToken();

							// UNH: the second element is the message reference and the third is
							// the message identifier, whose five ':' parts end with the SMDG
							// version. Example: "UNH+1+BAPLIE:D:95B:UN:SMDG20" gives smdgVersion
							// "SMDG20".
							if (htoken.equalsIgnoreCase("UNH")) {

								try {
									UnhHead2 = secStr.nextToken();
									String head = secStr.nextToken();

									z2 = new StringTokenizer(head, ":");
									// Reads all five parts in one pass. An identifier with fewer
									// parts throws NoSuchElementException, caught below, which
									// leaves smdgVersion empty; the TDT branch then falls back to
									// "SMDG15".
									while (z2.hasMoreTokens()) {
										UnhHead3 = z2.nextToken();
										bapVersion = z2.nextToken();
										releaseNumber = z2.nextToken();
										controlAgency = z2.nextToken();
										smdgVersion = z2.nextToken();
									}
								} catch (Exception er) {
									System.out.println("er" + er);
								}

							} else if (htoken.equalsIgnoreCase("TDT")) {
								// TDT: the version defaults to "SMDG15" when the UNH gave none.
								// The chosen version is published to smdgVersion_gbl for run() and
								// then selects one of four layouts for the TDT elements.
								if (smdgVersion == null
										|| smdgVersion.trim().length() == 0) {
									smdgVersion = "SMDG15";
								}

								smdgVersion_gbl = smdgVersion;

								if (smdgVersion.trim()
										.equalsIgnoreCase("SMDG15")) {

									TdtHead = htoken;
									// SMDG15 files come in two shapes. When the segment contains
									// "+++" (empty elements), the carrier comes straight after the
									// voyage, then the vessel composite. Otherwise the two
									// composites after the voyage are told apart by how many ':'
									// parts each has.
									if (Gbl_sample.toString().trim()
											.contains("+++")) {
										System.out
												.println("Gbl_sample ====>");
										carriageType = secStr.nextToken();
										dischVoyage = secStr.nextToken();
										String zNew = secStr.nextToken();

										z2 = new StringTokenizer(zNew, ":");
										while (z2.hasMoreTokens()) {
											// A three-part carrier composite includes the carrier
											// name; with two parts only code and agency are
											// present. countTokens is checked on each pass, so a
											// longer composite is read three or two parts at a
											// time.
											if (z2.countTokens() == 3) {
												carrierName = z2.nextToken();
												carrierCode = z2.nextToken();
												respAgent = z2.nextToken();
											} else {
												carrierCode = z2.nextToken();
												respAgent = z2.nextToken();
											}
										}
										String z3 = secStr.nextToken();
										try {
											// Vessel composite: "::" marks an empty part and is
											// turned into '+', so the tokenizer keeps the part
											// count. The last '+' piece of the second token
											// becomes the vessel name. Example: "A:B::NAME"
											// becomes "A:B+NAME", giving transId A and vessel name
											// NAME.
											String rep = z3.replaceAll("::",
													"+");
											z2 = new StringTokenizer(rep, ":");
											while (z2.hasMoreTokens()) {
												transId = z2.nextToken();
												sam = z2.nextToken();
												str1 = new StringTokenizer(sam,
														"+");

												while (str1.hasMoreTokens()) {
													VslName = str1.nextToken();
												}
											}
										} catch (Exception m) {

											System.out.println("m" + m);
										}

									} else {
										carriageType = secStr.nextToken();
										dischVoyage = secStr.nextToken();
										try {
											// String.split, unlike StringTokenizer, keeps empty
											// inner parts and drops only trailing empty ones, so
											// positions inside each composite stay fixed.
											String fds[] = new String[2];
											fds[0] = secStr.nextToken();
											fds[1] = secStr.nextToken();
											String part = fds[0].toString()
													.trim();
											String repa[] = part.split(":");
											part = fds[1].toString().trim();
											String SecStr[] = part.split(":");
											String imo = "";
											System.out.println("val===>"
													+ repa.length);

											// A composite with four or more parts is the vessel
											// (id, IMO, call sign, name) and the other one is the
											// carrier. When the first has fewer parts, the order
											// is carrier first and vessel second. Example: "a:b:c"
											// followed by "p:q:r:NAME" gives carrier a, b, c and
											// vessel NAME.
											if (repa.length >= 4) {
												try {
													HeadTmp.vesselName = repa[3];
													VslName = HeadTmp.vesselName;
													HeadTmp.transId = repa[0];
													imo = repa[1];
													HeadTmp.callSign = repa[2];

												} catch (Exception m) {
													System.out.println("m1===>"
															+ m);
												}

												try {
													HeadTmp.carrierName = SecStr[0]
															.toString().trim();
													HeadTmp.carrierCode = SecStr[1]
															.toString().trim();
													HeadTmp.respAgent = SecStr[2]
															.toString().trim();
													;
												} catch (Exception m) {
													System.out.println("m2==>"
															+ m);
												}
											} else {

												try {
													HeadTmp.carrierName = repa[0]
															.toString().trim();
													HeadTmp.carrierCode = repa[1]
															.toString().trim();
													HeadTmp.respAgent = repa[2]
															.toString().trim();

												} catch (Exception m) {
													System.out.println("m3==>"
															+ m);
												}
												try {
													HeadTmp.vesselName = SecStr[3];
													HeadTmp.transId = SecStr[0];
													imo = SecStr[1];
													HeadTmp.callSign = SecStr[2];
													VslName = HeadTmp.vesselName;
												} catch (Exception m) {
													System.out.println("m4===>"
															+ m);
												}
											}
										} catch (Exception e) {
											System.out.println("m5===>" + e);
										}
									}
								} else if (smdgVersion.trim().equalsIgnoreCase(
										"SMDG20")) {
									// SMDG20: the voyage, the carrier composite, then the vessel
									// composite, where parts 0, 2 and 3 are id, call sign and
									// name. Example: "ID:x:CS:NAME" gives call sign CS and vessel
									// NAME.
									HeadTmp.tdtHead = htoken;
									carriageType = secStr.nextToken();
									dischVoyage = secStr.nextToken();
									String head = secStr.nextToken();

									z2 = new StringTokenizer(head, ":");
									while (z2.hasMoreTokens()) {
										if (z2.countTokens() == 3) {
											carrierName = z2.nextToken();
											carrierCode = z2.nextToken();
											respAgent = z2.nextToken();
										} else {
											carrierCode = z2.nextToken();
											respAgent = z2.nextToken();
										}

									}
									String z3 = secStr.nextToken();
									try {
										String repa[] = z3.split(":");

										HeadTmp.transId = repa[0];
										HeadTmp.callSign = repa[2];
										HeadTmp.vesselName = repa[3];
										VslName = HeadTmp.vesselName;
									} catch (Exception m) {
										System.out.println("m" + m);
									}
								} else if (!smdgVersion.toString().trim()
										.equalsIgnoreCase("SMDG31")
										&& !smdgVersion.toString().trim()
												.equalsIgnoreCase("SMDG22")) {
									try {
										TdtHead = htoken;
										carriageType = secStr.nextToken();
										dischVoyage = secStr.nextToken();
										carrierName = secStr.nextToken();
										String z3 = secStr.nextToken();
										try {
											z2 = new StringTokenizer(z3, ":");
											carrierCode = z2.nextToken();
											z2 = new StringTokenizer(secStr
													.nextToken(), ":");
											transId = z2.nextToken();
											callSign = z2.nextToken();

											VslName = z2.nextToken();
										} catch (Exception p) {
											System.out.println("p" + p);
										}
									} catch (Exception p) {
										System.out.println("mhhhh" + p);
									}
								} else if (smdgVersion.toString().trim()
										.equalsIgnoreCase("SMDG31")
										|| smdgVersion.toString().trim()
												.equalsIgnoreCase("SMDG22")) {
									try {

										System.out
												.println("smdgVersion ===>"
														+ smdgVersion);
										HeadTmp.tdtHead = htoken;
										txtArea.setText(HeadTmp.tdtHead);
										HeadTmp.carriageType = secStr
												.nextToken();
										txtArea.setText(txtArea.getText() + "+"
												+ HeadTmp.carriageType);

										HeadTmp.dischVoyage = secStr
												.nextToken();
										dischVoyage = HeadTmp.dischVoyage;
										txtArea.setText(txtArea.getText() + "+"
												+ HeadTmp.dischVoyage);
										z = secStr.nextToken();
										System.out.println("z ::" + z);
										if (z.toString().trim()
												.equalsIgnoreCase("1")) {
											String zNew = secStr.nextToken();
											StringTokenizer z2new = new StringTokenizer(
													zNew, ":");
											while (z2new.hasMoreTokens()) {
												System.out
														.println("z2new ====>"
																+ z2new);
												if (z2new.countTokens() == 3) {
													HeadTmp.carrierName = z2new
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierName);
													HeadTmp.carrierCode = z2new
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierCode);
													HeadTmp.respAgent = z2new
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.respAgent);
												} else {
													HeadTmp.carrierCode = z2new
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierCode);
													HeadTmp.respAgent = z2new
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.respAgent);
												}

											}
										} else {
											z2 = new StringTokenizer(z, ":");
											while (z2.hasMoreTokens()) {
												System.out.println("z2 ====>"
														+ z2);
												if (z2.countTokens() == 3) {
													HeadTmp.carrierName = z2
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierName);
													HeadTmp.carrierCode = z2
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierCode);
													HeadTmp.respAgent = z2
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.respAgent);
												} else {
													HeadTmp.carrierCode = z2
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierCode);
													HeadTmp.respAgent = z2
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.respAgent);
												}

											}
										}
										// The vessel composite here uses part 1 for the call sign
										// and part 3 for the name. A short composite throws before
										// the name is set, and the message is appended to txtArea.
										String z3 = secStr.nextToken();
										try {
											String repa[] = z3.split(":");

											HeadTmp.transId = repa[0];
											txtArea.setText(txtArea.getText()
													+ ":" + HeadTmp.transId);
											HeadTmp.callSign = repa[1];
											HeadTmp.vesselName = repa[3];
											VslName = HeadTmp.vesselName;
										} catch (Exception m) {
											System.out.println("m" + m);
											txtArea.setText(txtArea.getText()
													+ "\n" + m);
										}
									} catch (Exception e) {
										System.out
												.println("Exception in SMDG ====>");
										e.printStackTrace();
									}
								}
							} else if (htoken.equalsIgnoreCase("LOC")) {
								// Only LOC qualifier 5 is used: the first ':' part of the next
								// element becomes the port shown in the header. Every LOC+5
								// segment overwrites the previous one, so the last one in the file
								// wins. Example: "LOC+5+ABCDE:139:6" gives "ABCDE".
								try {
									String Loc1 = secStr.nextToken();
									if (Loc1.equalsIgnoreCase("5")) {
										Loc1Head1 = htoken;
										Loc1head2 = Loc1;
										String St = secStr.nextToken();
										if (St != null
												&& St.toString().trim()
														.contains(":")) {
											StringTokenizer stn = new StringTokenizer(
													St, ":");
											originPort = stn.nextToken();
										} else {
											originPort = St;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				buf.close();
				// The last character of the voyage is the bound
				if (dischVoyage != null
						&& dischVoyage.toString().trim().length() > 0) {
					// The last character becomes Bound and is cut from the voyage. The field then
					// shows voyage plus bound, which is the original text again. Example: "0412W"
					// gives dischVoyage "0412", Bound "W" and the field "0412W". A blank voyage is
					// left as it is.
					Bound = dischVoyage.substring(dischVoyage.length() - 1,
							dischVoyage.length());
					dischVoyage = dischVoyage.substring(0, dischVoyage.length() - 1);
				}

				System.out.println("  Validation ::::" + VslName + "//"
						+ dischVoyage + "//" + originPort + "*********"
						+ svslName + "//" + sVoy + "//" + sPort);

				// The header fields are written from this loader thread. VslName and the others
				// start as "", so they are always written, which clears values left over from a
				// previous file.
				if (VslName != null) {
					txtVesselName.setText(VslName);
				}

				if (dischVoyage != null) {
					txtVoyage.setText(dischVoyage + Bound);
				}

				if (originPort != null) {
					txtPort.setText(originPort);
				}

				// Shows the local version, which includes the "SMDG15" default once a TDT segment
				// has been seen.
				if (smdgVersion != null) {
					txtVersion.setText(smdgVersion);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out
						.println("Exception in checkValidEDI Method ::"
								+ e.getMessage());
			}
			return val;
		}

		/**
		 * Loader body. It parses the header, disables the controls, runs the reader for the
		 * detected version, copies the reader's results into MainFrame's fields and calls
		 * loadGrid, then enables the controls again. The finally block interrupts thread_load, so
		 * the JDlgLoading loop ends whether the load worked or not.
		 */
		public void run() {
			try {
				HashMain = new Hashtable();
				String mapping = "";
				boolean val_exist = false;
				String sVslname = "";
				// Both readers are built on the work file, though only the one matching the
				// version is called.
				EDIReadings read = new EDIReadings(homeDirPath);
				EDIReadings_New read1 = new EDIReadings_New(homeDirPath);
				if (checkValidEDI(sVsl, svslName, sVoy, sSer, sPort, sTer, sBnd)) {
					setEnable_All(false);
					prgBar.setMaximum(1000);
					prgBar.setVisible(true);
					// The vessel name found by checkValidEDI is read back from the header field
					// and handed to the reader.
					sVslname = txtVesselName.getText().toString().trim();
					// SMDG22 and SMDG31 go to EDIReadings_New; every other version, including the
					// "SMDG15" default, goes to EDIReadings. The call is to a method that has the
					// same name as its class, not to a constructor.
					if (smdgVersion_gbl.toString().trim().equalsIgnoreCase(
							"SMDG22")
							|| smdgVersion_gbl.toString().trim()
									.equalsIgnoreCase("SMDG31")) {
						HashLoad = null;
						read1.EDIReadings_New(sVsl, sVoy, sSer, sPort, sTer,
								sBnd, parent, callid, htPort, htISO, htOPR,
								type, htport_Dict, htISO_Dict, htOPR_Dict,
								sVslname, file, cranes, fname, SchPrivilegde);
						// Results are copied into MainFrame's fields before loadGrid runs.
						// loadGrid reads HashLoad and HashMain and replaces HSDBB with its own
						// break-bulk rows.
						mapping = read1.mapping;
						HashLoad = read1.HTLOAD;
						HSDArray = read1.HSDFinal;
						HSDBB = read1.ArrayBB;
						HashMain.put("Array", read1.VGMArray);
						// Drops this reference to the reader. HashLoad and the lists taken above
						// still point at its tables.
						read1 = null;
						loadGrid(HashLoad, HashMain);
						try {
							// Straight after loadGrid the model holds every unit, so this count is
							// the unfiltered total shown as "From : n".
							ttlContainers = MainGridmodel.getRowCount();
							ttlRow.setText("From : " + ttlContainers);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						HashLoad = null;
						sVslname = txtVesselName.getText().toString().trim();
						read.EDIReadings(sVsl, sVoy, sSer, sPort, sTer, sBnd,
								parent, callid, htPort, htISO, htOPR, type,
								htport_Dict, htISO_Dict, htOPR_Dict, sVslname,
								file, cranes, fname, SchPrivilegde);
						mapping = read.mapping;
						HashLoad = read.HTLOAD;
						HSDBB = read.ArrayBB;
						HashMain.put("Array", read.VGMArray);
						HSDArray = read.HSDFinal;
						read = null;
						loadGrid(HashLoad, HashMain);
						try {
							ttlContainers = MainGridmodel.getRowCount();
							ttlRow.setText("From : " + ttlContainers);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setEnable_All(true);
					txtArea.setText("");
					prgBar.setVisible(false);
				} else {
					setEnable_All(true);
					StopThread();
					btnExport.setEnabled(false);
					thread_load2.stop();
				}
			} catch (Exception ks) {
				setEnable_All(true);
				ks.printStackTrace();
				prgBar.setVisible(false);
				String message = ks.getMessage();
				txtArea.setText(message);
			} finally {
				// Ends the JDlgLoading loop. prg_thread is ended separately by the load runnable
				// in getPort_Iso_OprThread.
				if (thread_load != null) {
					thread_load.interrupt();
				}
				try {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Two things run side by side. The worker computes nothing and only starts the progress thread
	 * when it finishes. A separate thread runs load(), waits for the parsing thread, then stops the
	 * progress thread, hides the progress bar and re-enables the controls.
	 */
	private void getPort_Iso_OprThread() {

		try {
			// Runs off the event thread. load() shows the chooser and starts the parser, then this
			// thread waits for the parser to finish before it tidies up.
			Runnable runnable = new Runnable() {
				public void run() {
					load();
					try {
						// thread_load2 is null only before the first load. If the chooser was
						// cancelled, it still refers to the previous load's finished thread, and
						// join returns at once.
						if (thread_load2 != null) {
							thread_load2.join();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Interrupting ends the prgRunning loop: its sleep throws, and the exception
					// leaves the loop.
					if (prg_thread != null) {
						prg_thread.interrupt();
					}
					prgBar.setVisible(false);
					setEnable_All(true);
				}
			};

			SwingWorker worker = new SwingWorker() {
				@Override
				public Object construct() {
					String str = "";
					return str;
				}

				@Override
				public void finished() {
					thread();
				}
			};

			// The worker and the load thread start together, so the progress thread may start
			// before or after the chooser appears.
			worker.start();
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts prgRunning on a new thread and keeps it in prg_thread so that the load runnable and
	 * StopThread can end it. Each call replaces the reference.
	 */
	private void thread() {
		Runnable run_prg = new Runnable() {
			public void run() {
				prgRunning();
			}
		};

		prg_thread = new Thread(run_prg);
		prg_thread.start();
	}

 /**
  * Same 10 ms increment-and-wrap loop as JDlgLoading. Any exception, including the
  * InterruptedException caused by an interrupt during the sleep, ends it with a stack trace.
  */
 private void prgRunning(){
		try {
			while (true) {
				Runnable doSetProgressBarValue = new Runnable() {
					public void run() {
						prgBar.setValue(prgBar.getValue() + 1);
						if (prgBar.getValue() == prgBar.getMaximum())
							prgBar.setValue(0);
					}
				};
				SwingUtilities.invokeLater(doSetProgressBarValue);
				Thread.sleep(10);
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * Asks for a file, copies it to the work file with a line break after each segment terminator,
	 * and starts parsing through getDoc. Cancelling only disables export. A name that does not end
	 * in .edi, in any case, gets a warning. Any exception, such as an unreadable file, shows
	 * "Invalid EDI File".
	 */
	private void load(){
		try {
			
					 String                vsl               = "";
					 String vslName          = "";
					 String                voy               = "";
					 String ser            = "";
					 String                bod               = "";
					 String                frpor             = "";
					 String                frTerminal        = "";
					 String                callid            = "";
					 String                cranes            = "";
                     File    fcheck = null;
					// Puts "*.EDI" in the chooser's file name field before it opens.
					jFileChooser1.setSelectedFile(new File("*.EDI"));
					int retVal = jFileChooser1.showOpenDialog(this);
					if (retVal == javax.swing.JFileChooser.APPROVE_OPTION) {
                        fcheck = jFileChooser1.getSelectedFile();
                        // The extension test runs on the lower-cased name, so "X.EDI" and "x.edi"
                        // both pass.
                        if(fcheck.getName().toLowerCase().endsWith(".edi"))
                        {
						prgBar.setMaximum(1000);
						prgBar.setVisible(true);
                        file = jFileChooser1.getSelectedFile();
						fname = "";
						// fname carries the full path to the loader and the readers. The data
						// itself is read from the work file.
						fname = file.getAbsolutePath();
                                    boolean add=true;
                                    // copy the EDI file to homeDirPath, adding a line break after each segment terminator
                                    InputStream f=new FileInputStream(fname);
                                    OutputStream fout= new FileOutputStream(new File(homeDirPath));
                                       String                st                = "\r\n";
                                      // Copy length is taken once from available(), as in
                                      // LoadBaplie_Direct. The loop reads that many bytes and
                                      // writes a CRLF after each apostrophe.
                                      int                   n= f.available();
                                        byte[] buff = st.getBytes();
                                        for(int i=0;i<n;i++){
                                        char ch=(char)f.read();
                                        fout.write(ch);
                                        if(ch=='\''){
                                        	fout.write(buff);}
                                         }
                                               fout.close();
                                            f.close();
						getDoc(vsl, vslName, voy, ser,frpor,frTerminal,bod,fname,mFrame,callid,cranes);
                        } else {
					           JOptionPane.showMessageDialog(this, "Select the EDI file format", this.getTitle(), javax.swing.JOptionPane.WARNING_MESSAGE);
                        }
					} else {
						// The load handler already cleared the grid before the chooser opened, so
						// after a cancel there is nothing to export.
						btnExport.setEnabled(false);
					}
		} catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(mFrame, "Invalid EDI File ", this.getTitle(), javax.swing.JOptionPane.WARNING_MESSAGE);
		}

	}
    
    /**
     * Starts the two load threads and returns at once: thread_load runs the JDlgLoading bar loop
     * and thread_load2 runs JDlgLoadingList with the given header values. It returns check, which
     * nothing sets to true, so the result is false on every path; the callers here ignore it. Both
     * thread fields are replaced on each call.
     */
    public boolean getDoc(String VCode,String vslName,String sVoy, String sSer,String sPort,String sTer,String sBnd,String fname,Frame parent,String callid,String cranes){
		 boolean check = false;
		 try {
			 
					prgBar.setMaximum(1000);		
					prgBar.setVisible(true);
					dlg= new JDlgLoading();
					thread_load = new Thread(dlg);
  					thread_load.start();
					try {
						// The parser job is created before its thread. Its constructor only stores
						// the arguments.
						Dlg1 = new JDlgLoadingList(VCode,vslName,sVoy,sSer,sPort,sTer,sBnd,fname,parent,callid,cranes);
					}catch(Exception e){}
					finally{ try{System.gc();}catch(Exception e){e.printStackTrace();}};					
					thread_load2 = new Thread(Dlg1);
					thread_load2.start();
		} catch (Exception e) {
			e.printStackTrace();
			   return false;
		 } finally{ try{System.gc();}catch(Exception e){e.printStackTrace();}};
		 return check;
    }
   

    /**
     * Open BAPLIE File: same sequence as the load button. It zeroes the total, clears the view,
     * disables the controls, then runs the chooser and loader off the event thread.
     */
    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
        ttlContainers=0;
        Clear();
        setEnable_All(false);
        threadType ="load";
        getPort_Iso_OprThread();
        }catch(Exception e){e.printStackTrace();}
        finally{try{System.gc();}catch(Exception e){e.printStackTrace();}};
    }

    /**
     * Exit ends the JVM at once. Nothing is saved.
     */
    private void jMenuItem19ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
        System.exit(0);
        }catch(Exception e){e.printStackTrace();}
    }
/*
 *Method                       :   jMenuItem2ActionPerformed
 *Descriprion                  :   Menu- View Button Performed, opens the Container List report
 */ 
    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId    ="ContainerList";
           // Passes the list object that is current at this moment. The next rebuild assigns new
           // list objects, so a report opened earlier keeps the object it was given.
           ReportJDlg fJdlg = new ReportJDlg(this,true, gblContainerList,ModuleId);
            try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
           fJdlg.show(true);
           }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
/**
 *Method                       :   jMenuItem3ActionPerformed
 *Descriprion                  :   Menu- IMDG Button Performed, opens the IMDG report
 */
    
    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId    ="Imdg";
            // gblIMDGList rows hold the first hazard entry's class, UN number, page, flash point,
            // packing group, EMS and MFAG, with the weight in kg.
            ReportJDlg fJdlg = new ReportJDlg(this,true, gblIMDGList,ModuleId);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
  /**
 *Method                       :   jMenuItem4ActionPerformed
 *Descriprion                  :   Menu- Reefer Button Performed, opens the Reefer report
 */  
    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId  ="Reefer";
            // gblreefer rows hold the weight in kg (GWK) and a fixed "CEL" cell, unlike the
            // Container List, which uses the selected unit.
            ReportJDlg fJdlg = new ReportJDlg(this,true, gblreefer,ModuleId);
            try{ Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
 /**
 *Method                       :   jMenuItem5ActionPerformed
 *Descriprion                  :   Menu- Cargo Summary Button Performed, opens the Cargo Summary report
 */  
    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId   ="CargoSum";
            // GblCargoSummary has one row per load port, in first-seen order. Each row holds
            // units, TEU, total kg, reefer, dry, hazardous, full, empty, 40' count and weight, 20'
            // count and weight, and break-bulk count and weight.
            ReportJDlg fJdlg = new ReportJDlg(this,true, GblCargoSummary,ModuleId);
            try{ Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    } 
    
  /**
 *Method                       :   jMenuItem6ActionPerformed
 *Descriprion                  :   Menu- Break Bulk Button Performed, opens the Break Bulk report
 */
    
    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId   ="BrkBulk";
            // HSDBB here is loadGrid's list of units whose container number is "-1", not the
            // reader's original break-bulk list.
            ReportJDlg fJdlg = new ReportJDlg(this,true, HSDBB,ModuleId);
            try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
  /**
 *Method                       :   jMenuItem7ActionPerformed
 *Descriprion                  :   Menu- OOG Button Performed, opens the OOG report
 */
    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId   ="fOog";
            // gbloogdetails holds only units flagged OOG: height, port side, starboard side, aft
            // and front, then the weight in the selected unit.
            ReportJDlg fJdlg = new ReportJDlg(this,true, gbloogdetails,ModuleId);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
 /**
 *Method                       :   jMenuItem8ActionPerformed
 *Descriprion                  :   Menu- Cargo Remarks Button Performed, opens the Cargo Remarks report
*/ 
    private void jMenuItem8ActionPerformed(java.awt.event.ActionEvent evt) {
            finalArr=new ArrayList();
        try{
            String              ModuleId   ="CargoRem";
            // Each row's remark cell is blank; loadGrid fills only positions, container, ISO and
            // ports.
            ReportJDlg fJdlg = new ReportJDlg(this,true, gblCargoRemarks,ModuleId);
            try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
/**
 *Method                       :   jMenuItem9ActionPerformed
 *Descriprion                  :   Menu- Imdg Button Performed, opens the Imdg report
 */
    private void jMenuItem9ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId    ="fImdg";
            // GblImdg rows: class, 20' and 40' counts, gross weight, a net weight that stays 0,
            // four "0" cells, then the same four values again.
            ReportJDlg fJdlg = new ReportJDlg(this,true, GblImdg,ModuleId);
            try{ Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
/**
 *Method                       :   jMenuItem10ActionPerformed
 *Descriprion                  :   Menu- Container Type Summary Button Performed, opens the Container Type Summary report
 */
    private void jMenuItem10ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId    ="ConSumStat";
            // Twenty fixed rows: four size rows, a total, a blank spacer and the group-type rows.
            ReportJDlg fJdlg = new ReportJDlg(this,true, gblCntrTypeSummary,ModuleId);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
 /**
 *Method                       :   jMenuItem11ActionPerformed
 *Descriprion                  :   Menu- Operator Summary Button Performed, opens the Operator Summary report
 */  
    private void jMenuItem11ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId   ="LPS";
            // Only load port and operator pairs with at least one unit appear.
            ReportJDlg fJdlg = new ReportJDlg(this,true, GblOperSummary,ModuleId);
            try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    private void jMenuItem15ActionPerformed(java.awt.event.ActionEvent evt) {
        try{
            String              ModuleId   ="VGM";
            // row_VGM is the reader's VGM list taken from HashMain. After Clear it is null until
            // the next load.
            ReportJDlg fJdlg = new ReportJDlg(this,true, row_VGM,ModuleId);
            try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                fJdlg.setLocation(100, 100);
            } catch(Exception e){e.printStackTrace();};
            fJdlg.show(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * ISO Container Types: opens the ISO lookup in a mapping dialog. If the dialog sets update to
     * "Y", in any case, its HashISO replaces MainFrame's and the grid is rebuilt from the kept
     * unit table. Types, TEUs and every summary then follow the new lookup.
     */
    private void jMenuItem12ActionPerformed(java.awt.event.ActionEvent evt) {
        finalArr=new ArrayList();
        String              ModuleId  ="ISO";
            try {
                MappingJDlg c1 = new MappingJDlg(this, true, ISOArray,ModuleId,LocalPath);
                try{
                	Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                	c1.setLocation(100, 100);  
                }catch(Exception e){e.printStackTrace();}	
                
                c1.show(true);
                try{
                    
                // Putting the constant first avoids a NullPointerException when update is null.
                // Only a "Y" answer triggers the rebuild.
                if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                      HashISO = c1.HashISO;
                      // The model is cleared first because loadGrid only appends rows and numbers
                      // them from the current row count.
                      Clear_part();
                      loadGrid(HashLoad,HashMain);
               
                }
                  }catch(Exception e){e.printStackTrace();}
            } catch (IOException ex) {
                // Creating the dialog can throw IOException, since it is given LocalPath. Such a
                // failure is logged, and no table changes.
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }        
            }
    /**
     * ISO Port Codes: same flow as the ISO dialog, applied to HashPorts and PortsArray.
     */
    private void jMenuItem13ActionPerformed(java.awt.event.ActionEvent evt) {
        finalArr=new ArrayList();
        String              ModuleId ="PortDetails";
            try {
                MappingJDlg c1 = new MappingJDlg(this, true, PortsArray,ModuleId,LocalPath);
                try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                	c1.setLocation(100, 100);  
                }catch(Exception e){e.printStackTrace();}
                c1.show(true);
                try{
                if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                      HashPorts = c1.HashPorts;
                      Clear_part();
                      loadGrid(HashLoad,HashMain);
                }
                  }catch(Exception e){e.printStackTrace();}
            } catch (IOException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
    }

    @SuppressWarnings("empty-statement")
    private void jMenuItem14ActionPerformed(java.awt.event.ActionEvent evt) {
        // Slot loss mapping: a confirmed change replaces HashSlotLost. That table reaches the
        // Excel export as one of its arguments.
        finalArr=new ArrayList();
         String              ModuleId    ="SlotLost";
            try {
                MappingJDlg c1 = new MappingJDlg(this, true, SlotLostArray,ModuleId,LocalPath);
                try{Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                	c1.setLocation(100, 100);  
                }catch(Exception e){e.printStackTrace();}
                c1.show(true);
                try{
                if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                      HashSlotLost = c1.HashSlotLost;
                      Clear_part();
                      loadGrid(HashLoad,HashMain);
               }
                  }catch(Exception e){e.printStackTrace();}
            } catch (IOException ex) {
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            
 } 

   
    /**
     * Port remap: a confirmed change replaces HashPortRemap and rebuilds the grid. The rebuild
     * rewrites POL, POD and final destination through their "<port>-1" entries.
     */
    private void jMenuItem20ActionPerformed(java.awt.event.ActionEvent evt) {
        String              ModuleId    ="Port-Remap";
        try {
            MappingJDlg c1 = new MappingJDlg(this, true, PortRemapArray,ModuleId,LocalPath);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                // Centres a 500 x 300 box, e.g. at (710, 390) on a 1920 x 1080 screen.
                c1.setLocation((tkt.width-500)/2, (tkt.height-300)/2);
            }catch(Exception e){e.printStackTrace();}
            c1.show(true);
            try{
            if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                  HashPortRemap = c1.HashPortRemap;
                  Clear_part();
                  loadGrid(HashLoad,HashMain);
            }
              }catch(Exception e){e.printStackTrace();}
        } catch (IOException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }        
            
        
    }

    /**
     * Rebuilding writes the replacement ISO code back into each OnBoardVO. A unit that was
     * remapped keeps its new code even if the mapping is later removed, because the original code
     * no longer exists in HashLoad.
     */
    private void jMenuItem21ActionPerformed(java.awt.event.ActionEvent evt) {
        String              ModuleId    ="ISO-Remap";
        try {
            MappingJDlg c1 = new MappingJDlg(this, true, ISORemapArray,ModuleId,LocalPath);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                c1.setLocation((tkt.width-500)/2, (tkt.height-300)/2);
            }catch(Exception e){e.printStackTrace();} 
            c1.show(true);
            try {
                if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                    HashISORemap = c1.HashISORemap;
                    Clear_part();
                    loadGrid(HashLoad,HashMain);
                }
            } catch(Exception ex){
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        } catch (IOException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
            
        
    }

    /**
     * Operator remap: a confirmed change replaces HashOprRemap. The rebuild replaces each unit's
     * sOpr with its "<operator>-1" value and, as with ports and ISO codes, stores that value back
     * in the unit.
     */
    private void jMenuItem22ActionPerformed(java.awt.event.ActionEvent evt) {
        String              ModuleId    ="Optr-Remap";
        try {
            MappingJDlg c1 = new MappingJDlg(this, true, OprRemapArray,ModuleId,LocalPath);
            try{  Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
                c1.setLocation((tkt.width-500)/2, (tkt.height-300)/2);
            }catch(Exception e){e.printStackTrace();} 
            c1.show(true);
            try {
                    if("Y".toString().trim().equalsIgnoreCase(c1.update)){
                    HashOprRemap = c1.HashOprRemap;
                    Clear_part();
                    loadGrid(HashLoad,HashMain);
                }
            } catch(Exception ex){
                Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        } catch (IOException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        }
            
        
    }

    /**
     * Opens the help dialog at a fixed 100,100. The About button centres it instead.
     */
    private void jMenuItem17ActionPerformed(java.awt.event.ActionEvent evt) {
        JdlgHelp help=new JdlgHelp(this,true);
        try{
            Dimension tkt = Toolkit.getDefaultToolkit().getScreenSize();
            help.setLocation(100, 100);        
        }catch(Exception e){e.printStackTrace();}
        help.show(true);
    }

    private void txtVesselNameActionPerformed(java.awt.event.ActionEvent evt) {

   }

    /**
     * Exports only when the grid has rows. The work is done in exportBaplieViewer.
     */
    private void btnExportActionPerformed(java.awt.event.ActionEvent evt) {
        try{
        if(MainGrid.getRowCount() >0)
        {
        try{System.gc();}catch(Exception e){e.printStackTrace();} 
        exportBaplieViewer();
        try{System.gc();}catch(Exception e){e.printStackTrace();} 
        }
        }catch(Exception e){e.printStackTrace();}
       finally{
        	try{System.gc();}catch(Exception e){e.printStackTrace();} 
       }
        
    }
    
    /**
     * Asks for a target name and makes sure it ends in ".xls": "report" becomes "report.xls". The
     * test is case-sensitive, so "report.XLS" becomes "report.XLS.xls". An existing file is
     * overwritten only after Yes; any other answer, including closing the dialog, returns without
     * exporting.
     */
    public void exportBaplieViewer(){
          try{
       JFileChooser JFchooser = new JFileChooser();
       JFchooser.setApproveButtonText("Save");
       JFchooser.setDialogTitle("Save As");
       JFchooser.setDialogType(JFileChooser.SAVE_DIALOG);
       int val = JFchooser.showSaveDialog(this);
       File file;
       if(val==JFileChooser.APPROVE_OPTION){
          
          file = JFchooser.getSelectedFile();
          File f ;
			if(file.getAbsolutePath().endsWith(".xls")){
			               f = new File(file.getAbsolutePath());
			} else {
					f = new File(file.getAbsolutePath() + ".xls");
			}
		   if(f.exists()){
					int opt = JOptionPane.showConfirmDialog(mFrame, "File name already exist. Do you want to overwrite ?", this.getTitle(), javax.swing.JOptionPane.YES_NO_OPTION );
					if(opt!=0){
			       	            return;
					}
		       excelCreation(f);	
		   } else {
			excelCreation(f);       
		   }
         // Export stays enabled after a save so the user can save again.
         btnExport.setEnabled(true);
       }
       } catch (Exception e) {
		e.printStackTrace();
    	} 
   }
  /**
   * Passes the unit rows, break-bulk rows, selected unit token, operator and ISO lists, ISOKey and
   * the slot loss table to Exporttoexcel.
   */
  public void excelCreation(File f)  {
     try {
      System.gc();
   prgBar.setMaximum(1000);
		 String                  path                  ="";
      int       rowCount =2;
   
          // The token keeps the space to the left of the '-': "T - Tonne" gives "T ".
          String                   Strunit[]          =cmbUnits.getSelectedItem().toString().trim().split("-");
          Exporttoexcel ex = new Exporttoexcel();
    ex.exporttoexcel(mFrame,path,"BAPLIE Viewer".toString(),f,HSDArray,HSDBB,Strunit[0],mainOper,mainISO,ISOKey,HashSlotLost);
    } catch (Exception e) {
		e.printStackTrace();
    } 
    
}

    /**
     * Rebuilds the grid in the newly chosen unit. Swing sends one item event for the deselected
     * entry and one for the selected entry, so a single change runs the rebuild twice with the
     * same result. The guard only checks the model, so this also runs before any load, when
     * HashLoad is null and loadGrid adds no rows.
     */
    private void cmbUnitsItemStateChanged(java.awt.event.ItemEvent evt) {
        try{
            System.out.println("MainGridmodel ====>");
            
            if(MainGridmodel!=null)
            {
                 System.out.println("inside =======>");
                Clear_part();
                loadGrid(HashLoad,HashMain);
             }
        }catch(Exception e){e.printStackTrace();}
       
    }

    /**
     * Rebuilds the grid rows and every report list from a unit table. It starts new lists, walks
     * HashLoad once per unit to build that unit's grid row, report rows and running totals, then
     * turns the totals into the container type, operator, IMDG and cargo summaries and appends all
     * rows to the model. It appends, so callers clear the model first. It runs on the loader
     * thread after a load and on the event thread after unit or mapping changes.
     */
    private void loadGrid(Hashtable HashLoad, Hashtable HashMain) {
        try {
            gblContainerList = new ArrayList();
            gbloogdetails = new ArrayList();
            gblCargoRemarks = new ArrayList();
            gblreefer = new ArrayList();
            GblCargoSummary = new ArrayList();
            gblCntrTypeSummary = new ArrayList();
            GblOperSummary = new ArrayList();
            GblImdg = new ArrayList();
            gblIMDGList = new ArrayList();
            CarSummGblList = new ArrayList();
            OprSummGblList = new ArrayList();
            HashContainerData = new Hashtable();
            HSDBB = new ArrayList();
            // Two-decimal format for converted weights: 492.10325 gives "492.10".
            DecimalFormat dfmNew = new DecimalFormat("######0.00");

            ISOKey = new Hashtable();
            mainISO = new ArrayList();
            mainOper = new ArrayList();
            maindetails = new Hashtable();
            cargodetails = new Hashtable();
            dgdetails = new Hashtable();

            HashContainerData = new Hashtable();

            row_Main = new ArrayList();
            row_DG = new ArrayList();
            row_VGM = new ArrayList();
            Hashtable LocalHash = new Hashtable();
            ArrayList ImdgGblList = new ArrayList();
            Hashtable LocalImdgHash = new Hashtable();
            Hashtable LocalCTSHash = new Hashtable();
            Hashtable OprLocalHash = new Hashtable();

            System.out.println("Load grid Method Calling ");
            OnBoardVO obvo = new OnBoardVO();
            ArrayList TankKey = new ArrayList();
            ArrayList TankList = new ArrayList();
            slot_operator = new ArrayList();
            String Stow_bay = "";
            String Size = "";
            ArrayList LocalArray = new ArrayList();
            // A null or empty table skips the unit loop. The summary section still runs and
            // produces the twenty zero rows of the container type summary.
            if (HashLoad != null && HashLoad.size() > 0) {
                // Units come in the Hashtable's key order, which is not the order of the EDI file.
                // The grid numbering and every report list share that order.
                Set hkeyset = HashLoad.keySet();
                Iterator hit = hkeyset.iterator();
                // Row numbers continue from the rows already in the model. After Clear_part that
                // count is 0, so rows are numbered 1, 2, 3 and so on.
                int i = MainGrid.getRowCount();

                int j = 0;
                while (hit.hasNext()) {
                    Size = "";
                    Stow_bay = "";
                    String keyval = hit.next().toString();
                    keyval.toString();
                    obvo = (OnBoardVO) HashLoad.get(keyval);
                    vob = new MainVo();
                    vob4 = new CargoVo();
                    Dgdet = new DGVoDetails();

                    if (keyval == null) {
                        vob.Key = "";
                    } else {
                        vob.Key = keyval;
                    }
                    vob.Row = i + 1;
                    // Count per row: any non-blank container number counts 1. Otherwise status
                    // "FC" takes iReCnt, "FP" takes 1, and anything else takes iTotCnt. A null
                    // sStatus with a blank number throws, and the outer catch ends the rebuild.
                    if (obvo.sCntr != null) {
                        if (obvo.sCntr.trim().length() != 0) {
                            vob.Count = 1;
                        } else {
                            if (obvo.sStatus.trim().equalsIgnoreCase("FC")) {
                                vob.Count = obvo.iReCnt;
                            } else if (obvo.sStatus.trim().equalsIgnoreCase("FP")) {
                                vob.Count = 1;
                            } else {
                                vob.Count = obvo.iTotCnt;
                            }
                        }
                    } else {
                        if (obvo.sStatus.trim().equalsIgnoreCase("FC")) {
                            vob.Count = obvo.iReCnt;
                        } else if (obvo.sStatus.trim().equalsIgnoreCase("FP")) {
                            vob.Count = 1;
                        } else {
                            vob.Count = obvo.iTotCnt;
                        }
                    }
                    if (obvo.sCntr == null) {
                        vob.containerno = "";
                    } else {
                        vob.containerno = obvo.sCntr;
                    }
                    //Convert the ISO size value
                    try {
                        // Remaps are applied in place: the replacement is stored back into obvo,
                        // so the lookups below and any later rebuild see the new code. Example:
                        // with "X1-1" mapped to "X2" in ISO-Remap and "X2-1" giving "40" in
                        // ISO.Dat, a unit coded X1 is shown as X2 with type 40.
                        if (HashISORemap.get(obvo.sISO.toString().trim() + "-1") != null) {
                            Size = HashISORemap.get(obvo.sISO.toString().trim() + "-1").toString().trim();
                            obvo.sISO = Size;
                        } else {
                            Size = "";
                        }
                        // Size serves as a scratch variable for the port remaps and is reset to ""
                        // before the real type lookup below.
                        if (HashPortRemap.get(obvo.sFDst.toString().trim() + "-1") != null) {
                            Size = HashPortRemap.get(obvo.sFDst.toString().trim() + "-1").toString().trim();
                            obvo.sFDst = Size;
                        } else {
                            Size = "";
                        }

                        if (HashPortRemap.get(obvo.sPol.toString().trim() + "-1") != null) {
                            Size = HashPortRemap.get(obvo.sPol.toString().trim() + "-1").toString().trim();
                            obvo.sPol = Size;
                        } else {
                            Size = "";
                        }

                        if (HashPortRemap.get(obvo.sPod.toString().trim() + "-1") != null) {
                            Size = HashPortRemap.get(obvo.sPod.toString().trim() + "-1").toString().trim();
                            obvo.sPod = Size;
                        } else {
                            Size = "";
                        }

                        if (HashOprRemap.get(obvo.sOpr.toString().trim() + "-1") != null) {
                            obvo.sOpr = HashOprRemap.get(obvo.sOpr.toString().trim() + "-1").toString().trim();
                        } else {
                            Size = "";
                        }
                        // The type is looked up after the ISO remap, so it belongs to the code
                        // actually shown. A null code throws at its lookup and skips everything
                        // after it in this block, including the type lookup.
                        Size = "";
                        if (HashISO.get(obvo.sISO.toString().trim() + "-1") != null) {
                            Size = HashISO.get(obvo.sISO.toString().trim() + "-1").toString().trim();
                        } else {
                            Size = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    vob.Type = Size;

                    vob.Weight = obvo.fWeight; // in kgs
                    vob.VGMWt = obvo.vgmWeight;

                    try {
                        // A positive VGM weight takes precedence and marks the row as VGM. Zero or
                        // a negative value falls back to the declared weight.
                        if (obvo.vgmWeight > 0) {
                            vob.GWK = obvo.vgmWeight;
                            vob.isVGM = true;
                        } else {
                            vob.GWK = obvo.fWeight;
                            vob.isVGM = false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // Default in tonnes, overwritten below with the selected unit.
                        vob.GWK_t = Float.parseFloat(String.valueOf(vob.GWK * 0.001)); //in metric tones
                    } catch (Exception e) {

                    }
                    String[] Strunit = null;
                    // The unit is read from the combo for every unit. The part before the first
                    // '-' is trimmed before comparison, so "CWT(UK) - Long hundredweight" gives
                    // "CWT(UK)".
                    Strunit = cmbUnits.getSelectedItem().toString().trim().split("-");

                    try {
                        // Factors convert kilograms, and results are rounded to two decimals. For
                        // 25000 kg: T gives 25.00, CWT(UK) 492.10, CWT(US) 551.16, TON(UK) 24.61,
                        // TON(US) 27.56 and ST(UK) 3936.83.
                        if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("t")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.001)))); //t
                        } else if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("cwt(UK)")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.01968413)))); //cwt(UK)
                        } else if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("cwt(US)")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.02204623)))); //cwt(US)
                        } else if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("ton(UK)")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.0009842073)))); //ton(UK)
                        } else if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("ton(US)")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.0011023122)))); //ton(US)
                        } else if (Strunit[0] != null && Strunit[0].toString().trim().equalsIgnoreCase("st(UK)")) {
                            vob.GWK_t = Float.parseFloat(dfmNew.format(Float.parseFloat(String.valueOf(vob.GWK * 0.15747304)))); //st(UK)
                        }

                        // The converted-weight column header uses the untrimmed token, e.g. "WT_T
                        // " for tonnes. It is set again for every unit, always to the same text.
                        MainGrid.getColumnModel().getColumn(11).setHeaderValue("WT_" + Strunit[0]);
                    } catch (Exception e) {
                        // Any failure falls back to unrounded tonnes.
                        vob.GWK_t = Float.parseFloat(String.valueOf(vob.GWK * 0.001));
                        e.printStackTrace();
                    }

                    if (obvo.sISO == null) {
                        vob.IS0 = "";
                    } else {
                        vob.IS0 = obvo.sISO;  /// Disp ISO
                    }
                    if (obvo.sPol == null) {
                        vob.POL = "";
                    } else {
                        vob.POL = obvo.sPol;
                    }
                    if (obvo.sPod == null) {
                        vob.POD = "";
                    } else {
                        vob.POD = obvo.sPod;
                    }
                    if (obvo.sOpr == null) {
                        vob.SlotOpr = "";
                    } else {
                        vob.SlotOpr = obvo.sOpr;
                        // slot_operator keeps distinct, non-blank, trimmed operators. mainOper
                        // keeps every distinct untrimmed value, blank included, for the export.
                        if (vob.SlotOpr.trim().length() > 0) {
                            if (!slot_operator.contains(vob.SlotOpr.trim())) {
                                slot_operator.add(vob.SlotOpr.trim());
                            }
                        }
                    }
                    if (!mainOper.contains(vob.SlotOpr)) {
                        mainOper.add(vob.SlotOpr);
                    }

                    // Break-bulk rows (container number "-1") are left out of the ISO list. For
                    // each new code, ISOKey stores the type value found above and "N" under the
                    // ISHC key.
                    if (mainISO.contains(vob.IS0) == false) {
                        if (!vob.containerno.toString().trim().equalsIgnoreCase("-1")) {
                            mainISO.add(vob.IS0);
                            ISOKey.put(vob.IS0.toString().trim() + "~" + "ISO", Size);
                            ISOKey.put(vob.IS0.toString().trim() + "~" + "ISHC", "N");
                        }
                    }

                    if (obvo.sFDst == null) {
                        vob.FDest = "";
                    } else {
                        vob.FDest = obvo.sFDst;
                    }
                    if (obvo.bMty == false) {
                        vob.ismty = obvo.bMty;
                    } else {
                        vob.ismty = obvo.bMty;
                    }
                    vob.Status = "Baplie";
                    if (obvo.sStowNo == null) {
                        vob.Stowage = "";
                        Stow_bay = "";
                    } else {
                        vob.Stowage = obvo.sStowNo;
                        try {
                            // The bay is the first three characters of the stow position:
                            // "0120382" gives "012". A shorter position throws inside substring
                            // and leaves the bay blank.
                            Stow_bay = obvo.sStowNo.toString().trim().substring(0, 3);
                        } catch (Exception e) {
                        }
                    }

                    if (obvo != null) {
                        vob.isEdited = "";
                    } else {
                        vob.isEdited = "";
                    }
                    vob.rowVal = j;

                    if (obvo.bRfr == false) {
                        vob.IsRfs = obvo.bRfr;
                    } else {
                        vob.IsRfs = obvo.bRfr;
                    }
                    // rfrVo and oogVo are read outside any inner try. A unit without them ends the
                    // whole rebuild in the outer catch, which also stops the progress threads.
                    vob.RfMin = obvo.rfrVo.fRfrMin;
                    vob.AvgTemp = obvo.rfrVo.fRfrSet;
                    vob.RfMax = obvo.rfrVo.fRfrMax;

                    if (obvo.bOOG == false) {
                        vob.IsOOG = obvo.bOOG;
                    } else {
                        vob.IsOOG = obvo.bOOG;
                    }
                    vob.OOH = obvo.oogVo.fHt;
                    vob.OLF = obvo.oogVo.fFrt;
                    vob.OLA = obvo.oogVo.fAft;
                    vob.OWP = obvo.oogVo.fPSide;
                    vob.OWS = obvo.oogVo.fSbdSide;
                    vob.TheorLoss = obvo.oogVo.theorOOG;
                    vob.ActLoss = obvo.oogVo.actOOG;

                    if (obvo.sSlotOpr == null) {
                        vob.Operator = "";
                    } else {
                        vob.Operator = obvo.sSlotOpr;
                    }

                    if (obvo.sReStowNo == null) {
                        vob.RestowPos = "";
                    } else {
                        vob.RestowPos = obvo.sReStowNo;
                    }

                    if (obvo.sISO == null) {
                        vob.EqpType = "";
                    }
                    if (obvo.remarks == null) {
                        vob.Remarks = "";
                    } else {
                        vob.Remarks = obvo.remarks;
                    }
                    vob.id = obvo.idCargo;
                    // The unit key is unique in HashLoad, so each key gets exactly one grid row
                    // and one maindetails entry.
                    maindetails.put(vob.Key, vob);
                    row_Main.add(vob);
                    try {
                        // Units whose container number is "-1" are break bulk. Their 13-cell row
                        // carries bay, position, ISO, type, ports, operator and converted weight,
                        // followed by the port, starboard and height dimensions with " CMT"
                        // appended.
                        if (obvo.sCntr != null && obvo.sCntr.toString().trim().equalsIgnoreCase("-1")) {
                            ArrayList ArrayNew = new ArrayList();
                            ArrayNew.add("");
                            try {
                                ArrayNew.add(Stow_bay);
                            } catch (Exception e) {
                                ArrayNew.add("");
                                e.printStackTrace();
                            }
                            ArrayNew.add(obvo.sStowNo);
                            ArrayNew.add(obvo.sISO);
                            ArrayNew.add(Size);
                            ArrayNew.add(obvo.sPol);
                            ArrayNew.add(obvo.sPod);
                            ArrayNew.add(obvo.sOpr);
                            ArrayNew.add(vob.GWK_t);
                            ArrayNew.add(obvo.oogVo.fPSide + " CMT");
                            ArrayNew.add(obvo.oogVo.fSbdSide + " CMT");
                            ArrayNew.add(obvo.oogVo.fHt + " CMT");
                            ArrayNew.add("");
                            HSDBB.add(ArrayNew);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //For Stacking list
                    try {
                        ArrayList dataLocal = new ArrayList();
                        ArrayList dataLoc = new ArrayList();
                        // Builds the Container Data sheet: 27 rows of five cells (blank, label,
                        // value, label, value) for dataCount -1 to 25. Values come from the unit,
                        // its reefer data and its first hazard entry; many cells are fixed labels
                        // or blanks.
                        for (int dataCount = -1; dataCount < 26; dataCount++) {

                            if (dataCount == -1) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Container Id :");
                                dataLocal.add(obvo.sCntr);
                                dataLocal.add("Hazard Code : ");
                                // A "-1" in a hazard list is shown blank. An empty hazard list
                                // throws at get(0), which is caught below, and that container gets
                                // no sheet.
                                if (obvo.dgVo.HazardCodeId.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase(obvo.dgVo.HazardCodeId.get(0).toString())) {
                                        dataLocal.add(obvo.dgVo.HazardCodeId.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 0) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Bay :");
                                dataLocal.add(Stow_bay);
                                dataLocal.add("IMDG Page No :");
                                if (obvo.dgVo.HaSubPgNo.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase(obvo.dgVo.HaSubPgNo.get(0).toString())) {
                                        dataLocal.add(obvo.dgVo.HaSubPgNo.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 1) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Slot : ");
                                dataLocal.add(obvo.sStowNo);
                                dataLocal.add("UN Number :");
                                if (obvo.dgVo.UNDG.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase(obvo.dgVo.UNDG.get(0).toString())) {
                                        dataLocal.add(obvo.dgVo.UNDG.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 2) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Size: ");
                                dataLocal.add(Size);
                                dataLocal.add(" Flash Point : ");
                                if (obvo.dgVo.FlashPoint.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase(obvo.dgVo.FlashPoint.get(0).toString())) {
                                        dataLocal.add(obvo.dgVo.FlashPoint.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 3) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" Weight :");
                                dataLocal.add(vob.GWK_t);

                                dataLocal.add("Measure units:");
                                dataLocal.add(cmbUnits.getSelectedItem().toString());
                            } else if (dataCount == 4) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Class : ");
                                dataLocal.add(obvo.dgCls);
                                dataLocal.add(" Packing group :");
                                if (obvo.dgVo.PackGroup.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase((String) obvo.dgVo.PackGroup.get(0))) {
                                        dataLocal.add(obvo.dgVo.PackGroup.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 5) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" Temperature :");
                                dataLocal.add(obvo.rfrVo.fRfrSet);
                                dataLocal.add("  Emrg schedule no : ");
                                if (obvo.dgVo.EMS.get(0) != null) {
                                    if (!"-1".equalsIgnoreCase((String) obvo.dgVo.EMS.get(0))) {
                                        dataLocal.add(obvo.dgVo.EMS.get(0).toString());
                                    } else {
                                        dataLocal.add("");
                                    }
                                } else {
                                    dataLocal.add("");
                                }
                            } else if (dataCount == 6) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Cargo status:");
                                if (obvo.bMty == false) {
                                    dataLocal.add("Full");
                                } else {
                                    dataLocal.add("Mt");
                                }
                                dataLocal.add("Medical first aid guide no :");
                                dataLocal.add("");
                            } else if (dataCount == 7) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Load port :  ");
                                dataLocal.add(obvo.sPol);
                                dataLocal.add("Orange hazard place card Upper part identifier : ");
                                dataLocal.add("");
                            } else if (dataCount == 8) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" Discharge port :");
                                dataLocal.add(obvo.sPod);
                                dataLocal.add(" Orange hazard place card Lower part identifier :");
                                dataLocal.add(" ");
                            } else if (dataCount == 9) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" Delivery port :  ");
                                dataLocal.add(obvo.sPod);
                                dataLocal.add("Dangerous good label 1 :  ");
                                dataLocal.add(" ");
                            } else if (dataCount == 10) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Optional port  :");
                                dataLocal.add(obvo.sFDst);
                                dataLocal.add("Dangerous good label 2 :");
                                dataLocal.add("");
                            } else if (dataCount == 11) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Carrier  : ");
                                dataLocal.add(obvo.sOpr);
                                dataLocal.add("Dangerous good label 3 : ");
                                dataLocal.add(" ");
                            } else if (dataCount == 12) {

                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Comodity  : ");
                                dataLocal.add("");
                                dataLocal.add("Dangerous goods additional information's :  ");
                                dataLocal.add("");
                            } else if (dataCount == 13) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Handling Remark :  ");
                                dataLocal.add("");
                                dataLocal.add("Net Weight of dangerous cargo : ");
                                dataLocal.add(" ");
                            } else if (dataCount == 14) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Container Remark : ");
                                dataLocal.add(" ");
                                dataLocal.add(" DG-Reference :");
                                dataLocal.add(" ");
                            } else if (dataCount == 15) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Special Instruction : ");
                                dataLocal.add("");
                                dataLocal.add(" Dangerous goods technical name :  ");
                                dataLocal.add("");
                            } else if (dataCount == 16) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("General Info :  ");
                                dataLocal.add("");
                                dataLocal.add(" ");
                                dataLocal.add("");
                            } else if (dataCount == 17) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("   ");
                                dataLocal.add("");
                                dataLocal.add("Measure units :");
                                dataLocal.add("");
                            } else if (dataCount == 18) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Container type  :  ");
                                dataLocal.add(obvo.sISO);
                                dataLocal.add("Minimum range : ");
                                dataLocal.add(obvo.rfrVo.fRfrMin);
                            } else if (dataCount == 19) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Lenght:  ");
                                dataLocal.add(" ");
                                dataLocal.add("Maximum range :  ");
                                dataLocal.add(obvo.rfrVo.fRfrMax);
                            } else if (dataCount == 20) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Height :  ");
                                dataLocal.add("");
                                dataLocal.add("   ");
                                dataLocal.add("");
                            } else if (dataCount == 21) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Width  :  ");
                                dataLocal.add("");
                                dataLocal.add("Off-standard dim. Front : ");
                                dataLocal.add("");
                            } else if (dataCount == 22) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("GroupType  :  ");
                                dataLocal.add("1");
                                dataLocal.add("Off-standard dim. Back :");
                                dataLocal.add("2");
                            } else if (dataCount == 23) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add("Description  :  ");
                                dataLocal.add("");
                                dataLocal.add("  Off-standard dim. Right : ");
                                dataLocal.add("");
                            } else if (dataCount == 24) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" ");
                                dataLocal.add("");
                                dataLocal.add("  Off-standard dim. Left : ");
                                dataLocal.add("");
                            } else if (dataCount == 25) {
                                dataLocal = new ArrayList();
                                dataLocal.add("");
                                dataLocal.add(" ");
                                dataLocal.add("");
                                dataLocal.add("  Off-standard dim. Top : ");
                                dataLocal.add("");
                            }
                            dataLoc.add(dataLocal);
                        }
                        // Keyed by container number. Break-bulk units all share "-1", so the last
                        // one wins. A null number makes put throw, which is caught, and that unit
                        // gets no sheet.
                        HashContainerData.put(obvo.sCntr, dataLoc);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ///cts summary
                    try {
                        String str = "N";
                        // Counts and weights per size value from ISO.Dat ("20", "40", "45"); any
                        // other or missing value goes to "others". OOG and hazardous units are
                        // counted again in their own buckets. Keys look like "20FT~Full",
                        // "20FT~Empty" and "20FT~Wgt", with weights in the selected unit. Example:
                        // two full 20' units at 10 t and one empty at 3 t give Full 2, Empty 1 and
                        // Wgt 23.0.
                        String HN = (String) HashISO.get(obvo.sISO + "-1");
                        String weight = String.valueOf(vob.GWK_t);
                        if ("20".toString().trim().equalsIgnoreCase(HN)) {
                            str = "Y";
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("20FT~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("20FT~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("20FT~Full", v1);
                                } else {
                                    LocalCTSHash.put("20FT~Full", 1);
                                }
                            }
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("20FT~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("20FT~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("20FT~Empty", v1);
                                } else {
                                    LocalCTSHash.put("20FT~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey("20FT~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("20FT~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("20FT~Wgt", v1);
                            } else {
                                // The first weight is stored as the String itself and later sums
                                // as Double. Both parse back through toString, so readers of these
                                // keys must parse rather than cast.
                                LocalCTSHash.put("20FT~Wgt", weight);
                            }
                        }
                        if ("40".toString().trim().equalsIgnoreCase(HN)) {
                            str = "Y";

                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("40FT~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("40FT~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("40FT~Empty", v1);
                                } else {
                                    LocalCTSHash.put("40FT~Empty", 1);
                                }
                            }
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("40FT~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("40FT~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("40FT~Full", v1);
                                } else {
                                    LocalCTSHash.put("40FT~Full", 1);
                                }
                            }

                            if (LocalCTSHash.containsKey("40FT~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("40FT~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("40FT~Wgt", v1);
                            } else {
                                LocalCTSHash.put("40FT~Wgt", weight);
                            }
                        }
                        if ("45".toString().trim().equalsIgnoreCase(HN)) {
                            str = "Y";
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("45FT~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("45FT~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("45FT~Full", v1);
                                } else {
                                    LocalCTSHash.put("45FT~Full", 1);
                                }
                            }
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("45FT~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("45FT~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("45FT~Empty", v1);
                                } else {
                                    LocalCTSHash.put("45FT~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey("45FT~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("45FT~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("45FT~Wgt", v1);
                            } else {
                                LocalCTSHash.put("45FT~Wgt", weight);
                            }
                        }
                        // str stays "N" only when the size value matched none of the three, so
                        // each unit lands in exactly one of the four size buckets.
                        if ("N".toString().trim().equalsIgnoreCase(str)) {
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("others~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("others~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("others~Empty", v1);
                                } else {
                                    LocalCTSHash.put("others~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey("others~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("others~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("others~Wgt", v1);
                            } else {
                                LocalCTSHash.put("others~Wgt", weight);
                            }
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("others~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("others~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("others~Full", v1);
                                } else {
                                    LocalCTSHash.put("others~Full", 1);
                                }
                            }
                        }
                        if (obvo.bOOG == true) {
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("OOG~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("OOG~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("OOG~Full", v1);
                                } else {
                                    LocalCTSHash.put("OOG~Full", 1);
                                }
                            }
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("OOG~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("OOG~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("OOG~Empty", v1);
                                } else {
                                    LocalCTSHash.put("OOG~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey("OOG~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("OOG~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("OOG~Wgt", v1);
                            } else {
                                LocalCTSHash.put("OOG~Wgt", weight);
                            }
                        }
                        // DG counts hazardous units. DG~Full and DG~Empty feed the "Class" row of
                        // the summary.
                        if (obvo.bHaz == true) {
                            if (LocalCTSHash.containsKey("DG")) {
                                int v1 = Integer.parseInt(LocalCTSHash.get("DG").toString());
                                v1++;
                                LocalCTSHash.put("DG", v1);
                            } else {
                                LocalCTSHash.put("DG", 1);
                            }
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey("DG~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("DG~Full").toString());
                                    v1++;
                                    LocalCTSHash.put("DG~Full", v1);
                                } else {
                                    LocalCTSHash.put("DG~Full", 1);
                                }
                            }
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey("DG~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get("DG~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put("DG~Empty", v1);
                                } else {
                                    LocalCTSHash.put("DG~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey("DG~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get("DG~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put("DG~Wgt", v1);
                            } else {
                                LocalCTSHash.put("DG~Wgt", weight);
                            }
                        }
                        // group type of the ISO code
                        String GType = "";
                        // The group type (suffix "-2") opens its own buckets, e.g. "RF~Full". Only
                        // the codes read by the summary rows (HC, BB, GP, VH, BK, BU, RF, UT, FL,
                        // PL, TK, SN) are displayed later.
                        if (HashISO.get(obvo.sISO.toString().trim() + "-2") != null) {
                            GType = HashISO.get(obvo.sISO.toString().trim() + "-2").toString().trim();
                        }

                        if (GType != null && GType.toString().trim().length() > 0) {
                            if (obvo.bMty == false) {
                                if (LocalCTSHash.containsKey(GType + "~Full")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get(GType + "~Full").toString());
                                    v1++;
                                    LocalCTSHash.put(GType + "~Full", v1);
                                } else {
                                    LocalCTSHash.put(GType + "~Full", 1);
                                }
                            }
                            if (obvo.bMty == true) {
                                if (LocalCTSHash.containsKey(GType + "~Empty")) {
                                    int v1 = Integer.parseInt(LocalCTSHash.get(GType + "~Empty").toString());
                                    v1++;
                                    LocalCTSHash.put(GType + "~Empty", v1);
                                } else {
                                    LocalCTSHash.put(GType + "~Empty", 1);
                                }
                            }
                            if (LocalCTSHash.containsKey(GType + "~Wgt")) {
                                double v1 = Double.parseDouble(LocalCTSHash.get(GType + "~Wgt").toString());
                                double v2 = Double.parseDouble(weight);
                                v1 += v2;
                                LocalCTSHash.put(GType + "~Wgt", v1);
                            } else {
                                LocalCTSHash.put(GType + "~Wgt", weight);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //End CTS Type

                    try {
                        //For Container Summary Details...
                        LocalArray = new ArrayList();
                        // Container List row of 16 cells: blank, bay, position, container, type,
                        // POL, POD, converted weight, operator, ISO, first hazard class, reefer
                        // set point, OOG height, Full or MT, final destination and a blank.
                        LocalArray.add("");
                        LocalArray.add(Stow_bay);
                        LocalArray.add(obvo.sStowNo);
                        LocalArray.add(obvo.sCntr);
                        LocalArray.add(Size);
                        LocalArray.add(obvo.sPol);
                        LocalArray.add(obvo.sPod);
                        LocalArray.add(vob.GWK_t);
                        LocalArray.add(obvo.sOpr);
                        LocalArray.add(obvo.sISO);
                        // Imdg Class
                        if ((obvo.dgVo.HazardCodeId != null && obvo.dgVo.HazardCodeId.get(0) != null) && !obvo.dgVo.HazardCodeId.get(0).toString().trim().equalsIgnoreCase("-1")) {
                            LocalArray.add(obvo.dgVo.HazardCodeId.get(0));
                        } else {
                            LocalArray.add("");
                        }
                        LocalArray.add(obvo.rfrVo.fRfrSet);
                        LocalArray.add(obvo.oogVo.fHt);
                        if (obvo.bMty == false) {
                            LocalArray.add("Full");
                        } else {
                            LocalArray.add("MT");
                        }
                        LocalArray.add(obvo.sFDst);
                        LocalArray.add("");
                        gblContainerList.add(LocalArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //For OOG Reports...
                    if (obvo.bOOG == true) {
                        // OOG row: bay, position, container, ISO, ports, then height, port,
                        // starboard, aft and front, then the converted weight.
                        LocalArray = new ArrayList();
                        LocalArray.add("");
                        LocalArray.add(Stow_bay);
                        LocalArray.add(obvo.sStowNo);
                        LocalArray.add(obvo.sCntr);
                        LocalArray.add(obvo.sISO);
                        LocalArray.add(obvo.sPol);
                        LocalArray.add(obvo.sPod);
                        LocalArray.add(obvo.oogVo.fHt);
                        LocalArray.add(obvo.oogVo.fPSide);
                        LocalArray.add(obvo.oogVo.fSbdSide);
                        LocalArray.add(obvo.oogVo.fAft);
                        LocalArray.add(obvo.oogVo.fFrt);
                        LocalArray.add(vob.GWK_t);
                        gbloogdetails.add(LocalArray);
                    }

                    LocalArray = new ArrayList();
                    LocalArray = new ArrayList();
                    LocalArray.add("");
                    LocalArray.add(obvo.sStowNo);
                    LocalArray.add(obvo.sCntr);
                    LocalArray.add(obvo.sISO);
                    LocalArray.add(obvo.sPol);
                    LocalArray.add(obvo.sPod);
                    LocalArray.add("");
                    gblCargoRemarks.add(LocalArray);

                    //For Reefer Details to the Report
                    if (obvo.bRfr == true) {
                        LocalArray = new ArrayList();
                        LocalArray.add("");
                        LocalArray.add(Stow_bay);
                        LocalArray.add(obvo.sStowNo);
                        LocalArray.add(obvo.sCntr);
                        //Container size added
                        LocalArray.add(Size);
                        LocalArray.add(obvo.sPol);
                        LocalArray.add(obvo.sPod);
                        // Reefer rows keep the weight in kg (GWK) rather than the selected unit.
                        LocalArray.add(vob.GWK);
                        LocalArray.add(obvo.sOpr);

                        LocalArray.add(obvo.rfrVo.fRfrSet);
                        LocalArray.add("CEL");
                        LocalArray.add(obvo.rfrVo.fRfrMin);
                        LocalArray.add(obvo.rfrVo.fRfrMax);
                        LocalArray.add(" ");
                        gblreefer.add(LocalArray);
                    }
                    //For Cargo,Operator,Cons Summary Details...
                    try {
                        LocalArray = new ArrayList();
                        LocalArray.add(obvo.sStowNo);
                        // Load ports and operators are recorded trimmed, the first time they are
                        // seen. A null POL or operator throws here and skips the rest of the
                        // summaries for that unit.
                        if (!CarSummGblList.contains(obvo.sPol.trim())) {
                            CarSummGblList.add(obvo.sPol.trim());
                        }
                        if (!OprSummGblList.contains(obvo.sOpr.trim())) {
                            OprSummGblList.add(obvo.sOpr.trim());
                        } //Oper TotalCnt for Opr & POL
                        // Per load port and operator: units with size "20" go to 20F or 20E, and
                        // every other size, blank included, goes to 40F or 40E; F is full and E is
                        // empty. Each bucket has a count key such as "POL~OPR~20F" and a weight
                        // key with "~Wgt" appended, in the selected unit.
                        String size = (String) HashISO.get(obvo.sISO + "-1");
                        if (obvo.bMty == false) {
                            if ("20".toString().trim().equalsIgnoreCase(size)) {
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F")) {
                                    int v1 = Integer.parseInt(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F").toString().trim());
                                    v1 += 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F", v1);
                                } else {
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F", 1);
                                }
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F" + "~" + "Wgt")) {
                                    double v1 = Double.parseDouble(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F" + "~" + "Wgt").toString().trim());
                                    double v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    v1 += v2;
                                    v1 = Double.parseDouble(String.valueOf(v1));
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F" + "~" + "Wgt", v1);
                                } else {
                                    double v1 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20F" + "~" + "Wgt", v1);
                                }
                            } else {
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F")) {
                                    int v1 = Integer.parseInt(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F").toString().trim());
                                    v1 += 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F", v1);
                                } else {
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F", 1);
                                }
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F" + "~" + "Wgt")) {
                                    double v1 = Double.parseDouble(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F" + "~" + "Wgt").toString().trim());
                                    double v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    v1 += v2;
                                    v1 = Double.parseDouble(String.valueOf(v1));
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F" + "~" + "Wgt", v1);
                                } else {
                                    double v1 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40F" + "~" + "Wgt", v1);
                                }
                            }
                        } else {
                            if ("20".toString().trim().equalsIgnoreCase(size)) {
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E")) {
                                    int v1 = Integer.parseInt(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E").toString().trim());
                                    v1 += 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E", v1);
                                } else {
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E", 1);
                                }
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E" + "~" + "Wgt")) {
                                    double v1 = Double.parseDouble(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E" + "~" + "Wgt").toString().trim());
                                    double v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    v1 += v2;
                                    v1 = Double.parseDouble(String.valueOf(v1));
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E" + "~" + "Wgt", v1);
                                } else {
                                    double v1 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "20E" + "~" + "Wgt", v1);
                                }
                            } else {
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E")) {
                                    int v1 = Integer.parseInt(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E").toString().trim());
                                    v1 += 1;
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E", v1);
                                } else {
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E", 1);
                                }
                                if (OprLocalHash.containsKey(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E" + "~" + "Wgt")) {
                                    double v1 = Double.parseDouble(OprLocalHash.get(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E" + "~" + "Wgt").toString().trim());
                                    double v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    v1 += v2;
                                    v1 = Double.parseDouble(String.valueOf(v1));
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E" + "~" + "Wgt", v1);
                                } else {
                                    double v1 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                    OprLocalHash.put(obvo.sPol.trim() + "~" + obvo.sOpr.trim() + "~" + "40E" + "~" + "Wgt", v1);
                                }
                            }
                        }
                        //Oper TotalCnt for POL    
                        int count1 = 0;
                        count1 += 1;
                        // Per-load-port totals in LocalHash, with keys "<POL>~<name>". "Port" and
                        // "Units" both count every unit.
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Port")) {
                            int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "Port").toString());
                            v1 += count1;
                            LocalHash.put(obvo.sPol.trim() + "~" + "Port", v1);
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "Port", count1);
                        }
                        //Units
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Units")) {
                            int v2 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "Units").toString());
                            v2 += 1;
                            LocalHash.put(obvo.sPol.trim() + "~" + "Units", v2);
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "Units", 1);
                        }
                        //TEU

                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "TEU")) {
                            int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "TEU").toString());
                            // TEU per unit: type "20" adds 1, any other non-blank type adds 2, and
                            // blank adds 0. Example: 20, 40, 45 and blank add up to 5.
                            if ("20".toString().trim().equalsIgnoreCase(Size)) {
                                v1 += 1;
                            } else if (Size.trim().length() > 0) {
                                v1 += 2;
                            }
                            LocalHash.put(obvo.sPol.trim() + "~" + "TEU", v1);
                        } else {
                            int v1 = 0;
                            if ("20".toString().trim().equalsIgnoreCase(Size)) {
                                v1 = 1;
                            } else if (Size.trim().length() > 0) {
                                v1 = 2;
                            }
                            LocalHash.put(obvo.sPol.trim() + "~" + "TEU", v1);
                        }
                        //Total Weight

                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Total Weight")) {
                            double val1 = Double.parseDouble(LocalHash.get(obvo.sPol.trim() + "~" + "Total Weight").toString().trim());
                            // Total weight uses GWK in kilograms, unlike the per-size weights
                            // below, which use the selected unit.
                            double val2 = Double.parseDouble(String.valueOf(vob.GWK).trim());
                            val1 += val2;
                            LocalHash.put(obvo.sPol.trim() + "~" + "Total Weight", val1);
                        } else {
                            double v1 = Double.parseDouble(String.valueOf(vob.GWK).trim());
                            LocalHash.put(obvo.sPol.trim() + "~" + "Total Weight", v1);
                        }
                        //Reefer
                        if (obvo.bRfr == true) {

                            if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "RF")) {
                                int v3 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "RF").toString());
                                v3 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "RF", v3);
                            } else {
                                LocalHash.put(obvo.sPol.trim() + "~" + "RF", 1);
                            }
                        }
                        //Dry
                        if (obvo.bRfr == false) //indicates Dry containers
                        {
                            if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Dry")) {
                                int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "Dry").toString());
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "Dry", v1);
                            } else {
                                LocalHash.put(obvo.sPol.trim() + "~" + "Dry", 1);
                            }
                        }
                        //class            
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Class")) {

                            // The first unit of a port creates the key with 1 or 0; after that
                            // only hazardous units add to it.
                            if (obvo.bHaz == true) {
                                int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "Class").toString());
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "Class", v1);
                            }
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "Class", obvo.bHaz ? 1 : 0);
                        }
                        //Full / MT count
                        if (obvo.bMty == false) {
                            if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "Full")) {
                                int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "Full").toString());
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "Full", v1);
                            } else {
                                int v1 = 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "Full", v1);
                            }
                        } else if (obvo.bMty == true) {
                            if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "MT")) {
                                int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "MT").toString());
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "MT", v1);
                            } else {
                                int v1 = 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "MT", v1);
                            }
                        }
                        //40' count
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "40'")) {
                            int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "40'").toString());
                            // Any type other than "20", blank included, counts as 40' and adds its
                            // converted weight to 40'-Weight.
                            if (!"20".toString().trim().equalsIgnoreCase(Size)) {
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "40'", v1);
                            }
                        } else if (!"20".toString().trim().equalsIgnoreCase(Size)) {
                            LocalHash.put(obvo.sPol.trim() + "~" + "40'", 1);
                        }
                        //40' weight sum
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "40'-Weight")) {
                            double v1 = Double.parseDouble(LocalHash.get(obvo.sPol.trim() + "~" + "40'-Weight").toString());
                            double v2 = 0;
                            if (!"20".toString().trim().equalsIgnoreCase(Size)) {
                                v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                            }
                            v1 += v2;
                            LocalHash.put(obvo.sPol.trim() + "~" + "40'-Weight", v1);
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "40'-Weight", "20".equalsIgnoreCase(Size) ? 0.0 : Double.parseDouble(String.valueOf(vob.GWK_t)));
                        }
                        //20' count
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "20'")) {
                            int v1 = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "20'").toString());
                            if ("20".toString().trim().equalsIgnoreCase(Size)) {
                                v1 += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "20'", v1);
                            }
                        } else if ("20".toString().trim().equalsIgnoreCase(Size)) {
                            LocalHash.put(obvo.sPol.trim() + "~" + "20'", 1);
                        }
                        //20' weight sum
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "20'-Weight")) {
                            double v1 = Double.parseDouble(LocalHash.get(obvo.sPol.trim() + "~" + "20'-Weight").toString());
                            double v2 = 0;
                            if ("20".toString().trim().equalsIgnoreCase(Size)) {
                                v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                            }
                            v1 += v2;
                            LocalHash.put(obvo.sPol.trim() + "~" + "20'-Weight", v1);
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "20'-Weight", "20".equalsIgnoreCase(Size) ? Double.parseDouble(String.valueOf(vob.GWK_t)) : 0.0);
                        }
                        //BB Units 
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "BB Units")) {
                            int v = Integer.parseInt(LocalHash.get(obvo.sPol.trim() + "~" + "BB Units").toString());
                            // Break bulk is recognised by container number "-1". A null number
                            // throws here, and the catch below ends the summaries for that unit.
                            if (obvo.sCntr.equalsIgnoreCase("-1")) {
                                v += 1;
                                LocalHash.put(obvo.sPol.trim() + "~" + "BB Units", v);
                            }
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "BB Units", obvo.sCntr.equalsIgnoreCase("-1") ? 1 : 0);
                        }
                        //BB Weight
                        if (LocalHash.containsKey(obvo.sPol.trim() + "~" + "BB-Weight")) {
                            if (obvo.sCntr.equalsIgnoreCase("-1")) {
                                double v1 = Double.parseDouble(LocalHash.get(obvo.sPol.trim() + "~" + "BB-Weight").toString());
                                double v2 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                v1 += v2;
                                LocalHash.put(obvo.sPol.trim() + "~" + "BB-Weight", v1);
                            }
                        } else {
                            LocalHash.put(obvo.sPol.trim() + "~" + "BB-Weight", obvo.sCntr.equalsIgnoreCase("-1") ? Double.parseDouble(String.valueOf(vob.GWK_t)) : 0.0);
                        }

                    } catch (Exception e) {
                        System.out.println("Exception while Cargo summary Report ");
                        e.printStackTrace();
                    }
                    ///For IMDG summary Report
                    if (obvo.bHaz == true) {
                        try {

                            int countImdg = 0;
                            obvo.dgVo.HazardCodeId.toString();
                            // Distinct hazard classes taken from the first hazard entry only.
                            // Later entries of a unit are not summarised.
                            if (!ImdgGblList.contains(obvo.dgVo.HazardCodeId.get(0))) {
                                ImdgGblList.add(obvo.dgVo.HazardCodeId.get(0).toString());
                            }
                            countImdg += 1;

                            // Per class: unit count, counts for type "20" and "40" (not "45"),
                            // gross weight in the selected unit, and a net weight that stays 0.
                            if (LocalImdgHash.containsKey(obvo.dgVo.HazardCodeId.get(0) + "~" + "Imdg")) {
                                int v1 = Integer.parseInt(LocalImdgHash.get(obvo.dgVo.HazardCodeId.get(0) + "~" + "Imdg").toString());
                                v1 += 1;
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "Imdg", v1);
                            } else {
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "Imdg", 1);
                            }

                            obvo.dgVo.HazardCodeId.get(0).toString();
                            String HN = (String) HashISO.get(obvo.sISO + "-1");
                            if ("20".toString().trim().equalsIgnoreCase(HN)) {
                                if (LocalImdgHash.containsKey(obvo.dgVo.HazardCodeId.get(0) + "~" + "20")) {
                                    int v2 = Integer.parseInt(LocalImdgHash.get(obvo.dgVo.HazardCodeId.get(0) + "~" + "20").toString());
                                    v2 += 1;
                                    LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "20", v2);
                                } else {
                                    LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "20", 1);
                                }
                            }
                            if ("40".toString().trim().equalsIgnoreCase(HN)) {
                                if (LocalImdgHash.containsKey(obvo.dgVo.HazardCodeId.get(0) + "~" + "40")) {
                                    int v2 = Integer.parseInt(LocalImdgHash.get(obvo.dgVo.HazardCodeId.get(0) + "~" + "40").toString());
                                    v2 += 1;
                                    LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "40", v2);
                                } else {
                                    LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "40", 1);
                                }
                            }
                            if (LocalImdgHash.containsKey(obvo.dgVo.HazardCodeId.get(0) + "~" + "Gross")) {
                                double v2 = Double.parseDouble(LocalImdgHash.get(obvo.dgVo.HazardCodeId.get(0) + "~" + "Gross").toString());
                                double v3 = Double.parseDouble(String.valueOf(vob.GWK_t).trim());
                                v2 += v3;
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "Gross", v2);
                            } else {
                                // The first gross value is stored as a Float and later sums as
                                // Double. Readers parse them through toString.
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "Gross", vob.GWK_t);
                            }
                            if (LocalImdgHash.containsKey(obvo.dgVo.HazardCodeId.get(0) + "~" + "Net")) {
                                double v2 = Double.parseDouble(LocalImdgHash.get(obvo.dgVo.HazardCodeId.get(0) + "~" + "Net").toString());
                                double v3 = Double.parseDouble(String.valueOf("0").trim());
                                v2 += v3;
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "Net", v2);
                            } else {
                                LocalImdgHash.put(obvo.dgVo.HazardCodeId.get(0) + "~" + "Net", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //For IMDG Report
                        try {
                            // IMDG List row built from the first hazard entry, with the weight in
                            // kg.
                            ArrayList LocalArrayImdg = new ArrayList();
                            // For IMDG Report Array
                            LocalArrayImdg = new ArrayList();
                            LocalArrayImdg.add("");
                            LocalArrayImdg.add(Stow_bay);
                            LocalArrayImdg.add(obvo.sStowNo);
                            LocalArrayImdg.add(obvo.sCntr);
                            LocalArrayImdg.add(Size);
                            LocalArrayImdg.add(obvo.sPol);
                            LocalArrayImdg.add(obvo.sPod);
                            LocalArrayImdg.add(vob.GWK);
                            LocalArrayImdg.add(obvo.sOpr);
                            LocalArrayImdg.add(obvo.dgVo.HazardCodeId.get(0));//IMDG Class
                            LocalArrayImdg.add(obvo.dgVo.UNDG.get(0));//UN Num
                            LocalArrayImdg.add(obvo.dgVo.HaSubPgNo.get(0));// Page no
                            LocalArrayImdg.add(obvo.dgVo.FlashPoint.get(0));//Flash Point
                            LocalArrayImdg.add(obvo.dgVo.PackGroup.get(0));//Pack Group
                            LocalArrayImdg.add(obvo.dgVo.EMS.get(0));// EMS No
                            LocalArrayImdg.add(obvo.dgVo.MFAG.get(0));//MFAG
                            LocalArrayImdg.add("");
                            gblIMDGList.add(LocalArrayImdg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A single DGVoDetails object is rewritten on each pass, so after the loop
                        // it holds what the last hazard index wrote: that entry's values when its
                        // bMain is "true", blanks otherwise. Each index must exist in every hazard
                        // list read here, because this loop has no inner try and an error ends the
                        // rebuild.
                        for (int ksize = 0; ksize < obvo.dgVo.HazardCodeId.size(); ksize++) {
                            if (ksize < obvo.dgVo.bMain.size() && obvo.dgVo.bMain.get(ksize).toString().trim().equalsIgnoreCase("true")) {
                                if (keyval == null) {
                                    Dgdet.Key = "";
                                } else {
                                    Dgdet.Key = keyval;
                                }
                                Dgdet.Row = i + 1;
                                if (obvo.sCntr == null) {
                                    Dgdet.containerno = "";
                                } else {
                                    Dgdet.containerno = obvo.sCntr;
                                }
                                if (obvo.sISO == null) {
                                    Dgdet.IS0 = "";
                                } else {
                                    Dgdet.IS0 = obvo.sISO;  /// Disp ISO
                                }
                                if (obvo.bHaz == false) {
                                    Dgdet.Ishaz = obvo.bHaz;
                                } else {
                                    Dgdet.Ishaz = obvo.bHaz;
                                }
                                if (obvo.dgVo.HazardCodeId.get(ksize) != null) {
                                    Dgdet.HazardCodeId = obvo.dgVo.HazardCodeId.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.UNDG.get(ksize) != null) {
                                    Dgdet.UNDG = obvo.dgVo.UNDG.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.DGRegulation.get(ksize) != null) {
                                    Dgdet.DGRegulation = obvo.dgVo.DGRegulation.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.HaSubPgNo.get(ksize) != null) {
                                    Dgdet.HaSubPgNo = obvo.dgVo.HaSubPgNo.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.FlashPoint.get(ksize) != null) {
                                    Dgdet.FlashPoint = obvo.dgVo.FlashPoint.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.MeaUnitQua.get(ksize) != null) {
                                    Dgdet.MeaUnitQua = obvo.dgVo.MeaUnitQua.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.PackGroup.get(ksize) != null) {
                                    Dgdet.PackGroup = obvo.dgVo.PackGroup.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.EMS.get(ksize) != null) {
                                    Dgdet.EMS = obvo.dgVo.EMS.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.MFAG.get(ksize) != null) {
                                    Dgdet.MFAG = obvo.dgVo.MFAG.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.HaIdUpper.get(ksize) != null) {
                                    Dgdet.HaIdUpper = obvo.dgVo.HaIdUpper.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.HaIdLower.get(ksize) != null) {
                                    Dgdet.HaIdLower = obvo.dgVo.HaIdLower.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.DGLM1.get(ksize) != null) {
                                    Dgdet.DGLM1 = obvo.dgVo.DGLM1.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.DGLM2.get(ksize) != null) {
                                    Dgdet.DGLM2 = obvo.dgVo.DGLM2.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.DGLM3.get(ksize) != null) {
                                    Dgdet.DGLM3 = obvo.dgVo.DGLM3.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.FTXBool.get(ksize) != null) {
                                    Dgdet.FTXBool = obvo.dgVo.FTXBool.get(ksize).toString().trim();
                                }
                                if (obvo.dgVo.TextSubQua.get(ksize) != null) {
                                    Dgdet.TextSubQua = obvo.dgVo.TextSubQua.get(ksize).toString().trim();
                                }
                                Dgdet.row_dg = j;
                                if (obvo.dgVo.IDdg.get(ksize) != null) {
                                    Dgdet.id_dg = obvo.dgVo.IDdg.get(ksize).toString().trim();
                                }
                            } else {
                                if (keyval == null) {
                                    Dgdet.Key = "";
                                } else {
                                    Dgdet.Key = keyval;
                                }
                                Dgdet.Row = i + 1;
                                if (obvo.sCntr == null) {
                                    Dgdet.containerno = "";
                                } else {
                                    Dgdet.containerno = obvo.sCntr;
                                }
                                if (obvo.sISO == null) {
                                    Dgdet.IS0 = "";
                                } else {
                                    Dgdet.IS0 = obvo.sISO;  /// Disp ISO
                                }
                                if (obvo.bHaz == false) {
                                    Dgdet.Ishaz = obvo.bHaz;
                                } else {
                                    Dgdet.Ishaz = obvo.bHaz;
                                }
                                Dgdet.HazardCodeId = "";
                                Dgdet.UNDG = "";
                                Dgdet.DGRegulation = "";
                                Dgdet.HaSubPgNo = "";
                                Dgdet.FlashPoint = "";
                                Dgdet.MeaUnitQua = "";
                                Dgdet.PackGroup = "";
                                Dgdet.EMS = "";
                                Dgdet.MFAG = "";
                                Dgdet.HaIdUpper = "";
                                Dgdet.HaIdLower = "";
                                Dgdet.DGLM1 = "";
                                Dgdet.DGLM2 = "";
                                Dgdet.DGLM3 = "";
                                Dgdet.FTXBool = "";
                                Dgdet.TextSubQua = "";
                                Dgdet.row_dg = j;

                            }
                        }
                        // One entry per hazardous unit, keyed by the unit key.
                        dgdetails.put(Dgdet.Key, Dgdet);
                        row_DG.add(Dgdet);
                    }
                    // i numbers grid rows from 1 after the existing count. j counts units from 0
                    // and ends up in rowVal and row_dg.
                    i++;
                    j++;
                }
            }
            try {
                ArrayList LocalSummaryList = new ArrayList();
                try {
                    ////Cts summary

                    ArrayList LocalSummaryCtsList = new ArrayList();
                    gblCntrTypeSummary = new ArrayList();
                    // Twenty fixed rows of seven cells: blank, label, full, empty, total, weight
                    // and average. Rows 0 to 3 are 20FT, 40FT, 45FT and Others, row 4 is the
                    // total, row 5 a blank spacer, and rows 6 to 19 the group types. Missing keys
                    // are written as 0 so the total row can parse them.
                    for (int ctsFor = 0; ctsFor < 20; ctsFor++) {

                        LocalSummaryCtsList = new ArrayList();
                        LocalSummaryCtsList.add("");
                        if (ctsFor == 0) {

                            LocalSummaryCtsList.add("20FT");
                            if (LocalCTSHash.get("20FT~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("20FT~Full").toString().trim());
                            } else {
                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("20FT~Full", 0);
                            }
                            if (LocalCTSHash.get("20FT~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("20FT~Empty").toString().trim());
                            } else {
                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("20FT~Empty", 0);
                            }
                            // Average weight per unit: 3 full and 1 empty with 60 t gives a total
                            // of 4.0 and an average of 15.0. A zero total gives 0 instead of
                            // dividing.
                            Double z = Double.parseDouble(LocalCTSHash.get("20FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("20FT~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("20FT~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("20FT~Wgt").toString().trim());
                            } else {
                                LocalCTSHash.put("20FT~Wgt", 0);
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 1) {
                            LocalSummaryCtsList.add("40FT");
                            if (LocalCTSHash.get("40FT~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("40FT~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("40FT~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("40FT~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("40FT~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("40FT~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            Double z = Double.parseDouble(LocalCTSHash.get("40FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("40FT~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("40FT~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("40FT~Wgt").toString().trim());
                            } else {
                                LocalCTSHash.put("40FT~Wgt", 0);
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 2) {
                            LocalSummaryCtsList.add("45FT");
                            if (LocalCTSHash.get("45FT~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("45FT~Full").toString().trim());
                            } else {
                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("45FT~Full", 0);
                            }
                            if (LocalCTSHash.get("45FT~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("45FT~Empty").toString().trim());
                            } else {
                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("45FT~Empty", 0);
                            }

                            Double z = Double.parseDouble(LocalCTSHash.get("45FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("45FT~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;

                            if (LocalCTSHash.get("45FT~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("45FT~Wgt").toString().trim());
                            } else {
                                LocalCTSHash.put("45FT~Wgt", 0);
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 3) {
                            LocalSummaryCtsList.add("Others");
                            if (LocalCTSHash.get("others~Full") != null) {

                                LocalSummaryCtsList.add(LocalCTSHash.get("others~Full").toString().trim());
                            } else {

                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("others~Full", 0);
                            }
                            if (LocalCTSHash.get("others~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("others~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("others~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }

                            double z = Double.parseDouble(LocalCTSHash.get("others~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("others~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("others~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("others~Wgt").toString().trim());
                            } else {
                                LocalCTSHash.put("others~Wgt", 0);
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add("0");
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 4) {
                            LocalSummaryCtsList.add("Total");
                            // Sums the four size rows, which together hold every unit once. The
                            // OOG, Class and group rows count the same units again and are not
                            // added.
                            double Full = Double.parseDouble(LocalCTSHash.get("20FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("40FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("45FT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("others~Full").toString().trim());
                            double MT = Double.parseDouble(LocalCTSHash.get("20FT~Empty").toString().trim()) + Double.parseDouble(LocalCTSHash.get("40FT~Empty").toString().trim()) + Double.parseDouble(LocalCTSHash.get("45FT~Empty").toString().trim()) + Double.parseDouble(LocalCTSHash.get("others~Empty").toString().trim());
                            double TTL = MT + Full;
                            double WGT = Double.parseDouble(LocalCTSHash.get("20FT~Wgt").toString().trim()) + Double.parseDouble(LocalCTSHash.get("40FT~Wgt").toString().trim()) + Double.parseDouble(LocalCTSHash.get("45FT~Wgt").toString().trim()) + Double.parseDouble(LocalCTSHash.get("others~Wgt").toString().trim());

                            LocalSummaryCtsList.add(Full); //Full
                            LocalSummaryCtsList.add(MT);// MT
                            LocalSummaryCtsList.add(MT + Full);// TTL
                            LocalSummaryCtsList.add(WGT);//WGT
                            if (TTL != 0) {
                                LocalSummaryCtsList.add(WGT / TTL);//WGT/TTL
                            } else {
                                LocalSummaryCtsList.add(0);//WGT/TTL
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 5) {
                            // Blank spacer row between the totals and the group rows.
                            LocalSummaryCtsList.add(" ");
                            LocalSummaryCtsList.add("");
                            LocalSummaryCtsList.add("");
                            LocalSummaryCtsList.add("");
                            LocalSummaryCtsList.add("");
                            LocalSummaryCtsList.add("");
                            LocalSummaryCtsList.add("");
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 6) {
                            // Group rows read "<code>~Full" style keys built from the ISO group
                            // type; HighCube reads "HC". Their weight keys get no default because
                            // the total row does not read them.
                            LocalSummaryCtsList.add("HighCube");
                            if (LocalCTSHash.get("HC~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("HC~Full").toString().trim());
                            } else {
                                LocalSummaryCtsList.add("0");
                                LocalCTSHash.put("HC~Full", 0);
                            }
                            if (LocalCTSHash.get("HC~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("HC~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("HC~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }

                            double z = Double.parseDouble(LocalCTSHash.get("HC~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("HC~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("HC~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("HC~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add("0");
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 7) {
                            LocalSummaryCtsList.add("OOG");
                            if (LocalCTSHash.get("OOG~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("OOG~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("OOG~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("OOG~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("OOG~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("OOG~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("OOG~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("OOG~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("OOG~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("OOG~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);

                        } else if (ctsFor == 8) {
                            LocalSummaryCtsList.add("Class");
                            if (LocalCTSHash.get("DG~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("DG~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("DG~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("DG~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("DG~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("DG~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("DG~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("DG~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("DG~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("DG~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }

                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 9) {
                            LocalSummaryCtsList.add("BReak Bulk");
                            if (LocalCTSHash.get("BB~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BB~Full").toString().trim());
                            } else {

                                LocalCTSHash.put("BB~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("BB~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BB~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("BB~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("BB~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("BB~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("BB~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("BB~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 10) {
                            LocalSummaryCtsList.add("GP-General");
                            if (LocalCTSHash.get("GP~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("GP~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("GP~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("GP~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("GP~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("GP~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("GP~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("GP~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("GP~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("GP~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 11) {
                            LocalSummaryCtsList.add("VH-Ventilated");
                            if (LocalCTSHash.get("VH~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("VH~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("VH~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("VH~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("VH~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("VH~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("VH~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("VH~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("VH~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("VH~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 12) {
                            LocalSummaryCtsList.add("BK-Bulk");
                            if (LocalCTSHash.get("BK~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BK~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("BK~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("BK~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BK~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("BK~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("BK~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("BK~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("BK~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("BK~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 13) {

                            LocalSummaryCtsList.add("BU-Bulk");
                            if (LocalCTSHash.get("BU~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BU~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("BU~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("BU~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("BU~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("BU~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("BU~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("BU~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("BU~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("BU~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 14) {
                            LocalSummaryCtsList.add("RF-Reefer");
                            if (LocalCTSHash.get("RF~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("RF~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("RF~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("RF~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("RF~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("RF~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("RF~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("RF~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("RF~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("RF~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 15) {
                            LocalSummaryCtsList.add("UT-Open top");
                            if (LocalCTSHash.get("UT~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("UT~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("UT~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("UT~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("UT~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("UT~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("UT~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("UT~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("UT~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("UT~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 16) {
                            LocalSummaryCtsList.add("FL-Flat");
                            if (LocalCTSHash.get("FL~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("FL~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("FL~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("FL~Empty") != null) {

                                LocalSummaryCtsList.add(LocalCTSHash.get("FL~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("FL~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("FL~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("FL~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("FL~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("FL~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 17) {
                            LocalSummaryCtsList.add("PL-Platinum");
                            if (LocalCTSHash.get("PL~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("PL~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("PL~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("PL~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("PL~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("PL~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("PL~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("PL~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("PL~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("PL~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 18) {
                            LocalSummaryCtsList.add("TK-Tank");
                            if (LocalCTSHash.get("TK~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("TK~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("TK~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("TK~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("TK~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("TK~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("TK~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("TK~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("TK~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("TK~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        } else if (ctsFor == 19) {
                            LocalSummaryCtsList.add("SN-Unassigned");
                            if (LocalCTSHash.get("SN~Full") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("SN~Full").toString().trim());
                            } else {
                                LocalCTSHash.put("SN~Full", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            if (LocalCTSHash.get("SN~Empty") != null) {
                                LocalSummaryCtsList.add(LocalCTSHash.get("SN~Empty").toString().trim());
                            } else {
                                LocalCTSHash.put("SN~Empty", 0);
                                LocalSummaryCtsList.add("0");
                            }
                            double z = Double.parseDouble(LocalCTSHash.get("SN~Full").toString().trim()) + Double.parseDouble(LocalCTSHash.get("SN~Empty").toString().trim());
                            LocalSummaryCtsList.add(z);
                            double w = 0;
                            if (LocalCTSHash.get("SN~Wgt") != null) {
                                w = Double.parseDouble(LocalCTSHash.get("SN~Wgt").toString().trim());
                            }
                            LocalSummaryCtsList.add(w);
                            if (z != 0) {
                                LocalSummaryCtsList.add(w / z);
                            } else {
                                LocalSummaryCtsList.add(0);
                            }
                            gblCntrTypeSummary.add(LocalSummaryCtsList);
                        }
                    }
                    System.out.println("GblCts==========>" + gblCntrTypeSummary.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    System.out.println("OprLocalHash ====>" + OprLocalHash);
                    String str = "N";
                    GblOperSummary = new ArrayList();
                    // Every load port is paired with every operator, and a row is kept only if one
                    // of its four buckets has a count. Missing buckets are stored as "0" so the
                    // totals below can parse all four. Cells: blank, port, operator, count and
                    // weight for 20F, 20E, 40F and 40E, then units, slots and weight.
                    for (int cargo = 0; cargo < CarSummGblList.size(); cargo++) {
                        for (int opr = 0; opr < OprSummGblList.size(); opr++) {
                            str = "N";
                            LocalSummaryList = new ArrayList();
                            LocalSummaryList.add("");
                            LocalSummaryList.add(CarSummGblList.get(cargo).toString().trim());
                            LocalSummaryList.add(OprSummGblList.get(opr).toString().trim());
                            //20F
                            if (OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F") != null) {
                                str = "Y";
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F").toString().trim());
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F" + "~" + "Wgt").toString().trim());
                            } else {
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F", "0");
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F" + "~" + "Wgt", "0");
                                LocalSummaryList.add("0");
                                LocalSummaryList.add("0");
                            }
                            //20E
                            if (OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E") != null) {
                                str = "Y";
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E").toString().trim());
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E" + "~" + "Wgt").toString().trim());
                            } else {
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E", "0");
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E" + "~" + "Wgt", "0");
                                LocalSummaryList.add("0");
                                LocalSummaryList.add("0");
                            }

                            //40F
                            if (OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F") != null) {
                                str = "Y";
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F"));
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F" + "~" + "Wgt"));
                            } else {
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F", "0");
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F" + "~" + "Wgt", "0");
                                LocalSummaryList.add("0");
                                LocalSummaryList.add("0");
                            }
                            //40E
                            if (OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E") != null) {
                                str = "Y";
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E").toString().trim());
                                LocalSummaryList.add(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E" + "~" + "Wgt").toString().trim());
                            } else {
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E", "0");
                                OprLocalHash.put(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E" + "~" + "Wgt", "0");
                                LocalSummaryList.add("0");
                                LocalSummaryList.add("0");
                            }
                            int cntr = 0;
                            int slot = 0;
                            double weighht = 0.0;
                            // Units add the four counts. Slots count 20' units once and 40' units
                            // twice. Example: 3 x 20F and 2 x 40E give 5 units and 7 slots.
                            try {
                                //Total CNTR 

                                cntr = Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E").toString().trim())
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F").toString().trim())
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E").toString().trim())
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F").toString().trim());

                                //Total SlotUsage 
                                slot = Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E").toString().trim())
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F").toString().trim())
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E").toString().trim()) * 2
                                        + Integer.parseInt(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F").toString().trim()) * 2;

                                //Total Weights
                                weighht = Double.parseDouble(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20E" + "~" + "Wgt").toString().trim())
                                        + Double.parseDouble(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "20F" + "~" + "Wgt").toString().trim())
                                        + Double.parseDouble(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40E" + "~" + "Wgt").toString().trim())
                                        + Double.parseDouble(OprLocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + OprSummGblList.get(opr).toString().trim() + "~" + "40F" + "~" + "Wgt").toString().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LocalSummaryList.add(cntr);
                            LocalSummaryList.add(slot);
                            LocalSummaryList.add(weighht);
                            if ("Y".toString().trim().equalsIgnoreCase(str)) {
                                GblOperSummary.add(LocalSummaryList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ///imdg summary
                try {
                    ArrayList LocalSummaryImdgList = new ArrayList();
                    GblImdg = new ArrayList();
                    // One row per class in first-seen order. Gross and Net are read without a null
                    // check, so every listed class needs both keys.
                    for (int imdgFor = 0; imdgFor < ImdgGblList.size(); imdgFor++) {
                        LocalSummaryImdgList = new ArrayList();
                        LocalSummaryImdgList.add("");
                        LocalSummaryImdgList.add(ImdgGblList.get(imdgFor).toString().trim());
                        if (LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "20") != null) {
                            LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "20").toString().trim());
                        } else {
                            LocalSummaryImdgList.add("0");
                        }
                        if (LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "40") != null) {
                            LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "40").toString().trim());
                        } else {
                            LocalSummaryImdgList.add("0");
                        }
                        LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "Gross").toString().trim());
                        LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "Net").toString().trim());
                        LocalSummaryImdgList.add("0");
                        LocalSummaryImdgList.add("0");
                        LocalSummaryImdgList.add("0");
                        LocalSummaryImdgList.add("0");
                        if (LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "20") != null) {
                            LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "20").toString().trim());
                        } else {
                            LocalSummaryImdgList.add("0");
                        }
                        if (LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "40") != null) {
                            LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "40").toString().trim());
                        } else {
                            LocalSummaryImdgList.add("0");
                        }
                        LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "Gross").toString().trim());
                        LocalSummaryImdgList.add(LocalImdgHash.get(ImdgGblList.get(imdgFor).toString().trim() + "~" + "Net").toString().trim());
                        GblImdg.add(LocalSummaryImdgList);
                    }
                } catch (Exception e) {
                    System.out.println("Exception in global assigning to Imdg " + e);
                    e.printStackTrace();
                }
                try {
                    GblCargoSummary = new ArrayList();
                    // One row per load port: units, TEU, total kg, reefer, dry, hazardous, full,
                    // empty, 40' count and weight, 20' count and weight, break-bulk units and
                    // weight. Missing values show "0".
                    for (int cargo = 0; cargo < CarSummGblList.size(); cargo++) {
                        LocalSummaryList = new ArrayList();
                        LocalSummaryList.add("");
                        LocalSummaryList.add(CarSummGblList.get(cargo).toString().trim());
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Units") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Units").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "TEU") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "TEU").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Total Weight") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Total Weight").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "RF") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "RF").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Dry") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Dry").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Class") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Class").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Full") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "Full").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "MT") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "MT").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "40'") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "40'").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "40'-Weight") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "40'-Weight").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "20'") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "20'").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "20'-Weight") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "20'-Weight").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "BB Units") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "BB Units").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        if (LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "BB-Weight") != null) {
                            LocalSummaryList.add(LocalHash.get(CarSummGblList.get(cargo).toString().trim() + "~" + "BB-Weight").toString().trim());
                        }else{
                            LocalSummaryList.add("0");
                        }
                        GblCargoSummary.add(LocalSummaryList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                System.out.println("Exception in global assigning to Cargo Summary" + e);
                e.printStackTrace();
            }

            // All grid rows are appended in one call. The model listener added in setTreeTable
            // then refreshes the status bar.
            MainGridmodel.addRows(row_Main);
            row_VGM = new ArrayList();
            // row_VGM takes the reader's VGM list. After Clear, HashMain has no "Array" entry and
            // this is null.
            row_VGM = (ArrayList) HashMain.get("Array");

            try{ 
            obvo = null;
            Dgdet = null;
            vob4=null;
            vob=null;
            } catch(Exception e) {
            e.printStackTrace();
            }

        } catch (Exception e) {
            // Reached when an error escapes the per-unit guards. Rows built so far are not added
            // to the model, and the progress threads are stopped.
            e.printStackTrace();
            StopThread();
            thread_load.stop();
        } finally {
            try {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes sure a baplie_home.properties file exists in the user's home folder. When it is
     * missing, the user is told, picks any file, and that file's folder is stored under
     * baplie_home; cancelling ends the program. The file is then read, and when it has a
     * baplie_home key homeDirPath is set to the fixed work-file name. It returns the chooser
     * result, or 0 when the file already existed.
     */
    private int checkFile() throws IOException {
        int retVal = 0;
        try {
            String Windows_path = System.getProperty("user.home");
            String LocalPath1 = Windows_path + File.separator + "baplie_home.properties";
            //Creating a File object
            File f = new File(LocalPath1);
            if (!f.exists()) {

                JOptionPane.showMessageDialog(this, "BAPLIE home path is not configured. Please choose the BAPLIE File location", getTitle().trim(), JOptionPane.WARNING_MESSAGE);
                File fcheck = null;

                retVal = jFileChooser1.showOpenDialog(this);
                if (retVal == jFileChooser1.APPROVE_OPTION) {
                    fcheck = jFileChooser1.getSelectedFile();
                    Properties properties = new Properties();
                    properties.setProperty("baplie_home", fcheck.getParent());
                    File file = new File(LocalPath1);
                    FileOutputStream fileOut = new FileOutputStream(file);
                    properties.store(fileOut, "BAPLIE Home property file settings");
                    fileOut.close();
                } else {
                    System.exit(0);
                }

            }
            // Reads the property file whether it was just written or already there.
            LocalPath1 = (System.getProperty("user.home") + File.separator + "baplie_home.properties");
            //Creating a File object
            f = new File(LocalPath1);
            FileInputStream fileInput = new FileInputStream(f);
            Properties properties = new Properties();
            //loading properties from properties file
            properties.load(fileInput);
            //closing the fileinput
            fileInput.close();
            Enumeration enuKeys = properties.keys();
            while (enuKeys.hasMoreElements()) {
                String key = (String) enuKeys.nextElement();
                String value = properties.getProperty(key);
                System.out.println("========>" + key + "~ " + value);
                String RegisterPath = "";
                if ((key != null) && (key.length() > 0) && (key.trim().equalsIgnoreCase("baplie_home"))) {
                    RegisterPath = "LrpBaplie.EDI";
                    homeDirPath = RegisterPath;
                }
            }
            System.out.println("Modified homeDirPath ==> " + homeDirPath);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }

    // This Function is used to create the GUI
    private void createGUI() {

        try {
            // Relative work-file name, resolved against the process's working directory. Both load
            // paths write the copy here.
            homeDirPath = "LrpBaplie.EDI";

            prgBar.setVisible(false);
            btnLoadbaplie.setEnabled(true);

            // Builds the model chain and replaces the grid before anything can load or rebuild.
            setTreeTable();

            // The fixed date string is parsed by the Date(String) constructor. Once the current
            // time is past it, the expiry notice is shown and load, clear and export are disabled.
            Date Expired = new Date("30/11/2016 23:59");
            if (Expired.before(new Date())) {
                checkingLicenseExpiry();
            }


            try {


                // Icons come from the classpath. A missing resource throws inside this try and
                // leaves the later icons unset without stopping start-up.
                btnLoadbaplie.setIcon(new ImageIcon(getClass().getResource("/obvetia/baplieviewer/images/load.gif")));
                btnHelp.setIcon(new ImageIcon(getClass().getResource("/obvetia/baplieviewer/images/help.gif")));
                lblImage.setIcon(new ImageIcon(getClass().getResource("/obvetia/baplieviewer/images/svm_help.gif")));
                btnNew.setIcon(new ImageIcon(getClass().getResource("/obvetia/baplieviewer/images/new.gif")));
                btnExport.setIcon(new ImageIcon(getClass().getResource("/obvetia/baplieviewer/images/export.png")));

                this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/obvetia/baplieviewer/images/svmlog.png")));

            } catch (Exception e) {
                e.printStackTrace();
            }
            this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            // The text before the first '-' of each entry is the unit token used by loadGrid,
            // setTotalCost and the export. Adding the first entry selects it, which can already
            // fire the unit handler.
            cmbUnits.addItem("T - Tonne");
            cmbUnits.addItem("CWT(UK) - Long hundredweight");
            cmbUnits.addItem("CWT(US) - Short hundredweight");
            cmbUnits.addItem("TON(UK) - Long ton");
            cmbUnits.addItem("TON(US) - Short ton");
            cmbUnits.addItem("ST(UK) - Stone");

            // Loads the lookup and remap tables last. An exception from the remap files ends
            // readBinary and is printed by the catch here.
            readBinary();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a warning (message type 2) and disables load, clear, export and the export checkbox.
     */
    private void checkingLicenseExpiry() {
        try {
            JOptionPane.showMessageDialog(this, "Licensing for this product has expired. \n\n Please contact 'support@helpdesk.example' for more details", this.getTitle(),2);
            btnLoadbaplie.setEnabled(false);
            btnNew.setEnabled(false);
            btnExport.setEnabled(false);
            ExportwithAllTab.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads six lookup files from LocalPath. Each file is a sequence of writeUTF records (a
     * two-byte length, then modified UTF-8), read while available() reports bytes. Every record is
     * split into fields and stored in a keyed table plus a row list for the mapping dialogs. The
     * first three files have their own try blocks, so a missing or short file only leaves its
     * table partly filled. The remap files do not, so a failure there skips the rest and throws to
     * createGUI.
     */
    private void readBinary() throws FileNotFoundException, IOException {
        String y = "";
        ArrayList row = new ArrayList();
        ArrayList ISOLocal = new ArrayList();

        ISORemapArray = new ArrayList();
        PortRemapArray = new ArrayList();
        OprRemapArray = new ArrayList();
        HashISO  = new Hashtable();;
        HashSlotLost = new Hashtable();;
        HashPorts = new Hashtable();
        DataInputStream input = null;
        int i = 0;
        try {
            input = new DataInputStream(new FileInputStream(LocalPath + "Slot loss mapping.Dat"));
            while (input.available() > 0) {
                y = input.readUTF();
                // split with limit -1 keeps trailing empty fields, so "K~1~~~" still has five
                // parts. Example: "K~a~b~c~d" maps K-20-1 to a, K-40-1 to b, K-20-2 to c and
                // K-40-2 to d.
                String parts[] = y.trim().split("~", -1);
                HashSlotLost.put(parts[0].trim() + "-20-1", parts[1]);
                HashSlotLost.put(parts[0].trim() + "-40-1", parts[2]);
                HashSlotLost.put(parts[0].trim() + "-20-2", parts[3]);
                HashSlotLost.put(parts[0].trim() + "-40-2", parts[4]);
                row = new ArrayList();
                row.add("");
                row.add(parts[0]);
                row.add(parts[1]);
                row.add(parts[2]);
                row.add(parts[3]);
                row.add(parts[4]);
                SlotLostArray.add(row);
                i++;
            }
            input.close();
            System.out.println(" HashSlotLost size is:" + HashSlotLost.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HashISO = new Hashtable();
            input = new DataInputStream(new FileInputStream(LocalPath + "ISO.Dat"));
            i = 0;
            while (input.available() > 0) {
                
                                   row = new ArrayList();

                y = input.readUTF();
                // Eight fields per ISO record, giving the code keys "-1" to "-7". loadGrid reads
                // "-1" as the size value compared with "20", "40" and "45", and "-2" as the group
                // type. A record with fewer fields throws after its first keys are stored and ends
                // the ISO file read.
                String parts[] = y.trim().split("~", -1);
                
                HashISO.put(parts[0].concat("-1"), parts[1]);
                HashISO.put(parts[0].concat("-2"), parts[2]);
                HashISO.put(parts[0].concat("-3"), parts[3]);
                HashISO.put(parts[0].concat("-4"), parts[4]);
                HashISO.put(parts[0].concat("-5"), parts[5]);
                HashISO.put(parts[0].concat("-6"), parts[6]);
                HashISO.put(parts[0].concat("-7"), parts[7]);
                i++;
                row.add("");
                row.add(parts[0]);
                row.add(parts[1]);
                row.add(parts[2]);
                row.add(parts[3]);
                row.add(parts[4]);
                row.add(parts[5]);
                row.add(parts[6]);
                row.add(parts[7]);
                ISOArray.add(row);
            }
            input.close();
            System.out.println(" HashISO size is:" + HashISO.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            HashPorts = new Hashtable();
            input = new DataInputStream(new FileInputStream(LocalPath + "Ports.Dat"));
            i = 0;

            while (input.available() > 0) {
                y = input.readUTF();
                // Port records are "code=name". split without a limit drops trailing empty parts,
                // so a record with no name throws and ends the port file read.
                String parts[] = y.trim().split("=");
                HashPorts.put(parts[0], parts[1]);
                i++;
                row = new ArrayList();
                row.add("");
                row.add(parts[0]);
                row.add(parts[1]);
                PortsArray.add(row);
            }
            input.close();
            System.out.println(" HashPorts size is:" + HashPorts.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("inside  ISO-Remap READ");
        HashISORemap = new Hashtable();
        input = new DataInputStream(new FileInputStream(LocalPath + "ISO-Remap.Dat"));
        while (input.available() > 0) {
            y = input.readUTF();
            String[] parts = y.toString().trim().split("~", -1);

            // Remap records are "code~replacement~second". loadGrid swaps a code for its "-1"
            // value, and the row list shows all three fields in the dialog.
            HashISORemap.put(parts[0].concat("-1"), parts[1]);
            HashISORemap.put(parts[0].concat("-2"), parts[2]);

            ISOLocal = new ArrayList();
            ISOLocal.add(" ");
            ISOLocal.add(parts[0]);
            ISOLocal.add(parts[1]);
            ISOLocal.add(parts[2]);
            ISORemapArray.add(ISOLocal);

        }

        input.close();
        System.out.println("inside  Port-Remap READ");
        HashPortRemap = new Hashtable();
        input = new DataInputStream(new FileInputStream(LocalPath + "Port-Remap.Dat"));

        while (input.available() > 0) {
            y = input.readUTF();
            String[] parts = y.toString().trim().split("~", -1);



            HashPortRemap.put(parts[0].concat("-1"), parts[1]);
            HashPortRemap.put(parts[0].concat("-2"), parts[2]);

            ISOLocal = new ArrayList();
            ISOLocal.add(" ");
            ISOLocal.add(parts[0]);
            ISOLocal.add(parts[1]);
            ISOLocal.add(parts[2]);
            PortRemapArray.add(ISOLocal);

        }
        input.close();
        System.out.println("inside  Optr-Remap READ");
        HashOprRemap = new Hashtable();
        input = new DataInputStream(new FileInputStream(LocalPath + "Operator-Remap.Dat"));
        while (input.available() > 0) {
            y = input.readUTF();
            String[] parts = y.toString().trim().split("~", -1);

            HashOprRemap.put(parts[0].concat("-1"), parts[1]);
            HashOprRemap.put(parts[0].concat("-2"), parts[2]);
            ISOLocal = new ArrayList();
            ISOLocal.add(" ");
            ISOLocal.add(parts[0]);
            ISOLocal.add(parts[1]);
            ISOLocal.add(parts[2]);
            OprRemapArray.add(ISOLocal);
        }
        input.close();

    }

    /**
     * Builds the grid: list model, filter, sort and tree models stacked in that order, a new
     * TreeTable on the top model, the aggregate style, column widths, the filter header, the
     * numbered row header, and the listeners that keep the status bar current. It replaces the
     * TreeTable created in initComponents, so settings made there on the earlier instance do not
     * carry over.
     */
    private void setTreeTable() {
        ListTableModel otm = new Mainmodel();

        ltm1 = otm;
        ftm1 = new FilterTableModel(ltm1);
        stm = new SortTableModel(ftm1);


        sortTableModel = stm;
        MainGridmodel = new TreeTableModel(stm);
        MainGrid = new TreeTable();
        MainGrid.setModel(MainGridmodel);
        advScroll.setViewportView(MainGrid);
        // Lets the sort model react to clicks on this grid's header.
        stm.setHeader(MainGrid.getTableHeader());
        MainGrid.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainGrid_mouseclick(evt);
            }
        });
        if (MainGrid instanceof AdvancedJTable) {
            ((AdvancedJTable) MainGrid).getSpanDrawer().getSpanModel();
        }


        Style s = new AggregateStyle_main(MainGrid); /* Apply the aggregate style */
        ((AdvancedJTable) MainGrid).getStyleModel().addStyle(s);


        MainGrid.setColumnSelectionAllowed(false);
        MainGrid.setRowSelectionAllowed(true);

        // Width 0 with minimum and maximum 0 hides columns 0 to 2, 17 to 21 and 34 to 39 while
        // keeping them in place. Header reordering is turned off below, so the column indexes used
        // by setTotalCost and Container Data stay equal to model indexes.
        ColumnSize(0, 0, 0, 0);
        ColumnSize(1, 0, 0, 0);
        ColumnSize(2, 0, 0, 0);
   
        ColSize(3, 100);
        ColSize(4, 120);
        // Sets 100 for every column from 5 to 39; the calls after the loop override selected
        // columns. ColSize ignores indexes the model lacks.
        for (int i = 5; i < 40; i++) {
            ColSize(i, 100);
        }
        ColSize(14, 130);
        ColSize(15, 150);
        ColSize(8, 120);
        ColSize(10, 120);
        
        ColumnSize(17, 0, 0, 0);
        
        ColumnSize(18, 0, 0, 0);
        ColumnSize(19, 0, 0, 0);
        ColumnSize(20, 0, 0, 0);
        ColumnSize(21, 0, 0, 0);
        
        ColSize(32, 200);
        ColSize(33, 180);
          ColumnSize(34, 0, 0, 0);
        ColumnSize(35, 0, 0, 0);
        ColumnSize(36, 0, 0, 0);
        ColumnSize(37, 0, 0, 0);
        ColumnSize(38, 0, 0, 0);
        ColumnSize(39, 0, 0, 0);
       
        TableCellRenderer nr = MainGrid.getDefaultRenderer(Number.class);
        if (nr instanceof NumberRenderer) {
            ((NumberRenderer) nr).setNumberFormat(null);
        }
        if (MainGrid instanceof AdvancedJTable) {
            ((AdvancedJTable) MainGrid).setFont(new Font("Verdana", Font.PLAIN, 10));
        }

        ft = new CustomPopupFilterHeaderModel();
        ft.setTableHeader((FilterTableHeader) MainGrid.getTableHeader());
        ft.attachToTable(MainGrid);
        // Keeps the column order fixed. setTotalCost reads columns 6, 9, 11 and 12, and Container
        // Data reads column 4, by position.
        MainGrid.getTableHeader().setReorderingAllowed(false);

        // TABLE AUTO RESIZE SET TO OFF
        MainGrid.setAutoResizeMode((MainGrid.getModel().getColumnCount() > MainGrid.getColumnModel().getTotalColumnWidth())
                ? JTable.AUTO_RESIZE_OFF : JTable.AUTO_RESIZE_OFF);
        AdvancedJTable table = null;
        if (MainGrid instanceof AdvancedJTable) {
            table = (AdvancedJTable) MainGrid;
        }


        // Row header titled "S.No", 80 px wide. The renderer below numbers rows by display
        // position (index + 1), not by the stored row number, so numbering starts at 1 again after
        // sorting or filtering.
        ListRowHeader lrh = (ListRowHeader) ((AdvancedJTable) MainGrid).getRowHeader().getView();
        lrh.setName("S.No");
        lrh.setFixedCellWidth(80);
        table.setShowRowHeader(true);
        if (MainGrid instanceof AdvancedJTable) {
            ListRowHeader rh = (ListRowHeader) ((AdvancedJTable) MainGrid).getRowHeader();
            DefaultListRowHeaderRenderer d = new DefaultListRowHeaderRenderer() {

                public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);


                    ((JButton) c).setText((index + 1) + "");

                    return c;
                }
            };
            rh.setCellRenderer(d);
        }
        // end row header
        FilterModel model = ft.getFilterModel();
        // Recomputes the status bar each time a filter is applied.
        model.addFilterModelListener(new FilterModelListener() {

            public void applyFilter(FilterModelEvent filterModelEvent) {

                setTotalCost();

            }
        });


        for (int i = 0; i < MainGridmodel.getColumnCount(); i++) {
            MainGrid.getColumnModel().getColumn(i).setHeaderRenderer(new Renderer());
        }

        // Recomputes the status bar after any model change, such as rows added by loadGrid or
        // removed by Clear.
        MainGridmodel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent evt) {
                setTotalCost();

            }
        });


    }

    /**
     * Sets only the preferred width. An index the model lacks throws, and the error is printed and
     * ignored.
     */
    private void ColSize(int col, int per) {
        try {
            MainGrid.getColumnModel().getColumn(col).setPreferredWidth(per);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets preferred, minimum and maximum width. Passing zeros for all three hides the column.
     */
    private void ColumnSize(int col, int per, int min, int max) {
        try {
            MainGrid.getColumnModel().getColumn(col).setPreferredWidth(per);
            MainGrid.getColumnModel().getColumn(col).setMinWidth(min);
            MainGrid.getColumnModel().getColumn(col).setMaxWidth(max);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void MainGrid_mouseclick(java.awt.event.MouseEvent evt) {





    }

    /**
     * Stops the prgRunning thread, resets the bar to value 0 with range 0 to 0, and hides it. The
     * load paths set the maximum back to 1000 before the bar is shown again.
     */
    private void StopThread() {
        try {
            if (prg_thread != null) {
                prg_thread.stop();

            }
            prgBar.setValue(0);
            prgBar.setMaximum(0);

            prgBar.setMinimum(0);
            prgBar.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputes the status bar from the rows the grid shows now: the record count, the total from
     * the last load, the kg weight from column 9, the converted weight from column 11, TEUs from
     * the type in column 6, and the number of distinct values in column 12. It runs on every model
     * or filter change.
     */
    public void setTotalCost() {

        String[] Strunit = null;
        // Grouped two-decimal format: 1234567.5 prints as "1,234,567.50".
        DecimalFormat dfmNew = new DecimalFormat("#,###,##0.00");
        HashSet set = new HashSet();
        try {
            Strunit = cmbUnits.getSelectedItem().toString().trim().split("-");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
         double fWeight = 0.0;
            double tWeight = 0.0;
         
            String TYPE = "";
            String FirstType = "";
         
            int Teus = 0;

            // The loop takes its row count from the top model and reads each cell from the grid at
            // the same row index.
            for (int i = 0; i < MainGridmodel.getRowCount(); i++) {
                try {
                   
                    
                    // Distinct trimmed values of column 12 give the "Ports" count. A parse failure
                    // in column 9 also skips column 11 for that row, since both sit in one try.
                    set.add(MainGrid.getValueAt(i, 12).toString().trim());

 fWeight = fWeight + Double.parseDouble(MainGrid.getValueAt(i, 9).toString().trim());
                    tWeight = tWeight + Double.parseDouble(MainGrid.getValueAt(i, 11).toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // TEU count: "40" or "45" in column 6 adds 2, any other non-blank value adds 1,
                    // and a blank or null cell adds none. For example, "20", "40" and "" give 3.
                    TYPE = MainGrid.getValueAt(i, 6).toString().trim();


                    // A null cell throws at toString before this test, and the catch below adds no
                    // TEU for it.
                    if ((TYPE!=null)&&(TYPE.toString().trim().length()>0)) {
                    try {
                        
                            if (TYPE.toString().trim().length()==0) {
                                Teus = Teus + 1;
                            } else if ((TYPE.toString().trim().length()>0)&&(TYPE.toString().trim().equalsIgnoreCase("40") || TYPE.toString().trim().equalsIgnoreCase("45"))) {
                                Teus = Teus + 2;
                            } else {
                                Teus = Teus + 1;
                            }
                        } catch (Exception e) {
                            Teus = Teus + 1;
                            e.printStackTrace();
                        }

                    }

                  

                } catch (Exception e) {
                    e.printStackTrace();
                }
          

            }

          
       
         // Records is the current row count, while From keeps ttlContainers from the load, so a
         // filter can show "Records : 12" against "From : 40".
         filterRow.setText(String.valueOf("Records : " + MainGridmodel.getRowCount()));
            ttlRow.setText(String.valueOf("From : " + ttlContainers));
            Weight.setText(String.valueOf("Weight: " + dfmNew.format(fWeight) + " (kg)"));
            try {
                // Uses the trimmed unit token, e.g. "Weight: 25.00 (T)".
                Weight_unit.setText(String.valueOf("Weight: " + dfmNew.format(tWeight) + " (" + Strunit[0].toString().trim() + ")"));
            } catch (Exception e) {
                e.printStackTrace();
            }
     

            filterTEUS.setText(String.valueOf("TEUS : " + Teus));
  filterPort.setText(String.valueOf("Ports : " + set.size()));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

 

    /**
     * Empties only the grid model, ahead of a rebuild. HashLoad and the lookup tables stay, so
     * loadGrid can refill the grid from them.
     */
    private void Clear_part() {
        try {
            if (MainGridmodel != null) {
                MainGridmodel.clear();
            }

            try {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void cmbUnitsActionPerformed(java.awt.event.ActionEvent evt) {
    }

   


    /**
     * Opens a fixed web address in the default browser through java.awt.Desktop. Failures, such as
     * missing browse support, are printed.
     */
    private void Go_Web() {
        try {
            String url = "http://www.vendor.example";
            Desktop.getDesktop().browse(URI.create(url));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void btnLoadbaplie1ActionPerformed(java.awt.event.ActionEvent evt) {
        this.Go_Web();
    }

 private void ExportwithAllTabActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Same sequence as File > Open: reset the total, clear the view, lock the controls, and start
     * the chooser and loader through getPort_Iso_OprThread.
     */
    private void btnLoadbaplieActionPerformed(java.awt.event.ActionEvent evt) {

        try {
           ttlContainers = 0;
            Clear();

            setEnable_All(false);
            threadType = "load";
            getPort_Iso_OprThread();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets the view. The lookup tables read at start-up are kept.
     */
    private void btnNewActionPerformed(java.awt.event.ActionEvent evt) {

        Clear();
    }

    /**
     * Centres the help dialog for a 700 x 300 box: on a 1366 x 768 screen it opens at (333, 234).
     */
    private void btnHelpActionPerformed(java.awt.event.ActionEvent evt) {

        JdlgHelp help = new JdlgHelp(this, true);
        try {
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            help.setLocation((dim.width - 700) / 2, (dim.height - 300) / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        help.show(true);

    }

   

	/**
	 * Container Data: shows the 27-row sheet for the selected row, found by the container number
	 * in grid column 4. Nothing opens when no row is selected. A number with no sheet, such as one
	 * whose hazard list was empty, passes null to the dialog.
	 */
	private void jMenuItem16ActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			String ModuleId = "Container-Data";
			ArrayList Array = new ArrayList();
			int row = MainGrid.getSelectedRow();
			if ((MainGrid != null) & (MainGrid.getRowCount() > 0)) {
				if (row > -1) {
					Array = (ArrayList) HashContainerData.get(MainGrid.getValueAt(row, 4).toString().trim());
					ReportJDlg fJdlg = new ReportJDlg(this, true, Array, ModuleId);
					try {
						Toolkit.getDefaultToolkit().getScreenSize();
						fJdlg.setLocation(100, 100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					fJdlg.show(true);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * File > New does the same as the Clear button.
	 */
	private void jMenuItem24ActionPerformed(java.awt.event.ActionEvent evt) {
		Clear();
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(final String args[]) {
		// With a non-empty first argument, the frame is built with that path and loads it at once;
		// otherwise an empty frame opens. Both are created on the event thread.
		if ((args != null) && (args.length > 0) && (args[0] != null) && ((args[0]).length() > 0)) {
			final String FileName = args[0].trim();
			System.out.println("FileName is ===> +" + FileName);

			// An argument made only of spaces passes the first test but trims to empty here, and
			// then no frame is created.
			if (FileName.length() > 0) {
				try {
					java.awt.EventQueue.invokeLater(new Runnable() {
						public void run() {
							new MainFrame(FileName).setVisible(true);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			java.awt.EventQueue.invokeLater(new Runnable() {
				public void run() {
					new MainFrame().setVisible(true);
				}
			});
		}
	}
}
