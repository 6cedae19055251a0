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
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import obvetia.baplieviewer.client.grid.AggregateStyle_main;
import obvetia.baplieviewer.client.grid.Mainmodel;
import obvetia.baplieviewer.client.grid.Renderer;

/**
 * Main window. It builds the tree-table grid, loads the lookup tables from the .Dat files, and
 * keeps the footer labels (records, weights, TEUs, ports) in step with the rows the grid currently
 * shows.
 */
public class MainFrame extends javax.swing.JFrame {

     SortTableModel sortTableModel;
    ListTableModel MainGridmodel;
    ListTableModel ltm1;
    FilterTableModel ftm1;
    SortTableModel stm;
    private CustomPopupFilterHeaderModel ft;
    private File file;
    private String threadType = "";
    private String homeDirPath = "";
    private String LocalPath = "";
    ArrayList SlotLostArray = new ArrayList();
    ArrayList ISOArray = new ArrayList();
    ArrayList PortsArray = new ArrayList();
    ArrayList ISORemapArray = new ArrayList();
    ArrayList PortRemapArray = new ArrayList();
    ArrayList OprRemapArray = new ArrayList();
    Hashtable HashISO = new Hashtable();
    Hashtable HashSlotLost = new Hashtable();
    Hashtable HashPorts = new Hashtable();
    Hashtable HashISORemap = new Hashtable();
    Hashtable HashPortRemap = new Hashtable();
    Hashtable HashOprRemap = new Hashtable();
    Thread prg_thread;

    private javax.swing.JCheckBox ExportwithAllTab;


    private TreeTable MainGrid;








    private JLabel Weight;
    private JLabel Weight_unit;




    private AdvancedJScrollPane advScroll;
    private JButton btnExport;
    private JButton btnHelp;
    private JButton btnLoadbaplie;
    private JButton btnNew;
    private JComboBox cmbUnits;
    private JLabel filterPort;
    private JLabel filterRow;
    private JLabel filterTEUS;
    private JFileChooser jFileChooser1;


    private JLabel lblImage;

    private JProgressBar prgBar;



    private JLabel ttlRow;
       int ttlContainers = 0;

