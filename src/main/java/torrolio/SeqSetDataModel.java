/*
 * Shows a SeqSetCollection as a three-column Swing table: an editable export checkbox, the set's
 * name and a summary of its selected oligo. The model listens to the collection, which forwards
 * each member SeqSet's own change events unchanged, so stateChanged sees either the collection or
 * a single SeqSet as the event source. prevSize holds the row count from the last notification,
 * which lets a size change become a row insertion or a full refresh.
 */
package torrolio;

import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Simple table model to show existing sequence sets
 */
public class SeqSetDataModel extends AbstractTableModel implements ChangeListener, Debug {

  protected SeqSetCollection seqsetlist = null;
  
  protected ArrayList selectedlist = new ArrayList();
  
  protected ArrayList colnames = new ArrayList();
  
  // for table display only
  protected NumberFormat nform = NumberFormat.getInstance();
  
  protected int prevSize = 0;
  
  public void stateChanged(ChangeEvent e) {
  	// if the array grows, we may need to redraw evaluation panels...
  	int curSize = seqsetlist.size();
  	if (e.getSource()==seqsetlist){
  		// A collection event that leaves the size unchanged, such as a selection change, is
  		// dropped; prevSize already equals the current size here.
  		if (prevSize == seqsetlist.size()) return; // trash
  		// didn't change -> trash, to avoid extreme fireChangeEvents
  		if (curSize < prevSize) {
  			// After a shrink the removed rows are unknown, so the whole table is refreshed.
  			super.fireTableDataChanged();
  		} else {
  			// Growth is reported as rows appended at the end, e.g. going from 2 to 5 sets inserts
  			// rows 2 to 4.
  			super.fireTableRowsInserted(prevSize, curSize-1);
  		}
  	} else {
  		// SeqSet item changed (one of the oligos prefs or weights)
  		int i = seqsetlist.indexOf(e.getSource());
  		// A source that is not in the collection (indexOf gives -1) causes no table event.
  		if (i>-1) {
  			super.fireTableRowsUpdated(i, i);
  		}
  	}
  	// Every path that does not return early records the current size for the next comparison.
  	prevSize = curSize; // after 'trash' so that we don't immediately skip changes...
  }

	public SeqSetDataModel(SeqSetCollection col) {
    setupColNames();
    seqsetlist = col;
    seqsetlist.addChangeListener(this);
  }
  
  protected void setupColNames() {
  	colnames.clear();
  	colnames.add("Export");
  	colnames.add("Seq name");
  	colnames.add("Best/Selected oligo");
  	fireTableStructureChanged();
  }
  
  public int ssSize() {
    return seqsetlist.size();
  }

  public void clear() {
    seqsetlist.clear();
    selectedlist.clear();
  }

  public void setSeqSetCollection(SeqSetCollection sscol) {
    if (sscol == null) return;
    // The old collection stops notifying this model, so only the new one drives the table.
    seqsetlist.removeChangeListener(this);
    seqsetlist = sscol;
    seqsetlist.addChangeListener(this);    
    fireTableStructureChanged();
  }

  public String getColumnName(int columnIndex) {
  	if (columnIndex>-1 & columnIndex<colnames.size()) {
  		return (String)(colnames.get(columnIndex)); 
    }
  	return "";
  }

  public int getColumnCount() {
    return colnames.size();
  }

  public int getRowCount() {
    return seqsetlist.size();
  }
  
  public Class getColumnClass(int c){
  	switch (c){
  	// Returning Boolean makes a JTable draw column 0 as a checkbox; all other columns are strings.
  	case 0: return Boolean.TRUE.getClass();
  	default: return "".getClass();
  	}
  }
  
  public Object getValueAt(int row, int col) {
    try {
    	double d=0.3;
      switch (col) {
      case 0: // export (checkbox)
      	SeqSet ss=(SeqSet)seqsetlist.get(row);
      	if (ss.includeInExport) {
      		return Boolean.TRUE;
      	} else {
      		return Boolean.FALSE;
      	}
      case 1: // seq name
        return ((SeqSet)seqsetlist.get(row)).getSeqName();
      case 2: // best(or custom selected) oligo (short desc)
      	ss=(SeqSet)seqsetlist.get(row);
      	// With several SelectedOligo entries only a count such as "3 oligos" is shown; with one, a
      	// 1-based range, e.g. a 0-based position 10 of length 20 gives "Pos: 11-30".
      	if (ss.getSelectedOligoListSize() != 1) {
      		return ss.getSelectedOligoListSize() + " oligos";
      	} else {
	        int i = ss.getSelectedOligo();
	        String s;
	        s = "Pos: "+ss.getOligoRange(i);
	        s += " wscore: "+ToolBox.globalToolBox.formatDouble(ss.getOligoCombinedWScore(i));
	        return s;
      	}
      default:
      	return nform.format(d); // bogus
      }
    } catch (Exception e) {
      return null;
    }
  }


  /**
   * We only allow editing in the 'export' column 
   */
  public boolean isCellEditable(int row, int col){
  	return col==0;
  }
  
  public void setValueAt(Object val, int row, int col){
  	// The flag is written straight into the SeqSet without a SeqSet change event, so only this
  	// cell is refreshed.
  	if (col==0 & val instanceof Boolean){
  		SeqSet ss=(SeqSet)seqsetlist.get(row);
  		ss.includeInExport = ((Boolean)val).booleanValue();
  		fireTableCellUpdated(row, col);
  	}
  }

}
