/*
 * Passes every list selection event, including adjusting ones, to tableSelectionChanged on the
 * JSeqEdit it wraps.
 */
package torrolio;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
	private final JSeqEdit adaptee;
	TableSelectionListener(JSeqEdit adaptee) {
		this.adaptee = adaptee;
	}
	public void valueChanged(ListSelectionEvent e) {
		adaptee.tableSelectionChanged();
	}
}