    /**
     * On first run this asks for a file and stores that file's parent folder under the key
     * baplie_home in baplie_home.properties in the user's home folder. It returns the chooser
     * result, or 0 when the file already existed. Exceptions are printed, not thrown.
     */
    private int checkFile() throws IOException {
        int retVal = 0;
        try {
            String Windows_path = System.getProperty("user.home");
            String LocalPath1 = Windows_path + File.separator + "baplie_home.properties";
            //Creating a File object
            File f = new File(LocalPath1);
            if (!f.exists()) {

                JOptionPane.showMessageDialog(this, "BAPLIE home path is not configured. Please choose the BAPLIE File location", getTitle().trim(), 2);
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
                    // Cancelling the chooser ends the whole program, because no home path could be
                    // stored.
                    System.exit(0);
                }

            }
            // The file is read again in both branches, so a file written just above is loaded the
            // same way as an existing one.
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
                // Only the baplie_home key (trimmed, any case) changes homeDirPath, and it sets
                // the fixed name LrpBaplie.EDI. The stored value is only printed. Other keys are
                // ignored.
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
            homeDirPath = "LrpBaplie.EDI";

            prgBar.setVisible(false);
            btnLoadbaplie.setEnabled(true);

            // setTreeTable must run before the icon, unit and total code below, because all of
            // them use the grid and labels it wires up.
            setTreeTable();

            Date Expired = new Date("30/11/2016 23:59");
            if (Expired.before(new Date())) {
                // This runs after the load button is enabled above, so the expiry check can turn
                // it and the export controls off again.
                checkingLicenseExpiry();
            }


            // Icons load in their own try. A missing image resource then costs only the icons, and
            // the units and lookup tables below still load.
            try {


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

            cmbUnits.addItem("T - Tonne");
            cmbUnits.addItem("CWT(UK) - Long hundredweight");
            cmbUnits.addItem("CWT(US) - Short hundredweight");
            cmbUnits.addItem("TON(UK) - Long ton");
            cmbUnits.addItem("TON(US) - Short ton");
            cmbUnits.addItem("ST(UK) - Stone");

            readBinary();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Each .Dat file is a series of readUTF records, read until available() reports 0. The first
     * three files each have their own try. A missing file or a short record there stops only that
     * file, and entries already put are kept. The three remap files are not guarded, so a failure
     * there throws to the caller and the later remap files are not read. SlotLostArray, ISOArray
     * and PortsArray are appended to rather than recreated, so each call adds their rows again.
     * The Hashtables are replaced.
     */
    private void readBinary() throws FileNotFoundException, IOException {
        String y = "";
        ArrayList localArray = new ArrayList();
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
                String parts[] = y.trim().split("~");
                // A record key~a~b~c~d maps key-20-1 to a, key-40-1 to b, key-20-2 to c and
                // key-40-2 to d. A record with fewer than five fields throws and ends this file.
                HashSlotLost.put(parts[0].trim() + "-20-1", parts[1]);
                HashSlotLost.put(parts[0].trim() + "-40-1", parts[2]);
                HashSlotLost.put(parts[0].trim() + "-20-2", parts[3]);
                HashSlotLost.put(parts[0].trim() + "-40-2", parts[4]);
                localArray = new ArrayList();
                // The blank first entry shifts the record, so field n sits at index n+1 in each
                // row list.
                localArray.add("");
                localArray.add(parts[0]);
                localArray.add(parts[1]);
                localArray.add(parts[2]);
                localArray.add(parts[3]);
                localArray.add(parts[4]);
                SlotLostArray.add(localArray);
                i++;
            }
            System.out.println(" HashSlotLost size is:" + HashSlotLost.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            HashISO = new Hashtable();
            input = new DataInputStream(new FileInputStream(LocalPath + "ISO.Dat"));
            i = 0;
            while (input.available() > 0) {
                
                                   localArray = new ArrayList();

                y = input.readUTF();
                String parts[] = y.trim().split("~");
                
                // ISO records need eight fields, mapped to code-1 through code-7. A repeated code
                // overwrites the Hashtable entries but still adds a second row to ISOArray.
                HashISO.put(parts[0].concat("-1"), parts[1]);
                HashISO.put(parts[0].concat("-2"), parts[2]);
                HashISO.put(parts[0].concat("-3"), parts[3]);
                HashISO.put(parts[0].concat("-4"), parts[4]);
                HashISO.put(parts[0].concat("-5"), parts[5]);
                HashISO.put(parts[0].concat("-6"), parts[6]);
                HashISO.put(parts[0].concat("-7"), parts[7]);
                i++;
                localArray.add("");
                localArray.add(parts[0]);
                localArray.add(parts[1]);
                localArray.add(parts[2]);
                localArray.add(parts[3]);
                localArray.add(parts[4]);
                localArray.add(parts[5]);
                localArray.add(parts[6]);
                localArray.add(parts[7]);
                ISOArray.add(localArray);
            }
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
                // Port records split on '=' rather than '~'. For "A=B=C" only B is kept, and a
                // record without '=' ends this file.
                String parts[] = y.trim().split("=");
                HashPorts.put(parts[0], parts[1]);
                i++;
                localArray = new ArrayList();
                localArray.add("");
                localArray.add(parts[0]);
                localArray.add(parts[1]);
                PortsArray.add(localArray);
            }
            System.out.println(" HashPorts size is:" + HashPorts.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("inside  ISO-Remap READ");
        HashISORemap = new Hashtable();
        input = new DataInputStream(new FileInputStream(LocalPath + "ISO-Remap.Dat"));
        while (input.available() > 0) {
            y = input.readUTF();
            String[] parts = y.toString().trim().split("~");

            // Remap records are code~a~b, giving code-1 to a and code-2 to b. Their row lists
            // start with a single space, not an empty string.
            HashISORemap.put(parts[0].concat("-1"), parts[1]);
            HashISORemap.put(parts[0].concat("-2"), parts[2]);

            ISOLocal = new ArrayList();
            ISOLocal.add(" ");
            ISOLocal.add(parts[0]);
            ISOLocal.add(parts[1]);
            ISOLocal.add(parts[2]);
            ISORemapArray.add(ISOLocal);

        }

        System.out.println("inside  Port-Remap READ");
        HashPortRemap = new Hashtable();
        input = new DataInputStream(new FileInputStream(LocalPath + "Port-Remap.Dat"));

        while (input.available() > 0) {
            y = input.readUTF();
            String[] parts = y.toString().trim().split("~");



            HashPortRemap.put(parts[0].concat("-1"), parts[1]);
            HashPortRemap.put(parts[0].concat("-2"), parts[2]);

            ISOLocal = new ArrayList();
            ISOLocal.add(" ");
            ISOLocal.add(parts[0]);
            ISOLocal.add(parts[1]);
            ISOLocal.add(parts[2]);
            PortRemapArray.add(ISOLocal);

        }
        System.out.println("inside  Optr-Remap READ");
        HashOprRemap = new Hashtable();
        input = new DataInputStream(new FileInputStream(LocalPath + "Operator-Remap.Dat"));
        while (input.available() > 0) {
            y = input.readUTF();
            String[] parts = y.toString().trim().split("~");

            HashOprRemap.put(parts[0].concat("-1"), parts[1]);
            HashOprRemap.put(parts[0].concat("-2"), parts[2]);
            ISOLocal = new ArrayList();
            ISOLocal.add(" ");
            ISOLocal.add(parts[0]);
            ISOLocal.add(parts[1]);
            ISOLocal.add(parts[2]);
            OprRemapArray.add(ISOLocal);
        }

    }

    /**
     * Model chain: Mainmodel, then FilterTableModel, then SortTableModel, then TreeTableModel. The
     * grid shows the outermost model, so its row indices and getValueAt follow the current sort
     * and filter.
     */
    private void setTreeTable() {
        ListTableModel otm = new Mainmodel();

        ltm1 = (ListTableModel) otm;
        ftm1 = new FilterTableModel(ltm1);
        stm = new SortTableModel(ftm1);


        sortTableModel = stm;
        MainGridmodel = new TreeTableModel(stm);
        MainGrid = new TreeTable();
        MainGrid.setModel(MainGridmodel);
        advScroll.setViewportView(MainGrid);
        // The header is attached only once the grid exists, so clicks on it drive the sort model.
        stm.setHeader(MainGrid.getTableHeader());
        MainGrid.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainGrid_mouseclick(evt);
            }
        });
        if (MainGrid instanceof AdvancedJTable) {
            ((AdvancedJTable) MainGrid).getSpanDrawer().getSpanModel();
        }


