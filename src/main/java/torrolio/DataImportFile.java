package torrolio;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.swing.event.ChangeListener;

/**
 * Reads the data files of a project: the .owz result (also gzipped), the .owp project, the .ann
 * annotation and the .col colour files.
 */
public class DataImportFile extends SimpleEventHandler implements Debug {

	/** What readAnnotations found. */
	public static class AnnStatus {
		/**
		 * ok is true once any record was read, even if none matched a sequence.
		 */
		public boolean ok = false;
		public String errmsg = "";
		public int success = 0; // matched a sequence and set
		public int lenMis = 0; // matched a sequence, but of another length
		public int totRead = 0;
	}

	public void addListener(ChangeListener cl) {
		addChangeListener(cl);
	}

	/**
	 * Reads a .owz or .owz.gz file into the project's collection. fastaMap holds the sequences by
	 * the hex CRC32 of their sequence; null reads the FASTA file the .owz names.
	 */
	public OwzProject readOwzFile(File file, OwzProject project, HashMap fastaMap) throws Exception {
		// Layout: "Fastafile", "Scorenames", "Weights" and "Sequences" lines, then per sequence a
		// ">CRC32ENCODED" header and rows of length, Tm and one value per score name.
		OwzQuery q = project.getQuery();
		SeqSetCollection sscol = project.getSeqSetCollection();
		// The collection is emptied first, so a read that fails leaves it empty or partly filled.
		sscol.clear();
		try (InputStream in = new FileInputStream(file);
				BufferedReader r = new BufferedReader(new InputStreamReader(file.getName().toLowerCase().endsWith(".gz") ? new GZIPInputStream(in) : in))) {
			String fasta = ToolBox.explode(ToolBox.FastaFileRefDecode(r.readLine(), q), "\t", 2)[1];
			String[] line = ToolBox.explode(r.readLine(), "\t", 1);
			String[] scorenames = new String[line.length - 1];
			// The first cell is the label: "Scorenames\tHomology\tPosition" gives {Homology,
			// Position}.
			System.arraycopy(line, 1, scorenames, 0, scorenames.length);
			// Skips the label cell: "Weights\t1\t1" gives {1.0, 1.0}.
			double[] weights = toDoubles(ToolBox.explode(r.readLine(), "\t", 1), 1);
			int count = Integer.parseInt(ToolBox.explode(r.readLine(), "\t", 2)[1]);
			// The FASTA name is resolved relative to the .owz file's folder.
			q.fastaFile = new File(ToolBox.rel2AbsFilename(fasta, file.getParentFile()));
			if (fastaMap == null) fastaMap = SimpleFastaReader.parseFastaFileToCRC32Map(q.fastaFile);
			sscol.setTotalNumber(count);
			// s holds the next header. The row loop below stops on the following ">" line, which
			// becomes the next sequence's header.
			String s = r.readLine();
			for (int n = 0; n < count; n++) {
				String key = s.substring(">CRC32ENCODED".length()).trim();
				SimpleFastaSeq fs = (SimpleFastaSeq) fastaMap.get(key);
				if (fs == null) throw new Exception("Sequence " + key + " not found in FASTA file " + q.fastaFile);
				ArrayList rows = new ArrayList();
				while ((s = r.readLine()) != null && !s.startsWith(">")) rows.add(s);
				// A header with no rows gives zero-length arrays, and the sequence is still added.
				double[][] scores = new double[scorenames.length][rows.size()];
				int[] lengths = new int[rows.size()];
				double[] tm = new double[rows.size()];
				for (int i = 0; i < rows.size(); i++) {
					// "20\t60\t0.5\t0.5" gives length 20, Tm 60 and scores 0.5, 0.5. Each row
					// needs 2 + scorenames.length fields.
					double[] d = toDoubles(ToolBox.explode((String) rows.get(i), "\t", 1), 0);
					lengths[i] = (int) d[0];
					tm[i] = d[1];
					for (int j = 0; j < scorenames.length; j++) scores[j][i] = d[j + 2];
				}
				SeqData sd = new SeqData();
				sd.sequence = fs.getSeq();
				sd.seqname = fs.getDescription();
				sd.notes = fs.getNotes();
				sd.scorenames = scorenames;
				// Each sequence gets its own copy, so changing one sequence's weights leaves the
				// others alone.
				sd.weights = (double[]) weights.clone();
				sscol.add(new SeqSet(sd, scores, lengths, tm));
			}
		} catch (Exception e) {
			// failed sets status 6 and tells the listeners before the exception is rethrown.
			throw failed(project, e);
		}
		project.fireChangeEvent();
		return project;
	}

