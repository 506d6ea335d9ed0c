/*
 * A Swing panel that edits the parameters of an OwzQuery on four tabs (General, Tm, Homology,
 * Position) and shows that query's status and comments. showQuery copies the query's fields into
 * the widgets. buildQuery checks each field with its InputVerifier and writes the parsed values
 * back into the same query object. setQueryRunner subscribes the panel to a QueryRunner, so each
 * change event refreshes only the status label and the comments area. The constructor runs jbInit
 * before setLimits, so the verifiers installed by setLimits are the ones that stay in effect.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JQueryData extends JPanel
  implements ChangeListener {
  final double MAXWEIGHT = 100;

  /**
   * The query that showQuery displayed and that buildQuery writes into; it stays null until
   * setQuery is first called, and buildQuery returns null while it is.
   */
  protected OwzQuery curQuery = null;
  /**
   * The runner this panel is registered with as a change listener; only setQueryRunner sets it,
   * and setQuery clears it when a different query is shown.
   */
  protected QueryRunner curQueryRunner = null;
  
  protected HashMap speciesDb = new HashMap();
  /**
   * Twelve descending weight choices, from 5 down to 0.
   */
  private Double [] wvaluesd = new Double [] {
    new Double (5), new Double (4), new Double (3), new Double (2),
    new Double (1.5), new Double (1), new Double (.7),
    new Double (.5), new Double (.3), new Double (.2),
    new Double (.1), new Double (0)};

  /**
   * Holds the Poly-T and Random radio buttons, which the constructor adds, so selecting one clears
   * the other.
   */
  private ButtonGroup butGrp = new ButtonGroup ();
  private JTabbedPane jtabQuery = new JTabbedPane();
  private JPanel jpHomology = new JPanel();
  private JPanel jpGeneral = new JPanel();
  private JPanel jpTm = new JPanel();
  private JPanel jpPosPref = new JPanel();
  private JPanel jPanel2 = new JPanel();
  private Border border1;
  private TitledBorder titledBorder1;
  private Border border2;
  private TitledBorder titledBorder2;
  private Border border3;
  private TitledBorder titledBorder3;
  private JLabel jLabel21 = new JLabel();
  private JTextField jtxtOligoLenAim = new JTextField();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JTextField jtxtOligoLenMin = new JTextField();
  private JCheckBox jchkFloatingOligoLen = new JCheckBox();
  private JTextField jtxtOligoLenMax = new JTextField();
  private JLabel jLabel215 = new JLabel();
  private JLabel jLabel216 = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private JCheckBox jchkAutoTm = new JCheckBox();
  private JLabel jLabel213 = new JLabel();
  private JTextField jtxtPrefTm = new JTextField();
  private BorderLayout borderLayout2 = new BorderLayout();
  private Border border4;
  private TitledBorder titledBorder4;
  private JPanel jPanel4 = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private Border border5;
  private TitledBorder titledBorder5;
  private JPanel jPanel6 = new JPanel();
  private Border border6;
  private TitledBorder titledBorder6;
  private BorderLayout borderLayout4 = new BorderLayout();
  private JTextField jtxtHomMinPerc = new JTextField();
  private JTextField jtxtHomMaxLenCutoff = new JTextField();
  private JTextField jtxtHomMinLen = new JTextField();
  private JTextField jtxtHomMaxPerc = new JTextField();
  private JLabel jLabel25 = new JLabel();
  private JLabel jLabel24 = new JLabel();
  private JLabel jLabel23 = new JLabel();
  private JLabel jLabel22 = new JLabel();
  private Border border7;
  private TitledBorder titledBorder7;
  private JPanel jPanel10 = new JPanel();
  private BorderLayout borderLayout6 = new BorderLayout();
  private Border border8;
  private TitledBorder titledBorder8;
  private Border border9;
  private TitledBorder titledBorder9;
  /**
   * Holds a fractional probability such as the default 0.0005; setLimits replaces the verifier
   * given here in jbInit with a DoubleInputVerifier(0,1).
   */
  private JTextField jtxtDropOff = new JTextField();
  
  private JRadioButton jrbRandom = new JRadioButton();
  private JRadioButton jrbPolyT = new JRadioButton();
  private JLabel jLabel1 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private JLabel jLabel2 = new JLabel();
  /**
   * Shows q.statusStr(), rewritten by setQueryInfo on every change event from the runner.
   */
  private JLabel jlbStatus = new JLabel();
  private BorderLayout borderLayout8 = new BorderLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Read-only area whose whole text setQueryInfo replaces, with either the query's comments or its
   * error message.
   */
  private JTextArea jtxtComments = new JTextArea();
  private JPanel jPanel15 = new JPanel();
  private JLabel jLabel3 = new JLabel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private FlowLayout flowLayout7 = new FlowLayout();

  /**
   * Any exception during construction is only printed, so the panel may be left partly built.
   */
  public JQueryData() {
    try  {
      jbInit();
      jtabQuery.setTabPlacement(JTabbedPane.BOTTOM);
      butGrp.add(jrbPolyT);
      butGrp.add(jrbRandom);
      // Must run after jbInit, because it overwrites the verifiers jbInit attached to the same
      // fields.
      setLimits();
    }
    catch(Exception e)    {
      e.printStackTrace();
    }
  }

  /**
   * Creates the widgets, sets their text, defaults and positions, then nests them into the tab
   * panels and adds the tab pane to this panel's centre.
   */
  private void jbInit() throws Exception {
    border4 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder4 = new TitledBorder(border4,"Score weight");
    border5 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder5 = new TitledBorder(border5,"Query info");
    border6 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder6 = new TitledBorder(border6,"Homology");
    border7 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder7 = new TitledBorder(border7,"Repeats");
    border8 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Complexity");
    border9 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder9 = new TitledBorder(border9,"Position preference");
    jchkFloatingOligoLen.setOpaque(false);
    jchkFloatingOligoLen.setText("Optimize oligo length to fit Tm");
    jchkFloatingOligoLen.setBounds(new Rectangle(10, 14, 285, 21));
    // Ticking or clearing the length-optimisation box enables or disables the min and max length
    // fields.
    jchkFloatingOligoLen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jchkFloatingOligoLen_actionPerformed(e);
      }
    });
    jtxtOligoLenMax.setInputVerifier(new IntegerInputVerifier(1,10000));
    jtxtOligoLenMax.setPreferredSize(new Dimension(30, 16));
    jtxtOligoLenMax.setText("80");
    jtxtOligoLenMax.setHorizontalAlignment(SwingConstants.TRAILING);
    jtxtOligoLenMax.setBounds(new Rectangle(10, 68, 30, 14));
    jLabel215.setBounds(new Rectangle(39, 53, 191, 12));
    jLabel215.setText(": Min oligo length");
    jLabel216.setText(": Max oligo length");
    jLabel216.setBounds(new Rectangle(39, 68, 191, 12));
    border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder1 = new TitledBorder(border1,"Oligo length");
    border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder2 = new TitledBorder(border2,"Tm");
    border3 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder3 = new TitledBorder(border3,"Info");
    this.setLayout(borderLayout1);
    jtabQuery.setTabPlacement(SwingConstants.BOTTOM);
    jpHomology.setLayout(borderLayout4);
    jpHomology.setPreferredSize(new Dimension(300, 120));
    jpHomology.setMinimumSize(new Dimension(250, 32));
    jpGeneral.setMinimumSize(new Dimension(250, 32));
    jpGeneral.setPreferredSize(new Dimension(300, 32));
    jpGeneral.setLayout(borderLayout3);
    jpTm.setMinimumSize(new Dimension(250, 32));
    jpTm.setPreferredSize(new Dimension(300, 48));
    jpTm.setLayout(borderLayout2);
    jpPosPref.setMinimumSize(new Dimension(250, 32));
    jpPosPref.setPreferredSize(new Dimension(300, 36));
    jpPosPref.setLayout(borderLayout6);
    jPanel2.setBorder(titledBorder1);
    jPanel2.setPreferredSize(new Dimension(100, 92));
    // With a null layout the setBounds calls below fix each child's position, so the preferred
    // height of 92 must cover rows placed from y 14 to about 82.
    jPanel2.setLayout(null);
    jLabel21.setText(": Aim oligo length");
    jLabel21.setBounds(new Rectangle(39, 33, 191, 12));
    jtxtOligoLenAim.setInputVerifier(new IntegerInputVerifier(1,10000));
    jtxtOligoLenAim.setPreferredSize(new Dimension(30, 16));
    jtxtOligoLenAim.setText("80");
    jtxtOligoLenAim.setHorizontalAlignment(SwingConstants.TRAILING);
    jtxtOligoLenAim.setBounds(new Rectangle(10, 33, 30, 14));
    jtxtOligoLenMin.setBounds(new Rectangle(10, 53, 30, 14));
    jtxtOligoLenMin.setHorizontalAlignment(SwingConstants.TRAILING);
    jtxtOligoLenMin.setText("80");
    jtxtOligoLenMin.setPreferredSize(new Dimension(30, 16));
    jtxtOligoLenMin.setInputVerifier(new IntegerInputVerifier(1,10000));
    jPanel3.setLayout(null);
    jPanel3.setBorder(titledBorder2);
    jPanel3.setPreferredSize(new Dimension(100, 100));
    jchkAutoTm.setBounds(new Rectangle(10, 14, 285, 21));
    // Clicking the auto-Tm box toggles whether the preferred-Tm field can be edited.
    jchkAutoTm.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jchkAutoTm_actionPerformed(e);
      }
    });
    jchkAutoTm.setOpaque(false);
    jchkAutoTm.setSelected(true);
    jchkAutoTm.setText("Let oligoWiz find the most optimal Tm");
    jLabel213.setBounds(new Rectangle(42, 33, 265, 12));
    jLabel213.setText(": Preferred Tm");
    jtxtPrefTm.setBounds(new Rectangle(10, 33, 30, 14));
    jtxtPrefTm.setHorizontalAlignment(SwingConstants.TRAILING);
    jtxtPrefTm.setText("80");
    jtxtPrefTm.setPreferredSize(new Dimension(30, 16));
    jtxtPrefTm.setInputVerifier(new IntegerInputVerifier(1,10000));
    jPanel4.setBorder(titledBorder5);
    jPanel4.setLayout(borderLayout8);
    jPanel6.setBorder(titledBorder6);
    jPanel6.setPreferredSize(new Dimension(100, 200));
    jPanel6.setLayout(null);
    jtxtHomMinPerc.setText("45");
    jtxtHomMinPerc.setInputVerifier(new IntegerInputVerifier(0,100));
    jtxtHomMinPerc.setHorizontalAlignment(SwingConstants.TRAILING);
    jtxtHomMinPerc.setBounds(new Rectangle(10, 18, 30, 14));

    jtxtHomMaxLenCutoff.setText("80");
    jtxtHomMaxLenCutoff.setInputVerifier(new IntegerInputVerifier(0,100));
    jtxtHomMaxLenCutoff.setHorizontalAlignment(SwingConstants.TRAILING);
    jtxtHomMaxLenCutoff.setBounds(new Rectangle(10, 67, 30, 14));
    jtxtHomMinLen.setText("10");
    jtxtHomMinLen.setInputVerifier(new IntegerInputVerifier(0,10000));
    jtxtHomMinLen.setHorizontalAlignment(SwingConstants.TRAILING);
    jtxtHomMinLen.setBounds(new Rectangle(10, 33, 30, 14));
    jtxtHomMaxPerc.setText("96");
    jtxtHomMaxPerc.setInputVerifier(new IntegerInputVerifier(0,100));
    jtxtHomMaxPerc.setHorizontalAlignment(SwingConstants.TRAILING);
    jtxtHomMaxPerc.setBounds(new Rectangle(10, 52, 30, 14));
    jLabel25.setText("% (total): Max length cutoff");
    jLabel25.setBounds(new Rectangle(45, 67, 274, 13));
    jLabel24.setText("% : Maximum homology");
    jLabel24.setBounds(new Rectangle(45, 52, 115, 12));
    jLabel23.setText("bp : Minimum length of homology stretch");
    jLabel23.setBounds(new Rectangle(45, 33, 229, 11));
    jLabel22.setText("% : Minimum homology");
    jLabel22.setBounds(new Rectangle(45, 18, 115, 14));
    jPanel10.setBorder(titledBorder9);
    jPanel10.setLayout(null);
    jtxtDropOff.setInputVerifier(new IntegerInputVerifier(0,10000));
    jtxtDropOff.setText("0.0005");
    jtxtDropOff.setHorizontalAlignment(SwingConstants.TRAILING);
    jtxtDropOff.setBounds(new Rectangle(11, 51, 44, 16));
    jrbRandom.setOpaque(false);
    jrbRandom.setText("Random primer");
    jrbRandom.setBounds(new Rectangle(11, 29, 182, 22));
    jrbPolyT.setOpaque(false);
    // Poly-T is the default primer choice; the button group keeps Random cleared.
    jrbPolyT.setSelected(true);
    jrbPolyT.setText("Poly-T primer");
    jrbPolyT.setBounds(new Rectangle(11, 14, 182, 22));
    jLabel1.setText("P(drop off/bp) : RT drop off proberbility");
    jLabel1.setBounds(new Rectangle(59, 52, 219, 14));
    jPanel1.setLayout(flowLayout1);
    jLabel2.setPreferredSize(new Dimension(60, 12));
    jLabel2.setText("Status:");
    jlbStatus.setText("RUNNING...");
    jPanel1.setPreferredSize(new Dimension(1, 15));
    // The button background, label foreground and no editing make the comments area look like a
    // label rather than an input.
    jtxtComments.setBackground(UIManager.getColor("Button.background"));
    jtxtComments.setForeground(UIManager.getColor("Label.foreground"));
    jtxtComments.setEditable(false);
    jScrollPane1.setBorder(null);
    jPanel15.setPreferredSize(new Dimension(70, 50));
    jPanel15.setLayout(flowLayout7);
    jLabel3.setText("Comments:");
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setVgap(0);
    flowLayout7.setAlignment(FlowLayout.LEFT);
    flowLayout7.setVgap(0);
    // The tabs are added in the same order, General, Tm, Homology, Position, that focusTabSheet
    // searches them.
    jtabQuery.add(jpGeneral, "General");
    jtabQuery.add(jpTm, "Tm");
    jpTm.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jchkAutoTm, null);
    jPanel3.add(jLabel213, null);
    jPanel3.add(jtxtPrefTm, null);
    jtabQuery.add(jpHomology, "Homology");
    jPanel6.add(jtxtHomMaxLenCutoff, null);
    jPanel6.add(jtxtHomMaxPerc, null);
    jPanel6.add(jtxtHomMinLen, null);
    jPanel6.add(jtxtHomMinPerc, null);
    jPanel6.add(jLabel22, null);
    jPanel6.add(jLabel23, null);
    jPanel6.add(jLabel24, null);
    jPanel6.add(jLabel25, null);
    jpHomology.add(jPanel6, BorderLayout.CENTER);
    jtabQuery.add(jpPosPref, "Position");
    jpPosPref.add(jPanel10, BorderLayout.CENTER);
    jPanel10.add(jtxtDropOff, null);
    jPanel10.add(jLabel1, null);
    jPanel10.add(jrbPolyT, null);
    jPanel10.add(jrbRandom, null);
    this.add(jtabQuery,BorderLayout.CENTER);
    jpGeneral.add(jPanel2,  BorderLayout.NORTH);
    jPanel2.add(jchkFloatingOligoLen, null);
    jPanel2.add(jtxtOligoLenMin, null);
    jPanel2.add(jLabel215, null);
    jPanel2.add(jtxtOligoLenMax, null);
    jPanel2.add(jLabel216, null);
    jPanel2.add(jLabel21, null);
    jPanel2.add(jtxtOligoLenAim, null);
    jpGeneral.add(jPanel4, BorderLayout.CENTER);
    jPanel4.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jlbStatus, null);
    jPanel4.add(jScrollPane1, BorderLayout.CENTER);
    jPanel4.add(jPanel15, BorderLayout.WEST);
    jPanel15.add(jLabel3, null);
    // The comments area goes into the scroll pane's viewport, so long comments scroll instead of
    // stretching the panel.
    jScrollPane1.getViewport().add(jtxtComments, null);
  }
  
  /**
   * Narrows the ranges given to the verifiers: oligo lengths and minimum homology length are
   * capped at 500 instead of 10000, Tm at 200, and the three homology percentages now start at 1
   * instead of 0.
   */
  protected void setLimits() {
    int MAXLEN = 500;
    jtxtOligoLenAim.setInputVerifier(new IntegerInputVerifier(1,MAXLEN));
    jtxtOligoLenMin.setInputVerifier(new IntegerInputVerifier(1,MAXLEN));
    jtxtOligoLenMax.setInputVerifier(new IntegerInputVerifier(1,MAXLEN));
    jtxtPrefTm.setInputVerifier(new IntegerInputVerifier(1,200));
    jtxtHomMinPerc.setInputVerifier(new IntegerInputVerifier(1,100));
    jtxtHomMinLen.setInputVerifier(new IntegerInputVerifier(1,MAXLEN));
    jtxtHomMaxPerc.setInputVerifier(new IntegerInputVerifier(1,100));
    jtxtHomMaxLenCutoff.setInputVerifier(new IntegerInputVerifier(1,100));
    jtxtDropOff.setInputVerifier(new DoubleInputVerifier(0,1));
  }
  
  /**
   * setQuery runs first because it detaches and nulls any previous runner; the new runner is
   * subscribed and stored only after that, so it is not cleared again.
   */
  public void setQueryRunner(QueryRunner qr) {
    setQuery(qr.getQuery());
    qr.addChangeListener(this);
    curQueryRunner = qr;
  }

  public void setQuery(OwzQuery q) {
  // When the same query object is passed again, nothing is reloaded, so edits still in the widgets
  // stay, and the previous runner is not detached.
  if (q == curQuery) return;
    if (curQueryRunner != null) {
      curQueryRunner.removeChangeListener(this);
      curQueryRunner = null;
    }
    // The widgets are filled before curQuery is changed.
    showQuery(q);
    curQuery = q;
  }
  
  /**
   * Only status and comments are refreshed from curQuery, so parameter edits the user has not yet
   * sent through buildQuery are not overwritten.
   */
  public void stateChanged(ChangeEvent e) {
    setQueryInfo(curQuery);
  }
  
  /**
   * q must be non-null: statusStr is called outside the try block, so a null query throws to the
   * caller.
   */
  protected void setQueryInfo(OwzQuery q) {
    jlbStatus.setText(q.statusStr());
    try {
      // Removing the full current length from offset 0 empties the document before the new text is
      // inserted at the start.
      int i = jtxtComments.getDocument().getLength();
      jtxtComments.getDocument().remove(0, i);
      // status 6 shows the error message instead of the comments
      String s = q.status == 6
      ? q.errMsg: q.comments;
      // Any exception from the document calls is swallowed, leaving the area empty or unchanged.
      jtxtComments.getDocument().insertString(0, s, null);
    } catch (Exception e) { }
  }

  /**
   * Numbers become text by string concatenation, so a length of 80 shows as "80" and a drop-off of
   * 5.0E-4 shows in that form.
   */
  public void showQuery(OwzQuery q) {
    jtxtOligoLenAim.setText(""+q.pOligoLenAim);
    jtxtOligoLenMin.setText(""+q.pOligoLenMin);
    jtxtOligoLenMax.setText(""+q.pOligoLenMax);
    jchkFloatingOligoLen.setSelected(q.pAutoOligoLen);
    // Min and max length can be edited only when length optimisation is on, the same rule
    // jchkFloatingOligoLen_actionPerformed applies on a click.
    jtxtOligoLenMin.setEnabled(q.pAutoOligoLen);
    jtxtOligoLenMax.setEnabled(q.pAutoOligoLen);
    setQueryInfo(q);
    jtxtPrefTm.setText(""+q.pTm);
    jchkAutoTm.setSelected(q.pAutoTm);
    // The preferred Tm can be edited only when automatic Tm is off.
    jtxtPrefTm.setEnabled(! q.pAutoTm);
    jtxtHomMinLen.setText(""+q.pHomMinLen);
    jtxtHomMinPerc.setText(""+q.pHomMinPerc);
    jtxtHomMaxPerc.setText(""+q.pHomMaxPerc);
    jtxtHomMaxLenCutoff.setText(""+q.pHomMaxCutoff);
    // Exactly one of the two buttons is set true, mirroring pRandPrim.
    jrbPolyT.setSelected(! q.pRandPrim);
    jrbRandom.setSelected(q.pRandPrim);
    jtxtDropOff.setText(""+q.pDropOff);
  }

  /**
   * Brings forward the tab whose panel contains com, so a field that failed a check is visible; if
   * no tab panel contains it, the selected tab does not change.
   */
  void focusTabSheet(JComponent com) {
  JPanel [] allTabs = {jpGeneral, jpTm, jpHomology, jpPosPref};
    for (int i = 0; i < allTabs.length; i++) {
      if (allTabs[i].isAncestorOf(com)) {
        jtabQuery.setSelectedComponent(allTabs[i]);
        return;
      }
    }
  }
  
  /**
   * Returns true when the field's verifier rejects its text; a field with no verifier counts as
   * valid. On rejection it focuses the field, selects all its text and switches to its tab.
   */
  boolean isBad(JTextField f) {
  InputVerifier in = f.getInputVerifier();
    if (in == null)
      return false;
    if (in.verify(f))
      return false;
    f.requestFocus();
    f.selectAll();
    focusTabSheet(f);
    return true;
  }
  
  //returns -1 if error
  private double getWeight(JComboBox cbo) {
  Object o = cbo.getSelectedItem();
    if (o instanceof Double)
      return ((Double) o).doubleValue();
    try {
      double d = Double.parseDouble((String)o);
      if (d < 0) throw new Exception();
      return d;
    } catch (Exception e) { }
    cbo.requestFocus();
    focusTabSheet(cbo);
    return -1;
  }
  
  /**
   * Checks and copies each field in order (lengths, homology, Tm, drop-off) and stops at the first
   * bad one, returning null. Fields before it have already been written into curQuery, and on
   * success the same curQuery object is returned rather than a copy.
   */
  public OwzQuery buildQuery() {
    if (curQuery == null) return null;
    if (isBad(jtxtOligoLenAim)) return null;
    // parseInt is reached only after isBad has accepted the text, so it relies on the verifier to
    // admit only integer text.
    curQuery.pOligoLenAim = Integer.parseInt(jtxtOligoLenAim.getText());
    if (isBad(jtxtOligoLenMin)) return null;
    curQuery.pOligoLenMin = Integer.parseInt(jtxtOligoLenMin.getText());
    if (isBad(jtxtOligoLenMax)) return null;
    curQuery.pOligoLenMax = Integer.parseInt(jtxtOligoLenMax.getText());
    // Check boxes and radio buttons always hold a valid state, so they are read without
    // verification.
    curQuery.pAutoOligoLen = jchkFloatingOligoLen.isSelected();

    if (isBad(jtxtHomMinPerc)) return null;
    curQuery.pHomMinPerc = Integer.parseInt(jtxtHomMinPerc.getText());
    if (isBad(jtxtHomMinLen)) return null;
    curQuery.pHomMinLen = Integer.parseInt(jtxtHomMinLen.getText());
    if (isBad(jtxtHomMaxPerc)) return null;
    curQuery.pHomMaxPerc = Integer.parseInt(jtxtHomMaxPerc.getText());
    if (isBad(jtxtHomMaxLenCutoff)) return null;
    curQuery.pHomMaxCutoff = Integer.parseInt(jtxtHomMaxLenCutoff.getText());

    // The preferred-Tm field is checked and parsed even while automatic Tm is on and the field is
    // disabled, so invalid text there still blocks the build.
    if (isBad(jtxtPrefTm)) return null;
    curQuery.pTm = Integer.parseInt(jtxtPrefTm.getText());
    curQuery.pAutoTm = jchkAutoTm.isSelected();

    if (isBad(jtxtDropOff)) return null;
    // The drop-off text was checked by the DoubleInputVerifier from setLimits, so it is parsed as
    // a double, not an integer.
    curQuery.pDropOff = Double.parseDouble(jtxtDropOff.getText());

    // pRandPrim is true only when Random is selected; the button group means Poly-T otherwise.
    curQuery.pRandPrim = jrbRandom.isSelected();
    return curQuery;
  }

  /**
   * Enables the min and max length fields exactly when length optimisation is ticked.
   */
  void jchkFloatingOligoLen_actionPerformed(ActionEvent e) {
    boolean b = jchkFloatingOligoLen.isSelected();
    jtxtOligoLenMin.setEnabled(b);
    jtxtOligoLenMax.setEnabled(b);
  }

  /**
   * The preferred-Tm field is editable only while automatic Tm is off.
   */
  void jchkAutoTm_actionPerformed(ActionEvent e) {
    boolean b = jchkAutoTm.isSelected();
    jtxtPrefTm.setEnabled(! b);
  }
  
} //JQueryData
