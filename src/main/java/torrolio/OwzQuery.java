package torrolio;

import java.io.File;

/**
 * One query: its design parameters, files, server and status, and the sequence sets read from
 * its result. Status: 1 new, 2 submitting, 3 running on the server, 4 done, 6 error.
 */
public class OwzQuery extends SimpleEventHandler implements Debug {
	/**
	 * Indexed by status. Indexes 0 and 5 have no name and show as empty.
	 */
	protected static final String[] STATUS = { "", "NEW", "SUBMITTING", "RUNNING", "DONE", "", "ERROR" };

	public int status = 1;
	public String jobId = "";
	public OwzServer server = new OwzServer();
	public File fastaFile = null;
	public File owzFile = null;
	public String species = "";
	public String comments = "";
	public String errMsg = "";

	// design parameters, sent to the server under these names
	public int pOligoLenAim = 80;
	public int pOligoLenMin = 80;
	public int pOligoLenMax = 80;
	public boolean pAutoOligoLen = false;
	public int pTm = 80;
	public boolean pAutoTm = true;
	public int pHomMinPerc = 45;
	public int pHomMinLen = 10;
	public int pHomMaxPerc = 96;
	public int pHomMaxCutoff = 80;
	public boolean pRandPrim = false;
	public double pDropOff = 0.0005;

	private SeqSetCollection seqSetCollection = new SeqSetCollection();

	public SeqSetCollection getSeqSetCollection() {
		return seqSetCollection;
	}

	public String statusStr() {
		// A status outside the table gives "" instead of throwing.
		return (status > 0 && status < STATUS.length) ? STATUS[status] : "";
	}

	/**
	 * A new query with the same parameters, files, server and species, but its own listeners,
	 * change event and sequence sets.
	 */
	public Object clone() {
		// The server object is shared, not copied. comments and errMsg start empty on the copy.
		OwzQuery q = new OwzQuery();
		q.status = status;
		q.jobId = jobId;
		q.server = server;
		q.fastaFile = fastaFile;
		q.owzFile = owzFile;
		q.species = species;
		q.pOligoLenAim = pOligoLenAim;
		q.pOligoLenMin = pOligoLenMin;
		q.pOligoLenMax = pOligoLenMax;
		q.pAutoOligoLen = pAutoOligoLen;
		q.pTm = pTm;
		q.pAutoTm = pAutoTm;
		q.pHomMinPerc = pHomMinPerc;
		q.pHomMinLen = pHomMinLen;
		q.pHomMaxPerc = pHomMaxPerc;
		q.pHomMaxCutoff = pHomMaxCutoff;
		q.pRandPrim = pRandPrim;
		q.pDropOff = pDropOff;
		return q;
	}
}
