/*
 * Forwards each action event from the weight combo box to cboWeight_actionPerformed, which
 * notifies the panel's weight listeners.
 */
package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WeightComboListener implements ActionListener {
	private final JWeightedScore adaptee;
	WeightComboListener(JWeightedScore adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.cboWeight_actionPerformed(e);
	}
}