        // These casts are unguarded. The setup relies on TreeTable being an AdvancedJTable with a
        // FilterTableHeader and a ListRowHeader view.
        Style s = new AggregateStyle_main(MainGrid); /* Apply the aggregate style */
        ((AdvancedJTable) MainGrid).getStyleModel().addStyle(s);


        MainGrid.setColumnSelectionAllowed(false);
        MainGrid.setRowSelectionAllowed(true);

        // Preferred, min and max widths of 0 hide a column but keep it in the model, so its index
        // and values stay readable. Columns 0–2, 17–21 and 34–39 are hidden this way.
        ColumnSize(0, 0, 0, 0);
        ColumnSize(1, 0, 0, 0);
        ColumnSize(2, 0, 0, 0);
   
        ColSize(3, 100);
        ColSize(4, 120);
        // This loop gives 5–39 a width of 100 first. The calls after it override single columns,
        // so they must stay below it.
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
        MainGrid.getTableHeader().setReorderingAllowed(false);

        // TABLE AUTO RESIZE SET TO OFF
        MainGrid.setAutoResizeMode((MainGrid.getModel().getColumnCount() > MainGrid.getColumnModel().getTotalColumnWidth())
                ? JTable.AUTO_RESIZE_OFF : JTable.AUTO_RESIZE_OFF);
        AdvancedJTable table = null;
        if (MainGrid instanceof AdvancedJTable) {
            table = (AdvancedJTable) MainGrid;
        }


