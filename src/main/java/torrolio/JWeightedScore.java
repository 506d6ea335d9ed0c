/*
 * Builds a Swing panel for one weighted score parameter: a name label on top, a percent label
 * below, and between them a Show checkbox, a color button and an editable weight combo box.
 * Actions on those three controls reach the panel's *_actionPerformed methods through small
 * adapter listeners. Each of those methods fires the one shared changeEvent to its own listener
 * list, so a listener learns which control changed only from the list it joined. It then reads the
 * value back through getColor, getWeight or getShowScore. The isTotal constructor, through
 * setIsTotal, turns the panel into a read-only total that shows the weight passed to setWeight in
 * a label.
 */
package torrolio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** A complex component containing all information for an oligo score parameter,
 * including weight, score name, percent comp, and color
 *
 */
public class JWeightedScore extends JPanel {
  /**
   * One event object, with this panel as its source, is reused for every notification on all three
   * listener lists.
   */
  protected ChangeEvent changeEvent = new ChangeEvent(this);
  protected java.util.ArrayList colListeners = new ArrayList();
  protected java.util.ArrayList weightListeners = new ArrayList();
  protected java.util.ArrayList showListeners = new ArrayList();
  /**
   * Preset weights for the drop-down, from 5 down to 0; this must stay above cboWeight because
   * field initializers run in textual order and the combo box is built from this array.
   */
  private Double[] wvaluesd = new Double[] {new Double(5),
		  new Double(4), new Double(3), new Double(2), new Double(1.5),
		  new Double(1), new Double(0.7), new Double(0.5), new Double(0.3),
		  new Double(0.2), new Double(0.1), new Double(0)};
  /**
   * One verifier, built with bounds 0.0 and 100.0, is attached to both the panel and the combo box
   * in jbInit.
   */
  private DoubleInputVerifier dverify = new DoubleInputVerifier(0.0, 100.0);
  /**
   * Returned by getWeight whenever the current entry is negative or not a number; it stays 0.0
   * until a valid weight is read.
   */
  protected double lastGoodWeight = 0.0;
  protected double prevWeight = -1;
  /**
   * Takes the combo box's place once setIsTotal runs; setWeight updates it in either mode.
   */
  private JLabel lbTotW = new JLabel("0.0");
  
