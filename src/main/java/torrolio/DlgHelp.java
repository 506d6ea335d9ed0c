/*
 * Shows a fixed help text in a read-only text area above a Dismiss button that closes the dialog.
 * The constructor builds the components first and only then fills the text area. Any exception
 * from either step is printed, not thrown, so the dialog may come up only partly built.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;

public class DlgHelp extends JDialog implements DataConst {

  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private JButton jButton1 = new JButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  private TitledBorder titledBorder1;
  private TitledBorder titledBorder2;
  private JTextArea jTextArea1 = new JTextArea();

  public DlgHelp() {
    try {
      jbInit();
			customInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Help and Instructions");
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"");
    jButton1.setMnemonic('D');
    jButton1.setText("Dismiss");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jPanel1.setLayout(borderLayout1);
    jPanel1.setBorder(titledBorder1);
    // Giving the text area the button background colour and no border, and making it read-only,
    // makes the help text look like part of the panel rather than an input field.
    jTextArea1.setBackground(UIManager.getColor("Button.background"));
    jTextArea1.setBorder(null);
    jTextArea1.setEditable(false);
    this.getContentPane().add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jTextArea1, BorderLayout.CENTER);
    this.getContentPane().add(jPanel2,  BorderLayout.SOUTH);
    jPanel2.add(jButton1, null);
  }

	private void customInit(){
		Document d=jTextArea1.getDocument();
		// Two newlines leave one blank line between the introduction and the direct link.
		String spc="\n\n";
		String intro="Instructions for OligoWiz and sample datasets can be found"
				+"\nat the OligoWiz web site:"
				+"\n\nhttp://www.bioinfo.example/services/OligoWiz";
		String speciffic="Direct link to the step-by-step guide:"
				+"\n\nhttp://www.bioinfo.example/services/OligoWiz/instructions.html";
		try{
			String s=intro+spc+speciffic;
			// Inserting at offset 0 of the fresh, empty document places the whole text in one
			// step; if the insert fails, the exception is swallowed and the area stays blank.
			d.insertString(0,s,null);
		}
		catch(Exception e) {}
	}

  void jButton1_actionPerformed(ActionEvent e) {
    this.dispose();
  }
}