        ListRowHeader lrh = (ListRowHeader) ((AdvancedJTable) MainGrid).getRowHeader().getView();
        lrh.setName("S.No");
        lrh.setFixedCellWidth(80);
        table.setShowRowHeader(true);
        if (MainGrid instanceof AdvancedJTable) {
            ListRowHeader rh = (ListRowHeader) ((AdvancedJTable) MainGrid).getRowHeader();
            DefaultListRowHeaderRenderer d = new DefaultListRowHeaderRenderer() {

                // The number is the display index plus one, not a model field, so it stays 1..n
                // after sorting or filtering.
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
        // Both filter changes and model changes recompute the footer, so totals always match the
        // visible rows.
        model.addFilterModelListener(new FilterModelListener() {

            public void applyFilter(FilterModelEvent filterModelEvent) {

                setTotalCost();

            }
        });


        for (int i = 0; i < MainGridmodel.getColumnCount(); i++) {
            MainGrid.getColumnModel().getColumn(i).setHeaderRenderer(new Renderer());
        }

        MainGridmodel.addTableModelListener(new TableModelListener() {

            public void tableChanged(TableModelEvent evt) {
                setTotalCost();

            }
        });


    }

    /**
     * An out-of-range column only prints a stack trace. ColSize sets only the preferred width, so
     * the user can still resize.
     */
    private void ColSize(int col, int per) {
        try {
            MainGrid.getColumnModel().getColumn(col).setPreferredWidth(per);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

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
     * prg_thread is null until a load starts. The progress bar is reset to 0..0 and hidden either
     * way.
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
     * For each visible row: column 12 goes into a set whose size is the port count, and columns 9
     * and 11 are summed as kg and as the selected unit. A failure reading column 12 also skips
     * both weights for that row. A failure in column 11 keeps the column 9 value already added.
     */
    public void setTotalCost() {

        String[] Strunit = null;
        // For example, 1234567.891 is shown as 1,234,567.89.
        DecimalFormat dfmNew = new DecimalFormat("#,###,##0.00");
        HashSet set = new HashSet();
        try {
            // The unit label is the text before the first '-': "CWT(UK) - Long hundredweight"
            // gives CWT(UK). With no selection Strunit stays null, and only the unit-weight label
            // is left unchanged.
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

            for (int i = 0; i < MainGridmodel.getRowCount(); i++) {
                try {
                   
                    
                    set.add(MainGrid.getValueAt(i, 12).toString().trim());

 fWeight = fWeight + Double.parseDouble(MainGrid.getValueAt(i, 9).toString().trim());
                    tWeight = tWeight + Double.parseDouble(MainGrid.getValueAt(i, 11).toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // TEU count: "40" in column 6 adds 2, any other non-blank value adds 1, and a
                    // blank or null cell adds none. For example, "20", "40" and "" give 3.
                    TYPE = MainGrid.getValueAt(i, 6).toString().trim();


                    if ((TYPE!=null)&&(TYPE.toString().trim().length()>0)) {
                    try {
                        
                            if (TYPE.toString().trim().length()==0) {
                                Teus = Teus + 1;
                            } else if ((TYPE.toString().trim().length()>0)&&(TYPE.toString().trim().equalsIgnoreCase("40"))) {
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

          
       
         filterRow.setText(String.valueOf("Records : " + MainGridmodel.getRowCount()));
            ttlRow.setText(String.valueOf("From : " + ttlContainers));
            Weight.setText(String.valueOf("Weight: " + dfmNew.format(fWeight) + " (kg)"));
            try {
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
     * Only the grid rows are dropped. The lookup tables read by readBinary are kept.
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

   


    private void Go_Web() {
        try {
            String url = "www.vendor.example";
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

    private void btnLoadbaplieActionPerformed(java.awt.event.ActionEvent evt) {

        try {
           // ttlContainers and the grid are reset before the controls are disabled and the load
           // thread starts, so the footer starts from zero.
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

    private void btnNewActionPerformed(java.awt.event.ActionEvent evt) {

        Clear();
    }

    private void btnHelpActionPerformed(java.awt.event.ActionEvent evt) {

        JdlgHelp help = new JdlgHelp(this, true);
        try {
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            // This centres a 700×300 area. On a 1920×1080 screen the dialog is placed at (610,
            // 390).
            help.setLocation((dim.width - 700) / 2, (dim.height - 300) / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        help.show(true);

    }

   
}