  /** Construct a plain score panel */
  public JWeightedScore() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /** Optionally turn the panel into the total */
  public JWeightedScore(boolean isTotal) {
  	try {
      jbInit();
      if (isTotal) {
      	// setIsTotal has to run after jbInit because it removes components that jbInit added.
      	this.setIsTotal();
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel1 = new JPanel();
  public JLabel lbScoreName = new JLabel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  public JLabel lbPercent = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JPanel jPanel4 = new JPanel();
  private BorderLayout borderLayout5 = new BorderLayout();
  private JCheckBox jchkShowScore = new JCheckBox();
  private JPanel jPanel5 = new JPanel();
  private BorderLayout borderLayout6 = new BorderLayout();
  private JPanel jPanel6 = new JPanel();
  private JPanel jPanel8 = new JPanel();
  private JPanel jPanel9 = new JPanel();
  private JButton butColor = new JButton();
  private JPanel jPanel7 = new JPanel();
  private BorderLayout borderLayout7 = new BorderLayout();
  /**
   * Editable, so the selected item is a Double when picked from the list or set by setWeight, but
   * a String when typed by the user.
   */
  private JComboBox cboWeight = new JComboBox(wvaluesd);
  
  /**
   * Wires the three listeners and sets defaults: Show checked, a green button, and the placeholder
   * texts "Homology" and "20 %". It nests BorderLayout panels with the name north, the percent
   * south, and in the center a row holding the checkbox west and the color button east above the
   * weight combo; jPanel6, jPanel8 and jPanel9 only pad the button.
   */
  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    jPanel1.setPreferredSize(new Dimension(10, 18));
    jPanel1.setLayout(borderLayout2);
    lbScoreName.setText("Homology");
    jPanel2.setLayout(borderLayout3);
    lbPercent.setText("20 %");
    jPanel3.setLayout(borderLayout4);
    jPanel4.setLayout(borderLayout5);
    jchkShowScore.setText("Show");
    jchkShowScore.addActionListener(new ShowScoreListener(this));
    jchkShowScore.setSelected(true);
    jchkShowScore.setPreferredSize(new Dimension(60, 16));
    jchkShowScore.setMinimumSize(new Dimension(61, 16));
    jchkShowScore.setOpaque(false);
    jPanel5.setPreferredSize(new Dimension(25, 22));
    jPanel5.setLayout(borderLayout6);
    jPanel9.setPreferredSize(new Dimension(10, 2));
    jPanel8.setPreferredSize(new Dimension(10, 2));
    butColor.setText("...");
    butColor.addActionListener(new ColorButtonListener(this));
    butColor.setBorder(BorderFactory.createLineBorder(Color.black));
    butColor.setMinimumSize(new Dimension(25, 20));
    butColor.setPreferredSize(new Dimension(20, 15));
    butColor.setBackground(Color.green);
    jPanel6.setMinimumSize(new Dimension(2, 10));
    jPanel6.setPreferredSize(new Dimension(2, 10));
    jPanel7.setLayout(borderLayout7);
    this.setMaximumSize(new Dimension(150, 200));
    this.setMinimumSize(new Dimension(50, 85));
    this.setPreferredSize(new Dimension(80, 85));
    this.setInputVerifier(dverify);
    cboWeight.addActionListener(new WeightComboListener(this));
    cboWeight.setMinimumSize(new Dimension(20, 21));
    cboWeight.setPreferredSize(new Dimension(95, 21));
    cboWeight.setInputVerifier(dverify);
    cboWeight.setEditable(true);
    this.add(jPanel1, BorderLayout.NORTH);
    jPanel1.add(lbScoreName, BorderLayout.CENTER);
    this.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(lbPercent, BorderLayout.CENTER);
    this.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jPanel4, BorderLayout.NORTH);
    jPanel4.add(jchkShowScore, BorderLayout.WEST);
    jPanel4.add(jPanel5, BorderLayout.EAST);
    jPanel5.add(jPanel6, BorderLayout.EAST);
    jPanel5.add(jPanel8, BorderLayout.NORTH);
    jPanel5.add(jPanel9, BorderLayout.SOUTH);
    jPanel5.add(butColor, BorderLayout.CENTER);
    jPanel3.add(jPanel7, BorderLayout.CENTER);
    jPanel7.add(cboWeight, BorderLayout.NORTH);
  }
  
  
  /** Set the name of the parameter */
  void setScoreName(String s) {
    lbScoreName.setText(s);
  }
  
  /** Set the color (of both the button and the graph) to a predefined color */
  void setColor(Color c) {
    butColor.setBackground(c);
  }
  
  /** Return the color */
  Color getColor() {
    return butColor.getBackground();
  }
  
  /** Set the percent shown below the weight */
  void setPercent(double perc) {
    // perc is a fraction, so 0.2 becomes formatDouble(20.0) followed by " %".
    lbPercent.setText(ToolBox.globalToolBox.formatDouble(perc*100)+" %");
  }
  
  /** Set the weight for the parameter */
  void setWeight(double w) {
    // JComboBox notifies its action listeners when setSelectedItem is called, so this also fires
    // the weight listeners through WeightComboListener; a value outside the preset list is still
    // shown because the box is editable.
    cboWeight.setSelectedItem(new Double(w));
    lbTotW.setText(ToolBox.globalToolBox.formatDouble(w));
  }
  
  /** Returns the weight for the parameter; invalid or negative input keeps the last good weight */
  double getWeight() {
  	Object o = cboWeight.getSelectedItem();
  	if  (o instanceof Double) {
  		lastGoodWeight = ((Double) o).doubleValue();
  	}
    else {
     	// Typed text such as "2.5" gives 2.5, while "-1" or "abc" leaves lastGoodWeight as it was;
     	// a null item also fails the parse and is ignored the same way.
     	try {
     	  double d = Double.parseDouble((String) o);
     	  if (!(d < 0)) {
     	    lastGoodWeight = d;
     	  }
     	}
     	catch (Exception e) {
     	}
  	}
    return lastGoodWeight;
  }
  
  /** Decides whether to show the score */
  void setShowScore(boolean b) {
    jchkShowScore.setSelected(b);
  }
  
  /** Returns whether or not the  score is set to show */
  boolean getShowScore() {
    return jchkShowScore.isSelected();
  }
  
  /** Add listener */
  void addColorListener(ChangeListener cl) {
    colListeners.add(cl);
  }
  
  /** Remove listener */
  void removeColorListener(ChangeListener cl) {
    colListeners.remove(cl);
  }
  
  /** Add listener */
  void addWeightListener(ChangeListener cl) {
    weightListeners.add(cl);
  }
  
  /** Remove listener*/
  void removeWeightListener(ChangeListener cl) {
    weightListeners.remove(cl);
  }
  
  /** Add listener */
  void addShowListener(ChangeListener cl) {
    showListeners.add(cl);
  }
  
  /** Remove listener*/
  void removeShowListener(ChangeListener cl) {
    showListeners.remove(cl);
  }
  
  
  /** Notifies all listeners of this ChangeEvent */
  void fireChangeEvent(ArrayList listenerList) {
    // Listeners run in registration order; one added twice is called twice, since add allows
    // duplicates and remove drops only the first match.
    Iterator i = listenerList.iterator();
    while (i.hasNext()) {
      ChangeListener cl = (ChangeListener) i.next();
      cl.stateChanged(changeEvent);
    }
  }
  
  
  void butColor_actionPerformed(ActionEvent e) {
    JButton but = (JButton) e.getSource();
    // showDialog returns null when the user cancels, which leaves the color unchanged and fires no
    // event.
    Color newCol = JColorChooser.showDialog(this,
        "Select a new color for the graph",
        but.getBackground());
    if (newCol != null) {
      but.setBackground(newCol);
      this.fireChangeEvent(colListeners);
    }
  }
  
  void jchkShowScore_actionPerformed(ActionEvent e) {
    this.fireChangeEvent(showListeners);
  }
  
  void cboWeight_actionPerformed(ActionEvent e) {
    this.fireChangeEvent(weightListeners);
  }
      /**
       * Swaps the combo box for lbTotW and drops the percent label; the combo box object remains,
       * so getWeight still reads its last selection.
       */
      public void setIsTotal() {
  	this.setScoreName("Total");
  	this.setShowScore(true);
  	this.setColor(Color.red);
  	jPanel7.remove(cboWeight);
  	jPanel7.add(lbTotW, BorderLayout.NORTH);
  	jPanel2.remove(lbPercent);
  }

  public String toString() {
  	// Calling getWeight here can update lastGoodWeight as a side effect.
  	return "JWeightedScore - scorename:" + lbScoreName.getText()
  		+ " color:" + this.getColor() + "weight:" + this.getWeight();
  }
}
