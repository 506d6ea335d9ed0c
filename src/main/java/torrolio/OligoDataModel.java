/*
 * Supplies a one-column, read-only table of the selected oligos in whichever SeqSet a
 * SeqSetCollection has selected, one row per oligo showing its position range and combined
 * weighted score. The model listens to the collection and refreshes when its selection moves to
 * another set; with no collection or no selected set the table is empty.
 */
package torrolio;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model listing the selected oligos of the currently selected sequence set
 */
public class OligoDataModel extends AbstractTableModel  implements ChangeListener {
	protected SeqSetCollection seqSetList = null;
	protected SeqSet curSeqSet = null;
	
	
	public OligoDataModel() {
		
	}

	/** Refreshes the table when the selected sequence set changes, or when
	 * the current sequence set reports a change.
	 */
	public void stateChanged(ChangeEvent e) {
		// Identity comparisons: a collection event that leaves the same set selected causes no
		// refresh.
		if (e.getSource() == seqSetList) {
			if (seqSetList.getSelected() != this.curSeqSet) {
				this.curSeqSet = seqSetList.getSelected();
				fireTableDataChanged();
			}
		}
		else if (e.getSource() == curSeqSet) {
			this.fireTableDataChanged();
		}
	}
	
	public OligoDataModel(SeqSetCollection col) {
		super();
		this.seqSetList = col;
		// col must not be null; the no-argument constructor leaves the table empty until
		// setSeqSetCollection is called.
		this.seqSetList.addChangeListener(this);
		
	}

	public void clear() {
	}

	public void setSeqSetCollection(SeqSetCollection sscol) {
		if (sscol == null) return;
		// A null argument is ignored; detaching first stops the old collection from driving
		// refreshes here.
		if (seqSetList != null) seqSetList.removeChangeListener(this);
		seqSetList = sscol;
		seqSetList.addChangeListener(this);
		curSeqSet = seqSetList.getSelected();
		fireTableStructureChanged();
	}
	
	public String getColumnName(int columnIndex) {
		return "oligos";
	}

	public int getColumnCount() {
		return 1;
	}

	public int getRowCount() {
		if (curSeqSet == null) return 0;
		return curSeqSet.getSelectedOligoListSize();
	}

	public Class getColumnClass(int c) {
		return "".getClass();
	}

	public Object getValueAt(int row, int col) {
		if (curSeqSet == null) return "";
		SeqSet ss = curSeqSet;
		// row indexes the set's selected-oligo list, and the returned oligo index feeds both
		// lookups; col is ignored.
		int i = ss.getSelectedOligoFromList(row);
		String s = "Pos: "+ss.getOligoRange(i);
		s += " wscore: "+
				ToolBox.globalToolBox.formatDouble(ss.getOligoCombinedWScore(i));
		return s;
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object val, int row, int col) {
	}
}
