/*
 * Passes every list selection event, including adjusting ones, to tableSelOligosSelectionChanged
 * on the JSeqEdit it wraps.
 */
package torrolio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OligoSelectionListener implements ListSelectionListener {
	private final JSeqEdit adaptee;
	OligoSelectionListener(JSeqEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void valueChanged(ListSelectionEvent e) {
		adaptee.tableSelOligosSelectionChanged();
	}
}
