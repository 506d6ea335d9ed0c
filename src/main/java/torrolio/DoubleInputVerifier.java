package torrolio;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Accepts the text of a text field, or of an editable combo box's editor, when it parses as a
 * number within [min, max]. Any other component passes.
 */
public class DoubleInputVerifier extends InputVerifier implements Debug {
	protected double min;
	protected double max;

	public DoubleInputVerifier(double min, double max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * Bounds are inclusive: with 0..1, "1" passes and "1.5" fails. Empty or non-numeric text
	 * fails.
	 */
	public boolean verify(JComponent input) {
		Object o;
		if (input instanceof JTextComponent) {
			o = ((JTextComponent) input).getText();
		} else if (input instanceof JComboBox) {
			// The editor's item is the typed text, not the selected list entry.
			o = ((JComboBox) input).getEditor().getItem();
		} else {
			return true;
		}
		try {
			double d = parse(String.valueOf(o));
			return d >= min && d <= max;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Subclasses override this to narrow what counts as a number.
	 */
	protected double parse(String s) {
		return Double.parseDouble(s);
	}
}
