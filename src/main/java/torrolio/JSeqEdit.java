/*
 * Provides a Swing panel for browsing a project's sequence sets and editing the oligos chosen on
 * the selected set. The constructor installs table models over the project's SeqSetCollection,
 * registers this panel as a change listener, and then runs jbInit and customInit in that order.
 * Row clicks in the sequence table mark a set as selected in the collection. stateChanged reacts
 * to change events from the collection by calling setSeqSet, which moves the listener to the new
 * set and refreshes the labels, score bar and annotation bar. Later events from that set go
 * through showOligoData, and the add, remove and radio-button actions forward edits back to the
 * current set.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

/*************************************
 * JPanel to show and edit multiple sequences.
 * Functionality:
 * (1) Shows a list of a series of sequences with descriptions.
 * (2) Let users click a sequence to view and edit its oligos
 * (3) show results in graph form
 *
 **************************************/
public class JSeqEdit extends JPanel implements ChangeListener, Debug {
    /**
     * Runs after every field initializer, so all components already exist here. The table models
     * must be installed before customInit, because customInit sizes the columns of the model that
     * is set at this point.
     */
    public JSeqEdit(OwzProject project) {
        try {
            curProject = project;
            globalSeqSetList = project.getSeqSetCollection();
            ssdm = new SeqSetDataModel(globalSeqSetList);
            // Replaces the model given to jtabSequences in its field initializer, which was built
            // while ssdm was still null.
            jtabSequences.setModel(ssdm);
            jtabSelOligos.setModel(new OligoDataModel(globalSeqSetList));
            // Makes stateChanged run for changes to the collection; those events drive the switch
            // to a new current sequence set.
            globalSeqSetList.addChangeListener(this);
            // jbInit builds and wires the component tree; customInit then fills in
            // project-specific state and clears the placeholder label texts set by jbInit.
            jbInit();
            customInit();
        } catch (Exception e) {
            // Any failure during setup is only printed, so the panel can be left partly built
            // instead of the construction failing.
            e.printStackTrace();
        }
    }


    /*************************************
     * Constant variables specific to this class
     **************************************/
    public static final double MAXWEIGHT = 5.0;

    protected boolean lockedForLoading = false;

    /**
     * Sequence set now shown and edited. Only setSeqSet assigns it, and it keeps this panel
     * registered as a change listener on exactly this set.
     */
    protected SeqSet curSeqSet = null;
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    protected OwzProject curProject = null;
    protected QueryRunner curQueryRunner = null;
    /**
     * Shared collection of all sequence sets in the project; it backs both tables and decides
     * which set is selected.
     */
    protected SeqSetCollection globalSeqSetList = null;

    /**
     * This panel registers as a listener on the import object in customInit, but stateChanged
     * ignores events whose source is a DataImportFile.
     */
    protected DataImportFile dataimp = new DataImportFile();

    /**
     * Graph drawer handed to the annotation bar in customInit.
     */
    private DrawGraphs graphdrawer = new DrawGraphs();

