/*
 * Builds a fixed About dialog. The owner's title appears in large bold text above a smaller
 * version line, with OK below. The constructor passes that title to initComponents, which creates,
 * styles, wires and lays out every component in one pass.
 */
package obvetia.baplieviewer.client;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The About dialog: the program's name, taken from the owner frame's title, and its version, with
 * an OK button that closes it.
 */
public class JdlgHelp extends javax.swing.JDialog {

    private JLabel lblName;
    private JLabel lblVersion;
    private JButton btnOk;

    public JdlgHelp(Frame parent, boolean modal) {
        super(parent, modal);
        // A null owner gives an empty name instead of a call on null.
        initComponents(parent == null ? "" : parent.getTitle());
    }

    private void initComponents(String name) {
        lblName = new JLabel(name, SwingConstants.CENTER);
        lblVersion = new JLabel("VERSION : 1.0", SwingConstants.CENTER);
        btnOk = new JButton("OK");

        setTitle("About");
        // Closing from the title bar disposes the dialog, the same as pressing OK.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        lblName.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 14));
        lblVersion.setFont(new java.awt.Font("Verdana", java.awt.Font.BOLD, 10));
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        JPanel pnlText = new JPanel(new BorderLayout());
        // Margins of 30 pixels on every side keep the text away from the dialog's edges.
        pnlText.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
        pnlText.add(lblName, BorderLayout.CENTER);
        pnlText.add(lblVersion, BorderLayout.SOUTH);
        JPanel pnlButton = new JPanel();
        pnlButton.add(btnOk);
        getContentPane().add(pnlText, BorderLayout.CENTER);
        getContentPane().add(pnlButton, BorderLayout.SOUTH);
        // The dialog has a fixed size of 700 by 300 pixels rather than a size fitted to its
        // contents.
        setSize(700, 300);
    }
}