	/**
	 * Reads a .owp project: its files and title, the .owz data, then each sequence's export tick,
	 * weights, selected oligos and active oligo, and the annotation and colour files.
	 */
	public OwzProject readProject(File file, OwzProject project) throws Exception {
		try {
			File dir = file.getParentFile();
			HashMap head = new HashMap();
			ArrayList seqs = new ArrayList();
			try (BufferedReader r = new BufferedReader(new FileReader(file))) {
				String s;
				while ((s = r.readLine()) != null) {
					String[] line = ToolBox.explode(s, "\t", 2);
					// Non-Sequence lines are keyed by their first field. A repeated key keeps its
					// last value.
					if ("Sequence".equals(line[0])) seqs.add(line); else head.put(line[0], line[1]);
				}
			}
			project.getQuery().owzFile = toFile(head.get("Owzfile"), dir);
			project.setOwpFile(file);
			project.setTitle((String) head.get("Title"));
			project.setAnnFile(toFile(head.get("Annfile"), dir));
			project.setAnnColFile(toFile(head.get("Colfile"), dir));
			// The .owz must be read before the Sequence lines are applied, because those look up
			// sets by name in the collection it fills.
			readOwzFile(project.getOwzFile(), project, null);
			SeqSetCollection sscol = project.getSeqSetCollection();
			for (Iterator i = seqs.iterator(); i.hasNext();) {
				// Sequence, name, export tick, active oligo, weights, selected oligos (-1: predicted)
				String[] line = (String[]) i.next();
				SeqSet ss = sscol.getSeqSetByName(line[1]);
				// Sequence lines that name no loaded sequence are skipped.
				if (ss == null) continue;
				ss.includeInExport = Boolean.valueOf(line[2]).booleanValue();
				ss.setWeights(toDoubles(ToolBox.explode(line[4], ",", 1), 0));
				String[] oligos = ToolBox.explode(line[5], ",", 1);
				// The first entry replaces the current selection and the rest are appended. The
				// active index is set last, once the list is complete.
				ss.setSelectedOligo(Integer.parseInt(oligos[0]));
				for (int j = 1; j < oligos.length; j++) ss.addNewSelectedOligo(false, Integer.parseInt(oligos[j]));
				ss.setActiveSeletedOligo(Integer.parseInt(line[3]));
			}
			// select again, so the views show the restored weights of the selected sequence
			SeqSet sel = sscol.getSelected();
			sscol.setSelected(null);
			sscol.setSelected(sel);
			// Read after the sequences exist, since annotations attach to sequences by name.
			if (project.getAnnFile() != null) readAnnotations(project.getAnnFile(), project);
			if (project.getAnnColFile() != null) readColors(project.getAnnColFile(), project);
		} catch (Exception e) {
			throw failed(project, e);
		}
		// Cleared only at the end, so a project just read counts as unchanged.
		project.clearModified();
		project.fireChangeEvent();
		return project;
	}

	/**
	 * Reads a FASTA file of annotation strings; each record whose name matches a sequence of the
	 * same length is set as that sequence's annotation.
	 */
	public AnnStatus readAnnotations(File file, OwzProject project) {
		AnnStatus status = new AnnStatus();
		ArrayList lst = SimpleFastaReader.parseFastaFile(file);
		for (Iterator i = lst.iterator(); i.hasNext();) {
			SimpleFastaSeq fs = (SimpleFastaSeq) i.next();
			SeqSet ss = project.getSeqSetCollection().getSeqSetByName(fs.getDescription());
			// Counts every record, matched or not.
			status.totRead++;
			if (ss == null) continue;
			// Lengths must match: a 60-base sequence takes only a 60-letter annotation, and "IIE"
			// counts as lenMis.
			if (ss.getSeq().length() == fs.getSeq().length()) {
				ss.setAnnotation(fs.getSeq());
				status.success++;
			} else {
				status.lenMis++;
			}
		}
		status.ok = status.totRead > 0;
		if (!status.ok) status.errmsg = "No annotations found.";
		return status;
	}

	/** Reads "key TAB r,g,b" lines into the project's annotation colours. */
	public void readColors(File file, OwzProject project) throws Exception {
		try (BufferedReader r = new BufferedReader(new FileReader(file))) {
			String s;
			while ((s = r.readLine()) != null) {
				String[] line = ToolBox.explode(s, "\t", 2);
				Color c = ToolBox.globalToolBox.strToColor(line[1], ",", null);
				// Lines whose colour does not parse are skipped. A repeated key keeps its last
				// colour.
				if (c != null) project.getAnnColMap().put(line[0], c);
			}
		}
	}

	/** Marks the query as failed and tells the query's and the project's listeners. */
	protected Exception failed(OwzProject project, Exception e) {
		project.getQuery().errMsg = String.valueOf(e.getMessage());
		// 6 is ERROR in OwzQuery.STATUS.
		project.getQuery().status = 6;
		project.getQuery().fireChangeEvent();
		project.fireChangeEvent();
		// The exception is returned rather than thrown, so callers write "throw failed(...)".
		return e;
	}

	protected File toFile(Object name, File dir) {
		// An empty name, which DataExport writes when there is no file, maps to null.
		return (name == null || "".equals(name)) ? null : new File(ToolBox.rel2AbsFilename((String) name, dir));
	}

	protected double[] toDoubles(String[] s, int from) {
		// from is the number of leading label cells to skip.
		double[] d = new double[s.length - from];
		for (int i = 0; i < d.length; i++) d[i] = Double.parseDouble(s[i + from]);
		return d;
	}
}