    /**
     * Model of the sequence table. It is null until the constructor body creates it, so field
     * initializers that read it see null.
     */
    protected SeqSetDataModel ssdm = null;
    BorderLayout borderLayout1 = new BorderLayout();
    TitledBorder titledBorder3;
    Border border1;
    TitledBorder titledBorder4;
    Border border2;
    Border border3;
    TitledBorder titledBorder5;
    Border border4;
    TitledBorder titledBorder6;
    Border border5;
    TitledBorder titledBorder7;
    Border border6;
    TitledBorder titledBorder8;
    Border border7;
    TitledBorder titledBorder9;
    Border border8;
    TitledBorder titledBorder10;
    Border border9;
    TitledBorder titledBorder11;
    /**
     * Groups the Predicted and Custom radio buttons in customInit so that only one can be selected
     * at a time.
     */
    ButtonGroup bgrpOligoType = new ButtonGroup();
    private Border border10;
    private Border border11;
    private Border border12;
    private TitledBorder titledBorder12;
    private Border border13;
    private Border border14;
    private Border border15;
    private TitledBorder titledBorder13;
    private Border border16;
    private TitledBorder titledBorder14;
    private Border border17;
    private TitledBorder titledBorder15;
    private Border border18;
    private TitledBorder titledBorder16;
    /**
     * Lists the oligos of the current set. A selected row index is passed to the set as the active
     * oligo, and Remove uses it as well.
     */
    private JTable jtabSelOligos = new JTable();
    private JButton cmdAddOligo = new JButton();
    private BorderLayout borderLayout13 = new BorderLayout();
    private BorderLayout borderLayout12 = new BorderLayout();
    /**
     * ssdm is still null when this initializer runs; the constructor later calls setModel with the
     * real model.
     */
    private JTable jtabSequences = new JTable(ssdm);
    /**
     * Score bar shown under the annotation bar. It gets the annotation bar, the collection and the
     * current set.
     */
    private JScoreBar jpScoreBar = new JScoreBar();
    private JPanel jpViewEdit = new JPanel();
    private JPanel jPanel22 = new JPanel();
    private JPanel jPanel21 = new JPanel();
    private JPanel jPanel20 = new JPanel();
    private JButton cmdRemoveOligo = new JButton();
    private JPanel jPanel6 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    /**
     * Annotation bar showing the current set graphically. It receives the drawer, the colour map
     * and the current set.
     */
    private JBoxSeqSelect jpAnnBar = new JBoxSeqSelect();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout5 = new BorderLayout();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout3 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JScrollPane jScrollPane2 = new JScrollPane();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private GridLayout gridLayout3 = new GridLayout();
    private JLabel jLabel10 = new JLabel();
    private JLabel jlbSeqName = new JLabel();
    private JLabel jlbSeqLen = new JLabel();
    private JPanel jpnSeqInfo = new JPanel();
    private JPanel jPanel7 = new JPanel();
    private JLabel jLabel5 = new JLabel();
    private JPanel jPanel4 = new JPanel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jlbSeqDesc = new JLabel();
    private BorderLayout borderLayout6 = new BorderLayout();
    private GridLayout gridLayout2 = new GridLayout();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jLabel16 = new JLabel();
    private BorderLayout borderLayout16 = new BorderLayout();
    private BorderLayout borderLayout14 = new BorderLayout();
    private JRadioButton jrbCustom = new JRadioButton();
    private JTextField jtxtOligoSeq = new JTextField();
    private JPanel jpnOligoInfoOuter = new JPanel();
    private JLabel jlbOligoWScore = new JLabel();
    private JRadioButton jrbPredicted = new JRadioButton();
    private JPanel jPanel9 = new JPanel();
    private JLabel jLabel8 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private BorderLayout borderLayout9 = new BorderLayout();
    private JLabel jlbOligoPos = new JLabel();
    private JPanel jPanel19 = new JPanel();
    private JPanel jPanel12 = new JPanel();
    private JPanel jPanel10 = new JPanel();
    private JPanel jpnOligoInfoInner = new JPanel();
    private GridLayout gridLayout6 = new GridLayout();
    private GridLayout gridLayout5 = new GridLayout();
    private GridLayout gridLayout4 = new GridLayout();
    /**
     * Builds borders, sets sizes and layouts, connects buttons and radio buttons to their
     * handlers, and assembles the tree. At the top is the annotation bar with the score bar under
     * it. Below that are a two-column info row (sequence info, oligo info) and the sequence table,
     * with the oligo table and its Add/Remove buttons to its right.
     */
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        // Several borders built here are etched borders in the same grey; only some of them are
        // attached to components below.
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
        border11 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),BorderFactory.createEmptyBorder(5,5,5,5));
        border12 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white,new Color(99, 99, 99),new Color(142, 142, 142)),BorderFactory.createEmptyBorder(5,5,5,5));
        titledBorder12 = new TitledBorder(BorderFactory.createLineBorder(Color.black,1),"");
        border13 = BorderFactory.createCompoundBorder(titledBorder12,BorderFactory.createEmptyBorder(5,0,0,0));
        border14 = BorderFactory.createEmptyBorder(5,0,0,0);
        border15 = BorderFactory.createEmptyBorder();
        titledBorder13 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Data");
        border16 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder14 = new TitledBorder(border16,"Scores");
        border17 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder15 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Files");
        border18 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder16 = new TitledBorder(border18,"Control");
        // The panel uses a BorderLayout with 2-pixel gaps and holds jpViewEdit in its centre.
        this.setLayout(borderLayout1);
        borderLayout1.setHgap(2);
        borderLayout1.setVgap(2);
        cmdAddOligo.setPreferredSize(new Dimension(73, 23));
        cmdAddOligo.setText("Add");
        // Add button forwards to cmdAddOligo_actionPerformed, which asks the current set for a new
        // selected oligo.
        cmdAddOligo.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cmdAddOligo_actionPerformed(e);
                    }
                });

        borderLayout13.setVgap(5);
        borderLayout12.setHgap(5);
        jtabSequences.setDoubleBuffered(true);
        // When a column is resized, only the column next to it takes up the difference.
        jtabSequences.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        jpViewEdit.setLayout(borderLayout2);
        jpViewEdit.setPreferredSize(new Dimension(600, 600));
        jPanel22.setBorder(BorderFactory.createEtchedBorder());
        jPanel21.setLayout(borderLayout13);
        jPanel20.setLayout(borderLayout12);
        jPanel20.setBorder(border14);
        cmdRemoveOligo.setText("Remove");
        cmdRemoveOligo.addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        cmdRemoveOligo_actionPerformed(e);
                    }
                });


        jPanel6.setLayout(gridLayout3);
        jPanel6.setMinimumSize(new Dimension(200, 60));
        jPanel6.setPreferredSize(new Dimension(300, 60));
        jPanel3.setBorder(border10);
        jPanel3.setLayout(borderLayout5);
        // Orange fill with a black line marks the annotation bar area.
        jpAnnBar.setBackground(Color.orange);
        jpAnnBar.setBorder(BorderFactory.createLineBorder(Color.black));
        jpAnnBar.setPreferredSize(new Dimension(419, 30));
        jPanel2.setBorder(border11);
        // A zero preferred size lets the BorderLayout centre region decide this panel's size.
        jPanel2.setPreferredSize(new Dimension(0, 0));
        jPanel2.setLayout(borderLayout3);
        jPanel1.setBorder(border12);
        jPanel1.setPreferredSize(new Dimension(600, 400));
        jPanel1.setLayout(borderLayout4);
        borderLayout5.setHgap(5);
        borderLayout5.setVgap(5);
        borderLayout4.setHgap(2);
        borderLayout4.setVgap(2);
        borderLayout2.setHgap(2);
        borderLayout2.setVgap(2);
        jScrollPane2.setBorder(BorderFactory.createEtchedBorder());
        jScrollPane2.setPreferredSize(new Dimension(150, 10));
        jScrollPane1.setViewportBorder(BorderFactory.createLineBorder(Color.black));
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        jScrollPane1.setPreferredSize(new Dimension(0, 0));
        gridLayout3.setColumns(2);
        // Placeholder texts for layout design; customInit blanks all of them before any set is
        // shown.
        jlbSeqName.setText("ABC12345");
        jlbSeqLen.setText("2816");
        jpnSeqInfo.setBorder(BorderFactory.createEtchedBorder());
        jpnSeqInfo.setPreferredSize(new Dimension(100, 100));
        jpnSeqInfo.setLayout(borderLayout6);
        jPanel7.setLayout(gridLayout2);
        jLabel5.setText("  Length:");
        jPanel4.setLayout(gridLayout1);
        jLabel4.setText("  Notes:");
        jLabel3.setText("  Name:");
        jLabel2.setText("Sequence info");
        // Placeholder tooltip, cleared in customInit together with the label text.
        jlbSeqDesc.setToolTipText("Bla bla blabla bla bla bla bla bla bla bla bla bla bla bla bla bla ... more bla bla bla\n abcdefghijklmnopqrstuvwxyz\u00e6\u00f8\u00e5");
        jlbSeqDesc.setText("E. coli gene for doing some stuff.");
        gridLayout2.setColumns(1);
        // Four rows, matching the four caption labels added to jPanel4, so each value lines up
        // with its caption.
        gridLayout2.setRows(4);
        gridLayout1.setColumns(1);
        gridLayout1.setRows(4);
        jrbCustom.setOpaque(false);
        jrbCustom.setHorizontalAlignment(SwingConstants.RIGHT);
        jrbCustom.setHorizontalTextPosition(SwingConstants.LEADING);
        jrbCustom.setText("Custom");
        jrbCustom.addActionListener(new java.awt.event.ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        jrbCustom_actionPerformed(e);
                    }
                });

        // The oligo sequence is shown in a read-only, borderless, monospaced field, so it looks
        // like a label but its text can still be selected and scrolled.
        jtxtOligoSeq.setBackground(UIManager.getColor("window"));
        jtxtOligoSeq.setFont(new Font("Monospaced", Font.PLAIN, 10));
        jtxtOligoSeq.setBorder(null);
        jtxtOligoSeq.setCaretPosition(0);
        jtxtOligoSeq.setEditable(false);
        jtxtOligoSeq.setHorizontalAlignment(SwingConstants.LEFT);
        jpnOligoInfoOuter.setBorder(BorderFactory.createEtchedBorder());
        jpnOligoInfoOuter.setLayout(borderLayout9);
        jlbOligoWScore.setText("0.853");
        // Predicted and Custom forward to handlers that set the current set's use-predicted-oligo
        // flag to true or false.
        jrbPredicted.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jrbPredicted_actionPerformed(e);
                    }
                });

        jrbPredicted.setText("Predicted");
        jrbPredicted.setOpaque(false);
        jrbPredicted.setHorizontalAlignment(SwingConstants.RIGHT);
        jrbPredicted.setHorizontalTextPosition(SwingConstants.LEADING);
        jPanel9.setLayout(borderLayout16);
        jLabel8.setText("  Pos:");
        jLabel7.setText("  Sequence:");
        jLabel6.setText("  W-score:");
        jLabel1.setText("Oligo info");
        jlbOligoPos.setText("50");
        jPanel19.setLayout(gridLayout5);
        jPanel19.setOpaque(false);
        jPanel12.setLayout(gridLayout4);
        jPanel12.setPreferredSize(new Dimension(55, 36));
        jPanel10.setLayout(gridLayout6);
        jpnOligoInfoInner.setPreferredSize(new Dimension(300, 45));
        jpnOligoInfoInner.setLayout(borderLayout14);
        gridLayout6.setColumns(1);
        gridLayout6.setRows(3);
        gridLayout5.setColumns(1);
        gridLayout5.setRows(3);
        gridLayout4.setColumns(1);
        gridLayout4.setRows(3);
        // The order of the add calls into each GridLayout decides which row a component takes, so
        // captions and values must be added in matching order.
        this.add(jpViewEdit, BorderLayout.CENTER);
        jPanel6.add(jpnSeqInfo, null);
        jPanel7.add(jLabel10, null);
        jPanel7.add(jlbSeqLen, null);
        jPanel7.add(jlbSeqName, null);
        jPanel7.add(jlbSeqDesc, null);
        // Caption column on the left, value column in the centre. Rows pair "Sequence info" with
        // the empty jLabel10, "Length" with jlbSeqLen, "Name" with jlbSeqName and "Notes" with
        // jlbSeqDesc.
        jpnSeqInfo.add(jPanel4,  BorderLayout.WEST);
        jpnSeqInfo.add(jPanel7, BorderLayout.CENTER);
        jPanel4.add(jLabel2, null);
        jPanel4.add(jLabel5, null);
        jPanel4.add(jLabel3, null);
        jPanel4.add(jLabel4, null);
        jPanel6.add(jpnOligoInfoOuter, null);
        jPanel9.add(jtxtOligoSeq, BorderLayout.CENTER);
        jPanel9.add(jLabel7, BorderLayout.WEST);
        jpnOligoInfoOuter.add(jpnOligoInfoInner, BorderLayout.NORTH);
        jpnOligoInfoOuter.add(jPanel9, BorderLayout.CENTER);
        // Captions "Oligo info", "Pos" and "W-score" line up with jLabel16, jlbOligoPos and
        // jlbOligoWScore in jPanel10.
        jPanel12.add(jLabel1, null);
        jPanel12.add(jLabel8, null);
        jPanel12.add(jLabel6, null);
        jpnOligoInfoInner.add(jPanel10, BorderLayout.CENTER);
        jpnOligoInfoInner.add(jPanel12, BorderLayout.WEST);
        jPanel10.add(jLabel16, null);
        jPanel10.add(jlbOligoPos, null);
        jPanel10.add(jlbOligoWScore, null);
        jpnOligoInfoInner.add(jPanel19, BorderLayout.EAST);
        jPanel19.add(jrbPredicted, null);
        jPanel19.add(jrbCustom, null);
        jPanel2.add(jPanel20, BorderLayout.CENTER);
        jPanel2.add(jPanel6, BorderLayout.NORTH);
        jPanel20.add(jScrollPane1, BorderLayout.CENTER);
        jPanel20.add(jPanel21, BorderLayout.EAST);
        // The sequence table scrolls in the centre, and the oligo table scrolls in the narrow
        // column on its right.
        jScrollPane1.getViewport().add(jtabSequences, null);
        jPanel21.add(jScrollPane2, BorderLayout.CENTER);
        jPanel21.add(jPanel22, BorderLayout.SOUTH);
        jScrollPane2.getViewport().add(jtabSelOligos, null);
        jPanel22.add(cmdAddOligo, null);
        jPanel22.add(cmdRemoveOligo, null);
        jpViewEdit.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jPanel3, BorderLayout.CENTER);
        jpViewEdit.add(jPanel2, BorderLayout.CENTER);
        jPanel3.add(jpScoreBar, BorderLayout.SOUTH);
        jPanel3.add(jpAnnBar, BorderLayout.CENTER);
        // Row clicks in the oligo table are forwarded through OligoSelectionListener to
        // tableSelOligosSelectionChanged.
        jtabSelOligos.getSelectionModel().addListSelectionListener(
                new OligoSelectionListener(this));

        // Row clicks in the sequence table are forwarded through TableSelectionListener to
        // tableSelectionChanged.
        jtabSequences.getSelectionModel().addListSelectionListener(
                new TableSelectionListener(this));
    }


    /**
     * Needs curProject and globalSeqSetList, so it can only run after the constructor has assigned
     * them.
     */
    protected void customInit() {
        dataimp.addListener(this);
        globalSeqSetList.addChangeListener(this);
        // Putting both radio buttons in one group makes selecting one deselect the other, which
        // matches the single boolean they show.
        bgrpOligoType.add(jrbPredicted);
        bgrpOligoType.add(jrbCustom);
        // The annotation bar and score bar share the drawer, colour map and annotation bar
        // reference, so both draw the same set consistently.
        jpAnnBar.dg = graphdrawer;
        jpAnnBar.annColMap = curProject.getAnnColMap();
        jpScoreBar.setGraphBar(jpAnnBar);
        jpScoreBar.setSeqSetList(globalSeqSetList);

        // Every column gets a preferred width of 200. Column 0 is also capped at 50 pixels, so it
        // stays narrow whatever its preferred width.
        for (int i = 0; i < jtabSequences.getColumnCount(); i++) {
            TableColumn col = jtabSequences.getColumnModel().getColumn(i);
            switch (i) {
            case 0:
                col.setMaxWidth(50);
            }
            col.setPreferredWidth(200);
        }

        // update labels etc
        jlbSeqLen.setText("");
        // Clears the placeholders from jbInit. Until setSeqSet is given a non-null set, the info
        // labels stay empty.
        jlbOligoPos.setText("");
        jlbOligoWScore.setText("");
        jlbSeqDesc.setText("");
        jlbSeqDesc.setToolTipText("");
        jlbSeqLen.setText("");
        jlbSeqName.setText("");
        jlbSeqName.setToolTipText("");
    }


    /**
     * Returns the project passed to the constructor.
     */
    public OwzProject getProject() {
        return curProject;
    }

    /*************************************
     * Table selecction changed. Update the SeqSetCollection
     **************************************/
    void tableSelectionChanged() {
        // The selected row index is used directly as an index into the collection, so table rows
        // must follow the collection's order. Selecting in the collection produces the change
        // event that stateChanged turns into a call to setSeqSet.
        SeqSet ss = (SeqSet) globalSeqSetList.get(jtabSequences.
                getSelectedRow());
        globalSeqSetList.setSelected(ss);
    }

    /**
     * Passes a newly selected oligo row to the current set as its active oligo. When the selection
     * is cleared the row is -1 and nothing happens.
     */
    void tableSelOligosSelectionChanged() {
        if (curSeqSet != null) {
            int i = jtabSelOligos.getSelectedRow();
            if (i > -1)
                curSeqSet.setActiveSeletedOligo(i);
        }
    }

    /**
     * Makes seqset the set being viewed and edited. A null argument detaches from the old set and
     * clears the score bar's set, but leaves the labels and annotation bar showing their previous
     * values.
     */
    public void setSeqSet(SeqSet seqset) {
        // Passing the same set again does nothing, which prevents adding this listener twice.
        if (seqset == curSeqSet)
            return;

        // remove change listernenr from old sequence set if present
        if (curSeqSet != null)
            curSeqSet.removeChangeListener(this);

        // save the new sequence set and attach change listener
        curSeqSet = seqset;
        // Only the current set notifies this panel, so events from a set that was shown earlier no
        // longer reach showOligoData.
        if (curSeqSet != null)
            curSeqSet.addChangeListener(this);

        // update anylysisbar
        jpScoreBar.setSeqSet(curSeqSet);
        // The score bar is updated before this check so that it also sees a null set.
        if (curSeqSet == null)
            return;

        // update radio buttons
        jrbPredicted.setSelected(curSeqSet.getUsePredictedOligo());
        jrbCustom.setSelected(!curSeqSet.getUsePredictedOligo());

        // update labels
        jlbSeqName.setText(curSeqSet.getSeqName());
        jlbSeqName.setToolTipText(curSeqSet.getSeqName());
        // Shows the raw sequence length with a unit; for example, a 2816-character sequence shows
        // "2816 bp".
        jlbSeqLen.setText(curSeqSet.getSeq().length() + " bp");
        String s = curSeqSet.getNotes();
        jlbSeqDesc.setText(s);
        jlbSeqDesc.setToolTipText(s);

        // update oligo data view
        showOligoData(curSeqSet.getSelectedOligo());

        // update graphbar
        jpAnnBar.setSeqSet(curSeqSet);
    }

    /**
     * Shows position, sequence, W-score and predicted/custom mode for the set's selected oligo.
     * oligonum is a 0-based start and must be below numOligos. The range is 1-based and inclusive;
     * for example, oligonum 49 with a selected oligo of length 60 shows "50 - 109". Both callers
     * pass getSelectedOligo(), so the start and the length refer to the same oligo.
     */
    void showOligoData(int oligonum) {
        // check for valid oligo numb er
        if (curSeqSet == null || oligonum >= curSeqSet.numOligos())
            return;

        // update oligo position
        jlbOligoPos.setText((oligonum + 1) + " - "
                + (oligonum + curSeqSet.getOligoLength(curSeqSet.
                getSelectedOligo())));

        // update oligo sequence
        String s = curSeqSet.getSelectedOligoSeq();
        // The tooltip repeats the full sequence, which helps when the text field is too narrow to
        // show all of it.
        jtxtOligoSeq.setText(s);
        jtxtOligoSeq.setToolTipText(s);

        // update wscore
        jlbOligoWScore.setText(ToolBox.globalToolBox.formatDouble(curSeqSet.getSelectedOligoCombinedWScore()));

        // set radio buttons
        boolean b = curSeqSet.getUsePredictedOligo();
        // Repeats the radio-button sync from setSeqSet, because a change event from the set can
        // flip the flag without the set being replaced.
        jrbPredicted.setSelected(b);
        jrbCustom.setSelected(!b);
    }

    /**
     * Returns the set last passed to setSeqSet, or null if no set has been shown.
     */
    public SeqSet getSeqSet() {
        return curSeqSet;
    }

    /**
     * Does nothing when no set is shown. The displayed data is refreshed through the change events
     * handled in stateChanged.
     */
    void cmdAddOligo_actionPerformed(ActionEvent e) {
        if (curSeqSet != null)
            curSeqSet.addNewSelectedOligo(true);
    }

    /*************************************
     * Notification from other object
     **************************************/
    public void stateChanged(ChangeEvent e) {
        // The source object decides the reaction. Import events are dropped, collection events
        // replace the current set, and events from the current set refresh the oligo view.
        Object o = e.getSource();
        if (o instanceof DataImportFile) {
            // notifications from the data import are ignored
        } else if (o == globalSeqSetList) {
            // Calls setSeqSet with whatever the collection now reports as selected. setSeqSet
            // returns early if that is already the current set.
            setSeqSet(globalSeqSetList.getSelected());
        } else if (o == curSeqSet & curSeqSet != null) {
            // The curSeqSet != null test stops a null source from matching when no set is shown.
            showOligoData(curSeqSet.getSelectedOligo());
            // make sure correct oligo is set in the oligo selection table
            int i = curSeqSet.getActiveSelecedOligo();
            // Selects just the active oligo's row, so the table highlight follows changes made in
            // the set itself, not only clicks in the table.
            jtabSelOligos.setRowSelectionInterval(i,i);
        }
    }

    /**
     * Switches the current set to its predicted oligo; the set's change event then updates the
     * radio buttons and the oligo view.
     */
    void jrbPredicted_actionPerformed(ActionEvent e) {
        if (curSeqSet != null)
            curSeqSet.setUsePredictedOligo(true);
    }

    /**
     * Switches the current set to its custom oligo choice; does nothing when no set is shown.
     */
    void jrbCustom_actionPerformed(ActionEvent e) {
        if (curSeqSet != null)
            curSeqSet.setUsePredictedOligo(false);
    }

    void cmdRemoveOligo_actionPerformed(ActionEvent e) {
        if (curSeqSet != null) {
            // Removes the oligo at the selected table row; with no row selected, getSelectedRow
            // returns -1 and nothing is removed.
            int i = jtabSelOligos.getSelectedRow();
            if (i > -1)
                curSeqSet.removeSelectedOligo(i);

        }
    }
}
