package torrolio;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the query list: one row per query, each with its own QueryRunner.
 */
public class OwzQueryDataModel extends AbstractTableModel implements ChangeListener, Debug {
	protected ArrayList runners = new ArrayList();
	protected String[] colnames = { "Status", "FASTA file", "Output file", "Job id" };

	/** Adds a row for the query and returns the query's new runner. */
	public QueryRunner addQuery(OwzQuery q) {
		// The runner gets no owner frame.
		QueryRunner qr = new QueryRunner(q, null);
		// The runner passes on its query's events, so any change to a query repaints that query's
		// row.
		qr.addChangeListener(this);
		runners.add(qr);
		fireTableRowsInserted(runners.size() - 1, runners.size() - 1);
		return qr;
	}

	public int indexOf(QueryRunner qr) {
		return runners.indexOf(qr);
	}

	public QueryRunner getQueryRunner(int row) {
		return (QueryRunner) runners.get(row);
	}

	public OwzQuery getQuery(int row) {
		return getQueryRunner(row).getQuery();
	}

	/** The runners pass on their query's events, so the source is the query whose row changed. */
	public void stateChanged(ChangeEvent e) {
		for (int i = 0; i < runners.size(); i++) {
			// Matched by identity. Every row holding that query is updated.
			if (getQuery(i) == e.getSource()) fireTableRowsUpdated(i, i);
		}
	}

	public int getRowCount() {
		return runners.size();
	}

	public int getColumnCount() {
		return colnames.length;
	}

	public String getColumnName(int col) {
		return colnames[col];
	}

	public Class getColumnClass(int col) {
		// Column 0 holds the query itself, so a renderer registered for OwzQuery can draw its
		// status.
		return col == 0 ? OwzQuery.class : String.class;
	}

	public Object getValueAt(int row, int col) {
		OwzQuery q = getQuery(row);
		switch (col) {
			case 0: return q;
			case 1: return (q.fastaFile == null) ? "" : q.fastaFile.getName();
			case 2: return (q.owzFile == null) ? "" : q.owzFile.getName();
			default: return q.jobId;
		}
	}
}
