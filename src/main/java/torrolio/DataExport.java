/*
 * Saves a project as tab-separated text: a title line, then the data, annotation and colour files
 * relative to the working folder, then one Sequence line per set with its export tick, active
 * oligo, comma-joined weights and comma-joined selected oligos. Only a complete, error-free write
 * clears the modified flag.
 */
package torrolio;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Writes a project's .owp file: tab-separated lines with the title, the files (relative to the
 * project's folder) and, per sequence, the export tick, weights and selected oligos.
 */
public class DataExport implements Debug {

	public boolean saveProject(OwzProject prj, boolean overwrite) {
		File f = prj.getOwpFile();
		if (f.exists() && !overwrite) return false;
		String dir = prj.getWorkingDir().getPath();
		try (PrintWriter w = new PrintWriter(new FileWriter(f))) {
			w.println("Title\t" + prj.getTitle());
			w.println("Owzfile\t" + relName(prj.getOwzFile(), dir));
			w.println("Annfile\t" + relName(prj.getAnnFile(), dir));
			w.println("Colfile\t" + relName(prj.getAnnColFile(), dir));
			for (Iterator i = prj.getSeqSetCollection().iterator(); i.hasNext();) {
				SeqSet ss = (SeqSet) i.next();
				String weights = "";
				double[] d = ss.getWeights();
				for (int j = 0; j < d.length; j++) weights += (j > 0 ? "," : "") + d[j];
				String oligos = "";
				for (int j = 0; j < ss.getSelectedOligoListSize(); j++) {
					// -1 stands for an entry that follows the predicted oligo rather than a stored
					// index.
					oligos += (j > 0 ? "," : "") + (ss.getUsePredictedOligoFromList(j) ? -1 : ss.getSelectedOligoFromList(j));
				}
				w.println("Sequence\t" + ss.getSeqName() + "\t" + ss.includeInExport + "\t" + ss.getActiveSelecedOligo() + "\t" + weights + "\t" + oligos);
			}
			// PrintWriter hides write errors, so checkError is what turns a failed write into
			// false.
			if (w.checkError()) return false;
		} catch (Exception e) {
			return false;
		}
		prj.clearModified();
		return true;
	}

	protected String relName(File f, String dir) {
		return (f == null) ? "" : ToolBox.abs2RelFilename(f.getPath(), dir);
	}
}
