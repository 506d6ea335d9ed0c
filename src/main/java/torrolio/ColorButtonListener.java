/*
 * Forwards each action event from the panel's color button to butColor_actionPerformed on the
 * JWeightedScore it was built with.
 */
package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorButtonListener implements ActionListener {
	private final JWeightedScore adaptee;
	ColorButtonListener(JWeightedScore adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.butColor_actionPerformed(e);
	}
}
