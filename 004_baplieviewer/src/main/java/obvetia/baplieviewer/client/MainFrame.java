package obvetia.baplieviewer.client;
import com.sysalor.filter.CustomPopupFilterHeaderModel;
import com.sysalor.table.AdvancedJScrollPane;
import com.sysalor.table.FilterTableModel;
import com.sysalor.table.ListTableModel;
import com.sysalor.table.SortTableModel;
import com.sysalor.tree.TreeTable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import obvetia.baplieviewer.client.grid.CargoVo;
import obvetia.baplieviewer.client.grid.DGVoDetails;
import obvetia.baplieviewer.client.grid.MainVo;

public class MainFrame extends javax.swing.JFrame {

    private JFrame mFrame;
    SortTableModel sortTableModel;
    ListTableModel MainGridmodel;
    ListTableModel ltm1;
    FilterTableModel ftm1;
    SortTableModel stm;
    int ttlContainers = 0;
    private CustomPopupFilterHeaderModel ft;
    String smdgVersion_gbl = "";
    String type = "";
    String SchPrivilegde = "Y";
    String fname = "";
    private File file;
    public Hashtable htPort = new Hashtable();
    public Hashtable htISO = new Hashtable();
    public Hashtable htOPR = new Hashtable();
    public Hashtable htport_Dict = new Hashtable();
    public Hashtable htISO_Dict = new Hashtable();
    public Hashtable htOPR_Dict = new Hashtable();
    ArrayList HSDArray = new ArrayList();
    ArrayList HSDBB = new ArrayList();
    ArrayList finalArr = new ArrayList();
    MainVo vob = null;
    CargoVo vob4 = null;
    DGVoDetails Dgdet = null;
    ArrayList slot_operator = null;
    Hashtable maindetails = new Hashtable();
    Hashtable cargodetails = new Hashtable();
    Hashtable dgdetails = new Hashtable();
    ArrayList row_Main = new ArrayList();
    ArrayList row_DG = new ArrayList();
    ArrayList row_VGM = new ArrayList();
    private boolean process = false;
    private String threadType = "";
    private String homeDirPath = "";
    private String LocalPath = "";
    Hashtable HashLoad = null;
    Hashtable HashMain = new Hashtable();
    ArrayList mainOper = new ArrayList();
    ArrayList mainISO = new ArrayList();
    Hashtable ISOKey = new Hashtable();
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
    ArrayList gblContainerList = new ArrayList();
    ArrayList gbloogdetails = new ArrayList();
    ArrayList gblCargoRemarks = new ArrayList();
    ArrayList gblreefer = new ArrayList();
    ArrayList GblCargoSummary = new ArrayList();
    ArrayList gblCntrTypeSummary = new ArrayList();
    ArrayList GblOperSummary = new ArrayList();
    ArrayList GblImdg = new ArrayList();
    ArrayList gblIMDGList = new ArrayList();
    ArrayList CarSummGblList = new ArrayList();
    ArrayList OprSummGblList = new ArrayList();
    Hashtable HashContainerData = new Hashtable();
    Thread prg_thread;
    private JDlgLoadingList Dlg1;
    private JDlgLoading dlg;
    private Thread thread_load;
    private Thread thread_load2;
    private javax.swing.JCheckBox ExportwithAllTab;
    private TreeTable MainGrid;
    private javax.swing.JLabel Weight;
    private javax.swing.JLabel Weight_unit;
    private com.sysalor.table.AdvancedJScrollPane advScroll;
    private javax.swing.JButton btnExport;
    private javax.swing.JButton btnHelp;
    private javax.swing.JButton btnLoadbaplie;
    private javax.swing.JButton btnLoadbaplie1;
    private javax.swing.JButton btnNew;
    private javax.swing.JComboBox cmbUnits;
    private javax.swing.JLabel filterPort;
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
    private javax.swing.JProgressBar prgBar;
    private javax.swing.JLabel ttlRow;
    public static javax.swing.JTextArea txtArea;
    private javax.swing.JTextField txtPort;
    private javax.swing.JTextField txtVersion;
    private javax.swing.JTextField txtVesselName;
    private javax.swing.JTextField txtVoyage;

    /**
     * Progress animation for long loads. It loops until its thread is interrupted, stepping the
     * bar by one about every 10 ms and wrapping to zero at the maximum.
     */
    public class JDlgLoading implements Runnable {

        public void run() {

            try {
                while (true) {
                    Runnable doSetProgressBarValue = new Runnable() {

                        public void run() {
                            // With the maximum of 1000 set by LoadBaplie_Direct, one sweep from 0
                            // to the top takes about 1000 × 10 ms, or roughly 10 seconds, before
                            // wrapping.
                            prgBar.setValue(prgBar.getValue() + 1);
                            if (prgBar.getValue() == prgBar.getMaximum()) {
                                prgBar.setValue(0);
                            }
                        }
                    };
                    // Each step is posted to the event dispatch thread because Swing components
                    // must only be changed there, not from this worker thread.
                    SwingUtilities.invokeLater(doSetProgressBarValue);
                    // The sleep is the only point where an interrupt is seen, so interrupting the
                    // thread ends the loop through the catch below.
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
     * Loads an .edi file given by path without the file chooser. Any other extension only shows a
     * warning. Nothing is copied or parsed in that case.
     */
    public void LoadBaplie_Direct(String fileName) {
        try {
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
            // The extension check trims and lowercases first, so "X.EDI " is accepted.
            if (filePath.toString().trim().toLowerCase().endsWith(".edi")) {
                prgBar.setMaximum(1000);
                prgBar.setVisible(true);
                boolean converting = true;
                InputStream input = new FileInputStream(filePath);
                // FileOutputStream truncates the target, so each load replaces the working copy at
                // homeDirPath rather than appending to it.
                OutputStream output = new FileOutputStream(new File(homeDirPath));

                // copy the file, breaking the line after each segment terminator
                String lineBreak = "\r\n";
                // The copy length is fixed to what available() reports before reading starts, and
                // the loop reads exactly that many single bytes.
                int c, size = input.available();
                // The line break is plain ASCII, so the default charset encodes it the same way in
                // common encodings.
                byte[] lineBreakBytes = lineBreak.getBytes();
                for (int i = 0; i < size; i++) {
                    c = (char) input.read();
                    output.write(c);
                    // The match is on the raw byte value of the apostrophe. Every apostrophe in
                    // the input gets a line break after it.
                    if (c == '\'') {
                        output.write(lineBreakBytes);
                    }
                }
                output.close();
                input.close();
                // Parsing runs only after both streams are closed, so the working copy is complete
                // on disk when getDoc starts.
                getDoc(vsl, vslName, voy, ser, frpor, frTerminal, bod, fname, mFrame, callid, cranes);
            } else {
                JOptionPane.showMessageDialog(this, "Select the EDI file format", getTitle(), JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MainFrame() {
        initComponents();
        createGUI();
        System.out.println("INSIDE ========> Empty");
    }

    /**
     * initComponents and createGUI must run before LoadBaplie_Direct, because the load uses prgBar
     * and the frame as the dialog parent.
     */
    public MainFrame(String fileName) {
        initComponents();
        createGUI();
        System.out.println("INSIDE ========> File : " + fileName);
        LoadBaplie_Direct(fileName);
    }
}
