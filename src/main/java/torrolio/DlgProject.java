/*
 * Modal editor for a project's title and annotation files that works on a clone of the project, so
 * the original changes only when OK is pressed. The constructor keeps the original, clones it,
 * builds the layout, then copies the clone's values into the text fields, replacing the
 * placeholder texts set while building. The two browse buttons read a colour file or an annotation
 * file into the clone and show the chosen name. OK copies the annotation settings and the typed
 * title back and fires the project's change event, while Cancel just disposes. The data file and
 * project filename are shown read-only.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DlgProject extends JDialog {

	/**
	 * tmpProject takes every change made while the dialog is open; orgProject is written only in
	 * the OK handler.
	 */
	private OwzProject tmpProject, orgProject;

  private JPanel jPanel1 = new JPanel();
  private TitledBorder titledBorder1;
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jpnlLabels = new JPanel();
  private JPanel jpnlFields = new JPanel();
  private JPanel jPanel4 = new JPanel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JButton jButton1 = new JButton();
  private JButton jButton2 = new JButton();
  private GridLayout gridLayout1 = new GridLayout();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private GridLayout gridLayout2 = new GridLayout();
  private JPanel jPanel5 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JTextField txtTitle = new JTextField();
  private JButton jButton4 = new JButton();
  private JTextField txtAnnColFile = new JTextField();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel jPanel6 = new JPanel();
  private JButton jButton5 = new JButton();
  private JTextField txtAnnFile = new JTextField();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JPanel jPanel7 = new JPanel();
  private JButton jButton6 = new JButton();
  private JTextField txtDataFile = new JTextField();
  private BorderLayout borderLayout5 = new BorderLayout();
  private JPanel jPanel8 = new JPanel();
  private JLabel jlbPrjFilename = new JLabel();
  private JTextField txtFilename = new JTextField();

  public DlgProject(OwzProject project) {
    try {
			orgProject = project;
			// If cloning throws, the exception is printed and jbInit and prjInit are skipped, so
			// the dialog comes up without its components.
			tmpProject = (OwzProject)project.clone();
      jbInit();
			// prjInit must follow jbInit: jbInit sets every field to a placeholder text, and this
			// call overwrites them with the clone's values.
			prjInit();
    }
    catch(Exception e) {
			e.printStackTrace();
    }
  }

	private void prjInit(){
		// The fields start with the clone's string forms of its files; the browse handlers later
		// set only the chosen file's name, not its full path.
		txtFilename.setText(tmpProject.getOwpFileStr());
		txtTitle.setText(tmpProject.getTitle());
		txtDataFile.setText(tmpProject.getOwzFileStr());
		txtAnnFile.setText(tmpProject.getAnnFileStr());
		txtAnnColFile.setText(tmpProject.getAnnColFileStr());
	}

  //Component initialization
  private void jbInit() throws Exception  {
    titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153),2),"Project Properties");
    jPanel1.setBorder(titledBorder1);
    jPanel1.setLayout(borderLayout1);
    jpnlLabels.setMinimumSize(new Dimension(80, 10));
    jpnlLabels.setPreferredSize(new Dimension(100, 10));
    jpnlLabels.setLayout(gridLayout1);
    jpnlFields.setLayout(gridLayout2);
    jPanel4.setPreferredSize(new Dimension(14, 32));
    jPanel4.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    jButton1.setPreferredSize(new Dimension(70, 23));
    jButton1.setMnemonic('C');
    jButton1.setText("Cancel");
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jButton2.setPreferredSize(new Dimension(70, 23));
    jButton2.setMnemonic('O');
    jButton2.setText("OK");
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    // Both grids have five rows so each label lines up with the field row added at the same
    // position: filename, title, data file, annotation file, colour file.
    gridLayout1.setRows(5);
    gridLayout1.setVgap(2);
    jLabel1.setText("Project title:");
    jLabel2.setText("Data file:");
    jLabel3.setText("Annotation file:");
    jLabel4.setText("Ann. color file:");
    gridLayout2.setRows(5);
    gridLayout2.setVgap(2);
    jPanel5.setLayout(borderLayout2);
    txtTitle.setText("jTextField1");
    borderLayout2.setHgap(5);
    jButton4.setText("...");
    jButton4.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    txtAnnColFile.setText("jTextField1");
    borderLayout3.setHgap(5);
    jPanel6.setLayout(borderLayout3);
    jButton5.setText("...");
    jButton5.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton5_actionPerformed(e);
      }
    });
    txtAnnFile.setText("jTextField1");
    borderLayout4.setHgap(5);
    jPanel7.setLayout(borderLayout4);
    // The data file cannot be changed here: its browse button is disabled and its field is not
    // editable.
    jButton6.setEnabled(false);
    jButton6.setText("...");
    txtDataFile.setEditable(false);
    txtDataFile.setText("jTextField1");
    borderLayout5.setHgap(5);
    jPanel8.setLayout(borderLayout5);
    // Being modal, the dialog blocks input to other windows until it is disposed.
    this.setModal(true);
    this.setTitle("Project properties");
    jlbPrjFilename.setText("Project filename:");
    txtFilename.setEditable(false);
    txtFilename.setText("jTextField1");
    this.getContentPane().add(jPanel1,  BorderLayout.CENTER);
    jPanel1.add(jpnlLabels, BorderLayout.WEST);
		// Labels and field rows must be added in the same order, since the grids pair them only by
		// position.
		jpnlLabels.add(jlbPrjFilename, null);
    jpnlLabels.add(jLabel1, null);
    jpnlLabels.add(jLabel2, null);
    jpnlLabels.add(jLabel3, null);
    jpnlLabels.add(jLabel4, null);
		jpnlFields.add(txtFilename, null);
    jPanel1.add(jpnlFields, BorderLayout.CENTER);
    jpnlFields.add(jPanel5, null);
    jPanel5.add(txtTitle, BorderLayout.CENTER);
		jpnlFields.add(jPanel8, null);
		jPanel8.add(txtDataFile, BorderLayout.CENTER);
		jPanel8.add(jButton6, BorderLayout.EAST);
    jpnlFields.add(jPanel7, null);
    jPanel7.add(txtAnnFile, BorderLayout.CENTER);
    jPanel7.add(jButton5,  BorderLayout.EAST);
    jpnlFields.add(jPanel6, null);
    jPanel6.add(txtAnnColFile, BorderLayout.CENTER);
    jPanel6.add(jButton4, BorderLayout.EAST);
    jPanel1.add(jPanel4, BorderLayout.SOUTH);
    jPanel4.add(jButton2, null);
    jPanel4.add(jButton1, null);
  }

  /**
   * Cancel disposes without touching orgProject, so anything read into the clone is dropped.
   */
  void jButton1_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  /**
   * Copies only the annotation files, their colours and the title into the original. The title
   * comes from the text field, not from the copy. The change event fires last so listeners see
   * every new value.
   * On an exception, setters that already ran stay applied and the dialog still closes.
   */
  void jButton2_actionPerformed(ActionEvent e) {
		try{
			orgProject.setAnnColFile(tmpProject.getAnnColFile());
			orgProject.setAnnFile(tmpProject.getAnnFile());
			// putAll adds or replaces colour entries in the original's map; entries found only in
			// the original stay.
			orgProject.getAnnColMap().putAll(tmpProject.getAnnColMap());
			orgProject.setTitle(txtTitle.getText());
			orgProject.fireChangeEvent();
		}
		catch (Exception ex){System.err.println("Failed to set project files."); ex.printStackTrace();}
    this.dispose();
  }

  /**
   * Reads the chosen colour file into the temporary copy; OK hands its colours on.
   */
  void jButton4_actionPerformed(ActionEvent e) {
	 	JFileChooser chooser = ToolBox.getGlobalFileChooser();
		chooser.addChoosableFileFilter(ToolBox.colFileFilter);
		chooser.setDialogTitle("Choose annotation color file");
		// Cancelling or closing the chooser leaves the clone and the field unchanged.
		if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
		File f = chooser.getSelectedFile();
		try{
			// The colours are read before the file is recorded, so a read that throws leaves the
			// clone's colour file and the field as they were.
			new DataImportFile().readColors(f,tmpProject);
			tmpProject.setAnnColFile(f);
			txtAnnColFile.setText(f.getName());
		}
		catch(Exception ex){
			JOptionPane.showMessageDialog(this,"Failed to read the file: "+f.getPath()+"\n\n"+"Error message: "+ex.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}
  }

  /**
   * Lets the user pick an annotation file and read it into the clone, reopening the chooser after
   * each failed read until a file reads without error or the user cancels.
   */
  void jButton5_actionPerformed(ActionEvent e) {
		DataImportFile di=new DataImportFile();
	 	JFileChooser chooser = ToolBox.getGlobalFileChooser();
		chooser.addChoosableFileFilter(ToolBox.annFileFilter);
		chooser.setDialogTitle("Choose annotaion file");
		// Each pass either returns on cancel, returns after a successful read, or shows the error
		// and loops back to the chooser.
		while(true) {
			int retval = chooser.showOpenDialog(this);

			if(retval != JFileChooser.APPROVE_OPTION) return;

			File f = chooser.getSelectedFile();
			try{
				DataImportFile.AnnStatus status=di.readAnnotations(f,tmpProject);
				// A status flagged not ok is turned into an exception so it takes the same error
				// path as a read that throws.
				if(!status.ok){throw new Exception(status.errmsg);}
				// Annotations neither matched nor rejected for length count as unmatched: with 10
				// read, 7 matched and 2 of wrong length, 10-7-2 = 1 has no match.
				JOptionPane.showMessageDialog(this,
						"Annotations processed:\n\n"
						+status.success+" : Successfully matched.\n"
						+status.lenMis+" : Wrong length of annotation.\n"
						+(status.totRead-status.success-status.lenMis)+" : No match found.\n\n"
						+status.totRead+" : Total annotation(s) read.\n\n"
						+"Filename: "+f.getPath(),
						"Export completed", JOptionPane.INFORMATION_MESSAGE);
				// The file is recorded only once the read has succeeded, so a failed read never
				// changes the clone's annotation file or the field.
				tmpProject.setAnnFile(f);
				txtAnnFile.setText(f.getName());
				return;
			}
			catch(Exception ex){
				JOptionPane.showMessageDialog(this,
					"Failed to read the file: "+f.getPath()+"\n\n"
					+"The file should be in FASTA format - with\n"
					+"annotaton strings instead for sequence data.\n\n"
					+"Error massage: "+ex.getMessage(),
					"Error",JOptionPane.ERROR_MESSAGE);
			}
		}
  }
}
