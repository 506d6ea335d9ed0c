/*
 * Swing panel that shows one weighted-score control for each score of the current SeqSet, plus a
 * totals control and an "Apply to all" button on the east side. Changes to weight, color or the
 * show flag in any control come back through shared callbacks. Weights are written into the SeqSet
 * and then every control is refreshed, colors are stored in the shared SeqSetCollection, and show
 * flags and colors are pushed into the graph bar's dg fields. setSeqSetList must be called before
 * a non-null setSeqSet, because building the controls reads colors from that collection. The
 * button copies the current SeqSet's weights onto every SeqSet in the collection.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JScoreBar extends JPanel implements ChangeListener, Debug {
  protected SeqSet seqset = null;
  protected SeqSetCollection globalSeqSetList = null;
  protected JBoxSeqSelect gbar = null;
  protected java.util.ArrayList compList = new ArrayList();
  protected FrameSeqSet parent = null;
  /**
   * The callbacks are kept in fields so that removeAllComponents can detach the same instances it
   * attached.
   */
  private ChangeListener colCallBack = new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      colChanged(e);
    }
  };
  private ChangeListener weightCallBack = new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      weightChanged(e);
    }
  };
  private ChangeListener showScoreCallBack = new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      showScoreChanged(e);
    }
  };

  public JScoreBar() {
    try {
      jbInit();
      customInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jpBar = new JPanel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JPanel jPanel2 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  /**
   * The totals control gets color and show listeners in customInit but no weight listener, so its
   * weight only changes through setWeights.
   */
  private JWeightedScore jwsTotal = new JWeightedScore(true);
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JButton butApply = new JButton();
  private Border border1;
  private Border border2;

  private void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder();
    border2 = BorderFactory.createEmptyBorder(0,5,5,5);
    this.setLayout(borderLayout1);
    jpBar.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setVgap(0);
    jPanel2.setLayout(borderLayout2);
    jScrollPane1.setBorder(null);
    butApply.setPreferredSize(new Dimension(100, 23));
    butApply.setText("Apply to all");
    butApply.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        butApply_actionPerformed(e);
      }
    });
    jwsTotal.setBorder(border2);
    jwsTotal.setPreferredSize(new Dimension(100, 85));
    this.add(jPanel2, BorderLayout.EAST);
    jPanel2.add(jwsTotal, BorderLayout.CENTER);
    jwsTotal.add(butApply, BorderLayout.SOUTH);
    this.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jpBar, null);
  }

  private void customInit() {
    jwsTotal.addColorListener(colCallBack);
    jwsTotal.addShowListener(showScoreCallBack);
  }

  public void setParent(FrameSeqSet owner) {
    parent = owner;
  }

  public void setGraphBar(JBoxSeqSelect gbar) {
    this.gbar = gbar;
  }

  public void setSeqSetList(SeqSetCollection lst) {
    globalSeqSetList = lst;
  }

  public void stateChanged(ChangeEvent e) {

  }

  /**
   * Listeners are detached before each control is removed, so discarded controls no longer drive
   * updates.
   */
  protected void removeAllComponents() {
    for (Iterator i = compList.iterator();i.hasNext();) {
      JWeightedScore jws = (JWeightedScore)i.next();
      jws.removeColorListener(colCallBack);
      jws.removeWeightListener(weightCallBack);
      jws.removeShowListener(showScoreCallBack);
      jpBar.remove(jws);
    }
    compList.clear();
    jpBar.revalidate();
    jpBar.repaint();
  }

  /**
   * Create all components for the JScoreBar.
   * @param seqset SeqSet
   */
  protected void setupComponents(SeqSet seqset) {
    if (seqset == null) return;
    removeAllComponents();
    String[] sn = seqset.getScoreNames();
    // Controls are added in score order, so a control's index in compList is its score index.
    // weightChanged and colChanged rely on this.
    for (int i = 0; i < seqset.numScores(); i++) {
      JWeightedScore jws = new JWeightedScore(false);
      jws.addColorListener(colCallBack);
      jws.addWeightListener(weightCallBack);
      jws.addShowListener(showScoreCallBack);
      jws.setScoreName(sn[i]);
      // Score i takes color i from the shared collection, so every SeqSet shares one color per
      // score position.
      jws.setColor(this.globalSeqSetList.getColor(i));
      compList.add(jws);
      jpBar.add(jws);
    }
    setWeights(seqset);
    exportToGraph();
    jpBar.revalidate();
    repaint();
  }

  /**
   * The total is the sum of all weights, and each control gets its weight and its share of that
   * total. For example, weights {1, 3} give a total of 4 and percents 0.25 and 0.75. A zero total
   * gives 0 percent instead of dividing by zero. compList must hold at least numScores controls.
   */
  protected void setWeights(SeqSet seqset) {
    double totw = 0.0;
    double[] all_w = seqset.getWeights();
    for (int i = 0; i < all_w.length; i++) totw += all_w[i];
    jwsTotal.setWeight(totw);
    for (int i = 0; i < seqset.numScores(); i++) {
      JWeightedScore jws = (JWeightedScore) compList.get(i);
      jws.setWeight(all_w[i]);
      jws.setPercent(totw == 0 ? 0 : all_w[i] / totw);
    }
  }

  /**
   * Controls are rebuilt only when going from no SeqSet to one. A later non-null SeqSet only
   * refreshes the weights, so it must have the same number of scores as the controls.
   */
  void setSeqSet(SeqSet ss) {
    if ((seqset == null) & (ss != null)) {
      setupComponents(ss);
    } else if (ss == null) {
      removeAllComponents();
    } else {
      seqset = ss;
      setWeights(ss);
    }
    // The field is assigned after setupComponents, so during setup it still holds the previous
    // null value.
    seqset = ss;
  }

  void butApply_actionPerformed(ActionEvent e) {
    if (globalSeqSetList == null | seqset == null) return;
    if (globalSeqSetList.size() == 0) return;
    double[] curWeights = seqset.getWeights();
    for (Iterator i = globalSeqSetList.iterator();i.hasNext();) {
      SeqSet ss = (SeqSet)i.next();
      // Every SeqSet receives the same array obtained from the current SeqSet.
      ss.setWeights(curWeights);
    }
  }

  void weightChanged(ChangeEvent e) {
    if (seqset == null) return;
    JWeightedScore jws = (JWeightedScore)e.getSource();
    int i = compList.indexOf(jws);
    // The SeqSet is only updated when the control's value differs from the stored weight.
    if (jws.getWeight() != seqset.getWeights()[i]) {
      // Cloning means the edit does not modify the array obtained from getWeights in place before
      // setWeights receives the new values.
      double[] newWeights = (double[]) seqset.getWeights().clone();
      newWeights[i] = jws.getWeight();
      seqset.setWeights(newWeights);
      setWeights(seqset);
    }
  }

  void showScoreChanged(ChangeEvent e) {
    if (seqset == null) return;
    exportToGraph();
  }

  void colChanged(ChangeEvent e) {
    if (seqset == null) return;
    JWeightedScore jws = (JWeightedScore) e.getSource();
    // The totals control also fires color events. Its index is -1, so only the graph is refreshed,
    // and its color reaches the graph as totcol.
    int i = compList.indexOf(jws);
    if (i > -1) {
      globalSeqSetList.setColor(i, jws.getColor());
    }
    exportToGraph();
  }

  /**
   * Export the changed weighted score attributes from the Jcomponents to
   * the graph bar component.
   */
  public void exportToGraph() {
    if (gbar == null) return;
    // colors and shows are filled in the same loop, so the collection's color count must not
    // exceed the number of score controls.
    int colNum = globalSeqSetList.getColorCount();
    Color[] cols = new Color[colNum];
    boolean[] shows = new boolean[compList.size()];
    for (int i = 0; i < colNum; i++) {
      cols[i] = globalSeqSetList.getColor(i);
      shows[i] = ((JWeightedScore) compList.get(i)).getShowScore();
    }
    // The arrays are written straight into the graph's dg fields, and the repaint then draws with
    // them.
    gbar.dg.cols = cols;
    gbar.dg.drawscore = shows;
    gbar.dg.drawtotal = jwsTotal.getShowScore();
    gbar.dg.totcol = jwsTotal.getColor();
    gbar.repaint();
  }


}
