/*
 * Main Swing window of a client for an OligoWiz server, where the user builds queries, submits or
 * imports them, and opens result files and projects as editing tabs. Queries live as QueryRunner
 * rows in the table model oqdm; selecting a row makes it curQuery and curQueryRunner and shows it
 * in the info panel and input fields. Each loaded file becomes an OligoPage tab that is tracked in
 * one list and two maps, which doLoad fills and miClose empties together. The constructor runs
 * jbInit before customInit, which creates the first blank query before connectToServer reads its
 * server.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;

/*
 Primary frame for OligoWizServer web client.
 */

public class FrameSeqSet
extends JFrame
implements ChangeListener, ClipboardOwner, Debug {

	/**
	 * Holds one OligoPage per open data tab; doLoad adds to it and miClose removes from it, always
	 * together with the two maps below.
	 */
	ArrayList oligoPages = new ArrayList(); // list of OligoPage instances that store all data for an editing tab.
	/**
	 * Keyed by OligoPage.query; stateChanged relies on it to find the tab of a project that
	 * changed, and a double-click uses it to avoid opening the same query twice.
	 */
	HashMap oligoPagesByQuery = new HashMap(); // hash map for faster lookup
	/**
	 * Keyed by the tab's JSeqEdit component, so miClose can find the page behind the selected tab.
	 */
	HashMap oligoPagesByComponent = new HashMap(); // hash map for faster lookup

	// currently opened/enabled records on frame:
	protected OwzProject curProject = null; // current active (and visible) OligoWiz project
	/**
	 * Starts as a fresh query so that the first newQuery call has a server to clone and
	 * connectToServer has one to contact.
	 */
	protected OwzQuery curQuery = new OwzQuery();
	/**
	 * Kept wrapping curQuery by setCurQuery; Submit sends its status request through this runner.
	 */
	protected QueryRunner curQueryRunner = null;

	/**
	 * Table model behind jtabQuery; its row indexes are the selected-row indexes used in
	 * jtabQuery_mouseClicked.
	 */
	protected OwzQueryDataModel oqdm = new OwzQueryDataModel();

	TitledBorder titledBorder1;   TitledBorder titledBorder2;
	BorderLayout borderLayout1 = new BorderLayout();
	TitledBorder titledBorder3;
	JTabbedPane jtabGlobal = new JTabbedPane();
	JPanel jpQuery = new JPanel();
	BorderLayout borderLayout10 = new BorderLayout();
	JPanel jPanel16 = new JPanel();
	JMenuBar jmbarGlobal = new JMenuBar();
	JMenu jMenu1 = new JMenu();
	JMenu jMenu2 = new JMenu();
	JMenuItem miAbout = new JMenuItem();
	JMenuItem miOpenFile = new JMenuItem();
	JMenuItem miExportOligos = new JMenuItem();
	JMenuItem miSaveProject = new JMenuItem();
	JMenuItem miSaveProjectAs = new JMenuItem();
	JPanel jPanel17 = new JPanel();
	JTextField jtxtOwzServer = new JTextField();
	JLabel jLabel13 = new JLabel();
	Border border1;   TitledBorder titledBorder4;
	Border border2;
	Border border3;   TitledBorder titledBorder5;
	Border border4;   TitledBorder titledBorder6;
	Border border5;   TitledBorder titledBorder7;
	Border border6;   TitledBorder titledBorder8;
	Border border7;   TitledBorder titledBorder9;
	Border border8;   TitledBorder titledBorder10;
	BorderLayout borderLayout11 = new BorderLayout();
	Border border9;   TitledBorder titledBorder11;
	ButtonGroup bgrpOligoType = new ButtonGroup();
	private Border border10;
	private Border border11;
	private Border border12;
	private TitledBorder titledBorder12;
	private Border border13;
	private Border border14;
	private JMenuItem miOpenProject = new JMenuItem();
	private JMenuItem miClose = new JMenuItem();
	private JMenu jMenu3 = new JMenu();
	private JMenuItem miProjectProp = new JMenuItem();
	private Border border15;
	private TitledBorder titledBorder13;
	private Border border16;
	private TitledBorder titledBorder14;
	private JLabel jlbServerStatus = new JLabel();
	private JPanel jPanel13 = new JPanel();
	private BorderLayout borderLayout17 = new BorderLayout();
	private BorderLayout borderLayout15 = new BorderLayout();
	private JPanel jPanel23 = new JPanel();
	private JPanel jPanel18 = new JPanel();
	private JPanel jPanel15 = new JPanel();
	private JPanel jPanel110 = new JPanel();
	private BorderLayout borderLayout18 = new BorderLayout();
	private BorderLayout borderLayout19 = new BorderLayout();
	private JPanel jPanel24 = new JPanel();
	/**
	 * Query list table; single and double clicks are handled in jtabQuery_mouseClicked and not
	 * through the selection listener.
	 */
	private JTable jtabQuery = new JTable(oqdm);
	private JScrollPane jScrollPane3 = new JScrollPane();
	private BorderLayout borderLayout20 = new BorderLayout();
	/**
	 * Panel that displays the current query's parameters and builds a query back from its fields.
	 */
	private JQueryData jpQueryInfo = new JQueryData();
	private JPanel jPanel5 = new JPanel();
	private Border border17;
	private TitledBorder titledBorder15;
	private JLabel jLabel12 = new JLabel();
	private JButton jcmdFastaBrowse = new JButton();
	private JLabel jlbInputFasta = new JLabel();
	private JTextField jtxtOutFile = new JTextField();
	private JTextField jtxtFastaFile = new JTextField();
	private Border border18;
	private TitledBorder titledBorder16;
	private BorderLayout borderLayout21 = new BorderLayout();
	/**
	 * Filled with the keys of the server's dbMap by connectToServer; buildQuery maps the chosen
	 * key back to a species value.
	 */
	private JComboBox jcboBlastDb = new JComboBox();
	private JLabel jLabel15 = new JLabel();
	private JPanel jPanel14 = new JPanel();
	private JPanel jPanel25 = new JPanel();
	private JButton jbutNewQuery = new JButton();
	private JPanel jPanel26 = new JPanel();
	private JButton jcmdSubmit = new JButton();
	private BorderLayout borderLayout22 = new BorderLayout();
	private JPanel jpImport = new JPanel();
	private JLabel jLabel9 = new JLabel();
	private JTextField jtxtJobIdImport = new JTextField();
	private JButton jButton1 = new JButton();
	private JButton jButton4 = new JButton();
	private JTextField jtxtEmail = new JTextField();
	private JLabel jLabel11 = new JLabel();
	private JLabel jLabel18 = new JLabel();
	private JLabel jLabel14 = new JLabel();
	private JButton jcmdClone = new JButton();
	private JButton jcmdOwzBrowse = new JButton();
	private JMenuItem jMenuItem1 = new JMenuItem();

	public void updateComp(Component c) {}

	/**
	 * When the window is closing, each modified project in turn must be confirmed for discarding;
	 * a single refusal returns early, so the window stays open and the rest are not asked about.
	 */
	protected void processWindowEvent(WindowEvent e) {
		// Intercept close event
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Ask before abandoning modified projects
			Iterator i = oligoPages.iterator();
			while (i.hasNext()) {
				OligoPage op = (OligoPage) i.next();
				if (op.project.isModified()) { if (!abandonProject(op.project)) { return; } }
			}
			// The event is passed to the superclass before exiting, so the normal closing handling
			// still runs first.
			super.processWindowEvent(e);
			System.exit(0);
		} else {
			super.processWindowEvent(e);
		}
	}
	//Construct the frame
	public FrameSeqSet() {
		// Any exception from building or initializing the frame is only printed, so the frame is
		// still constructed, possibly incomplete.
		try {
			jbInit();
			customInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//Component initialization
	private void jbInit() throws Exception {
		// Borders are created before the panels that use them; for example jPanel17 takes border2
		// further down.
		titledBorder1 = new TitledBorder("");
		titledBorder2 = new TitledBorder("");
		titledBorder3 = new TitledBorder("");
		border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder4 = new TitledBorder(border1,"Data");
		border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Server options");
		border3 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder5 = new TitledBorder(border3,"Parameters");
		border4 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Homology");
		border5 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder7 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Repeats");
		border6 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"General");
		border7 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder9 = new TitledBorder(border7,"Delta G");
		border8 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder10 = new TitledBorder(border8,"3' preference");
		border9 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder11 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Query list");
		border10 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		border11 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),BorderFactory.createEmptyBorder(5,5,5,5));
		border12 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),BorderFactory.createEmptyBorder(5,5,5,5));
		titledBorder12 = new TitledBorder(BorderFactory.createLineBorder(Color.black,1),"");
		border13 = BorderFactory.createCompoundBorder(titledBorder12,BorderFactory.createEmptyBorder(5,0,0,0));
		border14 = BorderFactory.createEmptyBorder(5,0,0,0);
		border15 = BorderFactory.createEmptyBorder();
		titledBorder13 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Data");
		border16 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder14 = new TitledBorder(border16,"Score parameters / Info");
		border17 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder15 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Main");
		border18 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
		titledBorder16 = new TitledBorder(border18,"Control");
		this.setResizable(true);
		this.getContentPane().setLayout(borderLayout1);
		borderLayout1.setHgap(2);
		borderLayout1.setVgap(2);
		jtabGlobal.setPreferredSize(new Dimension(100, 100));
		// Every listener below only forwards to a named handler method of this frame.
		jtabGlobal.addChangeListener(new javax.swing.event.ChangeListener() {
		    public void stateChanged(ChangeEvent e) {
		        jtabGlobal_stateChanged(e);
		    }
		});
		jpQuery.setLayout(borderLayout10);
		jPanel16.setBorder(BorderFactory.createEtchedBorder());
		jPanel16.setLayout(borderLayout11);
		borderLayout10.setHgap(5);
		borderLayout10.setVgap(5);
		jMenu1.setMnemonic('F');
		jMenu1.setText("File");
		jMenu2.setMnemonic('H');
		jMenu2.setText("Help");
		miAbout.setMnemonic('A');
		miAbout.setText("About OligoWiz");
		miAbout.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        miAbout_actionPerformed(e);
		    }
		});
		miOpenFile.setMnemonic('O');
		miOpenFile.setText("Open file ...");
		miOpenFile.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.ALT_MASK, false));
		miOpenFile.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        miOpenFile_actionPerformed(e);
		    }
		});
		miExportOligos.setMnemonic('E');
		miExportOligos.setText("Export oligos ...");
		miExportOligos.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_MASK, false));
		miExportOligos.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        miExportOligos_actionPerformed(e);
		    }
		});
		miSaveProject.setMnemonic('S');
		miSaveProject.setText("Save project");
		miSaveProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_MASK, false));
		miSaveProject.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        miSaveProject_actionPerformed(e);
		    }
		});
		miSaveProjectAs.setMnemonic('0');
		miSaveProjectAs.setText("Save project as ...");
		miSaveProjectAs.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0, false));
		miSaveProjectAs.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        miSaveProjectAs_actionPerformed(e);
		    }
		});
		jPanel17.setBorder(border2);
		jPanel17.setPreferredSize(new Dimension(1, 90));
		// Null layout, so the server fields below are placed by the fixed pixel rectangles given
		// in setBounds.
		jPanel17.setLayout(null);
		jtxtOwzServer.setEditable(false);
		jtxtOwzServer.setBounds(new Rectangle(131, 15, 240, 16));
		jLabel13.setText("OligoWizServer URL:");
		jLabel13.setBounds(new Rectangle(9, 17, 155, 12));
		miOpenProject.setText("Open project ...");
		miOpenProject.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK | InputEvent.ALT_MASK, false));
		miOpenProject.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        miOpenProject_actionPerformed(e);
		    }
		});
		miClose.setMnemonic('C');
		miClose.setText("Close");
		miClose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.ALT_MASK, false));
		miClose.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        miClose_actionPerformed(e);
		    }
		});
		jMenu3.setMnemonic('P');
		jMenu3.setText("Project");
		jtabQuery.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
		    public void valueChanged(ListSelectionEvent e) {
		        tabQuerySelectionChanged(e);
		    }
		});
		miProjectProp.setMnemonic('O');
		miProjectProp.setText("Project properties");
		miProjectProp.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        miProjectProp_actionPerformed(e);
		    }
		});
		jlbServerStatus.setText("Status: not connected");
		jlbServerStatus.setBounds(new Rectangle(466, 14, 153, 19));
		jPanel23.setBorder(titledBorder14);
		jPanel23.setLayout(borderLayout17);
		jPanel18.setBorder(titledBorder5);
		jPanel18.setPreferredSize(new Dimension(579, 270));
		jPanel18.setLayout(borderLayout15);
		jPanel15.setBorder(titledBorder11);
		jPanel15.setPreferredSize(new Dimension(100, 100));
		jPanel15.setLayout(borderLayout19);
		jPanel110.setPreferredSize(new Dimension(250, 150));
		jPanel110.setLayout(borderLayout21);
		jPanel13.setLayout(borderLayout18);
		jPanel24.setBorder(BorderFactory.createEtchedBorder());
		jPanel24.setLayout(borderLayout20);
		borderLayout20.setHgap(5);
		borderLayout20.setVgap(5);
		jPanel5.setBorder(titledBorder15);
		// Null layout as well, so the FASTA, output file and species controls depend on their
		// setBounds rectangles.
		jPanel5.setLayout(null);
		jLabel12.setText("Output OWZ file:");
		jLabel12.setBounds(new Rectangle(11, 30, 155, 12));
		jcmdFastaBrowse.setBounds(new Rectangle(216, 14, 22, 16));
		jcmdFastaBrowse.setText("...");
		jcmdFastaBrowse.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        jcmdFastaBrowse_actionPerformed(e);
		    }
		});
		jlbInputFasta.setText("Input FASTA file:");
		jlbInputFasta.setBounds(new Rectangle(11, 15, 155, 13));
		jtxtOutFile.setBackground(Color.white);
		jtxtOutFile.setBounds(new Rectangle(97, 30, 113, 16));
		jtxtFastaFile.setBounds(new Rectangle(97, 13, 113, 16));
		jcboBlastDb.setBounds(new Rectangle(97, 63, 113, 16));
		jLabel15.setText("Species:");
		jLabel15.setBounds(new Rectangle(11, 65, 89, 12));
		jPanel14.setBorder(BorderFactory.createEtchedBorder());
		jPanel14.setLayout(borderLayout22);
		jbutNewQuery.setMnemonic('N');
		jbutNewQuery.setText("New");
		jbutNewQuery.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        jbutNewQuery_actionPerformed(e);
		    }
		});
		jcmdSubmit.setMnemonic('S');
		jcmdSubmit.setText("Submit");
		jcmdSubmit.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        jcmdSubmit_actionPerformed(e);
		    }
		});
		jLabel9.setText(" JobID from email:");
		jtxtJobIdImport.setPreferredSize(new Dimension(100, 16));
		jButton1.setMnemonic('I');
		jButton1.setText("Import");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        jButton1_actionPerformed(e);
		    }
		});
		jButton4.setText("Connect");
		jButton4.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        jButton4_actionPerformed(e);
		    }
		});
		jButton4.setBounds(new Rectangle(384, 15, 75, 16));
		jtxtEmail.setBounds(new Rectangle(131, 32, 240, 16));
		jLabel11.setText("Email address:");
		jLabel11.setBounds(new Rectangle(9, 33, 196, 14));
		jPanel25.setPreferredSize(new Dimension(100, 33));
		jLabel18.setText("Notification emails contain a JobId that can be used to retrieve the query at a later time.");
		jLabel18.setBounds(new Rectangle(9, 48, 450, 18));
		jLabel14.setText("This is especially usefull for long running queries combined with the \"Import JobId from email\" function.");
		jLabel14.setBounds(new Rectangle(9, 61, 560, 19));
		jtabQuery.addMouseListener(new java.awt.event.MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
		        jtabQuery_mouseClicked(e);
		    }
		});
		jcmdClone.setMnemonic('C');
		jcmdClone.setText("Clone");
		jcmdClone.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        jcmdClone_actionPerformed(e);
		    }
		});
		jcmdOwzBrowse.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        jcmdOwzBrowse_actionPerformed(e);
		    }
		});
		jcmdOwzBrowse.setText("...");
		jcmdOwzBrowse.setBounds(new Rectangle(216, 30, 22, 16));
		jMenuItem1.setText("Help");
		jMenuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));
		jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        jMenuItem1_actionPerformed(e);
		    }
		});
		// Components are assembled only after all of them are configured; the query tab is the
		// first tab, and setMenuItems compares the selection against it.
		this.getContentPane().add(jtabGlobal, BorderLayout.CENTER);
		jtabGlobal.add(jpQuery,  "Query");
		jpQuery.add(jPanel16, BorderLayout.CENTER);
		jPanel17.add(jLabel13, null);
		jPanel17.add(jtxtOwzServer, null);
		jPanel17.add(jButton4, null);
		jPanel17.add(jLabel11, null);
		jPanel17.add(jtxtEmail, null);
		jPanel17.add(jLabel18, null);
		jPanel17.add(jlbServerStatus, null);
		jPanel17.add(jLabel14, null);
		jPanel16.add(jPanel13, BorderLayout.CENTER);
		jPanel110.add(jPanel5, BorderLayout.CENTER);
		jPanel5.add(jtxtOutFile, null);
		jPanel5.add(jlbInputFasta, null);
		jPanel5.add(jtxtFastaFile, null);
		jPanel5.add(jcmdFastaBrowse, null);
		jPanel5.add(jLabel12, null);
		jPanel5.add(jcboBlastDb, null);
		jPanel5.add(jLabel15, null);
		jPanel5.add(jcmdOwzBrowse, null);
		jPanel16.add(jPanel17, BorderLayout.NORTH);
		jPanel18.add(jPanel23, BorderLayout.CENTER);
		jPanel18.add(jPanel110, BorderLayout.WEST);
		jPanel23.add(jpQueryInfo, BorderLayout.CENTER);
		jPanel13.add(jPanel15, BorderLayout.CENTER);
		jPanel15.add(jPanel24,  BorderLayout.CENTER);
		jPanel24.add(jScrollPane3,  BorderLayout.CENTER);
		jPanel24.add(jPanel14, BorderLayout.SOUTH);
		jPanel14.add(jPanel25, BorderLayout.CENTER);
		jPanel25.add(jcmdClone, null);
		jPanel25.add(jbutNewQuery, null);
		jPanel14.add(jPanel26, BorderLayout.WEST);
		jPanel26.add(jcmdSubmit, null);
		jPanel14.add(jpImport, BorderLayout.EAST);
		jpImport.add(jLabel9, null);
		jpImport.add(jtxtJobIdImport, null);
		jpImport.add(jButton1, null);
		jScrollPane3.getViewport().add(jtabQuery);
		jPanel13.add(jPanel18, BorderLayout.SOUTH);
		// Menu order in the bar is File, Project, Help; the bar itself is installed later in
		// customInit.
		jmbarGlobal.add(jMenu1);
		jmbarGlobal.add(jMenu3);
		jmbarGlobal.add(jMenu2);
		jMenu2.add(jMenuItem1);
		jMenu2.add(miAbout);
		jMenu1.add(miOpenProject);
		jMenu1.add(miOpenFile);
		jMenu1.addSeparator();
		jMenu1.add(miClose);
		jMenu1.addSeparator();
		jMenu1.add(miSaveProject);
		jMenu1.add(miSaveProjectAs);
		jMenu1.addSeparator();
		jMenu1.add(miExportOligos);
		jMenu3.add(miProjectProp);
	}

	//
	// Additional initialization code
	//
	protected void customInit() {
		// Menu bar
		setJMenuBar(jmbarGlobal);
		// Tune table
		jtabQuery.setDefaultRenderer(OwzQuery.class,new StatusCellRenderer());
		// The query tab is selected at this point, so the project menu items start out disabled.
		setMenuItems();
		// Creates the first table row and makes it current, which also fills the info panel and
		// fields.
		newQuery(); // will do init stuff for 1st/blank instance of section parameters
		// Runs after newQuery, so the species list is filled using the server of the first query.
		connectToServer();
	}

	//
	// Query actions
	//
	void newQuery(String jobId) {
		// Pasted text is reduced to the part from "jobid=" onward, for example "see
		// jobid=OligoWiz,42" becomes "jobid=OligoWiz,42". Without that marker, the text after the
		// first comma is put after the "jobid=OligoWiz," prefix, so "OligoWiz,42" gives the same
		// job id. Text with neither is kept as typed. A null argument fails here on trim.
		jobId = jobId.trim();
		// The "jobid=" marker is searched for before the comma, so text holding both is kept from
		// the marker onward.
		int i = jobId.indexOf("jobid=");
		if (i > -1) {
			jobId = jobId.substring(i);
		} else {
			i = jobId.indexOf(",");
			if (i > -1) { jobId = "jobid=OligoWiz," + jobId.substring(i + 1); }
		}
		OwzQuery q = new OwzQuery();
		q.jobId = jobId;
		// Imported jobs get status 3, which showQueryData treats as not editable, so Submit and
		// the input fields are disabled for them.
		q.status = 3;
		newQuery(q);
	}
	void newQuery() { newQuery(new OwzQuery()); }
	void newQuery(OwzQuery q) {
		// The new query receives a clone of the current query's server settings, so new rows keep
		// the server URL and email of the one being left.
		if (curQuery != null) {
			q.server = (OwzServer) curQuery.server.clone(); // make copy
		}
		// Registering the frame means later changes to this query reach stateChanged, which
		// redraws the fields while it is current.
		q.addChangeListener(this);
		QueryRunner qr = oqdm.addQuery(q);
		// Selects the new row so that the table highlight matches the query shown below it.
		jtabQuery.setRowSelectionInterval(oqdm.indexOf(qr),oqdm.indexOf(qr));
		// updateOld is true, so the pane's edits are written back to the outgoing query before the
		// switch.
		setCurQuery(q,qr,true);
	}
	void buildServer(OwzQuery q) { // copy server settings from the server pane to runner
		q.server.email = jtxtEmail.getText();
	}
	/**
	 * Does nothing if q equals the current query, so clicking the already current row keeps
	 * unsaved field edits on screen.
	 */
	void setCurQuery(OwzQuery q, QueryRunner qr, boolean updateOld) {
		if (!q.equals(curQuery)) {
			// When updateOld is set, the email field is stored into the outgoing query's server
			// and the info panel's buildQuery is called before the switch.
			if (updateOld && curQuery != null) {   // update query data
				buildServer(curQuery);
				curQuery = jpQueryInfo.buildQuery();
			}
			curQuery = q;
			// A runner is made when none is given or when the given one wraps another query, so
			// curQueryRunner always belongs to curQuery.
			if (qr == null) { qr = new QueryRunner(q,this); } // create new instance for given query
			if (qr.getQuery() != q) { qr = new QueryRunner(q,this); } // create new instance, to be sure
			curQueryRunner = qr;
			jpQueryInfo.setQueryRunner(qr);
			showQueryData(q);
		}
	}
	/**
	 * Shows the full FASTA path but only the file name of the output file, and the server URL of
	 * the query.
	 */
	void showQueryData(OwzQuery q) {
		jpQueryInfo.showQuery(q);
		String s = (q.fastaFile == null) ? "" : q.fastaFile.getPath();
		jtxtFastaFile.setText(s);
		s = (q.owzFile == null) ? "" : q.owzFile.getName();
		jtxtOutFile.setText(s);
		jtxtOwzServer.setText(q.server.baseUrl);
		boolean b = false;
		// Only statuses 0, 1 and 6 allow editing; for example a clone (status 1) is editable,
		// while an imported job (3) or a loaded file (4) is shown read-only.
		switch (q.status) {
			case 0:
			case 1:
			case 6: b = true; break;
		}
		jcmdSubmit.setEnabled(b);
		jtxtEmail.setEnabled(b);
		jtxtFastaFile.setEnabled(b);
		jtxtOutFile.setEnabled(b);
		jcmdFastaBrowse.setEnabled(b);
	}

	/**
	 * Opens the shared chooser with the combined filter preselected, the same as the Open file
	 * menu item.
	 */
	void jcmdOpenFile_actionPerformed(ActionEvent e) {
		loadFile(ToolBox.owallFileFilter);
	}
	protected void doLoadFile(File f) { doLoad(f,null); }
		/* Opens a data tab for the file and sets the data loader thread running */
		protected void doLoad(File inputFile, OwzQuery q) {
			// The extension picks the mode: "owp" is treated as a project file, and any other
			// extension as a data file that becomes the query's output file.
			String ext = ToolBox.getExtension(inputFile);
			// With no query given, a new one with status 4 is added to the table and made current;
			// a double-click on such a row later passes the query back in.
			if (q == null) { // create new query
				q = new OwzQuery();
				q.status = 4;
				newQuery(q);
			}
			q.addChangeListener(this);
			OligoPage op = new OligoPage();
			if (!ext.equals("owp")) { q.owzFile = inputFile; }
			op.project = new OwzProject(q);
			// A failure to record the project file is ignored, so the tab still opens.
			if (ext.equals("owp")) { try { op.project.setOwpFile(inputFile); } catch (Exception e) {} }
			op.seqEditPage = new JSeqEdit(op.project);
			op.query = q;
			op.project.addChangeListener(this);
			// The tab title comes from the project headline; stateChanged updates it when the
			// project changes.
			jtabGlobal.addTab(op.project.headLine(),op.seqEditPage);
			// The page is registered in the list and in both maps before the import starts,
			// because project change events look the page up by its query.
			oligoPages.add(op);
			oligoPagesByQuery.put(op.query,op);
			oligoPagesByComponent.put(op.seqEditPage,op);
			ThreadedDataImport td = new ThreadedDataImport(op.seqEditPage,new DataImportFile(),inputFile,op.project);
			td.start();
		}

		/* Shows fileChooser and loads selected file */
		void loadFile(FileFilter defFileFilter) {
			// The chooser is shared through ToolBox, and the given filter is the one preselected:
			// all types for Open file, projects for Open project.
			JFileChooser chooser = ToolBox.getGlobalFileChooser();
			chooser.addChoosableFileFilter(ToolBox.owzFileFilter);
			chooser.addChoosableFileFilter(ToolBox.owpFileFilter);
			chooser.addChoosableFileFilter(ToolBox.owallFileFilter);
			chooser.setFileFilter(defFileFilter);
			chooser.setDialogTitle("Open OligoWiz data file or project");

			int retVal = chooser.showOpenDialog(this);
			// Cancelling the dialog loads nothing.
			if (retVal == JFileChooser.APPROVE_OPTION) {
				doLoadFile(chooser.getSelectedFile());
			}
		}

	/**
	 * Returns null when the info panel rejects its fields, when no FASTA file is set, or when no
	 * output file exists even after browsing for one.
	 */
	private OwzQuery buildQuery() {
		// see if current fields are accepted
		OwzQuery q = jpQueryInfo.buildQuery();
		if (q != null) {
			q.server.email = jtxtEmail.getText();

			if (q.fastaFile == null) { return null; }

			if (q.owzFile == null) {
				// owzBrowse works on curQuery and fills in its output file; q is checked
				// afterwards, and a null result stops the submit.
				owzBrowse(q.fastaFile);
				if (q.owzFile == null) { return null; } // still no file found...bail out
			}
			Object o = jcboBlastDb.getSelectedItem();
			// The selected combo key is looked up in the server's dbMap; an empty selection or a
			// missing key gives an empty species string.
			String s = (String) q.server.dbMap.get(o);
			q.species = (s == null) ? "" : s;
		}
		return q;
	}
	/**
	 * The built query only decides whether to go on; the status change to 2 is then requested
	 * through the current runner.
	 */
	void jcmdSubmit_actionPerformed(ActionEvent e) {
		OwzQuery q = buildQuery();
		if (q == null) { return; }
		curQueryRunner.requestStatusChange(2);
		// Fires curQuery's change event so that its listeners, including this frame, can show the
		// new state.
		curQuery.fireChangeEvent();
	}
	public void stateChanged(ChangeEvent e) {
		Object o = e.getSource();
		// Query events only matter for the query that is on screen; changes to other queries are
		// not redrawn here.
		if (o instanceof OwzQuery && o == curQuery) {
			showQueryData(curQuery);
		} else if (o instanceof OwzProject) {
			OwzQuery q = ((OwzProject) o).getQuery();
			// Finds the tab through the project's query; this needs the page to be registered in
			// oligoPagesByQuery, which doLoad does before the import starts.
			OligoPage op = (OligoPage) oligoPagesByQuery.get(q);
			int i = jtabGlobal.indexOfComponent(op.seqEditPage);
			jtabGlobal.setTitleAt(i,op.project.headLine());
		}
	}
	void exportOligos(OwzProject project) {
		JFileChooser chooser = ToolBox.getGlobalFileChooser();
		chooser.setDialogTitle("Export oligos to specified filename (FASTA format)");
		chooser.setSelectedFile(null);
		chooser.setFileFilter(ToolBox.fsaFileFilter);
		File outfile;
		int retval;
		// Loops until an export succeeds or the save dialog is cancelled; a refused overwrite or a
		// failed export opens the dialog again.
		while (true) {
			retval = chooser.showSaveDialog(this);
			if (retval != JFileChooser.APPROVE_OPTION) { return; }
			outfile = chooser.getSelectedFile();
			// ".fsa" is appended only to a name that does not exist and lacks it, so "probes"
			// becomes "probes.fsa" unless a file named "probes" already exists.
			if (!outfile.exists() && !outfile.getPath().endsWith(".fsa")) { outfile = new File(outfile.getPath() + ".fsa"); }
			if (outfile.exists()) {
				String msg = "File :'" +
				outfile.getName() + "' already exists. \n\n" + "Do you want to replace it?\n\n";
				retval = JOptionPane.showConfirmDialog(this,msg,"Confirm overwrite",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
				if (retval != JOptionPane.OK_OPTION)	{ continue; }
			}
			String s = outfile.getPath();
			// The return value is the number of exported oligos; a negative value counts as
			// failure, and after the break it is the count shown to the user.
			retval = ExportOligos.export(project.getSeqSetCollection(),s,true);
			if (retval > -1) { break; }
			JOptionPane.showMessageDialog(this,"Export failed.\n\nPlease check directory and file premissions and try again.","Error",JOptionPane.ERROR_MESSAGE);
		}
		JOptionPane.showMessageDialog(this,"Export completed.\n\n" + retval + " oligo(s) exported.\n\n" + "Filename: " + outfile.getPath(),"Export completed",JOptionPane.INFORMATION_MESSAGE);
	}
	void miExportOligos_actionPerformed(ActionEvent e) {
		if (curProject != null) { exportOligos(curProject);	}
	}

	/**
	 * Links one editing tab to its project and query; its query and component are the keys of the
	 * two lookup maps.
	 */
	private class OligoPage {
		OwzProject project;
		OwzQuery query;
		JSeqEdit seqEditPage;
	}

	void miOpenFile_actionPerformed(ActionEvent e) {
		loadFile(ToolBox.owallFileFilter);
	}

	void miAbout_actionPerformed(ActionEvent e) {
		ToolBox.showDialog(new DlgAbout(),true);
	}

	/* Runs a file save dialog and prompts for overwrite */
	void saveProject(OwzProject prj, boolean askForName) {
		JFileChooser chooser = ToolBox.getGlobalFileChooser();
		// The working directory is set first, but when a name is asked for, the chooser moves to
		// the output file's directory.
		chooser.setCurrentDirectory(prj.getWorkingDir());
		File owpFile = prj.getOwpFile();
		// A project never saved before must be named, and the suggestion is a unique name with the
		// "owp" extension based on the output file.
		if (owpFile == null) { askForName = true; owpFile = ToolBox.getUniqueFile(prj.getOwzFile(),"owp"); }
		// With a known file and no request for a new name, an existing file is replaced without
		// asking.
		boolean overwrite = !askForName; // bypass overwrite prompt if file name was pre-determined

		// After a failed attempt the user is asked for a name, and asked again before replacing a file.
		for (;; askForName = true, overwrite = false) {
			// Prompt for filename; init dialog.
			if (askForName) {
				chooser.setDialogTitle("Save project");
				chooser.addChoosableFileFilter(ToolBox.owpSaveFilter);
				if (owpFile != null) { chooser.setSelectedFile(owpFile); }
				chooser.setCurrentDirectory(prj.getOwzFile().getParentFile());
				int retval = chooser.showSaveDialog(this);
				if (retval != JFileChooser.APPROVE_OPTION) { return; }

			// Check selected filename
				owpFile = chooser.getSelectedFile();
				// Names without ".owp" get it appended, so "run1" is saved as "run1.owp".
				if (!owpFile.getName().endsWith(".owp")) { owpFile = new File(owpFile.getPath() + ".owp"); }
			}

			// Disallow changes of OWP directory
			if (!owpFile.getParentFile().equals(prj.getOwzFile().getParentFile())) {
				JOptionPane.showMessageDialog(this,"The project file must be saved in the same\ndirectory as the input FASTA file.","Invalid filename",JOptionPane.ERROR_MESSAGE);
				continue;
			}

			// Check if overwriting
			if (owpFile.exists() && !overwrite) {
				String msg = "File :'" +	owpFile + "' already exists. \n\n" + "Do you want to replace it?\n\n";
				int retval = JOptionPane.showConfirmDialog(this,msg,"Confirm overwrite",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
				// Declining the overwrite goes back to the dialog and does not abort the save.
				overwrite = (retval == JOptionPane.OK_OPTION);
				if (!overwrite) { continue; }
			}

			try { prj.setOwpFile(owpFile); } catch (Exception e) {
				JOptionPane.showMessageDialog(this,"Failed to set project filename.\n\nPlease check if the specified directory/filename is valid.\n\nCurrent project filenames: " + prj,"Error",JOptionPane.ERROR_MESSAGE);
				continue;
			}
			DataExport exp = new DataExport();
			// A failed save shows an error and loops, which asks for a name again.
			if (exp.saveProject(prj,overwrite)) {
				JOptionPane.showMessageDialog(this,"Project saved successfully.\n\nProject filename: " + prj.getOwpFile(),"Save completed",JOptionPane.INFORMATION_MESSAGE);
				return;
			} else {
				JOptionPane.showMessageDialog(this,"Project save failed.\n\nPlease check directory and file permissions and try again.","Error",JOptionPane.ERROR_MESSAGE);
			}
		} // for(;;)
	}

	void miSaveProject_actionPerformed(ActionEvent e) {
		if (curProject != null) { saveProject(curProject,false); }
	}

	/**
	 * Does nothing on the query tab, where curProject is null.
	 */
	void miProjectProp_actionPerformed(ActionEvent e) {
		if (curProject != null) {
			DlgProject dlg = new DlgProject(curProject);
			dlg.setSize(400,160);
			ToolBox.showDialog(dlg,false);
		}
	}

	void miSaveProjectAs_actionPerformed(ActionEvent e) {
		if (curProject != null) { saveProject(curProject,true); }
	}

	/**
	 * Returns true only when the user confirms with OK; cancelling or closing the dialog keeps the
	 * project.
	 */
	boolean abandonProject(OwzProject prj) {
		String msg =
		"The project " + prj.headLine() + " has unsaved changes.\n\n" + "Discard changes?";
		int retval = JOptionPane.showConfirmDialog(this,msg,"Abandon current project?",JOptionPane.OK_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
		return (retval == JOptionPane.OK_OPTION);
	}

	void miClose_actionPerformed(ActionEvent e) {
		// Mirrors the bookkeeping of:
		// jtabGlobal_stateChanged()
		// doLoad()
		if (curProject.isModified() && !abandonProject(curProject)) { return; }
		Component c = jtabGlobal.getSelectedComponent();
		if (c instanceof JSeqEdit) {
			OligoPage op = (OligoPage) oligoPagesByComponent.get(c);
			if (op == null) { System.err.println("Unknown tab-page ??"); return;
			}
			// All three registrations made by doLoad are undone and the project listener is
			// removed before the tab goes; the query stays in the table, so a double-click can
			// reopen it.
			oligoPages.remove(op);
			oligoPagesByQuery.remove(op.query);
			oligoPagesByComponent.remove(op.seqEditPage);
			op.project.removeChangeListener(this);
			// Removing the tab changes the selection, and jtabGlobal_stateChanged then resets
			// curProject and the menu items.
			jtabGlobal.remove(c);
		}
	}

	void miOpenProject_actionPerformed(ActionEvent e) {
		loadFile(ToolBox.owpFileFilter);
	}

	public void lostOwnership(Clipboard clipboard, Transferable contents) {}

	void connectToServer() {
		String s = "Status: ";
		QueryHandler qh = new QueryHandler();
		// Connects with the current query's server, or with a fresh server object when there is no
		// current query.
		OwzServer server = (curQuery != null) ? curQuery.server : new OwzServer();
		if (qh.connectToServer(server)) { // update species pulldown from dbMap
			// On success the species list is rebuilt from the dbMap keys; on failure the old list
			// stays and only the status label changes.
			jcboBlastDb.removeAllItems();
			Iterator i = server.dbMap.keySet().iterator();
			while (i.hasNext()) {
				jcboBlastDb.addItem(i.next());
			}
			jlbServerStatus.setText(s + "connected");
		} else {
			jlbServerStatus.setText(s + "not connected");
		}
	}

	void jButton4_actionPerformed(ActionEvent e) {
		connectToServer();
	}

	void jcmdFastaBrowse_actionPerformed(ActionEvent e) {
		File f = ToolBox.selectFile(new SimpleFileFilter[] { ToolBox.fsaFileFilter },ToolBox.fsaFileFilter,this,"Select input FASTA file");
		if (f != null) { owzBrowse(f); }
	}

	/**
	 * ToolBox.owzBrowse updates curQuery, and the fields are then refreshed from it;
	 * curQuery.fastaFile must be set after that call, since its path is read without a null check.
	 */
	void owzBrowse(File fastaFile) {
		ToolBox.owzBrowse(fastaFile,curQuery,this);
		jtxtFastaFile.setText(curQuery.fastaFile.getPath());
		File f = curQuery.owzFile;
		jtxtOutFile.setText((f == null) ? "" : f.getName());
	}
	void setMenuItems() {
		// Project menu items are enabled only while a tab other than the query tab is selected.
		boolean p = jtabGlobal.getSelectedComponent() != jpQuery;
		miSaveProject.setEnabled(p);
		miSaveProjectAs.setEnabled(p);
		miClose.setEnabled(p);
		miExportOligos.setEnabled(p);
		miProjectProp.setEnabled(p);
	}
	void jtabGlobal_stateChanged(ChangeEvent e) {
		setMenuItems();
		Component c = jtabGlobal.getSelectedComponent();
		// curProject follows the selected tab and is null on the query tab, which the project menu
		// handlers check for.
		if (c instanceof JSeqEdit) { curProject = ((JSeqEdit) c).getProject(); } else { curProject = null; }
	}
	void tabQuerySelectionChanged(ListSelectionEvent e) {
	}
	void jtabQuery_mouseClicked(MouseEvent e) {
		int i = jtabQuery.getSelectedRow();
		QueryRunner qr;
		// A double-click also delivers a click count of 1 first, so the row is already current
		// when the count-2 branch runs.
		switch (e.getClickCount()) {
			case 1:
				// Show query info box
				if (i < 0) { return; }
				qr = oqdm.getQueryRunner(i);
				setCurQuery(qr.getQuery(),qr,true);
				break;
			case 2:
				// Show linked data tab page
				if (i < 0) { return; }
				OwzQuery q = oqdm.getQuery(i);
				// Opens a data tab only for queries with status 4, the value doLoad gives loaded
				// files, and only if that query has no open page yet.
				if (q.status == 4 && !oligoPagesByQuery.containsKey(q)) { doLoad(q.owzFile,q); }
				break;
		}
	}

	void jbutNewQuery_actionPerformed(ActionEvent e) {
		newQuery();
	}

	void jButton1_actionPerformed(ActionEvent e) {
		newQuery(jtxtJobIdImport.getText());
	}

	void jcmdClone_actionPerformed(ActionEvent e) {
		if (curQuery != null) {
			// The clone loses its job id and gets status 1, which showQueryData treats as
			// editable, so it can be edited and submitted as a new job.
			OwzQuery q = (OwzQuery) curQuery.clone();
			q.jobId = "";
			q.status = 1;
			newQuery(q);
			// Once the clone is current, owzBrowse is run on its FASTA file to fill in an output
			// file for it.
			if (q.fastaFile != null) { owzBrowse(q.fastaFile); }
		}
	}

	void jcmdOwzBrowse_actionPerformed(ActionEvent e) {
		// Does nothing while the FASTA field is empty; otherwise the typed path is used as the
		// FASTA file.
		if ("".equals(jtxtFastaFile.getText())) { return; }
		owzBrowse(new File(jtxtFastaFile.getText()));
	}

	void jMenuItem1_actionPerformed(ActionEvent e) {
		ToolBox.showDialog(new DlgHelp(),true);
	}

}
