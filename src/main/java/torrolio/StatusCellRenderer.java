package torrolio;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a query cell of the query list as its status word.
 */
public class StatusCellRenderer extends DefaultTableCellRenderer implements Debug {
	protected void setValue(Object value) {
		// Every value of this column must be an OwzQuery, or the cast fails.
		setText(value == null ? "" : ((OwzQuery) value).statusStr());
	}
}
