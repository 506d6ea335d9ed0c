/*
 * Tests the data side end to end. setUp writes a temporary FASTA file of three random 60-base
 * sequences and a matching .owz file with two scores and 41 oligo rows per sequence. The tests
 * load these through DataImportFile or the main frame, then check tabs, statuses, weights, export,
 * project round trips, annotations, dialogs and input verifiers. Loading and modal dialogs do not
 * return at once, so helpers poll conditions, find buttons by their text and press dialog buttons
 * on a timer. tearDown disposes every window so no test sees another's frames.
 */
package torrolio;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Opening .owz files, the data tab, export, projects, properties, and the Query tab's rules. */
public class DataFilesTest {
	File dir;
	File fasta;
	File owz;
	String[] seqs = new String[3];

	@Before
	public void setUp() throws Exception {
		// Points the server at a port where nothing should answer, so no test reaches a real
		// scoring server; it has to be set before any OwzServer is built, since that field reads
		// the property on construction.
		System.setProperty("torrolio.server", "http://localhost:1/");
		dir = Files.createTempDirectory("torrolio").toFile();
		fasta = new File(dir, "genes.fsa");
		owz = new File(dir, "genes.owz");
		// A fixed seed gives the same three sequences on every run.
		Random r = new Random(3);
		PrintWriter fw = new PrintWriter(fasta);
		PrintWriter ow = new PrintWriter(owz);
		// The four header lines readOwzFile reads in this order: FASTA path relative to the .owz
		// folder, score names, weights, then the sequence count.
		ow.println("Fastafile\tgenes.fsa");
		ow.println("Scorenames\tHomology\tPosition");
		ow.println("Weights\t1\t1");
		ow.println("Sequences\t3");
		for (int s = 0; s < 3; s++) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 60; i++) sb.append("ACGT".charAt(r.nextInt(4)));
			seqs[s] = sb.toString();
			// The first test expects the name g0 and the notes "note 0" from this header line.
			fw.println(">g" + s + " note " + s);
			fw.println(seqs[s]);
			// Each block is keyed by the hex CRC32 of its sequence, the key readOwzFile looks up
			// in the map built from the FASTA file.
			ow.println(">CRC32ENCODED" + Long.toHexString(ToolBox.crc32FromString(seqs[s])));
			// homology rises along the sequence, position falls: position 0 wins on Position alone
			for (int p = 0; p <= 40; p++) ow.println("20\t60\t" + (p / 40.0) + "\t" + (1 - p / 40.0));
		}
		fw.close();
		ow.close();
	}

	@After
	public void tearDown() {
		// Hidden frames and dialogs are disposed too, so later scans of Window.getWindows find
		// only the current test's windows.
		for (Window w : Window.getWindows()) w.dispose();
	}

	/**
	 * Only fields declared on the object's own class are found, not inherited ones; access checks
	 * are switched off to read private fields.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void waitFor(java.util.function.BooleanSupplier cond) throws Exception {
		// Polls every 100 ms up to 300 times, about 30 seconds, then asserts, so a condition that
		// never holds fails instead of hanging.
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(cond.getAsBoolean());
	}

	/**
	 * Setting the query's owz file first gives the project its data file; the null map makes
	 * readOwzFile read the FASTA file named inside the .owz.
	 */
	OwzProject load(File f) throws Exception {
		OwzProject prj = new OwzProject(new OwzQuery());
		prj.getQuery().owzFile = f;
		return new DataImportFile().readOwzFile(f, prj, null);
	}

	/**
	 * Depth-first search through nested containers; returns the first button with exactly this
	 * text, or null.
	 */
	static AbstractButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container && button((Container) k, text) != null) return button((Container) k, text);
		}
		return null;
	}

	@Test
	public void openFileShowsDataTabWithLoadedTitle() throws Exception {
		FrameSeqSet frame = new FrameSeqSet();
		JTabbedPane tabs = (JTabbedPane) field(frame, "jtabGlobal");
		frame.doLoadFile(owz);
		// The tab appears only after loading finishes, so the test waits for a second tab titled
		// with the file name.
		waitFor(() -> tabs.getTabCount() == 2 && "genes.owz".equals(tabs.getTitleAt(1)));
		SeqSet ss = (SeqSet) frame.curQuery.getSeqSetCollection().get(0);
		assertEquals("g0", ss.getSeqName());
		assertEquals("note 0", ss.getNotes());
		// 41 oligos, one per row for p from 0 to 40.
		assertEquals(41, ss.numOligos());
		// Row 1 of the query list belongs to the loaded file, and status 4 is DONE.
		assertEquals(4, frame.oqdm.getQuery(1).status);

		File gz = new File(dir, "genes.owz.gz");
		try (FileOutputStream out = new FileOutputStream(gz); GZIPOutputStream z = new GZIPOutputStream(out)) {
			z.write(Files.readAllBytes(owz.toPath()));
		}
		// readOwzFile picks a gzip stream by the .gz ending, so the compressed copy must open as a
		// third tab.
		frame.doLoadFile(gz);
		waitFor(() -> tabs.getTabCount() == 3 && "genes.owz.gz".equals(tabs.getTitleAt(2)));

		// a sequence without oligos shows without failing
		File none = new File(dir, "none.owz");
		// A header followed directly by the end of the file gives that sequence zero oligo rows.
		Files.write(none.toPath(), ("Fastafile\tgenes.fsa\nScorenames\tHomology\nWeights\t1\nSequences\t1\n>CRC32ENCODED"
				+ Long.toHexString(ToolBox.crc32FromString(seqs[0])) + "\n").getBytes());
		OwzProject empty = new OwzProject(new OwzQuery());
		new JSeqEdit(empty);
		new DataImportFile().readOwzFile(none, empty, null);

		// With the FASTA file gone, the CRC32 map cannot be built, so the next load fails and the
		// query gets status 6.
		fasta.delete();
		frame.doLoadFile(owz);
		waitFor(() -> tabs.getTabCount() == 4 && "File error!".equals(tabs.getTitleAt(3)));
		assertEquals(6, frame.curQuery.status);
		// the Query tab follows at once: ERROR with the reason, Submit enabled again
		assertEquals("ERROR", ((JLabel) field(field(frame, "jpQueryInfo"), "jlbStatus")).getText());
		assertTrue(((JButton) field(frame, "jcmdSubmit")).isEnabled());
	}

	@Test
	public void commandLineFileOpensInOneMainWindow() throws Exception {
		// named relative to the working folder, as a user in its parent folder would
		File rel = new File("genes");
		// The folder is made under the process's working folder and removed in finally, whatever
		// the outcome.
		rel.mkdir();
		try {
			Files.copy(fasta.toPath(), new File(rel, "genes.fsa").toPath());
			Files.copy(owz.toPath(), new File(rel, "genes.owz").toPath());
			OligoWizApplication.main(new String[] { "x", "genes/genes.owz" });
			FrameSeqSet frame = null;
			// The visible main frame found last is taken as the one main opened.
			for (Frame f : Frame.getFrames()) if (f instanceof FrameSeqSet && f.isVisible()) frame = (FrameSeqSet) f;
			JTabbedPane tabs = (JTabbedPane) field(frame, "jtabGlobal");
			waitFor(() -> "genes.owz".equals(tabs.getTitleAt(tabs.getTabCount() - 1)));
		} finally {
			for (File f : rel.listFiles()) f.delete();
			rel.delete();
		}
	}

	/**
	 * The timeout keeps an unanswered modal dialog from blocking the run forever.
	 */
	@Test(timeout = 60000)
	public void closeAsksOnlyWhileModified() throws Exception {
		FrameSeqSet frame = new FrameSeqSet();
		JTabbedPane tabs = (JTabbedPane) field(frame, "jtabGlobal");
		frame.doLoadFile(owz);
		waitFor(() -> tabs.getTabCount() == 2 && "genes.owz".equals(tabs.getTitleAt(1)));
		tabs.setSelectedIndex(1);
		OwzProject prj = frame.curProject;
		// A new title marks the project modified, so close asks first; the Cancel timer answers,
		// and the tab stays.
		prj.setTitle("Changed");
		javax.swing.Timer t = answer("Cancel");
		frame.miClose_actionPerformed(null);
		assertEquals(2, tabs.getTabCount());
		// a plain Save that cannot write asks for a name after the error; Cancel ends it
		File blocked = new File(dir, "blocked.owp");
		// A folder under the .owp name cannot be opened for writing, so the save fails and the
		// project stays modified.
		blocked.mkdir();
		prj.setOwpFile(blocked);
		javax.swing.Timer ok = answer("OK");
		frame.miSaveProject_actionPerformed(null);
		assertTrue(prj.isModified());
		// With a writable path the save clears the modified flag, so the later close asks nothing
		// and removes the tab.
		prj.setOwpFile(new File(dir, "genes.owp"));
		frame.miSaveProject_actionPerformed(null);
		ok.stop();
		assertFalse(prj.isModified());
		frame.miClose_actionPerformed(null);
		t.stop();
		assertEquals(1, tabs.getTabCount());
		prj.fireChangeEvent(); // the closed tab no longer follows its project
	}

	/** Presses the button of that text in each dialog that shows, until stopped. */
	static javax.swing.Timer answer(String text) {
		// Swing timers fire on the event thread, which keeps running while a modal dialog blocks
		// the calling thread, so the button can be pressed from here.
		javax.swing.Timer t = new javax.swing.Timer(200, e -> {
			for (Window w : Window.getWindows()) if (w.isVisible() && w instanceof JDialog && button(w, text) != null) button(w, text).doClick();
		});
		t.start();
		return t;
	}

	@Test
	public void owzWithSequenceMissingFromFastaFails() throws Exception {
		// Only g0 remains in the FASTA file, so the g1 block's key is missing and readOwzFile
		// throws its not-found message.
		Files.write(fasta.toPath(), (">g0\n" + seqs[0] + "\n").getBytes());
		OwzProject prj = new OwzProject(new OwzQuery());
		try {
			new DataImportFile().readOwzFile(owz, prj, null);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("not found"));
		}
		// failed() has set status 6, which the headline shows as File error!.
		assertEquals(6, prj.getQuery().status);
		assertEquals("File error!", prj.headLine());
	}

	@Test
	public void newWeightRecomputesTotalsAndApplyToAll() throws Exception {
		OwzProject prj = load(owz);
		SeqSetCollection col = prj.getSeqSetCollection();
		SeqSet ss = (SeqSet) col.get(0);
		JScoreBar bar = new JScoreBar();
		bar.setSeqSetList(col);
		bar.setGraphBar(new JBoxSeqSelect());
		bar.setSeqSet(ss);
		// With both weights 1, oligo 0 has homology 0 and position 1, so the weighted mean is (1*0
		// + 1*1)/2 = 0.5.
		assertEquals(0.5, ss.getOligoCombinedWScore(0), 1e-9);
		((JWeightedScore) bar.compList.get(1)).setWeight(3.0);
		assertEquals(3.0, ss.getWeights()[1], 0);
		// With position weighted 3 the score is (1*0 + 3*1)/4 = 0.75, and oligo 0 stays best.
		assertEquals(0.75, ss.getOligoCombinedWScore(0), 1e-9);
		assertEquals(0, ss.getBestOligo());
		ss.setUsePredictedOligo(false);
		((JWeightedScore) bar.compList.get(0)).setWeight(5.0);
		// With homology weighted 5 and position 3, oligo p scores (5*p/40 + 3*(1-p/40))/8, highest
		// at p = 40 with 5/8. The selection no longer follows the prediction, so it stays at 0.
		assertEquals(40, ss.getBestOligo());
		assertEquals(0, ss.getSelectedOligo());
		ss.setUsePredictedOligo(true);
		// Following the prediction again moves the selection to the best oligo, 40.
		assertEquals(40, ss.getSelectedOligo());
		// Apply copies this sequence's weights to every sequence and marks the project modified.
		bar.butApply_actionPerformed(null);
		assertArrayEquals(new double[] { 5, 3 }, ((SeqSet) col.get(2)).getWeights(), 0);
		assertTrue(prj.isModified());

		// read again with a third score: it gets a colour too
		col.getColor(1);
		// A copy of the .owz with a Tm column, a third weight of 1 and 0.5 added to each oligo
		// row; reading it into the same project must give score 2 a colour.
		File owz3 = new File(dir, "three.owz");
		Files.write(owz3.toPath(), new String(Files.readAllBytes(owz.toPath())).replace("Position", "Position\tTm")
				.replace("Weights\t1\t1", "Weights\t1\t1\t1").replaceAll("(?m)^(20\t.*)$", "$1\t0.5").getBytes());
		new DataImportFile().readOwzFile(owz3, prj, null);
		assertNotNull(col.getColor(2));
	}

	@Test
	public void exportWritesSelectedOligosOfTickedSequences() throws Exception {
		SeqSetCollection col = load(owz).getSeqSetCollection();
		((SeqSet) col.get(1)).includeInExport = false;
		SeqSet ss = (SeqSet) col.get(0);
		// g0 gets a second selected oligo, index 5; g1 is unticked, so three oligos are exported:
		// two for g0 and one for g2.
		ss.addNewSelectedOligo(false, 5);
		File out = new File(dir, "out.fsa");
		assertEquals(3, ExportOligos.export(col, out.getPath(), true));
		String text = new String(Files.readAllBytes(out.toPath()));
		// Oligo 5 of g0 has the length 20 from its row's first column, so it covers bases 5 to 24
		// and is named with the 1-based span 6-25.
		assertTrue(text.contains(">g0_6-25\n" + seqs[0].substring(5, 25) + "\n"));
		assertFalse(text.contains(">g1"));
		assertTrue(text.contains(">g2_"));
	}

	@Test
	public void savedProjectComesBackAsSaved() throws Exception {
		OwzProject prj = load(owz);
		assertFalse(prj.isModified());
		File ann = new File(dir, "genes.ann");
		// An all-E annotation of the same length as g1, so it is accepted.
		Files.write(ann.toPath(), (">g1\n" + seqs[1].replaceAll(".", "E") + "\n").getBytes());
		File col = new File(dir, "genes.col");
		Files.write(col.toPath(), "E\t1,2,3\n".getBytes());
		DataImportFile di = new DataImportFile();
		di.readAnnotations(ann, prj);
		di.readColors(col, prj);
		prj.setTitle("My title");
		prj.setAnnFile(ann);
		prj.setAnnColFile(col);
		SeqSet ss = (SeqSet) prj.getSeqSetCollection().get(1);
		ss.includeInExport = false;
		ss.setWeights(new double[] { 2, 0.5 });
		// The read-back checks expect three entries for g1: entry 1 holds 7 and is active, and
		// entries 0 and 2 follow the prediction.
		ss.addNewSelectedOligo(true, 7);
		ss.addNewSelectedOligo(false, -1);
		prj.setOwpFile(new File(dir, "genes.owp"));
		assertTrue(prj.isModified());
		DataExport exp = new DataExport();
		assertTrue(exp.saveProject(prj, false));
		assertFalse(prj.isModified());
		// The file now exists and overwrite is false, so a second save is refused.
		assertFalse(exp.saveProject(prj, false));

		OwzProject back = new OwzProject(new OwzQuery());
		di.readProject(prj.getOwpFile(), back);
		assertFalse(back.isModified());
		assertEquals("My title", back.headLine());
		// Paths were stored relative to the project folder and come back absolute.
		assertEquals(owz.getAbsolutePath(), back.getOwzFile().getPath());
		assertEquals(ann.getAbsolutePath(), back.getAnnFile().getPath());
		// The colour comes back because readProject reads the .col file named in the saved project
		// again.
		assertEquals(new Color(1, 2, 3), back.getAnnColor("E", null));
		SeqSet b = back.getSeqSetCollection().getSeqSetByName("g1");
		assertFalse(b.includeInExport);
		assertTrue(back.getSeqSetCollection().getSeqSetByName("g0").includeInExport);
		assertArrayEquals(new double[] { 2, 0.5 }, b.getWeights(), 0);
		assertEquals(3, b.getSelectedOligoListSize());
		assertEquals(1, b.getActiveSelecedOligo());
		assertEquals(7, b.getSelectedOligo());
		assertTrue(b.getUsePredictedOligoFromList(0) && b.getUsePredictedOligoFromList(2));
		assertEquals(seqs[1].replaceAll(".", "E"), b.getAnnotation());
	}

	@Test
	public void annotationsAreCountedByMatchAndLength() throws Exception {
		OwzProject prj = load(owz);
		File ann = new File(dir, "genes.ann");
		// Three records: g0 with matching length, g1 with 3 letters against 60, and a name no
		// sequence has; all three count in totRead.
		Files.write(ann.toPath(), (">g0\n" + seqs[0].replaceAll(".", "I") + "\n>g1\nIIE\n>nosuch\nEEE\n").getBytes());
		DataImportFile.AnnStatus st = new DataImportFile().readAnnotations(ann, prj);
		assertTrue(st.ok);
		assertEquals(3, st.totRead);
		assertEquals(1, st.success);
		assertEquals(1, st.lenMis);
		// g1's length mismatch leaves its annotation empty.
		assertEquals("", ((SeqSet) prj.getSeqSetCollection().get(1)).getAnnotation());
		// When no records are read, ok is false.
		assertFalse(new DataImportFile().readAnnotations(new File(dir, "none.ann"), prj).ok);
	}

	@Test
	public void projectPropertiesOkCarriesTitleAndColours() throws Exception {
		OwzProject prj = load(owz);
		DlgProject dlg = new DlgProject(prj);
		// The dialog edits a temporary project; jButton2 is expected to copy its title, colour
		// file and colours into the real one.
		OwzProject tmp = (OwzProject) field(dlg, "tmpProject");
		File col = new File(dir, "genes.col");
		Files.write(col.toPath(), "I\t9,9,9\n".getBytes());
		new DataImportFile().readColors(col, tmp);
		tmp.setAnnColFile(col);
		((JTextField) field(dlg, "txtTitle")).setText("Renamed");
		dlg.jButton2_actionPerformed(null);
		assertEquals("Renamed", prj.headLine());
		assertEquals(col, prj.getAnnColFile());
		assertEquals(new Color(9, 9, 9), prj.getAnnColor("I", null));
	}

	@Test
	public void helpAndAboutOpenAndClose() throws Exception {
		FrameSeqSet frame = new FrameSeqSet();
		frame.miAbout_actionPerformed(null);
		frame.jMenuItem1_actionPerformed(null);
		int open = 0;
		for (Window w : Window.getWindows()) {
			// Both dialogs must be showing after the two menu calls, and each must close on
			// Dismiss.
			if ((w instanceof DlgAbout || w instanceof DlgHelp) && w.isVisible()) {
				open++;
				button(w, "Dismiss").doClick();
				assertFalse(w.isDisplayable());
			}
		}
		assertEquals(2, open);
	}

	@Test
	public void queryTabNewCloneAndVerifiers() throws Exception {
		FrameSeqSet frame = new FrameSeqSet();
		assertEquals("Status: not connected", ((javax.swing.JLabel) field(frame, "jlbServerStatus")).getText());
		frame.jbutNewQuery_actionPerformed(null);
		frame.curQuery.pTm = 55;
		// The clone keeps pTm 55 but gets its own sequence set collection, since OwzQuery.clone
		// builds a new query.
		frame.jcmdClone_actionPerformed(null);
		assertEquals(3, frame.oqdm.getRowCount());
		assertEquals(55, frame.oqdm.getQuery(2).pTm);
		assertNotSame(frame.oqdm.getQuery(1).getSeqSetCollection(), frame.oqdm.getQuery(2).getSeqSetCollection());

		JQueryData info = (JQueryData) field(frame, "jpQueryInfo");
		JTextField aim = (JTextField) field(info, "jtxtOligoLenAim");
		// 0 and "abc" make buildQuery return null, while 500 passes the length field's check.
		aim.setText("0");
		assertNull(info.buildQuery());
		aim.setText("abc");
		assertNull(info.buildQuery());
		aim.setText("500");
		assertSame(frame.curQuery, info.buildQuery());
		// 1.5 lies above the maximum of 1.
		assertFalse(new DoubleInputVerifier(0, 1).verify(new JTextField("1.5")));
		JComboBox cbo = new JComboBox();
		cbo.setEditable(true);
		cbo.getEditor().setItem("2.5");
		// For an editable combo box the editor's item is checked: 2.5 lies within 0 to 100.
		assertTrue(new DoubleInputVerifier(0, 100).verify(cbo));

		// Cancel in the FASTA chooser chooses nothing, whatever it showed before
		ToolBox.getGlobalFileChooser().setSelectedFile(fasta);
		javax.swing.Timer t = answer("Cancel");
		// Cancel leaves fastaFile null even though the chooser had a file selected.
		frame.jcmdFastaBrowse_actionPerformed(null);
		t.stop();
		assertNull(frame.curQuery.fastaFile);

		// The whole ending is matched without regard to case, so a.OWZ.gz passes and plain a.gz
		// does not. The .owp open filter shows folders and the save filter does not.
		assertTrue(ToolBox.owzFileFilter.accept(new File("a.OWZ.gz")));
		assertFalse(ToolBox.owzFileFilter.accept(new File("a.gz")));
		assertTrue(ToolBox.owpFileFilter.accept(dir));
		assertFalse(ToolBox.owpSaveFilter.accept(dir));
	}

	@Test
	public void importTextWithOrWithoutMarkerNamesTheSameJob() throws Exception {
		FrameSeqSet frame = new FrameSeqSet();
		frame.newQuery(" OligoWiz,42 ");
		assertEquals("jobid=OligoWiz,42", frame.curQuery.jobId);
		frame.newQuery("see jobid=OligoWiz,42");
		assertEquals("jobid=OligoWiz,42", frame.curQuery.jobId);
		// Both spellings give the same job id, and status 3 means running, so the new QueryRunner
		// starts polling at once.
		assertEquals(3, frame.curQuery.status);
	}
}
