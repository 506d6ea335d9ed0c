package torrolio;

/**
 * The sequence data one SeqSet is built from.
 */
public class SeqData implements Debug {
	public String sequence;
	public String seqname;
	public String notes;
	public String[] scorenames;
	/**
	 * One weight per score name, in the same order.
	 */
	public double[] weights;
}
