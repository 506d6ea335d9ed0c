package torrolio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

/**
 * Borderless window holding a version label and a splash image, shown only while the main frame is
 * being built.
 */
public class SplashScreen extends JWindow implements DataConst,Debug{

	private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();

	public void ShowMainForm() {



		// create frame

		JFrame mainform;

		try {
			// The main frame is created by class name, so any failure to load or construct it is
			// printed and the method returns without a frame. The caller still hides the splash
			// afterwards.
			mainform = (JFrame)  Class.forName("torrolio.FrameSeqSet").newInstance();
		} catch (Exception e) {
			System.err.println("e:" + e);
			return;
		}

		mainform.setTitle("OligoWiz");
		mainform.setSize(680,650);

		mainform.validate();
		// Center the mf
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = mainform.getSize();
		mainform.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);


		// Show mf
		mainform.setVisible(true);
	}

	public SplashScreen() {

		try {
			// Setup errors are only printed, so the window can still be shown without its image or
			// label.
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void showSplash() {
		SplashScreen ss = new SplashScreen();

		ss.pack();

		// Center item
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension winSize = ss.getSize();
		ss.setLocation((screenSize.width - winSize.width) / 2, (screenSize.height - winSize.height) / 2);

		ss.setVisible(true);

		// Runs on the calling thread, so the splash stays up exactly as long as frame construction
		// takes. It is hidden afterwards, not disposed. OligoWizApplication shows the main form
		// and opens the file named on the command line.
		new OligoWizApplication();
		// Hide the splash screen after the mainform was created
		ss.setVisible(false);
	}

  private void jbInit() throws Exception {

  	jPanel1.setLayout(borderLayout1);

  	

  	// Show version
  	jLabel1.setText("Version 1.0.7 - April 2003");
  	
  	// Show splash image
  	jLabel2.setIcon(new ImageIcon(SplashScreen.class.getResource("oligowizsplash.gif")));
  	
  	// Add components to panels
  	getContentPane().add(jPanel1,BorderLayout.CENTER);
  	jPanel1.add(jPanel2, BorderLayout.SOUTH);
  	jPanel2.add(jLabel1, null);
  	jPanel1.add(jPanel3, BorderLayout.CENTER);
  	jPanel3.add(jLabel2, null);
  }
}
