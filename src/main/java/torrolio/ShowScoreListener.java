/*
 * Forwards each action event from the Show checkbox to jchkShowScore_actionPerformed, which
 * notifies the panel's show listeners.
 */
package torrolio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowScoreListener implements ActionListener {
	private final JWeightedScore adaptee;
	ShowScoreListener(JWeightedScore adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jchkShowScore_actionPerformed(e);
	}
}
