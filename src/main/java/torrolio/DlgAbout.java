/*
 * Shows a fixed name and version in an About dialog: the constructor builds two centred labels in
 * a two-row grid with an etched titled border, above a Dismiss button that disposes the dialog. A
 * failure while building is printed, not thrown.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Dialog that shows the program's name and version, with a single button to close it.
 */
public class DlgAbout extends JDialog implements DataConst {

  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JButton jButton1 = new JButton();
  private GridLayout gridLayout1 = new GridLayout(2, 1);
  private TitledBorder titledBorder1;
  private JLabel jLabel1 = new JLabel("torrolio", SwingConstants.CENTER);
  private JLabel jLabel2 = new JLabel("Version 1.0.7 - April 2003", SwingConstants.CENTER);

  /**
   * The constructor neither packs nor shows the dialog; that is left to whoever creates it.
   */
  public DlgAbout() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"About");
    this.setTitle("About");
    // Alt+D presses the button, matching the D of Dismiss.
    jButton1.setMnemonic('D');
    jButton1.setText("Dismiss");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jPanel1.setLayout(gridLayout1);
    jPanel1.setBorder(titledBorder1);
    // The panel's preferred size gives both lines room inside the border.
    jPanel1.setPreferredSize(new Dimension(260, 90));
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jLabel2, null);
    this.getContentPane().add(jPanel2,  BorderLayout.SOUTH);
    jPanel2.add(jButton1, null);
  }

  /**
   * dispose releases the window, so the dialog is no longer displayable after Dismiss.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    this.dispose();
  }
}
