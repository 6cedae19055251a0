package obvetia.baplieviewer.client;
import com.sysalor.table.AdvancedJScrollPane;
import com.sysalor.table.ListTableModel;
import com.sysalor.tree.TreeTable;

import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Main window of the BAPLIE viewer. It holds the header fields, the TreeTable grid, a status strip
 * and the File, Reports, Utility and Help menus. The frame is built once by initComponents; Clear
 * and setEnable_All change its state afterwards.
 */
public class MainFrame extends JFrame {
    private TreeTable MainGrid;
    ListTableModel MainGridmodel;
    /**
     * Stays null until Clear runs for the first time. After that it always holds a fresh, empty
     * Hashtable.
     */
    Hashtable HashLoad = null;
    Hashtable HashMain = new Hashtable();

    /**
     * Creates every component first and configures them afterwards, so any component can be
     * referred to during setup. Each listener only forwards to a named handler method.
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
        // A width of 32767 means no practical limit, so a BoxLayout parent can stretch it
        // horizontally while its height stays between 40 and 50.
        jScrollPane2.setMaximumSize(new java.awt.Dimension(32767, 50));
        jScrollPane2.setMinimumSize(new java.awt.Dimension(32767, 40));
        jScrollPane2.setPreferredSize(new java.awt.Dimension(32767, 50));
        txtArea.setEditable(false);
        // A style of 0 is Font.PLAIN. The status labels below use 1, which is Font.BOLD.
        txtArea.setFont(new java.awt.Font("Verdana", 0, 10));
        txtArea.setMaximumSize(new java.awt.Dimension(32767, 32767));
        jScrollPane2.setViewportView(txtArea);

        ExportwithAllTab.setFont(new java.awt.Font("Verdana", 0, 10));
        ExportwithAllTab.setText("Include all tabs to export excel");
        ExportwithAllTab.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExportwithAllTabActionPerformed(evt);
            }
        });
        btnLoadbaplie.setFont(new java.awt.Font("Verdana", 0, 10));
        btnLoadbaplie.setText("Load Baplie EDI File");
        btnLoadbaplie.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        btnLoadbaplie.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnLoadbaplieActionPerformed(evt);
            }
        });
        btnNew.setFont(new java.awt.Font("Verdana", 0, 10));
        // The mnemonic and the tooltip text must be changed together. The tooltip only displays
        // the Alt+N key; it does not set it.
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
        btnHelp.setFont(new java.awt.Font("Verdana", 0, 10));
        btnHelp.setText("About");
        btnHelp.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnHelpActionPerformed(evt);
            }
        });
        // Closing this window ends the whole JVM, not only this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("VENDOR - BAPLIE Viewer");
        // pack() at the end uses this as the frame's starting size, 1200 by 650 pixels.
        setPreferredSize(new java.awt.Dimension(1200, 650));

        pnlMain1.setAlignmentY(0.0F);
        pnlMain1.setLayout(new javax.swing.BoxLayout(pnlMain1, javax.swing.BoxLayout.Y_AXIS));

        // In the vertical BoxLayout of pnlMain1, the fixed 110-pixel height keeps the header band
        // from growing. The grid panel below takes the extra height.
        jPanel2.setMaximumSize(new java.awt.Dimension(33077, 110));
        jPanel2.setMinimumSize(new java.awt.Dimension(310, 110));
        jPanel2.setPreferredSize(new java.awt.Dimension(10, 110));
        jPanel2.setLayout(new javax.swing.BoxLayout(jPanel2, javax.swing.BoxLayout.LINE_AXIS));

        jPanel1.setAlignmentX(0.0F);
        jPanel1.setAlignmentY(0.0F);
        // The header panel can grow in width but stays 110 pixels high, matching jPanel2. jPanel3
        // sits beside it for the image.
        jPanel1.setMaximumSize(new java.awt.Dimension(32767, 110));
        jPanel1.setMinimumSize(new java.awt.Dimension(0, 110));
        jPanel1.setPreferredSize(new java.awt.Dimension(10, 110));
        // Null layout. Children are placed only by the setBounds calls below, and moving a field
        // means editing its x, y, width and height by hand. The panel's own sizes are set
        // explicitly because a null layout does not compute them from its children.
        jPanel1.setLayout(null);

        jLabel11.setFont(new java.awt.Font("Verdana", 0, 10));
        jLabel11.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel11.setText("Voyage / Leg");
        jLabel11.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jPanel1.add(jLabel11);
        jLabel11.setBounds(10, 35, 100, 20);

        jLabel12.setFont(new java.awt.Font("Verdana", 0, 10));
        jLabel12.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel12.setText("Port");
        jLabel12.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jPanel1.add(jLabel12);
        jLabel12.setBounds(300, 35, 60, 20);

        // Read-only. These header fields are filled by code and cannot be typed into.
        txtPort.setEditable(false);
        txtPort.setBackground(new java.awt.Color(255, 255, 255));
        txtPort.setFont(new java.awt.Font("Verdana", 0, 10));
        // These header fields are disabled by setEnable_All(false). The black disabled-text colour
        // and white background keep the values readable while they are disabled.
        txtPort.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        jPanel1.add(txtPort);
        txtPort.setBounds(377, 35, 118, 20);

        txtVesselName.setEditable(false);
        txtVesselName.setBackground(new java.awt.Color(255, 255, 255));
        txtVesselName.setFont(new java.awt.Font("Verdana", 0, 10));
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
        txtVoyage.setFont(new java.awt.Font("Verdana", 0, 10));
        txtVoyage.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        jPanel1.add(txtVoyage);
        txtVoyage.setBounds(115, 35, 100, 20);

        btnExport.setFont(new java.awt.Font("Verdana", 0, 10));
        // As with btnNew, the tooltip only repeats this mnemonic as Alt+O, so both must be changed
        // together.
        btnExport.setMnemonic('O');
        btnExport.setText("Export to Excel");
        btnExport.setToolTipText("Export to Excel  \"ALT+O\"");
        // Off until there is data. setEnable_All turns it on only when the grid has rows.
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
        // Progress values run from 0 to 500, so 250 shows as half full. Any code that sets the
        // value must use this range.
        prgBar.setMaximum(500);
        prgBar.setMaximumSize(new java.awt.Dimension(200, 10));
        prgBar.setMinimumSize(new java.awt.Dimension(200, 10));
        prgBar.setPreferredSize(new java.awt.Dimension(200, 10));
        // With string painting on, an empty string shows a blank label instead of the default
        // percentage text.
        prgBar.setString("");
        prgBar.setStringPainted(true);
        prgBar.setVerifyInputWhenFocusTarget(false);
        jPanel1.add(prgBar);
        prgBar.setBounds(520, 10, 170, 20);

        txtVersion.setEditable(false);
        txtVersion.setBackground(new java.awt.Color(255, 255, 255));
        txtVersion.setFont(new java.awt.Font("Verdana", 0, 10));
        txtVersion.setDisabledTextColor(new java.awt.Color(0, 0, 0));
        jPanel1.add(txtVersion);
        txtVersion.setBounds(115, 60, 100, 20);

        jLabel9.setFont(new java.awt.Font("Verdana", 0, 10));
        jLabel9.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel9.setText("SMDG Version");
        jLabel9.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jPanel1.add(jLabel9);
        jLabel9.setBounds(10, 60, 100, 14);

        jLabel13.setFont(new java.awt.Font("Verdana", 0, 10));
        jLabel13.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel13.setText("Vessel");
        jLabel13.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
        jPanel1.add(jLabel13);
        jLabel13.setBounds(10, 10, 100, 20);

        cmbUnits.setFont(new java.awt.Font("Verdana", 0, 10));
        // Both listeners run on a user selection. An ItemListener also gets a DESELECTED and a
        // SELECTED event for one change, so unit handling can run more than once per change.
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

        jLabel2.setFont(new java.awt.Font("Verdana", 0, 10));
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

        advScroll.setFont(new java.awt.Font("Verdana", 0, 10));
        advScroll.setName("oooooo");
        MainGrid.setToolTipText("");
        MainGrid.setAlignmentX(0.0F);
        MainGrid.setAlignmentY(0.0F);
        // With auto-resize off, columns keep their own widths and the scroll pane shows a
        // horizontal scroll bar instead of squeezing every column into the view width.
        MainGrid.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        MainGrid.setCellSelectionEnabled(true);
        MainGrid.setEditMode(1);
        MainGrid.setFont(new java.awt.Font("Verdana", 0, 10));
        MainGrid.setNonContiguousCellSelection(true);
        MainGrid.setOpaque(false);
        MainGrid.setShowRowHeader(true);
        advScroll.setViewportView(MainGrid);

        jPanel4.add(advScroll);

        pnlMain1.add(jPanel4);

        jPanel6.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        // Status strip with a fixed 30-pixel height. The filter and total labels in it are laid
        // out left to right.
        jPanel6.setMaximumSize(new java.awt.Dimension(32767, 30));
        jPanel6.setMinimumSize(new java.awt.Dimension(10, 30));
        jPanel6.setPreferredSize(new java.awt.Dimension(10, 30));
        jPanel6.setLayout(new javax.swing.BoxLayout(jPanel6, javax.swing.BoxLayout.LINE_AXIS));

        jPanel10.setMaximumSize(new java.awt.Dimension(100, 30));
        jPanel10.setMinimumSize(new java.awt.Dimension(100, 30));
        jPanel10.setLayout(null);

        jLabel10.setFont(new java.awt.Font("Verdana", 1, 10));
        jLabel10.setText("VERSION : 1.0");
        jLabel10.setMaximumSize(new java.awt.Dimension(90, 14));
        jLabel10.setMinimumSize(new java.awt.Dimension(90, 14));
        jLabel10.setPreferredSize(new java.awt.Dimension(90, 14));
        jPanel10.add(jLabel10);
        jLabel10.setBounds(5, 3, 90, 18);

        jPanel6.add(jPanel10);

        filterRow.setBackground(new java.awt.Color(255, 0, 0));
        filterRow.setFont(new java.awt.Font("Verdana", 1, 10));
        filterRow.setForeground(new java.awt.Color(255, 0, 0));
        filterRow.setMaximumSize(new java.awt.Dimension(100, 18));
        filterRow.setMinimumSize(new java.awt.Dimension(100, 18));
        filterRow.setPreferredSize(new java.awt.Dimension(100, 18));
        jPanel6.add(filterRow);

        ttlRow.setBackground(new java.awt.Color(255, 0, 0));
        ttlRow.setFont(new java.awt.Font("Verdana", 1, 10));
        ttlRow.setForeground(new java.awt.Color(255, 0, 0));
        ttlRow.setMaximumSize(new java.awt.Dimension(100, 18));
        ttlRow.setMinimumSize(new java.awt.Dimension(100, 18));
        ttlRow.setPreferredSize(new java.awt.Dimension(100, 18));
        jPanel6.add(ttlRow);

        Weight.setBackground(new java.awt.Color(255, 0, 0));
        Weight.setFont(new java.awt.Font("Verdana", 1, 10));
        Weight.setForeground(new java.awt.Color(255, 0, 0));
        Weight.setMaximumSize(new java.awt.Dimension(200, 18));
        Weight.setMinimumSize(new java.awt.Dimension(200, 18));
        Weight.setPreferredSize(new java.awt.Dimension(200, 18));
        jPanel6.add(Weight);

        Weight_unit.setBackground(new java.awt.Color(255, 0, 0));
        Weight_unit.setFont(new java.awt.Font("Verdana", 1, 10));
        Weight_unit.setForeground(new java.awt.Color(255, 0, 0));
        Weight_unit.setMaximumSize(new java.awt.Dimension(200, 18));
        Weight_unit.setMinimumSize(new java.awt.Dimension(200, 18));
        Weight_unit.setPreferredSize(new java.awt.Dimension(200, 18));
        jPanel6.add(Weight_unit);

        filterTEUS.setBackground(new java.awt.Color(255, 0, 0));
        filterTEUS.setFont(new java.awt.Font("Verdana", 1, 10));
        filterTEUS.setForeground(new java.awt.Color(255, 0, 0));
        filterTEUS.setMaximumSize(new java.awt.Dimension(100, 18));
        filterTEUS.setMinimumSize(new java.awt.Dimension(100, 18));
        filterTEUS.setPreferredSize(new java.awt.Dimension(100, 18));
        jPanel6.add(filterTEUS);

        filterPort.setBackground(new java.awt.Color(255, 0, 0));
        filterPort.setFont(new java.awt.Font("Verdana", 1, 10));
        filterPort.setForeground(new java.awt.Color(255, 0, 0));
        filterPort.setMaximumSize(new java.awt.Dimension(100, 18));
        filterPort.setMinimumSize(new java.awt.Dimension(100, 18));
        filterPort.setPreferredSize(new java.awt.Dimension(100, 18));
        jPanel6.add(filterPort);

        btnLoadbaplie1.setFont(new java.awt.Font("Verdana", 0, 10));
        btnLoadbaplie1.setForeground(new java.awt.Color(0, 0, 255));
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

        jMenu1.setText("File");
        jMenu1.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem24.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem24.setText("New");
        jMenuItem24.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem24ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem24);
        jMenuItem1.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem1.setText("Open BAPLIE File");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);
        jMenuItem19.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem19.setText("Exit");
        jMenuItem19.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem19ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem19);
        jMenuBar1.add(jMenu1);

        jMenu2.setText("Reports");
        jMenu2.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem2.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem2.setText("Container List");
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem2);
        jMenuItem3.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem3.setText("IMDG List");
        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem3ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem3);
        jMenuItem4.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem4.setText("Reefer List");
        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem4ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem4);
        jMenuItem5.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem5.setText("Cargo Summary");
        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem5ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem5);
        jMenuItem6.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem6.setText("Break Bulk");
        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem6ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem6);
        jMenuItem7.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem7.setText("OOG Cargo Summary");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem7);
        jMenuItem8.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem8.setText("Container Remarks");
        jMenuItem8.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem8);
        jMenuItem9.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem9.setText("IMDG Cargo Summary");
        jMenuItem9.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem9ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem9);
        jMenuItem10.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem10.setText("Container Type Summary");
        jMenuItem10.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem10ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem10);
        jMenuItem11.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem11.setText("Load Port Summary by Operator");
        jMenuItem11.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem11ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem11);
        jMenuItem15.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem15.setText("VGM Detail");
        jMenuItem15.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem15ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem15);
        jMenuItem16.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem16.setText("Container Data");
        jMenuItem16.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem16ActionPerformed(evt);
            }
        });
        jMenu2.add(jMenuItem16);
        jMenuBar1.add(jMenu2);

        jMenu3.setText("Utility");
        jMenu3.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem12.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem12.setText("ISO Container Types");
        jMenuItem12.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem12ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem12);
        jMenuItem13.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem13.setText("ISO Port Codes");
        jMenuItem13.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem13ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem13);
        jMenuItem14.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem14.setText("Slot Lost Mapping`");
        jMenuItem14.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem14ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem14);

        jMenuItem20.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem20.setText("Port Remap");
        jMenuItem20.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem20ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem20);

        jMenuItem21.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem21.setText("ISO Remap");
        jMenuItem21.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem21ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem21);

        jMenuItem22.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem22.setText("Operator Remap");
        jMenuItem22.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem22ActionPerformed(evt);
            }
        });
        jMenu3.add(jMenuItem22);


        jMenuBar1.add(jMenu3);

        jMenu4.setText("Help");
        jMenu4.setFont(new java.awt.Font("Verdana", 0, 10));
        jMenuItem17.setFont(new java.awt.Font("Verdana", 0, 10));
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

        // Sizes the frame from the preferred sizes set above. It must stay the last step so that
        // every component and the menu bar are already added.
        pack();
    }

    /**
     * Resets the frame to its empty state: new lookup tables, blank header fields, Export off,
     * first weight unit, empty grid model. Any exception is printed and then ignored, so the call
     * never throws.
     */
    private void Clear() {
        try {
            // These assign new tables instead of clearing the old ones. Code that still holds the
            // old Hashtable references keeps seeing the old data.
            HashLoad = new Hashtable();
            HashMain = new Hashtable();
            // Hidden here. It stays hidden until some other code makes it visible again.
            prgBar.setVisible(false);
            txtVesselName.setText("");
            txtVoyage.setText("");
            txtPort.setText("");
            txtVersion.setText("");
            btnExport.setEnabled(false);
            txtArea.setText("");
            ExportwithAllTab.setSelected(false);
            // cmbUnits must hold at least one item. On an empty combo this call throws, the outer
            // catch takes the exception, and the grid model below is not cleared. Changing the
            // selection can also fire cmbUnits' item and action listeners during Clear.
            cmbUnits.setSelectedIndex(0);

            // MainGridmodel can still be null if no data has been loaded. In that case the grid is
            // left as it is.
            if (MainGridmodel != null) {
                MainGridmodel.clear();
            }
            try {
                // Only a request to the JVM to run garbage collection after the old tables are
                // dropped. Nothing here depends on it finishing.
                System.gc();
            } catch (Exception ws) {
                ws.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JCheckBox ExportwithAllTab;
    private JLabel Weight;
    private JLabel Weight_unit;
    private AdvancedJScrollPane advScroll;
    private JButton btnExport;
    private JButton btnHelp;
    private JButton btnLoadbaplie;
    private JButton btnLoadbaplie1;
    private JButton btnNew;
    private JComboBox cmbUnits;
    private JLabel filterPort;
    private JLabel filterRow;
    private JLabel filterTEUS;
    private JFileChooser jFileChooser1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel2;
    private javax.swing.JLabel jLabel9;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem10;
    private JMenuItem jMenuItem11;
    private JMenuItem jMenuItem12;
    private JMenuItem jMenuItem13;
    private JMenuItem jMenuItem14;
    private JMenuItem jMenuItem15;
    private JMenuItem jMenuItem16;
    private JMenuItem jMenuItem17;
    private JMenuItem jMenuItem19;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem20;
    private JMenuItem jMenuItem21;
    private JMenuItem jMenuItem22;
    private JMenuItem jMenuItem24;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JMenuItem jMenuItem8;
    private JMenuItem jMenuItem9;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel6;
    private JScrollPane jScrollPane2;
    private JLabel lblImage;
    private JPanel pnlMain1;
    private javax.swing.JProgressBar prgBar;
    private JLabel ttlRow;
    /**
     * Static, so other classes can write to it without a reference to the frame. Each
     * initComponents call assigns a new JTextArea here, so a second MainFrame would replace the
     * area the first one shows.
     */
    public static JTextArea txtArea;
    private JTextField txtPort;
    private javax.swing.JTextField txtVersion;
    private JTextField txtVesselName;
    private JTextField txtVoyage;

    /**
     * Turns user input on or off as a group, for example while a long task runs. The Export button
     * is handled apart from the others.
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

            // Export does not follow status. It is on exactly when the grid has at least one row,
            // so it can be on while everything else is off, and off with status true when the grid
            // is empty.
            if (MainGrid != null && MainGrid.getRowCount() > 0) {
                btnExport.setEnabled(true);
            } else {
                btnExport.setEnabled(false);
            }
            // Runs after the widgets above. An exception inside Menu_Enable is caught there, so
            // the widget states set above are kept.
            Menu_Enable(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
     /**
      * Toggles the menu items listed here. jMenuItem16 ("Container Data") and jMenuItem24 ("New")
      * are not listed, so they keep their current state whatever status is.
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
}
