package torrolio;

/**
 * Like DoubleInputVerifier, but the text must be a whole number.
 */
public class IntegerInputVerifier extends DoubleInputVerifier {

	public IntegerInputVerifier(int min, int max) {
		super(min, max);
	}

	protected double parse(String s) {
		// "2.5" and "2.0" throw NumberFormatException here, so verify rejects them.
		return Integer.parseInt(s);
	}
}
