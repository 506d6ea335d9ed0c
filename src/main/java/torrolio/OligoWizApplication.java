package torrolio;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * This class implements a application entry point class.  It calls the
 * splash screen and the main form for the application.
 *
 */
public class OligoWizApplication implements Debug {
  private static String filename = "";
	/** Constructor. */
  public OligoWizApplication() {
  	ShowMainForm();
  }
 
  
  public void ShowMainForm() {
	JFrame frame;

	try {
	  // Loaded by name; any failure is printed and no window is shown.
	  frame =  (JFrame) Class.forName("torrolio.FrameSeqSet").newInstance();
	}
	catch (Exception e)                  { 
      System.err.println("e:"+e);                       return; 
	}
	
	SwingUtilities.updateComponentTreeUI(frame);
	frame.pack();
	// pack lays out the components first; the size is then fixed at 800 by 600.
	Dimension d = new Dimension(800,600);
	frame.setSize(d);
	frame.validate();
	  // Center the window
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = frame.getSize();
	// Centers the frame: on a 1920x1080 screen an 800x600 frame goes to (560, 240).
	frame.setLocation(
	  (screenSize.width - frameSize.width) / 2,
	  (screenSize.height - frameSize.height) / 2);
    
    frame.setVisible(true);
    // Loading starts only after the frame is visible; a missing file or load error is silently
    // skipped.
    if (! "".equals(filename)) {
    	try {
			File f = new File(filename).getAbsoluteFile();
			if (f.exists()) ((FrameSeqSet) frame).doLoadFile(f);
		} catch (Exception e) {// ignore
		}
    	
    }
  }

  /** Main method */
  public static void main(String[] args) {
	try {
		// The file to open is args[1]; args[0] is not used.
		if (args.length > 1) {
			filename = args[1];
		}
    //Change to cross platform if necessary
    ToolBox.globalToolBox.goCrossPlatForm();
	} catch (Exception e) {
	  e.printStackTrace();
	}
    // Runs even if the look-and-feel switch failed.
    SplashScreen.showSplash();
  }
}
